package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Feature panel opened from the choice menu (action 200). It shows its title with a close button. */
public final class FeatureDialog extends TextPanel {
    public FeatureDialog(GameClient client) {
        // The title is the notice label and no body text is passed.
        super(client, GameText.noticeLabel, null);
    }
}
