package bellano.drawing;

import java.awt.Point;

/**
 * The Draw Contour Set opcode.
 *
 */
public class ContourSetOpCode 
	extends BoundedOpCode
{
	private DwfContour[] contours;
	
	/**
	 * Creates a new <code>ContourSetOpCode</code> with no contours.
	 */
	public ContourSetOpCode()
	{
		super();
		
		this.contours = new DwfContour[0];
	}
	
	/**
	 * Creates a new <code>ContourSetOpCode</code> with the specified
	 * set of contours.
	 * 
	 * @param contours The set of contours.
	 */
	public ContourSetOpCode(DwfContour[] contours)
	{
		this();
		
		this.setContours(contours);
	}
	
	/**
	 * Returns the set of contours.
	 *
	 * @return The set of contours.
	 */
	public final DwfContour[] getContours()
	{
		return this.contours;
	}
	
	/**
	 * Sets the set of contours.
	 *
	 * @param contours The set of contours.
	 */
	public final void setContours(DwfContour[] contours)
	{
		if (contours != null)
		{
			this.contours = contours;
		}
	}
	
	/**
	 * Reads this <code>ContourSetOpCode</code>'s data from the 
	 * specified <code>DwfTokenReader</code>.
	 * 
	 * @param reader The Token Reader containing the data.
	 */
	public void read(DwfTokenReader reader)
		throws ParseException
	{
		int token = reader.readByte();
		switch (token)
		{
		    case 11 :
		    {
			    int i;
			    int numContours = reader.readExtendedByte();
			    this.contours = new DwfContour[numContours];
			    int[] counts = new int[numContours];

			    for (i = 0; i < this.contours.length; i++)
			    {
				    counts[i] = reader.readExtendedByte();
			    }
				
			    for (i = 0; i < this.contours.length; i++)
			    {
				    this.contours[i] = new DwfContour();
				    this.contours[i].readPointsMode(reader, counts[i], true);
			    }
		    }
		    break;
		    
		    case 107 :
		    {
			    int i;
			    int numContours = reader.readExtendedByte();
			    this.contours = new DwfContour[numContours];
			    int[] counts = new int[numContours];

			    for (i = 0; i < this.contours.length; i++)
			    {
				    counts[i] = reader.readExtendedByte();
			    }
				
			    for (i = 0; i < this.contours.length; i++)
			    {
				    this.contours[i] = new DwfContour();
				    this.contours[i].readPointsMode(reader, counts[i], false);
			    }
		    }
		    break;
		    
		    case '(' :
		    {
				int i;

				reader.expectToken("Contour");

				int numContours = reader.readIntAscii();
				if (numContours < 0)
				{
					throw new ParseException("DrawContourSetOpCode : "
										   + "invalid contour count");
				}
				this.contours = new DwfContour[numContours];
				int[] counts = new int[numContours];

				for (i = 0; i < this.contours.length; i++)
				{
					if (reader.skipWhitespace() == 0)
					{
						throw new ParseException("DrawContourSetOpCode : "
											   + "expected white space(s)");
					}
                
					this.contours[i] = new DwfContour();
					counts[i] = reader.readIntAscii();
					if (counts[i] < 0)
					{
						throw new ParseException("DrawContourSetOpCode : "
											   + "invalid point count");
					}
				}

				for (i = 0; i < this.contours.length; i++)
				{
					this.contours[i].readPoints(reader, counts[i]);
				}

				reader.expectCloseParen();
		    }
		    break;
		    
		    default :
	            throw new ParseException( "DrawContourSetOpCode : "
                                        + "unexpected token '"
                                        + (char) token
                                        + "'");
	    }
	}	
	
	/**
	 * Writes this <code>ContourSetOpCode</code>'s data to the 
	 * specified <code>TokenOutputStream</code>, using the 
	 * specified compression level.
	 * 
	 * @param out The Token Output Stream to write the data to.
	 * @param compression The compression level used to write the formatted data.
	 */
	public void write(TokenOutputStream out, int compression)
		throws ParseException
	{
		switch (compression)
		{
			case 0 :	// text form
			{
				out.writeOperatorStart("Contour");
				out.writeInteger(this.contours.length);
				for (int i = 0; i < this.contours.length; i++)
				{
					out.writeSpace();
					out.writeInteger(this.contours[i].getPointCount());
				}

				out.writeSpace();
				for (int i = 0; i < this.contours.length; i++)
				{
					this.contours[i].writeEncoded(out, compression);
				}

				out.writeByte((int) ')');
			}
			break;
			
			case 1 :	// binary form
			{
				/* check if we can use simple contours */
				boolean simpleContours = true;
				Point from = new Point(out.getPosition());
				for (int i = 0; i < this.contours.length; i++)
				{
                    if (this.contours[i].writeTo(out, from) == false)
					{
						simpleContours = false;
						break;
					}
				}

				if (simpleContours)
				{
					 out.writeByte(11);
				}
				else
				{
					out.writeByte(107);
				}

				if (this.contours.length > 255)
				{
					out.writeByte(0);
					out.writeShortUnchecked(this.contours.length - 256);
				}
				else
				{
					out.writeByte(this.contours.length);
				}

				for (int i = 0; i < this.contours.length; i++)
				{
					if (this.contours[i].getPointCount() > 255)
					{
						out.writeByte(0);
						out.writeShortUnchecked(this.contours[i].getPointCount() - 256);
					}
					else
					{
						out.writeByte(this.contours[i].getPointCount());
					}
				}
				
				// opcode 107 is read with int deltas throughout
				for (int i = 0; i < this.contours.length; i++)
				{
					this.contours[i].writeEncoded(out, simpleContours ? compression : 2);
				}
			}
			break;
		}
	}
	
	public void prepare(RenderContext context)
	{
		if (this.contours != null)
		{
			bounds = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
			for (int i = 0; i < this.contours.length; i++)
			{
				bounds.includeRect(contours[i].toGeometry());
			}
		}
	}
	
	public void render(RenderContext context)
	{
		if (!context.visible || bounds == null || !context.viewport.overlaps(bounds))
			return;

		for (int i = 0; i < this.contours.length; i++)
		{
			this.contours[i].draw(context);
		}
	}
	
	public String toString()
	{
		String buffer = this.getClass().getName() + " : ";
		buffer += "[Contours = ";
		for (int i = 0; i < this.contours.length; i++)
		{
			buffer += " { ";
			buffer += this.contours[i].toString();
			buffer += " } ";
		}
		buffer += " ]";
		return buffer;
	}

	/** {@exclude} */
	public static String[] getTokens()
	{
		String[] tokens = {
				"Contour"
			};
		return tokens;
	}

	/** {@exclude} */
	public static int[] getOpCodes()
	{
		int[] opcodes = {
				  107
				, 11
			};
		return opcodes;
	}
}
