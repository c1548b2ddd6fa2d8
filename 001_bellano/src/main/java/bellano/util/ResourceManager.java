package bellano.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * ResourceManager is a <code>ResourceBundle</code> wrapper. Each time
 * the current locale is changed the <code>ResourceManager</code>
 * opens a new <code>ResourceBundle</code> according to the new
 * locale.  The <code>getString()</code> and
 * <code>getFormattedString()</code> methods instruct the
 * <code>ResourceBundle</code> to get a string from the bundle
 * according to <code>key</code>.
 * Resources are assumed be in a lang_CC.properties
 * file. For example, Swing applications running in the US and
 * France use <code>ResourceManager</code> to access text in a
 * file named <code>aplication_en_US.properties</code> and
 * <code>aplication_fr_FR.properties</code> respectively.
 *
 */
public class ResourceManager {

    private String baseName;

    protected ResourceBundle resBundle;

    protected Locale locale;

    /**
     * Create a new resource manager for baseName and default locale.
     */
    public ResourceManager(String baseName) {
        this(baseName, Locale.getDefault());
    }

    /**
     * Create a new resource manager for baseName and locale.
     */
    public ResourceManager(String baseName, Locale locale) {
        // Checked before setLocale, which loads the bundle from baseName.
        if (baseName == null) {
            throw new IllegalArgumentException("baseName == null");
        }
        this.baseName = baseName;
        setLocale(locale);
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * @param locale must not be <code>null</code>.
     */
    public void setLocale(Locale locale) throws MissingResourceException {
        if (locale == null) {
            throw new IllegalArgumentException("locale == null");
        }
        this.locale = locale;
        // getBundle falls back to less specific locales, then to the base file, and throws
        // MissingResourceException only if none exists. The locale field is set first, so after
        // such a throw getLocale returns the new locale while resBundle keeps the earlier bundle.
        resBundle = ResourceBundle.getBundle(baseName, this.locale);
    }

    /**
     * Get string by key.
     */
    public String getString(String key) {
        // Null is returned only when no bundle is loaded; an unknown key still throws
        // MissingResourceException.
        if (resBundle == null) {
            return null;
        }
        return resBundle.getString(key);
    }

    /**
     * Get string formatted by java.text.MessageFormat.
     * (First format argument is string {0}.
     */
    public String getFormattedString(String key, Object[] arguments) {
        String pattern = getString(key);
        if (pattern == null) {
            return null;
        }
        // Single quotes in the pattern escape braces, so a literal apostrophe is written twice.
        // Example: "Cannot open {0}" with "a.txt" gives "Cannot open a.txt".
        return MessageFormat.format(pattern, arguments);
    }

    /**
     * The one argument becomes {0}; a null argument is rejected, not formatted.
     */
    public String getFormattedString(String key, String argument) {
        if (argument != null) {
            return getFormattedString(key, new Object[]{
                argument
            });
        } else {
            throw new IllegalArgumentException("argument == null");
        }
    }

    /**
     * Same as above, with two arguments.
     */
    public String getFormattedString(String key, String argument0, String argument1) {
        if (argument0 == null) {
            throw new IllegalArgumentException("argument0 == null");
        }
        if (argument1 == null) {
            throw new IllegalArgumentException("argument1 == null");
        }
        return getFormattedString(key, new Object[]{
            argument0, argument1
        });
    }
}
