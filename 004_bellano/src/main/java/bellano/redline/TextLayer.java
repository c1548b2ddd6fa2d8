/*
 * Keeps a block of text inside a rectangle in drawing units, wraps it into lines that fit the
 * rectangle's width, draws it onto a Graphics, and writes or reads it as a run of drawing opcodes.
 * The font is stored at its unzoomed size and scaled by the layer zoom when text is measured for
 * wrapping or drawing. Wrapped lines are cached in wrappedLines, which is cleared when the text or
 * bounds change and refilled lazily by draw and toElements. fitBounds and setBoundsFrom resize the
 * rectangle to suit the measured or wrapped text.
 */
package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.DrawTextOpCode;
import bellano.drawing.SetFontOpCode;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.BreakIterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextLayer extends RedlineShape {
	protected DWFRectangle bounds = new DWFRectangle(0, 0, 0, 0);
	protected String text = "";
	/**
	 * Cache of wrapLines(bounds); null means stale or that wrapping gave no lines.
	 */
	protected String [] wrappedLines;
	protected Font renderFont = new Font("SansSerif", Font.PLAIN, 11);

	public TextLayer(Drawing lyr) {
		super(lyr);
	}

	public String getText() {
		return text;
	}

	public void setText(String newText) {
		if (newText == null) {
			throw new IllegalArgumentException("text == null");
		}
		text = newText;
		wrappedLines = null;
	}

	public Font getScaledFont() {
		return new Font( renderFont.getName(), renderFont.getStyle(), (int) Math.round( layer.getZoom() * renderFont.getSize() ) );
	}

	public void setRenderFont(Font f) {
		if (f == null) {
			throw new IllegalArgumentException("renderFont == null");
		}
		// Stores the size divided by the zoom so that getScaledFont gives back the requested size:
		// at zoom 2 a 22-point font is kept as 11 and scaled to 22 again.
		renderFont = new Font( f.getName(), f.getStyle(), (int) Math.round( f.getSize() / layer.getZoom() ) );
	}

	public DWFRectangle getBounds() {
		return new DWFRectangle(bounds);
	}

	public Dimension measureText() {
		Toolkit t = Toolkit.getDefaultToolkit();
		FontMetrics metrics = t.getFontMetrics( getScaledFont() );
		int height = metrics.getHeight();
		int width = 0;

		BreakIterator it = BreakIterator.getWordInstance();
		it.setText(text);

		int begin = it.first();
		int end = it.next();
		while (end != BreakIterator.DONE) {
			width = Math.max( width, metrics.stringWidth( text.substring(begin, end)) );
			begin = end;
			end = it.next();
		}

		// also try to wrap the lines with the increased size
		String [] wrappedLines = wrapLines( new DWFRectangle(0, 0, (int) (width*1.5 / layer.getZoom() ), 0) ); 
		// The suggested width is 1.5 times the widest word, turned into drawing units: a 40-pixel
		// word at zoom 2 gives 30 units, which wrapLines scales back to 60 pixels. The local array
		// leaves the cache untouched, and when wrapping gives null, as for empty text, no size is
		// returned.
		if (wrappedLines != null) {
			return new Dimension( (int) (width*1.5 / layer.getZoom()), (int) ((wrappedLines.length*height + metrics.getDescent()) / layer.getZoom()) );
		} else {
			return null;
		}
	}

	public void assignBounds(DWFRectangle aBounds) {
		bounds = new DWFRectangle(aBounds);
		wrappedLines = null;
	}

	public void fitBounds() {
		// overflows is true when the wrapped text already fits with room to spare in height, and
		// then the bounds are kept as they are.
		if( overflows( bounds )) {
			return;
		}
		
		// grow the bounds around their centre until the text fits
		Dimension d = measureText();
		if (bounds != null && d != null) {
			// Each dimension that is too small grows to the measured size around its centre, and
			// larger ones are left alone: a width of 20 against 30 moves minX left by 5 and sets
			// maxX to the new minX plus 30.
			if ( bounds.getWidth() < d.width && bounds.getHeight() < d.height ) {
				bounds = new DWFRectangle( bounds.minX - (int)(d.width - bounds.getWidth() )/2, bounds.minY - (int)(d.height - bounds.getHeight() )/2,
					bounds.minX - (int)(d.width - bounds.getWidth() )/2 + d.width, bounds.minY - (int)(d.height - bounds.getHeight() )/2 + d.height );
			} else if ( bounds.getWidth() < d.width && bounds.getHeight() >= d.height ) {
				bounds = new DWFRectangle( bounds.minX - (int)(d.width - bounds.getWidth() )/2, bounds.minY,
					bounds.minX - (int)(d.width - bounds.getWidth() )/2 + d.width, bounds.maxY );
			} else if ( bounds.getHeight() < d.height && bounds.getWidth() >= d.width  ) {
				bounds = new DWFRectangle( bounds.minX, bounds.minY - (int)(d.height - bounds.getHeight() )/2,
					bounds.maxX, bounds.minY - (int)(d.height - bounds.getHeight() )/2 + d.height );
			}
		}

		wrappedLines = null;
	}


	public boolean containsPoint(Point r) {
		return bounds.containsPoint(r);
	}

	/**
	 * The point is an offset added to the bounds, not a new corner.
	 */
	public void moveTo(Point r) {
		bounds.translate( r.x, r.y );
	}

	
	public void setBoundsFrom(DWFRectangle r) {
		// only accept the new bounds if the wrapped text fits into their height
		String [] wrappedLines = wrapLines(r);
		Toolkit t = Toolkit.getDefaultToolkit();
		FontMetrics metrics = t.getFontMetrics( getScaledFont() );
		// Height is compared in pixels, the box height times the zoom against the line count times
		// the line height; a box the text does not fit in, or one too narrow for some word, is
		// ignored.
		if ( wrappedLines != null && (int) (layer.getZoom() * r.getHeight()) > wrappedLines.length * metrics.getHeight() ) {
			bounds = new DWFRectangle(r);
			this.wrappedLines = null;
		}
	}

	public void draw(Graphics g, DWFRectangle clipBounds, Rectangle drawBounds, double percentage) {
		Font f = getScaledFont();
		FontMetrics metrics = g.getFontMetrics(f);
		if( wrappedLines == null ) {
			wrappedLines = wrapLines( bounds );
		}
		String [] wrappedLines = this.wrappedLines;

		int height = metrics.getHeight();
		int width = metrics.stringWidth(text);
		int descent = metrics.getDescent();

		// These drawing-unit sizes serve only the fallback that centres the unwrapped text.
		height = (int) (height / layer.getZoom());
		width = (int) (width / layer.getZoom());
		descent = (int) (descent / layer.getZoom());

		
		g.setColor(highlightColor);
		g.setFont(f);

		if ( wrappedLines != null ) {
			int width2 = 0;
			for( int i=0; i<wrappedLines.length; i++ ) {
				width2 = Math.max( width2, metrics.stringWidth( wrappedLines[i] ) );
			}

			// Half of the leftover pixels on each axis pads the lines, at least 2 across and 1
			// down: a box width of 100 at percentage 1 with a widest line of 60 gives x_delta 20.
			int x_delta = (int) (percentage * bounds.getWidth()) - width2;
			int y_delta = (int) (percentage * bounds.getHeight()) - wrappedLines.length * metrics.getHeight();
			x_delta = Math.max( 2, x_delta / 2 );
			y_delta = Math.max( 1, y_delta / 2 );

			for(int i=0; i<wrappedLines.length; i++) {
				// The y axis is flipped: the box's bottom edge maps to drawBounds.y +
				// drawBounds.height minus its scaled offset, its top lies one scaled box height
				// above that, and line i's baseline sits i+1 line heights below the top padding,
				// less the descent.
				g.drawString(wrappedLines[i], drawBounds.x + (int)(percentage * (bounds.minX - clipBounds.minX)) + x_delta, drawBounds.y + drawBounds.height - (int)(percentage * (bounds.minY - clipBounds.minY)) - (int)(percentage * bounds.getHeight()) + y_delta + (i + 1) * metrics.getHeight() - metrics.getDescent() );
			}
		} else {
			g.drawString(text, drawBounds.x + (int)(percentage*((bounds.minX + (bounds.getWidth() - width)/2) - clipBounds.minX)), drawBounds.y + drawBounds.height - (int)(percentage*((bounds.minY + (bounds.getHeight() - height)/2 - descent) - clipBounds.minY)));
		}

		if (highlighted) {
			drawBoundingBox(g, clipBounds, drawBounds, percentage);
		}
	}

	public Vector toElements() {
		Vector elements = new Vector();
		writeHeader(elements, "bellano.dwf.RLText");
		elements.addElement(new CommentOpCode("Text = " + text));
		elements.addElement(new CommentOpCode("Bounds = (" 
												+ bounds.minX + "," 
												+ bounds.minY + "," 
												+ bounds.maxX + "," 
												+ bounds.maxY + ")"));
		// Bit 1 marks bold and bit 2 italic; fromElements maps them back.
		int fontFlags = 0;
		if ( (renderFont.getStyle() & Font.BOLD) == Font.BOLD ) {
			fontFlags |= 1;
		}
		if ( (renderFont.getStyle() & Font.ITALIC) == Font.ITALIC ) {
			fontFlags |= 2;
		}
		elements.addElement(new SetFontOpCode( renderFont.getName(), fontFlags, renderFont.getSize(), 0 ));

		Toolkit t = Toolkit.getDefaultToolkit();

		// Positions use the unscaled renderFont, so the written opcodes do not depend on the
		// current zoom.
		FontMetrics metrics = t.getFontMetrics(renderFont);

		if( wrappedLines == null ) {
			wrappedLines = wrapLines( bounds );
		}
		// Like draw, the whole text is one line when wrapping gave none, as for empty text.
		String [] wrappedLines = (this.wrappedLines != null) ? this.wrappedLines : new String [] { text };

		int width = 0;
		for( int i=0; i<wrappedLines.length; i++ ) {
			width = Math.max( width, metrics.stringWidth( wrappedLines[i] ) );
		}

		// Each line's baseline lies i+1 line heights below maxY less the vertical padding, plus
		// the descent; the clamps at 0 keep the padding from going negative when the text is
		// larger than the box.
		int x_delta = (int) (bounds.getWidth() - width - 2);
		int y_delta = (int) (bounds.getHeight() - wrappedLines.length * metrics.getHeight());
		x_delta = Math.max( 0, x_delta / 2 );
		y_delta = Math.max( 0, y_delta / 2 );

		for(int i=0; i<wrappedLines.length; i++) {
			elements.addElement( 
				new DrawTextOpCode( new Point( bounds.minX + x_delta, 
										bounds.maxY - y_delta - (i + 1) * metrics.getHeight() + metrics.getDescent()), 
								wrappedLines[i] ) );
		}

		elements.addElement(new CommentOpCode("bellano.dwf.RLText_END"));

		return elements;
	}

	public void fromElements(Vector elements) throws EntryFormatException {
		// After the header, elements 3, 4 and 5 must be the text comment, the bounds comment and
		// the font opcode, or EntryFormatException is thrown; text and bounds are set as they are
		// parsed, so a later failure leaves them changed.
		readHeader(elements, 8, "bellano.dwf.RLText");
		if (elements.elementAt(3) instanceof CommentOpCode) {
			String comment = ((CommentOpCode) elements.elementAt(3)).getComment();
			int colon;

			if ((colon = comment.indexOf("Text = ")) != -1) {
				// Everything after the prefix is taken as the text, so it may hold commas or
				// parentheses.
				text = comment.substring(colon + "Text = ".length());
			} else {
				throw new EntryFormatException();
			}

			if (elements.elementAt(4) instanceof CommentOpCode) {
				comment = ((CommentOpCode) elements.elementAt(4)).getComment();
				if ((colon = comment.indexOf("Bounds = ")) != -1) {
					// The delimiters strip the parentheses, commas and spaces, so "(10,20,110,70)"
					// yields exactly four tokens; any other count fails.
					StringTokenizer st = new StringTokenizer(comment.substring(colon + "Bounds = ".length()), "(), ");
					if (st.countTokens() != 4) {
						throw new EntryFormatException();
					}
					try {
						bounds.minX = Integer.parseInt(st.nextToken());
						bounds.minY = Integer.parseInt(st.nextToken());
						bounds.maxX = Integer.parseInt(st.nextToken());
						bounds.maxY = Integer.parseInt(st.nextToken());
					} catch (NumberFormatException e) {
						throw new EntryFormatException();
					}
				} else {
					throw new EntryFormatException();
				}
			} else {  
				throw new EntryFormatException();
			}

			if (elements.elementAt(5) instanceof SetFontOpCode) {
				SetFontOpCode opcode = (SetFontOpCode) elements.elementAt(5);
				int fontFlags = Font.PLAIN;
				if ( (opcode.getStyle() & 1) == 1 ) {
					fontFlags |= Font.BOLD;
				}
				if ( (opcode.getStyle() & 2) == 2 ) {
					fontFlags |= Font.ITALIC;
				}
				if ( fontFlags == 0 ) {
					fontFlags = Font.PLAIN;
				}
		
				// The stored height is kept as the unzoomed size, matching what toElements wrote.
				renderFont = new Font( opcode.getName(), fontFlags, opcode.getHeight() ); 
			} else {
				throw new EntryFormatException();
			}
		} else {  
			throw new EntryFormatException();
		}
	}

	protected boolean overflows( DWFRectangle aBounds ) {
		String [] wrappedLines;
		if( (wrappedLines = wrapLines( aBounds )) != null ) {
			Toolkit t = Toolkit.getDefaultToolkit(); 
			FontMetrics metrics = t.getFontMetrics(renderFont);
			// Uses renderFont's line height rather than the scaled font's; when wrapping gives
			// null, the result is false.
			if( aBounds.getHeight() > wrappedLines.length * metrics.getHeight() ) {
				return true;
			} else {
				return false;
			}
		} 
		return false;
	}

	protected String [] wrapLines( DWFRectangle aBounds ) {
		Toolkit t = Toolkit.getDefaultToolkit(); 
		FontMetrics metrics = t.getFontMetrics( getScaledFont() );
		// The box width in pixels at the current zoom is the limit each line must stay under.
		int textWidth = (int)(layer.getZoom() * aBounds.getWidth());

		BreakIterator it = BreakIterator.getLineInstance();
		it.setText(text);

		int begin = it.first();
		int end = it.next();
		int width = 0;
		String wordString;
		StringBuffer buffer = new StringBuffer();
		Vector lines = new Vector();

		while (end != BreakIterator.DONE) {
			wordString = text.substring(begin, end);
			int width2 = metrics.stringWidth(wordString);
			// A single segment wider than the box cannot be wrapped, so the whole text is
			// rejected.
			if (width2 > textWidth) {
				return null;
			} else {
				// A segment ending in a newline closes the line and the newline is dropped: if the
				// segment would reach the limit, the pending buffer becomes one line and the
				// segment another.
				if (wordString.endsWith("\n")) {
					String adjustedWord = text.substring( begin, end - 1 );
					if (width + width2 >= textWidth) {
						if (buffer.length() == 0) {
							return null;
						}
						lines.addElement(buffer.toString());
						lines.addElement(adjustedWord);
					} else {
						buffer.append(adjustedWord);
						lines.addElement(buffer.toString());
					}
					buffer.setLength(0);
					width = 0;
				} else {
					width += width2;
					// Reaching the limit exactly also breaks the line. With a limit of 100 and
					// segments of 40, 35 and 45 pixels, the third makes 120, so the first two form
					// a line and the third starts the next one at width 45.
					if(width >= textWidth) {
						if(buffer.length() == 0) {
							return null;
						}
						lines.addElement(buffer.toString());
						buffer.setLength(0);
						width = width2;
					}
					buffer.append(wordString);
				}
			}
			begin = end;
			end = it.next();
		}
		if (buffer.length() > 0) {
			lines.addElement(buffer.toString());
		}
		// Empty text yields no segments and so returns null.
		if(lines.isEmpty()) {
			return null;
		}

		String [] lines2 = new String[lines.size()];
		lines.copyInto(lines2);

		return lines2;
	}
}
