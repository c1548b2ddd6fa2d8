/*
 * The anchor is kept in window coordinates, and a bordered box follows the cursor while it is set.
 * On finishing, the box corners are ordered and mapped, and their size gives a zoom factor. The
 * factor is applied around the current view's centre, and the change is recorded for undo.
 */
package bellano.reviewer;

import bellano.drawing.DWFRectangle;
import bellano.widgets.BorderPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Zooms the drawing view out by the box between two points: the view grows by the ratio of its size
 * to the box. The first left press sets the anchor, and the second press or a dragged release ends it.
 */
class ZoomTool extends InteractionTool
{
	private ReviewerPanel reviewer;
	protected Point anchor;

	public void mouseMoved( MouseEvent e )
	{
		if( anchor != null )
		{
			Rectangle rect = reviewer.drawingView.getInnerRect();

			Point other = e.getPoint();
			if( rect.contains( other ) )
			{
				Graphics g = reviewer.getDrawingGraphics();
				Graphics g1 = reviewer.drawingView.getGraphics();

				reviewer.drawingView.update( g );
				BorderPainter.paintBorder( g, reviewer.getBoundingRectangle( anchor, other ), reviewer.highlightColor );
				g.dispose();
				g.finalize();

				g1.drawImage( reviewer.drawingImage, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, null );
				g1.dispose();
			}
		}
	}

	public void mouseDragged( MouseEvent e )
	{
		mouseMoved( e );
	}

	public void mousePressed( MouseEvent e )
	{
		if( e.getModifiers() == InputEvent.BUTTON1_MASK )
		{
			if( anchor == null && reviewer.drawingView.getInnerRect().contains( e.getPoint() ) )
			{
				anchor = e.getPoint();
			}
			else
			{
				if( reviewer.drawingView.getInnerRect().contains( e.getPoint() ) )
				{
					//*** make the selected drawing rectangle proportional
					// to window rectangle (= find out the appropriate zoom)

					Point p1 = anchor;
					Point p2 = e.getPoint();

					// After these swaps p1 holds the smaller window x and the larger window y, and
					// p2 holds the other pair.
					if( p1.x > p2.x )
					{
						int val = p1.x;
						p1.x = p2.x;
						p2.x = val;
					}

					if( p1.y < p2.y )
					{
						int val = p1.y;
						p1.y = p2.y;
						p2.y = val;
					}

					p1 = reviewer.drawingView.mapToScreen( p1 );
					p2 = reviewer.drawingView.mapToScreen( p2 );

					// Equal mapped corners would make both divisors zero, so the tool cancels
					// instead.
					if( p1.equals( p2 ) )
					{
						cancel();
						return;
					}

					DWFRectangle rect = reviewer.drawingView.getVisibleArea();
					// z is the smaller of the view-to-box ratios for width and height: a 1000 by
					// 800 view and a 100 by 200 mapped box give z = min(10, 4) = 4.
					double z = Math.min(
						(double)rect.getWidth()	/(p2.x-p1.x),
						(double)rect.getHeight()/(p2.y-p1.y) );

					// Each side grows to z times its size, and its minimum moves back by half the
					// growth. With z = 4, a width of 1000 becomes 4000 and minX drops by 1500; a
					// height of 800 becomes 3200 and minY drops by 1200.
					DWFRectangle nRect = new DWFRectangle(
						rect.minX - ( (int)( z * rect.getWidth() ) - (int)rect.getWidth() ) / 2,
						rect.minY - ( (int)( z * rect.getHeight()) - (int)rect.getHeight()) / 2,
						rect.minX - ( (int)( z * rect.getWidth() ) - (int)rect.getWidth() ) / 2 + (int)( z * rect.getWidth()),
						rect.minY - ( (int)( z * rect.getHeight()) - (int)rect.getHeight()) / 2 + (int)( z * rect.getHeight()) );
					reviewer.drawingView.zoomToArea( nRect );
					reviewer.drawingView.redraw();

					ViewChange ury = new ViewChange( rect, reviewer.drawingView.getVisibleArea() );
					// The change is recorded only when it does not equal the undo manager's
					// current operation.
					if( !ury.equals( reviewer.undoManager.getCurrentOperation() ) )
						reviewer.undoManager.execute( ury );

					anchor = null;
				}
			}
		}
	}

	public void mouseReleased( MouseEvent e )
	{
		if( anchor != null && ReviewerPanel.isMoved(anchor, e.getPoint()) )
		{
			mousePressed( e );
		}
	}

	public void cancel()
	{
		if( anchor != null )
			reviewer.drawingView.repaint();

		anchor = null;
	}

	ZoomTool( ReviewerPanel referencepanel )
	{
		reviewer = referencepanel;
		reviewer = referencepanel;
	}
}
