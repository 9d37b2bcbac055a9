package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Pet panel the server opens (id 80). It shows its title with a close button. */
public final class PetPanel extends TextPanel {
    public PetPanel(GameClient client) {
        super(client, GameText.noticeLabel2, null);
    }
}
