/*
 * Dispatches redline toolbar buttons by id. Delete, group and ungroup act at once on the marked
 * shapes, then refresh the buffer, toolbar and properties panel. Ids 1 to 10 install a new drawing
 * tool through setDrawingMode, and id 13 toggles the properties panel. Grouping and ungrouping
 * move shapes between the drawing and ShapeGroup containers.
 */
package bellano.reviewer;

import bellano.redline.Drawing;
import bellano.redline.RedlineShape;
import bellano.redline.ShapeGroup;
import bellano.tree.event.TreeListenerAdapter;
import bellano.widgets.ToolbarButton;

import java.util.Vector;

class EditCommandHandler extends TreeListenerAdapter {
	private ReviewerPanel reviewer;

	public void nodeSelected(ToolbarButton button) {
		switch (button.getId()) {
			case 0:
				reviewer.deleteSelected();
				reviewer.drawingView.refreshBuffer();
				reviewer.updateRedLineToolbar();
				reviewer.updatePropertiesPanel();
				break;
			case 1:
				// Only the select tool passes 0 as the last argument; each drawing tool passes 1.
				reviewer.setDrawingMode(button, new SelectTool(reviewer), 0);
				break;
			case 2:
				reviewer.setDrawingMode(button, new FreehandTool(reviewer), 1);
				break;
			case 3:
				reviewer.setDrawingMode(button, new PolylineTool(reviewer), 1);
				break;
			case 4:
				reviewer.setDrawingMode(button, new DrawTool(reviewer), 1);
				break;
			case 5:
				reviewer.setDrawingMode(button, new InkTool(reviewer), 1);
				break;
			case 6:
				reviewer.setDrawingMode(button, new LineTool(reviewer), 1);
				break;
			case 7:
				reviewer.setDrawingMode(button, new HighlightTool(reviewer), 1);
				break;
			case 8:
				reviewer.setDrawingMode(button, new CircleTool(reviewer), 1);
				break;
			case 9:
				reviewer.setDrawingMode(button, new TextNoteTool(reviewer), 1);
				break;
			case 10:
				reviewer.setDrawingMode(button, new CommentTool(reviewer), 1);
				break;
			case 11:
				groupSelection();
				reviewer.drawingView.refreshBuffer();
				reviewer.updateRedLineToolbar();
				reviewer.updatePropertiesPanel();
				break;
			case 12:
				ungroupSelection();
				reviewer.drawingView.refreshBuffer();
				reviewer.updateRedLineToolbar();
				reviewer.updatePropertiesPanel();
				break;
			case 13:
				// Opening the properties panel while the side panel is open first unchecks main
				// toolbar button 10.
				if (button.isChecked()
						&& reviewer.isSidePanelOpen())
					reviewer.mainToolbar.setButtonChecked(10, false);

				reviewer.setPropertiesPanelOpen(button.isChecked());
				break;
		}

		// Each tool change, ids 1 to 10, is followed by selectFreeMainTool on the panel.
		if (button.getId() >= 1 && button.getId() <= 10)
			reviewer.selectFreeMainTool();
	}

	/**
	 * Collects the marked shapes in drawing order into a new Vector. Gathering them first lets
	 * callers remove shapes from the drawing without disturbing this index loop.
	 */
	private Vector selectedItems() {
		Vector items = new Vector();
		Drawing drawing = reviewer.drawingView.getModel();

		for (int i = 0; i < drawing.getShapeCount(); i++) {
			RedlineShape shape;
			if ((shape = drawing.getShape(i)).isMarked())
				items.addElement(shape);
		}

		return items;
	}

	/**
	 * Moves every marked shape out of the drawing into one new group, highlights the group and
	 * appends it; with nothing marked, an empty group is still appended.
	 */
	private void groupSelection() {
		Drawing drawing = reviewer.drawingView.getModel();
		Vector items = selectedItems();
		ShapeGroup group = new ShapeGroup(drawing);

		for (int i = 0; i < items.size(); i++) {
			RedlineShape shape = (RedlineShape) items.elementAt(i);
			drawing.removeShape(shape);
			group.addShape(shape);
		}

		group.setHighlighted(true);
		drawing.addShape(group);
	}

	/**
	 * Dissolves only marked ShapeGroup instances. Each is removed, and its members are appended,
	 * highlighted, to the end of the drawing; marked shapes that are not groups stay where they
	 * are.
	 */
	private void ungroupSelection() {
		Drawing drawing = reviewer.drawingView.getModel();
		Vector items = selectedItems();
		Vector groups = new Vector();

		for (int i = 0; i < items.size(); i++) {
			RedlineShape shape = (RedlineShape) items.elementAt(i);
			if (shape instanceof ShapeGroup)
				groups.addElement(shape);
		}

		for (int i = 0; i < groups.size(); i++) {
			ShapeGroup group = (ShapeGroup) groups.elementAt(i);
			drawing.removeShape(group);

			for (int i1 = 0; i1 < group.getShapeCount(); i1++) {
				RedlineShape member = group.getShape(i1);
				member.setHighlighted(true);
				drawing.addShape(member);
			}
		}
	}

	EditCommandHandler(ReviewerPanel referencepanel) {
		reviewer = referencepanel;
		reviewer = referencepanel;
	}
}
