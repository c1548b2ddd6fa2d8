/*
 * Plain data for one toolbar button: an id and image index that must not be negative, a caption,
 * and a packed flags int. Its low byte holds the style and its high byte the state, and each
 * setter masks its own half so the other is kept.
 */
package bellano.widgets;

/**
 * flags holds the style in the low byte and the state in the high byte. The initial 0x0201 is
 * style 0x01 with STATE_ENABLED set.
 */
public class ToolbarButton {
	/**
	 * Leaves the caption null and the flags at their initial value.
	 */
	public ToolbarButton() {
		id = 0;
		imageIndex = 0;
	}
	public ToolbarButton(int id, int imageIndex, String caption) {
		this(id, imageIndex, caption, 0x01);
	}
	public ToolbarButton(int id, int imageIndex, String caption, int style) {
		setId(id);
		setImageIndex(imageIndex);
		setCaption(caption);
		setStyle(style);
	}
	/**
	 * Sets only the style; id and image index stay 0 and the caption null, as createSeparator uses
	 * it.
	 */
	public ToolbarButton(int style) {
		setStyle(style);
	}
	public int getId() {
		return id;
	}
	public void setId(int id) throws IllegalArgumentException {
		if (id < 0) throw new IllegalArgumentException("id < 0");
		this.id = id;
	}
	public int getImageIndex() {
		return imageIndex;
	}
	public void setImageIndex(int imageIndex) throws IllegalArgumentException {
		if (imageIndex < 0) throw new IllegalArgumentException("iImage < 0");
		this.imageIndex = imageIndex;
	}
	public int getStyle() {
		return flags & 0xFF;
	}
	public void setStyle(int style) {
		// Keeps bits 8 to 15 and replaces the low byte: flags 0x0201 with style 0x02 become
		// 0x0202.
		flags &= 0xFF00;
		flags |= style & 0xFF;
	}
	public int getState() {
		return flags & 0xFF00;
	}
	public void setState(int state) {
		// Keeps the style byte and replaces the state byte; state bits outside 0xFF00 are dropped.
		flags &= 0x00FF;
		flags |= state & 0xFF00;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public boolean isEnabled() {
		return (flags & STATE_ENABLED) == STATE_ENABLED ? true : false;
	}
	public void setEnabled(boolean enabled) {
		if (enabled) {
			flags |= STATE_ENABLED;
		} else {
			flags &= ~STATE_ENABLED;
		}
	}
	public boolean isChecked() {
		return (flags & STATE_CHECKED) == STATE_CHECKED ? true : false;
	}
	public void setChecked(boolean checked) {
		if (checked) {
			flags |= STATE_CHECKED;
		} else {
			flags &= ~STATE_CHECKED;
		}
	}
	public String toString() {
		return new StringBuffer("ToolbarButton (id = ").append(id).append(" iImage = ").append(imageIndex).append(" flags = ")
				.append(Integer.toHexString(flags)).append(" )").toString();
	}
	public static ToolbarButton createSeparator() {
		return new ToolbarButton(STYLE_SEPARATOR);
	}

	public final static int STYLE_SEPARATOR = 0x02;

	/**
	 * Private, so the checked bit is reached through setChecked, isChecked or setState with
	 * 0x0100.
	 */
	private final static int STATE_CHECKED = 0x0100;
	public final static int STATE_ENABLED = 0x0200;

	private int flags = 0x0201;
	private int id;
	private int imageIndex;

	private String caption;
}
