package bellano.reviewer.dialogs;

import bellano.reviewer.ImageLoader;
import bellano.widgets.ImageList;
import bellano.widgets.ImagePanel2;
import bellano.widgets.ThemedPanel;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;

/**
 * Panel to display a progress icon and a text on somehow aligned to each other.
 */
public class ProgressLabelPanel extends ThemedPanel {
	
	private ImageList progressStates;
	private ImagePanel2 progressIcon;
	private Label messageLabel;
	
	/**
	 * Constructor.
	 * 
	 * @param message: label setup message
	 */
	public ProgressLabelPanel(String message) {
		progressIcon = new ImagePanel2();
		messageLabel = new Label("", Label.LEFT);
		
		setMessage(message);
		
		add(progressIcon);
		add(messageLabel);

		// If the image cannot be loaded, progressStates stays null.
		Image imageList = ImageLoader.loadImage("ProgressStates.gif");
		if (imageList != null) {
			// The strip is cut into square frames whose side is the strip's height.
			progressStates = ImageList.split(imageList, new Dimension(
				imageList.getHeight(null), imageList.getHeight(null)));
		}
	}
		
	/**
	 * Setter to adjust dialog message.
	 * 
	 * @param message: message
	 */
	public void setMessage(String message) {
		messageLabel.setText(message);
	}
	
	/**
	 * Selects the progress icon shown in the panel:
	 * 0 hides the icon, 1 to 3 show the corresponding image
	 * of the progress state list.
	 * @param id: progress state id
	 */
	public void setState(int id) {
		// Only 0..3 are accepted. 0 clears the icon and 1..3 map to frame index id - 1.
		if (id < 0 || id > 3)	
			throw new IllegalArgumentException("Illegal state id.");

		if (id == 0)
			progressIcon.setImage(null);
		else
			progressIcon.setImage( progressStates.getImage(id - 1) );		
	}
	
	/* 
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		// The minimum equals the preferred size, so layouts are not asked to shrink the panel
		// below icon plus label.
		return getPreferredSize();
	}
	
	/* 
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		Dimension iconSize= progressStates.getImageSize();
		Dimension labelSize= messageLabel.getPreferredSize();
		
		// The height comes from the icon alone. The 6-pixel gap added in setBounds is not counted
		// in the width.
		return new Dimension(iconSize.width + labelSize.width, iconSize.height);
	}
	
	/* 
	 * @see java.awt.Component#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		/* Arrange sub components */
		progressIcon.setBounds(0, 0, height, height);
		// The icon is a square as tall as the panel and the label follows after a 6-pixel gap. For
		// example, 200x16 bounds give a 16x16 icon and a label at x=22 that is 178 wide.
		messageLabel.setBounds(height + 6, 0, width - height - 6, height);
	}

}
