/*
 * A numeric TextField capped at eight characters. refresh keeps a formatted copy of the value.
 * paint draws a background icon and the field, then, unless the parent view is a
 * VietnameseKeyboard, a line below with the formatted value and a currency name chosen by rank.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;

/** Text field that shows its formatted value followed by a suffix chosen by its type. */
public final class RankLabel extends TextField {
  public RankLabel(int x, int y, int width, String value, Stage parent, int rank) {
    super(x, y, width, value, parent, 0, 2);
    maxLength = 8;
    this.rank = (byte) rank;
    scrollList = new DualScrollableList((byte) 0, 5, 2, this.width - 10 - 22, this.height - 4, this.width, 0);
  }

  @Override
  public final void refresh() {
    super.refresh();
    playerName = Log.formatNumber(getValue());
  }

  @Override
  public final void paint(Graphics g) {
    // The icon is twice the field height minus 6 tall, so a field 20 high gets a 34-pixel icon.
    IconRenderer.drawIcon(g, 305, 0, 0, 2, this.width, (this.height << 1) - 6);
    super.paint(g);
    if (!(parentView instanceof VietnameseKeyboard)) {
      drawAt(g, parentView.x + x, parentView.y + y);
      // Ranks 2 and 3 take currency names 0 and 1 in one text colour, and ranks 0 and 1 take names
      // 2 and 3 in another; any other rank draws no line.
      if (this.rank == 2) {
          TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(getValue()) + " " + GameText.currencyNames[0], 5, 29, 0, -2560, -16777216);
      } else if (this.rank == 3) {
          TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(getValue()) + " " + GameText.currencyNames[1], 5, 29, 0, -2560, -16777216);
      } else if (this.rank == 0) {
          TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(getValue()) + " " + GameText.currencyNames[2], 5, 29, 0, -3089954, -16777216);
      } else if (this.rank == 1) {
          TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(getValue()) + " " + GameText.currencyNames[3], 5, 29, 0, -3089954, -16777216);
      }
    }

  }

  private byte rank;
  private String playerName = "";
}
