package bellano.reviewer;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import bellano.applet.AppletThemeLoader;
import bellano.applet.DelegatingApplet;
import bellano.cache.CacheManager;
import bellano.cache.UrlUtils;
import bellano.drawing.DwfDocument;
import bellano.redline.RedLineLayer;
import bellano.reviewer.catalog.CachedCatalogItem;
import bellano.reviewer.catalog.CachedRedlineItem;
import bellano.reviewer.catalog.CatalogParser;
import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.catalog.ExtendedItem;
import bellano.reviewer.catalog.FavoriteLink;
import bellano.reviewer.catalog.FavoritesParser;
import bellano.reviewer.catalog.FileLink;
import bellano.reviewer.catalog.ElementKind;
import bellano.reviewer.catalog.NamedNode;
import bellano.reviewer.catalog.Project;
import bellano.reviewer.catalog.CatalogParser2;
import bellano.reviewer.catalog.RedlineCatalog;
import bellano.reviewer.catalog.RedlineItem;
import bellano.reviewer.catalog.RedlineNode;
import bellano.reviewer.catalog.SizedItem;
import bellano.reviewer.storage.PreferenceStore;
import bellano.reviewer.storage.RedlineCache;
import bellano.reviewer.storage.RedlineCacheEntry;
import bellano.reviewer.storage.TempFileManager;
import bellano.util.AppletRegistry;
import bellano.util.Messages;
import bellano.util.Platform;
import bellano.widgets.ImageList;
import bellano.widgets.ItemAcceptor;
import bellano.widgets.TreeBranch;
import bellano.widgets.TreeElement;
import bellano.widgets.TreeView;
import bellano.tree.event.TreeElementEvent;
import bellano.tree.event.TreeElementListener;

import java.applet.Applet;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import netscape.security.PrivilegeManager;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;

/**
 * Document catalog browser applet.
 */
public class CatalogViewer extends DelegatingApplet implements TreeElementListener {
	/**
	 * Applet resource messages.
	 */
	public static Messages messages;

	/**
	 * URL of the loaded catalog document.
	 */
	static URL catalogUrl;

	/**
	 * Unique identifier assigned to the current catalog.
	 */
	static String catalogId;

	/**
	 * Tree view object
	 */
	TreeView treeView;

	/**
	 * Target frame to display the catalog items.
	 */
	private String targetFrame = "Viewer";

	/**
	 * Location of the document viewer page
	 */
	private URL docViewerPage;

	/**
	 * Frame name of the document viewer page
	 */
	private String docViewerFrame;

	/**
	 * Project catalog data.
	 */
	private Project catalog;

	/**
	 * Current catalog image list.
	 */
	private ImageList imageList;

	/**
	 * Currently activated tree element.
	 */
	TreeElement currentItem;

	/**
	 * Manager for temporary files.
	 */
	protected TempFileManager tempFiles = new TempFileManager();

	/**
	 * Manager for locally saved DWF files.
	 */
	protected TempFileManager dwfFiles = new TempFileManager();

	/**
	 * Popup menu of the catalog tree.
	 */
	protected PopupMenu popupMenu = new PopupMenu();

	/**
	 * Tree element the popup menu was opened on.
	 */
	protected TreeElement selectedItem;

	/**
	 * Predefined entries of the catalog.
	 */
	protected Vector favorites;

	/**
	 * Image set for favorite entries.
	 */
	protected ImageList favoritesImage;

	/**
	 * Red-line catalog data.
	 */
	protected RedlineCatalog redlineCatalog;

	/**
	 * Returns the current item's display name.
	 */
	public String currentItemName() {
		// Never returns null; with nothing activated the name is an empty string.
		if (currentItem == null)
			return "";
		return currentItem.getTitle();
	}

	/**
	 * Called when the applet is loaded into the client environment. Initializes the
	 * user interface components of the applet.
	 */
	public void init() {
		// Initialize localization and theme
		initLocale();
		// The theme must be set before getTheme() is read on the next lines.
		setTheme(AppletThemeLoader.load(this));
		// With no layout manager the tree view is sized by hand here and in setBounds.
		setLayout(null);
		setBackground(getTheme().control);

		// Apply static properties
		Font font = parseFont("Font");
		if (font != null)
			setFont(font);

		// Create tree view
		treeView = new TreeView();
		add(treeView);
		treeView.setStyle(771);
		// The tree view fills the whole applet, and setBounds keeps it that way on resize.
		treeView.setBounds(0, 0, getSize().width, getSize().height);
		treeView.addTreeListener(this);

		// Initialize popup menu
		initPopupMenu();
		// The listener goes on the tree view, so clicks on tree elements open the menu.
		// initPopupMenu must run first because the listener enables menu items by index 0 to 3.
		treeView.addMouseListener(new PopupMouseListener(this));
	}

	/**
	 * Called by the client environment. The applet is expected to load the document
	 * catalog and to fill the tree view.
	 */
	public void start() {
		// Register as a catalog viewer applet
		AppletRegistry.register(getClass().getName(), this);

		// Get target frame and document viewer page name
		if (getParameter("TargetFrame") != null)
			targetFrame = getParameter("TargetFrame");
		// A malformed DocViewerPage leaves docViewerPage null, so the branches that check it for
		// null skip browser navigation.
		if (getParameter("DocViewerPage") != null) {
			try {
				docViewerPage = fixUncUrl(new URL(getCodeBase(), getParameter("DocViewerPage")));
			} catch (MalformedURLException ex) {
				// Do nothing
			}
		} else
			System.out.println("Error : DocViewerPage parameter not defined.");
		if (getParameter("DocViewerFrame") != null)
			docViewerFrame = getParameter("DocViewerFrame");
		else
			System.out.println("Error: DocViewerFrame parameter not defined.");

		// Allow system-level operations
		if (Platform.isMicrosoftVm())
			PolicyEngine.assertPermission(PermissionID.SYSTEM);

		// Load the catalog data
		loadCatalog();
		// Redline and favorites are parsed without parseDocument, so catalogUrl still refers to
		// the catalog document afterwards.
		loadRedline();
		loadFavorites();

		// Assign global image set and attach catalog to the tree view
		applyImageOffset();
		// Roots are attached in a fixed order: catalog, then redline, then favorites.
		// applyImageOffset must run before the favorites are attached so their image indexes
		// already point into the joined image list.
		treeView.removeAllRoots();
		attachCatalog();
		attachRedline();
		attachFavorites();
		treeView.repaint();

		// Build unique catalog identifier
		if (catalogUrl != null)
			catalogId = UrlUtils.md5(catalogUrl);

		// Enable file system access for redline lookup
		if (Platform.isNetscape()) {
			// These privileges come before restoreSavedItems, which opens the redline cache and
			// removes this catalog's entries. catalogId must already be set, because
			// restoreSavedItems does nothing while it is null.
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
			PrivilegeManager.enablePrivilege("UniversalFileDelete");
		}

		// Restore saved items (if any)
		restoreSavedItems();

		// Check start item id preference
		PreferenceStore storage = new PreferenceStore();
		// If any preference step throws, startItemId stays null and the catalog root node is
		// selected instead.
		String startItemId = null;
		try {
			storage.lock();
			startItemId = storage.getPreference(catalogUrl, "StartItemId");
		} catch (Throwable ex) {
			// Do nothing
		} finally {
			storage.unlock();
		}

		// Check the presence of the start item
		Object startItem = null;
		NamedNode node;
		if (startItemId != null) {
			if (catalog != null)
				if ((node = catalog.getProjectTree().findById(startItemId)) != null)
					startItem = node;
			// The redline tree is checked second, so a redline node with the same id wins over a
			// catalog node.
			RedlineNode rl;
			if (redlineCatalog != null)
				if ((rl = redlineCatalog.getTree().findElement(startItemId)) != null)
					startItem = rl;
		}

		// Start item found?
		if (startItem != null) {
			// startItem only decides whether to search. The element actually shown is the first
			// one whose id or favorite name matches, ignoring case.
			Vector showItem = treeView.findAll(new ItemNameFilter(startItemId));
			// selectElement only highlights the element without raising an event. The thread
			// performs the real showItem once both viewer applets have registered.
			if (showItem.size() > 0) {
				// Start a user delay-thread for the first viewer item click
				new InitialNavigatorThread(this, (TreeElement)showItem.elementAt(0)).start();

				// And force the selection (but no event)
				treeView.selectElement((TreeElement)showItem.elementAt(0));
			}
		} else {
			// With no stored start item, the catalog root node is shown. With no catalog, nothing
			// is selected.
			if (catalog != null && (node = catalog.getRootNode()) != null) {
				// Let us select the first item and force booting the viewers
				TreeElement rootElement = treeView.findByObject(node);
				if (rootElement != null) {
					// Start a user delay-thread for the first viewer item click
					new InitialNavigatorThread(this, rootElement).start();

					// And force the selection (but no event)
					treeView.selectElement(rootElement);
				}
			}
		}
	}

	/**
	 * The applet has now become obsolete: remove all current temporary files.
	 */
	public void stop() {
		// Unregister this class as an applet
		AppletRegistry.unregister(getClass().getName());

		// Remove all temporary files
		if (Platform.isMicrosoftVm())
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
		// Only tempFiles are removed here. The saved redline copies in dwfFiles stay on disk so
		// persistItems can record them.
		tempFiles.deleteFiles();
		tempFiles.clear();

		// Persist current item
		persistItems();

		// Store the current item as the start item
		if (catalogUrl != null) {
			// Only document items are stored as the start item. Favorites and folders leave the
			// previous preference unchanged.
			if (currentItem != null && currentItem.getData() instanceof DocumentKey) {
				// Enable file system access
				if (Platform.isNetscape()) {
					PrivilegeManager.enablePrivilege("UniversalFileRead");
					PrivilegeManager.enablePrivilege("UniversalFileWrite");
				}

				// Store preferences of the current item
				PreferenceStore storage = new PreferenceStore();
				storage.lock();
				storage.setPreference(catalogUrl, "StartItemId", ((DocumentKey)currentItem.getData()).getId());
				storage.unlock();
			}
		}
	}

	/**
	 * Resets the applet bounds. Updates the tree view as well.
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// treeView is null until init has run, and the container may size the applet before that.
		if (treeView != null) {
			treeView.setBounds(0, 0, width, height);
		}
	}

	/**
	 * Notifies the applet about a tree element event. Shows the current item
	 * again if it opens in a new browser window.
	 */
	public void elementClicked(TreeElementEvent tre) {
		// Check validity of call
		TreeElement element = tre.getTreeElement();
		// Only the current element is reopened, and only when the target is a new window (empty,
		// null or "_blank").
		if (element == currentItem) {
			if (targetFrame == null || targetFrame.length() == 0 || targetFrame.equalsIgnoreCase("_blank")) {
				if (element.getData() instanceof DocumentKey) {
					String type = ((DocumentKey)element.getData()).getType();
					// These are the types that showItem opens through the target frame. Other
					// types go to the document viewer applet and are not reopened.
					if (type.equalsIgnoreCase("text/html") ||
							type.equalsIgnoreCase("video/quicktime") ||
							type.equalsIgnoreCase("video/x-msvideo"))
						showItem(element);
				} else if (element.getData() instanceof FavoriteLink)
					showItem(element);
			}
		}
	}

	/**
	 * Notifies the applet about a tree element event.
	 */
	public void elementSelected(TreeElementEvent tre) {
		// Simply show the element of the event
		showItem(tre.getTreeElement());
	}

	/**
	 * Activates the specified tree element. This method called when a catalog item
	 * has been selected by the user. This selection may be either made by the user
	 * or by the application itself for a persistent document identification.
	 */
	public synchronized void showItem(TreeElement element) {
		// Offline editing mode enabled?
		if (Platform.isEditingEnabled() && currentItem != null) {
			// Before leaving a DWF item that has redlines, the drawing is saved to a local file in
			// the background.
			if (currentItem.getData() instanceof DocumentKey &&
					((DocumentKey)currentItem.getData()).getType().equals("drawing/x-dwf")) {
				DocumentViewer viewer = (DocumentViewer)AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
				if (viewer != null) {
					DwfDocument document = viewer.getDocumentController().getDrawingContainer().getDocument();
					if (document != null && document instanceof RedLineLayer) {
						if (((RedLineLayer)document).getRedLines().getShapeCount() > 0) {
							// Check offline storage file
							if (Platform.isNetscape()) {
								PrivilegeManager.enablePrivilege("UniversalPropertyRead");
								PrivilegeManager.enablePrivilege("UniversalFileWrite");
							}
							// An item that already has a local copy is overwritten in place.
							if (currentItem.getData() instanceof FileLink) {
								// Overwrite the existing copy
								FileLink link = (FileLink)currentItem.getData();
								new DwfSaverThread(this, link, document, link.getLocalFile()).start();
							} else {
								// Create a new local storage file
								DocumentKey item = (DocumentKey)currentItem.getData();
								// The file name is the item id, a random number and ".dwf". For
								// example, id "A12" with 48213 gives "A1248213.dwf".
								StringBuffer fileName = new StringBuffer(String.valueOf(item.getId()));
								fileName.append(Integer.toString(Math.abs(new Random().nextInt())));
								fileName.append(".dwf");
								File tempFile = new File(TempFileManager.getTempDirectory(), fileName.toString());
								// The file is tracked in dwfFiles, which stop does not clear.
								dwfFiles.addFile(tempFile);

								// Save redline document to a DWF file
								FileLink link;
								// Catalog items and redline items get their own cached wrapper
								// types.
								if (item instanceof ExtendedItem)
									link = new CachedCatalogItem((ExtendedItem)item, tempFile);
								else
									link = new CachedRedlineItem((RedlineItem)item, tempFile);
								// The data is replaced before the save starts, so a later
								// selection sees the FileLink and waits for isAvailable to clear.
								currentItem.setData(link);
								new DwfSaverThread(this, link, document, tempFile).start();
							}
						}
					}
				}
			}
		}

		// Set current selection as the activated item
		currentItem = element;

		// Specified item has valid URL?
		if (element.getData() != null)
		{
			// Select the item data identifier
			if (element.getData() instanceof FavoriteLink) {
				FavoriteLink favorite = (FavoriteLink)element.getData();

				// Convert URL name to an absolute address
				URL location;
				try {
					// Relative favorite hrefs are resolved against the code base. Document hrefs
					// go through resolveUrl and the page directory instead.
					if (UrlUtils.isMalformed(favorite.getHref()))
						location = new URL(getCodeBase(), favorite.getHref());
					else
						location = new URL(favorite.getHref());
				} catch (MalformedURLException ex) {
					// currentItem has already changed, but nothing is shown for an unparsable
					// href.
					return;
				}

				// Select the appropriate helper viewers
				Applet helper = AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
				// A favorite whose target is this catalog's target frame goes through the
				// scrollable frame page. Other targets are navigated to directly.
				Applet infoPanel = AppletRegistry.getApplet("bellano.reviewer.InfoViewer");

				// Prepare information panel
				if (infoPanel != null)
					((InfoViewer)infoPanel).showSelection(element);

				// Redirect the browser to the item's specified URL location
				if (targetFrame.equalsIgnoreCase(favorite.getTarget()))
					openInScrollableFrame(element, location, helper);
				else
					new BrowserNavigatorThread(this, fixUncUrl(location), favorite.getTarget()).start();

				// Any viewer to perform the more specific navigation?
				if (docViewerFrame == null || !docViewerFrame.equalsIgnoreCase(favorite.getTarget()))
					if (helper != null)
						((DocumentViewer)helper).loadDocument((URL)null, (String)null, (String)null);
			} else if (element.getData() instanceof DocumentKey) {
				// Invoke the built-in DWF plugin to view the file
				try {
					// Access the data of the specified item
					DocumentKey data = (DocumentKey)element.getData();
					String href = data.getHref();
					String type = data.getType();
					String id = data.getId();

					// Validate cached item URL (if applicable)
					URL url = null;
					// A local copy is used only if its file exists. Otherwise the item's href is
					// resolved as for any document.
					if (data instanceof FileLink) {
						// isAvailable stays true while a DwfSaverThread writes the file. This
						// method is synchronized, so polling every 200 ms blocks other showItem
						// calls until the save ends.
						FileLink file = (FileLink)data;

						// Cached redline drawing document being saved?
						while(file.isAvailable()) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException ex) {
								// Do nothing
							}
						}

						// Check existence of the tracked file (blocking)
						if (Platform.isNetscape()) {
							PrivilegeManager.enablePrivilege("UniversalPropertyRead");
							PrivilegeManager.enablePrivilege("UniversalFileRead");
						}
						if (file.getLocalFile() != null && file.getLocalFile().exists())
							url = file.getUrl();
					}

					// Convert URL name to an absolute path
					if (url == null)
						url = resolveUrl(href);
					// Everything below needs url resolved; a malformed href ends the method
					// through the catch.
					System.out.println("Item URL = " + url);

					// Initialize viewer applets (if applicable)
					DocumentViewer primary = (DocumentViewer)AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
					InfoViewer secondary = (InfoViewer)AppletRegistry.getApplet("bellano.reviewer.InfoViewer");

					// Is the specified item cached locally?
					if (!CacheManager.getInstance().fetch(url).isValid()) {
						// For an uncached URL the viewer is cleared and ERR-CV-1 is shown. The
						// info panel is never filled.
						if (secondary != null)
							secondary.clearInfo(element);
						if (primary != null) {
							primary.loadDocument(url, null, null);
							MessageDialog.showErrorKey(primary, "ERR-CV-1");
							return;
						}

						// Redirect the browser to the document viewer page
						new BrowserNavigatorThread(this, docViewerPage, docViewerFrame).start();

						// Wait for the viewer applet, then show the message
						new MessageBoxNavigatorThread(this, url, "ERR-CV-1").start();
						return;
					}

					// Prepare information panel
					if (secondary != null)
						secondary.showInfo(url, type, element);

					// Match the item MIME type and invoke the requested action
					if (primary != null) {
						// handled marks the types opened in a browser frame. For those, the viewer
						// is then cleared unless it shares the target frame.
						boolean handled = false;
						if (type.equalsIgnoreCase("text/html")) {
							openInScrollableFrame(element, url, primary);
							handled = true;
						} else if (type.equalsIgnoreCase("video/quicktime")) {
							openQuickTime(element, url, primary);
							handled = true;
						} else if (type.equalsIgnoreCase("video/x-msvideo")) {
							openAvi(element, url, primary);
							handled = true;
						} else if (DocumentViewer.isSupportedMimeType(type)) {
							// Supported types load into the viewer with the item id, and the
							// viewer keeps the document.
							primary.loadDocument(url, type, id);
						} else if (type.equalsIgnoreCase("pmk")) {
							primary.loadDocument(url, null, null);

							// Non-supported drawing file
							MessageDialog.showErrorKey(primary, "ERR-CV-2");
						} else {
							primary.loadDocument(url, null, null);

							// Non-supported MIME type
							MessageDialog.showErrorKey(primary, "ERR-CV-0");
						}

						// Reset the helper
						if (handled) {
							if (docViewerFrame == null || !docViewerFrame.equalsIgnoreCase(targetFrame))
								primary.loadDocument((URL)null, (String)null, (String)null);
						}
					} else {
						// primary is null here. The open helpers take the applet argument but do
						// not use it.
						if (type.equalsIgnoreCase("text/html"))
							openInScrollableFrame(element, url, primary);
						else if (type.equalsIgnoreCase("video/quicktime"))
							openQuickTime(element, url, null);
						else if (type.equalsIgnoreCase("video/x-msvideo"))
							openAvi(element, url, null);
						else if (DocumentViewer.isSupportedMimeType(type)) {
							// Any specified document viewer page?
							if (docViewerPage != null) {
								// Remove old temporary files (if any)
								tempFiles.deleteFiles();
								// Old temporary files are removed only when the viewer page is
								// about to be reloaded.
								tempFiles.clear();

								// Redirect the browser to the document viewer page
								new BrowserNavigatorThread(this, docViewerPage, docViewerFrame).start();

								// Wait for the viewer applet, then init it
								new DocViewerNavigatorThread(this, url, type, id).start();
							}
						} else if (type.equalsIgnoreCase("pmk")) {
							// Redirect the browser to the document viewer page
							new BrowserNavigatorThread(this, docViewerPage, docViewerFrame).start();

							// Wait for the viewer applet, then init it
							new MessageBoxNavigatorThread(this, url, "ERR-CV-2").start();
						} else {
							// Redirect the browser to the document viewer page
							new BrowserNavigatorThread(this, docViewerPage, docViewerFrame).start();

							// Wait for the viewer applet, then init it
							new MessageBoxNavigatorThread(this, url, "ERR-CV-0").start();
						}
					}
				} catch (MalformedURLException ex) {
					// Do nothing
				}
			} else if (element.getData() instanceof ElementKind) {
				// Initialize viewer applets (if applicable)
				DocumentViewer primary = (DocumentViewer)AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
				// Folders clear the viewer, booting the viewer page with an empty document if the
				// viewer is not running.
				InfoViewer secondary = (InfoViewer)AppletRegistry.getApplet("bellano.reviewer.InfoViewer");

				// Prepare information panel
				if (primary != null)
					primary.loadDocument((URL)null, (String)null, (String)null);
				else if (docViewerPage != null) {
					// Redirect the browser to the document viewer page
					new BrowserNavigatorThread(this, docViewerPage, docViewerFrame).start();

					// Wait for the viewer applet, then init it
					new DocViewerNavigatorThread(this, null, null, null).start();
				}

				// Clear info panel
				if (secondary != null)
					secondary.clearInfo(element);
			}
		}
	}

	/**
	 * Returns the previously loaded document catalog data.
	 */
	public Project getCatalog() {
		return catalog;
	}

	/**
	 * Returns the currently selected catalog item.
	 */
	public TreeElement getCurrentItem() {
		return currentItem;
	}

	/**
	 * Initialize resource messages according to the environment's locale.
	 */
	private void initLocale() {
		// Grab web page locale information
		String language = getParameter("LocaleLanguage");
		String country = getParameter("LocaleCountry");

		// Create and initialize messages object
		if (language != null && country != null)
			messages = new Messages("bellano.reviewer.resource.Reviewer", new Locale(language, country));
		else
			messages = new Messages("bellano.reviewer.resource.Reviewer");
	}

	/**
	 * Returns the resolved base URL that may be used to open relative location files
	 * specified by the client in HTML documents.
	 */
	public URL getBaseUrl() {
		try {
			// Compose base URL reference for the document
			String docBase = getDocumentBase().toExternalForm();
			return new URL(docBase.substring(0, docBase.lastIndexOf('/') + 1));
		} catch (MalformedURLException ex) {
			// Otherwise use the code base for URL resolution
			return getCodeBase();
		}
	}

	/**
	 * Loads the XML document from the specified URL location. The URL may
	 * be relative as well as an absolute address.
	 */
	private Document loadDocument(String href) {
		try {
			// Relative hrefs resolve against the page directory from getBaseUrl.
			return parseDocument(new URL(getBaseUrl(), href));
		} catch (MalformedURLException ex) {
			return null;
		}
	}

	/**
	 * Loads the XML document from the specified absolute URL.
	 */
	private Document parseDocument(URL url) {
		// Any failure, including a parse error, returns null. catalogUrl is set only after a
		// successful parse.
		try {
			// Allow network access
			if (Platform.isNetscape())
				PrivilegeManager.enablePrivilege("UniversalConnect");

			// Initialize parser
			DOMParser parser = new DOMParser();

			// Do not resolve external entities
			try {
				// External entities are turned off. A parser without these features still parses
				// the document.
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ex) {
				// Feature not supported by the parser
			}

			// Send parse command and retrieve the populated document object
			parser.parse(url.toExternalForm());

			// Store current URL
			catalogUrl = url;

			// Return the parsed document
			return parser.getDocument();
		} catch (Exception ex) {
			// Do nothing
		}
		return null;
	}

	/**
	 * Launches the web browser to display an HTML document (scrolled if applicable).
	 */
	private void openInScrollableFrame(TreeElement item, URL url, Applet app) {
		// The target address, with spaces escaped, becomes the query of ScrollableFrame.html on
		// the code base.
		URL location = fixUncUrl(url);
		try {
			// Open HTML and check URL
			new BrowserNavigatorThread(this,
					new URL(getCodeBase().toString() + "ScrollableFrame.html?" + UrlUtils.escapeSpaces(location.toString())), targetFrame).start();
		} catch (MalformedURLException ex) {
			// Do nothing
		}
	}

	/**
	 * Requests the browser to open a QuickTime movie document.
	 */
	private void openQuickTime(TreeElement item, URL url, Applet app) {
		URL location = fixUncUrl(url);
		// Items without size data open nothing.
		try {
			// Not a sized item?
			if (!(item.getData() instanceof SizedItem))
				return;

			// Initialize movie dimensions
			SizedItem sized = (SizedItem)item.getData();
			// QuickTime gets the height plus 16 (for example 240 becomes 256). AVI gets the height
			// unchanged.
			int width = sized.getWidth();
			int height = sized.getHeight();

			// Open HTML and check URL
			new BrowserNavigatorThread(this,
					new URL(getCodeBase().toString() + "QuickTime.html?" + UrlUtils.escapeSpaces(location.toString()) + ";" + Integer.toString(width) + ";" + Integer.toString(height + 16) + ";" + UrlUtils.escapeSpaces(item.getTitle())), targetFrame).start();
		} catch (MalformedURLException ex) {
			// Do nothing
		}
	}

	/**
	 * Requests the browser to open an AVI document.
	 */
	private void openAvi(TreeElement item, URL url, Applet app) {
		URL location = fixUncUrl(url);
		try {
			// Not a sized item?
			if (!(item.getData() instanceof SizedItem))
				return;

			// Initialize movie dimensions
			SizedItem sized = (SizedItem)item.getData();
			int width = sized.getWidth();
			int height = sized.getHeight();

			// Open HTML and check URL
			new BrowserNavigatorThread(this,
					new URL(getCodeBase().toString() + "AVI.html?" + UrlUtils.escapeSpaces(location.toString()) + ";" + Integer.toString(width) + ";" + Integer.toString(height) + ";" + UrlUtils.escapeSpaces(item.getTitle())), targetFrame).start();
		} catch (MalformedURLException ex) {
			// Do nothing
		}
	}

	/**
	 * Creates the popup menu for the catalog.
	 */
	private void initPopupMenu() {
		// Create popup menu items
		addMenuItem(popupMenu, "ID-CV-0", new SaveItemListener(this));
		// PopupMouseListener enables these items by position, so this order must stay: save,
		// redline, info, export.
		addMenuItem(popupMenu, "ID-CV-1", new RedlineMenuListener(this));
		addMenuItem(popupMenu, "ID-CV-2", new ItemInfoListener(this));
		addMenuItem(popupMenu, "ID-CV-3", new ItemExportListener(this));

		// Activate popup menu
		add(popupMenu);
	}


	/**
	 * Adds a new menu item to the specified menu.
	 */
	private final void addMenuItem(PopupMenu menu, String key, ActionListener listener) {
		// Create menu item from resource
		MenuItem item = new MenuItem(messages.getString(key));

		// Attach listener object
		item.addActionListener(listener);

		// And register to the parent menu
		menu.add(item);
	}

	/**
	 * Returns the state of the document viewer applet, or false if it has not
	 * booted up yet.
	 */
	protected boolean isDocViewerReady() {
		// Document viewer established?
		Applet viewer = AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
		// Returns false until the document viewer has registered.
		if (viewer != null)
			return ((DocumentViewer)viewer).isMailTabSelected();

		// Viewer has not booted up yet
		return false;
	}

	/**
	 * Sends a list entry object to the online documents viewer.
	 */
	protected void sendToDocViewer(ListEntry entry) {
		// Document viewer established?
		Applet viewer = AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
		if (viewer != null)
			((DocumentViewer)viewer).openEntry(entry);
	}

	/**
	 * Offsets the image indexes of the specified item and all of its children
	 * by the given step value.
	 */
	private void shiftItemPages(TreeElement item, int step) {
		// Adjust normal item image
		item.setImageIndex(item.getImageIndex() + step);

		// Adjust the extra branch image if applicable
		if (item instanceof TreeBranch) {
			// A branch also carries an opened image index, shifted by the same step.
			TreeBranch branch = (TreeBranch)item;
			branch.setOpenedImageIndex(branch.getOpenedImageIndex() + step);

			// Process children as well
			for (int i = 0; i < branch.getChildCount(); i++)
				shiftItemPages(branch.getChild(i), step);
		}
	}

	/**
	 * Loads the predefined favorite items and their global image definition.
	 */
	private void loadFavorites() {
		try {
			// Determine internal system path and open favorites XML file
			String fileName = getParameterOrDefault("Favorites", "Favorites.xml");
			URL url = new URL(getCodeBase(), fileName);

			// Initialize parser
			DOMParser parser = new DOMParser();

			// Do not resolve external entities
			try {
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ex) {
				// Feature not supported by the parser
			}

			// Parse the favorites document
			parser.parse(url.toExternalForm());

			// Create document tree parser
			FavoritesParser eparser = new FavoritesParser(parser.getDocument());
			// A failed parse leaves favorites null, so no favorites are attached.
			if (!eparser.parse())
				return;

			// Load favorite items and the associated image
			favorites = eparser.getFavorites();
			// If the image list fails to load, favorites stay set but favoritesImage is null, so
			// applyImageOffset shifts nothing.
			favoritesImage = ImageList.load(new URL(getCodeBase(), eparser.getImageList()));
		} catch (Exception ex) {
			// Do nothing
		}
	}

	/**
	 * Loads the document catalog data.
	 */
	private void loadCatalog() {
		// Global catalog definition found?
		if (getParameter("Catalog") != null) {
			// Load document tree
			Document document = loadDocument(getParameter("Catalog"));
			if (document != null) {
				// Create document tree parser
				CatalogParser2 parser = new CatalogParser2(document);

				// Parse the imported document
				if ((catalog = parser.parse()) != null) {
					// Load specified image list
					String catalogImageList = catalog.getImageList();
					try {
						// "images/ImageList.gif" is used when the catalog names no image list.
						imageList = ImageList.load(new URL(getBaseUrl(),
								(catalogImageList == null ? "images/ImageList.gif" : catalogImageList)));
					} catch (MalformedURLException ex2) {
						// Do nothing
					}
				}
			}
		}
	}

	/**
	 * Loads red-line catalog.
	 */
	private void loadRedline() {
		try {
			// The redline catalog is always "Redline.xml" in the page directory.
			redlineCatalog = CatalogParser.load(new URL(getBaseUrl(), "Redline.xml"));
		} catch (MalformedURLException ex2) {
			// Do nothing
		}
	}

	/**
	 * Setter for a new red-line catalog.
	 */
	public void setRedlineCatalog(RedlineCatalog collection, String startItemId, boolean publish) {
		// Parameter validation
		if (collection == null)
			throw new IllegalArgumentException("redlineCatalog == null");

		// Persist annotations
		persistItems();

		// Publish current document part?
		if (publish) {
			// persistItems runs first, so FileLink items of the old tree are recorded before the
			// trees are rebuilt.
			DocumentViewer viewer = (DocumentViewer)AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
			if (viewer != null)
				viewer.getDocumentController().publishDrawing();
		}

		// Store the current selection by remembering the path to the root
		Stack selectionPath = TreeView.buildPath(currentItem);

		// Set new collection
		redlineCatalog = collection;

		// Remove trees from the catalog window (fast method using one global repaint)
		treeView.removeAllRoots();

		// Update catalog tree roots
		attachCatalog();
		// The selection path was captured before the roots were removed. Roots are attached in the
		// same order as in start.
		attachRedline();
		attachFavorites();

		// Restore saved items (if any)
		restoreSavedItems();

		// New item forced?
		if (startItemId != null) {
			// Search for the first entry of new item
			Object startItem = null;
			NamedNode node;
			if (catalog != null)
				if ((node = catalog.getProjectTree().findById(startItemId)) != null)
					startItem = node;
			RedlineNode rl;
			if (redlineCatalog != null)
				if ((rl = redlineCatalog.getTree().findElement(startItemId)) != null)
					startItem = rl;

			// Start item found?
			if (startItem != null) {
				Vector showItem = treeView.findAll(new ItemNameFilter(startItemId));
				if (showItem.size() > 0) {
					// Force the item selection
					treeView.selectElement((TreeElement)showItem.elementAt(0));

					// Viewers previously booted up?
					if (currentItem != null) {
						// The item is shown again only if its id differs from the current one.
						// With no current item (viewers not booted yet), only the highlight
						// changes.
						if (currentItem.getData() instanceof DocumentKey) {
							if (!((DocumentKey)currentItem.getData()).getId().equals(startItemId))
								showItem((TreeElement)showItem.elementAt(0));
						} else if (currentItem.getData() instanceof ElementKind) {
							if (!((ElementKind)currentItem.getData()).getId().equals(startItemId))
								showItem((TreeElement)showItem.elementAt(0));
						}
					}
				}
			}
		} else {
			// Restore the node selection or select 1st item
			currentItem = treeView.findByPath(selectionPath);
			// If the old path no longer exists, currentItem becomes null and nothing is selected.
			if (currentItem != null)
				treeView.selectElement(currentItem);
		}

		// Update modified tree view
		treeView.repaint();
	}

	/**
	 * Appends the favorites image list to the catalog image list and offsets the
	 * image indexes of the favorite items accordingly.
	 */
	private void applyImageOffset() {
		if (imageList != null && favoritesImage != null) {
			// Store current global image set size
			int step = imageList.getCount();

			// Join global image set with the favorites image list
			imageList.append(favoritesImage);
			treeView.setImageSet(imageList);

			// Offset image references of all favorite items
			for (int i = 0; i < favorites.size(); i++)
				shiftItemPages((TreeElement)favorites.elementAt(i), step);
		} else if (imageList != null)
			treeView.setImageSet(imageList);
	}

	/**
	 * Populate tree view from the document catalog root element.
	 */
	private void attachCatalog() {
		if (catalog != null)
			catalog.getProjectTree().writeTo(treeView);
	}

	/**
	 * Populate tree view from the red-line catalog root element.
	 */
	private void attachRedline() {
		if (redlineCatalog != null)
			redlineCatalog.getTree().fillTree(treeView);
	}

	/**
	 * Populate tree view with the predefined favorite items.
	 */
	private void attachFavorites() {
		if (favorites != null) {
			// Include favorite items in order
			for (int i = 0; i < favorites.size(); i++)
				treeView.addRoot((TreeElement)favorites.elementAt(i));
		}
	}

	/**
	 * Restores modified items from the local storage.
	 */
	private void restoreSavedItems() {
		// Unique identifier available?
		if (catalogUrl != null && catalogId != null) {
			RedlineCache storage = new RedlineCache();
			storage.lock();

			// Process all entries by the file URL
			Vector entries = storage.findEntries(catalogUrl);
			if (entries != null) {
				for (int i = 0; i < entries.size(); i++) {
					// Inspect cached entry
					RedlineCacheEntry entry = (RedlineCacheEntry)entries.elementAt(i);
					// Entries whose content hash differs from catalogId are skipped. All entries
					// for this URL are removed afterwards either way, so skipped ones are dropped.
					if (catalogId.equalsIgnoreCase(entry.getContentMd5())) {
						// Lookup original catalog node and tree element
						NamedNode node;
						TreeElement element;
						// A catalog node takes the entry first; otherwise the redline tree is
						// searched.
						if (catalog != null && (node = catalog.getProjectTree().findById(entry.getItemId())) != null
								&& (element = treeView.findByObject(node)) != null) {
							element.setData(new CachedCatalogItem((ExtendedItem)node, entry.getFile()));
						} else {
							// Locate red line item in the catalog
							RedlineNode redlineNode;
							TreeElement redlineElement;
							if (redlineCatalog != null)
								if ((redlineNode = redlineCatalog.getTree().findElement(entry.getItemId())) != null)
									if ((redlineElement = treeView.findByObject(redlineNode)) != null)
										redlineElement.setData(new CachedRedlineItem((RedlineItem)redlineNode, entry.getFile()));
						}
					}
				}
			}

			// Clean up
			storage.removeEntries(catalogUrl);
			storage.unlock();
		}
	}

	/**
	 * Saves the current state of the local storage.
	 */
	void persistItems() {
		// Check requirements of the catalog viewer applet
		if (catalogUrl != null) {
			// Collects every element whose data is a locally saved file.
			Vector items = treeView.findAll(new ItemAcceptor() {
				// Inspect current tree element
				public boolean accept(TreeElement element) {
					// File item being tracked?
					return element.getData() instanceof FileLink;
				}
			});

			// Any item to store?
			if (items != null) {
				// Enable file system access
				if (Platform.isNetscape()) {
					PrivilegeManager.enablePrivilege("UniversalFileRead");
					PrivilegeManager.enablePrivilege("UniversalFileWrite");
					PrivilegeManager.enablePrivilege("UniversalFileDelete");
				}

				// Define a 15-minute expiration time
				RedlineCache storage = new RedlineCache();
				// Entries expire 15 minutes from now: 1000 * 60 * 15 = 900,000 ms.
				Date today = new Date();
				today.setTime(today.getTime() + (1000 * 60 * 15));

				// Store temporary and cached files (not including currently opened one)
				storage.lock();
				for (int i = 0; i < items.size(); i++) {
					FileLink link = (FileLink)((TreeElement)items.elementAt(i)).getData();
					// The current item is not recorded, and its local file is deleted instead.
					if (items.elementAt(i) != currentItem)
						storage.addEntry(new RedlineCacheEntry(catalogUrl, catalogId, link.getId(), link.getLocalFile().getName(), today));
					else
						link.getLocalFile().delete();
				}
				storage.unlock();
			}
		}
	}

	/**
	 * Returns a resolved document address. The client specifies the startup page
	 * names without the protocol / system path information of the current page. This method
	 * detects the type of the address.
	 */
	public URL resolveUrl(String href) throws MalformedURLException {
		// Escape the address unless the page is loaded from the local file system
		if (!getDocumentBase().getProtocol().equalsIgnoreCase("file"))
			href = UrlUtils.escapeSpaces(href);

		// Relative or absolute address?
		if (UrlUtils.isMalformed(href))
			return new URL(getBaseUrl(), href);
		// Only hrefs that UrlUtils does not flag as malformed are used as absolute addresses.
		return new URL(href);
	}

	/**
	 * Fixes file URLs containing a Windows UNC host name on the Microsoft VM.
	 * The result URL starts with the file:// protocol and the host name itself,
	 * e.g.: file://hostname/path/file.ext
	 */
	URL fixUncUrl(URL url) {
		// Only file URLs on the Microsoft VM are rewritten.
		if (!Platform.isMicrosoftVm() || !url.getProtocol().equalsIgnoreCase("file"))
			return url;

		// A valid UNC URL?
		int hostName = url.getFile().indexOf("\\\\");
		if (hostName != -1) {
			try {
				return new URL("file://" + url.getFile().substring(hostName + 2));
			} catch (MalformedURLException ex) {
				// Keep the original URL
			}
		}
		return url;
	}
}
