/*
 * Holds the project location given at construction, plus a redline catalog and its XML document
 * that subclasses fill in, and turns resource-bundle message keys into thrown RedlineExceptions.
 */
package bellano.reviewer.redline;

import bellano.reviewer.DocumentViewer;
import bellano.reviewer.catalog.ProjectLocation;
import bellano.reviewer.catalog.RedlineCatalog;

import org.w3c.dom.Document;

//##############################################################################
abstract class RedlineTaskBase extends Object {

//X Instance Variables X

    protected ProjectLocation taskInfo;
    protected RedlineCatalog session;
    protected Document redlineXml;

//X Constructors X

    public RedlineTaskBase (ProjectLocation taskInfo)
    {
        this.taskInfo = taskInfo;
    } // RedlineTaskBase

//X Instance Methods X

    protected void fail (String tag)
        throws RedlineException
    {
        // Both helpers always throw, so code after a call to either runs only when no failure
        // occurred.
        throw new RedlineException (DocumentViewer.resourceBundle.getString(tag));
    } // fail

    protected void failWithDetail (String tag, String detail)
        throws RedlineException
    {
        throw new RedlineException (DocumentViewer.resourceBundle.getString(tag, detail));
    } // failWithDetail

} // RedlineTaskBase
