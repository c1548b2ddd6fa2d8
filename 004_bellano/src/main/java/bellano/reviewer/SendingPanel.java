/*
 * Overlay shown while a mail is sent on another thread, with an icon, a message and a cancel
 * button whose listener stops that thread and dismisses the overlay. The constructor asks for
 * height 100; setBounds may grow the panel upward to fit the icon or the label and button stack,
 * then centres the icon on the left and places label and button to its right. paint frames the
 * message area above the button.
 */
package bellano.reviewer;

import bellano.widgets.BorderPainter;
import bellano.widgets.ImagePanel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;

/*
 * This panel is created when an e-mail is being sent in a separate thread
 * and allows the user to cancel it.
 */



public class SendingPanel extends ViewerControls
{
	protected static int		iconMargin  			= 30;
	protected static int		gap						= 5;

	/**
	 * The sending thread, kept so SendCancelListener can stop and interrupt it.
	 */
	protected Thread			thread;

	protected ImagePanel		icon					= new ImagePanel( ImageLoader.loadImage( "MailSending.gif" ) );
	protected Label				messageLabel			= new Label( DocumentViewer.resourceBundle.getString( "ID-DV-430" ), Label.CENTER );
	protected Button			cancelButton			= new Button( DocumentViewer.resourceBundle.getString( "ID-DV-431" ) );

	

	public SendingPanel( DocumentViewer viewer, Thread thread )
	{
		super( viewer );
		
		this.thread = thread;

		add( icon		 	);
		add( messageLabel 	);
		add( cancelButton	);

		cancelButton.addActionListener( new SendCancelListener( this ) );

		setHeight( 100 );
	}





	public void setBounds( int x, int y, int width, int height )
	{
		super.setBounds( x, y, width, height );

		// Get minimal sizes, grow upwards if needed
		Dimension iconDim	= icon.getPreferredSize();
		Dimension buttonDim = cancelButton.getPreferredSize();
		Dimension labelDim	= messageLabel.getPreferredSize();
			
		// Example: icon 32 high, label 20, button 25, gap 5 and inset 2 give max(32, 60) + 4 = 64.
		int		minHeight	= Math.max( iconDim.height, labelDim.height + buttonDim.height + 3 * gap ) + 2 * inset;

		if ( height < minHeight ) {
			super.setBounds( x, y - ( minHeight - height ), width, minHeight );
		}
		Rectangle	inner	= getInnerRect();

		// Set positions
		buttonDim.width = Math.max( 70, buttonDim.width + 10 );

		icon.setBounds( inner.x + iconMargin, inner.y + ( inner.height - iconDim.height ) / 2, iconDim.width, iconDim.height );
		messageLabel .setBounds( inner.x + 2 * iconMargin + iconDim.width + 2, inner.y + ( inner.height - buttonDim.height - gap - labelDim.height ) / 2,
								 inner.width - 3 * iconMargin - iconDim.width - 6, labelDim.height );
		// Centres the button in the width right of the icon margin, using the widened button width
		// of at least 70.
		cancelButton.setBounds( inner.x + iconMargin + iconDim.width + ( inner.width - iconMargin - iconDim.width - buttonDim.width ) / 2,
								inner.y + inner.height - buttonDim.height - gap, buttonDim.width, buttonDim.height );
	}





	public void paint( Graphics g )
	{
		super.paint( g );

		// Paint frame around message text
		Rectangle inner  = getInnerRect();
		Rectangle button = cancelButton.getBounds();
		Dimension icon   = this.icon.getPreferredSize();

		// The frame starts just left of the label and ends gap pixels above the button.
		BorderPainter.drawBevel( g, new Rectangle( inner.x + 2 * iconMargin + icon.width, inner.y + gap,
										  inner.width - inner.x - 3 * iconMargin - icon.width, 
										  button.y - 2 * gap - inner.y ),
								   Color.white, Color.lightGray, Color.gray, Color.black );
	}

}
