package bellano.widgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/////////////////////////////////////////////////////////////////////
// class ImagePanel2
/////////////////////////////////////////////////////////////////////
public class ImagePanel2 extends ThemedCanvas
{

	// -- fields ----------------------------------------------------

	protected Image image;

	// -- private ---------------------------------------------------

	/** for double buffering the drawings */
	protected Image buffer;

	// -- properties ------------------------------------------------

	/**
	 * Assigns an image to the panel
	 */
	public void setImage( Image image )
	{
		this.image = image;
		if ( isVisible() )
		{
			repaint();
		}
	}

	// -- constructors / destructor ---------------------------------

	/**
	 * Creates a new instance of ImagePanel2
	 */
	public ImagePanel2()
	{
	}

	// -- Visual component methods ----------------------------------

	/**
	 * Gets the minimum size for the panel, which is the preferred size.
	 * @return minimum size
	 */
	public Dimension getMinimumSize()
	{
		// The minimum equals the preferred size, so layouts never shrink the panel below the
		// image.
		return getPreferredSize();
	}

	/***
	 * Calculates and returns the prefered size of the panel based on the
	 * image.
	 * @return prefered size
	 */
	public Dimension getPreferredSize()
	{
		if ( image == null )
		{
			// A 10x10 placeholder is used while no image is assigned.
			return new Dimension( 10, 10 );
		}
		else
		{
			// Image.getWidth and getHeight return -1 until the size is known, so this can be
			// negative while the image loads.
			return new Dimension( image.getWidth( null ), image.getHeight( null ) );
		}
	}

	/**
	 * Adds a visual peer for the panel.
	 * Default behaviour is extended with setting the theme background.
	 */
	public void addNotify()
	{
		// default handling
		super.addNotify();

		// update background color as per current theme
		setBackground( getTheme().control );
	}

	// -- Graphics methods ------------------------------------------

	/**
	 * Paints the image.
	 * @param g a graphics context
	 */
	public void paint( Graphics g )
	{
		// prepare buffer
		Dimension size = getSize();
		// The buffer only grows. It is reused while it is at least as large as the panel and
		// recreated when smaller in either direction. For example, a 300x200 buffer for a 250x250
		// panel is replaced by a 250x250 one.
		if (	buffer == null
		    ||  buffer.getWidth( null )  < size.width
		    ||	buffer.getHeight( null ) < size.height )
		{
			if ( buffer != null )
			{
				// Releases the resources held by the old buffer before it is replaced.
				buffer.flush();
			}
			buffer = createImage( size.width, size.height );
		}

		// fill up background
		Graphics bufferGraphics = buffer.getGraphics();
		bufferGraphics.setColor( getBackground() );
		bufferGraphics.fillRect( 0, 0, size.width, size.height );

		// draw image if valid
		if ( image != null )
		{
			// Centres the image. A 200-wide panel and 120-wide image give x = 40; a larger image
			// gets a negative offset and is cropped on both sides. Passing this as observer
			// repaints as more of the image loads.
			bufferGraphics.drawImage( image, ( size.width - image.getWidth( null ) ) / 2,
											 ( size.height - image.getHeight( null ) ) / 2, this );
		}

		// update screen
		bufferGraphics.dispose();
		bufferGraphics.finalize();
		// The finished frame is copied to the screen in one step to avoid flicker.
		g.drawImage( buffer, 0, 0, null );
	}

	/**
	 * Called if the system request an incremental update.
	 * skip default clear-background step: paint() fills the whole area.
	 * @param g a graphics context
	 */
	public void update( Graphics g )
	{
		paint( g );
	}

} // class ImagePanel2
