/*
 * Builds a Content-Disposition header value from a disposition word and a parameter list for file
 * name, dates and size. updateHeader rebuilds the value whenever the disposition changes. A
 * DispositionObserver registered on the parameter list also triggers a rebuild whenever the list
 * notifies its observers.
 */
package bellano.mail;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContentDisposition extends RawHeader {

	public ContentDisposition(String disposition) {
		super("Content-Disposition", null);
		parameters = new ParameterList();
		observer = new DispositionObserver(this);
		// setDisposition runs before the observer is registered, so construction rebuilds the
		// header once from the new parameter list.
		setDisposition(disposition);
		parameters.addObserver(observer);
	}

	public void setDisposition(String disposition) {
		if (disposition == null)
			throw new IllegalArgumentException("type == null");
		this.disposition = disposition;
		updateHeader();
	}

	public void setFileName(String fileName) {
		parameters.setParameter("filename", fileName);
	}

	/**
	 * A null name is ignored. Otherwise the name is passed through Base64Util.encodeText with the
	 * given charset, and a charset missing from the MIME map throws IllegalArgumentException.
	 */
	public void setFileNameWithCharset(String fileName, String charset) throws IllegalArgumentException {
		if (fileName == null)
			return;
		if (MimeUtil.isSupportedMimeCharset(charset))
			parameters.setParameter("filename", Base64Util.encodeText(fileName, charset));
		else
			throw new IllegalArgumentException((new StringBuffer("Invalid MIME charset : ")).append(charset).append(".").toString());
	}

	public void setCreationDate(Date date) {
		SimpleDateFormat sdf = new RFC822DateFormat();
		parameters.setParameter("creation-date", sdf.format(date));
	}

	public void setModificationDate(Date date) {
		SimpleDateFormat sdf = new RFC822DateFormat();
		parameters.setParameter("modification-date", sdf.format(date));
	}

	public void setSize(long s) {
		parameters.setParameter("size", Long.toString(s));
	}

	protected void updateHeader() {
		// The value is the disposition word followed directly by the text from parameters.encode.
		setValue((new StringBuffer(String.valueOf(disposition))).append(parameters.encode()).toString());
	}

	protected ParameterList parameters;
	protected DispositionObserver observer;
	protected String disposition;
}
