package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Panel the game screen opens as a child for its menu actions 1071 and 1086. It shows its title with a close button. */
public final class MenuPanel extends TextPanel {
    public MenuPanel(GameClient client) {
        super(client, GameText.noticeLabel2, null);
    }
}
