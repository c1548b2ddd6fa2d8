/*
 * Handles the image toolbar buttons by id: saving the page through a file dialog, printing, zoom
 * to fit, actual size, switching page tools, and undo and redo through the panel's undo manager.
 * Both zoom commands compare the page viewport before and after the zoom, and record a PanUndo
 * only when it changed.
 */
package bellano.reviewer;

import bellano.reviewer.dialogs.ExtensionFileDialog;
import bellano.util.AppletRegistry;
import bellano.util.Platform;
import bellano.widgets.ClientArea;
import bellano.widgets.ThemedPanel;
import bellano.widgets.ToolbarButton;
import bellano.tree.event.TreeListenerAdapter;

import java.awt.Rectangle;

import netscape.security.PrivilegeManager;

class ImageCommandHandler extends TreeListenerAdapter {
	private ReviewerPanel reviewer;

	public void nodeSelected(ToolbarButton button) {
		switch (button.getId()) {
			case 0:
				saveImage();
				break;
			case 2:
				reviewer.printDrawing((ClientArea) reviewer.pageView);
				break;
			case 3: {
				// Read before zooming so it can serve as the undo step's old view.
				Rectangle rect = reviewer.pageView.getViewport();
				reviewer.pageView.zoomToFit();
				reviewer.pageView.repaint();

				if (!rect.equals(reviewer.pageView.getViewport()))
					reviewer.undoManager.execute(new PanUndo(rect,
							reviewer.pageView.getViewport()));
			}
				break;
			case 4: {
				Rectangle rect1 = reviewer.pageView.getViewport();
				reviewer.pageView.zoomActual();
				reviewer.pageView.repaint();

				// Same rule as zoom to fit: an unchanged viewport records no undo step.
				if (!rect1.equals(reviewer.pageView.getViewport()))
					reviewer.undoManager.execute(new PanUndo(rect1,
							reviewer.pageView.getViewport()));
			}
				break;
			case 5:
				reviewer.setPageMode(button, new RectZoomTool(reviewer), 1);
				break;
			case 6:
				reviewer.setPageMode(button, new FitZoomTool(reviewer), 1);
				break;
			case 7:
				reviewer.setPageMode(button, new PanTool2(reviewer), 13);
				break;
			case 8:
				reviewer.undoManager.undo();
				break;
			case 9:
				reviewer.undoManager.redo();
				break;
		}
	}

	private void saveImage() {
		// Under Netscape, the file-write privilege is requested before the file dialog is created.
		if (Platform.isNetscape())
			PrivilegeManager.enablePrivilege("UniversalFileWrite");

		ExtensionFileDialog dialog = new ExtensionFileDialog( ThemedPanel.getRootFrame( reviewer ) , "", 1 );
		String s = "";

		// The content type picks the dialog title and file extension. Types other than GIF, JPEG
		// and BMP choose no extension and leave the title as constructed.
		if (reviewer.getContentType().equalsIgnoreCase("image/gif")) {
			dialog.setTitle(DocumentViewer.resourceBundle.getString("ID-DV-9"));
			s = ".gif";
		} else if (reviewer.getContentType().equalsIgnoreCase("image/jpeg")) {
			dialog.setTitle(DocumentViewer.resourceBundle.getString("ID-DV-10"));
			s = ".jpg";
		} else if (reviewer.getContentType().equalsIgnoreCase("image/bmp")) {
			dialog.setTitle(DocumentViewer.resourceBundle.getString("ID-DV-11"));
			s = ".bmp";
		}

		dialog.setExtension(s);

		// When a CatalogViewer is registered, its current item name becomes the suggested file
		// name.
		CatalogViewer viewer = (CatalogViewer) AppletRegistry
				.getApplet("bellano.reviewer.CatalogViewer");

		if (viewer != null)
			dialog.setFile(viewer.currentItemName());

		dialog.show();
		// The page is saved only when the dialog returned both a directory and a file name.
		if (dialog.getDirectory() != null && dialog.getFile() != null)
			reviewer.savePage(dialog.getFullPath());
	}

	ImageCommandHandler(ReviewerPanel referencepanel) {
		reviewer = referencepanel;
		reviewer = referencepanel;
	}
}
