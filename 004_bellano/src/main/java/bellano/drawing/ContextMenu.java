package bellano.drawing;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Contextual popup menu which can be attached to a <CODE>DocumentView</CODE>.
 */

class ContextMenu extends PopupMenu implements ActionListener {

    private DocumentView				owner;
    /**
     * Parallel to menuItems: the i-th item fires the i-th action. Both grow and clear together.
     */
    private Vector					menuItems;
    private Vector					actions;

    /** Using this constructor a pop-up menu is created. */
    public ContextMenu( DocumentView owner ) {
        super();

        this.owner = owner;

        menuItems = new Vector();
        actions = new Vector();
    }

    /** Adds a new element to the menu. */
    public void addItem( String label, DWFURL action ) {
        MenuItem				menuItem = new MenuItem( label );

        super.add( menuItem );
        menuItem.addActionListener( this );
        menuItems.addElement( menuItem );
        actions.addElement( action );
    }

    /** Remove all menu items. */
    public void removeAll() {

        // Both vectors are cleared with the menu so indexes stay paired.
        menuItems.removeAllElements();
        actions.removeAllElements();
        super.removeAll();
    }

    // <editor-fold defaultstate="collapsed" desc="ActionListener Implementation">

    public void actionPerformed( ActionEvent e ) {
        int		index;

        // Events from items not in the list are ignored.
        if ( ( index = menuItems.indexOf( e.getSource() ) ) != -1 )
            owner.fireAction( (DWFURL)actions.elementAt( index ) );
    }
    // </editor-fold>
}
