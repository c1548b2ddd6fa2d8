/*
 * Shows a message above a vertical list of progress labels, one per added name, indexed in the
 * order they were added. setBounds grows the panel upward until all items fit, then spreads them
 * evenly over the padded inner area.
 */
package bellano.reviewer;

import bellano.reviewer.dialogs.ProgressLabelPanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

public class ItemListPanel extends NotePanel
{
	protected Vector	items	= new Vector();

	protected Insets	padding = new Insets( 10, 30, 10, 30 );
	
	

	public ItemListPanel( DocumentViewer viewer, String message )
	{
		super( viewer, message );
	}

	



	public void addItem( String name )
    {
		ProgressLabelPanel item = new ProgressLabelPanel( name );

		items.addElement( item );
		add( item );
	}
	


	/**
	 * State 1 here, 2 or 3 through setItemActive; an index outside the list throws.
	 */
	public void resetItem( int index ) throws ArrayIndexOutOfBoundsException
    {
		( (ProgressLabelPanel) items.elementAt( index ) ).setState( 1 );
	}
	


	public void setItemActive( int index, boolean active ) throws ArrayIndexOutOfBoundsException
	{
		( (ProgressLabelPanel) items.elementAt( index ) ).setState( active ? 2 : 3 );
	}





	public void setBounds( int x, int y, int width, int height )
	{
		super.setBounds( x, y, width, height );

		// Get minimal sizes, grow upwards if needed
		Dimension itemDim	= items.size() != 0 ? ( (ProgressLabelPanel) items.firstElement() ).getPreferredSize() : new Dimension( 10, 10 );
						
		// Example: textHeight 12, inset 2 and three items 20 high give 12 + 4 + 72 + 4 + 20 = 112.
		int		  minHeight	= textHeight + 2 * inset + items.size() * ( 4 + itemDim.height ) + 4 + padding.top + padding.bottom;

		if ( height < minHeight ) {
			// Moving y up by the shortfall keeps the bottom edge where the caller placed it.
			super.setBounds( x, y - ( minHeight - height ), width, minHeight );
		}
		Rectangle  inner  = getInnerRect();

		// Set positions
		int itemHeight = items.size() != 0 ? ( (ProgressLabelPanel) items.firstElement() ).getPreferredSize().height : 0;

		inner.x		+= padding.left;
		inner.y		+= padding.top;
		inner.width	-= padding.left + padding.right;
		inner.height-= padding.top + padding.bottom;

		// Spacing between items; a single item needs none
		int  gap = items.size() > 1 ? ( inner.height - items.size() * itemHeight ) / ( items.size() - 1 ) : 0;

		// Example: inner height 100 and three items 20 high give gap (100 - 60) / 2 = 20, so items
		// sit at offsets 0, 40 and 80.
		for ( int i = 0; i < items.size(); i++ ) {
			( (ProgressLabelPanel) items.elementAt( i ) ).setBounds( inner.x, inner.y + i * ( itemHeight + gap ),
								   inner.width, itemHeight );
		}
	}
}
