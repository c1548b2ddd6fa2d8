/*
 * Carries the mutable state shared by opcodes while a drawing is rendered: the current color,
 * font, line width, visibility and fill flags, the graphics target, and the mapping from drawing
 * to screen coordinates. Opcodes read and change its public fields directly. It also keeps a small
 * list that links opcode numbers to operand patterns, where the first pattern added for an opcode
 * is kept.
 */
package bellano.drawing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

//
//  DWFRenderContext class.
//
public class RenderContext
{
	public ColorMap			brush;
	public Color			color;
	public Font				font;
	public int 				lineWidth;
	
	public boolean			visible;
	public boolean			filled;
	
	public DwfGraphics			graphics;
	public double				scale;
	public DWFRectangle			viewport;
	public Rectangle 			bounds;
	public DocumentView			canvas;
	public double				offsetX;
	public int					originX;
	public int					originY;
	public Hashtable			namedValues;
	public int 					defaultThickness;

	private Vector entries;

	public RenderContext()
	{
		color = Color.black;
		visible = true;
		filled = false;
		
		namedValues = new Hashtable();
		defaultThickness = 5;
		// Holds Entry objects and is searched linearly by opcode.
		entries = new Vector(3);
	}

	public RenderContext( double s, DWFRectangle v, Rectangle b, DwfGraphics g, DocumentView c )
	{
		this();
		scale = s;
		viewport = v;
		bounds = b;
		graphics = g;
		canvas = c;
		// The origin maps viewport minX to the left edge of bounds and minY to its bottom edge.
		// For example, bounds (0,0,800,600), scale 2 and minimum (100,50) give origin (-200,700),
		// so drawing point (100,50) lands at screen (0,600).
		originX = b.x - (int)(s * v.minX);
		originY = b.y + b.height + (int)(s * v.minY);
		// The graphics target starts in the default black set by this().
		graphics.setColor( color );
	}

	public boolean hasEntry( int opCode ) 
	{
		int i;
		for ( i=0; i < entries.size(); i++ ) {
			if (((Entry)entries.elementAt(i)).key == opCode) {
				return true;
			}
		}
		return false;
	}

	public void addEntry( int opCode, OperandPattern pattern ) 
	{
		// Null patterns and repeated opcodes are ignored, so an opcode's first pattern is never
		// replaced.
		if (entries == null ||
			pattern == null ||
			hasEntry(opCode)) {
			return;
		}
		entries.addElement(new Entry(opCode, pattern));
	}

	public OperandPattern getEntry( int opCode ) throws ParseException
	{
		int i;
		for ( i=0; i < entries.size(); i++ ) {
			Entry entry = (Entry)entries.elementAt(i);
			if (entry.key == opCode)
				return entry.operands;
		}
		// Returns null when there is no entry for the opcode, instead of throwing.
		return null;
	}

	static class Entry
	{
		int				key;
		OperandPattern	operands;

		Entry( int key, OperandPattern operands )
		{
			this.key = key;
			this.operands = operands;
		}
	}

};
