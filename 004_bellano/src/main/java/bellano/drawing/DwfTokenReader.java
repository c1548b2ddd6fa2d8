/*
 * Extends a pushback byte stream with token-level reads for a drawing format: little-endian binary
 * integers, ASCII numbers, quoted and bare strings, hex values and point lists. Most token readers
 * read one byte past the token and push it back, so later reads see the delimiter. The current
 * point, position, is shared state: delta and relative point reads add to it and then move it to
 * the point just read. End of stream and I/O errors are turned into ParseException throughout.
 */
package bellano.drawing;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class DwfTokenReader extends PushbackInputStream
{
	private Point position;

	public DwfTokenReader( InputStream in )
	{
		// The pushback size limits how many bytes can be unread at once. Going over it makes
		// unread throw an IOException, which is turned into ParseException here.
		this( in, 1024 );
	}
	public DwfTokenReader( InputStream in, int pushbackSize )
	{
		super( in, pushbackSize );
		// Starts at the origin. Only setPosition and the delta and relative point readers change
		// it.
		position = new Point( 0, 0 );
	}

	public void setPosition( Point p )
	{
		position.x = p.x;
		position.y = p.y;
	}
	public void setPosition( int x, int y )
	{
		position.x = x;
		position.y = y;
	}
	/**
	 * Returns a new point and leaves position unchanged.
	 */
	public Point offsetPoint( Point pt )
	{
		return new Point( position.x + pt.x, position.y + pt.y );
	}

	public int readByte() throws ParseException
	{
		try
		{
			int b = read();
			// End of stream becomes an exception, so callers of readByte never see -1.
			if ( b == -1 )
				throw new ParseException();
			
			return b;
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public int readBytes( int[] buffer ) throws ParseException
	{
		try
		{
			byte[] bytes = new byte[buffer.length];
			// A single read may fill only part of the buffer. At end of stream it returns -1, the
			// loop then does nothing, and -1 is returned.
			int nBytes = read( bytes );
			for ( int i = 0; i < nBytes; i++ )
				buffer[i] = ( bytes[i] < 0 ) ? ( 256 + bytes[i] ) : bytes[i];
			
			return nBytes;
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public void unreadByte( int b ) throws ParseException
	{
		try
		{
			unread( b );
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}
	
	public int readSignedShort() throws ParseException
	{
		try
		{
			int  b1 = read();
			int  b2 = read();
			if ( b1 == -1 || b2 == -1 )
				throw new ParseException();
			// The low byte comes first. When the high byte's top bit is set, the result is
			// sign-extended, e.g. bytes FE FF give -2.
			return ( ( b2 & 0x80 ) == 0x80 ) ? ( 0xFFFF0000 | ( b2 << 8 ) | b1 ) : ( ( b2 << 8 ) | b1 );
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public int readUnsignedShort() throws ParseException
	{
		try
		{
			int b1 = read();
			int b2 = read();
			if ( b1 == -1 || b2 == -1 )
				throw new ParseException();
			// Unsigned little-endian form, e.g. bytes 34 12 give 0x1234, which is 4660.
			return ( b1 | ( b2 << 8 ) );
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}	

	public void unreadShort( int shortValue ) throws ParseException
	{
		try
		{
			// The high byte is pushed first so that the low byte comes out first, matching the
			// order of the short readers.
			unread( ( shortValue >> 8 ) & 0xFF );
			unread( shortValue & 0xFF );
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public long readInt() throws ParseException
	{
		try
		{
			int b1 = read();
			int b2 = read();
			int b3 = read();
			int b4 = read();
			if ( b1 == -1 || b2 == -1 || b3 == -1 || b4 == -1 )
				throw new ParseException();
			// Little-endian 32-bit value that is negative when the top byte's high bit is set,
			// e.g. FF FF FF FF gives -1. Point readers cast it to int.
			return ( ( b4 & 0x80 ) == 0x80 ) ? ( ( 0xFFFFFFFFL << 32 ) | ( b4 << 24 ) | ( b3 << 16 ) | ( b2 << 8 ) | b1 ) :
											   ( ( b4 << 24 ) | ( b3 << 16 ) | ( b2 << 8 ) | b1 );
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public void unreadInt( long intValue ) throws ParseException
	{
		try
		{
			// Pushed from the most significant byte down, so the next read gets them back low byte
			// first.
			unread( (int) ( ( intValue >> 24 ) & 0xFF ) );
			unread( (int) ( ( intValue >> 16 ) & 0xFF ) );
			unread( (int) ( ( intValue >> 8 ) & 0xFF ) );
			unread( (int) ( intValue & 0xFF ) );
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public long readUnsignedInt() throws ParseException
	{
		try
		{
			int b1 = read();
			int b2 = read();
			int b3 = read();
			int b4 = read();
			if ( b1 == -1 || b2 == -1 || b3 == -1 || b4 == -1 )
				throw new ParseException();
			// Casting the top byte to long keeps the result unsigned, from 0 to 4294967295.
			return ( b1 | ( b2 << 8 ) | ( b3 << 16 ) | ( (long) b4 << 24 ) );
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public int readIntAscii() throws ParseException
	{
		try
		{
			int b = read();
			StringBuffer sbuf = new StringBuffer();
			
			// Accepts an optional leading '-' and then digits only, e.g. "-42," returns -42 and
			// leaves ',' unread. A lone '-' or an out-of-range value makes parseInt fail, and the
			// general catch turns that into ParseException.
			if ( ( DwfTokenReader.isDigit( b ) == true ) || ( b == '-' ) )
				sbuf.append( (char) b );
			else
				throw new ParseException();

			while( DwfTokenReader.isDigit( b = read() ) == true )
				sbuf.append( (char) b );

			// -1 is not pushed back, because it marks end of stream and is not a byte.
			if ( b != -1 )
				unread( b );
			return Integer.parseInt( sbuf.toString() );
		}
		catch (Exception e)
		{
			throw new ParseException();
		}
	}

	public int readHexByte() throws ParseException
	{
		try
		{
			int h1 = read();
			int h2 = read();
			// Two hex digits, high nibble first, e.g. "3F" gives 63.
			if ( DwfTokenReader.isHexDigit( h1 ) == true &&
				 DwfTokenReader.isHexDigit( h2 ) == true )
				 return ( DwfTokenReader.hexValue( h1 ) * 0x10 ) + DwfTokenReader.hexValue( h2 );
			else
				throw new ParseException();
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public float readFloatAscii() throws ParseException
	{
		try
		{
			int b = read();
			StringBuffer sbuf = new StringBuffer();
			
			if ( ( DwfTokenReader.isDigit( b ) == true ) || ( b == '-' ) )
				sbuf.append( (char) b );
			else
				throw new ParseException();

			// Collects digits, signs, exponent letters and dots without checking their order.
			// Malformed text such as "1-2" fails in Float parsing and becomes ParseException.
			while( ( DwfTokenReader.isDigit( b = read() ) == true ) ||
				   ( b == '-' ) || ( b == 'E' ) || ( b == 'e' ) || ( b == '.' ) )
				sbuf.append( (char) b );

			if ( b != -1 )
				unread( b );
			return new Float( sbuf.toString() ).floatValue();
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
		catch (NumberFormatException e)
		{
			throw new ParseException();
		}
	}

	public String readString() throws ParseException
	{
		try
		{
			// The first byte picks the format: a single quote, a double quote, a brace for binary
			// Unicode, or anything else for a bare token.
			int firstChar = read();
			if ( firstChar == '\'' )
			{
				StringBuffer buffer = new StringBuffer();
				while( true )
				{
					int b = readByte();
					// A backslash takes the next byte as-is, e.g. 'it\'s' reads as it's.
					if ( b == '\\' )
						buffer.append( (char) readByte() );
					else if ( b == '\'' )
						return buffer.toString();
					else
						buffer.append( (char) b );
				}
			}
			else if ( firstChar == '"' )
			{
				StringBuffer unicodeBuffer = new StringBuffer();
				while( true )
				{
					int b = readByte();
					if ( b == '"' )
						return unicodeBuffer.toString();
					else
					{
						// Pushed back so that readUnicodeChar sees all four hex digits of the code
						// unit.
						unread( b );
						unicodeBuffer.append( readUnicodeChar() );
					}
				}
			}
			else if ( firstChar == '{' )
			{
				// The length is read as a signed 32-bit value, so a negative length is rejected
				// before the loop.
				long length = readInt();
				if ( length < 0 )
					throw new ParseException( "readString - [Binary Unicode format] invalid length" );

				StringBuffer unicodeStr = new StringBuffer();
				for ( long i=0; i<length; i++ )
				{
					int lo = read();
					int hi = read();
					if ( lo == -1 || hi == -1 )
						throw new ParseException( "readString - [Binary Unicode format] unexpected end of data" );
					// Each code unit is little-endian, e.g. 41 00 gives 'A'.
					unicodeStr.append( (char) ( lo | ( hi << 8 ) ) );
				}
					
				if ( read() == '}' )
					return unicodeStr.toString();
				else
					throw new ParseException( "readString - [Binary Unicode format] expected : '}'" );
			}
			else
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append( (char) firstChar );
				while( true )
				{
					int b = readByte();
					// A bare token ends at whitespace or ')'. That delimiter is pushed back for
					// the caller.
					if ( isWhitespace( b ) || b == ')' )
					{
						unread( b );
						return buffer.toString();
					}
					else
						buffer.append( (char) b );
				}
			}
		}
		catch (IOException e)
		{
			throw new ParseException( "I/O error." );
		}
	}

	/**
	 * Same as the bare form of readString, but a leading quote is an error here.
	 */
	public String readTextToken() throws ParseException
	{
		try
		{
			int firstChar = read();
			if ( firstChar == '\'' )
				throw new ParseException( "readTextToken : unexpected '" );
			else if ( firstChar == '"' )
				throw new ParseException( "readTextToken : unexpected \"" );
			else
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append( (char) firstChar );
				while( true )
				{
					int b = readByte();
					if ( isWhitespace( b ) || b == ')' )
					{
						unread( b );
						return buffer.toString();
					}
					else
						buffer.append( (char) b );
				}
			}
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public void unreadTextToken( String token ) throws ParseException
	{
		try
		{
			// The whole array is pushed back so it is read again in the same order. It must fit in
			// the pushback space left.
			if( TokenOutputStream.isAscii( token ) == true )
				unread( TokenOutputStream.toAsciiBytes( token ) );
			else
				throw new ParseException( "unreadTextToken : expected ASCII string" ); 
		}
		catch ( IOException e )
		{
			throw new ParseException();
		}
	}

	public String readAsciiString() throws ParseException
	{
		try
		{
			int firstChar = read();
			if ( firstChar == '\'' )
				throw new ParseException( "readAsciiString : unexpected '" );
			else if ( firstChar == '"' )
				throw new ParseException( "readAsciiString : unexpected \"" );
			else
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append( (char) firstChar );
				while( true )
				{
					int b = readByte();
					// Only whitespace ends this string, so a ')' becomes part of it, unlike
					// readTextToken.
					if ( !isWhitespace( b ) )
						buffer.append( (char) b );
					else
					{
						unread( b );
						return buffer.toString();
					}
				}
			}
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public int skipWhitespace() throws ParseException
	{
		try
		{
			int b;
			int count = 0;
			
			// Returns how many bytes were skipped. Callers treat a count of zero as a missing
			// required separator.
			while( isWhitespace( b = read() ) == true )
				count++;

			if ( b != -1 )
				unread( b );
			return count;
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public char readUnicodeChar() throws ParseException
	{
		try
		{
			int h1 = read();
			int h2 = read();
			int h3 = read();
			int h4 = read();
			
			// Four hex digits, most significant first, e.g. "00E9" gives 0xE9.
			if ( DwfTokenReader.isHexDigit( h1 ) == true &&
				 DwfTokenReader.isHexDigit( h2 ) == true &&
				 DwfTokenReader.isHexDigit( h3 ) == true &&
				 DwfTokenReader.isHexDigit( h4 ) == true )
				 return (char) ( ( DwfTokenReader.hexValue( h1 ) << 12 ) |
				 				 ( DwfTokenReader.hexValue( h2 ) << 8 )  |
				 				 ( DwfTokenReader.hexValue( h3 ) << 4 )  |
				 				 ( DwfTokenReader.hexValue( h4 ) ) );
			else
				throw new ParseException();
		}
		catch (IOException e)
		{
			throw new ParseException();
		}
	}

	public int readExtendedByte() throws ParseException
	{
		int ch = readByte();
		// A zero byte acts as an escape: a 16-bit unsigned value follows and 256 is added to it.
		// Bytes 00 2C 01 therefore give 300 + 256 = 556, and values 1 to 255 fit in one byte.
		return ( ch != 0 ) ? ch : ( readUnsignedShort() + 256 );
	}
	
	/**
	 * Reads " x,y" in absolute form and does not touch position.
	 */
	public Point readPointAscii() throws ParseException
	{
		Point pt = new Point();
		if( skipWhitespace() != 0 )
		{
			pt.x = readIntAscii();
			if( readByte() == ',' )
			{
				pt.y = readIntAscii();
			}
			else
				throw new ParseException( "readPointAscii : expected ','" );
		}
		else
			throw new ParseException( "readPointAscii : expected white space(s)" );
		
		return pt;
	}
	
	public Point readDeltaPoint() throws ParseException
	{
		Point pt = new Point();
		// Steps chain from the previous point, e.g. position (10,20) and steps 5 and -3 give
		// (15,17), which becomes the new position.
		pt.x = position.x + (int) readInt();
		pt.y = position.y + (int) readInt();
		position.x = pt.x;
		position.y = pt.y;
		return pt;
	}
	
	public Point readRelativePoint() throws ParseException
	{
		Point pt = new Point();
		pt.x = position.x + readSignedShort();
		pt.y = position.y + readSignedShort();
		position.x = pt.x;
		position.y = pt.y;
		return pt;
	}
	
	/**
	 * Both arrays must hold at least pointCount entries. Coordinates are absolute and position is
	 * not updated.
	 */
	public void readPointListAscii( int pointCount, int[] xCoords, int[] yCoords ) throws ParseException
	{
		for( int i=0; i<pointCount; i++ )
		{
			if( skipWhitespace() != 0 )
			{
				xCoords[i] = readIntAscii();
				if( readByte() == ',' )
				{
					yCoords[i] = readIntAscii();
				}
				else
					throw new ParseException( "readPointListAscii : expected ','" );
			}
			else
				throw new ParseException( "readPointListAscii : expected white space(s)" );
		}
	}

	public void readPointListDelta( int pointCount, int[] xCoords, int[] yCoords ) throws ParseException
	{
		for( int i=0; i<pointCount; i++ )
		{
			xCoords[i] = position.x + (int) readInt();
			yCoords[i] = position.y + (int) readInt();
			position.x = xCoords[i];
			position.y = yCoords[i];
		}
	}

	public void readPointListRelative( int pointCount, int[] xCoords, int[] yCoords ) throws ParseException
	{
		for( int i=0; i<pointCount; i++ )
		{
			xCoords[i] = position.x + readSignedShort();
			yCoords[i] = position.y + readSignedShort();
			position.x = xCoords[i];
			position.y = yCoords[i];
		}
	}

	public void expectToken( String token ) throws ParseException
	{
		// The token must be followed by at least one whitespace byte, which is consumed.
		if ( !readTextToken().equals( token ) )
			throw new ParseException( new StringBuffer( "Expected '" ).append( token ).append( "'" ).toString() );
		
		if ( skipWhitespace() == 0 )
			throw new ParseException( "Expected white space(s)" );
	}
	
	public void expectCloseParen() throws ParseException
	{
		// Any whitespace before the ')' is skipped.
		skipWhitespace();
		if ( readByte() != ')' )
			throw new ParseException( "Expected ')'" );
	}

	public static final boolean isWhitespace( int b )
	{
		return ( ( b == ' ' ) || ( b == '\t' ) || ( b == '\r' ) || ( b == '\n' ) );
	}

	public static final boolean isDigit( int b )
	{
		return ( ( b >= '0' ) && ( b <= '9' ) );
	}

	public static final boolean isHexDigit( int b )
	{
		return ( isDigit( b ) == true ||
			   ( ( b >= 'A' ) && ( b <= 'F' ) ) ||
			   ( ( b >= 'a' ) && ( b <= 'f' ) ) );
	}

	/**
	 * Returns 0 for a non-hex byte. The callers here check isHexDigit first.
	 */
	public static final int hexValue( int b )
	{
		if ( ( b >= '0' ) && ( b <= '9' ) )
			return ( b - '0' );
		else if ( ( b >= 'A' ) && ( b <= 'F' ) )
			return ( 10 + b - 'A' );
		else if ( ( b >= 'a' ) && ( b <= 'f' ) )
			return ( 10 + b - 'a' );
		else
			return 0;
	}
}
