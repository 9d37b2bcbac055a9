/*
 * isPremium is true only when FlagManager value 18 is above 1: 2 counts, 1 does not.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.FlagManager;

public final class PremiumStatus {
    public int level;
    public boolean isLocked;
    public boolean isHighlighted;

    public static boolean isPremium() {
        return FlagManager.getInstance().getValue(18) > 1;
    }

}
