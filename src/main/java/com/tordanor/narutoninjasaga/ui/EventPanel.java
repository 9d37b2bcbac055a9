package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Event panel the server opens (id 100). It shows its title with a close button. */
public final class EventPanel extends TextPanel {
    public EventPanel(GameClient client) {
        super(client, GameText.eventItemText, null);
    }
}
