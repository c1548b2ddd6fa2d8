/*
 * Adds the drawing now open in the reviewer as a new redline entry in the project's redline
 * catalog, on a low-priority background thread. run picks a local-directory or FTP task from the
 * catalog's project location. Either task saves the drawing as a .dwf file under a generated name
 * in the project's redline directory, then loads, extends and writes back the catalog XML after
 * acquiring the lock. Last, it hands the updated catalog and the new item's id to the catalog
 * viewer. Progress shows in an ItemListPanel, and any failure is reported in an error dialog.
 */
package bellano.reviewer.redline;

import bellano.reviewer.CatalogViewer;
import bellano.reviewer.DocumentViewer;
import bellano.reviewer.ItemListPanel;
import bellano.reviewer.LoginDialog;
import bellano.reviewer.MessageDialog;
import bellano.reviewer.ReviewerPanel;
import bellano.reviewer.catalog.CatalogParser;
import bellano.reviewer.catalog.CatalogTree;
import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.catalog.Project;
import bellano.reviewer.catalog.ProjectLocation;
import bellano.reviewer.catalog.RedlineCatalog;
import bellano.reviewer.catalog.RedlineCatalogWriter;
import bellano.reviewer.catalog.RedlineFolder;
import bellano.reviewer.catalog.RedlineItem;
import bellano.reviewer.storage.TempFileManager;
import bellano.ftp.FTPException;
import bellano.util.AppletRegistry;
import bellano.util.Platform;
import bellano.widgets.TreeElement;
import bellano.xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Random;

import netscape.security.PrivilegeManager;

//##############################################################################
public class RedlineUploader extends Thread {

//X Instance Variables X

    protected ReviewerPanel context;
    /**
     * Taken from the applet registry in the constructor, so the catalog viewer applet must be
     * registered before an uploader is created.
     */
    protected CatalogViewer catalogViewer;
    /**
     * Captured once at construction, so run and generateUniqueName use the project as it was then.
     */
    protected Project catalog;
    /**
     * Used only by generateUniqueName; generateFileName makes its own Random on each call.
     */
    protected Random random = new Random();
    /**
     * Set by buildDocument of whichever task runs, and read afterwards for the id passed to
     * setRedlineCatalog.
     */
    protected RedlineItem redlineDocument;
    /**
     * Static, so it is shared by every uploader. The FTP task stores the password from each login
     * that is not cancelled and pre-fills the next login dialog with it.
     */
    static String lastPassword;

//X Constructors X

    public RedlineUploader (ReviewerPanel context)
    {
        super("RedlineUploaderThread");
        this.context = context;
        catalogViewer = (CatalogViewer)AppletRegistry.getApplet("bellano.reviewer.CatalogViewer");
        catalog = catalogViewer.getCatalog();
        setPriority(Thread.MIN_PRIORITY);
    } // RedlineUploader

//X Instance Methods X

    //--------------------------------------------------------------------------
    public void run ()
    {
        // A local project location uses direct file access; any other location goes through FTP.
        ProjectLocation taskInfo = catalog.getProjectLocation();       
        if (taskInfo.isLocal())
            new LocalRedlineUpload(this, taskInfo).execute();
        else
            new FtpRedlineUpload(this, taskInfo).execute();

    } // run

    /**
     * Draws "R" followed by the absolute value of a random int, for example "R42", and repeats
     * until neither the project catalog nor the given redline catalog already has a node with that
     * name.
     */
    protected String generateUniqueName (RedlineCatalog redlineSession)
    {
        String folderName;
        do {
            folderName = new StringBuffer ("R")
                .append (Integer.toString(Math.abs(random.nextInt())))
                .toString();
        } while (catalog.hasNode(folderName) || redlineSession.hasNode(folderName));

        return folderName;
    } // generateUniqueName

    protected String generateFileName ()
    {
        // Taking the remainder mod 100 and adding 100 gives a three-character string, so the last
        // two characters are always two digits. For example, 7 becomes "107", then "07".
        String secStr = Integer.toString(Math.abs(new Random().nextInt()) % 100 + 100);
        // Builds "R" + milliseconds since the epoch + the two digits + ".dwf". A time of 1000 with
        // "07" gives "R100007.dwf". The same name later becomes the catalog item's "redline/"
        // path.
        String fileName = new StringBuffer ("R")
            .append (Long.toString(new Date().getTime()))
            .append (secStr.substring(secStr.length()-2, secStr.length()))
            .append (".dwf")
            .toString();
        return fileName;
    } // generateFileName

//##############################################################################
class LocalRedlineUpload extends bellano.reviewer.redline.LocalRedlineTask {

    private RedlineUploader owner;

    /**
     * Set by prepareDirectory and needed by saveFile, so the directory step must run first.
     */
    protected File redlineDir;
    protected String fileName;

    public LocalRedlineUpload (RedlineUploader owner, ProjectLocation taskInfo)
    {
        super(taskInfo);
        this.owner = owner;
        this.owner = owner;
    } // LocalRedlineUpload

    public void execute ()
    {
        // Under Netscape, file read and write privileges must be enabled before any file access
        // that follows.
        if (Platform.isNetscape()) {
            PrivilegeManager.enablePrivilege("UniversalFileRead");
            PrivilegeManager.enablePrivilege("UniversalFileWrite");
        }

        DocumentViewer documentViewer = (DocumentViewer)AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
        // Three progress items. Index 0 covers saving the drawing, index 1 taking the lock, and
        // index 2 rebuilding the catalog. Each step is reset before it runs and marked active once
        // it succeeds.
        ItemListPanel taskList = new ItemListPanel (documentViewer, DocumentViewer.resourceBundle.getString ("ID-DV-1200"));

        taskList.addItem (DocumentViewer.resourceBundle.getString ("ID-DV-1201"));
        taskList.addItem (DocumentViewer.resourceBundle.getString ("ID-DV-1202"));
        taskList.addItem (DocumentViewer.resourceBundle.getString ("ID-DV-1203"));

        try {
            taskList.setHeight (120);
            taskList.present();
            taskList.resetItem (0);

            prepareDirectory();
            saveFile();
            taskList.setItemActive (0, true);

            taskList.resetItem (1);

            // The lock is taken only after the drawing is saved. Loading, rebuilding and writing
            // the catalog XML all happen before releaseLocalLock.
            acquireLocalLock();
            taskList.setItemActive (1, true);

            taskList.resetItem (2);

            loadRedlineXml();
            buildDocument();
            writeRedlineXml();
            taskList.setItemActive (2, true);

            releaseLocalLock();
            taskList.dismiss();

            // Runs only when every step succeeded, so redlineDocument has been set by
            // buildDocument.
            owner.catalogViewer.setRedlineCatalog (session, owner.redlineDocument.getId(), false);
        } catch (Throwable t) {
            releaseLocalLock();
            taskList.dismiss();
            MessageDialog.showError (documentViewer, t.getMessage());
        }

    } // execute

    protected void prepareDirectory ()
        throws RedlineException
    {
        // The project path must name an existing directory. Its "redline" subdirectory is created
        // when missing. Either failure raises ERR-DV-19.
        File projectDir = new File (taskInfo.getPath());
        if (projectDir.isDirectory()) {
            redlineDir = new File (projectDir, "redline");
            // If "redline" exists as a plain file, mkdir returns false and the same error is
            // raised.
            if (!redlineDir.exists() || !redlineDir.isDirectory()) {
                boolean okay = redlineDir.mkdir();
                if (!okay)
                    fail ("ERR-DV-19");
            }
        } else {
            fail ("ERR-DV-19");
        }
    } // prepareDirectory

    protected void saveFile ()
        throws RedlineException
    {
        fileName = owner.generateFileName();
        String savePath = new File (redlineDir, fileName).getAbsolutePath();
        // A false result from saveAs becomes a RedlineException.
        if (!owner.context.saveAs (savePath, 2)) {
            fail ("ERR-DV-12");
        }
    } // saveFile

    protected void buildDocument ()
        throws RedlineException
    {
        // With an existing catalog, its XML is parsed and a parse result of null is an error.
        // Otherwise an empty catalog tree is started.
        if (redlineExists) {
            session = new CatalogParser(redlineXml).parse();
            if (session == null)
                fail ("ERR-DV-16");
        } else {
            session = new RedlineCatalog (new CatalogTree());
        }

        CatalogTree tree = session.getTree();
        TreeElement currentItem = owner.catalogViewer.getCurrentItem();
        DocumentKey docSettings = (DocumentKey)currentItem.getData();
        // The redline folder is matched by the current document's folder id. If there is none, a
        // folder is created with a fresh unique name and the document's title.
        RedlineFolder folder = tree.findFolder (docSettings.getFolderId());
        if (folder == null) {
            folder = tree.addFolder (owner.generateUniqueName(session), currentItem.getTitle(), docSettings.getFolderId(), 2, 3);
        }

        // The item's path "redline/" + fileName points at the file saveFile wrote into redlineDir.
        // Its two dates are both set to now.
        owner.redlineDocument = tree.addItem (folder,
                                              owner.generateUniqueName(session),
                                              currentItem.getTitle(),
                                              new StringBuffer("redline/").append(fileName).toString(),
                                              "drawing/x-dwf",
                                              currentItem.getImageIndex(),
                                              new Date(),
                                              new Date());
        // The XML is regenerated from the updated catalog, so the document written next includes
        // the new item.
        redlineXml = new RedlineCatalogWriter(session).create();
        if (redlineXml == null)
            fail ("ERR-DV-16");

    } // buildDocument

} // LocalRedlineUpload

//X Inner Classes X

//##############################################################################
class FtpRedlineUpload extends bellano.reviewer.redline.FtpRedlineTask {

    private RedlineUploader owner;

    /**
     * The .dwf is saved here locally before upload. cleanup deletes it whether the upload succeeds
     * or fails.
     */
    protected File tempFile;
    protected String fileName;

    public FtpRedlineUpload (RedlineUploader owner, ProjectLocation taskInfo)
    {
        super(taskInfo);
        this.owner = owner;
        this.owner = owner;
    } // FtpRedlineUpload

    public void execute ()
    {
        DocumentViewer documentViewer = (DocumentViewer)AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
        // Pre-filled with the project's host, path and account, and with the password of an
        // earlier login from this program run.
        LoginDialog loginDialog = new LoginDialog (documentViewer, taskInfo.getHost(), taskInfo.getPath(), taskInfo.getAccount());
        if (lastPassword != null)
            loginDialog.setPassword(lastPassword);

        loginDialog.setLoginLabel (DocumentViewer.resourceBundle.getString ("ID-DV-1306"));
        loginDialog.present();
        // Blocks the uploader thread until something notifies on the dialog's monitor. An
        // interrupt also ends the wait, and the cancel check that follows then decides.
        synchronized (loginDialog) {
            try {
                loginDialog.wait();
            } catch (InterruptedException e) {
            }
        }

        // A cancelled login does nothing further: no connection, no files, and no cleanup.
        if (!loginDialog.isCancelled()) {
            lastPassword = loginDialog.getPassword();
            if (Platform.isNetscape()) {
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
                PrivilegeManager.enablePrivilege("UniversalFileRead");
                PrivilegeManager.enablePrivilege("UniversalFileWrite");
                PrivilegeManager.enablePrivilege("UniversalFileDelete");
                PrivilegeManager.enablePrivilege("UniversalConnect");
                PrivilegeManager.enablePrivilege("UniversalListen");
                PrivilegeManager.enablePrivilege("UniversalAccept");
            }

            // Five progress items: connection (0), saving and uploading the drawing (1), the
            // remote lock (2), the catalog update (3) and closing the connection (4).
            ItemListPanel taskList = new ItemListPanel (documentViewer, DocumentViewer.resourceBundle.getString ("ID-DV-1200"));

            taskList.addItem (DocumentViewer.resourceBundle.getString ("ID-DV-1204"));
            taskList.addItem (DocumentViewer.resourceBundle.getString ("ID-DV-1201"));
            taskList.addItem (DocumentViewer.resourceBundle.getString ("ID-DV-1202"));
            taskList.addItem (DocumentViewer.resourceBundle.getString ("ID-DV-1203"));
            taskList.addItem (DocumentViewer.resourceBundle.getString ("ID-DV-1205"));

            try {
                taskList.setHeight (160);
                taskList.present();
                taskList.resetItem (0);
                connect();
                login (loginDialog.getUser(), loginDialog.getPassword());
                initTransfer();
                taskList.setItemActive (0, true);

                taskList.resetItem (1);

                // The drawing is saved to the temp directory first, then the remote redline
                // directory is made sure of, then the file is put there.
                saveTempFile();
                uploadViaFtp();
                uploadFile();
                taskList.setItemActive (1, true);

                taskList.resetItem (2);

                acquireRemoteLock();
                taskList.setItemActive (2, true);

                taskList.resetItem (3);
                // The catalog is downloaded, rebuilt, written locally and sent back to the server,
                // all after acquireRemoteLock.
                downloadRedline();
                loadRedlineXml();
                buildDocument();
                writeRedlineXml();
                replaceRemoteXml();
                taskList.setItemActive (3, true);

                // The lock is released before the connection is closed, so the last step runs
                // without it.
                releaseRemoteLock();

                taskList.resetItem (4);
                closeConnection();

                taskList.setItemActive (4, true);

                taskList.dismiss();

                owner.catalogViewer.setRedlineCatalog (session, owner.redlineDocument.getId(), false);
            } catch (Throwable t) {
                // On any failure the lock is released and the connection closed before the error
                // is shown.
                releaseRemoteLock();
                closeConnection();
                taskList.dismiss();
                MessageDialog.showError (documentViewer, t.getMessage());
            } finally {
                // Runs after success and after failure alike, removing the local temporary files.
                cleanup();
            }
        }

    } // execute

    protected void saveTempFile ()
        throws RedlineException
    {
        fileName = owner.generateFileName();
        // The temp directory is also the local directory uploadFile switches to, so putFile finds
        // the file by its bare name.
        tempFile = new File (TempFileManager.getTempDirectory(), fileName);
        if (!owner.context.saveAs (tempFile.getAbsolutePath(), 2))
            fail ("ERR-DV-12");
    } // saveTempFile

    /**
     * Only makes sure the remote "redline" directory exists. uploadFile sets the remote directory
     * from the project path itself. A failure to both enter and create the directory raises
     * ERR-DV-13 with the FTP error text.
     */
    protected void uploadViaFtp ()
        throws RedlineException
    {
        // enter the remote redline directory, creating it if it is missing
        try {
            client.changeRemoteDir ("redline");
        } catch (FTPException e1) {
            try {
                client.makeRemoteDir ("redline");
            } catch (FTPException e2) {
                failWithDetail ("ERR-DV-13", e2.getMessage());
            }
        }
    } // uploadViaFtp

    protected void uploadFile ()
        throws RedlineException
    {
        try {
            // This local directory also decides where writeRedlineXml writes Redline.xml and where
            // cleanup deletes it, because both build that path from client.getLocalCurrentDir().
            client.changeLocalDir (TempFileManager.getTempDirectory().getAbsolutePath());
            client.changeRemoteDir (taskInfo.getPath() + "/" + "redline");
            client.putFile (fileName);
            // Returns the remote directory to the project path for the catalog steps that follow.
            client.changeRemoteDir (taskInfo.getPath());
        } catch (FTPException e) {
            failWithDetail ("ERR-DV-14", e.getMessage());
        }
    } // uploadFile

    /**
     * Builds the catalog the same way as the local task. The "redline/" item path matches the
     * remote subdirectory the drawing was put into.
     */
    protected void buildDocument ()
        throws RedlineException
    {
        if (redlineExists) {
            session = new CatalogParser(redlineXml).parse();
            if (session == null)
                fail ("ERR-DV-16");
        } else {
            session = new RedlineCatalog (new CatalogTree());
        }

        CatalogTree tree = session.getTree();
        TreeElement currentItem = owner.catalogViewer.getCurrentItem();
        DocumentKey docSettings = (DocumentKey)currentItem.getData();
        RedlineFolder folder = tree.findFolder (docSettings.getFolderId());
        if (folder == null) {
            folder = tree.addFolder (owner.generateUniqueName(session), currentItem.getTitle(), docSettings.getFolderId(), 2, 3);
        }

        owner.redlineDocument = tree.addItem (folder,
                                              owner.generateUniqueName(session),
                                              currentItem.getTitle(),
                                              new StringBuffer("redline/").append(fileName).toString(),
                                              "drawing/x-dwf",
                                              currentItem.getImageIndex(),
                                              new Date(),
                                              new Date());
        redlineXml = new RedlineCatalogWriter(session).create();
        if (redlineXml == null)
            fail ("ERR-DV-16");

    } // buildDocument

    protected void writeRedlineXml ()
        throws RedlineException
    {
        try {
            // Written under the FTP client's local current directory, which is the temp directory
            // set in uploadFile. Any IOException becomes ERR-DV-17.
            FileOutputStream fos = new FileOutputStream (new File (client.getLocalCurrentDir(), "Redline.xml"));
            XmlWriter.write (redlineXml, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            fail ("ERR-DV-17");
        }
    } // writeRedlineXml

    /**
     * Deletion results are ignored, so files that were never created cause no error. tempFile is
     * null when saveTempFile was never reached.
     */
    protected void cleanup ()
    {
        if (tempFile != null)
            tempFile.delete();

        File xmlFile = new File (client.getLocalCurrentDir(), "Redline.xml");
        xmlFile.delete();
    } // cleanup

} // FtpRedlineUpload

} // RedlineUploader
