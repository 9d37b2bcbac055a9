package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * Panel the game screen opens from its hit area 9001, placed at the given top edge under the
 * status panel. It shows its title with a close button.
 */
public final class ButtonDialog extends TextPanel {
    public ButtonDialog(int top, GameClient client) {
        super(client, GameText.noticeLabel, null);
        this.setPosition(this.x, top);
    }
}
