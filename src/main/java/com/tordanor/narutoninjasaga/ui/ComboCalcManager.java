package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Combination screen: when the server sends the combined item its slots are emptied and the item is shown as the result. */
public final class ComboCalcManager extends SlotScreen {
    public ComboCalcManager(GameClient client) {
        // Among these slot screens, only this one passes true, with a 6 by 2 layout.
        super(client, tabs(GameText.mergeLabel), 6, 2, true);
    }
}
