package bellano.drawing;

import java.awt.Point;

/**
 * The Draw Polyline opcode.
 *
 */
public class PolylineOpCode
    extends BoundedOpCode
{
	private int[] xs;			// Points of line
	private int[] ys;
	
	// Point buffers which are used for converting DWF units to awt units.
	static int xBuffer[] = null;
	static int yBuffer[] = null;
	
	/**
	 * Creates a new <code>PolylineOpCode</code> with the 
	 * specified points.
	 * 
	 * @param points The Points.
	 */
	public PolylineOpCode(Point[] points)
	{
    	this.setPoints(points);
	}
	
	/**
	 * Creates a new <code>PolylineOpCode</code>.
	 */
    public PolylineOpCode()
    {
        super();
    }
    
	/**
	 * Returns the number of points.
	 *
	 * @return The number of points.
	 */
	public final int getPointCount()
	{
		if (this.xs == null)
		{
			return 0;
		}
		else
		{
			return this.xs.length;
		}
	}
	
	/**
	 * @return the points.
	 */
	public final Point[] getPoints()
	{
		if (this.xs == null)
		{
			return null;
		}

		Point[] points = new Point[xs.length];
		for (int i = 0; i < points.length; i++)
		{
			points[i] = new Point(xs[i], ys[i]);
		}

		return points;
	}
	
	/**
	 * Sets the points.
	 *
	 * @param points The points.
	 */
	public final void setPoints(Point[] points)
	{
		if (points == null || points.length == 0)
		{
			return;
		}

		this.xs = new int[points.length];
		this.ys = new int[points.length];

		for (int i = 0; i < points.length; i++)
		{
			this.xs[i] = points[i].x;
			this.ys[i] = points[i].y;
		}
	}
	
	/**
	 * Reads this <code>PolylineOpCode</code>'s data from the 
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
		    case 16 :
	        {
	            int nPoints;
	    
	            /* read the point count */
	            nPoints = reader.readExtendedByte();
	    
	            this.xs = new int[nPoints];
	            this.ys = new int[nPoints];
	    
	            reader.readPointListRelative(nPoints, this.xs, this.ys);
	        }
	        break;
		    
		    case 112 :
	        {
	            int nPoints;
	    
	            /* read the point count */
	            nPoints = reader.readExtendedByte();
	    
	            xs = new int[nPoints];
	            ys = new int[nPoints];
	    
	            reader.readPointListDelta(nPoints, xs, ys);
	        }
	        break;
		    
		    case 80 :
	        {
	            int nPoints;
	    
	            /* skip white space */
	            if (reader.skipWhitespace() == 0)
	            {
	                throw new ParseException("DrawPolylineOpCode : "
	                                       + "expected white space(s)");
	            }
	    
	            /* read the point count */
	            nPoints = reader.readIntAscii();
	            if (nPoints < 0)
	            {
	                throw new ParseException("DrawPolylineOpCode : "
	                                       + "invalid point count");
	            }
	    
	            this.xs = new int[nPoints];
	            this.ys = new int[nPoints];
	    
	            reader.readPointListAscii(nPoints, this.xs, this.ys);
	        }
	        break;
		    
		    default :
	            throw new ParseException( "DrawPolylineOpCode : "
		                                + "unexpected token '"
		                                + (char) token
		                                + "'");
        }	
	}
	
	/**
	 * Writes this <code>PolylineOpCode</code>'s data to the 
	 * specified <code>TokenOutputStream</code>, using the 
	 * specified compression level.
	 * 
	 * @param out The Token Output Stream to write the data to.
	 * @param compression The compression level used to write the formatted data.
	 */
	public void write(TokenOutputStream out, int compression)
	    throws ParseException
	{
		if (this.xs == null)
		{
			return;
		}

		switch (compression)
		{
			case 0 :	// text form
			{
				out.writeTab();
				out.writeByte(80);
				out.writeByte((int) ' ');
				out.writeInteger(this.xs.length);

				out.writePointList(this.xs.length, this.xs, this.ys);
			}
			break;
			
			case 1 :	// binary form
			{
				// write the point list in as small a form as possible.            
				boolean signed = out.pointsMatchDeltas(null, this.xs.length, this.xs, this.ys);

				Point position = out.getPosition();
				if (signed && !(TokenOutputStream.fitsInShort(position.x - this.xs[0]) && 
                     TokenOutputStream.fitsInShort(position.y - this.ys[0])) )
				{
					(new SetCurrentPointOpCode(this.xs[0], this.ys[0])).write(out, compression);
				}

				out.writeByte(signed ? 16 : 112);

				// Write the number of points
				out.writeByteOrExtended(this.xs.length);

				if (signed)
				{
					out.writeDeltaPointList(this.xs.length, this.xs, this.ys);
				}
				else
				{
					out.writeDeltaPoints(this.xs.length, this.xs, this.ys);
				}
			}
			break;
		}
	}
	
	public void prepare(RenderContext context)
	{
		if (this.xs != null)
		{
			bounds = BoundedOpCode.computeBounds(xs.length, xs, ys);
		}
	}
	
	public void render(RenderContext context)
	{
		if (context.visible && (bounds == null || context.viewport.overlaps(bounds)))
		{
			if (xs != null) 
			{			
				// Create buffers for converting between DWF units and awt units.		
				if (PolylineOpCode.xBuffer == null || PolylineOpCode.xBuffer.length < this.xs.length)
				{
					PolylineOpCode.xBuffer = new int[this.xs.length];
					PolylineOpCode.yBuffer = new int[this.xs.length];													
				}
								
				// Convert between DWF units to awt units.
				for (int i = 0; i < this.xs.length; i++)
				{
					PolylineOpCode.xBuffer[i] = context.originX + (int) (context.scale * this.xs[i]);
					PolylineOpCode.yBuffer[i] = context.originY - (int) (context.scale * this.ys[i]);
				}

				if (context.filled)
				{				
					// Fill polygon.
					context.graphics.fillPolygon(
						PolylineOpCode.xBuffer, PolylineOpCode.yBuffer, this.xs.length);
				}
				else
				{
					// Draw polyline.
					context.graphics.drawPolyline(
						PolylineOpCode.xBuffer, PolylineOpCode.yBuffer, this.xs.length);
				}
			}
		}
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("DrawPolylineOpCode : ");
		buffer.append("[Points = ");
		if (this.xs != null)
		{
			for (int i = 0; i < this.xs.length; i++)
			{
				buffer.append("< X = ");
				buffer.append(this.xs[i]);
				buffer.append(" Y = ");
				buffer.append(this.ys[i]);
				buffer.append(" > ");
			}
			buffer.append(" ]");
		}
		else
		{
			buffer.append("null ]");
		}
		return buffer.toString();
	}	

	/** {@exclude} */
	public static int[] getOpCodes()
	{
		int[] opcodes = {
				  80
				, 112
				, 16
			};
		return opcodes;
	}
}
