/*
 * Draws a RedlineEllipse fitted to the box between two points. The first plain left click fixes
 * one corner, and moving the mouse previews the box. A second click, or a release away from the
 * press, sets the bounds and adds the shape to the drawing model. startPoint, pressPoint and line
 * are set and cleared together.
 */
package bellano.reviewer;

import bellano.redline.RedlineEllipse;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class LineTool extends InteractionTool
{
	private ReviewerPanel reviewer;
	/**
	 * Corner in mapped coordinates; a non-null value means an ellipse is in progress.
	 */
	private Point startPoint;
	/**
	 * Window coordinates of the first press, compared unmapped with release points by isMoved.
	 */
	private Point pressPoint;
	private RedlineEllipse line;

	public void mousePressed( MouseEvent e )
	{
		if( e.getModifiers() == InputEvent.BUTTON1_MASK )
		{
			Point point = reviewer.drawingView.mapToScreen( e.getPoint() );
			if( point != null )
			{
				if( startPoint == null )
				{
					startPoint = point;
					line = new RedlineEllipse( reviewer.drawingView.getModel() );
					line.setHighlightColor( reviewer.propertiesPanel.getSelectedColor() );
					pressPoint = e.getPoint();
				}
				else
				{
					line.setBounds( reviewer.getBoundingBox( startPoint, point ) );
					reviewer.drawingView.getModel().addShape( line );
					reviewer.drawingView.refreshBuffer();

					startPoint = null;
					pressPoint = null;
					line = null;
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if( pressPoint != null && ReviewerPanel.isMoved(pressPoint, e.getPoint()) )
		{
			mousePressed(e);
		}
	}

	/**
	 * The preview reuses line and only updates its bounds on each move, so nothing is added to the
	 * model before the second click.
	 */
	public void mouseMoved( MouseEvent e )
	{
		if( startPoint != null )
		{
			Point point = reviewer.drawingView.mapToScreen( e.getPoint() );
			if( point != null )
			{
				line.setBounds( reviewer.getBoundingBox( startPoint, point ) );

				Graphics g = reviewer.getDrawingGraphics();
				Rectangle rect = reviewer.drawingView.getInnerRect();

				reviewer.drawingView.update( g );
				line.draw( g, reviewer.drawingView.getVisibleArea(), rect, reviewer.drawingView.getInverseScale() );
				g.dispose();
				g.finalize();

				Graphics g1 = reviewer.drawingView.getGraphics();

				g1.drawImage( reviewer.drawingImage, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, null) ;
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
		// Repainting only when a shape was in progress erases its preview without needless
		// redraws.
		if( line != null )
			reviewer.drawingView.repaint();

		line = null;
		startPoint = null;
		pressPoint = null;
	}

	LineTool( ReviewerPanel referencepanel )
	{
		reviewer = referencepanel;
		reviewer = referencepanel;
	}
}
