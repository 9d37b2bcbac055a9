package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/** Ranking panel opened from the title screen menu (action 1012). It shows its title with a close button. */
public final class RankingScene extends TextPanel {
    public RankingScene(GameClient client) {
        super(client, GameText.rankingBoardLabel, null);
    }
}
