package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Material item screen of the item context menu's actions 159/160. */
public final class MaterialPanel extends SlotScreen {
    public MaterialPanel(GameClient client) {
        // One tab, titled with the merge label. The other arguments go to SlotScreen as given.
        super(client, tabs(GameText.mergeLabel), 6, 2, true);
    }
}
