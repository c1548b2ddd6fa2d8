package bellano.drawing;

/*****************************************************************************
*  SetLayerOpCode class                                                      *
*****************************************************************************/

public class SetLayerOpCode extends OpCode {
	/**
	 * A null layerName means the layer has no name. write() treats it differently from an empty
	 * name.
	 */
	private int layerNumber = 1;
	private String layerName;

	public SetLayerOpCode() {
	}

	/** Constructor. Initialises the current layer number and name */

	public SetLayerOpCode(int layerNumber, String layerName) {
		setLayerNumber(layerNumber);
		setLayerName(layerName);
	}

	/** Get the number of the current active layer */

	public final int getLayerNumber() {
		return layerNumber;
	}

	/** Initialize the current active layer. */

	public final void setLayerNumber(int layerNumber) {
		this.layerNumber = layerNumber;
	}

	/** Get the name of the current active layer */

	public final String getLayerName() {
		// Callers never get null; a missing name reads as "".
		return layerName == null ? "" : layerName;
	}

	/** Set the name of the current active layer */

	public final void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	/** Method for reading this opcode from an input stream */

	public void read(DwfTokenReader in) throws ParseException {
		int opCode = in.readByte();
		// The name is cleared first, so the binary form and a nameless text form leave it null.
		layerName = null;

		switch (opCode) {
		case '(':
			/* Text format layer operator -- i.e. '(Layer 17 The_Walls)' */

			// read and discard the token

			in.expectToken("Layer");
			// read the unsigned decimal number

			layerNumber = in.readIntAscii();

			// A ')' right after the number ends the operator with no name. Otherwise at least one
			// whitespace character must come before the name.
			int spaceCount = in.skipWhitespace();
			int peek = in.readByte();

			if (peek == ')')
				return;

			if (spaceCount == 0)
				throw new ParseException("SetLayerOpCode : expected white space(s)");

			// The peeked byte is pushed back so readString sees the name's first character.
			in.unreadByte(peek);
			// read the name string and an operator close.

			layerName = in.readString();
			peek = in.readByte();

			if (peek != ')')
				throw new ParseException("SetLayerOpCode : expected ')'");

			break;

		// The binary form carries only the layer number, as an extended byte.
		case (int) '¬':

			/*
			* Binary format layer number extended; layer name is not set
			*/

			// read the unsigned extended byte

			layerNumber = in.readExtendedByte();
			break;

		default:
			throw new ParseException("SetLayerOpCode : unexpected token '" + (char)opCode + "'");
		}
	}

	/** Method for writing this opcode to an output stream */

	public void write(TokenOutputStream out, int mode) throws ParseException {
		switch (mode) {
		case 0:
			out.writeOperatorStart("Layer");
			out.writeInteger(layerNumber);
			// An empty but non-null name is still written, as ''.
			if (layerName != null) {
				out.writeByte(' ');
				out.writeText(layerName);
			}
			out.writeByte(')');
			break;

		// The binary form cannot carry a name, so a named layer falls back to the text form even
		// in mode 1.
		case 1 :
			if (layerName != null)
				write(out, 0);
			else {
				out.writeByte('¬'); // shorthand variant			
				out.writeByteOrExtended(layerNumber);
			}
			break;
		}
	}

	/** toString() method */

	public String toString() {
		return "SetLayerOpCode : [Layer number = " + layerNumber +
			(layerName != null && layerName.length() > 0 ? " name " + layerName : "") + " ]";
	}

	/** Returns the tokens handled by this opcode */

	public static String[] getTokens() {
		return new String[] { "Layer" };
	}

	/** Returns the binary opcodes handled by this opcode */

	public static int[] getOpCodes() {
		return new int[] { (int) '¬' };
	}
}
