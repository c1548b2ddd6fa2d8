/*
 * Reads and writes an embedded-source operator in two forms. Embed names a MIME type, a
 * description, a file name and a URL. EmbedFile carries raw content between braces in place of the
 * URL. read marks the Embed form by leaving content null, and write uses that null test to choose
 * both the keyword and the trailing field.
 */
package bellano.drawing;

import java.util.Vector;

public class EmbedSourceFileOpCode extends OpCode {
	
	private String mimeType;
	private String description;
	private String url;
	private String fileName;
	private int[] content;

	public EmbedSourceFileOpCode() {}

	public void read(DwfTokenReader reader) throws ParseException {
		if (reader.readByte() != 0x28)
			throw new ParseException("EmbedSourceFileOpCode : expected '('");
		String token = reader.readTextToken();
		boolean isNew;
		// isNew is assigned inside the test, so it is true only for Embed. For EmbedFile the first
		// comparison is false and the second one decides.
		if ((isNew = token.equals("Embed")) || token.equals("EmbedFile")) {
			if (reader.skipWhitespace() == 0) 
				throw new ParseException("EmbedSourceFileOpCode : expected white space(s)");
			mimeType = reader.readString();
			if (reader.skipWhitespace() == 0)
				throw new ParseException("EmbedSourceFileOpCode : expected white space(s)");
			description = reader.readString();
			if (reader.skipWhitespace() == 0)
				throw new ParseException("EmbedSourceFileOpCode : expected white space(s)");
			fileName = reader.readString();
			if (reader.skipWhitespace() == 0)
				throw new ParseException("EmbedSourceFileOpCode : expected white space(s)");
			if (!isNew) {
				if (reader.readByte() != 0x7B)
					throw new ParseException("EmbedSourceFileOpCode : expected '{'");
				Vector<Object> v = new Vector<Object>(1000);
				int b;
				// Content runs up to the first 0x7D byte, so that byte cannot occur in the
				// payload. Each byte is kept as an int, in order.
				while ((b = reader.readByte()) != 0x7D)
					v.addElement(new Integer(b));
				content = new int[v.size()];
				for (int i = 0; i < content.length; i++)
					content[i] = ((Integer) v.elementAt(i)).intValue();
			}
			
			else
				url = reader.readString();
		}
		
		else
			throw new ParseException("EmbedSourceFileOpCode : unexpected token '" + token + "'");
		reader.expectCloseParen();
	}
	
	public void write(TokenOutputStream writer, int formatOption) throws ParseException {
		// An object with no MIME type, such as a freshly constructed one, writes nothing.
		if (mimeType != null) {
			writer.writeOperatorStart(content == null ? "Embed" : "EmbedFile");
			writer.writeText(mimeType);
			writer.writeByte(0x20);
			writer.writeString(description);
			writer.writeByte(0x20);
			writer.writeString(fileName);
			// Content bytes are written back unchanged between the same brace bytes that read
			// expects.
			if (content != null) { // write old style content
				writer.writeByte(0x20);
				writer.writeByte(0x7B);
				for (int i = 0; i < content.length; i++)
					writer.writeByte(content[i]);
				writer.writeByte(0x7D);
			}
			else {
				// write URL
				writer.writeByte(0x20);
				writer.writeString(this.url);
			}
			writer.writeByte(0x29);
		}
	}
	
	public String toString() {
		if( content==null)
		     return "EmbedSourceFileOpCode : [MIME type = " + mimeType
				+ " Desc = " + description + " File name = " + fileName + " URL = " + url + " ]";
		else
			return "EmbedSourceFileOpCode : [MIME type = " + mimeType
					+ " Desc = " + description + " File name = " + fileName + " ]";
	
	
	}
	
	public static String[] getTokens() {
		return new String[]{"Embed", "EmbedFile"};
	}
}
