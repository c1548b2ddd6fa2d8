/*
 * Draws a CloudShape. The first plain left click fixes its centre at the mapped point, and the
 * radius then follows the cursor. A second click, or a release away from the press point, sets the
 * final radius and adds the shape to the drawing model. While circle is non-null a shape is in
 * progress; cancel clears circle and pressPoint together and repaints the view.
 */
package bellano.reviewer;

import bellano.redline.CloudShape;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class CircleTool extends InteractionTool
{
	private ReviewerPanel reviewer;
	/**
	 * Window coordinates of the starting press, kept unmapped so mouseReleased can compare them
	 * with later raw event points.
	 */
	private Point pressPoint;
	private CloudShape circle;

	public void mousePressed( MouseEvent e )
	{
		// Comparing for equality with BUTTON1_MASK rejects left presses made with a modifier key
		// held.
		if( e.getModifiers() == InputEvent.BUTTON1_MASK )
		{
			Point point = reviewer.drawingView.mapToScreen( e.getPoint() );
			if( point != null )
			{
				if( circle == null )
				{
					circle = new CloudShape( reviewer.drawingView.getModel() );
					circle.setCenter( point );
					circle.setHighlightColor( reviewer.propertiesPanel.getSelectedColor() );
					pressPoint = e.getPoint();
				}
				else
				{
					// The radius is the distance from the centre, truncated to int, with both
					// points mapped: a centre at (0,0) and a click at (3,4) give 5.
					circle.setRadius( (int)distance( circle.getCenter(), point ) );
					reviewer.drawingView.getModel().addShape( circle );
					reviewer.drawingView.refreshBuffer();

					circle = null;
					pressPoint = null;
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		// A release away from the press finishes the circle just as a second click would, so
		// press-drag-release also works.
		if( pressPoint != null && ReviewerPanel.isMoved(pressPoint, e.getPoint()) )
		{
			mousePressed( e );
		}
	}

	public void mouseMoved( MouseEvent e )
	{
		if( circle != null )
		{
			Point point = reviewer.drawingView.mapToScreen( e.getPoint() );
			if( point != null )
			{
				circle.setRadius((int)distance( circle.getCenter(), point ) );

				Graphics g = reviewer.getDrawingGraphics();
				Rectangle rect = reviewer.drawingView.getInnerRect();

				reviewer.drawingView.update( g );
				circle.draw( g, reviewer.drawingView.getVisibleArea(), rect, reviewer.drawingView.getInverseScale() );
				g.dispose();
				g.finalize();

				Graphics g1 = reviewer.drawingView.getGraphics();
				g1.drawImage( reviewer.drawingImage, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, null );
				g1.dispose();
			}
		}
	}

	public void mouseDragged( MouseEvent e )
	{
		mouseMoved( e );
	}

	public void cancel()
	{
		if( circle != null )
			reviewer.drawingView.repaint();

		circle = null;
		pressPoint = null;
	}

	private double distance( Point p0, Point p1)
	{
		// Each difference is widened to double before it is squared, so large coordinates cannot
		// overflow int.
		return Math.sqrt((double)(p1.x - p0.x ) * (p1.x - p0.x ) + (double)(p1.y - p0.y) * (p1.y - p0.y) );
	}

	CircleTool( ReviewerPanel referencepanel )
	{
		reviewer = referencepanel;
		reviewer = referencepanel;
	}
}
