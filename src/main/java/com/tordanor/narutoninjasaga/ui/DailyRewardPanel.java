package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Daily reward panel the server opens (id 75). It shows its title with a close button. */
public final class DailyRewardPanel extends TextPanel {
    public DailyRewardPanel(GameClient client) {
        super(client, GameText.dailyQuestLabel, null);
    }
}
