package bellano.drawing;

/**
 * This class holds the code page operation
 */

public 
class SetCodePageOpCode
extends OpCode
{
	/**
	 * Code page
	 */
	private int codePage = 1252;

	
	/**
	 * Creates a new set code page operation
	 */
	 
	public 
	SetCodePageOpCode() 
	{
	} /* constructor */


	/**
	 * Reads the code page from the input stream
	 *
	 * @exception bellano.drawing.ParseException
	 */

	public
	void read(DwfTokenReader d)
	throws ParseException
	{
		// The expected layout is the keyword, a decimal code page, then ')'. If read never runs,
		// 1252 stays in place.
		if (d.readByte() != '(')
			throw new ParseException("SetCodePageOpCode : expected '('");
		d.expectToken("CodePage");
		this.codePage = d.readIntAscii();
		d.expectCloseParen();
	} /* read(DwfTokenReader) */


	/**
	 * Writes the code page into the output stream
	 *
	 * @exception bellano.drawing.ParseException
	 */
	
	public
	void write(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		// writeForm is ignored, so the ASCII form is always written.
		d.writeOperatorStart("CodePage");
		d.writeInteger(this.codePage);
		d.writeByte((int) ')');
	} /* write(TokenOutputStream) */


	/**
	 * Returns a label for the property class (user interface)
	 */

	public
	String toString()
	{
		return "SetCodePageOpCode : [Code page = " + this.codePage + " ]";
	} /* toString() */


	public	
	static
	String[] getTokens()
	{
		return new String[]{
			"CodePage"};
	} /* getTokens() */


} /* class SetCodePageOpCode */

/* end of file */
