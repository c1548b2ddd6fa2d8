package bellano.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.SystemColor;

public class TooltipManager
extends Thread
{
  protected static TooltipManager instance;

  protected int      initialDelay = 500;
  protected int      dismissDelay = 5000;
  protected Font     font = new Font("Dialog", Font.PLAIN, 12);

  protected TextItem currentTip;
  protected MouseHitTarget   owner;
  protected Point    tipLocation;
  protected MessageBox popup;

  protected TooltipListener listener = new TooltipListener(this);

  protected TooltipManager()
  {
    super("TooltipManager");
    setDaemon(true);
    // As a daemon, this thread does not keep the JVM alive.
    setPriority(Thread.MIN_PRIORITY);
  }

  /**
   * Install a tooltip listener on an object.
   */
  public void installListeners(MouseHitTarget mht)
  {
    mht.addMouseListener(listener);
    mht.addMouseMotionListener(listener);
  }

  /**
   * Remove a tooltip listener from an object.
   */
  public void removeListeners(MouseHitTarget mht)
  {
    mht.removeMouseListener(listener);
    mht.removeMouseMotionListener(listener);
  }

  /**
   * Return the root container for a component.
   */
  public Container getRootContainer(Component comp)
  {
    while (comp.getParent() != null) comp = comp.getParent();
    return (Container)comp;
  }

  /**
   * Display a tip at location.
   */
  public synchronized void showTip(TextItem tip, MouseHitTarget owner, Point pt)
  {
    if (tip == null)
    {
      if (currentTip != null)
      {
        currentTip = null;
        // Wakes processTips so it hides the popup.
        notify();
      }
    }
    else if (currentTip != null && currentTip.equals(tip) && this.owner == owner)
    {
      // The same tip on the same owner only moves the location. There is no notify, so the running
      // delay is not restarted.
      tipLocation = pt;
      Point screenPos = ((Component)owner).getLocationOnScreen();
      tipLocation.x += screenPos.x;
      tipLocation.y += screenPos.y;
    }
    else
    {
      this.currentTip = tip;
      this.owner = owner;
      // pt is copied because it is shifted into screen coordinates below.
      tipLocation = new Point(pt);
      Point screenPos = ((Component)owner).getLocationOnScreen();
      tipLocation.x += screenPos.x;
      tipLocation.y += screenPos.y;
      notify();
    }
  }

  /**
   * Update the tooltip.
   */
  public synchronized void updatePopup()
  {
    // The popup is always rebuilt, and the old one is removed from its parent first.
    if (popup != null)
    {
      popup.setVisible(false);
      popup.getParent().remove(popup);
      popup = null;
    }

    if (currentTip != null)
    {
      popup = new MessageBox(currentTip.getText(), font);
      popup.setForeground(SystemColor.infoText);
      popup.setBackground(SystemColor.info);
      Container root = getRootContainer((Component)owner);
      if (root != null)
      {
        popup.setVisible(false);
        // Index 0 is the front of the AWT z-order, so the tip draws above its siblings.
        root.add(popup, 0);

        Point rootPos = root.getLocationOnScreen();
        Dimension rootSize = root.getSize();
        Point location = new Point(tipLocation);
        Dimension popupSize = popup.getSize();
        // Converts from screen to root-relative coordinates, moves 20 pixels below the pointer,
        // then clamps to the right and bottom edges. For example, root width 400, popup 120 and x
        // 350 give x 280.
        location.x -= rootPos.x;
        location.y -= rootPos.y;
        location.y += 20;
        if (location.x + popupSize.width > rootSize.width)
          location.x = rootSize.width - popupSize.width;
        if (location.y + popupSize.height > rootSize.height)
          location.y = rootSize.height - popupSize.height;
        popup.setLocation(location);
        popup.setVisible(true);
      }
    }
  }

  /**
   * Main loop for making the tooltips pop up on command.
   */
  public synchronized void processTips()
  {
    // Wait for item:
    while (true)
    {
      TextItem tip = currentTip;
      if (tip != null)
      {
        // wait releases the lock so showTip can change currentTip. If the tip changed during the
        // delay, nothing is shown and the outer loop starts over.
        try { wait(initialDelay); } catch (InterruptedException e) {}

        if (tip.equals(currentTip))
        {
          // Display tip:
          updatePopup();

          // Wait for manual dismissal or timeout:
          while (true)
          {
            if (currentTip != null)
            {
              if (tip.equals(currentTip))
              {
                // Automatic dismissal:
                try { wait(dismissDelay); } catch (InterruptedException e) {}

                if (tip.equals(currentTip))
                {
                  // After dismissDelay the tip is hidden but kept until the pointer reaches a
                  // different tip.
                  popup.setVisible(false);
                  // Wait for current tip to change:
                  while (tip.equals(currentTip))
                  {
                    try { wait(); } catch (InterruptedException e) {}
                  }
                }
              }
              else
              {
                updatePopup();
                tip = currentTip;
              }
            }
            else
            {
              // Time to hide and reset state:
              updatePopup();
              // During this 200 ms grace period, a new tip is shown at once without the initial
              // delay. Otherwise processTips returns and run restarts it.
              try { wait(200); } catch (InterruptedException e) {}
              if (currentTip == null) return;
              updatePopup();
            }
          }
        }
      }
      else try { wait(); } catch (InterruptedException e) {}
    }
  }

  public void run()
  {
    while (true) processTips();
  }

  public static TooltipManager getInstance()
  {
    if (instance == null)
    {
      instance = new TooltipManager();
      // When threading is disabled the thread is never started, so tips never pop up.
      if (!bellano.util.Platform.isThreadingDisabled()) instance.start();
    }

    return instance;
  }

  public static void setRunning(boolean running)
  {
    // suspend and resume act only on a thread that was started and is still alive. The thread is
    // suspended under its own lock, so never while it adds or removes a tip under the AWT tree lock.
    if (instance != null && instance.isAlive())
    {
      if (running) instance.resume();
      else synchronized (instance) { instance.suspend(); }
    }
  }
}
