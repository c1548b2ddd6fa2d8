package bellano.drawing;

import java.io.IOException;
import java.util.Vector;
import java.util.zip.Inflater;

/**
 * This class represents the DefineCompressedData opcode.
 */
public
class DefineCompressedDataOpCode extends OpCode
{
	/**
	 * This container stores the opcodes in the compressed data.
	 */
	private Vector opCodes = new Vector(100);

	/**
	 * Gets the vector of opcodes that are stored in the compressed data.
	 *
	 * @return The opcodes vector.
	 * @see     #opCodes
	 */
	public final Vector getNestedOpCodes() {
		return opCodes;
	}

	/*
	 * Dwf opcode implementation
	 */

	/**
	 * Reads the opcode arguments from the Dwf stream.
	 * @param  s Token reader.
	 * @exception ParseException
	 * @see   #write
     */
	public void read( DwfTokenReader s ) throws ParseException{
		//read the opening brace
		if(s.readByte() != '{') {
	  		throw new ParseException("DefineCompressedDataOpCode : expected '{'");
		}
		//read the expected length of the compressed data placed between the {}
		s.readInt();
		int b_read = s.readUnsignedShort();
		//read the compression method
		if( b_read == 16 ) {
  			throw new ParseException("DefineCompressedDataOpCode : LZH compression is not supported.");
  		}
		if( b_read != 17 ) {
			throw new ParseException(new StringBuffer("DefineCompressedDataOpCode : expected extended binary opcode '")
						 .append(17).append("'.").toString());
		}

		try {
			Inflater inf = new Inflater();
			//wrap the source stream in a ZlibInputStream
			ZlibInputStream zs = new ZlibInputStream(s, inf);

			//token reader over the decompressed data
			DwfTokenReader ortho = new DwfTokenReader(zs);

			//look if there is no more data in the stream and it needs dictionary, insert it;
			//otherwise give the byte read back to the token reader
			int first = zs.read();
			if(first == -1 && inf.needsDictionary()) {
				inf.setDictionary(getDictionary(), 0, dictionary.length);
			} else if(first != -1) {
				ortho.unreadByte(first);
			}
			OpCode op = null;
			int read;

			//read the opcodes until the Inflater is finished or the stream ends
			while(!inf.finished() && (read = ortho.read()) != -1) {
				//unread the just read opcode to keep the complete data correct
				ortho.unreadByte(read);
				//read it
				op = DwfDocument.readOp(ortho);
				if(op != null) {
				    opCodes.addElement(op);
				}
			}
			//now give back those bytes that were unused for decompression from the buffer
			// of the ZlibInputStream to the original source stream
			byte[] unusedBytes = zs.getBuffer();
			byte[] tmp = new byte[inf.getRemaining()];
			System.arraycopy(unusedBytes, zs.getLength() - tmp.length, tmp, 0, tmp.length);
			s.unread(tmp);

		} catch(IOException e) {
	  		throw new ParseException("DefineCompressedDataOpCode : error occured during the decompression.");
		} catch(IllegalArgumentException e) {
			//the preset dictionary is not the one the block was compressed with
	  		throw new ParseException("DefineCompressedDataOpCode : error occured during the decompression.");
		}
		//read the closing brace
		if(s.readByte() != '}') {
	  		throw new ParseException("DefineCompressedDataOpCode : expected '}'");
		}
	  }

	/**
	 * Writes the opcode arguments to the Dwf stream.
	 * @param  os Token output stream.
	 * @param index Index of the object that references the opcode.
	 * @exception ParseException
	 * @see   #read
	 */
	public void write( TokenOutputStream os,int index ) throws ParseException{
		//this is not implemented
	  }

	/**
	 * Convert the opcode to an informative string by descibing its fields/data
	 * members.
	 */
	public String toString(){
	    StringBuffer sb = new StringBuffer("DefineCompressedDataOpCode : [Compressed opcodes : ");
	    for(int i = 0; i < opCodes.size(); i++) {
		sb.append(" << ").append(opCodes.elementAt(i).toString()).append(" >> ");
	    }
	    sb.append(" ]");
	    return sb.toString();
	}

	  /*
	  * OpCode Implementation
	  */

	/**
	 * Returns the extended binary opcodes for the class.
	 */
	public static int[] getExtendedBinaryOpCodes(){
	  	return new int[] {16,17};
	}

	/**
	 * The dictionary of the Zlib compression.
	 */
	private static byte[] dictionary = null;

	/**
	 * Returns the dictionary.
	 *
	 */
	public static byte[] getDictionary() {
		if(dictionary == null) {
			dictionary = new byte[Math.max("".length() - 2048, 0)];
			for(int i = 0; i < dictionary.length; i++) {
				dictionary[i] = (byte)"".charAt(i);
			}
		}
		return dictionary;
	}
}
