/*
 * Routes toolbar button events to actions on the shared ReviewerPanel, choosing the action by the
 * button's id. nodeSelected covers saving, starting a RedlineUploader, printing, two zoom
 * commands, installing the pan, zoom and move tools, undo and redo, the side panel toggle and a
 * mode switch. nodeChanged reacts only to id 0, by opening the popup menu. The zoom commands push
 * a ViewChange onto the undo manager only when the visible area really changed.
 */
package bellano.reviewer;

import bellano.drawing.DWFRectangle;
import bellano.reviewer.redline.RedlineUploader;
import bellano.widgets.ClientArea;
import bellano.widgets.ToolbarButton;
import bellano.tree.event.TreeListenerAdapter;

import java.awt.Rectangle;

class CommandHandler extends TreeListenerAdapter
{
    // Instance variables --------------------------------------------------------

    private ReviewerPanel viewer;

    // Event handling code -----------------------------------------------------

    public void nodeSelected(ToolbarButton button)
    {
	// Dispatch on the id of the pressed toolbar button
	switch(button.getId())
        {
	case 0:
	    viewer.saveDrawingDialog(2);
	    break;
		
	case 1:
	    new RedlineUploader(viewer).start();
	    break;

	case 2:
	    viewer.printDrawing((ClientArea) viewer.drawingView);
	    break;
		
	case 3:
	    {
		// The visible area is captured before zooming so the undo entry can restore it; if the
		// zoom leaves the area as it was, no entry is pushed and undo holds no no-op steps.
		DWFRectangle oldArea = viewer.drawingView.getVisibleArea();
		viewer.clearSelectionStates();
		viewer.drawingView.zoomToDocument();
		viewer.drawingView.redraw();
		if(!oldArea.equals(viewer.drawingView.getVisibleArea()))
		    viewer.undoManager.execute(new ViewChange(oldArea, viewer.drawingView.getVisibleArea()));
		break;
	    }

	case 4:
	    {
		DWFRectangle oldArea = viewer.drawingView.getVisibleArea();
		viewer.clearSelectionStates();
                // The zoom level comes from the id of the view's zoom button, not from the pressed
                // button.
                viewer.drawingView.setZoom(viewer.drawingView.getZoomButton().getId());
		viewer.drawingView.redraw();
		if(!oldArea.equals(viewer.drawingView.getVisibleArea()))
		    viewer.undoManager.execute(new ViewChange(oldArea, viewer.drawingView.getVisibleArea()));
		break;
	    }
		
	case 5:
	    viewer.clearSelectionStates();
	    viewer.setDrawingMode(button, new PanTool(viewer), 1);
	    break;

	case 6:
	    viewer.clearSelectionStates();
	    viewer.setDrawingMode(button, new ZoomTool(viewer), 1);
	    break;

	// Unlike ids 5 and 6, id 7 keeps the current selection when its tool is installed.
	case 7:
	    viewer.setDrawingMode(button, new MoveTool(viewer), 13);
	    break;
		
	case 8:
	    viewer.clearSelectionStates();
	    viewer.undoManager.undo();
	    break;
		
	case 9:
	    viewer.clearSelectionStates();
	    viewer.undoManager.redo();
	    break;
		
	case 10:
	    // The checked flag is the toggle state here. When it is on, the side panel is bound to
	    // the drawing view before it opens, and button 13 on the redline toolbar is released while
	    // the properties panel is open.
	    if(button.isChecked())
            {
		viewer.sidePanel.setModel(viewer.drawingView);
                if(viewer.isPropertiesPanelOpen())
                    viewer.redLineToolbar.setButtonChecked(13, false);
            }

	    viewer.setSidePanelOpen(button.isChecked());
	    break;
		
	case 11:
	    // Checked gives mode 1, unchecked gives mode 2.
	    viewer.onModeChanged(button.isChecked() ? 1 : 2);
	    break;
        }
		
	// This runs after the switch, so for ids 5 to 7 selectFreeRedLineTool follows setDrawingMode.
	if(button.getId() >= 5 && button.getId() <= 7)
	    viewer.selectFreeRedLineTool();
    }

    public void nodeChanged(ToolbarButton button)
    {
	switch(button.getId())
        {
	case 0:
	    // The popup opens at the button's bottom-left corner: bounds (40, 0, 24, 24) give a show
	    // position of (40, 24) on the toolbar.
	    Rectangle rectangle = viewer.mainToolbar.getButtonBounds(button);
	    viewer.popupMenu.show(viewer.mainToolbar, rectangle.x, rectangle.y+rectangle.height);
	    break;
	}
    }

    // Construction --------------------------------------------------------------

    CommandHandler(ReviewerPanel viewer)
    {
	this.viewer = viewer;
	this.viewer = viewer;
    }
}
