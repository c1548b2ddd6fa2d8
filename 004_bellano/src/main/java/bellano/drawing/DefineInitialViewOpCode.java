/*
 * Parses and writes the View operator, which holds either a named view or a rectangle of four
 * integer coordinates. read fills either name or view, chosen by the first byte after the keyword,
 * and records the choice in named. write uses that flag to emit the same form back. setView always
 * switches the object to the rectangle form.
 */
package bellano.drawing;

public class DefineInitialViewOpCode extends OpCode {
	
	private DWFRectangle view = new DWFRectangle();
	private String name = "";
	/**
	 * True when name, not view, is the content that write emits.
	 */
	private boolean named;

	public DefineInitialViewOpCode() {}
	
	public DefineInitialViewOpCode(DWFRectangle view) {
		this.setView(view);
	}
	
	public final DWFRectangle getView() { return view; }
	public final void setView(DWFRectangle view) throws IllegalArgumentException {
		if (view == null) throw new IllegalArgumentException("view == null");
		// A rectangle given here replaces any named form, so write emits the coordinates even if
		// name still holds text.
		named = false;
		this.view = view;
	}
	
	public void read(DwfTokenReader reader) throws ParseException {
		if (reader.readByte() != 0x28)
			throw new ParseException("DefineInitialViewOpCode : expected '('");
		if (!reader.readTextToken().equals("View"))
			throw new ParseException("DefineInitialViewOpCode : expected 'View'");
		if (reader.skipWhitespace() == 0)
			throw new ParseException("DefineInitialViewOpCode : expected white space(s)");
		final int first = reader.readByte();
		// The byte is only peeked. It is pushed back so that readString sees the whole quoted
		// token, and the numeric branch likewise gets it back as the first character of x1.
		if (first == 0x27) { // named view
			named = true;
			reader.unreadByte(first);
			name = reader.readString();
		}
		else { // view
			named = false;
			reader.unreadByte(first);
			// Expected layout is x1,y1, then whitespace, then x2,y2, for example 0,0 1000,800.
			int x1 = reader.readIntAscii();
			if (reader.readByte() != 0x2C)
				throw new ParseException("DefineInitialViewOpCode : expected ','");
			int y1 = reader.readIntAscii();
			if (reader.skipWhitespace() == 0)
				throw new ParseException("DefineInitialViewOpCode : expected white space(s)");
			int x2 = reader.readIntAscii();
			if (reader.readByte() != 0x2C)
				throw new ParseException("DefineInitialViewOpCode : expected ','");
			int y2 = reader.readIntAscii();
			view = new DWFRectangle(x1, y1, x2, y2);
		}
		reader.expectCloseParen();
	}
	
	public void write(TokenOutputStream writer, int formatOption) throws ParseException {
		writer.writeOperatorStart("View");
		// In the named form the rectangle is not written, and in the rectangle form the name is
		// dropped.
		if (named) {
			writer.writeString(name);
		}
		else {
			writer.writeInteger(view.minX);
			writer.writeByte(0x2C);
			writer.writeInteger(view.minY);
			writer.writeByte(0x20);
			writer.writeInteger(view.maxX);
			writer.writeByte(0x2C);
			writer.writeInteger(view.maxY);
		}
		writer.writeByte(0x29);
	}
	
	public String toString() {
		
		return "DefineInitalViewOpCode : [View = [X1 = " + view.minX + " Y1 = " + view.minY + " X2 = " +
				view.maxX +	" Y2 = " + view.maxY + " ], Name = " +	name +" ]";
	}
	
	public static String[] getTokens() {
		return new String[]{"View"};
	}
}
