/*
 * Holds one drawing color, either as a packed 32-bit ARGB value or as a palette index. The field
 * colorIndex picks the mode: -1 means RGB and any other value is an index. Colors are read from an
 * ASCII token stream as " r,g,b,a" or " index", can be written back in ASCII or binary, and can be
 * turned into an AWT Color. setRgba always switches the color to RGB mode. setIndex leaves the
 * packed value untouched, so an indexed color keeps whatever RGBA it held before.
 */
package bellano.drawing;

import java.awt.Color;

//
//  DwfColor
//
public class DwfColor
{
	/**
	 * Packed as alpha, red, green, blue from the high byte down. It stays 0 for a color built from
	 * an index alone.
	 */
	private int  rgba;
	/**
	 * -1 marks RGB mode. setIndex only stores values of zero or more.
	 */
	private int  colorIndex;
	
    //
    // Constructors.
    //
    public DwfColor( int r, int g, int b, int a )
    {
    	colorIndex = -1;
		setRgba( r, g, b, a );
    }
    public DwfColor( Color c )
    {
    	colorIndex = -1;
		if ( c == null )
			throw new IllegalArgumentException( "color == null" );
		setRgba( c.getRed(), c.getGreen(), c.getBlue(), 255 );
    }
    public DwfColor( int index )
    {
    	colorIndex = -1;
		// Throws IllegalArgumentException for a negative index, so the color never silently falls
		// back to RGB mode.
		setIndex( index );
    }
    public DwfColor( long rgbaInt32 )
    {
		colorIndex = -1;
		// Keeps only the low 32 bits of the argument, byte for byte, so the long is read in the
		// same alpha-high layout as the packed field.
		rgba = (int)( ( ( ( rgbaInt32 >> 24 ) & 0xFF ) << 24 ) |
						( ( ( rgbaInt32 >> 16 ) & 0xFF ) << 16 ) |
						( ( ( rgbaInt32 >> 8 ) & 0xFF ) << 8 ) |
						( rgbaInt32 &0xFF ) );
    }

	// Color mode
	public boolean isIndexed()             { return ( colorIndex == -1 ) ? false : true; }
	public boolean isRgb()                 { return ( colorIndex == -1 ) ? true : false; }

	// RGBA components
	public int  getRed()                  { return ( rgba >> 16 ) & 0xFF; }
	public int  getGreen()                { return ( rgba >> 8 ) & 0xFF; }
	public int  getBlue()                 { return rgba & 0xFF; }
	public int  getAlpha()                { return ( rgba >> 24 ) & 0xFF; }
	/**
	 * Each component is masked to 8 bits before shifting, e.g. (255,128,0,255) packs to
	 * 0xFFFF8000, and getRed then gives 0xFF back.
	 */
	public void setRgba( int r, int g, int b, int a ) { colorIndex = -1; rgba = ( ( a & 0xFF ) << 24 ) |
														   ( ( r & 0xFF ) << 16 ) |
														   ( ( g & 0xFF ) << 8 ) |
														   ( b & 0xFF ); }
	
	// Index
	public int  getIndex()                { return colorIndex; }
	public void setIndex( int index )
	{
		if ( index < 0 )
			throw new IllegalArgumentException( "Invalid color index." );
		this.colorIndex = index;
	}

	// Conversion
	public long getRgbValue()             { return rgba & 0xFFFFFFFFL; }
	/**
	 * The true flag makes Color take alpha from the top byte. In index mode this uses the stored
	 * packed value, not a palette lookup.
	 */
	public Color toColor()                { return new Color( rgba, true ); }

    //
	//  Read the color (index or RGBA) from a token stream in ASCII format.
	//
	public void readColorAscii( DwfTokenReader in ) throws ParseException
	{
		// At least one whitespace byte must come before the value. A zero count means the
		// separator is missing.
		if( in.skipWhitespace() != 0 )
		{
			int v1 = in.readIntAscii();
			int b = in.readByte();
			// A comma after the first integer means the full four-part form. Anything else means
			// the value was an index, e.g. " 12 " gives index 12 and " 255,0,0,255" gives opaque
			// red.
			if( b == ',' )
			{
				int r = v1;
				int g = in.readIntAscii();
				if( in.readByte() == ',' )
				{
					int b0 = in.readIntAscii();
					if( in.readByte() == ',' )
					{
						int a = in.readIntAscii();
						in.skipWhitespace();
						setRgba( r, g, b0, a );
					}
					else 
						throw new ParseException( "DWFColor : expected ','" );
				}
				else 
					throw new ParseException( "DWFColor : expected ','" );
			}
			else
			{
				// The byte after the index is pushed back so the caller's parser sees it.
				in.unreadByte( b );
				in.skipWhitespace();
				colorIndex = v1;
			}
		}
		else
			throw new ParseException( "DWFColor : expected white space(s)" );
	}
	
	//
	// Produce ASCII representation of the color.
	//
	public void writeColorAscii( TokenOutputStream out ) throws ParseException
	{
		if( colorIndex != -1 )
		{
			// Matches the layout readColorAscii accepts: a space, then either the index or four
			// comma-separated components.
			out.writeByte( ' ' );
			out.writeInteger( colorIndex );
		}
		else
		{
			out.writeByte( ' ' );
			out.writeInteger( getRed() );
			out.writeByte( ',' );
			out.writeInteger( getGreen() );
			out.writeByte( ',' );
			out.writeInteger( getBlue() );
			out.writeByte( ',' );
			out.writeInteger( getAlpha() );
		}
	}
	
	//
	// Produce binary representation of the color.
	//
	public void writeColorBinary( TokenOutputStream out ) throws ParseException
	{
		// In binary form the component order is R, G, B, A, unlike the packed field, which has
		// alpha in its high byte.
		if( colorIndex != -1 )
		{
			out.writeByte( colorIndex );
		}
		else
		{
			out.writeByte( getRed() );
			out.writeByte( getGreen() );
			out.writeByte( getBlue() );
			out.writeByte( getAlpha() );
		}
	}

    //
    // String representation.
    //
	public String toString()
	{
		return ( colorIndex != -1 ) ?
				 ( "Color [index = " + colorIndex + " ]" ) :
				 ( "Color [R = " + getRed() + " G = " + getGreen() + " B = " + getBlue() + " A = " + getAlpha() + " ]" );
	}

    /**
     * Unlike readColorAscii, this always needs all four components and leaves any trailing
     * whitespace unread.
     */
    public static DwfColor readRgba( DwfTokenReader in ) throws ParseException
    {
		if ( in.skipWhitespace() != 0 )
		{
			int r = in.readIntAscii();
			if ( in.readByte() == ',' )
			{
				int g = in.readIntAscii();
				if ( in.readByte() == ',' )
				{
					int b = in.readIntAscii();
					if ( in.readByte() == ',' )
					{
						int a = in.readIntAscii();
						return new DwfColor( r, g, b, a );	
					}
					else
						throw new ParseException( "readRGBAAscii : expected ','" );
				}
				else
					throw new ParseException( "readRGBAAscii : expected ','" );
			}
			else
				throw new ParseException( "readRGBAAscii : expected ','" );
		}
		else
			throw new ParseException( "readRGBAAscii : expected white space(s)" );
    }

    /**
     * Writes the packed components even when the color is indexed, because the getters read only
     * the packed field.
     */
    public static void writeRgba( TokenOutputStream out, DwfColor color ) throws ParseException
    {
		out.writeByte( ' ' );
		out.writeInteger( color.getRed() );
		out.writeByte( ',' );
		out.writeInteger( color.getGreen() );
		out.writeByte( ',' );
		out.writeInteger( color.getBlue() );
		out.writeByte( ',' );
		out.writeInteger( color.getAlpha() );
    }
}
