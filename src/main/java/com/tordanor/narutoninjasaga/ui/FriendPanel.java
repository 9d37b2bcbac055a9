package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Friend panel the server opens (id 95). It shows its title with a close button. */
public final class FriendPanel extends TextPanel {
    public FriendPanel(GameClient client) {
        super(client, GameText.addFriendLabel, null);
    }
}
