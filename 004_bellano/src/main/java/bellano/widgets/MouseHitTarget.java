/*
 * Declares what a mouse-driven widget must offer: a hit test from a point to a TextItem, plus
 * adding and removing mouse and mouse motion listeners.
 */
package bellano.widgets;

import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/////////////////////////////////////////////////////////////////////
// class interface MouseHitTarget
/////////////////////////////////////////////////////////////////////
public interface MouseHitTarget
{

	public TextItem hitTest( final Point pos );

	/**
	 * These four listener methods match the signatures in java.awt.Component, so any Component
	 * subclass that implements this interface already satisfies them through inheritance.
	 */
	public void addMouseListener( MouseListener listener );

	public void addMouseMotionListener( MouseMotionListener listener );

	public void removeMouseListener( MouseListener listener );

	public void removeMouseMotionListener( MouseMotionListener listener );

} // interface MouseHitTarget
