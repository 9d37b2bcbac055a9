package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Event item screen the server opens (id 100): items are put into its slots (context menu actions 138/139). */
public final class CollectionPanel extends SlotScreen {
    public CollectionPanel(GameClient client) {
        super(client, tabs(GameText.eventItemText), 8, 4, false);
        // This screen gets a confirm button, which the deposit screen does not.
        this.addConfirm(GameText.confirmLabel);
    }
}
