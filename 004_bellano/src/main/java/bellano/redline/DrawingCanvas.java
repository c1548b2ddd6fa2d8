package bellano.redline;

import bellano.drawing.DWFRectangle;
import bellano.drawing.DocumentView;
import bellano.drawing.DwfDocument;
import bellano.widgets.ToolbarButton;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

/**
 * Displays the red-line drawing in a scrollable canvas.
 */
public class DrawingCanvas extends DocumentView implements Observer
{
	/**
	 * The red-line drawing.
	 */
	protected Drawing model = new Drawing();

	/**
	 * The off-screen buffer.
	 */
	private Image buffer;

	/**
	 * The buffer's size.
	 */
	private Dimension bufferSize = new Dimension(0, 0);

	/**
	 * Flag indicating whether an off-screen rendering is in progress.
	 */
	private boolean rendering;

	/**
	 * The bounds of the drawing.
	 */
	private DWFRectangle lastBounds;

	/**
	 * The main toolbar's zoom button for drawings, button 4: the drawing's initial view.
	 */
	private ToolbarButton zoomButton = new ToolbarButton(4, 4, null);

	/**
	 * Initializes the canvas.
	 */
	public DrawingCanvas()
	{
		super();

		model.setCanvas(this);
		model.setEnabled(true);
		addOverlay(model);
	}

	/**
	 * Called by the owner frame when another document was selected.
	 *
	 * @param doc The new document.
	 */
	public void setDocument(DwfDocument doc)
	{
		super.setDocument(doc);

		// Only a RedLineLayer carries redlines, and any other document gets an empty drawing. The
		// buffer is dropped so the next update renders the new content.
		if ((doc != null) && (doc instanceof RedLineLayer))
			setModel(((RedLineLayer) doc).getRedLines());
		else
			setModel(new Drawing());
		if (buffer != null)
			buffer.flush();
		buffer = null;
	}

	/**
	 * Returns the redline drawing of this canvas.
	 *
	 * @return The redline drawing.
	 */
	public Drawing getModel()
	{
		return model;
	}

	/**
	 * Sets the redline drawing for this canvas.
	 *
	 * @param newModel The redline drawing.
	 */
	public void setModel(Drawing newModel)
	{
		// The old drawing is detached from the overlay and the observers first, so it no longer
		// notifies this canvas.
		removeOverlay(model);
		model.removeObserver(this);

		model = newModel;

		model.setCanvas(this);
		model.setEnabled(true);
		model.addObserver(this);

		addOverlay(model);
	}

	/**
	 * Displays the redline drawing.
	 */
	public void paint(Graphics g)
	{
		// Painting goes through update so that it uses the off-screen buffer.
		update(g);
	}

	/**
	 * Draws the redline drawing in the specified area.
	 *
	 * @param g The graphics context.
	 * @param area The area to draw on.
	 */
	public void paintArea(Graphics g, Rectangle area)
	{
		super.paintArea(g, area);

		if ((model != null) && model.isEnabled())
		{
			DWFRectangle world = getVisibleArea();
			Rectangle display = area;
			// Fits the visible world into the area and keeps its aspect: a 200x100 area showing a
			// 400x100 world gives 0.5.
			double s = Math.min((double) area.width / world.getWidth(), (double) area.height / world.getHeight());

			g.setClip(display.x, display.y, display.width, display.height);

			// The drawing zoom matches this scale while the shapes are drawn. It is reset to the
			// screen scale afterwards.
			model.setZoom(s);

			java.util.Vector shapes = model.getShapes();
			if (shapes != null)
			{
				for (int i = 0; i < shapes.size(); i++)
				{
					RedlineShape shape = (RedlineShape) shapes.elementAt(i);

					shape.draw(g, world, display, s);
				}
			}

			model.setZoom(getInverseScale());
		}
	}

	/**
	 * Draws the drawing in the canvas.
	 *
	 * @param g The graphics context.
	 */
	public void update(Graphics g)
	{
		paintFrame(g);

		Dimension size = getSize();
		Rectangle innerRect = getInnerRect();
		// Re-render when printing, when there is no buffer or it is smaller than the canvas, or
		// when the inner area has grown since the last render. Changes to the drawing alone do not
		// trigger it.
		boolean bufferDirty =
			rendering || (buffer == null) ||
			(buffer.getWidth(null) < size.width) ||
			(buffer.getHeight(null) < size.height) ||
			(innerRect.width > bufferSize.width) ||
			(innerRect.height > bufferSize.height);

		if (bufferDirty)
		{
			Graphics b = createBuffer();

			// Shapes are drawn after the document so they appear on top.
			super.printContent(b);

			if ((model != null) && model.isEnabled())
				drawShapes(b);
			bufferSize.width = innerRect.width;
			bufferSize.height = innerRect.height;

			b.dispose();
			b.finalize();
		}

		Rectangle clipRect = g.getClipBounds();

		// Only the part inside the clip is copied, one to one.
		if (clipRect != null)
			innerRect = innerRect.intersection(clipRect);
		g.drawImage(
			buffer, innerRect.x, innerRect.y,
			innerRect.x + innerRect.width,
			innerRect.y + innerRect.height,
			innerRect.x, innerRect.y,
			innerRect.x + innerRect.width,
			innerRect.y + innerRect.height, this);

		if (hovered != null)
		{
			drawHighlight(g, hovered);
		}
	}

	/**
	 * Redraws the scene.
	 */
	public void redraw()
	{
		// printContent sets the rendering flag, which forces the buffer to be rebuilt.
		Graphics g = getGraphics();
		if (g != null)
		{
			printContent(g);
			g.dispose();
		}
	}

	/**
	 * Recreates the off-screen buffer.
	 */
	public void refreshBuffer()
	{
		Rectangle innerRect = getInnerRect();
		Graphics g = getGraphics();
		Graphics b = createBuffer();

		super.update(b);

		drawShapes(b);

		b.dispose();
		b.finalize();

		if (g != null)
		{
			g.drawImage(
				buffer, innerRect.x, innerRect.y,
				innerRect.x + innerRect.width,
				innerRect.y + innerRect.height,
				innerRect.x, innerRect.y,
				innerRect.x + innerRect.width,
				innerRect.y + innerRect.height, this);
		}
	}

	/**
	 * Zooms to the visible area of the document.
	 */
	public void zoomToDocument()
	{
		DWFRectangle damp = new DWFRectangle(document.getBounds());
		DWFRectangle rlb;

		// Redline bounds are null when there are no shapes. Otherwise shapes outside the document
		// stay in view.
		if ((rlb = model.getBounds()) != null)
			damp.includeRect(rlb);

		zoomToArea(damp);
	}

	/**
	 * Returns the zoom button whose zoom setZoom shows.
	 *
	 * @return The zoom button.
	 */
	public ToolbarButton getZoomButton()
	{
		return zoomButton;
	}

	/**
	 * Shows the zoom of a zoom button; button 4 shows the view the drawing itself defines.
	 *
	 * @param id The id of the zoom button.
	 */
	public void setZoom(int id)
	{
		if (document != null)
			zoomToArea(document.getViewport());
	}

	/**
	 * Called by the redline drawing when it has changed.
	 *
	 * @param o Does not matter.
	 */
	public void update(Observable o, Object obj)
	{
		if ((document instanceof RedLineLayer) && (model != null))
		{
			DWFRectangle bounds = model.getBounds();
			// The document must be a RedLineLayer. The view recenters on the first notice, when
			// the drawing has no bounds, or when its bounds changed and reach past the document's
			// raw bounds.
			DWFRectangle docBounds = ((RedLineLayer) document).getRawBounds();

			if ((lastBounds == null) ||
				(bounds == null) ||
				(!lastBounds.equals(bounds) && !docBounds.union(bounds).equals(docBounds)))
			{
				lastBounds = bounds;
				centerView();
				updateScrollBars();
			}
		}
	}

	/**
	 * Draws redline shapes in the specified area.
	 *
	 * @param g The graphics context.
	 */
	protected void drawShapes(Graphics g)
	{
		double scale = getInverseScale();
		DWFRectangle world = getVisibleArea();
		Rectangle display = getInnerRect();

		g.setClip(display.x, display.y, display.width, display.height);

		model.setZoom(getInverseScale());

		java.util.Vector shapes = model.getShapes();
		if ((shapes != null) && model.isEnabled())
		{
			for (int i = 0; i < shapes.size(); i++)
			{
				RedlineShape shape = (RedlineShape) shapes.elementAt(i);

				shape.draw(g, world, display, scale);
			}
		}
		else
			return;
	}

	/**
	 * Prints the document directly on the specified graphics context.
	 *
	 * @param g The graphics context.
	 */
	protected void printContent(Graphics g)
	{
		rendering = true;
		update(g);
		rendering = false;
	}

	/**
	 * Creates a new off-screen buffer matching the size of the canvas
	 * and returns the graphics context of it.
	 *
	 * @return The graphics context of the new buffer.
	 */
	private Graphics createBuffer()
	{
		Dimension size = getSize();

		// The buffer only grows, and the old image is flushed before a larger one replaces it.
		if ((buffer == null) ||
			(size.width > buffer.getWidth(null)) ||
			(size.height > buffer.getHeight(null)))
		{
			if (buffer != null)
				buffer.flush();
			buffer = createImage(size.width, size.height);
		}

		return buffer.getGraphics();
	}

	/**
	 * Sets the zoom factor.
	 *
	 * @param scale The new zoom factor.
	 */
	protected void setScale(double scale)
	{
		this.scale = scale;
		// Keeps the drawing's zoom equal to the view scale that shapes use for hit tolerance.
		model.setZoom(scale);
	}
}
