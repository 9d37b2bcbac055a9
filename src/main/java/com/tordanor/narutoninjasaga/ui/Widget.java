/*
 * Base for widgets placed inside a Stage, whose screen position is the parent's synced position
 * plus the widget's own. drawFrame and drawSelf form a pair for each paint: drawFrame saves the
 * Graphics translation and clip, then draws a ScrollableList at the widget's position, limited to
 * that clip's size. drawSelf puts them back and translates to the widget's position, so a
 * subclass's paint must call drawFrame first.
 */
package com.tordanor.narutoninjasaga.ui;

public abstract class Widget extends Sprite
{
  public Stage parent;
  public boolean focused;
  public boolean enabled;
  public Panel panel;
  public boolean pressed;

  public Widget()
  {
  }

  @Override
  public final int getX()
  {
    // A parent Stage must be set before the position is read.
    return this.parent.syncX() + this.syncX();
  }

  @Override
  public final int getY()
  {
    return this.parent.syncY() + this.syncY();
  }

  // Restores the translation and clip saved by drawFrame
  @Override
  public final void drawSelf(Graphics g)
  {
    translateTo(g, this.savedTx, this.savedTy);
    g.setClip(this.savedClipX, this.savedClipY, this.savedClipW, this.savedClipH);
    g.translate(getX(), getY());
  }

  private int savedTx, savedTy, savedClipX, savedClipY, savedClipW, savedClipH;

  @Override
  public final void drawFrame(Graphics g, ScrollableList frameList)
  {
    try
    {
      this.savedTx = g.translateX;
      this.savedTy = g.translateY;

      this.savedClipX = g.getClipX();
      this.savedClipY = g.getClipY();
      this.savedClipW = g.clipWidth;
      this.savedClipH = g.clipHeight;

      int w = frameList.width;
      int h = frameList.height;

      // Capping the size at the saved clip's width and height keeps the list from drawing wider or
      // taller than the current clip.
      if (w > this.savedClipW) w = this.savedClipW;
      if (h > this.savedClipH) h = this.savedClipH;

      frameList.draw(g, getX(), getY(), w, h);
    }
    catch (Exception e)
    {
    }
  }


  /**
   * Empty hook for subclasses to override.
   */
  @Override
  public void prepare()
  {
  }

  public final boolean isFocused()
  {
    return this.focused;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public void setPressed(boolean pressed)
  {
    this.pressed = pressed;
  }
}
