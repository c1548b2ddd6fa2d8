/*
 * Holds a palette of DwfColor entries, filled by one of two readers and emitted by the matching
 * writer. readCompactColors and writeCompactColors use an ASCII count followed by colors.
 * readColors and writeColors use a one-byte count followed by four bytes per color. Each read
 * replaces the whole array, and both writers emit nothing while the palette is still null.
 */
package bellano.drawing;

import java.util.Vector;

/**
 * The DWFColorMap class holds a palette of colors.
 * These colors are represented as DwfColor entries.
 *
 */
public class ColorMap2
{

    /**
     * Null until a read runs; getColorCount and toString treat null as zero colors.
     */
    protected DwfColor[] colors;

    public ColorMap2()
    {
    }

    public int getColorCount()
    {
        if (colors == null) {
            return 0;
        }
        else {
            return colors.length;
        }
    }

    public DwfColor[] getColors()
    {
        return (colors);
    }

    public void readCompactColors(DwfTokenReader buffer) throws ParseException
    {
        int count;

        count = buffer.readIntAscii();
        // A zero or negative ASCII count is rejected, so a palette read this way has at least one
        // color.
        if (count <= 0) {
            throw new ParseException("The number of colors in a DWFColorMap must be greater then 0.");
        }

        Vector read = new Vector();
        for (int i = 0; i < count; i++) {
            read.addElement(DwfColor.readRgba(buffer));
        }
        colors = new DwfColor[read.size()];
        read.copyInto(colors);

    }
    
    public void readColors(DwfTokenReader buffer) throws ParseException
    {
        int count;

        count = buffer.readByte();
        // The count is a single byte, so 256 colors are encoded as 0; for example a count byte of
        // 0 yields a 256-entry array.
        if (count == 0) { // 256
            count = 256;
        }

        colors = new DwfColor[count];
        for (int i = 0; i < colors.length; i++) {
            int red = buffer.readByte();
            int green = buffer.readByte();
            int blue = buffer.readByte();
            int alpha = buffer.readByte();
            colors[i] = new DwfColor(red, green, blue, alpha);
        }

    }

    public void writeCompactColors(TokenOutputStream buffer) throws ParseException
    {
        if (colors == null) return;
		
        buffer.writeInteger(colors.length);
        for (int i = 0; i < colors.length; i++) {
            // Starts a new indented line before colors 0, 4, 8 and so on, giving four colors per
            // line.
            if (i % 4 == 0) {
				buffer.writeNewline();
                buffer.writeTab();
            }
            colors[i].writeColorAscii(buffer);
        }
    }

    public void writeColors(TokenOutputStream buffer) throws ParseException
    {
        if (colors == null) return;
        
        // Mirrors readColors: a 256-entry palette is written with count byte 0.
        if(colors.length == 256) {
            buffer.writeByte(0);
        }
        else {
            buffer.writeByte(colors.length);
        }
        
        for (int i = 0; i < colors.length; i++) {
            colors[i].writeColorBinary(buffer);
        }
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("DWFColorMap : [ colors = ");
        buffer.append(getColorCount());
        buffer.append(" : ");
        if (colors != null) {
            for (int i = 0; i < colors.length; i++) {
                buffer.append(colors[i].toString()).append(" ");
            }
        }
        buffer.append("]");
        return (buffer.toString());
    }

}
