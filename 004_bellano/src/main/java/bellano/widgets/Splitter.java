/*
 * Acts as a draggable divider. A button-1 press records where the drag started, and each later
 * drag or the release moves the component along one axis by the pointer's travel, as long as it
 * stays inside the parent. The drag origin is kept in parent coordinates along the moving axis, so
 * it stays valid after the component itself moves. paint draws a raised groove down or across the
 * middle.
 */
package bellano.widgets;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class Splitter
extends ThemedCanvas
{
  // 2 = vertical divider moved along x, 1 = horizontal divider moved along y.
  protected int orientation = 2;

  private Point dragOrigin;

  public Splitter() { this(2); }

  public Splitter(int type)
  {
    orientation = type;
    setCursor(new Cursor(type == 2 ? Cursor.E_RESIZE_CURSOR :
      Cursor.N_RESIZE_CURSOR));
  }

  public void addNotify()
  {
    super.addNotify();

    Theme t = getTheme();
    if (!hasBackground()) setBackground(t.control);

    // Without these masks the process methods below would not receive mouse events.
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK |
      AWTEvent.MOUSE_EVENT_MASK);
  }

  public void removeNotify()
  {
    super.removeNotify();
    disableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK |
      AWTEvent.MOUSE_EVENT_MASK);
  }

  public void paint(Graphics g)
  {
    Rectangle r = getBounds();
    Theme t = getTheme();

    if (orientation == 2)
    {
      // Centres a three-pixel groove with the highlight on its left and the shadow on its right;
      // width 7 gives middle 2, with lines at x 2 and 4.
      int middle = (r.width - 3) / 2;

      g.setColor(t.controlLightHighlight);
      g.drawLine(middle, 1, middle, r.height - 2);
      g.drawLine(middle, 1, middle + 1, 1);

      g.setColor(t.controlShadow);
      g.drawLine(middle + 2, 1, middle + 2, r.height - 2);
      g.drawLine(middle + 1, r.height - 2, middle + 2, r.height - 2);
    }
    else if (orientation == 1)
    {
      int middle = (r.height - 3) / 2;

      g.setColor(t.controlLightHighlight);
      g.drawLine(1, middle, r.width - 2, middle);
      g.drawLine(1, middle, 1, middle + 1);

      g.setColor(t.controlShadow);
      g.drawLine(1, middle + 2, r.width - 2, middle + 2);
      g.drawLine(r.width - 2, middle + 1, r.width - 2, middle + 2);
    }
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    if ((e.getID() == MouseEvent.MOUSE_DRAGGED ||
      e.getID() == MouseEvent.MOUSE_RELEASED) && dragOrigin != null)
    {
      Rectangle r = getBounds();
      Point where = getLocation();
      Dimension size = getSize();
      Dimension parent = getParent().getSize();

      // For example, a press at x 3 with bounds x 100 stores 103. A drag at x 8 then moves the
      // divider by 5 to x 105, and the origin becomes 108, which the next event at x 3 now
      // matches.
      if (orientation == 2 &&
        r.x + e.getX() != dragOrigin.x)
      {
        Point newloc = new Point(where.x + (r.x + e.getPoint().x -
          dragOrigin.x), where.y);
        // A move that would put any part outside the parent is dropped, but the origin still
        // advances.
        if (newloc.x >= 0 && newloc.x + size.width <= parent.width)
        {
          setLocation(newloc);
        }
        dragOrigin = e.getPoint();
        dragOrigin.x += r.x;
      }
      else if (orientation == 1 &&
        r.y + e.getY() != dragOrigin.y)
      {
        Point newloc = new Point(where.x, where.y +
          (r.y + e.getY() - dragOrigin.y));
        if (newloc.y >= 0 && newloc.y + size.height <= parent.height)
        {
          setLocation(newloc);
        }
        dragOrigin = e.getPoint();
        dragOrigin.y += r.y;
      }
    }

    super.processMouseMotionEvent(e);
  }

  protected void processMouseEvent(MouseEvent e)
  {
    if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK)
    {
      switch(e.getID())
      {
        case MouseEvent.MOUSE_PRESSED:
          dragOrigin = e.getPoint();
          if (orientation == 2)
            dragOrigin.x += getBounds().x;
          else if (orientation == 1)
            dragOrigin.y += getBounds().y;
          break;
        case MouseEvent.MOUSE_RELEASED:
          // Applies the final movement before dragOrigin is cleared, since the motion handler
          // ignores events once it is null.
          processMouseMotionEvent(e);
          dragOrigin = null;
          break;
      }
    }
    super.processMouseEvent(e);
  }
}
