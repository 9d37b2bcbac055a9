package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Upgrade item screen; the game screen shows its result like SkillBoard's. */
public final class UpgradeBoard extends SlotScreen {
    public UpgradeBoard(GameClient client) {
        super(client, tabs(GameText.upgradeLabel), 6, 2, true);
    }
}
