package bellano.drawing;

import bellano.cache.CacheEntry;
import bellano.cache.CacheManager;
import bellano.listener.Listener;
import bellano.stream.ProgressInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Holds the operator list of one DWF drawing, plus the layers created from SetLayer operators, the
 * URL layer table built from link operators, and the listeners told about loading progress.
 */
public class DwfDocument {
protected Vector ops = new Vector(100);
protected DWFRectangle bounds, viewport;

protected Vector layers = new Vector();
protected LayerList layerTable = new LayerList();
protected Vector unlayeredOps = new Vector();

protected Vector listeners = new Vector();

/**
 * @return operators
 */
public Vector getOps() {
    return ops;
}

/**
 * The result is cached in bounds. The first DrawingBoundsOpCode found wins, either at top level or
 * nested in a DrawingInfoOpCode. Without one, the bounds are computed from the operators and then
 * enlarged.
 */
public DWFRectangle getBounds() {
    if (bounds != null)
        return new DWFRectangle(bounds);

    for (int i = 0; i < ops.size(); i++) {
        OpCode op = (OpCode) ops.elementAt(i);
        if (op instanceof DrawingBoundsOpCode) {
            // Set the bounds via DrawingBoundsOpCode.
            bounds = new DWFRectangle(((DrawingBoundsOpCode) op).getBounds());
            return new DWFRectangle(bounds);
        } else if (op instanceof DrawingInfoOpCode) {
            // Or find it in DrawingInfoOpCode.
            Vector v = ((DrawingInfoOpCode) op).getNestedOpCodes();
            if (v != null) {
                for (int j = 0; j < v.size(); j++) {
                    OpCode op2 = (OpCode) v.elementAt(j);
                    if (op2 instanceof DrawingBoundsOpCode) {
                        // Set the bounds via sub opcode of
                        // DrawingInfoOpCode.
                        bounds = new DWFRectangle(((DrawingBoundsOpCode) op2).getBounds());
                        return new DWFRectangle(bounds);
                    }
                }
            }
        }
    }

    // Compute the bounds.
    DWFRectangle rect = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    // While a viewport with contours or points is active, operator bounds are ignored and only the
    // clip region is added. A later viewport without either clears the flag.
    boolean clipped = false;

    for (int i = 0; i < ops.size(); i++) {
        OpCode op = (OpCode) ops.elementAt(i);
        DWFRectangle bounds;

        // This runs before the viewport check, so a SetViewportOpCode's own bounds count under the
        // clipping state set by the previous viewport.
        if (!clipped && (bounds = op.getBounds()) != null)
            rect.includeRect(bounds);

        // Update the clipping flag.
        if (op instanceof SetViewportOpCode) {
            SetViewportOpCode setViewportOpCode = (SetViewportOpCode) op;

            clipped = setViewportOpCode.hasContours() || setViewportOpCode.hasPoints();

            if (clipped) {
                DWFRectangle clipRect = setViewportOpCode.computeBounds();

                if (clipRect != null)
                    rect.includeRect(clipRect);
            }
        }
    }

    // If the rect is empty, add some room.
    if (rect.isEmpty()) {
        // With nothing to measure, the bounds default to a 200 by 200 square on the origin. The 5%
        // step then passes round(200 * 0.05) = 10 for each axis.
        rect = new DWFRectangle(-100, -100, 100, 100);
    }

    // Enlarge the bounds by 5%.
    rect.inflate((int) Math.round(rect.getWidth() * 0.05), (int) Math.round(rect.getHeight() * 0.05));

    // Store the bounds.
    bounds = rect;

    return new DWFRectangle(rect);
}

/**
 * @return DWFRectangle
 */
public DWFRectangle getExtraBounds() {
    return getBounds();
}

/**
 * @return DWFRectangle
 */
public DWFRectangle getViewport() {
    // Checks DefineInitialViewOpCode the same way getBounds checks drawing bounds. The fallback
    // returns a copy of the bounds from getBounds and is not cached.
    if (viewport != null)
        return viewport;

    for (int i = 0; i < ops.size(); i++) {
        OpCode op = (OpCode) ops.elementAt(i);
        if (op instanceof DefineInitialViewOpCode) {
            // Set the viewport via DefineInitialViewOpCode.
            viewport = new DWFRectangle(((DefineInitialViewOpCode) op).getView());
            return viewport;
        } else if (op instanceof DrawingInfoOpCode) {
            // Or find it in DrawingInfoOpCode.
            Vector v = ((DrawingInfoOpCode) op).getNestedOpCodes();
            if (v != null) {
                for (int j = 0; j < v.size(); j++) {
                    OpCode op2 = (OpCode) v.elementAt(j);
                    if (op2 instanceof DefineInitialViewOpCode) {
                        // Set the viewport via sub opcode of
                        // DrawingInfoOpCode.
                        viewport = new DWFRectangle(((DefineInitialViewOpCode) op2).getView());
                        return viewport;
                    }
                }
            }
        }
    }

    return getBounds();
}

public int getLayerCount() {
    return layers.size();
}

/**
 * Layers keep the order in which their first SetLayer operator was read.
 */
public Layer getLayer(int i) throws ArrayIndexOutOfBoundsException {
    return (Layer) layers.elementAt(i);
}

public Layer findLayer(int id) {
    for (int i = 0; i < layers.size(); ++i) {
        Layer layer = (Layer) layers.elementAt(i);

        if (layer.getId() == id)
            return layer;
    }

    return null;
}

public void addLayer(Layer layer) {
    if (layer == null)
        throw new IllegalArgumentException("layer == null");

    layers.addElement(layer);
}

public LayerList getLayerTable() {
    return layerTable;
}

public Vector getUnlayeredOps() {
    return unlayeredOps;
}

public void addListener(Listener listener) {
    if (listener != null)
        listeners.addElement(listener);
}

/**
 * Returns false when the cache entry is invalid or an IOException occurs. A ParseException from
 * the operators propagates to the caller.
 */
public boolean read(URL url) throws ParseException {
    if (url == null)
        throw new IllegalArgumentException("url == null");

    try {
        CacheEntry entry = CacheManager.getInstance().fetch(url);

        if (entry.isValid()) {
            // The expected length passed to progress is at least 100, even when the cached size is
            // smaller or zero.
            ProgressInputStream progress = new ProgressInputStream(new BufferedInputStream(url.openStream()), Math.max(entry
                    .getSize(), 100));

            try {
                progress.addProgressListener(new LoadProgressListener(this, url));

                DwfTokenReader reader = new DwfTokenReader(progress);
                // Parse the stream.
                readOps(reader);
                reader.close();
            } finally {
                progress.close();
            }

            return true;
        }
    } catch (IOException ioe) {
        return false;
    }

    return false;
}

public boolean save(String filename, int binary, boolean compress) {
    return save(filename, binary, compress, null);
}

/**
 * addHeaderOps and addViewOp insert or update operators in ops, so saving changes this document.
 * Any exception is printed and reported as false.
 */
public boolean save(String filename, int binary, boolean compress, DWFRectangle newRect) {
    TokenOutputStream out = null;
    try {
        addHeaderOps();

        if (newRect != null)
            addViewOp(newRect);

        // The output buffer is 1048576 / 4 = 262144 bytes.
        out = new TokenOutputStream(new BufferedOutputStream(new FileOutputStream(filename), 1048576 / 4));

        writeHeader(out);

        // Compressed layout: '{', a size of zero, opcode 17, the deflated operators, then '}' and
        // the footer. The braces and footer stay uncompressed.
        if (compress) {
            out.writeByte('{');

            // Write a zero as the size of the data.
            out.writeSignedInt(0);

            // DefineCompressedData, opcode number 17
            out.writeShortUnchecked(17);

            // The preset dictionary must be the same one the reader uses for
            // DefineCompressedDataOpCode, or inflating the block fails.
            Deflater deflater = new Deflater();
            deflater.setDictionary(DefineCompressedDataOpCode.getDictionary());
            DeflaterOutputStream stream = new DeflaterOutputStream(out, deflater);
            TokenOutputStream compressedOut = new TokenOutputStream(stream);

            writeOps(compressedOut, binary);
            // finish writes the deflate trailer before '}' goes to the raw stream.
            stream.flush();
            stream.finish();

            out.writeByte('}');
            writeFooter(out);
            compressedOut.flush();
            compressedOut.close();
        } else {
            // binary == 0 is the text form, which puts each operator on its own line.
            if (binary == 0)
                out.writeNewline();

            writeOps(out, binary);
            writeFooter(out);
        }

        out.flush();
        out.close();

        return true;
    } catch (Exception e) {
        e.printStackTrace();
        if (out != null) {
            try {
                out.close();
            } catch (Exception e2) {
            }
        }
    }

    return false;
}

/**
 * Operators from compressed blocks are flattened into ops. EndOfDwfOpCode ends the loop and is not
 * stored.
 */
public void readOps(DwfTokenReader tokReader) throws ParseException {
    // Read the header opcodes.
    readHeader(tokReader);

    OpCode line = null;
    Layer layer = null;
    RenderContext context = new RenderContext();
    // Read the opcodes.
    int count = 0;
    while (true) {
        // Read the opcode.
        OpCode opCode = readOp(tokReader);

        // Stop if it's the last opcode.
        if (opCode instanceof EndOfDwfOpCode)
            break;

        if (opCode instanceof DefineCompressedDataOpCode) {
            Vector ops2 = ((DefineCompressedDataOpCode) opCode).getNestedOpCodes();

            line = null;

            for (int i = 0; i < ops2.size(); i++) {
                OpCode op2 = (OpCode) ops2.elementAt(i);

                // Up to 100 consecutive line operators are folded into the one before. The 101st
                // starts a new entry and resets count, and count carries across compressed blocks.
                if (op2 instanceof DrawLineOpCode && !ops.isEmpty() && ops.lastElement() instanceof DrawLineOpCode && count < 100) {
                    ((DrawLineOpCode) ops.lastElement()).append((DrawLineOpCode) op2);

                    count++;
                } else {
                    ops.addElement(op2);
                    op2.prepare(context);

                    count = 0;
                }

                // The layer chosen here stays current for every following operator until the next
                // SetLayer, across compressed blocks too.
                if (op2 instanceof SetLayerOpCode) {
                    SetLayerOpCode setLayerOpCode = (SetLayerOpCode) op2;
                    Layer layer2 = null;

                    // Layers are matched by number, and the name from the first occurrence is
                    // kept.
                    if ((layer2 = findLayer(setLayerOpCode.getLayerNumber())) == null) {
                        // Create the layer if it doesn't exist.
                        layer = new Layer(setLayerOpCode.getLayerNumber(), setLayerOpCode.getLayerName());
                        addLayer(layer);
                    } else {
                        layer = layer2;
                    }
                }

                // Every operator read goes to a layer list or unlayeredOps, including lines that
                // were folded into the previous entry.
                if (layer != null)
                    layer.addOp(op2);
                else
                    unlayeredOps.addElement(op2);
            }
        } else {
            if (opCode instanceof DrawLineOpCode && !ops.isEmpty() && ops.lastElement() instanceof DrawLineOpCode && count < 100) {
                ((DrawLineOpCode) ops.lastElement()).append((DrawLineOpCode) opCode);

                count++;
            } else {
                ops.addElement(opCode);
                opCode.prepare(context);

                count = 0;
            }

            if (opCode instanceof SetLayerOpCode) {
                SetLayerOpCode setLayerOpCode = (SetLayerOpCode) opCode;
                Layer layer2 = null;

                if ((layer2 = findLayer(setLayerOpCode.getLayerNumber())) == null) {
                    // Create the layer if it doesn't exist.
                    layer = new Layer(setLayerOpCode.getLayerNumber(), setLayerOpCode.getLayerName());
                    addLayer(layer);
                } else {
                    layer = layer2;
                }
            }

            if (layer != null)
                layer.addOp(opCode);
            else
                unlayeredOps.addElement(opCode);
        }
    }

    // URL layers are rebuilt only after all operators are in ops.
    buildLayers();
}

/**
 * In text form (binary == 0) each operator is followed by a newline.
 */
public void writeOps(TokenOutputStream tokWriter, int binary) throws ParseException {
    for (int i = 0; i < ops.size(); i++) {
        OpCode opCode = (OpCode) ops.elementAt(i);

        opCode.write(tokWriter, binary);

        if (binary == 0)
            tokWriter.writeNewline();
    }
}

/**
 * Reads the "(DWF Vxx.xx)" corresponding to the current DWF specification
 * version.
 * 
 * @param tokReader The reader whose current position is to read the DWF header
 *            from.
 * @exception ParseException If any parsing error occurs.
 */
private void readHeader(DwfTokenReader tokReader) throws ParseException {
    // The header must be exactly "(DWF Vdd.dd)" with a single whitespace before 'V'. The version
    // digits are checked but not acted on.
    if (tokReader.readByte() != '(')
        throw new ParseException("readHeader : expected '('");

    if (!tokReader.readTextToken().equals("DWF"))
        throw new ParseException("readHeader : expected 'DWF'");

    if (tokReader.skipWhitespace() != 1)
        throw new ParseException("readHeader : expected white space");

    if (tokReader.readByte() != 'V')
        throw new ParseException("readheader : expected 'V'");

    int ch0 = tokReader.readByte();
    int ch1 = tokReader.readByte();

    if (!tokReader.isDigit(ch0) || !tokReader.isDigit(ch1))
        throw new ParseException("readHeader : expected digits");

    // (ch0 - '0') * 10 + (ch1 - '0'), so the digits "06" give 6.
    @SuppressWarnings("unused")
    int major = (ch0 - '0' * 1) * 10 + (ch1 - '0');

    if (tokReader.readByte() != '.')
        throw new ParseException("readHeader : expected '.'");

    ch0 = tokReader.readByte();
    ch1 = tokReader.readByte();

    if (!tokReader.isDigit(ch0) || !tokReader.isDigit(ch1))
        throw new ParseException("readHeader : expected digits");

    @SuppressWarnings("unused")
	int minor = (ch0 - '0' * 1) * 10 + (ch1 - '0');

    if (tokReader.readByte() != ')')
        throw new ParseException("readHeader : expected ')'");
}

/**
 * Writes the "(DWF V00.42)" header.
 * 
 * @param tokWriter The writer to use for generating the DWF header.
 * @exception ParseException If any parsing error occurs.
 */
private void writeHeader(TokenOutputStream tokWriter) throws ParseException {
    // Always writes version 00.42, whatever version was read.
    tokWriter.writeByte('(');

    tokWriter.writeToken("DWF V00.42");

    tokWriter.writeByte(')');
}

/**
 * This is the operator that makes readOps stop.
 */
private void writeFooter(TokenOutputStream tokWriter) throws ParseException {
    tokWriter.writeByte('(');

    tokWriter.writeToken("EndOfDWF");

    tokWriter.writeByte(')');
}

/**
 * Notifies the listeners that the document at the given url is being opened.
 * 
 * @param url the document url
 */
protected void notifyOpening(URL url, int length) {
    // Notify about the change.
    for (int i = 0; i < listeners.size(); i++) {
        // Listeners run in the order they were added. An exception from one stops the rest and
        // propagates.
        Listener listener = (Listener) listeners.elementAt(i);

        listener.showImage(url, length);
    }
}

/**
 * Notifies the listeners that reading of the document has ended.
 */
protected void notifyEnd() {
    // Notify about the change.
    for (int i = 0; i < listeners.size(); i++) {
        Listener listener = (Listener) listeners.elementAt(i);
        listener.reset();
    }
}

/**
 * Notifies the listeners about the reading progress.
 * 
 * @param pageIndex
 */
protected void notifyProgress(int pageIndex) {
    // Notify about the change.
    for (int i = 0; i < listeners.size(); i++) {
        Listener listener = (Listener) listeners.elementAt(i);
        listener.setPageIndex(pageIndex);
    }
}

/**
 * Each SetURLLinkOpCode opens a group that collects the bounds of the operators after it, up to
 * the next link. A closed group is filed in layerTable.
 */
protected void buildLayers() {
    OpCode urlLink = null;

    layerTable.clear();

    BoundingBoxList bbox = null;
    boolean skipNextEntries = false;
    Hashtable urlTable = new Hashtable();

    // The if/else below is the whole loop body.
    for (int i = 0; i < ops.size(); i++)
        if (ops.elementAt(i) instanceof SetURLLinkOpCode) {
            SetURLLinkOpCode setURLLinkOpCode;

            // Process the last link.
            if (urlLink != null && bbox != null && !skipNextEntries) {
                // Add it to the list of layers.
                setURLLinkOpCode = (SetURLLinkOpCode) urlLink;

                // A link with no link id files its j-th URL into slot j, adding slots as needed,
                // and records each URL by index so later links can refer to it.
                if (setURLLinkOpCode.hasNoLinkId()) {
                    DWFURL[] urls = setURLLinkOpCode.getUrls();

                    // Add empty layers if needed.
                    while (urls.length > layerTable.size())
                        layerTable.add(new ElementList());

                    // Add the link to its layer at the corresponding index.
                    for (int j = 0; j < urls.length; j++) {
                        UrlGeometry urlGeometry = new UrlGeometry(urls[j], bbox);

                        layerTable.getAt(j).addElement(urlGeometry);

                        // Add it to the URL table.
                        urlTable.put(new Integer(urls[j].getIndex()), urls[j]);
                    }
                } else {
                    // Look for the URL.
                    Integer key = new Integer(setURLLinkOpCode.getLinkId());

                    // Add the new layer if necessary.
                    if (urlTable.containsKey(key)) {
                        // A link id resolves only to a URL recorded by an earlier link. Matches
                        // always go to slot 0.
                        if (layerTable.size() == 0)
                            layerTable.add(new ElementList());

                        // Append it to the current list of geometries.
                        layerTable.getAt(0).addElement(new UrlGeometry((DWFURL) urlTable.get(key), bbox));
                    }
                }
            }

            // Save the link.
            urlLink = (OpCode) ops.elementAt(i);
            setURLLinkOpCode = (SetURLLinkOpCode) urlLink;
            // A link with no id and no URLs drops its group entirely.
            skipNextEntries = setURLLinkOpCode.hasNoLinkId() && setURLLinkOpCode.getUrls() == null;
            bbox = new BoundingBoxList();
        } else {
            DWFRectangle rect;

            // Add the bounds to the list.
            if (urlLink != null && bbox != null && !skipNextEntries)
                if ((rect = ((OpCode) ops.elementAt(i)).getBounds()) != null)
                    bbox.addBox(rect);
        }

    // Process the last link.
    if (urlLink != null && bbox != null && !skipNextEntries) {
        // Add it to the list of layers.
        SetURLLinkOpCode setURLLinkOpCode = (SetURLLinkOpCode) urlLink;

        if (setURLLinkOpCode.hasNoLinkId()) {
            DWFURL[] urls = setURLLinkOpCode.getUrls();

            // Add empty layers if needed.
            while (urls.length > layerTable.size())
                layerTable.add(new ElementList());

            // Add the link to its layer at the corresponding index.
            for (int j = 0; j < urls.length; j++) {
                // The final group's URLs are not recorded in urlTable, since no later link can
                // refer to them.
                layerTable.getAt(j).addElement(new UrlGeometry(urls[j], bbox));
            }
        } else {
            // Look for the URL.
            Integer key = new Integer(setURLLinkOpCode.getLinkId());

            // Add the new layer if necessary.
            if (urlTable.containsKey(key)) {
                if (layerTable.size() == 0)
                    layerTable.add(new ElementList());

                // Append it to the current list of geometries.
                layerTable.getAt(0).addElement(new UrlGeometry((DWFURL) urlTable.get(key), bbox));
            }
        }
    }
}

/**
 * Finds and returns the 'first' instance of 'type' class operator. If the
 * operator does not exist 'null' is returned.
 * 
 * @param type The type of operator to find.
 * @return The first 'type' class instance found or 'null' if not found.
 */
private final OpCode findOp(Class type) {
    // isInstance also matches subclasses of type.
    OpCode op = null;

    for (int i = 0; i < ops.size(); i++) {
        if (type.isInstance(ops.elementAt(i))) {
            op = (OpCode) ops.elementAt(i);
            break;
        }
    }
    // Return null if loop ends
    return op;
}

/**
 * Updates "header" type operators and adds new ones to the ops vector, if
 * needed. Called when saving.
 */
private final void addHeaderOps() {
    // Get time stamp info.
    Date now = new Date();
    // Seconds since the epoch.
    long ts = now.getTime() / 1000;
    // Short date and time style of the default locale.
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    // Indices 0, 1 and 2 put creator, creation time and modification time first when all three are
    // new. An operator added alone still goes to its fixed index.
    OpCode op = null;
    // Search for Creator & CreationTime. If it's not found, they're added at
    // the beginning.
    if ((op = findOp(DefineDrawingCreatorOpCode.class)) != null)
        ((DefineDrawingCreatorOpCode) op).setCreator("Acme Viewer 1.0.0");
    else
        ops.insertElementAt(new DefineDrawingCreatorOpCode("Acme Viewer 1.0.0"), 0);

    if ((op = findOp(DefineDrawingCreationTimeOpCode.class)) != null) {
        ((DefineDrawingCreationTimeOpCode) op).setCreationTime((int) ts);
        ((DefineDrawingCreationTimeOpCode) op).setDescription(df.format(now));
    } else
        ops.insertElementAt(new DefineDrawingCreationTimeOpCode((int) ts, df.format(now), ""), 1);

    if ((op = findOp(DefineDrawingModificationTimeOpCode.class)) != null) {
        ((DefineDrawingModificationTimeOpCode) op).setModificationTime((int) ts);
        ((DefineDrawingModificationTimeOpCode) op).setDescription(df.format(now));
    } else
        ops
                .insertElementAt(new DefineDrawingModificationTimeOpCode((int) ts, df.format(now), ""), 2);
}

private void addViewOp(DWFRectangle newRect) {
    OpCode op = null;
    // Find the view info. If it's not found, it's inserted before the color
    // map.
    if ((op = findOp(DefineInitialViewOpCode.class)) != null)
        ((DefineInitialViewOpCode) op).setView(newRect);
    else {
        OpCode cml = null;
        // With no initial view and no color map, newRect is not stored.
        if ((cml = findOp(SetColorMapOpCode.class)) != null)
            ops.insertElementAt(new DefineInitialViewOpCode(newRect), ops.indexOf(cml));
    }
}

/**
 * Reads in an opcode from the stream. Since we don't know what kind of op is
 * there, we use this method to determine that and call the corresponing concrete
 * OpCode's 'read' method.
 * 
 * @return operator instance read from the stream
 * @throws ParseException on any error
 */
public static OpCode readOp(DwfTokenReader tokReader) throws ParseException {
    // Skip whitespace.
    tokReader.skipWhitespace();

    // Read in the first char of the "token".
    int ch = tokReader.readByte();

    if (ch == '(') {
        String opcodeName = tokReader.readTextToken();
        // Names not in the registry become ExtendedASCIIOpCode. The token and '(' are pushed back
        // in reverse read order so read starts again at '('.
        OpCode opCode = OpCodeRegistry.createByToken(opcodeName);

        // Assign the extended ASCII opcode is necessary.
        if (opCode == null)
            opCode = new ExtendedASCIIOpCode();

        // Unread the token.
        tokReader.unreadTextToken(opcodeName);

        // And the first character.
        tokReader.unreadByte(ch);
        // Ask the concrete opcode to 'read' itself.
        opCode.read(tokReader);

        return opCode;
    } else if (ch == '{') {
        // Read the length of data.
        int length = (int) tokReader.readInt();
        // Read in the opcode code number.
        int opcode = tokReader.readUnsignedShort();
        // Find the 'corresponding' concrete OpCode.
        OpCode opCode = OpCodeRegistry.createByExtendedOpCode(opcode);

        // Assign the extended binary opcode is necessary.
        if (opCode == null)
            opCode = new ExtendedBinaryOpCode();

        // Unread the opcode number.
        tokReader.unreadShort(opcode);
        // Unread the length.
        tokReader.unreadInt((long) length);
        // And the first character.
        tokReader.unreadByte(ch);
        // And ask the found OpCode to 'read' itself.
        opCode.read(tokReader);

        // Opcode, length and '{' were pushed back in reverse order, so the binary operator reads
        // its own size and number again.
        return opCode;
    } else {
        // Find the 'corresponding' concrete OpCode.
        OpCode opCode = OpCodeRegistry.createByOpCode(ch);

        // Unlike the extended forms, an unknown single-byte opcode has no generic fallback.
        if (opCode == null)
            throw new ParseException("readOneOpCode : unrecognized single byte opcode '" + ch + "'");

        // Unread the char.
        tokReader.unreadByte(ch);

        // And ask the found OpCode to 'read' itself.
        opCode.read(tokReader);

        return opCode;
    }
}
}
