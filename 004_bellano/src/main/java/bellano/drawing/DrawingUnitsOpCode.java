package bellano.drawing;

/**
 * The Define Drawing Units opcode.
 *
 */
public class DrawingUnitsOpCode
	extends OpCode
{
	private String units;
	private float[][] transformMatrix;
	
	/**
	 * Creates a new <code>DrawingUnitsOpCode</code> with no units.
	 */
	public DrawingUnitsOpCode()
 	{
		super();
		
		this.units = "";
		this.transformMatrix = new float[4][4];
	}
	
	/**
	 * Creates a new <code>DrawingUnitsOpCode</code> with the specified 
	 * units and transform matrix.
	 * 
	 * @param units The units.
	 * @param transformMatrix The transform matrix
	 */
	public DrawingUnitsOpCode(String units, float[][] transformMatrix)
	{
		this();
		
		this.setUnits(units);
		this.setTransformMatrix(transformMatrix);
	}
	
	/**
	 * Returns the units.
	 *
	 * @return The units.
	 */
	public final String getUnits()
	{
		return this.units;
	}
	
	/**
	 * Sets the units.
	 *
	 * @param units The units.
	 */
	public final void setUnits(String units)
	{
		this.units = units;
	}
	
	/**
	 * Returns the transform matrix.
	 *
	 * @return The transform matrix.
	 */
	public final float[][] getTransformMatrix()
	{
		return this.transformMatrix;
	}
	
	/**
	 * Sets the transform matrix
	 *
	 * @param transformMatrix The transform matrix.
	 */
	public final void setTransformMatrix(float[][] transformMatrix)
	{
		this.transformMatrix = transformMatrix;
	}
	
	/**
	 * Reads this <code>DrawingUnitsOpCode</code>'s data from the 
	 * specified <code>DwfTokenReader</code>.
	 * 
	 * @param reader The Token Reader containing the data.
	 */
	public void read(DwfTokenReader reader)
	    throws ParseException
	{
		int token = reader.readByte();
		if (token != '(')
		{
			throw new ParseException("DefineDrawingUnitsOpCode : expected '('");
		}

		reader.expectToken("Units");

		this.units = reader.readString();

		/* skip white space */
		if (reader.skipWhitespace() == 0)
		{
			throw new ParseException("DefineDrawingUnitsOpCode : "
								  +  "expected white space(s)");
		}

		/* Read a 4x4 matrix. */
		token = reader.readByte();
		if (token != '(')
		{
			throw new ParseException("DefineDrawingUnitsOpCode : expected '('");
		}

		for (int i = 0; i < 4; i++)
		{
			token = reader.readByte();
			if (token != '(')
			{
				throw new ParseException("DefineDrawingUnitsOpCode : expected '('");
			}

			for (int j = 0; j < 4; j++)
			{
				/* skip white space */
				reader.skipWhitespace();
				this.transformMatrix[i][j] = reader.readFloatAscii();

				if (j != 3)
				{
					/* skip white space */
					if (reader.skipWhitespace() == 0)
					{
						throw new ParseException("DefineDrawingUnitsOpCode : "
											   +  "expected white space(s)");
					}
				}
			}

			token = reader.readByte();
			if (token != ')')
			{
				throw new ParseException("DefineDrawingUnitsOpCode : expected ')'");
			}

			/* skip white space */
			reader.skipWhitespace();
		}

		token = reader.readByte();
		if (token != ')')
		{
			throw new ParseException("DefineDrawingUnitsOpCode : expected ')'");
		}

		token = reader.readByte();
		if (token != ')')
		{
			throw new ParseException("DefineDrawingUnitsOpCode : expected ')'");
		}
	}
	
	/**
	 * Writes this <code>DrawingUnitsOpCode</code>'s data to the 
	 * specified <code>TokenOutputStream</code>, using the 
	 * specified compression level.
	 * 
	 * @param out The Token Output Stream to write the data to.
	 * @param compression The compression level used to write the formatted data.
	 */
	public void write(TokenOutputStream out, int compression)
		throws ParseException
	{
		out.writeOperatorStart("Units");

		out.writeText(this.units);

		out.writeNewline();
		out.writeTab();
		out.writeByte((int) '(');

		for (int i = 0; i < 4; i++)
		{
			if (i != 0)
			{
				out.writeNewline();
				out.writeTab();
			}

			out.writeByte((int) '(');
			out.writeFloat(this.transformMatrix[i][0]);
			out.writeByte((int) ' ');
			out.writeFloat(this.transformMatrix[i][1]);
			out.writeByte((int) ' ');
			out.writeFloat(this.transformMatrix[i][2]);
			out.writeByte((int) ' ');
			out.writeFloat(this.transformMatrix[i][3]);
			out.writeByte((int) ')');
		}

		out.writeByte((int) ')');
		out.writeByte((int) ')');
	}
	
	public String toString()
	{
		String buffer = "Define Drawing Units opcode : ";
		buffer += "[Units = ";
		buffer += this.units;
		buffer += " transformMatrix = ";
		buffer += " { ";
		for (int i = 0; i < 4; i++)
		{
			buffer += " { ";
			for (int j = 0; j < 4; j++)
			{
				buffer += " ";
				buffer += this.transformMatrix[i][j];
			}
			buffer += " } ";
		}
		buffer += " } ]";

		return buffer;
	}

	/** {@exclude} */
	public static String[] getTokens()
	{
		String[] tokens = {
				"Units"
			};
		return tokens;
	}
}
