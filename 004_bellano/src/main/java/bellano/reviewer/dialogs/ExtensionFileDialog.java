package bellano.reviewer.dialogs;

import bellano.util.UrlUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

/**
 * Extended file dialog that always append a given extension to the selected 
 * filename. If caller want to hand over a filename to the dialog, extension 
 * has to be set by setExtension() method.
 * 
 * The dialog remember the last used directory.
 */
public class ExtensionFileDialog extends FileDialog {

	/**
	 * Shared by every instance, so each dialog opens in the directory where the previous one, of
	 * any mode, was left.
	 */
	private static String lastDirectory;
	/**
	 * Defaults to true, so the three-argument constructor also decodes returned names.
	 */
	private boolean decodeNames = true;
	private String extension;

	/**
	 * Default constructor.
	 * 
	 * @param parent: start parent
	 * @param caption: dialog caption 
	 * @param mode: FileDialog.LOAD or FileDialog.SAVE mode
	 */
	public ExtensionFileDialog(Frame parent, String caption, int mode) {
		super(parent, caption, mode);
	}
	
	/**
	 * Alternate constructor:
	 * 
	 * @param decodeNames: if true, names returned by getFile() are translated by UrlUtil.decodeUrl()
	 */
	public ExtensionFileDialog(Frame parent, String caption, int mode, boolean decodeNames) {
		super(parent, caption, mode);
		this.decodeNames= decodeNames;
	}
	
	/* 
	 * @see java.awt.FileDialog#getFile()
	 */
	public String getFile() {
		// FileDialog returns null after a cancel, and that null is passed through unchanged.
		// Otherwise the extension is appended before decoding, e.g. "plan" with ".xml" becomes
		// "plan.xml".
		if (super.getFile() != null)
			return ((decodeNames) ? UrlUtil.decodeUrl(ensureExtension(super.getFile())): ensureExtension(super.getFile()));
		return null;
	}
	
	/**
	 * @return Directory + file(if getFile() is not null) for possible SAVE.
	 */
	public String getFullPath()
	{
		// Tests the raw selection, but joins the decorated and possibly decoded name from
		// getFile(), so the path carries the extension.
		if ( super.getFile() != null )
			return new StringBuffer().append(getDirectory()).append(File.separator).
			append(getFile()).toString();
		else
			return null;
	}

	/* 
	 * @see java.awt.FileDialog#setFile(java.lang.String)
	 */
	public void setFile(String file) throws IllegalArgumentException {
		if (file == null)
			throw new IllegalArgumentException("file == null");

		// Decodes no matter what decodeNames says. The extension is only added if setExtension()
		// was called first, so call it before handing over a name.
		super.setFile(UrlUtil.decodeUrl(ensureExtension(file)));
	}


	/**
	 * Set a new extension for autoadding.
	 * 
	 * @param extension: extension - has to begin with '.'
	 * @throws IllegalArgumentException
	 */
	public void setExtension(String extension) throws IllegalArgumentException {
		if (extension == null)
			throw new IllegalArgumentException("extension == null");
	
		// No check for a leading '.'; the value is appended exactly as given, e.g. "xml" turns
		// "plan" into "planxml".
		this.extension = extension;
	}
	
	/* 
	 * @see java.awt.FileDialog#show()
	 */
	public void show() {
		/* Opens the dialog at last directory */
		if (lastDirectory != null)
			setDirectory(lastDirectory);
			
		// FileDialog is modal, so this returns only after the user closes it. The directory is
		// stored then, including after a cancel if one is still reported.
		super.show();

		/* Store last directory */
		if (getDirectory() != null)
			lastDirectory = getDirectory();
	}
	
	/**
	 * If actual extension (even empty) is not the provided one, 
	 * appends the selected one at the end of the file.
	 * 
	 * @param name: plain name
	 * @return Decorated name
	 */
	private String ensureExtension(String name) {	
		/* Preserve existing extensions */
		if (extension != null) {
			// Case-insensitive match: "PLAN.XML" is kept with ".xml", while "plan.txt" becomes
			// "plan.txt.xml". With no extension set, names pass through untouched.
			String upperExt = extension.toUpperCase();
			if (!name.toUpperCase().endsWith(upperExt))
				return new StringBuffer().append(name).append(extension).toString();
		}
		return name;
	}
}
