package bellano.drawing;

import bellano.drawing.event.PlotListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * Wrapper class for a plot. It handles selection,
 * zooming and the action listeners.
 */

public class DocumentView extends bellano.widgets.ScrollablePanel implements bellano.widgets.ClientArea {

    /**
     * Smallest extent, in document units, that zoomToArea accepts on each axis. Both sides must be
     * strictly larger, so an area exactly 25 wide is ignored.
     */
    private static final Dimension	MIN_SIZE = new Dimension( 25, 25 );

    // general document related data
    protected		Point				origin = new Point( 0, 0 );
    /**
     * Document units per screen pixel. At scale 2.0 a 400-pixel-wide inner area shows 800 document
     * units.
     */
    protected		double				scale = 1.0;
    /**
     * Scrollable area: computeFittedArea's result, widened by centerView to the window's aspect.
     * pan and the scrollbars clamp against it.
     */
    protected		DWFRectangle		fullBounds;
    protected		DwfDocument			document;
    protected		Color				background;
    /**
     * Off-screen image at least as large as the component. bufferSize holds the inner size last
     * rendered into it.
     */
    protected		Image				buffer;
    protected		Dimension			bufferSize = new Dimension( 0, 0 );
    /**
     * True only inside printContent. It forces paintContent to re-render the buffer instead of
     * reusing it.
     */
    private			boolean				printing;

    // components and data related to user interaction
    /** Set to <CODE>TRUE</CODE> to display
        tooltips and enable hotspot cursors. */
    protected		boolean				interactive;
    /**
     * Holds PlotListener instances; fireAction casts every element.
     */
    protected		Vector				listeners = new Vector();
    /**
     * Hotspot under the pointer. paintContent draws its highlight on top of the buffer while it is
     * non-null.
     */
    protected		UrlGeometry			hovered;
    protected		bellano.widgets.MessageBox	tooltip;
    /** Specifies the <CODE>Selector</CODE> to use when
                    resolving hotspots belonging to overlapping geometries. */
    protected		Selector			selector;
    /** The popup menu for selecting a geometry
        belonging to the hotspot. Shown only at
        overlapping hotspots. */
    protected ContextMenu				popupMenu = new ContextMenu( this );
    protected DocumentMouseHandler		mouseHandler = new DocumentMouseHandler( this );

    // overlays and their data
    protected		Vector				overlays = new Vector( 0 );

    // options related to rendering
    protected		boolean				fixedAspect;
    /**
     * Taken from a DrawingUnitsOpCode. toCoordinate reads only [0][0], [1][1], [3][0] and [3][1].
     * While it is null the coordinate labels show placeholders.
     */
    protected		float[][]			transform;

    // label data
    protected		Label				xLabel = new Label();
    protected		Label				yLabel = new Label();
    protected		Label				valueLabel = new Label();
    /**
     * Attached in addNotify and detached in removeNotify, while mouseHandler is attached once in
     * the constructor.
     */
    private CoordinateTracker coordinateTracker = new CoordinateTracker( this );

    /** No-arg constructor for the class.
        Attaches a pop-up menu, and initializes event handling and registers itself with it. */
    public DocumentView() {
        super();

        initLabels();
        initTooltip();
        // A PopupMenu can only be shown from a component it is added to, so it must be a child of
        // this view.
        add( popupMenu );

        // Disabled until a document is set; resetDocument and updateScrollBars enable them.
        verticalBar.setEnabled( false );
        horizontalBar.setEnabled( false );

        addMouseListener( mouseHandler );
        addMouseMotionListener( mouseHandler );
    }

    /** Returns the displayed document. */
    public DwfDocument getDocument() {

        return document;
    }

    /** Sets the document to be displayed.
        Resets the view so the whole document is visible.  */
    public void setDocument( DwfDocument newDocument ) {

        // Setting the same document again keeps the current zoom and pan.
        if ( document != newDocument ) {
            document = newDocument;

            // A null document keeps the previous background colour.
            if ( document != null )
                background = getBackgroundColor();
            resetDocument();
        }
    }

    /** Returns the area that is on the screen. */
    public DWFRectangle getVisibleArea() {
        Rectangle	visible = getInnerRect();

        // Origin is the bottom-left corner and y grows upward. Origin (100,50), scale 2 and a
        // 300x200 inner area give (100,50)-(700,450).
        return new DWFRectangle( origin.x, origin.y, origin.x + (int)( scale * visible.width ),
                                 origin.y + (int)( scale * visible.height ) );
    }

    /** Zooms to the specified area in the document. */
    public void zoomToArea( DWFRectangle area ) {

        if ( document == null || area.getWidth() <= MIN_SIZE.width ||
                area.getHeight() <= MIN_SIZE.height )
            return;

        // fitArea clips the area to fullBounds, so this needs a document already set through
        // resetDocument.
        fitArea( area );

        // Overlays are revisited with the new visible area after each viewport change. The same is
        // done in pan and in both scroll handlers.
        for ( int i = 0; i < overlays.size(); i++ )
            ( (OpCodeVisitor)overlays.elementAt( i ) ).visit( getVisibleArea() );
    }

    /** Pans the drawing by the specified amount. */
    public void pan( Point offset ) {
        // Captured before moving. Scale does not change, so its width and height hold for the
        // clamping below.
        DWFRectangle	visible = getVisibleArea();

        origin.x += offset.x;
        origin.y += offset.y;
        // Clamps the min side first, then the max side. With fullBounds x 0..1000 and a visible
        // width of 300, origin.x 900 becomes 700.
        origin.x = Math.max( origin.x, fullBounds.minX );
        origin.y = Math.max( origin.y, fullBounds.minY );
        origin.x = ( ( origin.x + visible.getWidth() ) > fullBounds.maxX ) ?
                   (int)( fullBounds.maxX - visible.getWidth() ) : origin.x;
        origin.y = ( ( origin.y + visible.getHeight() ) > fullBounds.maxY ) ?
                   (int)( fullBounds.maxY - visible.getHeight() ) : origin.y;

        // No redraw happens here; only the scrollbars are updated.
        updateScrollBars();

        for ( int i = 0; i < overlays.size(); i++ )
            ( (OpCodeVisitor)overlays.elementAt( i ) ).visit( getVisibleArea() );
    }

    /** Returns the inverse of the current drawing scale. */
    public double getInverseScale() {

        return 1.0 / scale;
    }

    /** Returns the ratio between the whole drawing's width
        and the height of the visible area. */
    public double getScaleRatio() {

        // Returns 0 without a document.
        return document == null ? 0.0 : ( (double)document.getBounds().getWidth() / getVisibleArea().getHeight() );
    }

    /** Maps a point in the view to a point in document coordinates.
        Returns <CODE>null</CODE> outside the drawing area. */
    public Point mapToScreen( Point p ) {
        Rectangle	visible;

        if ( p == null )
            return null;

        // Converts a view pixel to document units. The x offset is multiplied by scale and added
        // to origin. Y is flipped because screen y grows downward. One unit is added on each axis.
        // With the inner area at (0,0) sized 400x300, scale 2 and origin (0,0), pixel (10,290)
        // gives (21,21). Pixels over the scrollbars or labels give null.
        if ( ( visible = getInnerRect() ).contains( p ) )
            return new Point( (int)( ( p.x - visible.x ) * scale ) + origin.x + 1,
                              (int)( ( visible.y + visible.height  - p.y ) * scale ) + origin.y + 1 );
        else
            return null;
    }

    /** Maps a point in document coordinates to a point in the view.
        Returns <CODE>null</CODE> if the point is not visible. */
    public Point mapToDocument( Point p ) {
        Rectangle	visible;

        if ( p == null )
            return null;

        visible = getInnerRect();

        // Document units to view pixels by dividing by scale, flipping y. With the setup above,
        // (20,20) gives (10,290).
        if ( getVisibleArea().containsPoint( p ) )
            return new Point( visible.x + (int)( ( p.x - origin.x ) / scale ),
                              visible.y + visible.height - (int)( ( p.y - origin.y ) / scale ) );
        else return null;
    }

    /** Draws an outline around the specified area. */
    public void drawOutline( DWFRectangle area, Color color ) {
        Graphics	g;
        Rectangle	visible;
        int			minX, minY, maxX, maxY;

        // getGraphics is null while the component is not displayable; nothing is drawn then.
        if ( ( g = getGraphics() ) != null ) {
            visible = getInnerRect();
            minX = visible.x + (int)( ( area.minX - origin.x ) / scale );
            // Document minY maps to the larger pixel y, so the rectangle's top edge comes from
            // maxY. It is drawn directly on screen, so the next paint from the buffer erases it.
            minY = visible.y + visible.height - (int)( ( area.minY - origin.y ) / scale );
            maxX = visible.x + (int)( ( area.maxX - origin.x ) / scale );
            maxY = visible.y + visible.height - (int)( ( area.maxY - origin.y ) / scale );

            g.setColor( color );
            g.drawRect( minX, maxY, maxX - minX, minY - maxY );
            g.dispose();
        }
    }

    /** Resets the viewport to the whole document. */
    public void zoomToDocument() {

        // fitArea still clips these bounds to fullBounds.
        if ( document != null )
            zoomToArea( new DWFRectangle( document.getExtraBounds() ) );
    }

    /** Saves the drawing to a file, with the visible area as its initial view. */
    public boolean save( String filename, int binary, boolean compress ) {

        return ( document != null ) ? document.save( filename, binary, compress, getVisibleArea() ) : false;
    }

    /** Returns the number of pages in the document. */
    public int getPageCount() {

        return ( document == null ) ? 0 : document.getLayerCount();
    }

    /** Returns the requested page of the document. */
    public Layer getPage( int pageNo ) throws ArrayIndexOutOfBoundsException {

        return ( document == null ) ? null : document.getLayer( pageNo );
    }

    //  overlay handling

    /** Adds an overlay to the view. Overlay will be painted above the drawing's content. */
    public void addOverlay( OpCodeVisitor overlay ) {

        // Null is ignored. Duplicates are kept and visited once per entry; removeElement drops
        // only the first occurrence.
        if ( overlay != null )
            overlays.addElement( overlay );
    }

    /** Removes the overlay from the view. */
    public void removeOverlay( OpCodeVisitor overlay ) {

        if ( overlay != null )
            overlays.removeElement( overlay );
    }

    // Overrides from Component

    /** Initializes the peer. */
    public void addNotify() {
        super.addNotify();

        bellano.widgets.Theme	t = getTheme();

        // The theme's window colour is applied only when hasBackground() is false.
        if ( !hasBackground() )
            setBackground( t.window );

        // Paired with removeNotify so repeated add/remove cycles never register the tracker twice.
        addMouseListener( coordinateTracker );
        addMouseMotionListener( coordinateTracker );
    }

    /** Destroys the peer. */
    public void removeNotify() {
        super.removeNotify();

        removeMouseListener( coordinateTracker );
        removeMouseMotionListener( coordinateTracker );
    }

    /** Re-positions the view and the subcomponents to new size.
        Resizes the subcomponents and updates the document's aspect ratio. */
    public void setBounds( int x, int y, int width, int height ) {
        Dimension			oldSize = getSize();
        Rectangle			r;
        int					totalWidth = 0;

        super.setBounds( x, y, width, height );

        // Origin is the bottom-left, so when the height shrinks by d pixels, origin.y rises by
        // d*scale units and the top edge keeps its content. Shrinking 600 to 500 at scale 2 adds
        // 200. The compound assignment truncates the double to int.
        origin.y += ( oldSize.height - height ) * scale;

        r = getContentBounds();
        // Width of the label strip. Flags 1 and 0x100 together give half the row, 0x100 alone
        // gives the full row, otherwise 0.
        totalWidth = ( flags & 1 ) == 1 ? ( ( flags & 0x100 ) == 256 ? r.width / 2 : 0 ) :
                     ( ( flags & 0x100 ) == 256 ? r.width : 0 );

        // The three labels split totalWidth into thirds, and the last takes the remainder so no
        // pixel is lost: 200 gives 66, 66, 68.
        xLabel.setBounds( r.x, r.y + r.height - bellano.widgets.ScrollablePanel.barHeight,
                          totalWidth / 3, bellano.widgets.ScrollablePanel.barHeight );
        yLabel.setBounds( r.x + totalWidth / 3,
                          r.y + r.height - bellano.widgets.ScrollablePanel.barHeight,
                          totalWidth / 3, bellano.widgets.ScrollablePanel.barHeight );
        valueLabel.setBounds( r.x + 2 * ( totalWidth / 3 ),
                              r.y + r.height - bellano.widgets.ScrollablePanel.barHeight,
                              totalWidth - 2 * ( totalWidth / 3 ),
                              bellano.widgets.ScrollablePanel.barHeight );

        // The horizontal bar fills the rest of the bottom row and leaves the corner free when the
        // vertical bar (flag 2) is shown.
        horizontalBar.setBounds( r.x + totalWidth,
                                 r.y + r.height - bellano.widgets.ScrollablePanel.barHeight,
                                 r.width - totalWidth - ( ( flags & 2 ) == 2
                                                          ? bellano.widgets.ScrollablePanel.barWidth
                                                          : 0 ),
                                 bellano.widgets.ScrollablePanel.barHeight );
        verticalBar.setBounds( r.x + r.width - bellano.widgets.ScrollablePanel.barWidth,
                               r.y, bellano.widgets.ScrollablePanel.barWidth,
                               r.height - ( ( flags & 1 ) == 1
                                            ? bellano.widgets.ScrollablePanel.barHeight : 0 ) );

        // fullBounds must be refitted to the new window aspect before updateScrollBars derives
        // ranges from it.
        centerView();
        updateScrollBars();
    }

    /** Paints the document. Redirects to update(). */
    public void paint( Graphics g ) {

        // update clears nothing; the whole inner area is copied from the buffer.
        update( g );
    }

    /** Draws the portion of the drawing specified by the rectangle to the given device. */
    public void paintArea( Graphics g, Rectangle canvasBounds ) {

        if ( document == null )
            return;

        DWFRectangle	area = getVisibleArea();
        DwfGraphics		canvas = new DwfGraphics( g );
        Layer			layer;
        // Fits the visible area into the device by the smaller ratio so nothing is distorted or
        // cut. An 800x600 area on a 400x400 device gives min(0.5, 0.667) = 0.5 pixels per unit.
        RenderContext	renderContext =
            new RenderContext( Math.min( (double)canvasBounds.width / area.getWidth(),
                                         (double)canvasBounds.height / area.getHeight() ),
                               area, canvasBounds, canvas, this );
        OpCode			element;
        Vector			ops;

        renderContext.defaultThickness = 0;
        canvas.setClip( canvasBounds.x, canvasBounds.y, canvasBounds.width, canvasBounds.height );

        if ( ( ops = document.getOps() ) != null )
            for ( int i = 0; i < ops.size(); i++ ) {
                // A SetLayerOpCode sets visibility for the ops that follow it until the next one.
                // An unknown layer number counts as visible.
                if ( ( element = (OpCode)ops.elementAt( i ) ) instanceof SetLayerOpCode ) {
                    layer = document.findLayer( ( (SetLayerOpCode)element ).getLayerNumber() );
                    renderContext.visible = ( layer == null ) ? true : layer.isVisible();
                }
                // Every op is passed to render, visible or not; only renderContext.visible
                // changes.
                element.render( renderContext );
            }
    }

    /** Draws all the dynamic content to the device represented by the specified Graphics object. */
    public void update( Graphics g ) {

        paintContent( g );

        // Flag 1 shows the horizontal bar and the label row, flag 2 the vertical bar, and 0x100
        // the label row alone.
        xLabel.setVisible( ( ( flags & 1 ) == 1 || ( flags & 0x100 ) == 256 ) );
        yLabel.setVisible( ( ( flags & 1 ) == 1 || ( flags & 0x100 ) == 256 ) );
        valueLabel.setVisible( ( ( flags & 1 ) == 1 || ( flags & 0x100 ) == 256 ) );
        horizontalBar.setVisible( ( flags & 1 ) == 1 );
        verticalBar.setVisible( ( flags & 2 ) == 2 );
    }

    /** Redraws the drawing using the graphics object. */
    public void redraw() {
        Graphics	g;

        // Goes through printContent so the buffer is re-rendered. Scrolling changes only origin,
        // which paintContent's size checks would not notice.
        if ( ( document != null ) && ( g = getGraphics() ) != null ) {
            try {
                printContent( g );
            } finally {
                g.dispose();
            }
        }
    }

    /** Calls visitEnd on every overlay. */
    public void resetOverlays() {

        for ( int i = 0; i < overlays.size(); i++ )
            ( (OpCodeVisitor)overlays.elementAt( i ) ).visitEnd();
    }

    /** Draws all the pages to the device represented by the specified Graphics object. */
    protected void drawPages( Graphics g ) {
        Rectangle		visible = getInnerRect();
        DwfGraphics		canvas;
        RenderContext	renderContext;
        OpCode			element;
        Layer			layer;
        Vector			ops;

        // Clears to the document's background first, since the ops draw only content.
        g.setColor( background );
        g.fillRect( visible.x, visible.y, visible.width, visible.height );

        canvas = new DwfGraphics( g );
        // 1/scale is pixels per document unit, the same meaning as the ratio computed in
        // paintArea.
        renderContext = new RenderContext( 1.0 / scale, 				// inverse of the base scale
                                           getVisibleArea(), visible, 	// data used for scaling and clipping
                                           canvas, this );
        canvas.setClip( visible.x, visible.y, visible.width, visible.height );

        if ( ( ops = document.getOps() ) != null )
            for ( int i = 0; i < ops.size(); i++ ) {
                if ( ( element = (OpCode)ops.elementAt( i ) ) instanceof SetLayerOpCode ) {
                    layer = document.findLayer( ( (SetLayerOpCode)element ).getLayerNumber() );
                    renderContext.visible = ( layer == null ) ? true : layer.isVisible();
                }
                element.render( renderContext );
            }
    }

    /** Use this method to print the content of the view. */
    protected void printContent( Graphics g ) {

        // Not reset if paintContent throws.
        printing = true;
        paintContent( g );
        printing = false;
    }

    /** Paints the graphics to the screen. */
    protected void paintContent( Graphics g ) {
        bellano.widgets.Theme	t = getTheme();

        // Theme colours are reapplied on every paint, so the current theme is always used.
        horizontalBar.setBackground( t.scrollbar );
        verticalBar.setBackground( t.scrollbar );
        xLabel.setBackground( t.control );
        xLabel.setForeground( t.controlText );
        yLabel.setBackground( t.control );
        yLabel.setForeground( t.controlText );
        valueLabel.setBackground( t.control );
        valueLabel.setForeground( t.controlText );

        paintFrame( g );

        Dimension	size = getSize();
        Rectangle	innerRect = getInnerRect();
        // Re-render only when printing, when there is no buffer, when the buffer is smaller than
        // the component, or when the inner area grew past its last rendered size. Otherwise the
        // old image is reused unchanged.
        boolean		updateBuffer = printing || buffer == null ||
                                   buffer.getWidth( null ) < size.width ||
                                   buffer.getHeight( null ) < size.height ||
                                   ( innerRect.width > bufferSize.width ) ||
                                   ( innerRect.height > bufferSize.height );

        if ( updateBuffer ) {
            // The image is recreated only when it must grow; a shrinking component keeps the
            // larger one.
            if ( buffer == null || buffer.getWidth( null ) < size.width ||
                    buffer.getHeight( null ) < size.height ) {
                if ( buffer != null )
                    buffer.flush();
                buffer = createImage( size.width, size.height );
            }

            Graphics	offsetGraphics = buffer.getGraphics();

            if ( document == null ) {
                offsetGraphics.setColor( t.control );
                offsetGraphics.fillRect( innerRect.x, innerRect.y, innerRect.width, innerRect.height );
            } else
                drawPages( offsetGraphics );

            // Records what was rendered so the size checks above can detect growth.
            bufferSize.width = innerRect.width;
            bufferSize.height = innerRect.height;

            offsetGraphics.dispose();
            offsetGraphics.finalize();
        }

        Rectangle	clip = g.getClipBounds();
        // Only the part of the inner area inside the clip is copied, at the same position, without
        // scaling.
        Rectangle	blitted = clip != null ? innerRect.intersection( clip ) : innerRect;

        g.drawImage( buffer, blitted.x, blitted.y, blitted.x + blitted.width, blitted.y +
                     blitted.height,
                     blitted.x, blitted.y, blitted.x + blitted.width, blitted.y + blitted.height, null );

        // Drawn after the copy, so the highlight is never stored in the buffer.
        if ( hovered != null )
            drawHighlight( g, hovered );
    }

    /** Tries to get a hold of the drawing's background color. */
    protected Color getBackgroundColor() {
        // Needs a non-null document. Uses a DefineDrawingBackgroundOpCode's RGB colour, or its
        // indexed colour as found in a SetColorMapOpCode among the unlayered ops. Returns white
        // when none resolves.
        Vector					ops = document.getOps();
        DwfColor				color;
        DefineDrawingBackgroundOpCode	opCode;
        Vector					opCodes;

        for ( int i = 0; i < ops.size(); i++ )
            if ( ops.elementAt( i ) instanceof DefineDrawingBackgroundOpCode ) {
                opCode = (DefineDrawingBackgroundOpCode)ops.elementAt( i );
                color = opCode.getBackground();
                opCodes = document.getUnlayeredOps();

                if ( color.isIndexed() ) {
                    // get colormap, check index, render color
                    for ( int j = 0; j < opCodes.size(); j++ )
                        if ( opCodes.elementAt( j ) instanceof SetColorMapOpCode ) {
                            ColorMap2	map = ( (SetColorMapOpCode)opCodes.elementAt( j ) )
                                                  .getColorMap();

                            // The index must be below the map's colour count; otherwise the next
                            // colour map is tried.
                            if ( color.getIndex() < map.getColorCount() )
                                return map.getColors()[ color.getIndex() ].toColor();
                        }
                } else
                    return color.toColor();
            }
        return Color.white;
    }

    /** Updates the appearance of the scrollbars, blocks and thumbs. */
    protected void updateScrollBars() {

        // Nothing to do until resetDocument has computed fullBounds.
        if ( fullBounds == null )
            return;

        Rectangle	visible = getInnerRect();

        // A bar is enabled only while its visible extent is smaller than fullBounds. When
        // everything fits, the old values stay.
        if ( horizontalBar != null )
            horizontalBar.setEnabled( (int)( scale * visible.width ) < fullBounds.getWidth() );

        if ( verticalBar != null )
            verticalBar.setEnabled( (int)( scale * visible.height ) < fullBounds.getHeight() );

        if ( ( horizontalBar != null ) && ( (int)( scale * visible.width ) < fullBounds.getWidth() ) ) {
            horizontalBar.setValues( origin.x, (int)( scale * visible.width ),
                                     fullBounds.minX, fullBounds.maxX );
            // Steps are 1/1000 and 1/20 of the maximum, not of the range. A maximum of 20000 gives
            // 20 and 1000.
            horizontalBar.setUnitIncrement( horizontalBar.getMaximum() / 1000 );
            horizontalBar.setBlockIncrement( horizontalBar.getMaximum() / 20 );
        }

        if ( ( verticalBar != null ) && ( (int)( scale * visible.height ) < fullBounds.getHeight() ) ) {
            // Scrollbar values grow downward while document y grows upward, so the value is
            // mirrored. With bounds 0..1000, a visible height of 200 and origin.y 0, the value is
            // 800, putting the thumb at the bottom.
            verticalBar.setValues( fullBounds.maxY +
                                   fullBounds.minY -
                                   origin.y -
                                   (int)( visible.height * scale ),
                                   (int)( scale * visible.height ), fullBounds.minY,
                                   fullBounds.maxY );
            verticalBar.setUnitIncrement( verticalBar.getMaximum() / 1000 );
            verticalBar.setBlockIncrement( verticalBar.getMaximum() / 20 );
        }
    }

    /** Centers the view. */
    protected void centerView() {
        Rectangle	window;
        double		totalAspect, initialAspect;

        if ( document == null || fullBounds == null )
            return;

        // Rebuilt from the document bounds each time, so repeated calls do not keep widening it.
        fullBounds = computeFittedArea();
        window = getInnerRect();
        // Widens the axis with the larger pixel ratio to match the window aspect. A 400x200 window
        // over 1000x1000 gives ratios 0.4 and 0.2, so x is inflated by (2*1000 - 1000)/2 = 500.
        initialAspect = (double)window.width / fullBounds.getWidth();
        totalAspect = (double)window.height / fullBounds.getHeight();

        if ( totalAspect < initialAspect )
            fullBounds.inflate( ( ( (int)( initialAspect / totalAspect * fullBounds.getWidth() ) ) -
                                  ( (int)fullBounds.getWidth() ) ) / 2, 0 );
        else
            fullBounds.inflate( 0, ( ( (int)( totalAspect / initialAspect * fullBounds.getHeight() ) ) - ( (int)fullBounds.getHeight() ) ) / 2 );
    }

    /** Invoked when user interaction with the scrollbar takes place. */
    protected void onHorizontalScroll() {

        // The bar's range is fullBounds' x range, so its value is the origin directly.
        origin.x = horizontalBar.getValue();
        redraw();

        for ( int i = 0; i < overlays.size(); i++ )
            ( (OpCodeVisitor)overlays.elementAt( i ) ).visit( getVisibleArea() );
    }

    /** Invoked when user interaction with the scrollbar takes place. */
    protected void onVerticalScroll() {

        // Inverse of the mirrored value set in updateScrollBars.
        origin.y = verticalBar.getMaximum() +
                   verticalBar.getMinimum() -
                   verticalBar.getValue() -
                   (int)getVisibleArea().getHeight();
        redraw();

        for ( int i = 0; i < overlays.size(); i++ )
            ( (OpCodeVisitor)overlays.elementAt( i ) ).visit( getVisibleArea() );
    }

    //  privately used methods

    /** Completely resets the data members. */
    private void resetDocument() {

        // The old image is dropped so the next paint renders the new document.
        if ( buffer != null )
            buffer.flush();
        buffer = null;

        horizontalBar.setEnabled( document != null );
        verticalBar.setEnabled( document != null );
        xLabel.setEnabled( document != null );
        yLabel.setEnabled( document != null );
        valueLabel.setEnabled( document != null );

        if ( document != null ) {
            Rectangle	visible;

            // Must precede centerView, which returns early while fullBounds is null.
            fullBounds = computeFittedArea();
            centerView();
            visible = getInnerRect();
            origin.x = document.getBounds().minX;
            origin.y = document.getBounds().minY;
            // The whole padded width fits the window: fullBounds 3000 wide over 600 pixels gives
            // scale 5.
            setScale( (double)fullBounds.getWidth() / visible.width );

            Vector	ops = document.getOps();

            // The loop does not stop, so the last DrawingUnitsOpCode wins.
            transform = null;
            for ( int i = 0; i < ops.size(); i++ )
                if ( ops.elementAt( i ) instanceof DrawingUnitsOpCode ) {
                    transform = ( (DrawingUnitsOpCode)ops.elementAt( i ) ).
                                getTransformMatrix();
                    valueLabel.setText( ( (DrawingUnitsOpCode)ops.elementAt( i ) ).
                                        getUnits() );

                }

            if ( transform == null ) {
                xLabel.setText( "X = ???" );
                yLabel.setText( "Y = ???" );
                valueLabel.setText( "?" );
            }
        } else {
            xLabel.setText( "" );
            yLabel.setText( "" );
            valueLabel.setText( "" );
        }

        updateScrollBars();
    }

    /** Zooms to the specified area. */
    private void fitArea( DWFRectangle area ) {
        Rectangle	visible = getInnerRect();
        double		totalAspect, initialAspect;
        DWFRectangle	intersection,
                fitted = new DWFRectangle( area );

        // The area is clipped to fullBounds first, then widened to the window's aspect, as in
        // centerView.
        intersection = fullBounds.intersect( fitted );
        initialAspect = (double)visible.width / intersection.getWidth();
        totalAspect = (double)visible.height / intersection.getHeight();

        if ( totalAspect < initialAspect )
            intersection.inflate( ( ( (int)( initialAspect /
                                              totalAspect *
                                              intersection.getWidth() ) ) -
                                    ( (int)intersection.getWidth() ) ) / 2, 0 );
        else
            intersection.inflate( 0, ( ( (int)( totalAspect /
                                                 initialAspect *
                                                 intersection.getHeight() ) ) -
                                       ( (int)intersection.getHeight() ) ) / 2 );

        intersection.minX = ( intersection.maxX > fullBounds.maxX ) ?
                            intersection.minX - ( intersection.maxX - fullBounds.maxX ) :
                            intersection.minX;
        intersection.minY = ( intersection.maxY > fullBounds.maxY ) ?
                            intersection.minY - ( intersection.maxY - fullBounds.maxY ) :
                            intersection.minY;

        origin.x = intersection.minX;
        origin.y = intersection.minY;
        // Scale comes from the widened width; the height follows from the matched aspect.
        setScale( (double)intersection.getWidth() / visible.width );
        updateScrollBars();
    }

    /** Computes the scrollable area of the document; padded unless the aspect is fixed. */
    protected DWFRectangle computeFittedArea() {
        // Needs a non-null document. Unless fixedAspect is set, bounds of 1000x800 are passed to
        // inflate(1000, 800).
        DWFRectangle	fitted = new DWFRectangle( document.getBounds() );

        // if not fixed aspect, pad the area by its own size
        if ( !fixedAspect )
            fitted.inflate( (int)fitted.getWidth(), (int)fitted.getHeight() );

        return fitted;
    }

    /** Notifies the plot listeners of the action. */
    protected void fireAction( DWFURL action ) {

        // Listeners run in registration order; an exception from one skips the rest.
        for ( int i = 0; i < listeners.size(); i++ )
            ( (PlotListener)listeners.elementAt( i ) ).urlActivated( action );
    }

    /** Converts a document point to drawing units. Returns <CODE>null</CODE> if no transform is known. */
    private Coordinate toCoordinate( Point point ) {
        double		x, y;

        if ( transform == null || point == null )
            return null;

        // Only the diagonal and the translation row are used. With [0][0] = 10 and [3][0] = 500,
        // document x 1500 becomes 100.
        x = ( point.x - transform[ 3 ][ 0 ] ) / transform[ 0 ][ 0 ];
        y = ( point.y - transform[ 3 ][ 1 ] ) / transform[ 1 ][ 1 ];
        return new Coordinate( x, y );
    }

    /** Selects an item using the Selector.
        Returns the selected index. If -1 is returned, the
        selection needs user interaction. */
    protected int selectItem( UrlGeometry[] list ) {
        int			selectedIndex;

        if ( selector == null )
            return -1;
        else {
            // -1 from the selector means the user must choose. Other out-of-range results are also
            // turned into -1 here.
            selectedIndex = selector.select( list );

            // -1 means handle yourself
            if ( selectedIndex == -1 )
                return selectedIndex;

            // chosen index is out of range
            if ( selectedIndex < 0 || selectedIndex >= list.length )
                return -1;
        }
        return selectedIndex;
    }

    /** Returns the hotspot's preferred index without user
        interaction. Returns 0 without a selector or for an
        index out of range. */
    protected int selectDefaultIndex( UrlGeometry[] list ) {
        int			selectedIndex;

        if ( selector == null )
            return 0;
        else {
            // Unlike selectItem, out-of-range results other than -1 become 0.
            selectedIndex = selector.select( list );

            // -1 means handle yourself
            if ( selectedIndex == -1 )
                return selectedIndex;

            // chosen index is out of range
            if ( selectedIndex < 0 || selectedIndex >= list.length )
                return 0;
        }
        return selectedIndex;
    }

    /** Lists the supplied items */
    protected UrlGeometry[] filterItems( UrlGeometry[] list ) {

        // Without a selector every item is offered.
        return ( selector == null ? list : selector.filter( list ) );
    }

    /** Draws a square around the highlighted overlapping area. */
    protected void drawHighlight( Graphics g, UrlGeometry urlGeom ) {
        DWFRectangle	docRect;
        Rectangle	highlightBounds;
        // The caller's clip is saved and restored so the highlight can be limited to the inner
        // area.
        Shape		clip = g.getClip();

        g.setClip( getInnerRect() );

        if ( ( docRect = urlGeom.getGeometry().getBounds() ) != null ) {
            highlightBounds = toScreenRect( docRect );
            // Grown by one pixel on each side so the outline surrounds the geometry rather than
            // covering its edge.
            highlightBounds.grow( 1, 1 );

            g.setColor( Color.blue );
            g.drawRect( highlightBounds.x, highlightBounds.y, highlightBounds.width,
                        highlightBounds.height );
        }
        if ( clip != null )
            g.setClip( clip );

    }

    /** Convenience function for creating the xy labels. */
    private void initLabels() {

        add( xLabel );
        add( yLabel );
        add( valueLabel );
        xLabel.setAlignment( Label.CENTER );
        yLabel.setAlignment( Label.CENTER );
        valueLabel.setAlignment( Label.CENTER );
    }

    /** Initializes the tooltip component. */
    private void initTooltip() {

        tooltip = new bellano.widgets.MessageBox( "", new Font( "Dialog", Font.PLAIN, 12 ) );
        tooltip.setBackground( SystemColor.info );
        tooltip.setForeground( SystemColor.infoText );
        // Starts hidden; DocumentMouseHandler sets its text, positions and shows it.
        tooltip.setVisible( false );
        add( tooltip, -1 );
    }

    /** Converts a rectangle in document space to a rectangle in the view. */
    protected Rectangle toScreenRect( DWFRectangle docRect ) {
        Rectangle	innerArea = getInnerRect();
        int			minX, minY, maxX, maxY;

        minX = innerArea.x + (int)( ( docRect.minX - origin.x ) / scale );
        minY = innerArea.y + innerArea.height - (int)( ( docRect.minY - origin.y ) / scale );
        maxX = innerArea.x + (int)( ( docRect.maxX - origin.x ) / scale );
        maxY = innerArea.y + innerArea.height - (int)( ( docRect.maxY - origin.y ) / scale );

        // Intersected with the inner area so it never extends over the scrollbars or labels.
        return ( new Rectangle( minX, maxY, maxX - minX, minY - maxY ) ).intersection( innerArea );
    }

    /**
     * The only place scale is assigned, so an override sees every zoom.
     */
    protected void setScale( double newScale ) {

        scale = newScale;
    }

    /** Sets <CODE>fixedAspect</CODE>. */
    public DocumentView( boolean fixedAspect ) {
        // this() runs first so every widget exists. fixedAspect affects only computeFittedArea,
        // used from the next setDocument on.
        this();

        this.fixedAspect = fixedAspect;
    }

    /**
     * Package access to the private toCoordinate for CoordinateTracker.
     */
    static Coordinate coordinateAt( DocumentView view, Point p ) {
        return view.toCoordinate( p );
    }
}
