/*
 * Keeps the colours set explicitly on this canvas, so subclasses can tell through hasBackground
 * and hasForeground whether to apply theme defaults. It resolves its theme from its own field or
 * from the nearest ancestor ThemeProvider that returns one.
 */
package bellano.widgets;

import java.awt.Color;
import java.awt.Component;

public class ThemedCanvas
extends java.awt.Canvas
implements ThemeProvider
{
  protected Theme theme;
  protected Color background;
  protected Color foreground;

  public boolean hasBackground()
  {
    if (background == null) return false;
    return true;
  }

  public void setBackground(Color color)
  {
    super.setBackground(color);
    background = color;
  }

  public boolean hasForeground()
  {
    if (foreground == null) return false;
    return true;
  }

  public void setForeground(Color color)
  {
    super.setForeground(color);
    foreground = color;
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    if (isVisible()) repaint();
  }

  public Theme getTheme()
  {
    if (theme != null) return theme;

    // Cant find theme reference.
    if (getParent() == null) return Theme.DEFAULT;

    // Search for parent theme.
    Component comp = this;
    // Walks up one parent per pass and falls back to Theme.DEFAULT when the chain ends without a
    // theme.
    do
    {
      if ((comp = comp.getParent()) == null) return Theme.DEFAULT;
      if (comp instanceof ThemeProvider)
      {
        Theme t = ((ThemeProvider)comp).getTheme();
        if (t != null) return t;
      }
    } while (true);
  }
}
