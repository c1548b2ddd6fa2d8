/*
 * Holds a start point and a list of curve segments of three points each, read from the binary 0x62
 * form or the ASCII Bezier form and written back in either. prepare computes bounds as the box
 * enclosing every point. render flattens start followed by each segment's three points into
 * coordinate arrays for a single drawBezier call on the context's graphics object. A formatOption
 * other than 0 or 1 writes nothing.
 */
package bellano.drawing;

import java.awt.Point;
import java.util.ArrayList;

public class DrawPolyBezierCurveOpCode extends BoundedOpCode {
	
	private Point start = new Point(0, 0);
	/**
	 * Each row holds exactly three points; read, write, prepare and render all index 0 to 2.
	 */
	private Point[][] curves = new Point[0][3];
	
	public void read(DwfTokenReader reader) throws ParseException {
		final int token = reader.readByte();
		switch (token) {
			case 0x62: {
				// The count comes first, then the start point, then 3 × count points.
				final int count = reader.readExtendedByte();
				start = reader.readDeltaPoint();
				final ArrayList<Point[]> read = new ArrayList<Point[]>();
				for (int i = 0; i < count; i++) {
					final Point[] curve = new Point[3];
					for (int j = 0; j < 3; j++)
						curve[j] = reader.readDeltaPoint();
					read.add(curve);
				}
				// With a count of 0, curves keeps its earlier value, which is the empty array on a
				// fresh object.
				if (count > 0) curves = read.toArray(new Point[read.size()][]);
				return;
			}
			
			case 0x28: {
				reader.expectToken("Bezier");
				final int count = reader.readIntAscii();
				start = reader.readPointAscii();
				final ArrayList<Point[]> read = new ArrayList<Point[]>();
				for (int i = 0; i < count; i++) {
					final Point[] curve = new Point[3];
					for (int j = 0; j < 3; j++) {
						curve[j] = reader.readPointAscii();
					}
					read.add(curve);
				}
				if (count > 0) curves = read.toArray(new Point[read.size()][]);
				reader.expectCloseParen();
				return;
			}
		}
		throw new ParseException("DrawPolyBezierCurveOpCode : unexpected token '" + (char) token + "'");
	}
	
	public void write(TokenOutputStream writer, int formatOption) throws ParseException {
		switch (formatOption) {
			
			case 1: { // .w2d
				writer.writeByte(0x62);
				writer.writeByteOrExtended(curves.length);
				writer.writeDeltaPointChecked(start);
				for (int i = 0; i < curves.length; i++) {
					for (int j = 0; j < 3; j++) {
						writer.writeDeltaPointChecked(curves[i][j]);					}
				}
				break;
			}
			
			case 0 : { // .dwf
				writer.writeOperatorStart("Bezier");
				writer.writeInteger(curves.length);
				writer.writeSpacedPoint(start);
				for (int i = 0; i < curves.length; i++) {
					for (int j = 0; j < 3; j++) {
						writer.writeSpacedPoint(curves[i][j]);					}
				}
				writer.writeByte(0x29);
				break;
			}
		}
	}
	
	public void prepare(RenderContext ctx) {
		if (curves != null) {
			bounds = new DWFRectangle(start, start);
			for (int i = 0; i < curves.length; i++)
				for (int j = 0; j < 3; j++)
					bounds.includePoint(curves[i][j]);
		}
	}
	
	public void render(RenderContext ctx) {
		
		if (!ctx.visible) return;
		// If prepare has not run, bounds is null and the viewport test is skipped instead of
		// failing.
		if (bounds != null && !ctx.viewport.overlaps(bounds)) return;
		
		if (start == null || curves == null || curves.length <= 0) return;
		
		// The arrays hold 3n+1 entries, so two segments give 7. Segment i, point j lands at 1 + 3i
		// + j, so segment 1, point 0 goes to index 4.
		final int[] x = new int[3 * curves.length + 1];
		final int[] y = new int[3 * curves.length + 1];
		
		x[0] = start.x;
		y[0] = start.y;
		
		int i, j;
		for (i = 0; i < curves.length; i++)
			for (j = 0; j < 3; j++) {
				x[1 + 3 * i + j] = curves[i][j].x;		
				y[1 + 3 * i + j] = curves[i][j].y;			
			}

		ctx.graphics.drawBezier(x, y, 20);
	}
	
	public String toString() {	
		String out = "Draw Poly Bezier Curve OpCode : [StartPoint = " + start + "Bezier cruves : "; 
		for (int i = 0; i < curves.length; i++) {
			out = out + " {";
			for (int j = 0; j < 3; j++)
				out = out + " " + curves[i][j];
			out = out + " }";
		}
		out = out + " ]";
		
		return out;	
	}
	
	public static String[] getTokens() {
		return new String[]{"Bezier"};
	}
	
	public static int[] getOpCodes() {
		return new int[]{0x62};
	}
}
