package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** The pet screen the server opens (id 80): pet gear as the main item, other items beside it (item menu actions 143/144). */
public final class AiPanel extends SlotScreen {
    /**
     * Layout only: one tab and a confirm button; the pet item actions come from the item menu.
     */
    public AiPanel(GameClient client) {
        super(client, tabs(GameText.noticeLabel2), 6, 2, true);
        this.addConfirm(GameText.confirmLabel);
    }
}
