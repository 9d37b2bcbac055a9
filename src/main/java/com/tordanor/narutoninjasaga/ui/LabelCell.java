/*
 * Holds a cell's width: either the measured text width plus the view's spacing, or, for an
 * index-only cell, length + 2 spacing units (length 3 with spacing 4 gives 20).
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.tordanor.narutoninjasaga.ui.GameView;

public final class LabelCell {

   public String text;
   public float width;
   public int count;
   public int index;

   public LabelCell(int size, BitmapFont font, String text, int count) {
      this.text = text;
      this.count = count;
      this.width = Graphics.measureText(size, font, text).width + GameView.getInstance().spacing;
   }

   public LabelCell(int index, int length) {
      this.index = index;
      this.width = (length + 2) * GameView.getInstance().spacing;
   }
}
