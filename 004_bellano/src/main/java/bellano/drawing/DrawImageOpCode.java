/*
 * Reads, writes and draws one image record that may come in either a parenthesised text form or a
 * brace-delimited binary form. read() looks at the first byte to pick the form. It then fills the
 * format code, id, pixel size, two corner points, an optional color table and the raw data bytes.
 * write() emits the same fields in the same order for the requested form. Only JPEG data is
 * decoded into an AWT Image, and prepare() then render() use that image to draw it scaled into the
 * corner rectangle, so read() must run before either.
 */
package bellano.drawing;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;

/**
 * This class holds the image operation
 */

public 
class DrawImageOpCode
extends BoundedOpCode
{
	/**
	 * The image format
	 */
	private int format = -1;
	/**
	 * The image Id
	 */
	private int imageId;
	/**
	 * The image size
	 */
	private Dimension size;
	/**
	 * The image bounds
	 */
	private DWFRectangle bounds2;
	/**
	 * The color table for the image
	 */
	private ColorMap2 colorTable;	
	/**
	 * The stored image data
	 */
	private byte[] imageData;
	/**
	 * The AWT image data
	 */
	private Image image;
	/**
	 * Format names
	 */
 	private static final String[] FORMAT_NAMES =
 					{	"bitonal",
						"group 3X",
						"indexed",
						"mapped",
						"RGB",
						"RGBA",
						"JPEG"};
	/**
	 * Parallel to FORMAT_NAMES: index k pairs a name with its internal code, so "RGB" at index 4
	 * is code 5. Binary opcodes are these codes plus one, so RGB is binary opcode 6.
	 */
	private static final int[] FORMAT_CODES =
 					{	1,
						2,
						3,
						4,
						5,
						6,
						7};


	/**
	 * Creates a new DrawImageOpCode
	 */
	
	public 
	DrawImageOpCode() 
	{
		// Zero size and bounds stay in place when a text record stops right after the id, so later
		// code never sees null here.
		size = new Dimension(0, 0);
		bounds2 = new DWFRectangle(0, 0, 0, 0);
	} /* DrawImageOpCode() */


	/**
	 * Reads the image from the input stream
	 * 
	 * @exception bellano.drawing.ParseException
	 */

	public
	void read(DwfTokenReader d)
	throws ParseException
	{
		int	c;

		// The opening byte decides the encoding: '(' means text, '{' means binary, and any other
		// byte throws.
		c = d.readByte();
		switch (c) {
		// ASCII
		case (int) '(':
			d.expectToken("Image");
			String imageFormat = d.readString();
			// An unknown format name throws before any field is stored, so formatCode() never
			// returns -1 on this path.
			if (isFormatToken(imageFormat) == true) {
				this.format = formatCode(imageFormat);
			} else {
				throw new ParseException("DrawImageOpCode : expected valid format token");
			}
			if (d.skipWhitespace() == 0) {
				throw new ParseException("DrawImageOpCode : expected white space(s)");
			}
			// read imageId
			this.imageId = d.readIntAscii();
			int spaces;
			// The count is kept rather than checked at once, because whitespace is only required
			// when more parameters follow the id.
			spaces = d.skipWhitespace();
			// read size
			int t;
			// One byte of look-ahead: ')' ends a short record, leaving size and bounds at zero and
			// imageData null. Any other byte is pushed back to be read as the width.
			t = d.readByte();
			if (t == ((int) ')')) { // No other parameters
				return;
			} else { // read size
				d.unreadByte(t);
				if (spaces == 0) {
					throw new ParseException("DrawImageOpCode : expected white space(s)");
				}
				// Size is "width,height", for example "640,480", with no space allowed around the
				// comma.
				this.size.width = d.readIntAscii();
				t = d.readByte();
				if (t != ((int) ',')) {
					throw new ParseException("DrawImageOpCode : expected ','");
				}
				this.size.height = d.readIntAscii();
				if (d.skipWhitespace() == 0) {
					throw new ParseException("DrawImageOpCode : expected white space(s)");
				}
				// read bounds x
				this.bounds2.minX = d.readIntAscii();
				t = d.readByte();
				if (t != ((int) ',')) {
					throw new ParseException("DrawImageOpCode : expected ','");
				}
				// read bounds y
				this.bounds2.minY = d.readIntAscii();
				// read bounds width
				if (d.skipWhitespace() == 0) {
					throw new ParseException("DrawImageOpCode : expected white space(s)");
				}
				this.bounds2.maxX = d.readIntAscii();
				t = d.readByte();
				if (t != ((int) ',')) {
					throw new ParseException("DrawImageOpCode : expected ','");
				}
				// read bounds height
				this.bounds2.maxY = d.readIntAscii();
				if (d.skipWhitespace() == 0) {
					throw new ParseException("DrawImageOpCode : expected white space(s)");
				}
				// read image data
				switch (this.format) {
				case 1: 	// bitonal
					this.readBitonal(d, this.size, true);
					break;
				case 2: 	// group 3X
					this.readGroup3x(d, this.size, true);
					break;
				case 3: 	// indexed
					this.readIndexed(d, this.size, true);
					break;
				case 4: 	// mapped
					this.readMapped(d, this.size, true);
					break;
				case 5: 	// RGB
					this.readRGB(d, this.size, true);
					break;
				case 6: 	// RGBA
					this.readRGBA(d, this.size, true);
					break;
				case 7: 	// JPEG
					this.readJPEG(d, this.size, true);
					break;
				}
				d.expectCloseParen();
			}
			break;
		// Binary
		case (int) '{':
			int length;
			length = (int)d.readInt();
			// opcode
			int code;
			// Fixed binary header after the leading length: opcode, width and height as unsigned
			// 16-bit values, then two corner points and the id.
			code = d.readUnsignedShort();
			this.size.width = d.readUnsignedShort();
			this.size.height = d.readUnsignedShort();
			// read bounds
			Point p;
			// The point is stored relative to the reader's current position. setPosition() must
			// follow before the second point is read, so that the second corner is taken relative
			// to the first. Arguments are evaluated left to right, so x is read before y.
			p = d.offsetPoint(new Point((int)d.readInt(), (int)d.readInt()));
			this.bounds2.minX = p.x;
			this.bounds2.minY = p.y;
			d.setPosition(p);
			p = d.offsetPoint(new Point((int)d.readInt(), (int)d.readInt()));
			this.bounds2.maxX = p.x;
			this.bounds2.maxY = p.y;
			d.setPosition(p);
			// read imageId
			this.imageId = (int)d.readInt();
			// Maps the binary opcode to the internal format code, which is one lower. For example,
			// opcode 8 gives 7 (JPEG). Unlisted opcodes throw.
			switch (code) {
			case 2:	// bitonal
				this.format = 1;
				this.readBitonal(d, this.size, false);
				break;
			case 3:	// group 3 x
				this.format = 2;
				this.readGroup3x(d, this.size, false);
				break;
			case 4:	// indexed
				this.format = 3;
				this.readIndexed(d, this.size, false); 
				break;
			case 5:	// mapped
				this.format = 4;
				this.readMapped(d, this.size, false);
				break;
			case 6:	// RGB
				this.format = 5;
				this.readRGB(d, this.size, false);
				break;
			case 7:	// RGBA
				this.format = 6;
				this.readRGBA(d, this.size, false);
				break;
			case 8:	// JPEG
				this.format = 7;
				this.readJPEG(d, this.size, false);
				break;
			default:
				throw new ParseException("DrawImageOpCode : unexected estended binary opcode '" + code + "'");
			}
			// The payload readers do not consume the closing brace, so it is checked here.
			c = d.readByte();
			if (c != ((int) '}')) {
				throw new ParseException("DrawImageOpCode : expected '}'");
			}
			break;
		default:
			throw new ParseException("DrawImageOpCode : unexpected token '" + (char) c + "'");
		}
	} /* read(DwfTokenReader) */


	/**
	 * Writes the image into the output stream
	 * 
	 * @exception bellano.drawing.ParseException
	 */
	 
	public
	void write(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		/*
		 * Do not write if no image data
		 */
		if (this.imageData == null) {
			// A record read without data, such as the short text form, produces no output at all.
			return;
		}

		switch (writeForm) {
		case 0:	// ASCII
			// opcode
			d.writeOperatorStart("Image");
			String format;
			int k, fmt;
			fmt = this.format;
			// Reverse lookup of the name from the code. If no code matches, an empty name is
			// written.
			for (k = 0, format = ""; k < FORMAT_CODES.length; k++) {
				if (FORMAT_CODES[k] == fmt) {
					format = FORMAT_NAMES[k];
					break;
				}
			}
			// Field order and separators mirror read(): name, id, "w,h", "minX,minY", "maxX,maxY",
			// each followed by a space.
			d.writeText(format);
			d.writeByte((int) ' ');
			d.writeInteger(this.imageId);
			d.writeByte((int) ' ');
			d.writeInteger(this.size.width);
			d.writeByte((int) ',');
			d.writeInteger(this.size.height);
			d.writeByte((int) ' ');
			d.writeInteger(this.bounds2.minX);
			d.writeByte((int) ',');
			d.writeInteger(this.bounds2.minY);
			d.writeByte((int) ' ');
			d.writeInteger(this.bounds2.maxX);
			d.writeByte((int) ',');
			d.writeInteger(this.bounds2.maxY);
			d.writeByte((int) ' ');
			switch (this.format) {
			case 1: 	// bitonal
				this.writeBitonal(d, writeForm);
				break;
			case 2: 	// group 3X
				this.writeGroup3x(d, writeForm);
				break;
			case 3: 	// indexed
				this.writeIndexed(d, writeForm);
				break;
			case 4: 	// mapped
				this.writeMapped(d, writeForm);
				break;
			case 5: 	// RGB
				this.writeRGB(d, writeForm);
				break;
			case 6: 	// RGBA
				this.writeRGBA(d, writeForm);
				break;
			case 7: 	// JPEG
				this.writeJPEG(d, writeForm);
				break;
			}
			d.writeByte((int) ')');
			break;
		case 1:	// binary
			d.writeByte((int) '{');
			int len = 0;
			int opcode = 0;
			// Compute the opcode and the record length
			switch (this.format) {
			case 1:	// bitonal
				opcode = 2;
				len += 25;
				len += this.colorTable.getColorCount() * 4;
				len += 4 + this.imageData.length;
				len += 3;
				break;
			case 2:	// group 3 x
				opcode = 3;
				len += 25;
				len += this.colorTable.getColorCount() * 4;
				len += 4 + this.imageData.length;
				len += 3;
				break;
			case 3:	// indexed
				opcode = 4;
				// 28 folds the 24-byte header and the 4-byte data length into one figure, since
				// indexed records carry no color table.
				len += 28 + this.imageData.length;
				len += 3;
				break;
			case 4:	// mapped
				opcode = 5;
				len += 25;
				len += this.colorTable.getColorCount() * 4;
				len += 4 + this.imageData.length;
				len += 3;
				break;
			case 5:	// RGB
				opcode = 6;
				len += 24;
				len += 4 + this.imageData.length;
				len += 3;
				break;
			case 6:	// RGBA
				opcode = 7;
				len += 24;
				len += 4 + this.imageData.length;
				len += 3;
				break;
			case 7:	// JPEG
				opcode = 8;
				len += 24;
				len += 4 + this.imageData.length;
				len += 3;
				break;
			}
			// The length precedes the opcode, matching the int that read() consumes before the
			// opcode.
			d.writeSignedInt(len);
			// opcode
			d.writeShortUnchecked(opcode);
			d.writeShortUnchecked(this.size.width);
			d.writeShortUnchecked(this.size.height);
			Point	p;
			// Each corner is written as an offset from the stream's current position. The position
			// is then advanced, so the second corner is relative to the first, which is the same
			// chain read() undoes with offsetPoint().
			p = d.relativePosition(this.bounds2.minX, this.bounds2.minY);
			d.writeSignedInt(p.x);
			d.writeSignedInt(p.y);
			d.setPosition(this.bounds2.minX, this.bounds2.minY);
			p = d.relativePosition(this.bounds2.maxX, this.bounds2.maxY);
			d.writeSignedInt(p.x);
			d.writeSignedInt(p.y);
			d.setPosition(this.bounds2.maxX, this.bounds2.maxY);
			d.writeSignedInt(this.imageId);
			switch (this.format) {
			case 1:	// bitonal
				this.writeBitonal(d, writeForm);
				break;
			case 2:	// group 3 x
				this.writeGroup3x(d, writeForm);
				break;
			case 3:	// indexed
				this.writeIndexed(d, writeForm);
				break;
			case 4:	// mapped
				this.writeMapped(d, writeForm);
				break;
			case 5:	// RGB
				this.writeRGB(d, writeForm);
				break;
			case 6:	// RGBA
				this.writeRGBA(d, writeForm);
				break;
			case 7:	// JPEG
				this.writeJPEG(d, writeForm);
				break;
			}
			d.writeByte((int) '}');
			break;
		}
	} /* write(TokenOutputStream) */


	/**
	 * Prepares the operation code for rendering
	 */
	 
	public
	void prepare(RenderContext context)
	{
		// Bounds are only published when a decoded image exists. Non-JPEG records, or JPEGs that
		// failed to decode, keep whatever bounds they already had.
		if (this.image != null) {
			this.bounds = this.bounds2;
		}
	} /* prepare(RenderContext) */


	/**
	 * Renders the operation code onto the graphics context
	 */
	 
	public
	void render(RenderContext context)
	{
		// Drawing needs the record to be visible, to have bounds, to overlap the viewport and to
		// hold a decoded image. Failing any one of these skips it silently.
		if (	context.visible == true
			&&	this.bounds != null
			&&	context.viewport.overlaps(this.bounds)
			&&	this.image != null) {
			int	x, y, w, h;
			// Drawing coordinates grow upward while AWT grows downward, so the top edge becomes
			// originY - y - h. With scale 0.5, minY 100 and height 40, y = 50 and h = 20, so the
			// image is drawn at originY - 70.
			x = (int) (context.scale * this.bounds2.minX);
			y = (int) (context.scale * this.bounds2.minY);
			w = (int) (context.scale * this.bounds2.getWidth());
			h = (int) (context.scale * this.bounds2.getHeight());

			context.graphics.drawImage(
					this.image,
					context.originX + x,
					context.originY - y - h,
					w, h,
					null);
		}
	} /* render(RenderContext) */


	/**
	 * Returns a label for the draw class (user interface)
	 */

	public
	String toString()
	{
		return "DrawImageOpCode : ";
	} /* toString() */



	/**
	 * Text form delegates to the color-map record parser and replaces a null map with an empty
	 * one. Binary form reads the colors straight into a new map.
	 */
	private
	void readColorTable(DwfTokenReader d, boolean isStreamASCII)
	throws ParseException
	{
		if (isStreamASCII == true) {
			SetColorMapOpCode s = new SetColorMapOpCode();
			s.read(d);
			this.colorTable = s.getColorMap();
			if (this.colorTable == null) {
				this.colorTable = new ColorMap2();
			}
		} else {
			this.colorTable = new ColorMap2();
			this.colorTable.readColors(d);
		}		
	} /* readColorTable(DwfTokenReader, boolean) */


	/**
	 * Reads a byte count, then that many bytes: hex pairs in text form, raw bytes in binary. A
	 * negative count throws, and zero yields an empty but non-null array. The initial buffer is
	 * capped at 4096, so a large declared count does not preallocate all of it.
	 */
	private
	void readImageData(DwfTokenReader d, boolean isStreamASCII)
	throws ParseException
	{
		if (isStreamASCII == true) {
			int length;
			length = d.readIntAscii();
			if (length < 0) {
				throw new ParseException("readImageData : invalid data length '" + length + "'");
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, 4096));
			if (d.skipWhitespace() == 0) {
				throw new ParseException("readImageData : expected white space(s)");
			}
			// Whitespace is allowed before every 30th byte, matching the line breaks
			// writeImageData inserts. For 65 bytes, whitespace is skipped before bytes 0, 30 and
			// 60.
			for (int k = 0; k < length; k++) {
				if ((k % 30) == 0) {
					d.skipWhitespace();
				}
				data.write(d.readHexByte());
			}
			this.imageData = data.toByteArray();
		} else {
			int length;
			// In binary the count is a 4-byte int with no separator before the data.
			length = (int) d.readInt();
			if (length < 0) {
				throw new ParseException("readImageData : invalid data length '" + length + "'");
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, 4096));
			for (int k = 0; k < length; k++) {
				data.write(d.readByte());
			}
			this.imageData = data.toByteArray();
		}
	} /* readImageData(DwfTokenReader, boolean) */

	 
	/**
	 * Nothing is written when no table was read, which keeps formats without a table unchanged.
	 */
	private
	void writeColorTable(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		if (this.colorTable != null) {
			switch (writeForm) {
			case 0:	// ASCII
				// Text form writes a complete color-map record, which is what readColorTable
				// parses back with SetColorMapOpCode.
				new SetColorMapOpCode(this.colorTable).write(d, writeForm);
				break;
			case 1:	// binary
				this.colorTable.writeColors(d);
				break;
			}
		}

	} /* writeColorTable(TokenOutputStream, int) */

	
	/**
	 * Text form writes "(count " and then hex bytes, starting a new tabbed line before each group
	 * of 30. For example, 65 bytes come out as lines of 30, 30 and 5, followed by ")". Binary form
	 * writes a 4-byte count and the raw bytes.
	 */
	private
	void writeImageData(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		if (this.imageData != null) {
			switch (writeForm) {
			case 0:	// ASCII
				d.writeByte((int) '(');
				d.writeInteger(this.imageData.length);
				d.writeByte((int) ' ');
				for (int k = 0; k < this.imageData.length; k++) {
					if ((k % 30) == 0) {
						d.writeNewline();
						d.writeTab();
					}
					d.writeHexByte(this.imageData[k]);
				}
				d.writeByte((int) ')');
				break;
			case 1:	// binary
				d.writeSignedInt(this.imageData.length);
				d.writeBytes(this.imageData);
				break;
			}
		}
	} /* writeImageData(TokenOutputStream, int) */


	/**
	 * The color table comes first, then the data wrapped in parentheses. The '(' is consumed here
	 * rather than by readImageData, which reads only the count and bytes.
	 */
	private	
	void readBitonal(DwfTokenReader d, Dimension size, boolean isStreamASCII)
	throws ParseException
	{
		this.readColorTable(d, isStreamASCII);
		if (isStreamASCII == true) {
			int c;
			d.skipWhitespace();
			c = d.readByte();
			if (c != ((int) '(')) {
				throw new ParseException("readBitonalFormat : expected '('");
			}
			d.skipWhitespace();
			this.readImageData(d, isStreamASCII);
			d.skipWhitespace();
			c = d.readByte();
			if (c != ((int) ')')) {
				throw new ParseException("readBitonalFormat : expected ')'");
			}
		} else {
			this.readImageData(d, isStreamASCII);
		}
	} /* readBitonal(DwfTokenReader, Dimension, boolean) */

	
	private	
	void readGroup3x(DwfTokenReader d, Dimension size, boolean isStreamASCII)
	throws ParseException
	{
		this.readColorTable(d, isStreamASCII);
		if (isStreamASCII == true) {
			int c;
			c = d.readByte();
			if (c != ((int) '(')) {
				throw new ParseException("readGroup3xFormat : expected '('");
			}
			d.skipWhitespace();
			this.readImageData(d, isStreamASCII);
			d.skipWhitespace();
			c = d.readByte();
			if (c != ((int) ')')) {
				throw new ParseException("readGroup3xFormat : expected ')'");
			}
		} else {
			this.readImageData(d, isStreamASCII);
		}
	} /* readGroup3x(DwfTokenReader, Dimension, boolean) */

	
	/**
	 * Indexed, RGB and RGBA records carry no color table, only the parenthesised data.
	 */
	private	
	void readIndexed(DwfTokenReader d, Dimension size, boolean isStreamASCII)
	throws ParseException
	{
		if (isStreamASCII == true) {
			int c;
			c = d.readByte();
			if (c != ((int) '(')) {
				throw new ParseException("readIndexedFormat : expected '('");
			}
			d.skipWhitespace();
			this.readImageData(d, isStreamASCII);
			d.skipWhitespace();
			c = d.readByte();
			if (c != ((int) ')')) {
				throw new ParseException("readIndexedFormat : expected ')'");
			}
		} else {
			this.readImageData(d, isStreamASCII);
		}
	} /* readIndexed(DwfTokenReader, Dimension, boolean) */

	
	private	
	void readMapped(DwfTokenReader d, Dimension size, boolean
	isStreamASCII)
	throws ParseException
	{
		this.readColorTable(d, isStreamASCII);
		if (isStreamASCII == true) {
			int c;
			d.skipWhitespace();
			c = d.readByte();
			if (c != ((int) '(')) {
				throw new ParseException("readMappedFormat : expected '('");
			}
			d.skipWhitespace();
			this.readImageData(d, isStreamASCII);
			d.skipWhitespace();
			c = d.readByte();
			if (c != ((int) ')')) {
				throw new ParseException("readMappedFormat : expected ')'");
			}
		} else {
			this.readImageData(d, isStreamASCII);
		}
	} /* readMapped(DwfTokenReader, Dimension, boolean) */

	
	private	
	void readRGB(DwfTokenReader d, Dimension size, boolean isStreamASCII)
	throws ParseException
	{
		if (isStreamASCII == true) {
			int c;
			c = d.readByte();
			if (c != ((int) '(')) {
				throw new ParseException("readRGBFormat : expected '('");
			}
			d.skipWhitespace();
			this.readImageData(d, isStreamASCII);
			d.skipWhitespace();
			c = d.readByte();
			if (c != ((int) ')')) {
				throw new ParseException("readRGBFormat : expected ')'");
			}
		} else {
			this.readImageData(d, isStreamASCII);
		}
	} /* readRGB(DwfTokenReader, Dimension, boolean) */

	
	private	
	void readRGBA(DwfTokenReader d, Dimension size, boolean isStreamASCII)
	throws ParseException
	{
		if (isStreamASCII == true) {
			int c;
			c = d.readByte();
			if (c != ((int) '(')) {
				throw new ParseException("readRGBAFormat : expected '('");
			}
			d.skipWhitespace();
			this.readImageData(d, isStreamASCII);
			d.skipWhitespace();
			c = d.readByte();
			if (c != ((int) ')')) {
				throw new ParseException("readRGBAFormat : expected ')'");
			}
		} else {
			this.readImageData(d, isStreamASCII);
		}
	} /* readRGBA(DwfTokenReader, Dimension, boolean) */

	
	private	
	void readJPEG(DwfTokenReader d, Dimension size, boolean isStreamASCII)
	throws ParseException
	{
		if (isStreamASCII == true) {
			int c;
			c = d.readByte();
			if (c != ((int) '(')) {
				throw new ParseException("readJPEGFormat : expected '('");
			}
			d.skipWhitespace();
			this.readImageData(d, isStreamASCII);
			d.skipWhitespace();
			c = d.readByte();
			if (c != ((int) ')')) {
				throw new ParseException("readJPEGFormat : expected ')'");
			}
		} else {
			this.readImageData(d, isStreamASCII);
		}
		// Only JPEG data is turned into an AWT Image. Any error from createImage is swallowed,
		// leaving image null so that prepare() and render() skip the record.
		if (this.imageData != null) {
			try {
				this.image = Toolkit.getDefaultToolkit().createImage(this.imageData);
			} catch (Throwable t) {
			}
			/*
			 * Load the image to trap for errors
			 */
			if (this.image != null) {
				try {
					MediaTracker	tracker;
					// MediaTracker needs a component; the Label only satisfies that. waitForAll()
					// blocks until loading ends, and an interrupt just stops the wait.
					tracker = new MediaTracker(new Label());
					tracker.addImage(this.image, 0);
					tracker.waitForAll();
				} catch (InterruptedException ie) {
				}
			}
		}
	} /* readJPEG(DwfTokenReader, Dimension, boolean) */

	
	/**
	 * Output needs both table and data. Text form puts a newline between the color-map record and
	 * the data.
	 */
	private	
	void writeBitonal(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		if (	this.colorTable != null
			&&	this.imageData != null) {
			switch (writeForm) {
			case 0:	// ASCII
				this.writeColorTable(d, writeForm);
				d.writeNewline();
				this.writeImageData(d, writeForm);
				break;
			case 1:	// binary
				this.writeColorTable(d, writeForm);
				this.writeImageData(d, writeForm);
				break;
			}
		}
	} /* writeBitonal(TokenOutputStream, int) */

	
	/**
	 * Both forms write the table and data back to back, without the newline that bitonal and
	 * mapped add in text form.
	 */
	private	
	void writeGroup3x(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		if (	this.colorTable != null
			&&	this.imageData != null) {
			switch (writeForm) {
			case 1:	// binary
			case 0:	// ASCII
				this.writeColorTable(d, writeForm);
				this.writeImageData(d, writeForm);
				break;
			}
		}
	} /* writeGroup3x(TokenOutputStream, int) */

	
	/**
	 * Formats without a color table write only the data block.
	 */
	private	
	void writeIndexed(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		this.writeImageData(d, writeForm);
	} /* writeIndexed(TokenOutputStream, int) */

	
	private	
	void writeMapped(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		if (	this.colorTable != null
			&&	this.imageData != null) {
			switch (writeForm) {
			case 0:	// ASCII
				this.writeColorTable(d, writeForm);
				d.writeNewline();
				this.writeImageData(d, writeForm);
				break;
			case 1:	// binary
				this.writeColorTable(d, writeForm);
				this.writeImageData(d, writeForm);
				break;
			}
		}
	} /* writeMapped(TokenOutputStream, int) */

	
	private	
	void writeRGB(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		this.writeImageData(d, writeForm);
	} /* writeRGB(TokenOutputStream, int) */

	
	private	
	void writeRGBA(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		this.writeImageData(d, writeForm);
	} /* writeRGBA(TokenOutputStream, int) */

	
	private	
	void writeJPEG(TokenOutputStream d, int writeForm)
	throws ParseException
	{
		this.writeImageData(d, writeForm);
	} /* writeJPEG(TokenOutputStream, int) */

	
	/**
	 * Matching is exact and case-sensitive against FORMAT_NAMES.
	 */
	private
	static
	boolean isFormatToken(String token)
	{
		for (int k = 0; k < FORMAT_NAMES.length; k++) {
			if (token.equals(FORMAT_NAMES[k]) == true) {
				return true;
			}
		}
		return false;
	} /* isFormatToken(String) */
	
	
	/**
	 * Returns the code at the matching index, or -1 when the name is unknown.
	 */
	private	
	static
	int formatCode(String formatName)
	{
		for (int k = 0; k < FORMAT_NAMES.length; k++) {
			if (formatName.equals(FORMAT_NAMES[k]) == true) {
				return FORMAT_CODES[k];
			}
		}
		return -1;
	} /* formatCode(String) */

	
	/**
	 * Names the keyword read() expects right after the '(' of a text record.
	 */
	public	
	static
	String[] getTokens()
	{
		return new String[]{
			"Image"};
	} /* getTokens() */
	

	/**
	 * Lists the same binary opcodes that read() accepts, each one higher than its internal format
	 * code.
	 */
	public	
	static
	int[] getExtendedBinaryOpCodes()
	{
		return new int[]{
			2,	// bitonal
			3,	// group 3X
			4,	// indexed
			5,	// mapped
			6,	// RGB
			7,	// RGBA
			8};	// JPEG
	} /* getExtendedBinaryOpCodes() */
	

} /* class DrawImageOpCode */

/* end of file */
