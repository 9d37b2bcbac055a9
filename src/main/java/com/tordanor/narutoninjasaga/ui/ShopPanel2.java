package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Shop item screen the server opens (id 83); the item put in stays in mainSlots[0] until the answer comes (action ids 118/119). */
public final class ShopPanel2 extends SlotScreen {
    public ShopPanel2(GameClient client) {
        super(client, tabs(GameText.shopLabel), 6, 2, true);
    }
}
