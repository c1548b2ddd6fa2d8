/*
 * Draws a panel with a caption bar across its top, filled in the theme's inactive caption colour
 * with the text centred inside, and a bevelled border when bit 1 of style is set. getInnerRect
 * gives children the area below the bar and inside the border. It also refreshes labelHeight from
 * the font, and drawLabel reads that field, so until getInnerRect is first called the bar uses the
 * initial 18 pixels.
 */
package bellano.widgets;

import java.awt.FontMetrics;
import java.awt.Graphics;

public class LabelBox
extends ThemedPanel
{
  protected static int inset = 2;

  protected String text = "";
  // Bit 1 draws a border.
  protected int style;
  protected int labelHeight = 18;

  public LabelBox(String label) { text = label; }

  public void addNotify()
  {
    super.addNotify();
    Theme t = getTheme();
    if (!hasBackground()) setBackground(t.control);
    if (!hasForeground()) setForeground(t.controlText);
  }

  /**
   * For example, bounds 100 by 60 with the border bit set and a 14-pixel font give labelHeight 18
   * and an inner rect at 2, 20 sized 96 by 38.
   */
  public java.awt.Rectangle getInnerRect()
  {
    java.awt.Rectangle r = getLocalBounds();
    labelHeight = computeLabelHeight();

    if ((style & 1) == 1)
    {
      return new java.awt.Rectangle(
        r.x + inset,
        r.y + inset + labelHeight,
        r.width - (2 * inset),
        r.height - (2 * inset) - labelHeight
      );
    }

    return new java.awt.Rectangle(r.x, r.y + labelHeight,
      r.width, r.height - labelHeight);
  }

  public void paint(Graphics g)
  {
    g.setColor(getTheme().control);
    g.fillRect(0, 0, getSize().width, getSize().height);
    drawLabel(g);
  }

  public void update(Graphics g) { paint(g); }

  private void drawLabel(java.awt.Graphics g)
  {
    java.awt.Rectangle r = getLocalBounds();
    java.awt.Shape clip = g.getClip();

    Theme t = getTheme();

    int offset = 0;
    if ((style & 1) == 1)
    {
      BorderPainter.drawBevel(g, r, t.controlLightHighlight,
        t.controlHighlight, t.controlShadow, t.controlDarkShadow);
      offset = inset;
    }

    g.setColor(t.inactiveCaption);

    // Fill the label bar.
    g.fillRect(r.x + offset, r.y + offset, r.width - (2 * offset), labelHeight);

    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();
    int stringWidth = fm.stringWidth(text);

    // Set clip to the inside of the label.
    g.setClip(r.x + offset + 1, r.y + offset + 1, r.width - (2 * offset) - 2,
      labelHeight - 2);

    g.setColor(t.inactiveCaptionText);

    // Center the text as best as we can:
    int strX = (r.x + offset + 1) + ((r.width - (2 * offset) - 3 - stringWidth) / 2);
    int strY = (r.y + offset + fm.getHeight() - fm.getDescent())
      + ((labelHeight - 2 - fm.getHeight()) / 2);

    if (isEnabled()) g.drawString(text, strX, strY);
    else
    {
      g.drawString(text, strX, strY);
    }

    g.setClip(clip == null ? getLocalBounds() : clip);
  }

  private int computeLabelHeight()
  {
    return super.getFontHeight() + 4;
  }
}
