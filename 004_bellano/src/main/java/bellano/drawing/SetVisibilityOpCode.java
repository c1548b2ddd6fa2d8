/*
 * Reads and writes a visibility flag, 'V' for visible and 'v' for hidden. When rendered, it copies
 * the flag into the render context, where later draw operations read it.
 */
package bellano.drawing;

public class SetVisibilityOpCode extends OpCode {

	public SetVisibilityOpCode() {
	}

	public SetVisibilityOpCode(boolean visibility) {
		visible = visibility;
	}

	public boolean getVisible() {
		return visible;
	}

	public void read(DwfTokenReader reader) throws ParseException {
		int op = reader.readByte();
		switch (op) {
			default :
				throw new ParseException((new StringBuffer("SetVisibilityOpCode : unexpected token '")).append((char) op).append("'").toString());
			case 86 : // 'V'
				visible = true;
				break;
			case 118 : // 'v'
				visible = false;
				break;
		}
	}

	public void write(TokenOutputStream out, int alternative) throws ParseException {
		// Every alternative writes the same tab and single byte; the alternative argument is not
		// used.
		out.writeTab();
		out.writeByte(visible ? 86 : 118);
	}

	/**
	 * Stores the flag in the render context; DrawLineOpCode.render skips drawing while it is
	 * false.
	 */
	public void render(RenderContext c) {
		c.visible = visible;
	}

	public String toString() {
		return (new StringBuffer("SetVisibilityOpCode : [Turned on = ")).append(visible).append(" ]").toString();
	}

	public static int[] getOpCodes() {
		return (new int[] {86, 118});
	}

	private boolean visible;
}
