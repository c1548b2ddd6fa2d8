package bellano.reviewer.catalog;

import java.util.Date;

/**
 * RedlineItem implements the interface which items of a RedlineCatalog should 
 * meet. The main task for this class is to store the relevant informations 
 * from an XML RedlineItem entry.
 */
public class RedlineItem extends RedlineNode implements DocumentKey
{
	protected String type;
	protected String href;
	protected Date created;
	protected Date lastModified;

	/**
	 * Redline catalog item constructor with setting necessary properties.
	 * 
	 * @param id: redline item identifier
	 * @param displayString: redline item's user-friendly name
	 * @param href: fully qualified url to redline item
	 * @param type: redline item type literal
	 * @param imageIndex: image index in catalog tree image list
	 * @param created: creation date
	 * @param lastModified: last modification date
	 */
	public RedlineItem(String id, String displayString, String href,
		String type, int imageIndex, Date created, Date lastModified)
	{
		// The superclass validates id, title and a non-negative imageIndex first, so those errors
		// are raised before href or type is checked.
		super(id, displayString, imageIndex);
		setHref(href);
		setType(type);
		// Null dates are allowed and mean the value is unknown. The parser passes null when the
		// attribute is absent.
		setCreated(created);
		setLastModified(lastModified);
	}

	/**
	 * Get redline item type.
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Set redline item type.
	 * 
	 * @throws IllegalArgumentException if type is null reference.
	 */
	public void setType(String type)
	{
		// Only null is rejected; an empty type is accepted.
		if (type == null)
			throw new IllegalArgumentException("type == null");
		else
			this.type = type;
	}

	/**
	 * Get redline item URL.
	 */	
	public String getHref()
	{
		return href;
	}

	/**
	 * Set redline item URL.
	 * 
	 * @throws IllegalArgumentException if href is null reference.
	 */	
	public void setHref(String href)
	{
		// Only null is rejected; an empty href is accepted.
		if (href == null)
			throw new IllegalArgumentException("href == null");
		else
			this.href = href;
	}
	
	/**
	 * Get redline item creation date.
	 */
	public Date getCreated() 
	{
		// Returns the stored Date itself, so changing it changes this item.
		return created;
	}
	
	/**
	 * Set redline item creation date.
	 */
	public void setCreated(Date created) 
	{
		this.created = created;
	}

	/**
	 * Get redline item last modification date.
	 */
	public Date getLastModified() 
	{
		return lastModified;
	}
	
	/**
	 * Set redline item last modification date.
	 */
	public void setLastModified(Date lastModified) 
	{
		this.lastModified = lastModified;
	}

	/**
	 * Get the id that the item's redline folder is owned by: its own id.
	 */
	public String getFolderId() 
	{
		return getId();
	}
	
	/**
	 * Tells whether the item's local copy is ready.
	 */
	public boolean isCached() 
	{
		return this instanceof FileLink && ((FileLink) this).isAvailable();
	}
}
