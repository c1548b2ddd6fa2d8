/*
 * Reads and writes a comment opcode of the form "(Comment text)" or "(Comments text)". It keeps
 * the text and records which of the two keywords was used, so that write puts the same keyword
 * back.
 */
package bellano.drawing;

public class CommentOpCode extends OpCode {

	public CommentOpCode() {
		comment = "";
	}

	public CommentOpCode(String comment) {
		this.comment = "";
		setComment(comment);
	}

	public final String getComment() {
		return comment;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Parsing expects, in this order, an opening parenthesis, the keyword, at least one whitespace
	 * character, a string and the closing parenthesis. A failure at any step throws
	 * ParseException.
	 */
	public void read(DwfTokenReader reader) throws ParseException {
		int tok = reader.readByte();
		if (tok != 40) {
			throw new ParseException("CommentOpCode : expected '('");
		}
		String t = reader.readTextToken();
		if (t.equals("Comment"))
			external = false;
		else if
		(t.equals("Comments"))
			external = true;
		else
			throw new ParseException("CommentOpCode : expected 'Comment or Comments'");
		if (reader.skipWhitespace() == 0) {
			throw new ParseException("CommentOpCode : expected white space(s)");
		}
		comment = reader.readString();
		reader.expectCloseParen();
	}

	public void write(TokenOutputStream out, int alternative) throws ParseException {
		out.writeByte(40);
		// The keyword follows the external flag that read set, and the alternative argument is not
		// used.
		out.writeToken(external ? "Comments" : "Comment");
		out.writeByte(32);
		out.writeString(comment);
		out.writeByte(41);
	}

	public String toString() {
		return (new StringBuffer("Comment OpCode : [External = ")).append(external).append(" Comment = ").append(comment).append(" ]").toString();
	}

	public static String[] getTokens() {
		return (new String[] { "Comment", "Comments" });
	}

	private String comment;
	private boolean external;
}
