package bellano.drawing;

import java.util.Vector;

/****************************************************************************
*  SetURLLinkOpCode class                                                   *
****************************************************************************/

public class SetURLLinkOpCode extends OpCode {
	/**
	 * The operator takes one of three forms: a list of URL operators in urls, a bare link id, or
	 * nothing. In the last case urls is null and linkId is -1.
	 */
	private DWFURL urls[];
	private int linkId = -1;

	/** Returns true if this SetURLLink has no Link Id */

	public final boolean hasNoLinkId() {
		return linkId == -1;
	}


	/** Returns the array containing this SetURLLink's URLs */

	public final DWFURL[] getUrls() {
		// Returns the internal array itself; it may be null.
		return urls;
	}

	/** Returns the Link Id for this object */

	public final int getLinkId() {
		return linkId;
	}

	/** Method for reading this opcode from an input stream */

	public void read(DwfTokenReader in) throws ParseException {
		int op = in.readByte();

		switch (op) {
		case (int) '(':
			/* Text format URL operator -- i.e. '(URL (URL...)' */

			if (!in.readTextToken().equals("URL"))
				throw new ParseException("SetURLLinkOpCode : expected 'URL'");

			in.skipWhitespace();
			op = in.readByte();

			// A '(' starts the URL list. It is pushed back so each DWFURL.readOp sees its own
			// opening paren.
			if (op == (int) '(') {
				linkId = -1;
				in.unreadByte(op);

				final int 	initialSize = 2;
				Vector new_urls = new Vector(initialSize);

				/* read all the DWFURL operators */

				while ((op = in.readByte()) != ')') {
					in.unreadByte(op);
					DWFURL url = new DWFURL();
					url.readOp(in);
					new_urls.addElement(url);
					in.skipWhitespace();
				}
				/* Copy the vector of DWFURL ops into the array now */

				urls = new DWFURL[new_urls.size()];
				new_urls.copyInto(urls);
			} else if (op == ')') {
				// "(URL )" clears both the list and the link id.
				urls = null; linkId = -1;
			} else { 
				// Any other byte starts a decimal link id.
				urls = null; in.unreadByte(op);
				linkId = in.readIntAscii();
				in.expectCloseParen();
			}
			break;

		default:
			throw new ParseException("SetURLLinkOpCode : unexpected token '" + (char)op + "'");
		}
	}

	public static String[] getTokens() {
		return new String[] { "URL" };
	}

	/** Method for writing this opcode to an output stream */

	public void write(TokenOutputStream out, int mode) throws ParseException {
		// A URL list, even an empty one, takes precedence over linkId. With neither, "(URL )" is
		// written.
		out.writeByte('(');
		out.writeToken("URL");
		if (urls != null) {
			for (int i = 0; i < urls.length; i++) {
				out.writeSpace();
				urls[i].writeOp(out, mode);
			}
		} else if (linkId != -1) {
			out.writeSpace();
			out.writeInteger(linkId);
		} else out.writeSpace();
		out.writeByte(')');
	}

	/** toString method */

	public String toString() {
		StringBuffer buf = new StringBuffer("SetURLLinkOpCode : [URLs =");

		if (urls != null) {
			for (int i = 0; i < urls.length; i++) {
				buf.append(" "); buf.append(urls[i].toString());
			}
		} else 
			buf.append(" null");

		buf.append(" id = "); buf.append(linkId);
		buf.append(" ]");

		return buf.toString();
	}
}
