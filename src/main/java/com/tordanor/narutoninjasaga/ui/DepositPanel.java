package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Deposit screen: items are put into its slots (context menu actions 129/130). */
public final class DepositPanel extends SlotScreen {
    public DepositPanel(GameClient client) {
        // The same 8 and 4 as the event item screen, but without its confirm button.
        super(client, tabs(GameText.depositLabel), 8, 4, false);
    }
}
