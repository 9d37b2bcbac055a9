package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Reminder panel opened from the choice menu (action 900). It shows its title with a close button. */
public final class PromptDialog extends TextPanel {
    public PromptDialog(GameClient client) {
        super(client, GameText.reminderTitle, null);
    }
}
