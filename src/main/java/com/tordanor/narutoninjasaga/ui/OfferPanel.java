package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Offer screen: item 310 is put into its slots (context menu actions 141/142). */
public final class OfferPanel extends SlotScreen {
    public OfferPanel(GameClient client) {
        // One tab, titled with the request label. The other arguments go to SlotScreen as given.
        super(client, tabs(GameText.requestLabel), 8, 4, false);
    }
}
