package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Slot item screen; the game screen shows its result like SkillBoard's. */
public final class SlotBoard extends SlotScreen {
    public SlotBoard(GameClient client) {
        // There is no addConfirm, so action 0 sends nothing from SlotScreen.
        super(client, tabs(GameText.addSlotLabel), 6, 2, true);
    }
}
