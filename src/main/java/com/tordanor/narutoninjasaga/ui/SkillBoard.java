package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Skill item screen the server opens (id 65) (action ids 157/158). */
public final class SkillBoard extends SlotScreen {
    public SkillBoard(GameClient client) {
        // The tab title and the confirm label are the same text.
        super(client, tabs(GameText.unlockSkillLabel), 6, 2, true);
        this.addConfirm(GameText.unlockSkillLabel);
    }
}
