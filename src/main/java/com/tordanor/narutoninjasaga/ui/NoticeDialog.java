package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Notice panel opened from the choice menu (action 905). It shows its title with a close button. */
public final class NoticeDialog extends TextPanel {
    public NoticeDialog(GameClient client) {
        super(client, GameText.noticeLabel, null);
    }
}
