package bellano.reviewer;

import bellano.widgets.ThemedPanel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemListener;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Form panel with four single-line fields, a body area and an item list. Every edit
 * notifies observers with Boolean true; notifyReset sends false.
 */
public class ReviewPanel extends ThemedPanel
{
    // Labels and text fields
	protected TextField	fromField			= new TextField();
	protected TextField	toField				= new TextField();
	protected TextField	ccField				= new TextField();
	protected TextField	subjectField		= new TextField();
    protected TextArea	bodyArea			= new TextArea();

	// Item list
	protected List		itemList 			= new List();
    /**
     * Kept parallel to itemList: entry i here is row i there. addItem, removeItem and clear always
     * update both.
     */
    protected Vector	items				= new Vector();

	// Layout attributes
	protected Label[]	labels				= new Label[5];
	/**
	 * fields[i] is laid out beside labels[i], so this order must match the label order. labels[4]
	 * belongs to the item list.
	 */
	protected TextField	fields[]			= { fromField, toField, 
                                                ccField, subjectField };
	protected Insets	margin  			= new Insets( 5, 5, 5, 5 );
    protected int		gap					= 5;
    protected int		lineSpacing			= 5;
	protected Dimension	labelSize			= new Dimension( 80, 20 );
	protected int		listHeight			= 50;

	/*
	 * Notification
	 */

    protected ChangeNotifier	notifier = new ChangeNotifier( this );



	public ReviewPanel()
	{
		for ( int i = 0; i < labels.length; i++ ) {
			// Keys run "ID-DV-400" through "ID-DV-404", one per label.
			labels[i] = new Label( DocumentViewer.resourceBundle.getString( "ID-DV-40" + Integer.toString( i ) ), Label.CENTER );
			add( labels[i] );
		}

		// Labels and text fields
		add( fromField			);
		add( toField			);
		add( ccField			);
		add( subjectField		);
		add( bodyArea			);

		// Item list
		add( itemList );
		itemList.setMultipleMode( true );

		fromField.addTextListener	( new FormChangeListener( this ) );
		toField.addTextListener ( new FormChangeListener( this ) );
		ccField.addTextListener	( new FormChangeListener( this ) );
		subjectField.addTextListener	( new FormChangeListener( this ) );
		bodyArea.addTextListener	( new FormChangeListener( this ) );
	}



	public String getFrom()
	{
		return fromField.getText();
	}
	


	public void setFrom( String from )
	{
		fromField.setText( from );
		notifyChanged();
	}



	/**
	 * Returns null for an empty field. Text of only separators gives an empty array instead.
	 * Space, tab, CR, LF and ';' all split, so "a; b" gives {"a", "b"}.
	 */
	public String[] getTo()
	{
		if ( toField.getText().length() == 0 ) {
			return null;
		}

		StringTokenizer	tokenizer = new StringTokenizer( toField.getText(), " \t\r\n;" );
		String[]		addresses = new String[ tokenizer.countTokens() ];

		for ( int i = 0; i < addresses.length; i++ ) {
			addresses[i] = tokenizer.nextToken();
		}

		return addresses;
	}
	


	/**
	 * Same splitting and null rule as getTo.
	 */
	public String[] getCc()
	{
		if ( ccField.getText().length() == 0 ) {
			return null;
		}

		StringTokenizer	tokenizer = new StringTokenizer( ccField.getText(), " \t\r\n;" );
		String[]		addresses = new String[ tokenizer.countTokens() ];

		for ( int i = 0; i < addresses.length; i++ ) {
			addresses[i] = tokenizer.nextToken();
		}

		return addresses;
	}
	


	public String getSubject()
	{
		return subjectField.getText();
	}
		



	public String getBody()
	{
		return bodyArea.getText();
	}
		



	public ListEntry[] getItems()
    {
		if ( items.isEmpty() ) {
			return null;
		}

		ListEntry[] result  = new ListEntry[ items.size() ];

		items.copyInto( result );

		return result;
	}
	


	public void removeItem( int index ) throws ArrayIndexOutOfBoundsException
    {
		items.removeElementAt( index );
		itemList.remove( index );
		
		notifyChanged();
	}
	


    public List getItemList()
	{
		return itemList;
	}


	
    public void addItem( ListEntry item )
	{
		items.addElement( item );
		itemList.addItem( item.getName() );
		
		notifyChanged();
	}

	

	/**
	 * From, To and Cc are kept; only subject, body and items are reset.
	 */
	public void clear()
	{
		subjectField.setText( "" );
		bodyArea.setText( "" );
		items.removeAllElements();
		itemList.removeAll();

		notifyChanged();
	}
	


	public void addItemListener( ItemListener listener )
	{
		itemList.addItemListener( listener );
	}

	

	public void addObserver( Observer observer )
	{
		notifier.addObserver( observer );
	}
	
	

	public void notifyReset()
	{
		notifier.setChanged();
		notifier.notifyObservers( new Boolean( false ) );
	}





	/**
	 * Labels 0 to 3 stack from the top, the list is anchored to the bottom, and the body area
	 * fills the space between. With margin 5, spacing 5 and label height h, label i sits at y = 5
	 * + i * (5 + h).
	 */
	public void setBounds( int x, int y, int width, int height )
	{
		super.setBounds( x, y, width, height );
		updateLabelSizes();

		// Set labels position
		for ( int i = 0; i < labels.length - 1; i++ ) {
			// The bound stops before labels[4], which is placed with the list below.
			labels[i].setBounds( margin.left, margin.top + ( i * (lineSpacing + labelSize.height) ), labelSize.width, labelSize.height );
		}

		// Calculate remaining control width
		int fieldWidth = width - margin.left - margin.right - gap - labelSize.width;

		// Set text field positions
		for ( int i = 0; i < fields.length; i++ ) {
			Rectangle rect = labels[i].getBounds();

			fields[i].setBounds( rect.x + rect.width + gap, rect.y, fieldWidth, labelSize.height );
		}

		// Set label position for list
		labels[4].setBounds( margin.left, height - margin.bottom - listHeight, labelSize.width, labelSize.height );

		// Set list box position; a list peer takes no negative width while the panel is not laid out
		itemList.setBounds( margin.left + labelSize.width + gap, height - margin.bottom - listHeight,
							Math.max( 0, width - margin.left - margin.right - labelSize.width - gap ), listHeight );

		// Set text area position
		int areaY = labels[labels.length - 2].getBounds().y + labels[labels.length - 2].getBounds().height + lineSpacing;
		// areaY is just below labels[3], the last field label. The height is whatever remains
		// above the list.
		bodyArea.setBounds( margin.left, areaY,
							width - margin.left - margin.right,
							itemList.getBounds().y - areaY );
	}
	
	

	/**
	 * Width is the widest label text plus 4, then plus 20. Height is the font height plus 6.
	 * Without metrics the labels are 20 wide.
	 */
	protected void updateLabelSizes()
	{
		FontMetrics metrics = getFontMetrics( getFont() );
		int			width	= 0;
		int			height	= super.getFontHeight() + 2 + 2 + 2;

		if ( metrics != null ) {
			for ( int i = 0; i < labels.length; i++ ) {
				width = Math.max( width, metrics.stringWidth( labels[i].getText() ) + 2 + 2 );
			}
		}

		labelSize = new Dimension( width + 20, height );
	}





	/*
	 * Notification
	 */

	protected void notifyChanged()
	{
		notifier.setChanged();
		notifier.notifyObservers( new Boolean( true ) );
	}
}
