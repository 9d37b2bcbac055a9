package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Friend panel opened from the title screen menu (action 1007). It shows its title with a close button. */
public final class FriendScene extends TextPanel {
    public FriendScene(GameClient client) {
        super(client, GameText.addFriendLabel, null);
    }
}
