/*
 * Shows the mouse position, converted to drawing units, in the owner view's X and Y labels while
 * the mouse moves over the view's inner area, and blanks both labels when the mouse leaves. A view
 * point is mapped to document space with mapToScreen, then converted by DocumentView.coordinateAt;
 * formatValue shortens the number text. It reads and writes the owner's package-visible labels and
 * document directly.
 */
package bellano.drawing;

import java.awt.event.MouseEvent;

/**
 * Shows the x-y coordinates of the mouse position in <CODE>DocumentView</CODE>.
 */

class CoordinateTracker extends bellano.tree.event.EventAdapter {

    private DocumentView			owner;

    // <editor-fold defaultstate="collapsed" desc="MouseListener Implementation">

    public void mouseExited( MouseEvent e ) {

        owner.xLabel.setText( "" );
        owner.yLabel.setText( "" );
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="MouseMotionListener Implementation">

    public void mouseMoved( MouseEvent e ) {
        Coordinate 	p;

        // Runs only when flag bit 256 is set and a document is loaded; a null coordinate, as when
        // no unit transform is known, leaves the labels unchanged.
        if ( ( ( owner.getFlags() & 256 ) == 256 ) && owner.document != null &&
                owner.getInnerRect().contains( e.getPoint() ) &&
                ( p = DocumentView.coordinateAt( owner, owner.mapToScreen( e.getPoint() ) ) ) != null ) {
            owner.xLabel.setText( "X = " + formatValue( p.x ) );
            owner.yLabel.setText( "Y = " + formatValue( p.y ) );
        }
    }
    // </editor-fold>

    private String formatValue( double value ) {
        String	result = Double.toString( value );
        int		decimalPosition = result.indexOf( '.' ),
                exponent = result.indexOf( 'E' );

        if ( decimalPosition != -1 )
            if ( exponent == -1 ) {
                // Keeps at most four digits after the point, truncating without rounding:
                // "3.14159265" becomes "3.1415", and "1.234567E10" becomes "1.2345" plus "E10".
                if ( ( result.length() - decimalPosition ) > 5 )
                    result = result.substring( 0, decimalPosition + 5 );
            } else if ( ( exponent - decimalPosition ) > 5 )
                result = result.substring( 0, decimalPosition + 5 ) + result.substring( exponent );
        return result;
    }

    /** Constructs a coordinate tracker for a document view. */
    CoordinateTracker( DocumentView owner ) {
        this.owner = owner;
    }
}
