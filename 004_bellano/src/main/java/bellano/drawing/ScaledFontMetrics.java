/*
 * Wraps another FontMetrics and multiplies each measurement by a fixed factor, truncating the
 * result toward zero. forFont chooses the wrapped metrics. Below size 1000 it uses the font's own
 * metrics with a factor of 1.0. From size 1000 up it measures the same name and style at size 1000
 * and scales by size / 1000.
 */
package bellano.drawing;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

public class ScaledFontMetrics extends FontMetrics {
	
	private double scale;
	private FontMetrics metrics;
	
	private ScaledFontMetrics(Font font, FontMetrics metrics, double scale) {
		super (font);
		this.metrics = metrics;
		this.scale = scale;
	}
	
	public int bytesWidth(byte[] data, int off, int len) {
		return (int) (scale * metrics.bytesWidth(data, off, len));
	}
	
	public int charsWidth(char[] data, int off, int len) {
		return (int) (scale * metrics.charsWidth(data, off, len));
	}
	
	public int charWidth(char ch) {
		return (int) (scale * metrics.charWidth(ch));
	}
	
	public int charWidth(int ch) {
		return (int) (scale * metrics.charWidth(ch));
	}
	
	public int getAscent() {
		return (int) (scale * metrics.getAscent());
	}
	
	public int getDescent() {
		return (int) (scale * metrics.getDescent());
	}
	
	public Font getFont() {
		return super.getFont();
	}
	
	public int getHeight() {
		return (int) (scale * metrics.getHeight());
	}

	public int getLeading() {
		return (int) (scale * metrics.getLeading());
	}
	
	public int getMaxAdvance() {
		return (int) (scale * metrics.getMaxAdvance());
	}
	
	public int getMaxAscent() {
		return (int) (scale * metrics.getMaxAscent());
	}
	
	public int getMaxDescent() {
		return (int) (scale * metrics.getMaxDescent());
	}
	
	public int[] getWidths() {
		int[] widths = metrics.getWidths();
		for (int i = 0; i < widths.length; i++) {
			widths[i] = (int) (scale * widths[i]);
		}
		return widths;
	}
	
	public int stringWidth(String str) {
		// A null string measures 0 and does not reach the wrapped metrics.
		if (str == null) return 0;
		return (int) (scale * metrics.stringWidth(str));
	}
	
	public final static ScaledFontMetrics forFont(Font font) {
		if (font == null) return null;
		// For example, size 2500 is measured at 1000 with factor 2.5, so an ascent of 900 becomes
		// 2250. A null font yields null rather than an exception.
		if (font.getSize() < 1000)
			return new ScaledFontMetrics(font, Toolkit.getDefaultToolkit().getFontMetrics(font), 1.0);
		else
			return new ScaledFontMetrics(font, Toolkit.getDefaultToolkit().getFontMetrics(new Font(font.getName(), font.getStyle(), 1000)), font.getSize() / 1000.0);
	}
}
