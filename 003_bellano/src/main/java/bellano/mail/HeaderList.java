/*
 * Keeps an ordered Vector of MailHeader objects in which each name, compared without regard to
 * case, appears at most once. addHeader checks containsHeader before appending, so a later header
 * with a name already present is dropped and the first one stays. setHeader changes the value of
 * that single header in place and does nothing when the name is absent. Lookups scan the list in
 * insertion order and return the first match.
 */
package bellano.mail;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class holds a list of RFC822 style headers with distinct names.
 */
public class HeaderList
{
    /**
     * Header list.
     */
    protected Vector headers = new Vector();

    public void addHeader(MailHeader header)
    {
        if (header == null)
            throw new IllegalArgumentException("header == null");

        if (!containsHeader(header)) {
            headers.addElement(header);
        }
    }

    public void removeHeader(MailHeader header)
    {
        if (header == null)
            throw new IllegalArgumentException("header == null");

        // Vector.removeElement matches with equals, and a plain MailHeader keeps Object's identity
        // equals, so only that same object is removed, not another header with the same name.
        headers.removeElement(header);
    }

    public void clear()
    {
        headers.removeAllElements();
    }

    public int size()
    {
        return headers.size();
    }

    public MailHeader getHeader(int i) throws ArrayIndexOutOfBoundsException
    {
        return (MailHeader) headers.elementAt(i);
    }

    public MailHeader[] toArray()
    {
        MailHeader[] array = new MailHeader[headers.size()];
        headers.copyInto(array);

        return array;
    }

    public Enumeration getHeaderEnumeration()
    {
        // The enumeration keeps its own index into the live Vector, so headers added during
        // iteration are still visited; past the end nextElement returns null instead of throwing
        // NoSuchElementException.
        return new Enumeration() {

            int i;

            public boolean hasMoreElements()
            {
                if (i >= headers.size()) {
                    return false;
                }
                return true;
            }

            public Object nextElement()
            {
                return hasMoreElements() ? headers.elementAt(i++) : null;
            }
        };
    }

    public boolean containsHeader(MailHeader hdr)
    {
         return containsHeader(hdr.getName());
    }

    public boolean containsHeader(String headerName)
    {
        for (int i = 0; i < headers.size(); i++) {
            if (((MailHeader) headers.elementAt(i)).getName().equalsIgnoreCase(headerName)) {
                return true;
            }
        }
        
        return false;
    }

    public MailHeader getHeader(String headerName)
    {
        for (int i = 0; i < headers.size(); i++) {
            if (((MailHeader) headers.elementAt(i)).getName().equalsIgnoreCase(headerName)) {
                return (MailHeader) headers.elementAt(i);
            }
        }
        return null;
    }

    public void setHeader(String headerName, String value)
    {
        for (int i = 0; i < headers.size(); i++) {
            if (((MailHeader) headers.elementAt(i)).getName().equalsIgnoreCase(headerName)) {
                ((MailHeader) headers.elementAt(i)).setValue(value);
                return;
            }
        }
    }
}
