/*
 * Pairs a DWFURL with the BoundingBoxList it covers. Both setters reject null, so the constructor
 * cannot leave either field null.
 */
package bellano.drawing;

/**
 * Associates a URL with the geometry it covers.
 */
public class UrlGeometry
{

    protected DWFURL url;
    protected BoundingBoxList geometry;

    /**
     * Goes through the setters, so the constructor throws IllegalArgumentException on a null
     * argument.
     */
    public UrlGeometry(DWFURL url, BoundingBoxList geometry) {
        setUrl(url);
        setGeometry(geometry);
    }

    public DWFURL getUrl() {
        return (url);
    }

    public void setUrl(DWFURL url) throws IllegalArgumentException
    {
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }

        this.url = url;
    }

    public BoundingBoxList getGeometry() {
        return (geometry);
    }

    public void setGeometry(BoundingBoxList geometry) throws IllegalArgumentException
    {
        if (geometry == null) {
            throw new IllegalArgumentException("geometry == null");
        }

        this.geometry = geometry;

    }

}
