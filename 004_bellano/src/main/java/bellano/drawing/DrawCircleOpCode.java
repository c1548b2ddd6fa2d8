/*
 * Holds a circle or circular arc given by a center, a radius and two angles, read from any of five
 * encodings and written back in ASCII or binary form. Angles of -1 in both fields mean a full
 * circle; any other pair is an arc measured in units where 65536 is one full turn. prepare must
 * run before render, because render returns early while bounds is null. render scales the model
 * coordinates, flips the y axis around ctx.originY, and fills or outlines an oval or arc according
 * to ctx.filled.
 */
package bellano.drawing;

import java.awt.Point;

public class DrawCircleOpCode extends BoundedOpCode {
	
	private Point center = new Point(0, 0);
	private long radius;
	/**
	 * -1 in both angles marks a full circle. read resets them to -1 for the encodings that carry
	 * no angles.
	 */
	private int startAngle = -1;
	private int endAngle = -1;
	
	public DrawCircleOpCode() {}

	public DrawCircleOpCode(Point center, long radius, int startAngle, int endAngle) {
		this.center = center;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	public void read(DwfTokenReader reader) throws ParseException {
		int token = reader.readByte();
		switch (token) {
			case 0x52:
				center = reader.readPointAscii();
				if (reader.skipWhitespace() == 0)
					throw new ParseException("DrawCircleOpCode : expected white space(s)");
				radius = reader.readIntAscii();
				startAngle = -1;
				endAngle = -1;
				return;
				
			case 0x28:
				if (!reader.readTextToken().equals("Circle"))
					throw new ParseException("DrawCircleOpCode : expected 'Circle'");
				center = reader.readPointAscii();
				if (reader.skipWhitespace() == 0)
					throw new ParseException("DrawCircleOpCode : expected white space(s)");
				radius = reader.readIntAscii();
				if (reader.skipWhitespace() == 0)
					throw new ParseException("DrawCircleOpCode : expected white space(s)");
				startAngle = reader.readIntAscii();
				if (reader.readByte() != 0x2C)
					throw new ParseException("DrawCircleOpCode : expected ','");
				endAngle = reader.readIntAscii();	
				reader.expectCloseParen();
				return;
				
			case 0x12:
				center = reader.readRelativePoint();
				radius = reader.readUnsignedShort();
				startAngle = -1;
				endAngle = -1;
				return;
				
			// This encoding carries no angles but stores 0 and 0xFFFF, so write later takes the
			// arc branch and emits 0x92. render still draws it as a full oval, as traced below.
			case 0x72:
				center = reader.readDeltaPoint();
				radius = reader.readUnsignedInt();
				startAngle = 0;
				endAngle = 0xFFFF;
				return;
						
			case 0x92:
				center = reader.readDeltaPoint();
				radius = reader.readUnsignedInt();
				startAngle = reader.readUnsignedShort();
				endAngle = reader.readUnsignedShort();
				return;
		}
		
		throw new ParseException("DrawCircleOpCode : unexpected token '" + (char) token + "'");
	}
	
	public void write(TokenOutputStream writer, int formatOption) throws ParseException {
		switch (formatOption) {
			// A formatOption other than 0 or 1 writes nothing.
			case 0: { // .dwf
				if (startAngle == -1 && endAngle == -1) { // 0x52
					writer.writeTab();
					writer.writeByte(0x52);
					writer.writeSpacedPoint(center);
					writer.writeSpace();
					writer.writeInteger((int) radius);
				}
				
				else { // 0x28
					writer.writeByte(0x28);
					writer.writeToken("Circle");
					writer.writeSpacedPoint(center);
					writer.writeSpace();
					writer.writeInteger((int) radius);
					writer.writeSpace();
					writer.writeInteger(startAngle);
					writer.writeByte(0x2C);
					writer.writeInteger(endAngle);
					writer.writeByte(0x29);
				}
				break;
			}
			
			case 1: { // .w2d
				
				if (startAngle == -1 && endAngle == -1) {
					final Point origin = writer.getPosition();
					
					// The short 0x12 form is chosen only when the center's offset from the
					// writer's current position fits in a short on both axes and the radius fits
					// in 16 unsigned bits. For example, a radius of 70000 forces 0x72.
					if (TokenOutputStream.fitsInShort(origin.x - center.x)
					 && TokenOutputStream.fitsInShort(origin.y - center.y)
					 && (int) radius >= 0 && (int) radius <= 65535) { // 0x12
	
						writer.writeByte(0x12);
						writer.writeDeltaPoint(center);
						writer.writeShortUnchecked((int) radius);
					}
					
					else { // 0x72
						writer.writeByte(0x72);
						writer.writeDeltaPointChecked(center);
						writer.writeUnsignedInt(radius);
					}
				}
				
				else { // 0x92
					writer.writeByte(0x92);
					writer.writeDeltaPointChecked(center);
					writer.writeUnsignedInt(radius);					
					writer.writeShortUnchecked(startAngle);
					writer.writeShortUnchecked(endAngle);
				}
				break;
			}
		}
	}
	
	public void prepare(RenderContext ctx) {
		// A square of side 2 × radius around the center. Center (100,50) with radius 10 gives
		// (90,40)-(110,60).
		bounds = new DWFRectangle(
			center.x - (int) radius,
			center.y - (int) radius,
			center.x + (int) radius,
			center.y + (int) radius
			);
	}

	public void render(RenderContext ctx) {
		
		// Nothing is drawn while hidden, before prepare has set bounds, or when outside the
		// viewport.
		if (!ctx.visible || bounds == null || !ctx.viewport.overlaps(bounds)) return;
		
		int X = (int) (ctx.scale * (center.x - radius));
		// The top edge in model space is center.y + radius. Subtracting it from originY turns y-up
		// model coordinates into y-down screen coordinates.
		int Y = (int) (ctx.scale * (center.y + radius));
		int R = (int) (ctx.scale * 2.0 * radius);
		
		int start = 0;
		int sweep = 360;
		
		if (startAngle != -1) {
			// Converts angle units to degrees: 16384 gives 90 and 49152 gives 270. A start of
			// 16384 and an end of 49152 therefore give start 90 and sweep 180.
			start = (int) Math.round(startAngle * 360.0 / 65536);
			sweep = (int) Math.round(endAngle * 360.0 / 65536) - start;
			// When the end lies before the start, the negative difference wraps by one turn: start
			// 270 and end 90 give -180, which becomes 180. For 0 and 0xFFFF, 65535 × 360 / 65536
			// rounds to 360, so the sweep is 360 and the full-oval branch is taken.
			if (startAngle < endAngle) // from 0 degree to +
				;
			else if (sweep < 0) // from - to +
				sweep += 360;
		}
		
		if (sweep == 360) {
			if (ctx.filled)
				ctx.graphics.fillOval(ctx.originX + X, ctx.originY - Y, R, R);
			else
				ctx.graphics.drawOval(ctx.originX + X, ctx.originY - Y, R, R);
		}
		else {
			if (ctx.filled)
				ctx.graphics.fillArc(ctx.originX + X, ctx.originY - Y, R, R, start, sweep);
			else
				ctx.graphics.drawArc(ctx.originX + X, ctx.originY - Y, R, R, start, sweep);
		}
	}
	
	public String toString() {
		if (startAngle == -1 && endAngle == -1)
			return "DrawCircleOpCode : [Center = " + center + " Radius = " + radius + " ]";
		else
			return "DrawCircleOpCode : [Center = " + center + " Radius = " + radius
					+ " Start = " + startAngle + " End = " + endAngle + " ]";
	}
	
	public static String[] getTokens() {
		return new String[]{"Circle"};
	}
	
	public static int[] getOpCodes() {
		return new int[]{0x52, 0x72, 0x12, 0x92};
	}
}
