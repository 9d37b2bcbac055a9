package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;

/** The settings screen (OptionsScreen2) under the name the action menu's "Cài đặt" (action 900) opens. */
public final class PromptDialog extends OptionsScreen2 {
    /**
     * Adds nothing of its own; all behaviour comes from OptionsScreen2.
     */
    public PromptDialog(GameClient client) {
        super(client);
    }
}
