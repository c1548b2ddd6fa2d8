package bellano.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *	Reads a resource properties file based on the locale of the JVM.
 */
public class LocalizedMessages
{
	protected ResourceBundle resourceBundle;
	protected Locale locale;
	private String baseName;

	public LocalizedMessages (String baseName)
	{
		// Captures the default locale now; later changes to the JVM default do not affect this
		// instance.
		this (baseName, Locale.getDefault());
	}
	
	/**
	 *	Retrieves the messages for the given base name
	 *	using the given locale.
	 */
	public LocalizedMessages (
		String baseName,
		Locale locale)
	{
		if (baseName == null)
			throw new IllegalArgumentException ("baseName == null");

		this.baseName = baseName;
		// Loads the bundle immediately, so a missing bundle throws MissingResourceException from
		// the constructor.
		setLocale (locale);
	}

	public Locale getLocale ()					{ return locale; }

	/**
	 *	Sets the actual locale and (re)loads the resources for the given base name.
	 */
	public void setLocale (Locale locale) throws MissingResourceException
	{
		if (locale == null)
			throw new IllegalArgumentException ("locale == null");

		// The locale is set before loading; if getBundle throws, locale holds the new value while
		// resourceBundle keeps the previous bundle.
		this.locale = locale;
		resourceBundle = ResourceBundle.getBundle (baseName, this.locale);
	}

	/**
	 *	Retrieves the corresponding string for the given key.
	 */
	public String getString (String key)
	{
		if (resourceBundle == null)
			return null;
		
		// A missing key throws MissingResourceException; null comes back only when no bundle is
		// loaded.
		return resourceBundle.getString (key);
	}

	/**
	 *	Retrieves the message format for the given key and
	 *	substitutes the given parameters.
	 */
	public String formatMessage (String key, Object args[])
	{
		String fmt = getString (key);
		if (fmt == null)
			return null;

		// Arguments fill {0}, {1} and so on; e.g. "File {0} in {1}" with "a.txt" and "docs" gives
		// "File a.txt in docs". A single quote in the pattern starts quoted text.
		return MessageFormat.format (fmt, args);
	}

	/**
	 *	Retrieves the message format for the given key and
	 *	substitutes the given parameter.
	 */
	public String formatMessage (String key, String arg)
	{
		if (arg == null)
			throw new IllegalArgumentException ("argument == null");
			
		Object objs[] = new Object[1];
		objs[0] = arg;

		return formatMessage (key, objs);
	}

	/**
	 *	Retrieves the message format for the given key and
	 *	substitutes the two given parameters.
	 */
	public String formatMessage (String key, String arg0, String arg1)
	{
		if (arg0 == null)
			throw new IllegalArgumentException ("argument0 == null");
		if (arg1 == null)
			throw new IllegalArgumentException ("argument1 == null");

		Object objs[] = new Object[2];
		objs[0] = arg0;
		objs[1] = arg1;

		return formatMessage (key, objs);
	}
}
