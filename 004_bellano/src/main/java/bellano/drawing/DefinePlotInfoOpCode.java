/*
 * Reads and writes the PlotInfo operator, which holds a show or hide flag for the paper, an
 * integer rotation, a unit of mm or in, six floats and a 3 by 3 float matrix. read checks each
 * separator in turn and throws ParseException at the first mismatch; any fields already assigned
 * keep their new values. write emits the same fields in the same order and places the matrix rows
 * on their own indented lines. The static tables map the text tokens to stored values and back.
 */
package bellano.drawing;

public class DefinePlotInfoOpCode extends OpCode {
	
	/**
	 * Index 0 means hidden and index 1 shown. write indexes this table with the boolean, so the
	 * order must stay as it is.
	 */
	private static final String[] showStates = new String[]{"hide", "show"};
	/**
	 * units and unitValues are parallel arrays, pairing mm with 0 and in with 1. isUnit, unitCode
	 * and unitName all walk them by the same index.
	 */
	private static final String[] units = new String[]{"mm", "in"};
	private static final int[] unitValues = new int[]{0, 1};
	
	private boolean showPaper;
	private int rotation;
	private int unit = 0x00;
	private float width;
	private float height;
	private float leftDistance;
	private float bottomDistance;
	private float rightDistance;
	private float topDistance;
	/**
	 * Stored row first, as transformMatrix[row][column], which matches the order in which read
	 * fills the rows and write emits them.
	 */
	private float[][] transformMatrix = new float[3][3];
			
	public DefinePlotInfoOpCode() {}
	
	public void read(DwfTokenReader reader) throws ParseException {

		if (reader.readByte() != 0x28)
			throw new ParseException("DefinePlotInfoOpCode : expected '('");

		reader.expectToken("PlotInfo");
		// The first word after the keyword must be hide or show. Any other word falls through to
		// the exception at the end of the method.
		String token = reader.readAsciiString();

		if (DefinePlotInfoOpCode.isShowToken(token)) {

			showPaper = DefinePlotInfoOpCode.isShown(token);
	
			if (reader.skipWhitespace() == 0)
				throw new ParseException("DefinePlotInfoOpCode : expected white space(s)");
	
			rotation = reader.readIntAscii();
	
			if (reader.skipWhitespace() == 0)
				throw new ParseException("Define Plot Info OpCode : expected white space(s)");
	
			token = reader.readAsciiString();
	
			if (isUnit(token)) {
	
				unit = unitCode(token);
	
				if (reader.skipWhitespace() == 0)
					throw new ParseException("DefinePlotInfoOpCode : expected white space(s)");
				width = reader.readFloatAscii();
	
				if (reader.skipWhitespace() == 0)
					throw new ParseException("DefinePlotInfoOpCode : expected white space(s)");
				height = reader.readFloatAscii();
	
				if (reader.skipWhitespace() == 0)
					throw new ParseException("DefinePlotInfoOpCode : expected white space(s)");
				leftDistance = reader.readFloatAscii();
	
				if (reader.skipWhitespace() == 0)
					throw new ParseException("DefinePlotInfoOpCode : expected white space(s)");
				bottomDistance = reader.readFloatAscii();
	
				if (reader.skipWhitespace() == 0)
					throw new ParseException("DefinePlotInfoOpCode : expected white space(s)");
				rightDistance = reader.readFloatAscii();
	
				if (reader.skipWhitespace() == 0)
					throw new ParseException("DefinePlotInfoOpCode : expected white space(s)");
				topDistance = reader.readFloatAscii();
	
				if (reader.skipWhitespace() == 0)
					throw new ParseException("DefinePlotInfoOpCode : expected white space(s)");
	
				// The matrix is one parenthesised group holding three parenthesised rows, for
				// example ((1 0 0) (0 1 0) (0 0 1)).
				if (reader.readByte() != 0x28)
					throw new ParseException("DefinePlotInfoOpCodee : expected '('");
	
				for (int j = 0; j < 3; j++) {
	
					if (reader.readByte() != 0x28)
						throw new ParseException("DefinePlotInfoOpCode : expected '('");
					for (int i = 0; i < 3; i++) {
	
						// Whitespace is optional before a value and after a row. Between two
						// values in a row at least one whitespace is required, which the i != 2
						// test enforces.
						reader.skipWhitespace();
						transformMatrix[j][i] = reader.readFloatAscii();
	
						if (i != 2 && reader.skipWhitespace() == 0)
							throw new ParseException("DefinePlotInfoOpCode : expected white space(s)");
					}
	
					if (reader.readByte() != 0x29)
						throw new ParseException("DefinePlotInfoOpCode : expected ')'");
	
					reader.skipWhitespace();
				}
	
				if (reader.readByte() != 0x29)
					throw new ParseException("DefinePlotInfoOpCode : expected ')'");
	
				// The close byte just read ends the matrix group; this call then consumes the
				// operator's own close.
				reader.expectCloseParen();
				return;
			}
	
			else
				throw new ParseException("DefinePlotInfoOpCode : expected valid unit token");
		}
	
		else
			throw new ParseException("DefinePlotInfoOpCode : expected valid show paper token");
	}
	
	public void write(TokenOutputStream writer, int formatOption) throws ParseException {
				
		writer.writeOperatorStart("PlotInfo");
		writer.writeRaw(DefinePlotInfoOpCode.showStates[showPaper ? 1 : 0]);
		writer.writeByte(0x20);
		writer.writeInteger(rotation);
		writer.writeByte(0x20);
		// A unit value not found in unitValues is written as an empty string, because unitName
		// returns "" when no entry matches.
		writer.writeRaw(DefinePlotInfoOpCode.unitName(unit));
		writer.writeByte(0x20);
		writer.writeFloat(width);
		writer.writeByte(0x20);
		writer.writeFloat(height);
		writer.writeByte(0x20);
		writer.writeFloat(leftDistance);
		writer.writeByte(0x20);
		writer.writeFloat(bottomDistance);
		writer.writeByte(0x20);
		writer.writeFloat(rightDistance);
		writer.writeByte(0x20);
		writer.writeFloat(topDistance);
		// A newline and tab go before the matrix and before each later row, so every row sits on
		// its own line. read accepts this because it skips whitespace at those points.
		writer.writeNewline();
		writer.writeTab();
		writer.writeByte(0x28);
		
		for (int j = 0; j < 3; j++) {

			if (j != 0) {
				writer.writeNewline();
				writer.writeTab();
			}
			
			writer.writeByte(0x28);
				
			writer.writeFloat(transformMatrix[j][0]);
			writer.writeByte(0x20);
			writer.writeFloat(transformMatrix[j][1]);
			writer.writeByte(0x20);
			writer.writeFloat(transformMatrix[j][2]);
			writer.writeByte(0x29);
		}
		
		// Two close bytes are written: the first ends the matrix group and the second ends the
		// operator.
		writer.writeByte(0x29);
		writer.writeByte(0x29);
	}
	
	public String toString() {
		
		String out = "DefinePlotInfoOpCode : [ShowPaper = " + showPaper + " Rotation = "
						+ rotation + " Unit = " + DefinePlotInfoOpCode.unitName(unit)
						+ " Width Dimension = " + width + " Height Dimension = " + height
						+ " LeftDistance = " + leftDistance + " BottomDistance = " + bottomDistance
						+ " RightDistance = " + rightDistance + "TopDistance = " + topDistance + " TransformMatrix = ";
		
		out = out + " { ";
		
		for (int i = 0; i < 3; i++) {
			out = out + " {";
			for (int j = 0; j < 3; j++)
				out = out + " " + transformMatrix[i][j];
			out = out + " } ";
		}
		
		out = out + " }]";
		
		return out;
	}

	private static final boolean isUnit(String s) {
		
		for (int i = 0; i < DefinePlotInfoOpCode.units.length; i++)
			if (s.equals(DefinePlotInfoOpCode.units[i]))
				return true;
		
		return false;
	}

	private static final int unitCode(String s) {
		
		for (int i = 0; i < DefinePlotInfoOpCode.units.length; i++)
			if (s.equals(DefinePlotInfoOpCode.units[i]))
				return DefinePlotInfoOpCode.unitValues[i];
		
		// read never reaches this, because it checks isUnit first. An unknown token gives -1.
		return -1;
	}

	private static final String unitName(int value) {
		
		for (int i = 0; i < DefinePlotInfoOpCode.unitValues.length; i++)
			if (DefinePlotInfoOpCode.unitValues[i] == value)
				return DefinePlotInfoOpCode.units[i];
		
		return "";
	}

	private static final boolean isShowToken(String s) {
		
		// True when s equals either entry of showStates.
		return !(!s.equals(DefinePlotInfoOpCode.showStates[0]) && !s.equals(DefinePlotInfoOpCode.showStates[1]));
	}

	private static final boolean isShown(String s) {
		return s.equals(DefinePlotInfoOpCode.showStates[1]);
	}
	
	public static String[] getTokens() {
		return new String[]{"PlotInfo"};
	}
}
