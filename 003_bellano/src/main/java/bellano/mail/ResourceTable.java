package bellano.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ResourceTable {

	protected String resourceName;
	protected Hashtable table;

	protected ResourceTable(String resourceName) {
		this.resourceName = resourceName;
		table = new Hashtable(100);
	}

	protected Hashtable load() {
		InputStream in = getClass().getResourceAsStream(resourceName);
		if (in != null) {
			LineNumberReader reader = new LineNumberReader(new InputStreamReader(in));
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					parseLine(line);
				}
			} catch (IOException e) {
				// returning the entries read so far, if any
				if (table.isEmpty()) {
					return null;
				} else {
					return table;
				}
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}

			return table;
		}

		return null;
	}

	protected void parseLine(String line) {
		String trimmed = line.trim();

		// keeping only the text after a '#' marker
		int i = -1;

		if ((i = trimmed.indexOf('#')) != -1) {
			trimmed = trimmed.substring(i + 1);
		}

		if (trimmed.length() > 0) {
			StringTokenizer stok = new StringTokenizer(trimmed);

			// there are at least 3 tokens
			if (stok.countTokens() >= 3) {
				// the name of the token
				String name = stok.nextToken();

				String tk = stok.nextToken();
				if (tk.equals("=")) {
					Vector values = new Vector();

					while (stok.hasMoreTokens()) {
						tk = stok.nextToken();
						if (!tk.equals(";")) {
							values.addElement(tk);
						}
					}

					if (values.size() > 1) {
						table.put(name.toUpperCase(), values);
					} else if (!values.isEmpty()) {
						table.put(name.toUpperCase(), values.firstElement());
					}
				}

				// skipping line without properly defined resource record
			}
		}
	}

	public static Hashtable loadTable(String resname) {
		ResourceTable rtable = new ResourceTable(resname);
		return rtable.load();
	}
}
