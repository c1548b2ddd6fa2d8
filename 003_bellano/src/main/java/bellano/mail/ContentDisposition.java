package bellano.mail;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Represents a Content-Disposition header in a MIME entity. Currently the only supported parameters are:<br>
 * <li> filename 
 * <li> creation-date 
 * <li> modification-date 
 * <li> read-date 
 * <li> size
 *
 */
public class ContentDisposition extends Header{
  
  
  /**
   * The parameter name 'filename'.
   */
  public static final String FILENAME = "filename";
  
  /**
   * The parameter name 'creation-date'.
   */
  public static final String CREATION_DATE = "creation-date";
  
  /**
   * The parameter name 'modification-date'.
   */
  public static final String MODIFICATION_DATE = "modification-date";
  
  /**
   * The parameter name 'read-date'.
   */
  public static final String READ_DATE = "read-date";
  
  /**
   * The parameter name 'size'.
   */
  public static final String SIZE = "size";
  
  /**
   * The value 'inline' of the disposition type.
   */
  public static final String INLINE = "inline";
  
  /**
   * The value 'attachment' of the disposition type.
   */
  public static final String ATTACHMENT = "attachment";

	/**
	  * The type of the disposition.
	  */
	protected String type;
	
	/**
	  * Holds a list of parameters of this content disposition.
	  */
	protected ParameterList parameters = new ParameterList();
	
	/**
	 * Holds the name as passed in. The "filename" parameter may instead hold its Base64-encoded
	 * form.
	 */
	protected String filename;
	
	/**
	  * Encapsulates the parameter list observer.
	  */
	protected ParameterObserver parameterObserver = new ParameterObserver();
	
	/**
	  * Creates a new Content-Disposition header.
	  *
	  * @param type The type of the disposition, <code>ContentDisposition.INLINE</code> or <code>ContentDisposition.ATTACHMENT</code>.
	  */
	public ContentDisposition(String type){
		// Field initializers run before setType, so the parameter list already exists when
		// updateValue builds the value.
		super(MimeHeaders.CONTENT_DISPOSITION, null);
		setType(type);
		// Any change to the list rewrites this header's value through the observer.
		parameters.addObserver(parameterObserver);
	}
	
	/**
	  * Creates a new Content-Disposition header.
	  *
	  * @param type The type of the disposition, <code>ContentDisposition.INLINE</code> or <code>ContentDisposition.ATTACHMENT</code>.
	  * @param parameters The parameters for this disposition.
	  */
	public ContentDisposition(String type, ParameterList parameters){
		super(MimeHeaders.CONTENT_DISPOSITION, null);
		setType(type);
		// setParameters moves the observer from the initial list to the supplied one, so the
		// initial list stops updating this header.
		setParameters(parameters);
	}
	
	/**
	  * Gets the type of this disposition.
	  */
	public String getType(){
		return type;
	}
	
	/**
	  * Sets the type of this disposition.
	  *
	  * @param type The type of the disposition, <code>ContentDisposition.INLINE</code> or <code>ContentDisposition.ATTACHMENT</code>.
	  */
	public void setType(String type){
		if(type == null)
			throw new IllegalArgumentException("type == null");
		
		this.type = type;
		
		// Recomputed here because the header value is derived from the type and the parameters,
		// never set directly.
		updateValue();
	}
	
	/**
	  * Gets the filename of this disposition.
	  */
	public String getFilename(){
		return filename;
	}
	
	/**
	  * Sets the filename for this disposition.
	  *
	  * @param filename The filename.
	  */
	public void setFilename(String filename){
		this.filename = filename;
		parameters.setParameter("filename", filename);
	}
	
	/**
	  * Sets the filename for this disposition.
	  *
	  * This method encodes the filename.
	  *
	  * @param filename The filename.
	  * @param charset The character set to use. This should be a valid MIME character set.
	  */
	public void setFilename(String filename, String charset) throws IllegalArgumentException
	{
		this.filename = filename;
		// With a null filename the field is cleared, but the existing parameter is kept and the
		// charset is not checked.
		if(filename != null)
		{
			// The charset must be a key of the MIME-to-Java map, case as given. If it is rejected,
			// the field has already been changed.
			if(MimeCharsets.isSupportedCharset(charset))
			{
				parameters.setParameter(FILENAME, Base64Encoder.encode(filename, charset));
			}
			else
			{
				throw new IllegalArgumentException("Invalid MIME charset : " + charset + ".");
			}
		}
	}
	
	/**
	  * Sets the creation date of the file.
	  *
	  * @param date The date.
	  */
	public void setCreationDate(Date date){
		parameters.setParameter(CREATION_DATE, new RfcDateFormat().format(date));
	}
	
	/**
	  * Sets the modification date of the file.
	  *
	  * @param date The date.
	  */
	public void setModificationDate(Date date){
		parameters.setParameter(MODIFICATION_DATE, new RfcDateFormat().format(date));
	}
	
	/**
	  * Sets the size of the file this disposition represents.
	  *
	  * @param size The size of the file this disposition represents.
	  */
	public void setSize(long size){
		parameters.setParameter(SIZE, Long.toString(size));
	}
	
	/**
	  * Gets the parameters of this disposition.
	  */
	public ParameterList getParameters(){
		return parameters;
	}
	
	/**
	  * Sets the parameters of this disposition.
	  *
	  * @param parameters The new parameters.
	  */
	public void setParameters(ParameterList parameters){
		if(parameters == null)
			throw new IllegalArgumentException("parameters == null");
		
		// The old list is detached first so that later changes to it no longer rewrite this
		// header.
		this.parameters.deleteObserver(parameterObserver);
		this.parameters = parameters;
		this.parameters.addObserver(parameterObserver);
		
		updateValue();
	}
	
	/**
	  * Updates the header value.
	  */
	protected void updateValue(){
		// The value is the type followed by whatever the parameter list renders as header text.
		setValue(new StringBuffer(type).append(parameters.toHeaderFormat()).toString());
	}
	
	/**
	  * This class represents an observer of the disposition's parameters.
	  */
	private class ParameterObserver implements Observer{
	
		/**
		  * Updates the header value when the parameters of the disposition change.
		  *
		  * @param o The observed object.
		  * @param arg The argument.
		  */
		public void update(Observable o, Object arg){
			updateValue();
		}
	}
}
