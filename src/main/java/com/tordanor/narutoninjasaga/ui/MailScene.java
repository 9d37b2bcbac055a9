package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Mail panel opened from the title screen menu (action 1006). It shows its title with a close button. */
public final class MailScene extends TextPanel {
    public MailScene(GameClient client) {
        super(client, GameText.sendMailLabel, null);
    }
}
