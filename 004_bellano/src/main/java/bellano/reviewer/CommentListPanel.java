/*
 * Lists a DocumentView's pages as checkable items, each holding its Layer and checked when that
 * layer is visible. When the view is a DrawingCanvas, one more item is added for the redline
 * model. The list is built once in the constructor and refilled by setModel whenever the model is
 * non-null. A single SelectionHandler is attached only while the panel has a native peer, and it
 * turns check changes back into model updates.
 */
package bellano.reviewer;

import bellano.drawing.DocumentView;
import bellano.drawing.Layer;
import bellano.redline.DrawingCanvas;
import bellano.widgets.ImageList;
import bellano.widgets.LabelBox;
import bellano.widgets.ListBox;
import bellano.widgets.ListItem;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

public class CommentListPanel extends LabelBox
{
	private ListBox commentList;
	/**
	 * Package-visible so SelectionHandler can read it; stays null until setModel is given a view.
	 */
	DocumentView model;
	private SelectionHandler listener = new SelectionHandler (this);

	public CommentListPanel ()
	{
		super (DocumentViewer.resourceBundle.getString ("ID-DV-5"));
		buildList ();
	}
	
	public void setModel (DocumentView model)
	{
		this.model = model;
		if (this.model != null)	
			populateList ();
	}

	public void addNotify ()
	{
		super.addNotify ();
		commentList.addListener (listener);
	}

	public void removeNotify () 
	{
		super.removeNotify ();
		commentList.removeListener (listener);
	}
	
	public void setBounds (int x, int y, int width, int height)
	{
		super.setBounds (x, y, width, height);
		
		// Guards calls that arrive before buildList has created the list.
		if (commentList != null)		
		{
			Rectangle content = getContentBounds ();
			commentList.setBounds (content.x, content.y, content.width, content.height);
		}
	}

	public void clearSelection ()
	{
		commentList.clear ();
	}
	
	public void refresh ()
	{
		commentList.repaint ();
	}
	
	private void buildList ()
	{
		commentList = new ListBox ();
		commentList.setFlags (263);
		Image img;
		if ((img = ImageLoader.loadImage ("Eyes.gif")) != null)
		{
			ImageList list;
			if ((list = ImageList.split (img, new Dimension (19, 12))) != null)
				commentList.setImageList (list);
		}	
		add (commentList);
		commentList.setBounds (getContentBounds ());
	}
	
	private void populateList ()
	{
		int pNum;
		
		commentList.clear ();
		if (model != null)
		{
			for (pNum = 0; pNum < model.getPageCount (); pNum ++)
			{
				Layer page = model.getPage (pNum);

				// A page with an empty name gets a localized fallback title instead of a blank
				// row.
				ListItem item = new ListItem (page.getName ().length () == 0 ? DocumentViewer.resourceBundle.getString ("ID-DV-13") : page.getName ());
				item.setData (page);
				item.setChecked (page.isVisible ());
				commentList.addItem (item);
			}

			if (model instanceof DrawingCanvas)
			{
				ListItem redlineItem = new ListItem (DocumentViewer.resourceBundle.getString ("ID-DV-12"));
				// The cast throws ClassCastException unless the parent is a ReviewerPanel when the
				// list is filled.
				redlineItem.setData ((ReviewerPanel)getParent ());
				redlineItem.setChecked (((DrawingCanvas)model).getModel ().isEnabled ());
				commentList.addItem (redlineItem);
			}
		}
	}
}
