package bellano.mail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Container class to encapsulate an attachment (using a file instance).
 *
 */
public class FileAttachment extends MimePart{
  
  /**
   * Content disposition of this entity.
   */
	protected ContentDisposition disposition = new ContentDisposition("attachment");
	
  /**
   * Holds the file of this attachment.
   */
	protected File file;
	
  /**
   * Holds the name of the attachment file.
   */
	protected String name;
	
  /**
   * Constructs a new <code>FileAttachment</code> instance.
   */
	public FileAttachment(){}
	
  /**
   * Constructs a new <code>FileAttachment</code> instance, with a specified <code>File</code> instance.
   * @param file used for creating this attachment entity.
   */
	public FileAttachment(File file){
		// Only a placeholder; setFile replaces it based on the file's extension.
		contentTypeHeader.setValue("application/*");
		setFile(file);
	}
	
	/**
	  * Creates a new <code>FileAttachment</code> instance.
	  *
	  * @param file The file.
	  * @param charset The character set to use. This should be a valid MIME character set.
	  */
	public FileAttachment(File file, String charset) throws IllegalArgumentException 
	{
		contentTypeHeader.setValue("application/*");
		// The charset is set before setFile, so the filename in the disposition is encoded with
		// it.
		setCharset(charset);
		setFile(file);
	}
	
	/**
	  * Creates a new <code>FileAttachment</code> instance.
	  *
	  * @param file The file.
	  * @param name The name. Usually it is the name of the file without the path.
	  * @param charset A valid MIME character set to be used for encoding special characters.
	  */
	public FileAttachment(File file, String name, String charset) throws IllegalArgumentException
	{
		this(file, charset);
		// The name does not change the disposition now; writeTo applies it over the file's own
		// name.
		setName(name);
	}
	
  /**
   * Returns the <code>ContentDisposition</code> instance of this entity.
   * @return the <code>ContentDisposition</code> instance of this entity.
   */
  public ContentDisposition getDisposition(){
  	return disposition;
  }
  
  /**
   * Sets the <code>ContentDisposition</code> of this entity.
   * @param contentDisposition the <code>ContentDisposition</code> of this entity.
   */
  public void setDisposition(ContentDisposition contentDisposition){
  	if(contentDisposition == null)
    	throw new IllegalArgumentException("contentDisposition == null");
    // The new disposition lacks the parameters setFile added, but writeTo calls setFile again
    // before writing.
    this.disposition = contentDisposition;
  }
	
	/**
	  * Gets the file associated with this attachment.
	  */
	public File getFile(){
		return file;
	}
	
	/**
	  * Sets the file associated with this attachment.
	  *
	  * @param file The file.
	  */
	public void setFile(File file){
		this.file = file;
		
		// Set the content type based on the file's extension.
		int lastDot = -1;
		if((lastDot = file.getName().lastIndexOf('.')) != -1)
			contentTypeHeader.setValue(MimeTypes.getMimeType(file.getName().substring(lastDot)));
		else
			contentTypeHeader.setValue("application/*");
		
		// Setup Content-Disposition parameters.
		if(charset != null)
			disposition.setFilename(file.getName(), charset);
		else
			disposition.setFilename(file.getName());
			
		// Both dates come from lastModified, which is 0 for a missing file, giving the epoch.
		disposition.setCreationDate(new Date(file.lastModified()));
		disposition.setModificationDate(new Date(file.lastModified()));
		// length() is 0 if the file does not exist.
		disposition.setSize(file.length());
	}
	
	/**
	  * Gets the name of this attachment. Usually it is the name of the file without any path (i.e. the filename).
	  */
	public String getName(){
		return name;
	}
	
	/**
	  * Sets the name of this attachment. Usually it is the name of the file without any path (i.e. the filename).
	  *
	  * @param name The name.
	  */
	public void setName(String name){
		this.name = name;
	}
	
	/**
	  * Returns the theoretically necessary Content-Transfer-Encoding for this entity.
	  *
	  * If the file contains no special bytes, the returned value is '7bit'.
	  * For text content types 'quoted-printable' or 'base64' is chosen depending on the number of special bytes,
	  * for any other content type the returned value is 'base64'.
	  *  */
	public String getEncoding(){
		// No file reports "7bit"; a read error below reports "base64".
		if(file == null)
			return "7bit";
		else{
			InputStream is = null;
			try{
				is = new BufferedInputStream(new FileInputStream(file), 256 * 1024);
				byte[] buf = new byte[16 * 1024];
				int counter = 0, size = 0;
				// A short read is copied to an array of exactly that size, so countSpecialBytes
				// sees only the bytes read this time.
				while((size = is.read(buf)) != -1)
					if(size != buf.length){
						byte[] buf2 = new byte[size];
						System.arraycopy(buf, 0, buf2, 0, size);
						counter += Base64Encoder.countSpecialBytes(buf2);
					}else
						counter += Base64Encoder.countSpecialBytes(buf);
				is.close();
				
				if(counter == 0)
					return "7bit";
				
				// For text, quoted-printable is chosen whenever the count does not exceed the file
				// length; otherwise base64.
				if(getContentType().startsWith("text/")){
					if(counter == 0)
						return "7bit";
					else if(counter <= file.length())
						return "quoted-printable";
					else
						return "base64";
				}else{
					if(counter == 0)
						return "7bit";
					else
						return "base64";
				}
			}catch(IOException ex){
				return "base64";
			}finally{
				if(is != null)
					try{
						is.close();
					}catch(IOException ex){}
			}
		}
	}
	
	/**
	  * Returns the filename associated with this entity's content disposition.
	  */
	public String getFilename(){
		return disposition.getFilename();
	}
	
	/**
	  * Sets the filename of this entity's content disposition.
	  *
	  * @param filename The name of the file.
	  */
	public void setFilename(String filename){
		disposition.setFilename(filename);
	}
	
	/**
	  * Writes the headers and the content of this file entity to an output stream.
	  */
	public void writeTo(OutputStream gos) throws MailException{
		try{
			if(file != null){
				// Computed before the headers are written. The file is scanned here and read a
				// second time for the body.
				String encoding = getEncoding();
				
				// Headers go through the CRLF stream. The body goes to gos directly or through an
				// encoder wrapped around it.
				CRLFOutputStream os = new CRLFOutputStream(gos);
				
				// Set up content type header.
				setFile(file);
				
				// Must follow setFile, which has just reset the filename to the file's own name.
				if(name != null){
					if(charset != null)
						disposition.setFilename(name, charset);
					else
						disposition.setFilename(name);
				}
				
				// Write headers.
				os.writeHeader(contentTypeHeader);
				os.writeHeader(new Header(MimeHeaders.CONTENT_TRANSFER_ENCODING, encoding));
				os.writeHeader(disposition);
				if(description != null)
					os.writeHeader(new MailHeader(MimeHeaders.CONTENT_DESCRIPTION, description, charset));
				for (int i = 0; i < headers.size(); i++){
					MailHeader h = (MailHeader)headers.elementAt(i);
					// Each extra header takes this part's charset, overwriting whatever charset it
					// had.
					h.setCharset(charset);
					os.writeHeader(h);
				}
				// The blank line ends the headers; the body starts after it.
				os.writeNewline();
				
				OutputStream eos = null;
				// Set up encoder.
				if(encoding.equals("7bit"))
					eos = gos;
				else if(encoding.equals("quoted-printable"))
					eos = new QPOutputStream(gos);
				else if(encoding.equals("base64"))
					eos = new Base64Stream(gos);
					
				// Null only for an encoding other than the three above; then no body is written.
				if(eos != null){
					InputStream is = new BufferedInputStream(new FileInputStream(file), 256 * 1024);
					try{
						byte[] buf = new byte[16 * 1024];
						int size = 0;
						while((size = is.read(buf)) != -1)
							eos.write(buf, 0, size);
					}finally{
						is.close();
					}
					// Flushed but not closed, so gos stays open for the caller.
					eos.flush();
				}
			}
		}catch(IOException ex){
			throw new MailException(ex);
		}
	}
}
