/*
 * Stores one closed outline as parallel x and y coordinate arrays. The arrays stay null until
 * readPoints or readPointsMode fills them. Binary reads go through the reader's running position,
 * so each point is stored as an absolute value. The outline can be written in one of three
 * encodings and measured for bounds. draw maps it to screen space with the RenderContext scale and
 * origin and paints it as a polygon.
 */
package bellano.drawing;

import java.awt.Point;

//
//	DWFContour
//
public class DwfContour
{
	/**
	 * xs and ys always have the same length, since both are allocated together from the same
	 * count.
	 */
	private int xs[];
	private int ys[];

	public DwfContour()
	{
	}
	
	public int getPointCount()
	{
		return ( xs == null ) ? 0 : xs.length;
	}
	
	// from is moved to the last point, where the next contour's deltas start
	public boolean writeTo( TokenOutputStream out, Point from )
	{
		if ( xs == null )
			return out.pointsMatchDeltas( from, 0, new int[0], new int[0] );
		// The result comes from the stream's delta check. from is moved only when there is at
		// least one point.
		boolean fits = out.pointsMatchDeltas( from, xs.length, xs, ys );
		if ( xs.length > 0 )
			from.setLocation( xs[xs.length - 1], ys[ys.length - 1] );
		return fits;
	}

	public void readPoints( DwfTokenReader in, int pointCount ) throws ParseException
	{
		xs = new int[pointCount];
		ys = new int[pointCount];
		in.readPointListAscii( pointCount, xs, ys );
	}
		
	/**
	 * Relative mode reads 16-bit signed steps, otherwise 32-bit steps. Both are added to the
	 * reader's position, which ends on the last point read.
	 */
	public void readPointsMode( DwfTokenReader in, int pointCount, boolean isRelative ) throws ParseException
	{
		xs = new int[pointCount];
		ys = new int[pointCount];
		if( isRelative )
		{
			in.readPointListRelative( pointCount, xs, ys );
		}
		else
		{
			in.readPointListDelta( pointCount, xs, ys );
		}
	}

	// encoding: 0 = ASCII, 1 = binary, 2 = binary with int deltas only
	public void writeEncoded( TokenOutputStream out, int encoding ) throws ParseException
	{
		if ( xs != null )
		{
			switch (encoding) {
			case 0:
				out.writePointList( xs.length, xs, ys );
				break;
			case 1:
				// Delta list form is used only when the points pass the stream's check against its
				// current position; otherwise the other delta writer is used. Encodings other than
				// 0, 1 and 2 write nothing.
				if ( out.pointsMatchDeltas( out.getPosition(), xs.length, xs, ys ) == true )
					out.writeDeltaPointList( xs.length, xs, ys );
				else
					out.writeDeltaPoints( xs.length, xs, ys );
				break;
			case 2:
				out.writeDeltaPoints( xs.length, xs, ys );
			}
		}
	}
		
	/**
	 * Returns null before any points have been read.
	 */
	public DWFRectangle toGeometry()
	{
		if ( xs == null )
			return null;
		
		return BoundedOpCode.computeBounds( xs.length, xs, ys );
	}
	
	public void draw( RenderContext ctx )
	{
		if ( ctx.visible == false )
			return;

		if ( xs != null )
		{
			int dx[] = new int[xs.length];
			int dy[] = new int[xs.length];
			for ( int i = 0; i < dx.length; i++ )
			{
				// Y is subtracted because screen y grows downward. For example, origin (10,500),
				// scale 0.5 and point (100,200) give (60,400). The cast truncates each scaled
				// value toward zero.
				dx[i] = ctx.originX + (int)( ctx.scale * xs[i] );
				dy[i] = ctx.originY - (int)( ctx.scale * ys[i] );
			}
			ctx.graphics.setColor( ctx.color );
			ctx.graphics.drawPolygon( dx, dy, dx.length );
		}
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer( "DWFContour : [Points = " );
		
		if( xs != null )
		{
			for( int i=0; i<xs.length; i++ )
			{
				buffer.append( "<  X = " );
				buffer.append( xs[i] );
				buffer.append( " Y = " );
				buffer.append( ys[i] );
				buffer.append( " > " );
			}
			buffer.append( " ]" );
		}
		else
			buffer.append( "null ]" );
		
		return buffer.toString();
	}
};
