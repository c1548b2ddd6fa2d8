package bellano.reviewer.catalog;

/**
 * ProjectLocation represents the data relevant to locating and downloading 
 * a projects catalog and redline folder. In fact all these informations
 * depends on location information concentrated in this class.
 */
public class ProjectLocation 
{
	/**
	 * Fixed by the constructor. No setter changes it, so a location stays local or FTP for life.
	 */
	protected boolean ftp;
	protected String host;
	protected int port;
	protected String account;
	protected String path;
	
	/**
	 * A constructor for the local projects containing all the necessary 
	 * informations for the ProjectLocation to work correctly.
	 */
	public ProjectLocation(String path)
	{
		// A local location also carries the FTP default port, so getPort() is never 0. Host and
		// account stay null.
		this.port = 21;
		this.ftp = false;
		setPath(path);
	}

	/**
	 * A constructor for the ftp addressed projects containing all the necessary
	 * informations for the ProjectLocation to work correctly. The default port
	 * value used when constructing ProjectLocation this way applies to the 
	 * FTP default port value.
	 */
	public ProjectLocation(String host, String account, String path)
	{
		this.port = 21;
		// ftp must be true before setHost() and setAccount() run, or they throw
		// IllegalStateException.
		this.ftp = true;
		setHost(host);
		setAccount(account);
		setPath(path);
	}

	/**
	 * Test whether project has local location or is ftp only.
	 */
	public boolean isLocal()
	{
		// Local exactly when the location is not FTP.
		if (this.ftp)
			return false;
		else
			return true;
	}
	/**
	 * Returns ftp host or null if there is no ftp location.
	 */
	public String getHost() 
	{
		return this.host;
	}
	
	/**
	 * Assigns a new host name (or ip address) to project. 
	 * Throws an IllegalStateException if this is a project without ftp location.
	 */
	public void setHost(String host) throws IllegalStateException
	{
		// The FTP check comes first, so a local location throws IllegalStateException even for a
		// null host.
		if (this.ftp)
			if (host == null)
				throw new IllegalArgumentException("host == null");
			else
				this.host = host;
		else
			throw new IllegalStateException("Not a FTP location.");
	}
	
	/**
	 * Retrieves the actually used port on account on remote ftp server.
	 */
	public int getPort() 
	{
		return this.port;
	}

	/**
	 * Assigns a new port to actually connected project.
	 * The method works even if there is not ftp connect to be made, but this
	 * action does not have any explicit affect, although it changes this (extra)
	 * property.
	 */
	public void setPort(int port)
	{
		// No range check; any int, even a negative one, is stored.
		this.port = port;
	}

	/**
	 * Retrieves account for ftp location.
	 */
	public String getAccount() 
	{
		return this.account;
	}

	/**
	 * Assigns a new account to project.
	 * Throws an IllegalStateException if this is a non-ftp location.
	 * 
	 */
	public void setAccount(String account) throws IllegalStateException
	{
		// The FTP check comes first, so a local location throws IllegalStateException whatever
		// account is passed.
		if (this.ftp)
			if (account == null)
				throw new IllegalArgumentException("account == null");
			else
				this.account = account;
		else
			throw new IllegalStateException("Not a FTP location.");
	}

	/**
	 * Gets actually set path to project redlines and catalogs.
	 */	
	public String getPath() 
	{
		return this.path;
	}

	/**
	 * Assigns a new path to catalog data on local or remote location.
	 * The method only performs a not null assertion.
	 */
	public void setPath(String path)
	{
		// Only null is rejected; an empty path is accepted for both kinds of location.
		if (path == null)
			throw new IllegalArgumentException("path == null");
		else
			this.path = path;
	}
}
