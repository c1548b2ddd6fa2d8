package bellano.reviewer;

import bellano.redline.DrawingCanvas;
import bellano.redline.LabeledArrow;
import bellano.redline.RedlineShape;
import bellano.redline.ShapeGroup;
import bellano.redline.TextLayer;
import bellano.widgets.ButtonBar;
import bellano.widgets.ImageList;
import bellano.widgets.LabelBox;
import bellano.widgets.TextSeparator;

import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * LabelBox for setting the style of annotations. It has controls for setting the color, font,
 * and text attibutes of <code>RedlineShape</code> objects.
 */
public class StylePanel extends LabelBox {

	/**
     * List of <code>Components</code> which are affected by style changes in the panel.
     */
    protected Vector components = new Vector();

    /**
     * <code>DrawingCanvas</code> which the panel notifies about changes.
     */
    protected DrawingCanvas listener;

    /**
     * <code>RedlineShape</code> on which the panel is operating.
     */
    protected RedlineShape target;

    // Dialog's controls
    /**
     * Control for displaying text in the 'Color' row.
     */
    protected TextSeparator colorLabel = new TextSeparator(DocumentViewer.resourceBundle.getString("ID-DV-920"));
    /**
     * Control for choosing colors.
     */
    protected Choice colorChoice = new Choice();
    /**
     * Control for displaying text in the 'Font' row.
     */
    protected TextSeparator fontLabel = new TextSeparator(DocumentViewer.resourceBundle.getString("ID-DV-921"));
    /**
     * Control for choosing fonts.
     */
    protected Choice fontChoice = new Choice();
    /**
     * Button Bar for font style.
     */
    protected ButtonBar styleBox = new ButtonBar();
    /**
     * Text Field for specifying the font size.
     */
    protected TextField sizeField = new TextField();
    /**
     * Control for displaying text in the 'Text' row.
     */
    protected TextSeparator textLabel = new TextSeparator(DocumentViewer.resourceBundle.getString("ID-DV-922"));
    /**
     * Text Area for the text value of the <code>RedlineShape</code>.
     */
    protected TextArea textArea = new TextArea();

    /**
     * List of icons shown by the 'Color' popup menu.
     */
    protected ImageList colorIcon;
    /**
     * Icon shown by the left-hand side of the 'Font' row.
     */
    protected Image fontIcon;
    /**
     * Icon shown by the left-hand side of the size row.
     */
    protected Image sizeIcon;

    // Data
    /**
     * List of available colors stored by the control.
     */
    protected Color[] colors;

    /**
     * Array of names for colors.
     */
    protected String[] colorNames;

    // Layout
    /**
     * The control's row height.
     */
    protected int rowHeight = 20;
    /**
     * Width of the label field on the left-hand side of the panel.
     */
    protected int labelWidth = 24;
    /**
     * The gap between rows.
     */
    protected int gap = 1;
    /**
     * Padding around the panel content.
     */
    protected Insets padding = new Insets(1, 2, 5, 2);

    // State
    /**
     * True if the font can be changed by the panel.
     */
    protected boolean fontEnabled;
    /**
     * True if the text can be changed by the panel.
     */
    protected boolean textEnabled;

	/**
     * Constructs an empty <code>StylePanel</code> object and initializes its controls.
     */
    public StylePanel(Applet applet) {
        super(DocumentViewer.resourceBundle.getString("ID-DV-8"));

        // Initialize controls
        initColorControls();
        // The init calls add the controls in row order, from color down to text. initTextControls
        // ends by disabling the text row, so it stays off until a non-null target is set.
        initFontControls();
        initStyleControls();
        initSizeControls();
        initTextControls();
    }

    // --------------------------------------------------- StylePanel accessors

    /**
     * Sets the <code>DrawingCanvas</code> object which gets notified upon each change in the
     * panel.
     */
	public void setChangeListener(DrawingCanvas listener) {
		this.listener = listener;
	}

    /**
     * Sets the <code>RedlineShape</code> object on which the <code>StylePanel</code> is
     * operating. The panel's controls get adjusted to the style and content of the
     * <code>RedlineShape</code>.
     */
    public void setTarget(RedlineShape target) {
        this.target = target;

        // With no target, the font controls are enabled and the text row is disabled and cleared.
        if (this.target != null) {
            // Update panel according to drawing
            selectColor(target.getHighlightColor());
            setPreviewText(target.getNote());

            boolean fontOn = false;

            // Only TextLayer and LabeledArrow targets carry a font; for a LabeledArrow the font is
            // read from its marker.
            if (target instanceof TextLayer) {
                showFont(((TextLayer) target).getScaledFont());
                fontOn = true;
            }

            if (target instanceof LabeledArrow) {
                showFont(((LabeledArrow)target).getMarker().getScaledFont());
                fontOn = true;
            }

            // Font controls are only switched while they are disabled, so once enabled they stay
            // enabled even for a later target without a font.
            if (!isFontEnabled()) {
                setFontEnabled(fontOn);
            }

            isTextEnabled();

            // Any non-null target enables the text row.
            setTextEnabled(true);
        }
        else {
            setFontEnabled(true);
            setTextEnabled(false);
        }
    }

    /**
     * Registers an external component to the panel for receiving notifications about style
     * changes.
     */
    public void addComponent(Component component) {
        components.addElement(component);
    }

    /**
     * Returns the color selected by the panel.
     */
    public Color getSelectedColor() {
        // The selection is matched by display name; if no name matches, red is returned.
        String item = colorChoice.getSelectedItem();

        for (int i = 0; i < colorNames.length; i++) {
            if (item.equals(colorNames[i])) {
                return colors[i];
            }
        }

        return Color.red;
    }

    /**
     * Shows the given color in the corresponding panel control.
     */
    public void selectColor(Color color) {
        // A null color is rejected. A color missing from the list selects the first entry.
        if (color == null) {
            throw new IllegalArgumentException("color == null");
        }

        int index = 0;

        for (int i = 0; i < colors.length; i++) {
            if (color.equals(colors[i])) {
                index = i;

                break;
            }
        }

        colorChoice.select(colorNames[index]);
    }

    /**
     * Returns the font selected by the panel.
     */
    public Font getSelectedFont() {
        int style = 0;

        // Button 0 means bold and button 1 means italic, as set up in initStyleControls and
        // mirrored in showFont; both checked give BOLD | ITALIC.
        if (styleBox.findButton(0).isChecked()) {
            style |= Font.BOLD;
        }

        if (styleBox.findButton(1).isChecked()) {
            style |= Font.ITALIC;
        }

        if (style == 0) {
            style |= Font.PLAIN;
        }

        // Returns null when the size text is not an integer, such as "" or "11.5". applyToTarget
        // and refreshComponents pass this null on unchanged.
        try {
            return new Font(fontChoice.getSelectedItem(), style,
                    Integer.parseInt(sizeField.getText()));
        }
        catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Displays the given font in the panel's font controls.
     */
    public void showFont(Font font) {
        fontChoice.select(font.getName());
        styleBox.setButtonChecked(0, font.isBold());
        styleBox.setButtonChecked(1, font.isItalic());
        sizeField.setText(Integer.toString(font.getSize()));
    }

    /**
     * Displays the given text in the corresponding panel control.
     */
    public void setPreviewText(String text) {
        textArea.setText(text);
    }

    /**
     * Returns true if the font controls of the panel are active.
     */
    public boolean isFontEnabled() {
        return fontEnabled;
    }

    /**
     * Enables or disables the font controls of the panel.
     */
    public void setFontEnabled(boolean enabled) {
        // The controls are only touched when the stored state actually changes.
        if (fontEnabled != enabled) {
            fontEnabled = enabled;
            fontLabel.setEnabled(fontEnabled);
            fontChoice.setEnabled(fontEnabled);
            styleBox.setEnabled(fontEnabled);
            sizeField.setEnabled(fontEnabled);
        }
    }

    /**
     * Returns true if the text controls of the panel are active.
     */
    public boolean isTextEnabled() {
        return textEnabled;
    }

    /**
     * Enables or disables the text controls of the panel.
     */
    public void setTextEnabled(boolean enabled) {
        // Disabling clears the text. Unlike setFontEnabled, this always writes the state to the
        // controls.
        if (!enabled) {
            textArea.setText("");
        }

        textEnabled = enabled;
        textLabel.setEnabled(textEnabled);
        textArea.setEnabled(textEnabled);
    }

    // --------------------------------------------------- Component overrides

    public void setBounds(int x, int y, int width, int height) {
        // Rows run top to bottom: color label, color choice, font label, font choice, style bar,
        // size field, text label, text area. rowHeight is recomputed from the current font on
        // every call. With rowHeight 20 and padding.top 1, the color choice starts at y+21, the
        // font label at y+41, the font choice at y+62 and the style bar at y+83.
        super.setBounds(x, y, width, height);

        // Get layout properties
        rowHeight = getFontHeight();

        Rectangle bounds = getContentBounds();

        // Adjust components
        colorLabel.setBounds(bounds.x + padding.left, bounds.y + padding.top, bounds.width - padding.left - padding.right, rowHeight);
        colorChoice.setBounds(bounds.x + padding.left + labelWidth, bounds.y + padding.top + rowHeight, bounds.width - padding.left - padding.right - labelWidth, rowHeight);

        fontLabel.setBounds(bounds.x + padding.left, bounds.y + padding.top + 2 * rowHeight, bounds.width - padding.left - padding.right, rowHeight);
        fontChoice.setBounds(bounds.x + padding.left + labelWidth, bounds.y + padding.top + 3 * rowHeight + gap, bounds.width - padding.left - padding.right - labelWidth, rowHeight);
        styleBox.setBounds(bounds.x + padding.left + labelWidth, bounds.y + padding.top + 4 * rowHeight + 2 * gap, bounds.width - padding.left - padding.right - labelWidth, styleBox.getPreferredSize().height + 2);

        // The size and text rows are placed below the style bar's real bottom, because its height
        // is its preferred height plus 2, not rowHeight.
        int top = styleBox.getBounds().y + styleBox.getBounds().height;
        sizeField.setBounds(bounds.x + padding.left + labelWidth, top + gap, bounds.width - padding.left - padding.right - labelWidth, rowHeight);

        textLabel.setBounds(bounds.x + padding.left, top + rowHeight + 2 * gap, bounds.width - padding.left - padding.right, rowHeight);

        // Make the Text Area fill the rest of the space under 'Text'
        textArea.setBounds(bounds.x + padding.left, top + 2 * rowHeight + 2 * gap, bounds.width - padding.left - padding.right, bounds.height - (top + 2 * rowHeight + 2 * gap) + bounds.y);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            // Restore enabled state of controls
            if (!fontEnabled) {
                setFontEnabled(false);
            }

            // Re-applies the stored disabled text state after the panel is enabled; setTextEnabled
            // also clears the text area.
            if (!textEnabled) {
                setTextEnabled(false);
            }
        }
    }

    /**
     * Each icon is drawn in the label column to the left of its control, centred in a labelWidth
     * by rowHeight cell.
     */
    public void paint(Graphics g) {
        super.paint(g);

        Rectangle bounds = getContentBounds();

        // Display the image of the selected color
        int index = 0;
        String item = colorChoice.getSelectedItem();

        for (int i = 0; i < colorNames.length; i++) {
            if (colorNames[i].equals(item)) {
                index = i;

                break;
            }
        }

        // The icon index follows the color list order, so tile i of Color.gif must belong to color
        // entry i. An unmatched selection draws tile 0.
        Image image = colorIcon.getImage(index);

        g.drawImage(image,
            bounds.x + (labelWidth - image.getWidth(null)) / 2,
            colorChoice.getBounds().y + (rowHeight - image.getHeight(null)) / 2, null);

        // Show controls' icons
        g.drawImage(fontIcon,
            bounds.x + (labelWidth - fontIcon.getWidth(null)) / 2,
            fontChoice.getBounds().y + (rowHeight - fontIcon.getHeight(null)) / 2, null);

        g.drawImage(sizeIcon,
            bounds.x + (labelWidth - sizeIcon.getWidth(null)) / 2,
            sizeField.getBounds().y + (rowHeight - sizeIcon.getHeight(null)) / 2, null);
    }

    // --------------------------------------------------- Internal methods

    /**
     * Initializes the 'Color' controls of the panel.
     */
    protected void initColorControls() {
        // Set up 'Color' row
        add(colorLabel);

        // Load list of color icons
        Image image;

        // The strip is cut into square tiles whose side is the image height, so a 16-pixel-high
        // strip gives 16 by 16 icons.
        if ((image = ImageLoader.loadImage("Color.gif")) != null) {
            // Split image into tiles
            colorIcon = ImageList.split(image, new Dimension(image.getHeight(null), image.getHeight(null)));
        }

        // Add color choices to 'Color' Choice Menu
        try {
            // Entry i of the color count is read from key 901 + i. A count of 3 reads keys
            // ID-DV-902 to ID-DV-904.
            int colorCount = Integer.parseInt(DocumentViewer.resourceBundle.getString("ID-DV-900"));
            colors = new Color[colorCount];
            colorNames = new String[colorCount];

            for (int i = 1; i <= colorCount; i++) {
                StringTokenizer tokens = new StringTokenizer(DocumentViewer.resourceBundle.getString(new StringBuffer().append("ID-DV-").append(Integer.toString(901 + i)).toString()));

                // An entry is name words followed by a token starting with '#', and that token
                // must be present. Multi-word names are joined with single spaces, so "Dark Blue
                // #000080" becomes the name "Dark Blue" with color (0, 0, 128).
                if (tokens.countTokens() >= 2) {
                    StringBuffer buffer = new StringBuffer();
                    String hex;

                    while (!(hex = tokens.nextToken()).startsWith("#")) {
                        if (buffer.length() > 0) {
                            buffer.append(" ");
                        }

                        buffer.append(hex);
                    }

                    colorNames[i - 1] = buffer.toString();

                    // Create color with the hex value given
                    if (hex.length() != 7) {
                        colors[i - 1] = Color.red;
                    }
                    else {
                        String r = hex.substring(1, 3);
                        String g = hex.substring(3, 5);
                        String b = hex.substring(5, 7);
                        // Non-hex digits throw NumberFormatException, which stops loading at this
                        // entry.
                        colors[i - 1] = new Color(Integer.parseInt(r, 16), Integer.parseInt(g, 16), Integer.parseInt(b, 16));
                    }
                }
            }
        }
        catch (NumberFormatException exception) {
        }

        for (int i = 0; i < colorNames.length; i++) {
            colorChoice.add(colorNames[i]);
        }

        add(colorChoice);
        // The initial selection is the string under ID-DV-901, which must equal one of the loaded
        // color names.
        colorChoice.select(DocumentViewer.resourceBundle.getString("ID-DV-901"));
        // Selection changes go through ItemRepaintListener, which is given this panel.
        colorChoice.addItemListener(new ItemRepaintListener(this));
    }

    /**
     * Initializes the 'Font' controls of the panel.
     */
    protected void initFontControls() {
        add(fontLabel);

        // Load Font icon
        fontIcon = ImageLoader.loadImage("Font.gif");

        // Add available fonts to 'Font' Choice control
        String[] fonts = Toolkit.getDefaultToolkit().getFontList();

        for (int i = 0; i < fonts.length; i++) {
            fontChoice.add(fonts[i]);
        }

        add(fontChoice);

        // Set default font
        fontChoice.select("SansSerif");
        fontChoice.addItemListener(new ItemRefreshListener(this));
    }

    /**
     * Initializes the 'Style' controls of the panel.
     */
    protected void initStyleControls() {
        // Load 'Font Style' image
        ImageList buttonSet = null;
        Image image;

        if ((image = ImageLoader.loadImage("FontStyle.gif")) != null) {
            buttonSet = ImageList.split(image, new Dimension(image.getHeight(null), image.getHeight(null)));
        }

        // Set up Button Bar for style
        if (buttonSet != null) {
            styleBox.setImageSet(buttonSet);
            // Button 0 uses tile 0 and button 1 uses tile 1. getSelectedFont and showFont rely on
            // 0 being bold and 1 being italic.
            styleBox.addImageButton(0, 0, 4);
            styleBox.addImageButton(1, 1, 4);
            styleBox.setStyle(0);
            add(styleBox);
            styleBox.addListener(new RefreshListener(this));
        }
    }

    /**
     * Initializes the size controls of the panel.
     */
    protected void initSizeControls() {
        // Load 'Size' image
        sizeIcon = ImageLoader.loadImage("FontSize.gif");

        // Set up 'Size' field
        sizeField.setText("11");
        add(sizeField);
        sizeField.addTextListener(new FontSizeListener(this));
    }

    /**
     * Initializes the text controls of the panel.
     */
    protected void initTextControls() {
        // Set up 'Text' row
        add(textLabel);
        add(textArea);
        textArea.addTextListener(new TextChangeListener(this));
        // The text row starts disabled and empty.
        setTextEnabled(false);
    }

    /**
     * Applies any changes made by the user to the <code>RedlineShape</code> on which the panel
     * is operating.
     */
    protected void applyToTarget() {
        // Does nothing while no target is set.
        if (target != null) {
            target.setHighlightColor(getSelectedColor());

            // After the font changes, the bounds or layout are refitted so the shape's geometry
            // follows the new font size.
            if (target instanceof TextLayer) {
                ((TextLayer) target).setRenderFont(getSelectedFont());
                ((TextLayer) target).fitBounds();
            }
            else if (target instanceof LabeledArrow) {
                ((LabeledArrow)target).getMarker().setRenderFont(getSelectedFont());
                ((LabeledArrow)target).updateLayout();
            }
            else if (target instanceof ShapeGroup) {
                // Only direct children of the group get the font; nested groups are not descended
                // into.
                ShapeGroup group = (ShapeGroup)target;
                TextLayer label = null;
                for (int i = 0; i < group.getShapeCount(); i++) {
                    RedlineShape child = group.getShape(i);
                    if (child instanceof TextLayer) {
                        ((TextLayer) child).setRenderFont(getSelectedFont());
                        ((TextLayer) child).fitBounds();
                    }
                    else if (child instanceof LabeledArrow) {
                        ((LabeledArrow) child).getMarker().setRenderFont(getSelectedFont());
                        ((LabeledArrow)child).updateLayout();
                    }
                }
            }

            // The canvas is only asked to refresh when a listener has been set.
            if (listener != null) {
                listener.refreshBuffer();
            }
        }
    }

    /**
     * Refreshes the <code>Components</code> registered to the panel.
     */
    protected void refreshComponents() {
        Component component = null;

        // Update listening components
        for (int i = 0; i < components.size(); i++) {
            component = (Component) components.elementAt(i);

            // Hidden components are skipped. They take on the style at a later refresh while
            // visible.
            if (component.isVisible()) {
                component.setForeground(getSelectedColor());
                component.setFont(getSelectedFont());
                component.repaint();
            }
        }
    }

    /**
     * Returns the current height of the panel's rows.
     */
    protected int getFontHeight() {
        // The font's line height plus 6 pixels; a height of 14 gives 20, the default rowHeight.
        return getFontMetrics(getFont()).getHeight() + 2 + 2 + 2;
    }

}
