package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.ItemTemplate;

/**
 * Holds a count of one item template, indexed into GameData's itemTemplates.
 */
public final class SlotCounter {
    public boolean fresh;
    /** The same flag as fresh under the name the quest list reads; whoever sets fresh sets it too. */
    public boolean enabled;
    public int count;
    private int itemIndex;

    public SlotCounter(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public final ItemTemplate getData() {
        return GameData.getInstance().itemTemplates[this.itemIndex];
    }

    /**
     * Full once count reaches the template's maxCount.
     */
    public final boolean isFull() {
        return this.count >= this.getData().maxCount;
    }
}
