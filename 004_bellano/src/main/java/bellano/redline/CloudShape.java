package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.DrawCircleOpCode;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A class representing the cloud redline.
 */
public class CloudShape extends RedlineShape
{
	/**
	 * The center point of the cloud.
	 */
	protected Point center = new Point(0, 0);

	/**
	 * The radius of the cloud.
	 */
	protected int radius;

	/**
	 * Initializes the cloud shape.
	 *
	 * @param animator The drawing animator.
	 */
	public CloudShape(Drawing animator)
	{
		// setCenter keeps the caller's Point object, so later moves change that object too.
		super(animator);
	}

	/**
	 * Returns the center point of the cloud.
	 *
	 * @return The center point of the cloud.
	 */
	public Point getCenter()
	{
		return center;
	}

	/**
	 * Sets the center point of the cloud.
	 *
	 * @param centerPoint The center point of the cloud.
	 */
	public void setCenter(Point centerPoint)
	{
		if (centerPoint == null)
			throw new IllegalArgumentException("centerPoint == null");

		center = centerPoint;
	}

	/**
	 * Sets the radius of the cloud.
	 *
	 * @param radius The radius of the cloud.
	 */
	public void setRadius(int radius)
	{
		if (radius < 0)
			throw new IllegalArgumentException("radius < 0");

		this.radius = radius;
	}

	/**
	 * Returns the bounding rectangle of the cloud.
	 *
	 * @return The bounding rectangle of the cloud.
	 */
	public DWFRectangle getBounds()
	{
		// Center (10,20) with radius 5 gives the square (5,15)-(15,25).
		return new DWFRectangle(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
	}

	/**
	 * Determines if the specified location is contained in this
	 * shape.
	 *
	 * @param point The point to check.
	 * @return True if the point is contained in the shape, otherwise false.
	 */
	public boolean containsPoint(Point point)
	{
		// Widened to double before squaring so large offsets cannot overflow int. Points exactly
		// on the rim miss, and radius 0 contains nothing.
		if (!(Math.sqrt((double) (center.x - point.x) * (center.x - point.x) + (double) (center.y - point.y) * (center.y - point.y)) < radius))
			return false;
		else
			return true;
	}

	/**
	 * Moves the cloud by the specified offset.
	 *
	 * @param point The offset to move the cloud center by.
	 */
	public void moveTo(Point point)
	{
		// The argument is an offset added to the center, not a new location.
		center.x += point.x;
		center.y += point.y;
	}

	/**
	 * Moves a handle on the cloud.
	 *
	 * @param handleNum The number of the handle.
	 * @param point The new handle location.
	 */
	public void dragHandle(int handleNum, Point point)
	{
		// Resizing only happens while highlighted. Handles 0 to 3 divide the distance by the
		// square root of two, so dragging from center (0,0) to (10,10) gives radius 10. Other
		// handles use the distance itself.
		if (highlighted == true)
		{
			if ((handleNum >= 0) && (handleNum <= 3))
				radius = (int) (Math.cos(Math.PI / 4) * Math.sqrt((double) (point.x - center.x) * (point.x - center.x) + (double) (point.y - center.y) * (point.y - center.y)));
			else
				radius = (int) (Math.sqrt((double) (point.x - center.x) * (point.x - center.x) + (double) (point.y - center.y) * (point.y - center.y)));
		}
	}

	/**
	 * Sets the position and size of the shape to match the
	 * specified rectangle.
	 *
	 * @param bounds The new bounding rectangle of the shape.
	 */
	public void setBoundsFrom(DWFRectangle bounds)
	{
		// Integer midpoints, and the circle fits the shorter side: 0..100 by 0..60 gives center
		// (50,30) and radius 30.
		center.x = (bounds.minX + bounds.maxX) / 2;
		center.y = (bounds.minY + bounds.maxY) / 2;
		radius = (int) (Math.min(bounds.getWidth(), bounds.getHeight()) / 2L);
	}

	/**
	 * Draws the cloud on the specified graphics context.
	 *
	 * @param g The graphics context.
	 * @param world The world rectangle.
	 * @param display The display rectangle.
	 * @param scale The scale factor for drawing.
	 */
	public void draw(Graphics g, DWFRectangle world, Rectangle display, double scale)
	{
		// Screen y grows downward, so the scaled world y offset is subtracted from the bottom of
		// the display.
		Point p = new Point(display.x + (int) (scale * (this.center.x - world.minX)), display.y + display.height - (int) (scale * (this.center.y - world.minY)));

		int r = (int) (scale * this.radius);

		g.setColor(highlightColor);

		int curveCount = 12; //Cloud is represented by this number of arcs
		// Arc centers lie on radius r / (1 + sin 15°), and each arc has that radius times sin 15°,
		// so neighbours touch and the outer edge reaches r. For r = 100 that gives 79 and 20.
		int arcCenterRadius = (int) (r / (1 + Math.sin(toRadians(360.0 / (double) curveCount / 2.0))));
		int arcRadius = (int) (arcCenterRadius * Math.sin(toRadians(360.0 / (double) curveCount / 2.0)));

		for (int angle = 0; angle < 360; angle += (360 / curveCount))
		{
			// Starting at 270 - angle and sweeping 180 draws the half of each arc that faces away
			// from the center.
			g.drawArc(p.x + (int) (arcCenterRadius * Math.cos(toRadians(angle))) - arcRadius, p.y + (int) (arcCenterRadius * Math.sin(toRadians(angle))) - arcRadius, 2 * arcRadius - 1, 2 * arcRadius - 1, 270 - angle, 180);
		}

		if (highlighted)
			drawBoundingBox(g, world, display, scale);
	}

	/**
	 * Returns a collection of drawing elements representing this shape.
	 *
	 * @return A vector containing the shape.
	 */
	public Vector toElements()
	{
		Vector v = new Vector();
		int curveCount = 12; //Cloud is represented by this number of arcs
		int arcCenterRadius = (int) (radius / (1 + Math.sin(toRadians(360.0 / (double) curveCount / 2.0))));
		int arcRadius = (int) (arcCenterRadius * Math.sin(toRadians(360.0 / (double) curveCount / 2.0)));

		writeHeader(v, "bellano.dwf.RLCloud");
		// fromElements parses this text, so the labels and the (x,y) form must stay in step with
		// it.
		v.addElement(new CommentOpCode("Center = (" + this.center.x + "," + this.center.y + ")" + " Radius = " + this.radius + " CurveCount = " + curveCount));

		for (int angle = 0; angle < 360; angle += (360 / curveCount))
		{
			int centerX = (center.x + (int) (arcCenterRadius * Math.cos(toRadians(angle))));
			int centerY = (center.y + (int) (arcCenterRadius * Math.sin(toRadians(angle))));
			int angleStart = 270 + angle;
			int angleEnd = 270 + angle + 180;

			// Exactly 360 is kept. angleEnd is at least 450, so it always wraps.
			if (angleStart > 360)
				angleStart = angleStart % 360;

			if (angleEnd > 360)
				angleEnd = angleEnd % 360;

			// A full turn is 65536 units, so 90 degrees becomes 16384.
			v.addElement(new DrawCircleOpCode(new Point(centerX, centerY), arcRadius, (int) (angleStart / 360.0 * 0x1000 * 16), (int) (angleEnd / 360.0 * 0x1000 * 16)));
		}

		v.addElement(new CommentOpCode("bellano.dwf.RLCloud_END"));

		return v;
	}

	/**
	 * Initializes the shape from a collection of drawing elements.
	 *
	 * @param v A vector containing a shape.
	 * @exception EntryFormatException Thrown when parsing fails.
	 */
	public void fromElements(Vector v) throws EntryFormatException
	{
		readHeader(v, 5, "bellano.dwf.RLCloud");

		String comment;

		if (!(v.elementAt(3) instanceof CommentOpCode) || ((comment = ((CommentOpCode) v.elementAt(3)).getComment()).indexOf("Center = ") == -1) ||
			((comment.indexOf("Radius = ")) == -1) || ((comment.indexOf("CurveCount = ")) == -1))
		{
			throw new EntryFormatException();
		}

		// Split on parentheses, comma and space: "(10,-5) " yields 10 and -5.
		StringTokenizer st = new StringTokenizer(comment.substring(comment.indexOf("Center = ") + ("Center = ").length(), comment.indexOf("Radius = ")), "(), ");

		if (st.countTokens() != 2)
			throw new EntryFormatException();

		try
		{
			center.x = Integer.parseInt(st.nextToken());
			center.y = Integer.parseInt(st.nextToken());


			radius = Integer.parseInt(comment.substring(comment.indexOf("Radius = ") + ("Radius = ").length(), comment.indexOf("CurveCount = ")).trim());
		}
		catch(NumberFormatException e)
		{
			throw new EntryFormatException();
		}
	}

	/**
	 * Convenience function for converting degrees to radians.
	 * @param degree Angular value in degrees.
	 * @return Angular value in radians.
	 */
	protected static double toRadians(double degree)
	{
		return(degree/360*2*Math.PI);
	}
}
