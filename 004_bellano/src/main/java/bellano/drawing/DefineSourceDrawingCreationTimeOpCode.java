/*
 * Reads and writes a text operator of the form (SourceCreated time description [guid]): read
 * parses an ASCII integer, a string and an optional trailing string into the three fields, and
 * write emits them in the same order, leaving out the GUID when it is empty.
 */
package bellano.drawing;

/**
 * The Define Source Drawing Creation Time opcode.
 *
 */
public class DefineSourceDrawingCreationTimeOpCode
	extends OpCode
{
	private int creationTime;
	private String description = "";
	/** The source drawing GUID. */
	public String guid = "";

	public void read(DwfTokenReader reader)
		throws ParseException
	{
		int token, whiteSpace;

		token = reader.readByte();
		if (token != '(')
		{
			throw new ParseException("DefineSourceDrawingCreationTimeOpCode "
								   + ": expected '('");
		}

		reader.expectToken("SourceCreated");

		creationTime = reader.readIntAscii();

		if (reader.skipWhitespace() == 0)
		{
			throw new ParseException("DefineSourceDrawingCreationTimeOpCode "
								   + ": expected white space(s)");
		}
		description = reader.readString();

		// After the description, any byte other than ')' means a GUID follows, which must be set
		// off by white space; the byte is pushed back so readString sees the whole string. If ')'
		// comes first, guid keeps whatever value it already had.
		whiteSpace = reader.skipWhitespace();
		token = reader.readByte();
		if (token != ')')
		{
			if (whiteSpace == 0)
			{
				throw new ParseException("DefineSourceDrawingCreationTimeOpCode "
									   + ": expected white space(s)");
			}

			reader.unreadByte(token);
			guid = reader.readString();

			/* skip whitespace and look for closing paren */
			reader.expectCloseParen();
		}
	}

	public void write(TokenOutputStream out, int compression)
		throws ParseException
	{
		out.writeOperatorStart("SourceCreated");

		out.writeInteger(creationTime);
		out.writeByte((int) ' ');
		out.writeText(description);

		/* add the GUID if one exists. */
		if (guid.length() > 0)
		{
			out.writeByte((int) ' ');
			out.writeText(guid);
		}

		out.writeByte((int) ')');
	}

	public String toString()
	{
		String buffer = "DefineSourceDrawingCreationTimeOpCode : ";
		buffer += "[Created = ";
		buffer += "[Time = ";
		buffer += this.creationTime;
		buffer += " Desc = ";
		buffer += description;
		buffer += " GUID = ";
		buffer += this.guid;
		buffer += " ]";
		return buffer;
	}

	/** {@exclude} */
	public static String[] getTokens()
	{
		String[] tokens = { 
				"SourceCreated" 
			};
		return tokens;
	}
}
