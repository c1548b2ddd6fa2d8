package bellano.drawing;

/***************************************************************************
*  DefineDrawingModificationTimeOpCode class                               *
***************************************************************************/

public class DefineDrawingModificationTimeOpCode extends OpCode {

	private int modificationTime;
	private String description = ""; 
	public String guid = "";
	
	public DefineDrawingModificationTimeOpCode() {
	}

	public DefineDrawingModificationTimeOpCode(int modificationTime,
		String description, String guid) 
	{
		setModificationTime(modificationTime);
		setDescription(description);
		setGuid(guid);
	}

	/** Initialize the modification time */

	public final void setModificationTime(int modificationTime) {
		this.modificationTime = modificationTime;
	}

	/** Initialize the description */
	
	public final void setDescription(String description) {
		this.description = description;
	}
	
	/** Initialize the GUID */

	public final void setGuid(String guid) {
		this.guid = guid;
	}

	/** Method for reading this opcode from an input stream */
	
	public void read(DwfTokenReader in) throws ParseException {
		// The expected text is "(Modified <time> <description> [<guid>])". The binary mode is
		// never read or written.
		int op = in.readByte();
		if (op != '(')
			throw new ParseException("DefineDrawingModificationTimeOpCode : expected '('");

		String token = in.readTextToken();
		if (!token.equals("Modified"))
			throw new ParseException("DefineDrawingModificationTimeOpCode : expected 'Modified'");

		// At least one whitespace character must separate the token from the time, and the time
		// from the description.
		int count = in.skipWhitespace();
		if (count == 0)
			throw new ParseException("DefineDrawingModificationTimeOpCode : expected white space(s)");

		// read the integer modification time
		modificationTime = in.readIntAscii();

		// read the description string
		count = in.skipWhitespace();
		if (count == 0)
			throw new ParseException("DefineDrawingModificationTimeOpCode : expected white space(s)");
		description = in.readString();

		// read the GUID string (optional)
		count = in.skipWhitespace();
		// The GUID is optional. A ')' right after the description ends the operator and leaves
		// guid unchanged.
		op = in.readByte();
		if (op == ')')
			return;
		// Whitespace is required only when a GUID follows.
		if (count == 0)
			throw new ParseException("DefineDrawingModificationTimeOpCode : expected white space(s)");
		// The peeked byte is pushed back so readString sees the GUID's first character.
		in.unreadByte(op);
		guid = in.readString();
		
		// read the closing parenthesis
		in.expectCloseParen();
	}

	/** Method for writing this opcode to an output stream */
	
	public void write(TokenOutputStream out, int mode) throws ParseException {
		// The mode is ignored; this always writes the ASCII form.
		out.writeOperatorStart("Modified");
		out.writeInteger(modificationTime);
		out.writeByte(' ');
		out.writeText(description);		
		// An empty GUID is omitted, so it reads back as absent.
		if (guid.length() > 0) {
			out.writeByte(' ');
			out.writeText(guid);		
		}
		out.writeByte(')');
	}

	/** toString() method... */

	public String toString() {
		return "DefineDrawingModificationTimeOpCode : [Modified " +
			"= [Time = " + modificationTime + " Desc = " + description + " GUID = " + guid + " ]";
	}

	/** Returns the tokens handled by this opcode */ 

	public static String[] getTokens() {
		return new String[] { "Modified" };
	}
}
