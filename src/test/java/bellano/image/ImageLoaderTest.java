/*
 * Writes BMP files with ImageIO in several pixel layouts and compressions, then loads them through
 * ImageLoader. It compares the pixels taken with PixelGrabber against the expected ARGB values.
 * image fills a WIDTH by HEIGHT picture with a fixed pattern, check writes, loads and compares,
 * and pixels reads the result. One test rewrites a file's header into the 108-byte version 4
 * layout.
 */
package bellano.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageLoaderTest {
	@TempDir
	File folder;

	// 7 pixels a row: rows of 2 or 3 bytes a pixel, or of 4 or 8 bits, need padding to 4 bytes.
	static final int WIDTH = 7, HEIGHT = 5;

	@Test
	void loadsBmpsOfEveryKindWithTheirOwnPixels() throws Exception {
		check(image(BufferedImage.TYPE_INT_RGB), null, null);
		// 5, 6 and 5 bits a colour, read as the high bits of a byte.
		BufferedImage bits16 = image(BufferedImage.TYPE_USHORT_565_RGB);
		int[] expected = new int[WIDTH * HEIGHT];
		for (int i = 0; i < expected.length; i++) {
			int v = bits16.getRaster().getDataBuffer().getElem(i);
			// Each field is moved to the top of its byte; for v = 0xFFFF this gives red 31<<19 =
			// 0xF80000, green 63<<10 = 0xFC00 and blue 31<<3 = 0xF8, so 0xFFF8FCF8.
			expected[i] = 0xFF000000 | (v >> 11) << 19 | (v >> 5 & 63) << 10 | (v & 31) << 3;
		}
		check(bits16, "BI_BITFIELDS", expected);
		int[] palette = new int[256];
		for (int i = 0; i < 16; i++) {
			// Only the first 16 entries are filled, so the 4-bit image can use the same palette;
			// for i = 1 the entry is 0x10EF07.
			palette[i] = (i * 16) << 16 | (255 - i * 16) << 8 | (i * 7);
		}
		check(image(new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, palette, 0, false, -1, 0))), null, null);
		check(image(new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, palette, 0, false, -1, 0))), "BI_RLE8", null);
		// A 4-bit, 16-colour image is needed for BI_RLE4, while the two calls above cover 8-bit
		// palette images, uncompressed and BI_RLE8.
		check(image(new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(4, 16, palette, 0, false, -1, 0))), "BI_RLE4", null);
	}

	@Test
	void loadsABmpWhoseInfoHeaderIsLongerThan40Bytes() throws Exception {
		BufferedImage source = image(BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		ImageIO.write(source, "bmp", written);
		byte[] bmp = written.toByteArray();
		// The 108-byte info header of version 4: 68 more bytes after the 40 of the first version.
		ByteBuffer v4 = ByteBuffer.allocate(bmp.length + 68).order(ByteOrder.LITTLE_ENDIAN);
		// The first 54 bytes are the 14-byte file header plus the 40-byte info header; 68 zero
		// bytes follow them, and then the rest of the file.
		v4.put(bmp, 0, 54).put(new byte[68]).put(bmp, 54, bmp.length - 54);
		// In little-endian order, this updates the file size at offset 2, moves the pixel data
		// offset at 10 by 68, and sets the header size at 14 to 108.
		v4.putInt(2, bmp.length + 68).putInt(10, v4.getInt(10) + 68).putInt(14, 108);
		File file = new File(folder, "v4.bmp");
		Files.write(file.toPath(), v4.array());

		ImageLoader loader = new ImageLoader();
		// load takes the URL, the MIME type and an AWT component, and returns true on success.
		assertTrue(loader.load(file.toURI().toURL(), "image/bmp", new Canvas()));
		assertArrayEquals(source.getRGB(0, 0, WIDTH, HEIGHT, null, 0, WIDTH), pixels(loader.getImage()));
	}

	static BufferedImage image(int type) {
		return image(new BufferedImage(WIDTH, HEIGHT, type));
	}

	// Runs of one colour and single pixels, so RLE writes both encoded and absolute runs.
	static BufferedImage image(BufferedImage image) {
		IndexColorModel palette = image.getColorModel() instanceof IndexColorModel ? (IndexColorModel) image.getColorModel() : null;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// The first three columns use y, so each row starts with a run of three equal
				// values; after that, for y = 0, x = 3 gives 15 and x = 4 gives 4.
				int i = x < 3 ? y : (x * 5 + y * 3) % 16;
				// Palette images take palette colour i; the others build RGB from i, x and y,
				// where the largest values 240, 180 and 200 each fit in one byte.
				image.setRGB(x, y, palette != null ? palette.getRGB(i) : (i * 16) << 16 | (x * 30) << 8 | y * 50);
			}
		}
		return image;
	}

	// expected null: the source's own colours.
	void check(BufferedImage source, String compression, int[] expected) throws Exception {
		// With no compression the name contains the string "null"; the image type is added so that
		// every case writes its own file.
		File file = new File(folder, compression + source.getType() + ".bmp");
		ImageWriter writer = ImageIO.getImageWritersByFormatName("bmp").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (compression != null) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionType(compression);
		}
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(source, null, null), param);
		}

		ImageLoader loader = new ImageLoader();
		assertTrue(loader.load(file.toURI().toURL(), "image/bmp", new Canvas()), file.getName());
		if (expected == null) {
			expected = source.getRGB(0, 0, WIDTH, HEIGHT, null, 0, WIDTH);
		}
		assertArrayEquals(expected, pixels(loader.getImage()), file.getName());
	}

	static int[] pixels(Image image) throws InterruptedException {
		int[] pixels = new int[WIDTH * HEIGHT];
		// grabPixels blocks until all pixels have arrived and stores them as default-model ARGB
		// ints.
		new PixelGrabber(image, 0, 0, WIDTH, HEIGHT, pixels, 0, WIDTH).grabPixels();
		return pixels;
	}
}
