package bellano.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <P>
 * The BMP decoding functionality of our application.
 * </P>
 * <P>
 * In order to load a device-independent bitmap operation, you might utilize the default toolkit:
 * 
 * <pre>
 * InputStream inStream = getClass().getResourceAsStream(&quot;someBitmap.bmp&quot;);
 * Image img = BmpDecoder.loadImage(inStream);
 * </pre>
 * 
 * The returned image can be used as an icon, splash image, etc.
 * </P>
 */
public class BmpDecoder
{
    /**
     * <P>
     * This method takes an InputStream and instantiates the BMP decoder.
     * </P>
     * <P>
     * The decoded image is returned by this method; if an {@link IOException} occurs during the
     * decoding, null is returned instead.
     * </P>
     * <P>
     * This routine closes the stream in all cases.
     * </P>
     * 
     * @param stream
     *            The input stream. To decode a .BMP file is the developer's responsibility to
     *            provide an {@link InputStream} to this method.
     * @return When everything goes right, the decoded image is returned by this method. Otherwise,
     *         this function returns null;
     */
    public static Image loadImage(InputStream stream)
    {
        try {
            return Toolkit.getDefaultToolkit().createImage(decodeBmp(stream));
        } catch (IOException e) {
            return null;
        } finally {
            // These functions avoid crashing the application; thus cannot signal any
            // problems even if the file specified is corrupted or anything else.
            try {
                stream.close();
            } catch (IOException e) {
                // Expect nothing to happen.
            }
        }
    }

    /**
     * <P>
     * This method decodes the bitmap coded instream.
     * </P>
     * <P>
     * This function throws an {@link IOException} if an error occurred during the decoding.
     * </P>
     * 
     * @param stream
     *            The source {@link InputStream} to be decoded.
     * @return This methods returns a non-null reference if the bitmap could have been decoded
     *         successfully. Otherwise, it throws {@link IOException}.
     * @throws IOException
     *             This exception is thrown when the code could not decode the file.
     */
    private static ImageProducer decodeBmp(InputStream stream) throws IOException
    {
        DataInputStream data = new DataInputStream(stream);

        // Check for .BMP signature
        if (data.read() != 'B' || data.read() != 'M') {
            throw new IOException("Not a .BMP file");
        }

        // Read file header
        int bfSize = swap32(data.readInt());
        int bfReserved1 = data.readUnsignedShort();
        int bfReserved2 = data.readUnsignedShort();
        int bfOffBits = swap32(data.readInt());

        // Read info header
        int biSize = swap32(data.readInt());
        int biWidth = swap32(data.readInt());
        int biHeight = swap32(data.readInt());
        int biPlanes = data.readUnsignedShort();
        int biBitCount = swap16(data.readUnsignedShort());
        int biCompression = swap32(data.readInt());
        int biSizeImage = swap32(data.readInt());
        int biXPelsPerMeter = data.readInt();
        int biYPelsPerMeter = data.readInt();
        int biClrUsed = swap32(data.readInt());
        int biClrImportant = swap32(data.readInt());

        if (biWidth <= 0 || biHeight <= 0 || (long) biWidth * (long) biHeight > Integer.MAX_VALUE)
            throw new IOException("Invalid bitmap dimensions");
        if (biClrUsed < 0)
            throw new IOException("Invalid colour table size");

        // Decode masks for 16bit and 32 bitmaps with extended formats. The knoledge about the RGB
        // maps must be established before we enter in the actual bitmap decoding. The masks
        // follow the first 40 bytes of the info header and come before the colormap.
        long pos = 54;
        int rmask = 0, gmask = 0, bmask = 0;
        if ((biBitCount == 16 || biBitCount == 32) && biCompression == 3) {
            rmask = swap32(data.readInt());
            gmask = swap32(data.readInt());
            bmask = swap32(data.readInt());
            pos += 12;
        } else if (biBitCount == 16) {
            rmask = 0x7C00;
            gmask = 0x03E0;
            bmask = 0x001F;
        } else if (biBitCount == 32) {
            rmask = 0x00FF0000;
            gmask = 0x0000FF00;
            bmask = 0x000000FF;
        }

        // Skip the rest of an info header larger than 40 bytes
        if (14L + biSize > pos) {
            skipFully(data, (int) (14L + biSize - pos));
            pos = 14L + biSize;
        }

        // Read colormap
        if (biClrUsed == 0 && biBitCount < 16)
            biClrUsed = 1 << biBitCount;
        int[] rgbs = new int[biClrUsed];
        for (int i = 0; i < biClrUsed; i++) {
            rgbs[i] = (swap32(data.readInt()) & 0xFFFFFF) - 0x1000000;
        }
        pos += 4L * biClrUsed;

        // Skip any gap before the pixel data
        if (bfOffBits > pos)
            skipFully(data, (int) (bfOffBits - pos));

        // Decode pixel data
        int nPixels = biWidth * biHeight;
        int[] pixels = new int[nPixels];
        switch (biCompression) {
            // BI_RGB (non compressed), and BI_BITFIELDS: 16 or 32 bits with the masks read above
            case 0:
            case 3:
                if (biBitCount == 16)
                    decode16Bit(biWidth, biHeight, pixels, rmask, gmask, bmask, data);
                else if (biBitCount == 24)
                    decode24Bit(biWidth, biHeight, pixels, data);
                else if (biBitCount == 32)
                    decode32Bit(biWidth, biHeight, pixels, rmask, gmask, bmask, data);
                else
                    decodePaletted(biWidth, biHeight, rgbs, biBitCount, pixels, data);
                break;

            // BI_RLE8 (8-bit RLE compression)
            case 1:
                decodeRle(biWidth, biHeight, rgbs, biBitCount, pixels, data, biSizeImage, 8);
            break;

            // BI_RLE4 (4-bit RLE compression)
            case 2:
                decodeRle(biWidth, biHeight, rgbs, biBitCount, pixels, data, biSizeImage, 4);
            break;

            default:
                throw new IOException("Unsupported compression");
        }

        // Create image
        return new MemoryImageSource(biWidth, biHeight, pixels, 0, biWidth);
    }

    /**
     * <P>
     * This method decodes a 16-bit, non-compressed collection of pixels with the support of
     * non-standard masks.
     * </P>
     * <P>
     * The non-standard RGB masks permit the access of pixel components.
     * </P>
     * 
     * @param height
     *            The height of the bitmap. The number of scan lines.
     * @param width
     *            The width of the bitmap in pixel units.
     * @param pixels
     *            The output buffer.
     * @param rmask
     *            The red bit mask to be used during the decoding.
     * @param gmask
     *            The green bit mask to be used during the decoding.
     * @param bmask
     *            The blue bit mask to be used during the decoding.
     * @param data
     *            The data stream being decoded.
     * @throws IOException
     *             This exception is thrown in the case of an I/O error obtaining bytes from the
     *             data stream.
     */
    private static void decode16Bit(int width, int height, int[] pixels, int rmask,
            int gmask, int bmask, DataInputStream data) throws IOException
    {
        if (rmask == 0 || gmask == 0 || bmask == 0)
            throw new IOException("Invalid colour masks");
        int rright = 0;
        int gright = 0;
        int bright = 0;
        while (((rmask >> rright) & 1) == 0)
            rright++;
        while (((gmask >> gright) & 1) == 0)
            gright++;
        while (((bmask >> bright) & 1) == 0)
            bright++;

        int rbits = 0;
        int gbits = 0;
        int bbits = 0;
        for (int i = 0; i < 32; i++) {
            if ((rmask & (1 << i)) == 1 << i)
                rbits++;
        }
        for (int i = 0; i < 32; i++) {
            if ((gmask & (1 << i)) == 1 << i)
                gbits++;
        }
        for (int i = 0; i < 32; i++) {
            if ((bmask & (1 << i)) == 1 << i)
                bbits++;
        }

        int rmul = (int) Math.round(Math.pow(2, 8 - rbits));
        int gmul = (int) Math.round(Math.pow(2, 8 - gbits));
        int bmul = (int) Math.round(Math.pow(2, 8 - bbits));

        // Scan lines are stored upside down, from the bottom to the
        // top. This loop however starts from the first line (from the
        // top).
        for (int y = height - 1; y >= 0; y--) {
            // Constructing the first element of the line.
            int v = y * width;
            for (int x = 0; x < width; x++) {
                int value = swap16(data.readUnsignedShort());
                int r, g, b;
                r = (value & rmask) >> rright;
                g = (value & gmask) >> gright;
                b = (value & bmask) >> bright;
                r *= rmul;
                g *= gmul;
                b *= bmul;
                pixels[v++] = 0xFF000000 + (r << 16) + (g << 8) + b;
            }
            skipPadding(data, width * 2);
        }
    }

    /**
     * <P>
     * This method decodes a 24-bit non-compressed collection of pixels.
     * </P>
     * 
     * @param height
     *            The height of the bitmap. The number of scan lines.
     * @param width
     *            The width of the bitmap in pixel units.
     * @param pixels
     *            The output buffer.
     * @param data
     *            The data stream being decoded.
     * @throws IOException
     *             This exception is thrown in the case of an I/O error obtaining bytes from the
     *             data stream.
     */
    private static void decode24Bit(int width, int height, int[] pixels, DataInputStream data)
            throws IOException
    {
        // Scan lines are stored upside down, from the bottom to the
        // top. This loop however starts from the first line (from the
        // top).
        for (int y = height - 1; y >= 0; y--) {
            // Constructing the first element of the line.
            int v = y * width;
            for (int x = 0; x < width; x++) {
                int b = data.read();
                int g = data.read();
                int r = data.read();
                pixels[v++] = 0xFF000000 + (r << 16) + (g << 8) + b;
            }
            skipPadding(data, width * 3);
        }
    }

    /**
     * <P>
     * This method decodes a 32-bit non-compressed collection of pixels with the support of
     * non-standard masks.
     * </P>
     * <P>
     * Each 32-bit pixel is stored in little-endian byte order.
     * </P>
     * 
     * @param height
     *            The height of the bitmap. The number of scan lines.
     * @param width
     *            The width of the bitmap in pixel units.
     * @param pixels
     *            The output buffer.
     * @param rmask
     *            The red bit mask to be used during the decoding.
     * @param gmask
     *            The green bit mask to be used during the decoding.
     * @param bmask
     *            The blue bit mask to be used during the decoding.
     * @param data
     *            The data stream being decoded.
     * @throws IOException
     *             This exception is thrown in the case of an I/O error obtaining bytes from the
     *             data stream.
     */
    private static void decode32Bit(int width, int height, int[] pixels, int rmask, int gmask,
            int bmask, DataInputStream data) throws IOException
    {
        if (rmask == 0 || gmask == 0 || bmask == 0)
            throw new IOException("Invalid colour masks");
        int rright = 0;
        int gright = 0;
        int bright = 0;
        while (((rmask >> rright) & 1) == 0)
            rright++;
        while (((gmask >> gright) & 1) == 0)
            gright++;
        while (((bmask >> bright) & 1) == 0)
            bright++;

        // Scan lines are stored upside down, from the bottom to the
        // top. This loop however starts from the first line (from the
        // top).
        for (int y = height - 1; y >= 0; y--) {
            // Constructing the first element of the line.
            int v = y * width;
            for (int x = 0; x < width; x++) {
                int value = swap32(data.readInt());
                int r, g, b;
                r = (value & rmask) >> rright;
                g = (value & gmask) >> gright;
                b = (value & bmask) >> bright;
                pixels[v++] = 0xFF000000 + (r << 16) + (g << 8) + b;
            }
        }
    }

    /**
     * <P>
     * This method decodes a paletted collection of pixels. Just for a basic knowledge, the
     * following facts are essential:
     * </P>
     * <dl>
     * <dt>Paletted bitmaps</dt>
     * <dd>are used when one of the following three conditions exists:
     * <ul>
     * <li>the bitmap file is a 1,4, or 8-bit file</li>
     * <li>a 16, 24, or 32-bit Windows 3.x file is being decoded when
     * biClrUsed contains a non-zero value</li>
     * <li>a 16, 24, or 32-bit OS/2 file is being decoded when the
     * colour table length is not derivable to be the longer than
     * 65,536 bytes.</li>
     * </ul>
     * </dd>
     * <dt>1,4, and 8-bit bitmaps</dt>
     * <dd>use the colour table. The colour table gives BGR values for
     * the colour of each pixel. The bitmap pixel is not the colour
     * itself; it is merely a pointer into the colour table. Since these
     * values ascend from 0, the first entry in the colour table
     * corresponds to 0, the second to 1, etc.</dd>
     * <dt>biClrUsed for 1,4, and 8-bit bitmaps</dt>
     * <dd>gives the number of colours in the colour table. If 0, then
     * the colour table will have 2<sup>biBitCount</sup> entries.
     * </dl>
     * 
     * @param height
     *            The height of the bitmap. The number of scan lines.
     * @param width
     *            The width of the bitmap in pixel units.
     * @param rgbs
     *            The palette to be used by the decoder.
     * @param bits
     *            The number of bits per pixel.
     * @param pixels
     *            The output buffer.
     * @param data
     *            The data stream being decoded.
     * @throws IOException
     *             This exception is thrown in the case of an I/O error obtaining bytes from the
     *             data stream.
     */
    private static void decodePaletted(int width, int height, int[] rgbs, int bits, int[] pixels,
            DataInputStream data) throws IOException
    {
        // We have to find out how many pixels we have in each byte obtained
        // from the data stream. This value is (8 / biBitCount); the code just
        // supports those depth "counts" that are the powers of two.
        if (bits != 1 && bits != 2 && bits != 4 && bits != 8)
            throw new IOException("Unsupported bit count");
        int itemCount = 8 / bits;
        int mask = (1 << bits) - 1;

        // This value array stores the amount of the right shifts in order to
        // pre-calculate the right shifts and masks. This has to be used for
        // the actual bitmap conversion.
        int[] rshifts = new int[itemCount];
        for (int i = 0; i < itemCount; i++)
            rshifts[i] = 8 - (i + 1) * bits;
        int rightShiftItem = 0;

        // Scan lines are stored upside down, from the bottom to the
        // top. This loop however starts from the first line (from the
        // top). Each scan line starts on a new byte.
        int value = 0;
        for (int y = height - 1; y >= 0; y--) {
            // Constructing the first element of the line.
            int v = y * width;
            for (int x = 0; x < width; x++) {
                if (rightShiftItem == 0)
                    value = data.read();
                pixels[v] = paletteEntry(rgbs, (value >> rshifts[rightShiftItem]) & mask);
                v++;
                rightShiftItem++;
                if (rightShiftItem >= itemCount) {
                    rightShiftItem = 0;
                }
            }
            rightShiftItem = 0;
            skipPadding(data, (width * bits + 7) / 8);
        }
    }

    /**
     * <P>
     * This method decodes an RLE compressed collection of pixels.
     * </P>
     * 
     * @param height
     *            The height of the bitmap. The number of scan lines.
     * @param width
     *            The width of the bitmap in pixel units.
     * @param rgbs
     *            The palette to be used by the decoder.
     * @param bits
     *            The number of bits per pixel.
     * @param pixels
     *            The output buffer.
     * @param data
     *            The data stream being decoded.
     * @param imageSize
     *            The size of the RLE data stream, in bytes.
     * @param nCodeSize
     *            The length of a code, in bits (either 4 or 8).
     * @throws IOException
     *             This exception is thrown in the case of an I/O error obtaining bytes from the
     *             data stream.
     */
    private static void decodeRle(int width, int height, int[] rgbs, int bits, int[] pixels,
            DataInputStream data, int imageSize, int nCodeSize) throws IOException
    {
        int count, value, b = 0;
        int x = 0;
        int y = height - 1;
        for (int i = 0; i < imageSize; i++) {
            count = data.read();
            value = data.read();
            i++;

            if (count != 0) {
                // Found a 'count' value.
                for (int j = 0; j < count; j++) {
                    if (nCodeSize == 4) {
                        if ((j & 1) == 0)
                            pixels[pixelIndex(width, height, x, y)] = paletteEntry(rgbs, (value >> 4) & 0x0F);
                        else
                            pixels[pixelIndex(width, height, x, y)] = paletteEntry(rgbs, value & 0x0F);
                    } else {
                        pixels[pixelIndex(width, height, x, y)] = paletteEntry(rgbs, value);
                    }

                    x++;
                }
                continue;
            }

            switch (value) {
                case 0:
                    // End of line reached.
                    x = 0;
                    y--;
                continue;
                case 1:
                    // End of bitmap reached.
                    imageSize = i;
                continue;
                case 2:
                    // Delta: one byte right, one byte to the next lines.
                    x += data.read();
                    y -= data.read();
                    i += 2;
                continue;
                default:
                    // Absolute mode: value pixels, a byte or a half byte each, padded to 16 bits.
                    for (int j = 0; j < value; j++) {
                        if (nCodeSize == 8 || (j & 1) == 0) {
                            b = data.read();
                            i++;
                        }
                        if (nCodeSize == 4) {
                            if ((j & 1) == 0) {
                                pixels[pixelIndex(width, height, x, y)] = paletteEntry(rgbs, ((b >> 4) & 0x0F));
                            } else {
                                pixels[pixelIndex(width, height, x, y)] = paletteEntry(rgbs, (b & 0x0F));
                            }
                        } else {
                            pixels[pixelIndex(width, height, x, y)] = paletteEntry(rgbs, b);
                        }
                        x++;
                    }
                    if (((nCodeSize == 4 ? (value + 1) / 2 : value) & 1) == 1) {
                        data.read();
                        i++;
                    }
                continue;
            }
        }
    }

    /**
     * Skips the bytes that pad a scan line of rowBytes bytes to a multiple of 4.
     */
    private static void skipPadding(DataInputStream data, int rowBytes) throws IOException
    {
        data.readFully(new byte[(4 - rowBytes % 4) % 4]);
    }

    /**
     * Skips count bytes of the stream, failing at its end.
     */
    private static void skipFully(DataInputStream data, int count) throws IOException
    {
        while (count > 0) {
            int n = data.skipBytes(count);
            if (n <= 0) {
                data.readByte();
                n = 1;
            }
            count -= n;
        }
    }

    /**
     * Returns the palette entry at the given index.
     * 
     * @param rgbs
     *            The palette.
     * @param index
     *            The colour index.
     * @return Returns the colour of the palette entry.
     * @throws IOException
     *             This exception is thrown if the index is not inside the palette.
     */
    private static int paletteEntry(int[] rgbs, int index) throws IOException
    {
        if (index < 0 || index >= rgbs.length)
            throw new IOException("Invalid colour index");
        return rgbs[index];
    }

    /**
     * Returns the position of a pixel in the output buffer.
     * 
     * @param width
     *            The width of the bitmap in pixel units.
     * @param height
     *            The height of the bitmap. The number of scan lines.
     * @param x
     *            The column of the pixel.
     * @param y
     *            The scan line of the pixel.
     * @return Returns the index of the pixel in the output buffer.
     * @throws IOException
     *             This exception is thrown if the pixel lies outside the bitmap.
     */
    private static int pixelIndex(int width, int height, int x, int y) throws IOException
    {
        if (x < 0 || x >= width || y < 0 || y >= height)
            throw new IOException("Pixel position out of range");
        return y * width + x;
    }

    /**
     * Swaps the 0 and 1 byte in a 16-bit wide integer.
     * 
     * @param value
     *            The value to be swapped.
     * @return Returns the resulted integer.
     */
    private final static int swap16(int value)
    {
        return ((value >> 8) & 0xFF) + ((value << 8) & 0xFF00);
    }

    /**
     * Swaps the 0, 1, 2, and 3 byte in a 32-bit wide integer.
     * 
     * @param value
     *            The value to be swapped.
     * @return Returns the resulted integer.
     */
    private final static int swap32(int value)
    {
        return ((value & 0xFF) << 24) + ((value & 0xFF00) << 8) + ((value & 0xFF0000) >> 8)
            + ((value >> 24) & 0xFF);
    }
}
