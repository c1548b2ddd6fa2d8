package bellano.reviewer.catalog;

import java.util.Date;

/**
 * ExtendedItem is a superclass for all the classes representing items in
 * the project tree.
 */
public class ExtendedItem extends NamedNode implements DocumentKey {
	protected String href, type;
	protected Date created, lastModified;
	protected boolean marked;
	
	/** 
	 * Constructs an NamedNode with custom parameters. Only href and type
	 * setters perform validation. All parameters are 
	 * mandatory except the dates. 
	 * 
	 * @param id: item id identifier
	 * @param title: item user-friendly name
	 * @param href: url to item's data
	 * @param type: extension to identify item's data type
	 * @param imageIndex: index for tree user interface
	 * @param created: creation date
	 * @param lastModified: last modification date
	 * @throws IllegalArgumentException if any mandatory parameter is null
	 */	
	public ExtendedItem(String id, String title, String href, String type, 
		int imageIndex, Date created, Date lastModified)
	{
		// Items start unmarked.
		this(id, title, href, type, imageIndex, created, lastModified, false);
	}
	
	/** 
	 * Constructs an NamedNode with custom parameters, even with mark set.
	 */	
	public ExtendedItem(String id, String title, String href, String type, 
		int imageIndex, Date created, Date lastModified, boolean marked)
	{		
		// Id, title and image index are validated in the superclass before href and type.
		super(id, title, imageIndex);
		setHref(href);
		setType(type);
		setCreated(created);
		setLastModified(lastModified);
		setMarked(marked);		
	}
	
	public String getHref() {
		return this.href;
	}
	
	public void setHref(String href) {
		// Only null is rejected; an empty href is accepted.
		if (href == null)
			throw new IllegalArgumentException("href == null");
		else
			this.href = href;
	}
	
	public String getType() {
		return this.type;
	}
	
	public void setType(String type) {
		// Only null is rejected; an empty type is accepted.
		if (type == null)
			throw new IllegalArgumentException("type == null");
		else
			this.type = type;
	}
	
	public Date getCreated() {
		return this.created;
	}
	
	public void setCreated(Date created) {
		// Null is allowed for both dates.
		this.created = created;
	}

	public Date getLastModified() {
		return this.lastModified;
	}
	
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
	
	public boolean isMarked() {
		return this.marked;
	}
	
	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public String getFolderId() {
		return getId();
	}
}
