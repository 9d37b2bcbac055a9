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
    // Coordinates are relative to the parent stage, so parent must be set before this is called.
    return this.parent.posX + this.posX;
  }

  @Override
  public final int getY()
  {
    return this.parent.posY + this.posY;
  }

  // Restores the translation and clip saved by drawFrame
  @Override
  public final void drawSelf(Graphics g)
  {
    translateTo(g, this.x, this.y);
    g.setClip(this.screenWidth, this.screenHeight, this.maxWidth, this.maxHeight);
    g.translate(getX(), getY());
  }

  private int x, y, screenWidth, screenHeight, maxWidth, maxHeight;

  /**
   * Saves the current translation and clip so drawSelf can restore them after the list has drawn;
   * the list size is capped to the current clip size, so a 300x200 list inside a 250x180 clip
   * draws as 250x180.
   */
  @Override
  public final void drawFrame(Graphics g, ScrollableList frameList)
  {
    // Any exception while drawing the list is swallowed, leaving the saved state from this call
    // for drawSelf.
    try
    {
      this.x = g.translateX;
      this.y = g.translateY;

      this.screenWidth = g.getClipX();
      this.screenHeight = g.getClipY();
      this.maxWidth = g.clipWidth;
      this.maxHeight = g.clipHeight;

      int w = frameList.width;
      int h = frameList.height;

      if (w > this.maxWidth) w = this.maxWidth;
      if (h > this.maxHeight) h = this.maxHeight;

      frameList.draw(g, getX(), getY(), w, h);
    }
    catch (Exception e)
    {
    }
  }


  @Override
  public void update()
  {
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
