/*
 * Looks up localized text in a ResourceBundle chosen by base name and locale, and fills numbered
 * placeholders with MessageFormat. Changing the locale reloads the bundle, so later lookups use
 * the new one.
 */
package bellano.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private String			baseName;
	protected ResourceBundle	bundle;
	protected Locale		locale;

	public Messages(String baseName) {
		this(baseName, Locale.getDefault());
	}

	public Messages(String baseName, Locale locale) {
		if(baseName == null) {
			throw new IllegalArgumentException("baseName == null");
		}

		this.baseName = baseName;
		setLocale(locale);
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) throws MissingResourceException {
		if(locale == null) {
			throw new IllegalArgumentException("locale == null");
		}

		this.locale = locale;
		// getBundle throws MissingResourceException if no bundle matches the base name, after the
		// new locale has already been stored.
		this.bundle = ResourceBundle.getBundle(baseName, this.locale);
	}

	public String getString(String key) {
		return (bundle == null) ? null : bundle.getString(key);
	}
	
	public String getString(String key, Object[] arguments) {
		String message = getString(key);

		// For example, a pattern "Loading {0}" with the argument "a.gif" gives "Loading a.gif".
		return (message == null) ? null : MessageFormat.format(message, arguments);
	}

	/**
	 * The one- and two-argument forms reject null arguments instead of formatting them.
	 */
	public String getString(String key, String argument) {
		if(argument != null) {
			return getString(key, new Object[] { argument });
		} else {
			throw new IllegalArgumentException("argument == null");
		}
	}

	public String getString(String key, String argument0, String argument1) {
		if(argument0 == null) {
			throw new IllegalArgumentException("argument0 == null");
		} else if(argument1 == null) {
			throw new IllegalArgumentException("argument1 == null");
		} else {
			return getString(key, new Object[] { argument0, argument1 });
		}
	}
}
