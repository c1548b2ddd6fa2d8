package bellano.widgets;

public class ProgressBar
extends ThemedCanvas
{
  protected static int borderInset = 2;
  protected static int segmentWidth = 16;
  protected static int segmentGap = 2;

  // Bit 1 draws a border, bit 0x100 paints a smooth bar instead of segments.
  protected int style = 1;
  protected int minimum;
  protected int maximum = 100;
  protected int value;

  public void setStyle(int style) { this.style = style; }

  public void setRange(int minimum, int maximum)
  {
    this.minimum = minimum;
    this.maximum = maximum;
    // Changing the range always resets the value to the new minimum.
    value = minimum;
    if (isVisible()) repaint();
  }

  public void setValue(int value)
  {
    this.value = value;
    if (isVisible()) repaint();
  }

  public void addNotify()
  {
    super.addNotify();
    Theme t = getTheme();
    if (!hasBackground()) setBackground(t.control);
    if (!hasForeground()) setForeground(t.controlText);
  }

  public void paint(java.awt.Graphics g)
  {
    drawBorder(g);

    java.awt.Rectangle r = getInnerBounds();
    // Scales the value's offset from minimum over the range span to the inner width. For example,
    // value 25 in range 0 to 100 on a 200-pixel-wide bar gives 50 pixels.
    int len = (int)((double)(value - minimum) / (maximum - minimum) * r.width);

    Theme t = getTheme();

    if ((style & 0x100) == 0x100)
    {
      // Fill the progress-so-far.
      g.setColor(t.activeCaption);
      g.fillRect(r.x, r.y, len, r.height);

      // Fill the progress-left-to-go.
      g.setColor(getBackground());
      g.fillRect(r.x + len, r.y, r.width - len, r.height);
    }
    else
    {
      // Make sure the background color is totally obliterated.
      g.setColor(getBackground());
      g.fillRect(r.x, r.y, r.width, r.height);

      // Paint the segments.
      g.setColor(t.activeCaption);
      // A segment starts every segmentWidth + segmentGap pixels (18). The last segment starts
      // before len and is cut at len.
      for (int x = 0; x < len; x += segmentWidth + segmentGap)
      {
        g.fillRect(r.x + x, r.y, Math.min(segmentWidth, len - x), r.height);
      }
    }
  }

  /**
   * Skips the default clear-to-background because paint covers the whole component itself.
   */
  public void update(java.awt.Graphics g) { paint(g); }

  public java.awt.Rectangle getInnerBounds()
  {
    java.awt.Rectangle ret = new java.awt.Rectangle(0, 0,
      getSize().width, getSize().height);
    // The border bit shrinks the drawable area by borderInset on every side. For example, 100x20
    // becomes 96x16.
    if ((style & 1) == 1)
      ret.grow(-borderInset, -borderInset);
    return ret;
  }

  private void drawBorder(java.awt.Graphics g)
  {
    if ((style & 1) == 1)
    {
      Theme t = getTheme();
      BorderPainter.drawBevel(g,
        0, 0, getSize().width, getSize().height,
        t.controlLightHighlight, t.controlHighlight,
        t.controlShadow, t.controlDarkShadow);
    }
  }
}
