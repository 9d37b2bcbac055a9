/*
 * Holds a buy and a sell price plus related options, details, labels and items; describe turns the
 * two prices into one display line.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class PriceInfo {
    public Vector options = new Vector();
    public String[] details;
    public long sellPrice;
    public long buyPrice;
    public String[] labels = new String[2];
    public Vector items = new Vector();

    public final String describe() {
        String value = "";
        String temp = "";
        // A negative price counts as absent: with buy 1200 and sell -1 only the buy part is
        // returned, and with both negative the result is empty.
        if (buyPrice >= 0L) {
            value = GameText.startsPrefix + Log.formatNumber(buyPrice);
        }
        if (sellPrice >= 0L) {
            temp = GameText.sellPriceLabel + Log.formatNumber(sellPrice);
        }
        if (buyPrice >= 0L && sellPrice >= 0L) {
            value = value + " - " + temp;
        } else {
            value = value + temp;
        }
        return value;
    }

}
