package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Quest item screen the server opens (id 67) (action ids 161/162). */
public final class QuestBoard extends SlotScreen {
    public QuestBoard(GameClient client) {
        // Six cells in rows of two, with main and result slots; the confirm button uses the
        // confirm label.
        super(client, tabs(GameText.dailyQuestLabel), 6, 2, true);
        this.addConfirm(GameText.confirmLabel);
    }
}
