/*
 * Holds line segments as parallel x and y arrays, where entries 2i and 2i+1 are the two ends of
 * segment i. read fills the arrays from one of four opcodes, and write emits them as ASCII or
 * binary segments. prepare computes the bounds that render needs before it draws anything. append
 * joins another opcode's segments onto this one.
 */
package bellano.drawing;

import java.awt.Point;

public class DrawLineOpCode extends BoundedOpCode {

	public DrawLineOpCode() {
	}

	public DrawLineOpCode(Point points[]) {
		setPoints(points);
	}

	public final int getPointCount() {
		return xs != null ? xs.length : 0;
	}

	public final Point[] getPoints() {
		if (xs == null)
			return null;
		Point pt[] = new Point[xs.length];
		for (int i = 0; i < pt.length; i++)
			pt[i] = new Point(xs[i], ys[i]);

		return pt;
	}

	/**
	 * Arrays with fewer than two points are ignored, which leaves any existing coordinates in
	 * place. Otherwise the x and y values are copied into new int arrays.
	 */
	public final void setPoints(Point points[]) {
		if (points == null || points.length <= 1)
			return;
		xs = new int[points.length];
		ys = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			xs[i] = points[i].x;
			ys[i] = points[i].y;
		}

	}

	/**
	 * Opcodes 12, 'l' and 'L' each read one segment of two points, in relative, delta and ASCII
	 * form. Opcode 140 reads a count byte n and then 2n points, so n = 3 gives six points and
	 * three segments.
	 */
	public void read(DwfTokenReader reader) throws ParseException {
		int i;
		int op = reader.readByte();
		switch (op) {
			default :
				throw new ParseException((new StringBuffer("DrawLineOpCode : unexpected token '")).append((char) op).append("'").toString());
			case 12 : // '\f'
				xs = new int[2];
				ys = new int[2];
				reader.readPointListRelative(2, xs, ys);
				break;
			case 140 : // '\214'
				i = reader.readByte();
				// A count of zero or less leaves the coordinates as they were.
				if (i <= 0)
					break;
				xs = new int[2 * i];
				ys = new int[2 * i];
				reader.readPointListRelative(2 * i, xs, ys);
				break;
			case 108 : // 'l'
				xs = new int[2];
				ys = new int[2];
				reader.readPointListDelta(2, xs, ys);
				break;
			case 76 : // 'L'
				xs = new int[2];
				ys = new int[2];
				reader.readPointListAscii(2, xs, ys);
				break;
		}
	}

	public void write(TokenOutputStream out, int alternative) throws ParseException {
		if (xs == null)
			return;
		// Alternative 0 writes one ASCII 'L' line per segment, with newlines between them.
		// Alternative 1 writes each segment in binary through writeSegment. Any other value writes
		// nothing.
		switch (alternative) {
			default :
				break;
			case 1 : // '\001'
				if (xs.length == 2)
					writeSegment(out, 0, xs, ys);
				else
					for (int i = 0; i < xs.length / 2; i++)
						writeSegment(out, 2 * i, xs, ys);

				break;
			case 0 : // '\0'
				for (int i = 0; i < xs.length / 2; i++) {
					if (i != 0)
						out.writeNewline();
					out.writeTab();
					out.writeByte(76);
					out.writeByte(32);
					out.writeInteger(xs[2 * i]);
					out.writeByte(44);
					out.writeInteger(ys[2 * i]);
					out.writeByte(32);
					out.writeInteger(xs[2 * i + 1]);
					out.writeByte(44);
					out.writeInteger(ys[2 * i + 1]);
				}

				break;
		}
	}

	/**
	 * Bounds exist only after prepare, and render draws nothing until they do.
	 */
	public void prepare(RenderContext rc) {
		if (xs != null)
			bounds = computeBounds(xs.length, xs, ys);
	}

	public void render(RenderContext c) {
		if (xs != null && c.visible && bounds != null && c.viewport.overlaps(bounds)) {
			// dim is the segment count. y is subtracted from originY, so a larger drawing y lands
			// higher on screen, where AWT y grows downward.
			int dim = xs.length >> 1;
			for (int i = 0; i < dim; i++)
				c.graphics.drawLine(c.originX + (int) (c.scale * xs[i * 2]), c.originY - (int) (c.scale * ys[i * 2]), c.originX + (int) (c.scale * xs[i * 2 + 1]), c.originY - (int) (c.scale * ys[i * 2 + 1]));

		}
	}

	public void append(DrawLineOpCode dlop) throws IllegalArgumentException {
		if (dlop == null)
			throw new IllegalArgumentException("drawLineOpCode == null");
		if (dlop.xs == null)
			return;
		// When this opcode is empty, it shares the other opcode's arrays and bounds instead of
		// copying them.
		if (xs == null) {
			xs = dlop.xs;
			ys = dlop.ys;
			bounds = dlop.bounds;
		} else {
			int x[] = new int[xs.length + dlop.xs.length];
			int y[] = new int[ys.length + dlop.ys.length];
			System.arraycopy(xs, 0, x, 0, xs.length);
			System.arraycopy(dlop.xs, 0, x, xs.length, dlop.xs.length);
			System.arraycopy(ys, 0, y, 0, ys.length);
			System.arraycopy(dlop.ys, 0, y, ys.length, dlop.ys.length);
			xs = x;
			ys = y;
			// Bounds are recomputed from the merged arrays only when either side already had
			// bounds. prepare does not read its context, so null is passed.
			if (bounds != null || dlop.bounds != null)
				prepare(null);
		}
	}

	public String toString() {
		return "";
	}

	/**
	 * Writes the segment at indexes i and i+1 in one of two forms. It uses opcode 12 with a delta
	 * point list when pointsMatchDeltas holds, and 'l' with delta points otherwise.
	 */
	protected void writeSegment(TokenOutputStream out, int i, int xs[], int ys[]) throws ParseException {
		int x[] = {
			xs[i], xs[i + 1]
		};
		int y[] = {
			ys[i], ys[i + 1]
		};
		boolean b = out.pointsMatchDeltas(null, 2, x, y);
		Point p = out.getPosition();
		// In the opcode 12 form, if the start point's offset from the stream's current position
		// does not fit in a short, a SetCurrentPointOpCode is written first to move to the segment
		// start.
		if (b && (!TokenOutputStream.fitsInShort(p.x - x[0]) || !TokenOutputStream.fitsInShort(p.y - y[0]))) {
			(new SetCurrentPointOpCode(x[0], y[0])).write(out, 1);
		}
		out.writeByte(b ? 12 : 108);
		if (b)
			out.writeDeltaPointList(2, x, y);
		else
			out.writeDeltaPoints(2, x, y);
	}

	public static int[] getOpCodes() {
		return (new int[] {76, 108, 12, 140});
	}

	private int xs[];
	private int ys[];
}
