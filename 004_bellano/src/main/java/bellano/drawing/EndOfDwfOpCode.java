/*
 * Marks the end of a drawing. Its text form is the exact sequence "(EndOfDWF)", and it has no
 * operands. getTokens supplies the token that OpCodeRegistry finds by reflection to map this text
 * to the class.
 */
package bellano.drawing;

//
// OpCode
//
public class EndOfDwfOpCode extends OpCode
{
	// virtual
	public void read( DwfTokenReader in ) throws ParseException
	{
		// The parenthesis and name must be adjacent. readTextToken stops at ')' and pushes it
		// back, which the last check then reads.
		if( in.readByte() != '(' )
			throw new ParseException( "EndOfDWFOpCode : expected '('" );
		if( !( in.readTextToken().equals( "EndOfDWF" ) ) )
			throw new ParseException( "EndOfDWFOpCode : expected 'EndOfDWF'" );
		if( in.readByte() != ')' )
			throw new ParseException( "EndOfDWFOpCode : expected ')'" );
	}
	
	// virtual
	public void write( TokenOutputStream out, int encoding ) throws ParseException
	{
		out.writeByte( '(' );
		out.writeToken( "EndOfDWF" );
		out.writeByte( ')' );
	}
	
	public String toString()
	{
		return "EndOfDWFOpCode";
	}
	
	/**
	 * Called reflectively as a static method by OpCodeRegistry.registerClass.
	 */
	public static String[] getTokens()
	{
		return new String[] { "EndOfDWF" };
	}
}
