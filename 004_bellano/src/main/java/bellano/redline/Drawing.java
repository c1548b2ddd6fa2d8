package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.DocumentView;
import bellano.drawing.OpCodeVisitor;
import bellano.drawing.SetFillModeOpCode;
import bellano.drawing.SetLayerOpCode;
import bellano.drawing.SetLinePatternOpCode;
import bellano.drawing.SetVisibilityOpCode;

import java.awt.Point;
import java.util.Observer;
import java.util.Stack;
import java.util.Vector;

/**
 * A drawing represents a red-line drawing.
 */
public class Drawing implements OpCodeVisitor
{
	/**
	 * The canvas displaying the drawing.
	 */
	protected DocumentView canvas;
	
	/**
	 * The current zoom factor.
	 */
	protected double zoom = 1;
	
	/**
	 * The tolerance value.
	 */
	protected int tolerance = 5;
	
	/**
	 * Flag indicating if the draw is enabled.
	 */
	protected boolean enabled = true;
	
	/**
	 * A collection of shapes in this redline drawing.
	 */
	protected Vector shapes = new Vector();
	
	/**
	 * The change notifier object. Observers of this redline drawing
	 * are added to it. Whenever the drawing changes the object of
	 * this class notifies the observers.
	 * @see Drawing#addObserver
	 */
	protected ChangeNotifier notifier = new ChangeNotifier(this);
	
	/**
	 * Sets the display canvas for this redline drawing.
	 * 
	 * @param canvas A document view object.
	 */
	public void setCanvas(DocumentView canvas)
	{
		this.canvas = canvas;
	}
	
	/**
	 * Returns the zoom factor which is used to display the current red-line
	 * drawing.
	 * 
	 * @return The zoom factor of the display window.
	 */
	public double getZoom()
	{
		return zoom;
	}
	
	/**
	 * Sets the zoom factor which is used to display the current red-line
	 * drawing.
	 * 
	 * @param zoom The zoom factor of the display window.
	 */
	public void setZoom(double zoom)
	{
		this.zoom = zoom;
	}
	
	/**
	 * Returns the tolerance value in pixel units.
	 * 
	 * @return The tolerance value.
	 */
	public int getTolerance()
	{
		return tolerance;
	}
	
	/**
	 * Returns a flag indicating whether this layer is visible.
	 * 
	 * @return True if this layer is visible, otherwise false.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * Displays this layer if \c enabled is <code>true</code>, 
	 * hides it otherwise.
	 * 
	 * @param enabled Use <code>true</code> to display this layer,
	 *        <code>false</code> to hide it.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	/**
	 * Returns number of shapes stored in this object.
	 * 
	 * @return The number of stored shapes.
	 * @see Drawing#addShape
	 */
	public int getShapeCount()
	{
		return shapes.size();
	}
	
	/**
	 * Returns a collection of stored shapes.
	 * 
	 * @return A collection of stored shapes. No notifications are sent
	 * when modifying its content.
	 * @see Drawing#addShape
	 */
	public Vector getShapes()
	{
		return shapes;
	}
	
	/**
	 * Returns the <code>i</code>-th shape in this object.
	 * It returns shapes in the order they were inserted to the collection.
	 * 
	 * @param i The index of wanted shape.
	 * @return The <code>i</code>-th shape in this object.
	 * @exception ArrayIndexOutOfBoundsException <code>i</code> is out of
	 * bounds. It must be in range 0 <= i < getShapeCount().
	 * @see Drawing#addShape
	 */
	public RedlineShape getShape(int i) throws ArrayIndexOutOfBoundsException
	{
		return (RedlineShape) shapes.elementAt(i);
	}
	
	/**
	 * Adds a shape to this object.
	 * 
	 * @param shape A red-line shape object.
	 * @see Drawing#removeShape
	 * @see Drawing#removeShapeAt
	 */
	public void addShape(RedlineShape shape)
	{
		if (shape == null)
			throw new IllegalArgumentException("shape == null");
		
		shapes.addElement(shape);
		notifyChanged();
	}
	
	/**
	 * Removes a shape from this object.
	 * 
	 * @param shape A red-line shape object.
	 * @see Drawing#addShape
	 */
	public void removeShape(RedlineShape shape)
	{
		if (shape == null)
			throw new IllegalArgumentException("shape == null");
		
		// Removes the first equal element. Observers are notified even if the shape was absent.
		shapes.removeElement(shape);
		notifyChanged();
	}
	
	/**
	 * Removes the <code>i</code>-th shape from this object.
	 * It removes shapes in the order they were inserted to the collection.
	 * 
	 * @param i The index of shape to be removed.
	 * @exception ArrayIndexOutOfBoundsException <code>i</code> is out of
	 * bounds. It must be in range 0 <= i < getShapeCount().
	 * @see Drawing#addShape
	 */
	public void removeShapeAt(int i) throws ArrayIndexOutOfBoundsException
	{
		shapes.removeElementAt(i);
		notifyChanged();
	}
	
	/**
	 * This function is called by the display canvas to determine which
	 * shapes are under the cursor.
	 * 
	 * @param p The cursor position.
	 * @return An array of hit shapes.
	 * @see <code>HitResult</code>
	 */
	public HitResult[] hitTest(Point p)
	{
		// Returns null for a null point and when nothing is hit, never an empty array.
		if (p == null)
			return null;
		
		RedlineShape shape;
		Stack fr = new Stack();
		
		for (int i = 0; i < shapes.size(); i++)
		{
			HitResult hr = null;
			shape = (RedlineShape) shapes.elementAt(i);
			
			// Highlighted shapes hit anywhere in their bounds as type 2, and marked shapes as type
			// 1. A handle under the point overrides either with type 3. Other shapes use their
			// exact outline test.
			if (shape.isHighlighted())
			{
				if (shape.getBounds().containsPoint(p) == true)
					hr = new HitResult(shape, 2);
				
				Handle handle;
				
				if ((handle = shape.getHandleAt(p)) != null)
					hr = new HitResult(shape, 3, handle.index);
				
				if (hr != null)
					fr.push(hr);
			}
			else if (shape.isMarked())
			{
				if (shape.getBounds().containsPoint(p) == true)
					hr = new HitResult(shape, 1);
				
				Handle handle;
				
				if ((handle = shape.getHandleAt(p)) != null)
					hr = new HitResult(shape, 3, handle.index);
				
				if (hr != null)
					fr.push(hr);
			}
			else
			{
				if (shape.containsPoint(p) == true)
					fr.push(new HitResult(shape, 1));
			}
		}
		
		if (fr.isEmpty() == false)
		{
			HitResult[] result = new HitResult[fr.size()];
			
			// Results keep the order of the shapes vector.
			fr.copyInto(result);
			return result;
		}
		
		return null;
	}
	
	/**
	 * Returns the smallest rectangle which includes all shapes in
	 * this object. Note that empty shapes are not included.
	 * 
	 * @return The bounding rectangle.
	 */
	public DWFRectangle getBounds()
	{
		// Starts inverted so the first includeRect sets it. With no shapes it stays empty and null
		// is returned.
		DWFRectangle r = new DWFRectangle(java.lang.Integer.MAX_VALUE, java.lang.Integer.MAX_VALUE, java.lang.Integer.MIN_VALUE, java.lang.Integer.MIN_VALUE);
		
		for (int i = 0; i < shapes.size(); i++)
		{
			r.includeRect(((RedlineShape) shapes.elementAt(i)).getBounds());
		}
		
		if (r.isEmpty())
			return null;
		else
			return r;
	}
	
	/**
	 * Returns the drawing as an array of DWF drawing elements.
	 * 
	 * @return The DWF drawing elements.
	 */
	public Vector toRecords()
	{
		Vector records = new Vector();
		
		// fromRecords expects this comment at index 1, visibility at index 2 and shapes from index
		// 5, so keep this order.
		records.addElement(new SetLayerOpCode(0, "redline"));
		records.addElement(new CommentOpCode("bellano.dwf.RedLineLayer"));
		records.addElement(new SetVisibilityOpCode(true));
		records.addElement(new SetFillModeOpCode(false));
		records.addElement(new SetLinePatternOpCode(1));
		
		Vector v;
		
		for (int i = 0; i < shapes.size(); i++)
		{
			v = ((RedlineShape) shapes.elementAt(i)).toElements();
			
			for (int j = 0; j < v.size(); j++)
				records.addElement(v.elementAt(j));
		}
		return records;
	}
	
	/**
	 * Initializes the red-line drawing from a collection of DWF records.
	 * 
	 * @param v A vector containing the drawing elements.
	 */
	public void fromRecords(Vector v)
	{
		Vector shapes;
		
		// With fewer than five records or a different header, nothing is loaded.
		if (v == null || v.size() < 5)
			return;
		
		if (v.elementAt(1) instanceof CommentOpCode)
		{
			if (((CommentOpCode) v.elementAt(1)).getComment().indexOf("bellano.dwf.RedLineLayer") == -1)
				return;
			
			if (v.elementAt(2) instanceof SetVisibilityOpCode)
			{
				// The stored visibility replaces the enabled flag.
				enabled = ((SetVisibilityOpCode) v.elementAt(2)).getVisible();
				shapes = readShapes(v, 5, v.size() - 5, this);
				
				if (shapes != null)
				{
					for (int i = 0; i < shapes.size(); i++)
					{
						// Shapes are appended to any existing ones, and each add notifies
						// observers.
						addShape((RedlineShape) shapes.elementAt(i));
					}
				}
			}
		}
	}
	
	/**
	 * Adds the specified observer which should be notified when this
	 * layer changes.
	 * 
	 * @param observer An object which implements the Observer
	 * interface.
	 */
	public void addObserver(Observer observer)
	{
		notifier.addObserver(observer);
	}
	
	/**
	 * Removes the specified observer from this layer.
	 * 
	 * @param observer An object which implements the Observer
	 * interface.
	 * @see Drawing#addObserver
	 */
	public void removeObserver(Observer observer)
	{
		notifier.deleteObserver(observer);
	}
	
	/**
	 * All observers are notified when this function is called.
	 */
	public void notifyChanged()
	{
		notifier.setChanged();
		notifier.notifyObservers();
	}
	
	/**
	 * Update the zoom factor.
	 */
	public void visit(DWFRectangle bounds)
	{
		// setCanvas must have been called first, so the zoom can follow the canvas scale.
		setZoom(canvas.getInverseScale());
	}
	
	/**
	 * Does nothing.
	 */
	public void visitEnd()
	{
	}
	
	/**
	 * Create red-line shapes from an array of DWF elements.
	 *
	 * @param records A array of DWF elements.
	 * @param pos The start search position.
	 * @param len The search length.
	 * @param anr The drawing the shapes belong to.
	 * @return A vector containing the shapes, or null if none were read.
	 */
	static Vector readShapes(Vector records, int pos, int len, Drawing anr)
	{
		RedlineShape shape;
		Vector v;
		Vector vecOfShapes = new Vector();
		String rlId = null;
		String comment;
		int levelOfRecursion = 0;
		int index;
		v = new Vector();
		
		// Scans records pos to pos + len - 1. fromRecords passes everything after the five header
		// records.
		for (int i = pos; i < (pos + len); i++)
		{
			// Outside a shape every record must be a comment containing _START. The text before
			// it, X for "X_START", becomes the shape id.
			if (rlId == null)
			{
				if ((records.elementAt(i)) instanceof CommentOpCode)
				{
					comment = ((CommentOpCode) records.elementAt(i)).getComment();
					v.addElement(records.elementAt(i));
					
					// Any other record returns null and drops the shapes read so far.
					if ((index = comment.indexOf("_START")) != -1)
					{
						rlId = comment.substring(0, index);
						levelOfRecursion++;
					}
					else
						return null;
				}
				else
					return null;
			}
			else
			{
				if ((records.elementAt(i)) instanceof CommentOpCode)
				{
					comment = ((CommentOpCode) records.elementAt(i)).getComment();
					v.addElement(records.elementAt(i));
					
					// Note comments are collected but never change the nesting level.
					if (comment.indexOf("<<Note>> : ") != -1)
						continue;
					
					// Any comment containing the id counts: with _START it opens a level,
					// otherwise it closes one.
					if (comment.indexOf(rlId) != -1)
					{
						if (comment.indexOf("_START") != -1)
						{
							levelOfRecursion++;
							continue;
						}
						
						levelOfRecursion--;
						
						if (levelOfRecursion == 0)
						{
							// At level 0 the collected records, start and end comments included,
							// are parsed. A shape that fails, or whose tag is unknown, is dropped
							// silently and parsing goes on.
							shape = RedlineShape.createShape(rlId, anr);
							
							if (shape != null)
							try
							{
								shape.fromElements(v);
								vecOfShapes.addElement(shape);
							}
							catch(EntryFormatException e)
							{
							}
							v = new Vector();
							rlId = null;
						}
					}
				}
				else
					v.addElement(records.elementAt(i));
			}
		}
		
		if (vecOfShapes.isEmpty())
			return null;
		else
			return vecOfShapes;
	}
} /* End of class Drawing */
