/*
 * Drives hotspot interaction for a view. On motion it finds the URL geometries under the mouse in
 * the current layer, records the chosen one in view.hovered, moves and shows the tooltip, draws a
 * highlight and switches to a hand cursor. On press it resolves a single geometry and fires its
 * URL through the view, or fills the view's popup menu when several remain. Leaving the view
 * clears the hover. All shared state lives in the view except cursorBeforeHover.
 */
package bellano.drawing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Handle <CODE>MouseListener</CODE> and <CODE>MotionListener</CODE> events for <CODE>DocumentView</CODE>.
 * <P>
 * tooltip related stuff.
 */

class DocumentMouseHandler extends bellano.tree.event.EventAdapter {

    private DocumentView				view;
    /** Used for restoring when the cursor leaves the hotspot area. */
    protected 		Cursor				cursorBeforeHover;

    // <editor-fold defaultstate="collapsed" desc="MouseListener Implementation">

    public void mouseExited( MouseEvent e ) {

        // Acts only while something is hovered; repaint redraws the content without the highlight.
        if ( view.hovered != null ) {
            view.hovered = null;

            if ( view.tooltip.isVisible() )
                view.tooltip.setVisible( false );
            view.repaint();
        }
    }

    public void mousePressed( MouseEvent e ) {
        UrlGeometry[]	list, remaining;
        int			index;
        UrlGeometry		urlGeom = null;

        if ( view.interactive && view.document != null &&
                view.document.getLayerTable().size() > 0 ) {
            list = view.document.getLayerTable().getCurrent().elementsAt( view.mapToScreen( e.getPoint() ) );

            if ( list == null )
                urlGeom = null;
            else if ( list.length == 1 )
                urlGeom = list[ 0 ];
            else {
                // Resolution order: a single hit fires at once; otherwise the selector's valid
                // choice; otherwise the selector-filtered list, firing its only entry or listing
                // all entries in the popup menu, whose own listener fires the chosen URL later.
                // The menu is emptied first so items from an earlier press do not remain.
                if ( ( index = view.selectItem( list ) ) != -1 )
                    urlGeom = list[ index ];
                else {
                    // let the user select among the url's
                    view.popupMenu.removeAll();
                    remaining = view.filterItems( list );

                    if ( remaining == null )
                        urlGeom = null;
                    else if ( remaining.length == 1 )
                        urlGeom = remaining[ 0 ];
                    else {
                        for ( int i = 0; i < remaining.length; i++ )
                            view.popupMenu.addItem( remaining[ i ].getUrl().getName(),
                                                    remaining[ i ].getUrl() );

                        view.popupMenu.show( view, e.getX(), e.getY() );
                    }
                }
            }
            if ( urlGeom != null )
                view.fireAction( urlGeom.getUrl() );
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="MouseMotionListener Implementation">

    public void mouseMoved( MouseEvent e ) {
        Point		point;
        UrlGeometry[]	list;
        UrlGeometry 	urlGeom;
        ElementList		collection;

        if ( view.interactive && view.document != null && view.document.getLayerTable().size() > 0 ) {
            collection = view.document.getLayerTable().getCurrent();

            if ( ( point = view.mapToScreen( e.getPoint() ) ) != null ) {
                list = collection.elementsAt( point );

                if ( list == null )
                    urlGeom = null;
                else if ( list.length == 1 )
                    urlGeom = list[ 0 ];
                else
                    urlGeom = list[ view.selectDefaultIndex( list ) ];

                // Work is done only when the hovered geometry changes; an unchanged hover just
                // moves the tooltip to follow the mouse.
                if ( view.hovered != urlGeom ) {

                    if ( ( view.hovered = urlGeom ) != null ) {
                        view.tooltip.setText( urlGeom.getUrl().getName() );
                        positionTooltip( e.getPoint() );

                        if ( view.hovered != null ) {
                            // Paints synchronously through update instead of queuing a repaint, so
                            // the new highlight appears at once; each Graphics obtained is
                            // disposed after use.
                            Graphics g = view.getGraphics();
                            view.update( g );
                            g.dispose();
                            g = view.getGraphics();
                            view.drawHighlight( g, view.hovered );
                            g.dispose();
                        }
                        if ( !view.tooltip.isVisible() )
                            view.tooltip.setVisible( true );
                    } else {
                        // Leaving a hotspot queues a repaint, and paintContent then draws no
                        // highlight because hovered is null.
                        view.repaint();

                        if ( view.tooltip.isVisible() )
                            view.tooltip.setVisible( false );
                    }
                } else if ( view.hovered != null )
                    positionTooltip( e.getPoint() );

                if ( view.hovered != null ) {
                    // The previous cursor is saved only when the current one is not already a
                    // hand, so it is not overwritten by the hand cursor; on leaving, it is
                    // restored, or the default cursor is used if none was saved.
                    if ( view.getHotCursor().getType() != Cursor.HAND_CURSOR ) {
                        cursorBeforeHover = view.getHotCursor();
                        view.setHotCursor( new Cursor( Cursor.HAND_CURSOR ) );
                    }
                } else {
                    if ( view.getHotCursor().getType() == Cursor.HAND_CURSOR )
                        view.setHotCursor( cursorBeforeHover != null ?
                                           cursorBeforeHover : new Cursor( Cursor.DEFAULT_CURSOR ) );
                }
            }
        }
    }
    // </editor-fold>

    /** Positions the tooltip on the screen. */
    protected void positionTooltip( Point origin ) {
        Dimension			size;
        Rectangle			bounds;

        // Places the tooltip 10 pixels right of and 25 below the mouse, then pulls it back inside
        // the right and bottom edges. Example: view 400x300, tooltip 120x20, mouse at (350,290)
        // gives (360,315), clamped to x = 400 - 120 = 280 and y = 300 - 20 = 280.
        view.tooltip.setLocation( origin.x + 10, origin.y + 25 );
        size = view.getSize();
        bounds = view.tooltip.getBounds();

        if ( bounds.x + bounds.width > size.width )
            bounds.x = size.width - bounds.width;
        if ( bounds.y + bounds.height > size.height )
            bounds.y = size.height - bounds.height;
        view.tooltip.setLocation( bounds.x, bounds.y );
    }

    /** Constructs a <CODE>MouseHandler</CODE> for a <CODE>DocumentView</CODE> */
    DocumentMouseHandler( DocumentView view ) {
        this.view = view;
    }
}
