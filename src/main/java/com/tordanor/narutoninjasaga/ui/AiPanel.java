package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Item screen of the item context menu's actions 143/144. */
public final class AiPanel extends SlotScreen {
    public AiPanel(GameClient client) {
        super(client, tabs(GameText.noticeLabel2), 6, 2, true);
    }
}
