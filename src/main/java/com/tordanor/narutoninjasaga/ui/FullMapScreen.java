package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Full map screen; chat lines are not posted while it is the current screen. It shows its title with a close button. */
public final class FullMapScreen extends TextPanel {
    public FullMapScreen(GameClient client) {
        // Built exactly like FeatureDialog: notice label as title and no body text.
        super(client, GameText.noticeLabel, null);
    }
}
