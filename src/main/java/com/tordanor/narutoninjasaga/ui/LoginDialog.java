package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Notice panel the server opens (id 53). It shows its title with a close button. */
public final class LoginDialog extends TextPanel {
    public LoginDialog(GameClient client) {
        super(client, GameText.noticeLabel, null);
    }
}
