package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Panel the game screen opens for its hit area 9002. It shows its title with a close button. */
public final class CountdownDialog2 extends TextPanel {
    public CountdownDialog2(GameClient client) {
        // Built with the reminder title and no text lines of its own.
        super(client, GameText.reminderTitle, null);
    }
}
