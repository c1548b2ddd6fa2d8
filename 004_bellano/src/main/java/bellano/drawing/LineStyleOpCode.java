/*
 * Parses a text operator of the form (LineStyle (Name value) ...) into line style fields and
 * writes them back out. Read consumes the opening '(' and name, then hands each parenthesised
 * attribute to parseAttribute. Cap and join names are mapped to numbers through parallel
 * name/value tables, and write maps them back. Render copies linePatternScale into the context's
 * offsetX.
 */
package bellano.drawing;

/**
 * The LineStyle opcode.
 * 
 */
public class LineStyleOpCode
    extends OpCode
{
	/**
	 * Parallel arrays: the name at index i maps to the value at index i, so "butt" is 1 and
	 * "diamond" is 4.
	 */
	private static final String[] capStyleNames =
	    { "butt", "square", "round", "diamond"};
	private static final int[]    capStyleValues =
	    { 1,       2,        3,       4};
	
	private static final String[] joinStyleNames =
	    { "miter", "bevel", "round", "diamond"};
	private static final int[]    joinStyleValues =
	    { 1,       2,       3,       4};
	    
	/**
	 * Index 0 is "false" and index 1 is "true", so a boolean picks its name as adaptPatterns ? [1]
	 * : [0].
	 */
	private static final String[] adaptPatternNames =
	    { "false", "true"};

	private boolean adaptPatterns;
    private float linePatternScale;	    
	/**
	 * Every cap and the join default to 1, the first table value ("butt" and "miter").
	 */
	private int lineStartCap = 1;				// Butt
	private int lineEndCap = 1;		   	       	// Butt
	private int dashStartCap = 1;			   	// Butt
	private int dashEndCap = 1;			   		// Butt
	private int lineJoin = 1;			  	  	// Miter
	/**
	 * Write omits these two when they still hold their defaults of 10 and 6.
	 */
	private int miterAngle = 10;
	private int miterLength = 6;
   
	public void read(DwfTokenReader reader)
	    throws ParseException
	{
		int token = reader.readByte();
		switch (token)
	    {
		    case '(' :
	    	{
	    		reader.expectToken("LineStyle");
	    		// Each '(' starts one attribute, which parseAttribute consumes through its own
	    		// ')'. The first byte that is not '(' ends the loop and is consumed too, so the
	    		// operator's closing ')' is taken here.
	    		while (reader.readByte() == '(')
	    		{
	                this.parseAttribute(reader);
	    			reader.skipWhitespace();
				}
	    	}
	        break;
		    
		    default :
	            throw new ParseException( "SetLineStyleOpCode : "
	                                    + "unexpected token '"
	                                    + (char) token
	                                    + "'");
	    }
	}
	
	public void write(TokenOutputStream out, int compression)
	    throws ParseException
	{
	    out.writeOperatorStart("LineStyle");
	    // Only a true value is written; a reader that sees no AdaptPatterns keeps the field's
	    // default of false.
	    if (this.adaptPatterns)
	    {
			out.writeOperatorWithString("AdaptPatterns",
			                            this.adaptPatterns ?
			                            	adaptPatternNames[1] : adaptPatternNames[0]);
	    }
		// Written by hand as " (LinePatternScale value)" and only when the scale is nonzero.
		if (this.linePatternScale != 0.0f)
		{
			out.writeByte((int) ' ');
			out.writeByte((int) '(');
			out.writeToken("LinePatternScale");
			out.writeByte((int) ' ');
			out.writeFloat(this.linePatternScale);
			out.writeByte((int) ')');
		}
		// Caps are written whenever nonzero, so the default butt is still emitted. A value stored
		// as -1 from an unknown name maps to "" here.
		if (lineStartCap != 0)
		{
			out.writeOperatorWithString("LineStartCap", capStyleName(lineStartCap));
		}
		if (lineEndCap != 0)
		{
			out.writeOperatorWithString("LineEndCap", capStyleName(lineEndCap));
		}
		if (dashStartCap != 0)
		{
			out.writeOperatorWithString("DashStartCap", capStyleName(dashStartCap));
		}
		if (dashEndCap != 0)
		{
			out.writeOperatorWithString("DashEndCap", capStyleName(dashEndCap));
		}
		// Same lookup as capStyleName but over the join tables; an unmatched value leaves name as
		// "".
		if (lineJoin != 0)
		{
			String name = "";
			for (int i = 0; i < joinStyleValues.length; i++)
			{
				if (lineJoin == joinStyleValues[i])
				{
					name = joinStyleNames[i];
					break;
				}
			}
			out.writeOperatorWithString("LineJoin", name);
		}
		if (miterAngle != 10)
		{
			out.writeOperatorWithInt("MiterAngle", miterAngle);
		}
		if (miterLength != 6)
		{
			out.writeOperatorWithInt("MiterLength", miterLength);
		}
		out.writeByte((int) ')');
	}

    public void render(RenderContext context)
    {
        context.offsetX = this.linePatternScale;
    }

    /**
     * Called after the attribute's '(' has been read. It reads the name, requires white space,
     * stores the value by name, then requires the closing ')'. Any other name throws.
     */
    private void parseAttribute(DwfTokenReader reader)
	    throws ParseException
	{
	    String token;
	    
	    token = reader.readTextToken();
	    if (reader.skipWhitespace() == 0)
		{
		    throw new ParseException("SetLineStyleOpCode : expected white space(s)");
		}
	    
	    if (token.equals("AdaptPatterns"))
		{
			// The value must be exactly "false" or "true"; anything else throws.
			String value = reader.readString();
			if (value.equals(adaptPatternNames[0]))
			{
    	   		this.adaptPatterns = false;
    		}
			else if (value.equals(adaptPatternNames[1]))
			{
    	   		this.adaptPatterns = true;
    		}
			else
			{
	   			throw new ParseException( "SetLineStyleOpCode : "
	   			                        + "expected ["
	   			                        + adaptPatternNames[0]
	   			                        + "|"
	   			                        + adaptPatternNames[1]
	   			                        + "]" ) ;
    		}
		}
	    else if (token.equals("LinePatternScale"))
		{
	   		this.linePatternScale = reader.readFloatAscii();
	    }
	    else if (token.equals("LineStartCap"))
		{
            String value = reader.readString();
	   		// An unknown cap name does not throw; capStyleValue returns -1 and that is stored.
	   		this.lineStartCap = capStyleValue(value);
    	}
	    else if (token.equals("LineEndCap"))
		{
            String value = reader.readString();
	   		this.lineEndCap = capStyleValue(value);
    	}
	    else if (token.equals("DashStartCap"))
		{
            String value = reader.readString();
	   		this.dashStartCap = capStyleValue(value);
    	}
	    else if (token.equals("DashEndCap"))
		{
            String value = reader.readString();
	   		this.dashEndCap = capStyleValue(value);
		}
	    else if (token.equals("LineJoin"))
		{
            String value = reader.readString();
   			this.lineJoin = joinStyleValue(value);
    	}
	    else if (token.equals("MiterAngle"))
		{
   			// Read as ASCII integers with no range check.
   			this.miterAngle = reader.readIntAscii();
    	}
	    else if (token.equals("MiterLength"))
		{
   			this.miterLength = reader.readIntAscii();
    	}
		else
		{
			throw new ParseException( "SetLineStyleOpCode : "
			                        + "unexpected token '"
			                        + token
			                        + "'");
		}
		
		reader.skipWhitespace();
		if (reader.readByte() != ')')
		{
			throw new ParseException("SetLineStyleOpCode : expected ')'");
		}
	}
	
	public String toString()
	{
	    return "Set Line Style opcode : " +
	    	"[AdaptPatterns = " + this.adaptPatterns +
	           "LinePatternScale = " + this.linePatternScale +
	           " LineStartCap = " + this.lineStartCap +
	           " LineEndCap = " + this.lineEndCap +
               " DashStartCap = " + this.dashStartCap +
               " DashEndCap = " + this.dashEndCap +
               " LineJoin = " + this.lineJoin +
               " MiterAngle = " + this.miterAngle +
               " MiterLength = " + this.miterLength +
	           " ]";
	}

	/**
	 * Linear search of the name table; "round" is found at index 2 and gives 3. An unknown name
	 * gives -1.
	 */
	private static int capStyleValue(String name)
	{
		for (int i = 0; i < capStyleNames.length; i++)
		{
			if (name.equals(capStyleNames[i]))
			{
				return capStyleValues[i];
			}
		}
		return -1;
	}
	
	/**
	 * Reverse of capStyleValue: 3 gives "round", and a value not in the table gives "".
	 */
	private static String capStyleName(int value)
	{
		for (int i = 0; i < capStyleValues.length; i++)
		{
			if (value == capStyleValues[i])
			{
				return capStyleNames[i];
			}
		}
		return "";
	}
	
	/**
	 * "bevel" gives 2; an unknown join name gives -1 rather than throwing.
	 */
	private static int joinStyleValue(String name)
	{
		for (int i = 0; i < joinStyleNames.length; i++)
		{
			if (name.equals(joinStyleNames[i]))
			{
				return joinStyleValues[i];
			}
		}
		return -1;
	}


	/** {@exclude} */
	public static String[] getTokens()
	{
		String[] tokens = {
				"LineStyle"
			};
		return tokens;
	}
}
