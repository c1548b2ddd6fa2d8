package bellano.reviewer;

import bellano.drawing.DocumentView;
import bellano.drawing.DWFRectangle;
import bellano.drawing.DwfDocument;
import bellano.history.OperationHistory;
import bellano.image.ImageCanvas;
import bellano.image.ImageLoader;
import bellano.redline.Drawing;
import bellano.redline.DrawingCanvas;
import bellano.redline.RedLineLayer;
import bellano.redline.RedlineShape;
import bellano.redline.ShapeGroup;
import bellano.reviewer.storage.RedlineCache;
import bellano.reviewer.storage.RedlineCacheEntry;
import bellano.reviewer.storage.TempFileManager;
import bellano.reviewer.dialogs.ExtensionFileDialog;
import bellano.util.AppletRegistry;
import bellano.util.Display;
import bellano.util.Platform;
import bellano.util.Platform2;
import bellano.widgets.ButtonBar;
import bellano.widgets.ClientArea;
import bellano.widgets.ImageList;
import bellano.widgets.Splitter;
import bellano.widgets.ThemedPanel;
import bellano.widgets.Theme;
import bellano.widgets.ToolbarButton;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Random;

import netscape.security.PrivilegeManager;

/**
 * User interface and document handling
 */
public class ReviewerPanel extends ThemedPanel {

	protected DocumentViewer documentViewer;

	protected DrawingCanvas drawingView = new DrawingCanvas();
	protected ImageCanvas pageView = new ImageCanvas();
	protected ButtonBar mainToolbar = new ButtonBar();
	protected ButtonBar redLineToolbar = new ButtonBar();
	protected CommentListPanel sidePanel = new CommentListPanel();
	protected StylePanel propertiesPanel;
	protected Splitter splitter = new Splitter();
	protected PopupMenu popupMenu = new PopupMenu();
    protected DownloadDialog progressIndicator;
	protected Image drawingImage, pageImage; // off-screen buffers

	/* data */
	protected OperationHistory undoManager = new OperationHistory();
	protected Color highlightColor = Color.blue;

	/* parameters */
	protected Insets margin = new Insets(2, 2, 2, 2);
	protected int splitterWidth = 5;
	protected int sidePanelWidth = 150;

	/* state */
	protected int sidePanelMode; // 0 = closed, 1 = comments, 2 = style

	protected boolean redLineVisible;
	protected EditCommandHandler toolbarListener = new EditCommandHandler(this);
	protected InteractionTool drawingTool, pageTool;

	protected transient Thread loadThread;
	protected InteractionTool suspendedTool;

	protected static int clickTolerance = 3;

	/**
	 * Constructor
	 */
	public ReviewerPanel(DocumentViewer owner) {
		documentViewer = owner;
		initMainToolbar();
		initRedLineToolbar();
		initDrawingView();
		initPageView();
		initSplitter();
		initSidePanel();
		initPropertiesPanel();
		initPopupMenu();
		undoManager.addChangeListener(new StateUpdater(this));
		undoManager.addHistoryListener(new HistoryListener(this));
	}

	/**
	 * Returns the MIME type of the visible content
	 */
	public String getContentType() {
		if (drawingView.isVisible() && drawingView.getDocument() != null)
			return "drawing/x-dwf";
		if (pageView.isVisible() && pageView.getSource() != null)
			return pageView.getSource().getMimeType();
		// An empty string means neither view has content. publishDrawing relies on this not
		// matching the drawing type.
		return "";
	}

	/**
	 * Empties the drawing view and reinitializes UI
	 */
	public void clearDrawing() {
		drawingView.setDocument((DwfDocument)null);
		if (drawingView.isVisible())
			drawingView.redraw();
		else
			drawingView.setVisible(true);
		pageView.setVisible(false);
		// resetUi reads drawingView.isVisible(), so view visibility must be set first. Passing
		// true takes the branch that closes the side panels and hides the red-line toolbar.
		resetUi(true);
		updateMainToolbar();
		mainToolbar.removeAllListeners();
		mainToolbar.addListener(new CommandHandler(this));
		documentViewer.refreshMailPanel();
	}

	/**
	 * Initiates downloading and opening a drawing
	 */
	public void openDrawing(URL url) {
		loadDrawing(url);
	}

	/**
	 * Implementation of drawing loading
	 */
	void loadDrawing(URL url) {
		drawingView.setDocument((DwfDocument)null);
		if (drawingView.isVisible())
			drawingView.redraw();
		else
			drawingView.setVisible(true);
		pageView.setVisible(false);
		// With false and the drawing view visible, open panels stay open and their toolbar buttons
		// are checked again.
		resetUi(false);
		mainToolbar.removeAllListeners();
		mainToolbar.addListener(new CommandHandler(this));

		// open and display a progress indicator layer
		DwfDocument doc = new RedLineLayer();
		// The progress dialog is created once and reused by later loads.
		if (progressIndicator == null)
			progressIndicator = new DownloadDialog(documentViewer);
		progressIndicator.present();
		// For drawings the progress indicator listens to the placeholder document; for pages it
		// listens to the loader instead.
		doc.addListener(progressIndicator);

		// The thread is created and started under the panel lock that stopLoading also takes.
		synchronized (this) {
			loadThread = new DocumentLoaderThread(this, doc, url);
			loadThread.start();
		}
	}

	/**
	 * Called from a loader thread upon loading completion
	 */
	void onDrawingLoaded(DwfDocument doc) {
		if (doc != null) {
			drawingView.setDocument(doc);
			if (!restoreSavedView())
				drawingView.zoomToArea(doc.getViewport());
			drawingView.redraw();
			propertiesPanel.setChangeListener(drawingView);

			Applet info = AppletRegistry.getApplet(
				"bellano.reviewer.InfoViewer");
			if (info != null)
				((InfoViewer)info).showPreview(drawingView);

			// display new comment list
			if (sidePanel != null && sidePanel.isVisible()) {
				sidePanel.setModel(drawingView);
				sidePanel.refresh();
			}
		}

		if (progressIndicator.isVisible())
			progressIndicator.dismiss();

		updateMainToolbar();
		updateRedLineToolbar();
		documentViewer.refreshMailPanel();
	}

	/**
	 * Initiates loading and displaying an image
	 */
	public void openPage(URL url, String name) {
		loadPage(url, name);
	}

	/**
	 * Implementation of image loading
	 */
	void loadPage(URL url, String name) {
		// The drawing view is hidden before resetUi, so buttons 1, 10 and 11 are disabled and the
		// panels are closed for page content.
		drawingView.setVisible(false);
		pageView.setSource((ImageLoader)null);
		if (pageView.isVisible())
			pageView.repaint();
		else
			pageView.setVisible(true);
		resetUi(false);
		mainToolbar.removeAllListeners();
		mainToolbar.addListener(new ImageCommandHandler(this));

		// load the image from a separate thread and listen for progress events
		ImageLoader loader = new ImageLoader();
        if (progressIndicator == null)
            progressIndicator = new DownloadDialog(documentViewer);
		progressIndicator.present();
        loader.addListener(progressIndicator);

		synchronized (this) {
			loadThread = new ImageLoaderThread(this, loader, url, name);
			loadThread.start();
		}
	}

	/**
	 * Called from a loader thread upon loading completion
	 */
	void onPageLoaded(ImageLoader loader) {
		if (loader != null) {
			pageView.setSource(loader);
			if (!restoreSavedView())
				pageView.zoomToFit();
			pageView.repaint();
			Applet info = AppletRegistry.getApplet(
				"bellano.reviewer.InfoViewer");
			if (info != null)
				((InfoViewer)info).showPreview(pageView);
			// Page content has no comment list, so the comments panel is closed.
			if (sidePanel != null && isSidePanelOpen())
				setSidePanelOpen(false);
		}

		if (progressIndicator.isVisible())
			progressIndicator.dismiss();

		updateMainToolbar();
		documentViewer.refreshMailPanel();
	}

	/**
	 * Saves the current contents in the specified format to a file
	 */
	public boolean saveAs(String file, int format) {
		// Formats 0, 1 and 2 select the arguments passed on. Any other value saves nothing and
		// returns false.
		switch (format) {
		case 0:
			return drawingView.save(file, 0, false);
		case 1:
			return drawingView.save(file, 1, false);
		case 2:
			return drawingView.save(file, 1, true);
		default:
			return false;
		}
	}

	/**
	 * Saves the current page to a file
	 */
	public boolean savePage(String file) {
		// A page must be loaded, since its source is used directly.
		return pageView.getSource().save(file);
	}

	/**
	 * Returns the area available to the toolbars, the drawing view and side
	 * panels
	 */
	public Rectangle getContentBounds() {
		Rectangle b = getBounds();
		return new Rectangle(
			margin.left,
			margin.top,
			b.width - margin.left - margin.right,
			b.height - margin.top - margin.bottom);
	}

	/**
	 * Sets the size and position of the control and all its subcontrols
	 */
	public void setBounds(int x, int y, int w, int h) {
		// The old width must be read before super.setBounds, because afterwards getSize already
		// returns the new width.
		int oldw = getSize().width;
		super.setBounds(x, y, w, h);

		// change location of subcontrols for non-zero origins
		Rectangle content = getContentBounds();

		// position toolbars
		int mainHeight = mainToolbar.getPreferredSize().height + 2;
		mainToolbar.setBounds(content.x, content.y, content.width, mainHeight);
		int yofs = mainToolbar.getSize().height;
		if (redLineVisible) {
			int redLineHeight = redLineToolbar.getPreferredSize().height
				+ 2;
			redLineToolbar.setBounds(
				content.x,
				content.y + yofs,
				content.width,
				redLineHeight);
			yofs += redLineToolbar.getSize().height;
		}

		if (sidePanelMode != 0) {
			// A splitter that is not yet splitterWidth wide is placed so the side panel gets
			// sidePanelWidth. Otherwise it keeps its distance from the right edge. Example: old
			// width 800 with the splitter at x 600, resized to 1000, puts it at x 800.
			if (splitter.getSize().width != splitterWidth)
				splitter.setBounds(
					w - margin.right - sidePanelWidth - splitterWidth,
					content.y + yofs,
					splitterWidth,
					content.height - yofs);
			else
				splitter.setBounds(
					w - (oldw - splitter.getBounds().x),
					content.y + yofs,
					splitterWidth,
					content.height - yofs);

			// determine the output panel area
			Rectangle sr = splitter.getBounds();
			// Example: w 1000, splitter x 800, splitter width 5 and right margin 2 give a side
			// panel 193 pixels wide.
			int sp = w - sr.x - sr.width - margin.right; // side panel width
			drawingView.setBounds(
				content.x,
				content.y + yofs,
				content.width - splitterWidth - sp,
				content.height - yofs);
			pageView.setBounds(
				content.x,
				content.y + yofs,
				content.width - splitterWidth - sp,
				content.height - yofs);
			sidePanel.setBounds(
				content.x + content.width - sp,
				content.y + yofs,
				sp,
				content.height - yofs);
			propertiesPanel.setBounds(
				content.x + content.width - sp,
				content.y + yofs,
				sp,
				content.height - yofs);

		} else {
			drawingView.setBounds(
				content.x,
				content.y + yofs,
				content.width,
				content.height - yofs);
			pageView.setBounds(
				content.x,
				content.y + yofs,
				content.width,
				content.height - yofs);
		}
	}

	/**
	 * Applies the theme colors unless they were set explicitly
	 */
	public void addNotify() {
		super.addNotify();
		Theme theme = getTheme();
		if (!hasBackground())
			setBackground(theme.control);
		if (!hasForeground())
			setForeground(theme.controlText);
	}

	/*** Initialization methods ***/

	private void initDrawingView() {
		add(drawingView);
		drawingView.setFlags(263);
		drawingView.setVisible(true);
	}

	private void initPageView() {
		add(pageView);
		pageView.setFlags(7);
		pageView.setVisible(false);
	}

	private void initMainToolbar() {
		add(mainToolbar);

		// set the pixel map of the button bar
		ImageList set =
				DocumentViewer.loadImage(documentViewer, "MainToolbar_Image", "images/MainToolbar.gif");
		if (set != null)
			mainToolbar.setImageSet(set);
		mainToolbar.addFlaggedButton(
			0,
			0,
			DocumentViewer.resourceBundle.getString("ID-DV-100"),
			32);
		mainToolbar.addButton(
			1,
			1,
			DocumentViewer.resourceBundle.getString("ID-DV-101"));
		mainToolbar.addButton(
			2,
			2,
			DocumentViewer.resourceBundle.getString("ID-DV-102"));
		mainToolbar.addSeparator();
		mainToolbar.addButton(
			3,
			3,
			DocumentViewer.resourceBundle.getString("ID-DV-103"));
		mainToolbar.addButton(
			4,
			4,
			DocumentViewer.resourceBundle.getString("ID-DV-104"));
		mainToolbar.addSeparator();
		mainToolbar.addFlaggedButton(
			5,
			5,
			DocumentViewer.resourceBundle.getString("ID-DV-105"),
			20);
		mainToolbar.addFlaggedButton(
			6,
			6,
			DocumentViewer.resourceBundle.getString("ID-DV-106"),
			4);
		mainToolbar.addFlaggedButton(
			7,
			7,
			DocumentViewer.resourceBundle.getString("ID-DV-107"),
			4);
		mainToolbar.addSeparator();
		mainToolbar.addButton(
			8,
			8,
			DocumentViewer.resourceBundle.getString("ID-DV-108"));
		mainToolbar.addButton(
			9,
			9,
			DocumentViewer.resourceBundle.getString("ID-DV-109"));
		mainToolbar.addSeparator();
		mainToolbar.addFlaggedButton(
			10,
			10,
			DocumentViewer.resourceBundle.getString("ID-DV-110"),
			4);
		mainToolbar.addSeparator();
		mainToolbar.addFlaggedButton(
			11,
			11,
			DocumentViewer.resourceBundle.getString("ID-DV-111"),
			4);
		mainToolbar.setStyle(14);
		updateMainToolbar();
	}

    private void initRedLineToolbar() {
		add(redLineToolbar);

		// set the pixel map of the button bar
		ImageList set =
				DocumentViewer.loadImage(documentViewer, "RedLineToolbar_Image", "images/RedLineToolbar.gif");
		if (set != null)
			redLineToolbar.setImageSet(set);
		int i = 0;
		redLineToolbar.addButton(
			i++,
			0,
			DocumentViewer.resourceBundle.getString("ID-DV-200"));
		redLineToolbar.addSeparator();
		redLineToolbar.addFlaggedButton(
			i++,
			1,
			DocumentViewer.resourceBundle.getString("ID-DV-202"),
			20);
		redLineToolbar.addFlaggedButton(
			i++,
			2,
			DocumentViewer.resourceBundle.getString("ID-DV-203"),
			4);
		redLineToolbar.addFlaggedButton(
			i++,
			3,
			DocumentViewer.resourceBundle.getString("ID-DV-204"),
			4);
		redLineToolbar.addFlaggedButton(
			i++,
			4,
			DocumentViewer.resourceBundle.getString("ID-DV-205"),
			4);
		redLineToolbar.addFlaggedButton(
			i++,
			5,
			DocumentViewer.resourceBundle.getString("ID-DV-206"),
			4);
		redLineToolbar.addFlaggedButton(
			i++,
			6,
			DocumentViewer.resourceBundle.getString("ID-DV-207"),
			4);
		redLineToolbar.addFlaggedButton(
			i++,
			7,
			DocumentViewer.resourceBundle.getString("ID-DV-208"),
			4);
		redLineToolbar.addFlaggedButton(
			i++,
			8,
			DocumentViewer.resourceBundle.getString("ID-DV-209"),
			4);
		redLineToolbar.addFlaggedButton(
			i++,
			9,
			DocumentViewer.resourceBundle.getString("ID-DV-210"),
			4);
		redLineToolbar.addFlaggedButton(
			i++,
			10,
			DocumentViewer.resourceBundle.getString("ID-DV-211"),
			4);
		redLineToolbar.addSeparator();
		redLineToolbar.addButton(
			i++,
			11,
			DocumentViewer.resourceBundle.getString("ID-DV-212"));
		redLineToolbar.addButton(
			i++,
			12,
			DocumentViewer.resourceBundle.getString("ID-DV-213"));
		redLineToolbar.addSeparator();
		redLineToolbar.addFlaggedButton(
			i++,
			13,
			DocumentViewer.resourceBundle.getString("ID-DV-214"),
			4);
		redLineToolbar.setStyle(14);
		redLineToolbar.addListener(toolbarListener);
		redLineToolbar.setVisible(false);
	}

	private void initSidePanel() {
		add(sidePanel);
		sidePanel.setVisible(false);
	}

	private void initPropertiesPanel() {
		propertiesPanel = new StylePanel(documentViewer);
		add(propertiesPanel);
		propertiesPanel.setVisible(false);
	}

	private void initSplitter() {
		add(splitter);
		splitter.setVisible(false);
		splitter.addComponentListener(new ResizeListener(this));
	}

	private void initPopupMenu() {
		MenuItem item;
		item =
			new MenuItem(DocumentViewer.resourceBundle.getString("ID-DV-300"));
		item.addActionListener(new SaveOptionListener0(this));
		popupMenu.add(item);
		item =
			new MenuItem(DocumentViewer.resourceBundle.getString("ID-DV-301"));
		item.addActionListener(new SaveOptionListener1(this));
		popupMenu.add(item);
		item =
			new MenuItem(DocumentViewer.resourceBundle.getString("ID-DV-302"));
		item.addActionListener(new SaveOptionListener2(this));
		popupMenu.add(item);

		add(popupMenu);
	}

	/*** Helpers ***/

	/**
	 * Returns a graphics context for offscreen drawing
	 */
	protected Graphics getDrawingGraphics() {
		Dimension r = drawingView.getSize();
		// The buffer is only replaced when the view has grown beyond it. A larger existing buffer
		// is reused after the view shrinks.
		if (drawingImage == null
			|| drawingImage.getWidth(null) < r.width
			|| drawingImage.getHeight(null) < r.height) {
			if (drawingImage != null)
				drawingImage.flush();
			drawingImage = drawingView.createImage(r.width, r.height);
		}
		return drawingImage.getGraphics();
	}

	/**
	 * Returns a graphics context for offscreen drawing
	 */
	protected Graphics getPageGraphics() {
		Dimension r = pageView.getSize();
		if (pageImage == null
			|| pageImage.getWidth(null) < r.width
			|| pageImage.getHeight(null) < r.height) {
			if (pageImage != null)
				pageImage.flush();
			pageImage = pageView.createImage(r.width, r.height);
		}
		return pageImage.getGraphics();
	}

	/**
	 * Installs the interactive tool of the drawing view
	 */
	protected void setDrawingTool(InteractionTool tool) {
		// finalize current tool
		if (drawingTool != null) {
			// The old tool is cancelled before its listeners are removed, so it can finish any
			// pending interaction.
			drawingTool.cancel();
			drawingView.removeMouseListener(drawingTool);
			drawingView.removeMouseMotionListener(drawingTool);
			drawingView.removeKeyListener(drawingTool);
		}

		// activate the new tool
		if (tool != null) {
			drawingView.addMouseListener(tool);
			drawingView.addMouseMotionListener(tool);
			drawingView.addKeyListener(tool);
			// Focus is requested so the new tool receives key events.
			drawingView.requestFocus();
		}

		drawingTool = tool;
	}

	/**
	 * Installs the interactive tool of the page view
	 */
	protected void setPageTool(InteractionTool tool) {
		// finalize current tool
		if (pageTool != null) {
			pageTool.cancel();
			pageView.removeMouseListener(pageTool);
			pageView.removeMouseMotionListener(pageTool);
			pageView.removeKeyListener(pageTool);
		}

		// activate the new tool
		if (tool != null) {
			pageView.addMouseListener(tool);
			pageView.addMouseMotionListener(tool);
			pageView.addKeyListener(tool);
		}

		pageTool = tool;
	}

	/**
	 * Sets the active mode
	 */
	protected void setDrawingMode(
		ToolbarButton button,
		InteractionTool tool,
		int cursor) {
		// A tool and its cursor are installed only while the button is checked.
		// Otherwise the view gets the default cursor and no tool.
		if (button.isChecked()) {
			drawingView.setHotCursor(new Cursor(cursor));
			setDrawingTool(tool);
		} else {
			drawingView.setHotCursor(Cursor.getDefaultCursor());
			setDrawingTool(null);
		}
	}

	/**
	 * Sets the active mode
	 */
	protected void setPageMode(
		ToolbarButton button,
		InteractionTool tool,
		int cursor) {
		if (button.isChecked()) {
			pageView.setHotCursor(new Cursor(cursor));
			setPageTool(tool);
		} else {
			pageView.setHotCursor(Cursor.getDefaultCursor());
			setPageTool((InteractionTool)null);
		}
	}

	/**
	 * Enables or disables the buttons of the main toolbar according to the
	 * current content and undo state.
	 */
	protected void updateMainToolbar() {
		boolean content = hasContent();
		mainToolbar.findButton(0).setEnabled(
			Platform.isAvailable() && content);
		mainToolbar.findButton(1).setEnabled(
			Platform.isAvailable() && content && drawingView.isVisible());
		mainToolbar.findButton(2).setEnabled(
			Platform.isAvailable() && content);

		mainToolbar.findButton(3).setEnabled(content);
		mainToolbar.findButton(4).setEnabled(content);

		mainToolbar.findButton(5).setEnabled(content);
		mainToolbar.findButton(6).setEnabled(content);
		mainToolbar.findButton(7).setEnabled(content);

		// Undo and redo follow the counts in the operation history.
		mainToolbar.findButton(8).setEnabled(
			content && undoManager.getUndoCount() > 0);
		mainToolbar.findButton(9).setEnabled(
			content && undoManager.getRedoCount() > 0);

		mainToolbar.findButton(10).setEnabled(
			drawingView.isVisible() && content);
		mainToolbar.findButton(11).setEnabled(
			drawingView.isVisible() && content);

		if (mainToolbar.isVisible())
			mainToolbar.repaint();
	}

	/**
	 * Enables or disables the buttons of the red-line toolbar
	 */
	protected void updateRedLineToolbar() {
		if (drawingView.isVisible()) {
			boolean content = hasContent();
			Drawing doc = drawingView.getModel();

			// count the selected items
			int selected = 0, groups = 0;
			// Button 0 needs a marked shape, button 11 needs at least two, and button 12 needs a
			// marked group.
			for (int i = 0; i < doc.getShapeCount(); i++) {
				RedlineShape shape = doc.getShape(i);
				if (shape.isMarked()) {
					selected++;
					if (shape instanceof ShapeGroup)
						groups++;
				}
			}

			// set the enable states
			for (int i = 1; i <= 10; i++)
				redLineToolbar.findButton(i).setEnabled(content);
			redLineToolbar.findButton(13).setEnabled(content);
			redLineToolbar.findButton(0).setEnabled(
				content && selected > 0);
			redLineToolbar.findButton(11).setEnabled(
				content && selected > 1);
			redLineToolbar.findButton(12).setEnabled(
				content && groups > 0);
		} else
			redLineToolbar.setAllEnabled(false);

		if (redLineToolbar.isVisible())
			redLineToolbar.repaint();
	}

	/**
	 * Releases the checked mode button on the main toolbar. Returns true,
	 * if the state of a button has really changed.
	 */
	protected boolean selectFreeMainTool() {
		// Only the first checked button among 5 to 7 is released.
		for (int id = 5; id <= 7; id++) {
			if (mainToolbar.isButtonChecked(id)) {
				mainToolbar.setButtonChecked(id, false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Releases the checked drawing tool button on the red-line toolbar.
	 * Returns true, if the state of a button has really changed.
	 */
	protected boolean selectFreeRedLineTool() {
		// Only the first checked button among 1 to 10 is released.
		for (int id = 1; id <= 10; id++) {
			if (redLineToolbar.isButtonChecked(id)) {
				redLineToolbar.setButtonChecked(id, false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the properties panel according to the selection of items on
	 * the red-line layer
	 */
	protected void updatePropertiesPanel() {
		// update style panel contents
		int selected = 0;
		RedlineShape selectedShape = null;
		Drawing doc = drawingView.getModel();
		for (int i = 0; i < doc.getShapeCount(); i++) {
			RedlineShape shape = doc.getShape(i);
			if (shape.isMarked()) {
				selected++;
				selectedShape = shape;
			}
		}

		// Exactly one marked shape becomes the panel target, and none clears it. Two or more
		// disable the panel.
		if (selected == 0 || selected == 1) {
			if (!propertiesPanel.isEnabled()) {
				propertiesPanel.setEnabled(true);
				propertiesPanel.repaint();
			}
			propertiesPanel.setTarget(selected > 0 ? selectedShape : null);
			propertiesPanel.repaint();
		} else if (selected > 1) {
			propertiesPanel.setTarget(null);
			propertiesPanel.setEnabled(false);
			propertiesPanel.repaint();
		}
	}

	/**
	 * Returns a bounding box from the coordinates of two points
	 * @param p1, p2 Mouse coordinates
	 */
	protected final DWFRectangle getBoundingBox(Point p1, Point p2) {
		return new DWFRectangle(
			Math.min(p1.x, p2.x),
			Math.min(p1.y, p2.y),
			Math.max(p1.x, p2.x),
			Math.max(p1.y, p2.y));
	}

	/**
	 * Returns the bounding box from two mouse locations
	 */
	protected Rectangle getBoundingRectangle(Point p1, Point p2) {
		Rectangle rect = new Rectangle();
		rect.x = Math.min(p1.x, p2.x);
		rect.y = Math.min(p1.y, p2.y);
		// Equal points give a zero-sized rectangle at that point.
		rect.width = Math.max(p1.x, p2.x) - rect.x;
		rect.height = Math.max(p1.y, p2.y) - rect.y;
		return rect;
	}

	/**
	 * Deletes the selected shapes
	 */
	protected void deleteSelected() {
		// get the selection
		Drawing doc = drawingView.getModel();
		// The selection is collected before any removal, because removing while scanning would
		// shift later indices.
		boolean[] selections = new boolean[doc.getShapeCount()];
		for (int i = 0; i < doc.getShapeCount(); i++) {
			RedlineShape shape = doc.getShape(i);
			if (shape.isMarked())
				selections[i] = true;
		}

		// delete the selection
		for (int i = selections.length - 1; i >= 0; i--) {
			if (selections[i])
				doc.removeShapeAt(i);
		}
	}

	/**
	 * Clears selection or hilite states of all shapes
	 */
	protected void clearSelectionStates() {
		Drawing doc = drawingView.getModel();
		for (int i = 0; i < doc.getShapeCount(); i++) {
			RedlineShape shape = doc.getShape(i);
			// Highlighting takes precedence. A shape that is both highlighted and selected only
			// loses its highlight on this call.
			if (shape.isHighlighted())
				shape.setHighlighted(false);
			else if (shape.isSelected()) {
				shape.setSelected(false);
			}
		}
	}

	/**
	 * Resets the toolbars, tools and side panels for new content
	 */
	private void resetUi(boolean preserveSidePanelVisibility) {
		// clear the undo history
		undoManager.clear();

		// reset checked states
		for (int i = 0; i < mainToolbar.getButtonCount(); i++) {
			ToolbarButton button = mainToolbar.getButton(i);
			if (button.isChecked()) {
				button.setChecked(false);
				mainToolbar.repaintButton(button);
			}
		}

		// reset mode button states
		selectFreeRedLineTool();
		mainToolbar.setButtonEnabled(
			1,
			drawingView.isVisible());
		mainToolbar.setButtonEnabled(
			10,
			drawingView.isVisible());
		mainToolbar.setButtonEnabled(
			11,
			drawingView.isVisible());
		if (drawingView.isVisible())
			mainToolbar.setStyle(
				mainToolbar.getStyle() | 2);
		else
			mainToolbar.setStyle(
				mainToolbar.getStyle() & ~2);

		// reset cursors and interactive tools
		drawingView.setHotCursor(Cursor.getDefaultCursor());
		pageView.setHotCursor(Cursor.getDefaultCursor());
		if (drawingTool != null)
			setDrawingTool(null);
		if (pageTool != null)
			setPageTool((InteractionTool)null);

		if (drawingView.isVisible() && !preserveSidePanelVisibility) {
			// show floating panels and refresh properties
			if (isSidePanelOpen()) {
				mainToolbar.setButtonChecked(10, true);
				sidePanel.clearSelection();
				sidePanel.refresh();
			}
			if (isRedLineVisible()) {
				mainToolbar.setButtonChecked(11, true);
			}
			if (isPropertiesPanelOpen()) {
				redLineToolbar.setButtonChecked(
					13,
					true);
			}
		} else {
			// hide floating panels and clear their properties
			if (isSidePanelOpen())
				setSidePanelOpen(false);
			if (isRedLineVisible()) {
				setRedLineVisible(false);
			}
			if (isPropertiesPanelOpen())
				setPropertiesPanelOpen(false);
		}

		// The properties panel is detached from the old drawing; onDrawingLoaded attaches it to
		// the new one.
		propertiesPanel.setChangeListener((DrawingCanvas)null);
		propertiesPanel.setTarget(null);
	}

	/**
	 * Shows or hides the red-line tools for the given mode
	 */
	protected void onModeChanged(int mode) {
		switch (mode) {
		case 1:
			// The button states are updated before the toolbar is shown, so it appears with
			// current enable states.
			updateRedLineToolbar();
			setRedLineVisible(true);
			break;
		// The drawing tool is released first, then the style panel is closed, then the red-line
		// toolbar is hidden. Modes other than 1 and 2 are ignored.
		case 2:
			// release the red-line drawing tool
			if (selectFreeRedLineTool()) {
				setDrawingTool(null);
				drawingView.setHotCursor(Cursor.getDefaultCursor());
			}
			// hide the properties panel
			if (redLineToolbar.isButtonChecked(13))
				redLineToolbar.setButtonChecked(
					13,
					false);
			if (isPropertiesPanelOpen())
				setPropertiesPanelOpen(false);
			if (isRedLineVisible())
				setRedLineVisible(false);
			break;
		}
	}

	/**
	 * Opens a file selection dialog to save the drawing
	 * @param format Accepts the same flags as saveAs()
	 */
	protected void saveDrawingDialog(int format) {
		if (Platform.isNetscape())
			PrivilegeManager.enablePrivilege("UniversalFileWrite");

		ExtensionFileDialog dialog = new ExtensionFileDialog(
			ThemedPanel.getRootFrame(this),
			DocumentViewer.resourceBundle.getString("ID-DV-4"), 1);

		dialog.setExtension(".dwf");

		// add the name of the current document
		CatalogViewer catalogViewerApplet = (CatalogViewer)
			AppletRegistry.getApplet("bellano.reviewer.CatalogViewer");
		// The catalog's current item name, when present, becomes the suggested file name.
		if (catalogViewerApplet != null &&
				catalogViewerApplet.currentItemName() != null)
			dialog.setFile(catalogViewerApplet.currentItemName());
		dialog.show();

		// A cancelled dialog leaves the directory or the file null, and nothing is saved.
		if (dialog.getDirectory() != null && dialog.getFile() != null)
			saveAs(dialog.getFullPath(), format);
	}

	/**
	 * Returns the drawing view for the interactive tools
	 */
	DocumentView getDrawingContainer() {
		return drawingView;
	}

	/**
	 * Returns true, if the coordinates of a click are considered to be in
	 * different point
	 */
	protected static boolean isMoved(Point origin, Point location) {
		// A point counts as unmoved within clickTolerance on both axes, inclusive. With origin
		// (10,10), (13,7) is not moved and (14,10) is.
		return !(origin.x - clickTolerance <= location.x
			&& location.x <= origin.x + clickTolerance
			&& origin.y - clickTolerance <= location.y
			&& location.y <= origin.y + clickTolerance);
	}

	/**
	 * Convenience method to return true, if the current drawing or page
	 * is present
	 */
	protected boolean hasContent() {
		// The page source is only checked while the drawing view is hidden.
		if (drawingView.isVisible()) {
			if (drawingView.getDocument() == null)
				return false;
		} else {
			if (pageView.getSource() == null)
				return false;
		}
		return true;
	}

	/**
	 * Returns true, if the red-line toolbar is shown
	 */
	protected boolean isRedLineVisible() {
		return redLineVisible;
	}

	/**
	 * Shows or hides the red-line toolbar
	 */
	protected void setRedLineVisible(boolean visible) {
		// toggle the red-line toolbar
		if (redLineVisible != visible) {
			redLineVisible = visible;
			// Setting the same size re-runs setBounds, so the views are laid out again for the new
			// toolbar visibility.
			setSize(getSize());
			redLineToolbar.setVisible(visible);
			redLineToolbar.repaint();
			Rectangle r = redLineToolbar.getBounds();
			repaint(r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * Returns true, if the specified panel is docked right next to the
	 * drawing view
	 */
	protected boolean isSidePanelMode(int mode) {
		if (sidePanelMode != mode)
			return false;
		return true;
	}

	/**
	 * Opens or closes the specified panel next to the drawing view
	 */
	protected void setPanelState(int panel, boolean open) {
		// sidePanelMode is 0 when closed, 1 for comments and 2 for style. Requests that don't
		// match the current state, such as closing panel 1 while mode is 2, change nothing.
		if (panel == 1) {
			if (sidePanelMode == 0 && open) {
				sidePanelMode = 1;
				// When opening, the mode is set before the relayout so setBounds reserves the
				// splitter and panel area. When closing, the panel is hidden first and then the
				// views are widened again.
				setSize(getSize());
				splitter.setVisible(true);
				sidePanel.setVisible(true);
			} else if (sidePanelMode == 1 && !open) {
				sidePanelMode = 0;
				splitter.setVisible(false);
				sidePanel.setVisible(false);
				setSize(getSize());
			} else if (sidePanelMode == 2 && open) {
				// Switching between the two panels needs no relayout, because both panels share
				// the same bounds.
				sidePanelMode = 1;
				propertiesPanel.setVisible(false);
				sidePanel.setVisible(true);
			}
		} else if (panel == 2) {
			if (sidePanelMode == 0 && open) {
				sidePanelMode = 2;
				setSize(getSize());
				splitter.setVisible(true);
				propertiesPanel.setVisible(true);
			} else if (sidePanelMode == 2 && !open) {
				sidePanelMode = 0;
				splitter.setVisible(false);
				propertiesPanel.setVisible(false);
				setSize(getSize());
			} else if (sidePanelMode == 1 && open) {
				sidePanelMode = 2;
				sidePanel.setVisible(false);
				propertiesPanel.setVisible(true);
			}
		}
	}

	/**
	 * Returns true, if the comments panel is open
	 */
	protected boolean isSidePanelOpen() {
		return isSidePanelMode(1);
	}

	/**
	 * Opens or closes the comments side panel
	 */
	protected void setSidePanelOpen(boolean open) {
		setPanelState(1, open);
	}

	/**
	 * Returns true, if the properties panel is open
	 */
	protected boolean isPropertiesPanelOpen() {
		return isSidePanelMode(2);
	}

	/**
	 * Opens or closes the properties side panel
	 */
	protected void setPropertiesPanelOpen(boolean open) {
		setPanelState(2, open);
	}

	/**
	 * Prints the client area with a frame and a caption
	 */
	protected void printDrawing(ClientArea clientArea) {
		try {
			if (Platform.isNetscape())
				PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
			PrintJob job =
				getToolkit().getPrintJob(
					ThemedPanel.getRootFrame(this),
					DocumentViewer.resourceBundle.getString("ID-DV-2"),
					null);
			// A null job means the print dialog was cancelled, so nothing is printed.
			if (job == null)
				return;
			// Caption height, caption margins and font size are in page units; the high resolution
			// path multiplies them by the scale.
			int captionHeight = 20;
			Insets captionMargin = new Insets(20, 20, 20, 20);
			int captionSize = 12;
			Rectangle canvas = clientArea.getInnerRect();
			Dimension page = job.getPageDimension();
			Graphics g = job.getGraphics();
			Dimension pageResolution = null;
			Image image = null;
			Graphics g0 = null;
			// On high resolution displays, everything is rendered four times larger into an
			// off-screen image. The caption, margins and font size are scaled to match, and the
			// image is drawn scaled down into the real page graphics at the end.
			if (Display.isHighResolution() && Platform2.isAvailable()) {
				// create an image, and render on it
				final int graphicsScale = 4;
				captionHeight *= graphicsScale;
				captionMargin = new Insets(
					captionMargin.top * graphicsScale,
					captionMargin.left * graphicsScale,
					captionMargin.bottom * graphicsScale,
					captionMargin.right * graphicsScale);
				captionSize *= graphicsScale;
				// The original page size is kept as the destination size for the final downscaled
				// drawImage.
				pageResolution = page;
				g0 = g;
				page = new Dimension(
					graphicsScale * page.width, graphicsScale * page.height);
				image = createImage(page.width, page.height);
				g = image.getGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, page.width, page.height);
			}
			// The print target keeps the canvas aspect ratio. If the canvas is relatively narrower
			// than the page (cr < pr), it fills the page height minus the caption band and is
			// centered horizontally. Otherwise it fills the page width and is centered vertically
			// above the caption.
			double cr = (double)canvas.width / canvas.height;
			double pr = (double)page.width / page.height;
			Rectangle target = null;

			if (cr < pr) {
				// Example: a 300x600 canvas on a 600x800 page with a 20 pixel caption gives w =
				// 780 / 600 * 300 = 390 and x = (600 - 390) / 2 = 105.
				int w = (int)((double)(page.height - captionHeight)
					/ canvas.height * canvas.width);
				target = new Rectangle(
					(page.width - w) / 2, 0, w, page.height - captionHeight);
			} else {
				// Example: a 400x300 canvas on a 600x800 page gives h = 600 / 400 * 300 = 450 and
				// y = (800 - 20 - 450) / 2 = 165.
				int h = (int)((double)page.width / canvas.width * canvas.height);
				target = new Rectangle(
					0, (page.height - captionHeight - h) / 2, page.width, h);
			}
			// Negative growth shrinks the target by the margin on every side, so a 600 wide target
			// at margin 20 becomes 560 wide.
			target.grow(-captionMargin.left, -captionMargin.top);
			clientArea.paintArea(g, target);

			// draw margins
			Rectangle r = new Rectangle(
				captionMargin.left,
				captionMargin.top,
				page.width - captionMargin.left - captionMargin.right,
				page.height - captionMargin.top - captionMargin.bottom);
			// The clip is widened to the whole page so the frame and caption are drawn even if
			// painting the area narrowed it.
			g.setClip(0, 0, page.width, page.height);
			g.setColor(Color.black);
			// One pixel is subtracted so the right and bottom edges fall inside r.
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
			g.drawLine(
				r.x,
				r.y + r.height - captionHeight,
				r.x + r.width - 1,
				r.y + r.height - captionHeight);

			// draw the caption
			g.setFont(new Font("TimesRoman", Font.PLAIN, captionSize));
			// The baseline sits one font height below the line separating the caption band. With
			// captionHeight 20 and a font height of 15, it is 15 pixels below that line.
			g.drawString(
				DocumentViewer.resourceBundle.getString("ID-DV-3"),
				r.x + captionSize,
				r.y
					+ r.height
					- (captionHeight - g.getFontMetrics().getHeight()));

			// In the high resolution path this disposes the image graphics. Otherwise it disposes
			// the page graphics before the job ends.
			g.dispose();
			if (g0 != null && image != null) {
				// output the off-screen image
				g0.drawImage(
					image,
					0,
					0,
					pageResolution.width,
					pageResolution.height,
					0,
					0,
					page.width,
					page.height,
					null);
				image.flush();
			}
			job.end();
		} catch (SecurityException e) {
		}
	}

	/**
	 * Exports the current drawing with its red-lines to a temporary file
	 * and registers the file in the red-line cache.
	 */
	void publishDrawing() {
		// only drawings are published
		if (!getContentType().equalsIgnoreCase("drawing/x-dwf"))
			return;

		// skip, if no red-lines in drawing
		DwfDocument doc = drawingView.getDocument();
		// Only a RedLineLayer document with at least one red-line is exported.
		if (!(doc instanceof RedLineLayer)
				|| ((RedLineLayer)doc).getRedLines().getShapeCount() <= 0) {
			return;
		}

		// request file access on Netscape
		if (Platform.isNetscape()) {
			PrivilegeManager.enablePrivilege("UniversalPropertyRead");
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
		}

		// The file name joins the current location, a random int that may be negative, and ".dwf",
		// for example "plan-1234.dwf".
		File file = new File(
			TempFileManager.getTempDirectory(),
			new StringBuffer().append(documentViewer.currentLocation)
				.append(Integer.toString(new Random().nextInt()))
				.append(".dwf")
				.toString());

		// export and publish
		if (drawingView.save(file.getAbsolutePath(), 1, true)) {
			RedlineCache rc = new RedlineCache();
			// The cache is locked for the duration of the addition.
			rc.lock();
			rc.addEntry(new RedlineCacheEntry(
				CatalogViewer.catalogUrl,
				CatalogViewer.catalogId,
				documentViewer.currentLocation,
				file.getName(),
				new Date(new Date().getTime() + 900000L)));
			rc.unlock();
		}
	}

	/**
	 * Stores the visible portion of the current view under a key in the
	 * registry
	 */
	void saveViewPosition(String key) {
		if (hasContent()) {
			Registry registry = Registry.getInstance();
			if (drawingView.isVisible()) {
				registry.put(key, drawingView.getVisibleArea());
			} else
				registry.put(key, pageView.getViewport());
		}
	}

	/**
	 * Restores the view saved under the currently active document name
	 */
	boolean restoreSavedView() {
		// The saved view is looked up under the current location. A DWFRectangle is accepted only
		// by the drawing view and a Rectangle only by the page view; anything else is ignored.
		if (hasContent() && documentViewer.currentLocation != null) {
			Object rect = Registry.getInstance().get(
				documentViewer.currentLocation);
			if (rect != null) {
				if (drawingView.isVisible() && rect instanceof DWFRectangle) {
					drawingView.zoomToArea((DWFRectangle)rect);
					return true;
				} else if (pageView.isVisible() && rect instanceof Rectangle) {
					pageView.zoomToRect((Rectangle)rect);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Stops the loader thread and resets the user interface
	 */
	void stopLoading() {
		// stopLoading reports a null result to the matching completion handler, so the progress
		// indicator is dismissed and the toolbars are refreshed without installing content.
		if (loadThread != null) {
			synchronized (this) {
				if (Platform.isNetscape())
					PrivilegeManager.enablePrivilege("UniversalThreadAccess");
				loadThread.interrupt();
				loadThread.stop();
				MessageDialog.dismissCurrent();
				if (loadThread instanceof DocumentLoaderThread)
					onDrawingLoaded(null);
				else if (loadThread instanceof ImageLoaderThread)
					onPageLoaded(null);
				// Clearing the field makes a second stopLoading call do nothing.
				loadThread = null;
			}
		}
	}

	/**
	 * Enables or disables the red-line toolbar. Use this method to temporarily
	 * suspend activity on the panel.
	 */
	void setRedLineEnabled(boolean enable) {
		// Disabling remembers the active tool and removes it, which cancels it. Enabling
		// reinstalls the remembered tool, if there is one.
		redLineToolbar.setEnabled(enable);
		if (enable) {
			if (suspendedTool != null)
				setDrawingTool(suspendedTool);
		} else {
			suspendedTool = drawingTool;
			setDrawingTool(null);
		}
	}

}
