package bellano.mail;

/**
 *  Defines the names of MIME headers.
 */
public interface MimeHeaders
{	
	/**
	  * Represents the MIME-Version header name.
	  */
	public static final String MIME_VERSION = "Mime-Version";

	/**
	  * Represents the Content-Type header name.
	  */
	public static final String CONTENT_TYPE = "Content-Type";

	/**
	  * Represents the Content-Transfer-Encoding header name.
	  */
	public static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";

	/**
	  * Represents the Content-Disposition header name.
	  */
	public static final String CONTENT_DISPOSITION = "Content-Disposition";

	/**
	  * Represents the Content-Description header name.
	  */
	public static final String CONTENT_DESCRIPTION = "Content-Description";
}
