/*
 * Checkable list entry with a non-null title, an arbitrary data payload and a bit set of flags.
 * Both constructors start with FLAG_SHOW set and the item unchecked.
 */
package bellano.widgets;

public class ListItem {
	protected int flags;
	protected String title;
	protected Object data;

	public ListItem() {
		flags = FLAG_SHOW;
		title = "";
	}
	public ListItem(String title) {
		flags = FLAG_SHOW;
		this.title = "";
		setTitle(title);
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		// A null title is rejected, so getTitle never returns null.
		if (title == null) { throw new IllegalArgumentException("title == null"); }
		this.title = title;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public boolean isChecked() {
		return (flags & FLAG_CHECKED) == FLAG_CHECKED ? true : false;
	}
	/**
	 * Only the FLAG_CHECKED bit changes; other flags are kept.
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			flags |= FLAG_CHECKED;
		} else {
			flags &= ~FLAG_CHECKED;
		}
	}

	public String toString() {
		return new StringBuffer("ListItem : [title = ").append(title).append(" flags = 0x").append(Integer.toHexString(flags))
				.append(" ]").toString();
	}

	final static int FLAG_SHOW = 0x01;
	final static int FLAG_CHECKED = 0x02;
}
