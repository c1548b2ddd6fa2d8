package bellano.reviewer.catalog;

/**
 * TreeElement's user data definition.
 */
public class FavoriteLink {
	/* Link properties */
	protected String name, href, target;

	/**
	 * Creates a link opened in the "_blank" target frame.
	 * 
	 * @param n: link name
	 * @param h: link address
	 */
	public FavoriteLink(String n, String h) {
		// Links created without a target open in "_blank".
		this(n, h, "_blank");
	}
	
	/**
	 * @param n: link name
	 * @param h: link address
	 * @param t: target frame
	 */
	public FavoriteLink(String n, String h, String t) {
		// No validation here; null values are stored as given.
		name= n;
		href= h;
		target= t;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return Returns the href.
	 */
	public String getHref() {
		return href;
	}
	
	/**
	 * @return Returns the target.
	 */
	public String getTarget() {
		return target;
	}
}
