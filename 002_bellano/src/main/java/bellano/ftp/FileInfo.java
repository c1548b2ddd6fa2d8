package bellano.ftp;

/**
 * One entry of a directory listing: its name, whether it is a file, and the size, date and time
 * as the listing gives them.
 */
public class FileInfo {

	protected String name;

	protected boolean file;

	protected String size;

	protected String date;

	protected String time;

	public void setName(String name) {
		this.name = name;
	}

	public void setFile(boolean file) {
		this.file = file;
	}

	public boolean isFile() {
		return file;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
