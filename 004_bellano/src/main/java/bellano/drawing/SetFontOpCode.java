/*
 * Parses and writes a font change in either binary or ASCII form and records in presentFlags which
 * fields arrived, so that a change can carry only the fields that differ. prepare and render merge
 * those fields with the context's current font, and resolveFontName maps the requested name onto
 * an installed font. The parallel name and code tables in the static block turn ASCII keywords
 * into the stored numeric codes and back again. Each setter marks its own field, so a font built
 * in code writes only the fields that were set.
 */
package bellano.drawing;

import java.awt.Font;
import java.awt.Toolkit;
import java.io.IOException;

/**
 * A font change. Each bit of presentFlags marks one field as present, and only present fields are
 * read and written. Of those, prepare and render use only the name, style, height and rotation. The
 * binary form is byte 6, then a 16-bit mask, then the fields in bit order. The ASCII form is
 * "(Font (Name ...) (Height ...) ...)".
 */
public class SetFontOpCode extends OpCode {
    /**
     * Each names array runs parallel to the codes array below it: names[i] is the ASCII keyword
     * for codes[i]. parseProperty maps keywords to codes, and write maps codes back to keywords.
     */
    private static final String[] charsetNames;
    private static final int[] charsetCodes;
    private static final String[] pitchNames;
    private static final int[] pitchCodes;
    private static final String[] familyNames;
    private static final int[] familyCodes;
    private static final String[] styleNames;
    private static final int[] styleCodes;

    /**
     * One bit per field: 0x1 name, 0x2 charset, 0x4 pitch, 0x8 family, 0x10 style, 0x20 height,
     * 0x40 rotation, 0x80 widthScale, 0x100 spacing, 0x200 oblique, 0x400 flags.
     */
    private int presentFlags;
    private String name;
    private int charset;
    private int pitch;
    private int family;
    /**
     * A set of the style bits from styleCodes (1, 2 and 4) OR-ed together; for example 3 holds the
     * first two.
     */
    private int style;
    private int height;
    private int rotation;
    private int widthScale;
    private int spacing;
    private int oblique;
    private long flags;

    public SetFontOpCode() {
        this.name = "";
        // widthScale and spacing default to 1024, but they are written only when their bits are
        // set.
        this.widthScale = 1024;
        this.spacing = 1024;
    }

    public SetFontOpCode(final String n, final int h, final int r) {
        this.name = "";
        this.widthScale = 1024;
        this.spacing = 1024;
        // Each setter also sets its presentFlags bit, so this font writes only the name, height
        // and rotation.
        this.setName(n);
        this.setHeight(h);
        this.setRotation(r);
    }

    public SetFontOpCode(final String n, final int flags, final int h, final int r) {
        this.name = "";
        this.widthScale = 1024;
        this.spacing = 1024;
        this.setName(n);
        this.setStyle(flags);
        this.setHeight(h);
        this.setRotation(r);
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String s) {
        this.name = s;
        this.presentFlags |= 0x1;
    }

    public int getStyle() {
        return this.style;
    }

    public void setStyle(final int s) {
        this.style = s;
        this.presentFlags |= 0x10;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(final int h) {
        this.height = h;
        this.presentFlags |= 0x20;
    }

    public void setRotation(final int r) {
        this.rotation = r;
        this.presentFlags |= 0x40;
    }

    /**
     * Applies the font to the context. A field that is not present falls back to the context's
     * current font. With neither a name nor a current font, the context font becomes null. Height
     * is used unscaled here, unlike in render.
     */
    public void prepare(final RenderContext cxt) {
        // When neither this opcode nor the context supplies a value, the style stays plain (0) and
        // the size stays 0.
        int style = 0;
        int height = 0;
        String name = null;
        if ((this.presentFlags & 0x10) == 0x10) {
            // Style bits map onto AWT styles: 1 to Font.BOLD and 2 to Font.ITALIC. With both set,
            // both are combined. Underlined has no AWT style and is dropped.
            if ((this.style & 0x1) == 0x1) {
                style = 1;
            }
            if ((this.style & 0x2) == 0x2) {
                style |= 2;
            }
        } else if (cxt.font != null) {
            // With no style bit, the style of the current font is kept.
            style = cxt.font.getStyle();
        }
        if (style == 0) {
            style = 0;
        }
        // The height comes from this opcode when present, otherwise from the current font's size,
        // and otherwise it stays 0.
        if ((this.presentFlags & 0x20) == 0x20) {
            height = this.height;
        } else if (cxt.font != null) {
            height = cxt.font.getSize();
        }
        // A name that is present is matched against the installed fonts; otherwise the current
        // font's name is reused unchanged.
        if ((this.presentFlags & 0x1) == 0x1) {
            name = resolveFontName(this.name);
        } else if (cxt.font != null) {
            name = cxt.font.getName();
        }
        // The name is null only when this opcode has no name and the context has no font; the
        // context's font is then cleared.
        if (name == null) {
            cxt.font = null;
        } else {
            cxt.font = new Font(name, style, height);
            // The new font is stored in the context even when there is no graphics object to apply
            // it to.
            if (cxt.graphics != null) {
                cxt.graphics.setFont(cxt.font);
            }
        }
        if ((this.presentFlags & 0x40) == 0x40) {
            cxt.lineWidth = this.rotation * 360 / 65536;
        }
    }

    public void read(final DwfTokenReader reader) throws ParseException {
        final int token = reader.readByte();
        switch (token) {
            case 6: {
                // The mask replaces any earlier one. Each field after it is read only if its bit
                // is set, in ascending bit order, and that order must match write.
                this.presentFlags = reader.readUnsignedShort();
                if ((this.presentFlags & 0x1) == 0x1) {
                    this.name = reader.readString();
                }
                if ((this.presentFlags & 0x2) == 0x2) {
                    this.charset = reader.readByte();
                }
                if ((this.presentFlags & 0x4) == 0x4) {
                    this.pitch = reader.readByte();
                }
                if ((this.presentFlags & 0x8) == 0x8) {
                    this.family = reader.readByte();
                }
                if ((this.presentFlags & 0x10) == 0x10) {
                    // Style is OR-ed into the current value instead of being replaced.
                    this.style |= reader.readByte();
                }
                if ((this.presentFlags & 0x20) == 0x20) {
                    // The (int) cast keeps the low 32 bits of the value that was read.
                    this.height = (int) reader.readUnsignedInt();
                }
                if ((this.presentFlags & 0x40) == 0x40) {
                    this.rotation = reader.readUnsignedShort();
                }
                if ((this.presentFlags & 0x80) == 0x80) {
                    this.widthScale = reader.readUnsignedShort();
                }
                if ((this.presentFlags & 0x100) == 0x100) {
                    this.spacing = reader.readUnsignedShort();
                }
                if ((this.presentFlags & 0x200) == 0x200) {
                    this.oblique = reader.readUnsignedShort();
                }
                if ((this.presentFlags & 0x400) == 0x400) {
                    this.flags = reader.readUnsignedInt();
                    return;
                }
                return;
            }
            case 40: {
                // The keyword after '(' must be exactly "Font".
                if (!reader.readTextToken().equals("Font")) {
                    throw new ParseException("SetFontOpCode : expected 'Font'");
                }
                int property;
                // Each property is a '(' that follows at least one whitespace character. The loop
                // stops at the first other byte, which must be ')'. So "(Font (Height 10))"
                // parses, while "(Font(Height 10))" fails on the missing whitespace.
                while (true) {
                    final int ws = reader.skipWhitespace();
                    property = reader.readByte();
                    if (property != 40) {
                        break;
                    }
                    if (ws == 0) {
                        throw new ParseException("SetFontOpCode : expected white space(s)");
                    }
                    this.parseProperty(reader);
                }
                if (property != 41) {
                    throw new ParseException("SetFontOpCode : expected ')'");
                }
                return;
            }
            default: {
                throw new ParseException(new StringBuffer("SetFontOpCode : unexpected token '").append((char) token)
                        .append("'").toString());
            }
        }
    }

    public void write(final TokenOutputStream stream, final int format) throws ParseException {
        switch (format) {
            case 1: {
                // Binary output is byte 6, then the mask, then each field that is present in bit
                // order; this must match the binary case of read.
                stream.writeByte(6);
                stream.writeShortUnchecked(this.presentFlags);
                if ((this.presentFlags & 0x1) == 0x1) {
                    stream.writeFlexibleString(this.name);
                }
                if ((this.presentFlags & 0x2) == 0x2) {
                    stream.writeByte(this.charset);
                }
                if ((this.presentFlags & 0x4) == 0x4) {
                    stream.writeByte(this.pitch);
                }
                if ((this.presentFlags & 0x8) == 0x8) {
                    stream.writeByte(this.family);
                }
                if ((this.presentFlags & 0x10) == 0x10) {
                    stream.writeByte(this.style);
                }
                if ((this.presentFlags & 0x20) == 0x20) {
                    stream.writeUnsignedInt(this.height);
                }
                if ((this.presentFlags & 0x40) == 0x40) {
                    stream.writeShortUnchecked(this.rotation);
                }
                if ((this.presentFlags & 0x80) == 0x80) {
                    stream.writeShortUnchecked(this.widthScale);
                }
                if ((this.presentFlags & 0x100) == 0x100) {
                    stream.writeShortUnchecked(this.spacing);
                }
                if ((this.presentFlags & 0x200) == 0x200) {
                    stream.writeShortUnchecked(this.oblique);
                }
                if ((this.presentFlags & 0x400) == 0x400) {
                    stream.writeUnsignedInt(this.flags);
                    break;
                }
                break;
            }
            case 0: {
                // ASCII output lists the fields that are present in the same bit order, each as
                // its own parenthesised sub-operator, and ends with ')'.
                stream.writeOperatorStart("Font");
                if ((this.presentFlags & 0x1) == 0x1) {
                    stream.writeOperatorWithText("Name", this.name);
                }
                if ((this.presentFlags & 0x2) == 0x2) {
                    // The code is looked up in the parallel table; a code that has no entry is
                    // written as an empty string.
                    String name = "";
                    for (int i = 0; i < SetFontOpCode.charsetCodes.length; ++i) {
                        if (this.charset == SetFontOpCode.charsetCodes[i]) {
                            name = SetFontOpCode.charsetNames[i];
                            break;
                        }
                    }
                    stream.writeOperatorWithString("Charset", name);
                }
                if ((this.presentFlags & 0x4) == 0x4) {
                    String name = "";
                    for (int i = 0; i < SetFontOpCode.pitchCodes.length; ++i) {
                        if (this.pitch == SetFontOpCode.pitchCodes[i]) {
                            name = SetFontOpCode.pitchNames[i];
                            break;
                        }
                    }
                    stream.writeOperatorWithString("Pitch", name);
                }
                if ((this.presentFlags & 0x8) == 0x8) {
                    String name = "";
                    for (int i = 0; i < SetFontOpCode.familyCodes.length; ++i) {
                        if (this.family == SetFontOpCode.familyCodes[i]) {
                            name = SetFontOpCode.familyNames[i];
                            break;
                        }
                    }
                    stream.writeOperatorWithString("Family", name);
                }
                // Style is written as "(Style" followed by one name for each bit that is set, each
                // after a space, and then ')'. A style of 3 gives "(Style bold italic)", and a
                // style of 0 gives "(Style)", which parseProperty accepts.
                if ((this.presentFlags & 0x10) == 0x10) {
                    stream.writeSpace();
                    stream.writeByte(40);
                    stream.writeToken("Style");
                    for (int i = 0; i < SetFontOpCode.styleCodes.length; ++i) {
                        if ((this.style & SetFontOpCode.styleCodes[i]) == SetFontOpCode.styleCodes[i]) {
                            stream.writeByte(32);
                            stream.writeString(SetFontOpCode.styleNames[i]);
                        }
                    }
                    stream.writeByte(41);
                }
                if ((this.presentFlags & 0x20) == 0x20) {
                    stream.writeOperatorWithInt("Height", this.height);
                }
                if ((this.presentFlags & 0x40) == 0x40) {
                    stream.writeOperatorWithInt("Rotation", this.rotation);
                }
                if ((this.presentFlags & 0x80) == 0x80) {
                    stream.writeOperatorWithInt("WidthScale", this.widthScale);
                }
                if ((this.presentFlags & 0x100) == 0x100) {
                    stream.writeOperatorWithInt("Spacing", this.spacing);
                }
                if ((this.presentFlags & 0x200) == 0x200) {
                    stream.writeOperatorWithInt("Oblique", this.oblique);
                }
                if ((this.presentFlags & 0x400) == 0x400) {
                    // The cast keeps the low 32 bits of flags for writeOperatorWithInt.
                    stream.writeOperatorWithInt("Flags", (int) this.flags);
                }
                stream.writeByte(41);
                break;
            }
        }
    }

    /**
     * Same as prepare, except the height is scaled by cxt.scale and rounded. A height of 200 at
     * scale 0.5 gives a font size of 100.
     */
    public void render(final RenderContext cxt) {
        int style = 0;
        int height = 0;
        String name = null;
        if ((this.presentFlags & 0x10) == 0x10) {
            if ((this.style & 0x1) == 0x1) {
                style = 1;
            }
            if ((this.style & 0x2) == 0x2) {
                style |= 2;
            }
        } else if (cxt.font != null) {
            style = cxt.font.getStyle();
        }
        if (style == 0) {
            style = 0;
        }
        if ((this.presentFlags & 0x20) == 0x20) {
            // The scaled height is rounded and then narrowed to int for the Font size.
            height = (int) Math.round(cxt.scale * this.height);
        } else if (cxt.font != null) {
            height = cxt.font.getSize();
        }
        if ((this.presentFlags & 0x1) == 0x1) {
            name = resolveFontName(this.name);
        } else if (cxt.font != null) {
            name = cxt.font.getName();
        }
        // As in prepare, a missing name with no current font clears the context's font.
        if (name == null) {
            cxt.font = null;
        } else {
            cxt.font = new Font(name, style, height);
            if (cxt.graphics != null) {
                cxt.graphics.setFont(cxt.font);
            }
        }
        if ((this.presentFlags & 0x40) == 0x40) {
            cxt.lineWidth = this.rotation * 360 / 65536;
        }
    }

    public String toString() {
        return new StringBuffer("SetFontOpCode : [Name = ").append(this.name).append(" CharSet = ").append(this.charset)
                .append(" Style = ").append(this.style).append(" Height = ").append(this.height).append(" Rotation = ")
                .append(this.rotation).append(" WidthScale = ").append(this.widthScale).append(" Spacing = ")
                .append(this.spacing).append(" Oblique = ").append(this.oblique).append(" Flags = ").append(this.flags)
                .append(" ]").toString();
    }

    private void parseProperty(final DwfTokenReader reader) throws ParseException {
        // Called with the reader just past a property's '('. It reads the property name, the value
        // and the closing ')'. The ')' is checked once at the end, except in the Style branch and
        // the unknown-name branch, which return early.
        final String name = reader.readTextToken();
        if (name.equals("Name")) {
            // Each known property needs whitespace between its name and its value; a zero count
            // from skipWhitespace is an error.
            final int ws = reader.skipWhitespace();
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            this.name = reader.readString();
            this.presentFlags |= 0x1;
        } else if (name.equals("Charset")) {
            final int ws = reader.skipWhitespace();
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            // charsetCode returns -1 for an unknown keyword. Because no real code is -1, the check
            // can be made after the lookup.
            this.charset = charsetCode(reader.readString());
            if (this.charset == -1) {
                throw new ParseException("SetFontOpCode : expected valid character set token");
            }
            this.presentFlags |= 0x2;
        } else if (name.equals("Pitch")) {
            final int ws = reader.skipWhitespace();
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            final String token = reader.readString();
            // Pitch and family are checked with isPitch or isFamily first, because their lookups
            // return 0 for an unknown name. 0 is also the code of "default" and of "unknown".
            if (!isPitch(token)) {
                throw new ParseException(new StringBuffer("SetFontOpCode : unexpected token '").append(token).append("'")
                        .toString());
            }
            this.pitch = pitchCode(token);
            this.presentFlags |= 0x4;
        } else if (name.equals("Family")) {
            final int ws = reader.skipWhitespace();
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            final String token = reader.readString();
            if (!isFamily(token)) {
                throw new ParseException(new StringBuffer("SetFontOpCode : unexpected token '").append(token).append("'")
                        .toString());
            }
            this.family = familyCode(token);
            this.presentFlags |= 0x8;
        } else if (name.equals("Style")) {
            // Accepts zero or more style names. "(Style)" still marks style as present.
            int ws = reader.skipWhitespace();
            int property = reader.readByte();
            if (property == 41) {
                this.presentFlags |= 0x10;
                return;
            }
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            // The byte is pushed back so readString sees the first character of the style name.
            reader.unreadByte(property);
            String token = reader.readString();
            if (!isStyle(token)) {
                throw new ParseException(new StringBuffer("SetFontOpCode : unexpected token '").append(token).append("'")
                        .toString());
            }
            // Names are OR-ed together: "(Style bold underlined)" sets 1 | 4 = 5, and repeating a
            // name changes nothing.
            this.style |= styleCode(token);
            this.presentFlags |= 0x10;
            while (true) {
                ws = reader.skipWhitespace();
                property = reader.readByte();
                if (property == 41) {
                    return;
                }
                if (ws == 0) {
                    throw new ParseException("SetFontOpCode : expected white space(s)");
                }
                reader.unreadByte(property);
                token = reader.readString();
                if (!isStyle(token)) {
                    throw new ParseException(new StringBuffer("SetFontOpCode : unexpected token '").append(token).append("'")
                            .toString());
                }
                this.style |= styleCode(token);
            }
        } else if (name.equals("Height")) {
            final int ws = reader.skipWhitespace();
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            // Height and the other numeric properties are parsed as ASCII integers with
            // readIntAscii.
            this.height = reader.readIntAscii();
            this.presentFlags |= 0x20;
        } else if (name.equals("Rotation")) {
            final int ws = reader.skipWhitespace();
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            this.rotation = reader.readIntAscii();
            this.presentFlags |= 0x40;
        } else if (name.equals("WidthScale")) {
            final int ws = reader.skipWhitespace();
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            this.widthScale = reader.readIntAscii();
            this.presentFlags |= 0x80;
        } else if (name.equals("Spacing")) {
            final int ws = reader.skipWhitespace();
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            this.spacing = reader.readIntAscii();
            this.presentFlags |= 0x100;
        } else if (name.equals("Oblique")) {
            final int ws = reader.skipWhitespace();
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            this.oblique = reader.readIntAscii();
            this.presentFlags |= 0x200;
        } else if (name.equals("Flags")) {
            final int ws = reader.skipWhitespace();
            if (ws == 0) {
                throw new ParseException("SetFontOpCode : expected white space(s)");
            }
            this.flags = reader.readIntAscii();
            this.presentFlags |= 0x400;
        } else {
            // An unrecognized name and its '(' are pushed back so that ExtendedASCIIOpCode can
            // parse the whole property. That op is then dropped and the font fields stay
            // unchanged. This branch returns before the shared ')' check below.
            final ExtendedASCIIOpCode op = new ExtendedASCIIOpCode();
            try {
                reader.unread(TokenOutputStream.toAsciiBytes(name));
                reader.unread(40);
            } catch (IOException e) {
                throw new ParseException("");
            }
            op.read(reader);
            return;
        }
        // This closing ')' is checked for every property handled above except Style, which
        // consumes its own.
        final int category = reader.readByte();
        if (category != 41) {
            throw new ParseException("SetFontOpCode : expected ')'");
        }
    }

    /**
     * Linear search of the parallel tables; "GREEK" gives 161, and a name that is not found gives
     * -1.
     */
    private static int charsetCode(final String name) {
        int code = -1;
        for (int i = 0; i < SetFontOpCode.charsetNames.length; ++i) {
            if (name.equals(SetFontOpCode.charsetNames[i])) {
                code = SetFontOpCode.charsetCodes[i];
                break;
            }
        }
        return code;
    }

    /**
     * The match is exact and case-sensitive, so "fixed" is accepted and "Fixed" is rejected; the
     * family and style checks work the same way.
     */
    private static boolean isPitch(final String name) {
        for (int i = 0; i < SetFontOpCode.pitchNames.length; ++i) {
            if (name.equals(SetFontOpCode.pitchNames[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the code at the matching index, or 0 when nothing matches, so callers check isPitch
     * first.
     */
    private static int pitchCode(final String name) {
        for (int i = 0; i < SetFontOpCode.pitchNames.length; ++i) {
            if (name.equals(SetFontOpCode.pitchNames[i])) {
                return SetFontOpCode.pitchCodes[i];
            }
        }
        return 0;
    }

    private static boolean isFamily(final String name) {
        for (int i = 0; i < SetFontOpCode.familyNames.length; ++i) {
            if (name.equals(SetFontOpCode.familyNames[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pairing as the pitch lookup; for example "swiss" gives 32, and an unknown name gives 0.
     */
    private static int familyCode(final String name) {
        for (int i = 0; i < SetFontOpCode.familyNames.length; ++i) {
            if (name.equals(SetFontOpCode.familyNames[i])) {
                return SetFontOpCode.familyCodes[i];
            }
        }
        return 0;
    }

    private static boolean isStyle(final String name) {
        for (int i = 0; i < SetFontOpCode.styleNames.length; ++i) {
            if (name.equals(SetFontOpCode.styleNames[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used only after isStyle has passed; for example "italic" gives 2.
     */
    private static int styleCode(final String name) {
        for (int i = 0; i < SetFontOpCode.styleNames.length; ++i) {
            if (name.equals(SetFontOpCode.styleNames[i])) {
                return SetFontOpCode.styleCodes[i];
            }
        }
        return 0;
    }

    /**
     * The keyword that read requires after '(' in the ASCII form.
     */
    public static String[] getTokens() {
        return new String[] { "Font" };
    }

    /**
     * The marker byte that starts the binary form, as handled by the first case in read.
     */
    public static int[] getOpCodes() {
        return new int[] { 6 };
    }

    /**
     * Filled lazily by resolveFontName on first use and shared by all instances; the uppercase
     * copy runs index for index with the list.
     */
    protected static String[] systemFontList;
    protected static String[] systemFontListUpper;

    // Finds an installed font whose name contains, or is contained in, the requested name.
    protected static String resolveFontName(String nameDesired) {
        // The toolkit is asked for the font list only while the cached list is null; after that,
        // each call only scans the cached arrays.
        if (systemFontList == null) {
            systemFontList = Toolkit.getDefaultToolkit().getFontList();
            if (systemFontList != null) {
                systemFontListUpper = new String[systemFontList.length];
                for (int i = 0; i < systemFontList.length; i++) {
                    systemFontListUpper[i] = systemFontList[i].toUpperCase();
                }
            }
        }
        // "SansSerif" is returned when the toolkit supplies no list or when no installed name
        // matches.
        if (systemFontList == null) {
            return "SansSerif";
        } else {
            // Uppercasing both sides makes the match case-insensitive. The first installed font
            // that matches in either direction wins. So "serif" returns "Serif Light" when that
            // font is listed before "Serif", and "Serif Bold" returns "Serif" because the
            // requested name contains it.
            nameDesired = nameDesired.toUpperCase();
            for (int i = 0; i < systemFontList.length; i++) {
                if (systemFontListUpper[i].indexOf(nameDesired) != -1) {
                    return systemFontList[i];
                }
                if (nameDesired.indexOf(systemFontListUpper[i]) != -1) {
                    return systemFontList[i];
                }
            }
            return "SansSerif";
        }
    }

    static {
        // Charset codes range from 0 to 255. Only the pairing by index matters; every lookup stops
        // at the first match.
        charsetNames = new String[] { "ANSI", "DEFAULT", "SYMBOL", "MAC", "SHIFTJIS", "HANGEUL", "JOHAB",
                "GB2312", "CHINESEBIG5", "GREEK", "TURKISH", "VIETNAMESE", "HEBREW", "ARABIC", "BALTIC",
                "RUSSIAN", "THAI", "EASTEUROPE", "OEM" };
        charsetCodes = new int[] { 0, 1, 2, 77, 128, 129, 130, 134, 136, 161, 162, 163, 177, 178,
                186, 204, 222, 238, 255 };
        pitchNames = new String[] { "default", "fixed", "variable" };
        pitchCodes = new int[] { 0, 1, 2 };
        familyNames = new String[] { "unknown", "roman", "swiss", "modern", "script", "decorative" };
        familyCodes = new int[] { 0, 16, 32, 48, 64, 80 };
        // Each style code is a single bit, so several styles fit together in one value.
        styleNames = new String[] { "bold", "italic", "underlined" };
        styleCodes = new int[] { 1, 2, 4 };
    }
}
