package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * Panel of the HUD's menu button (1071, and 1086, 1031 of the other layouts): one button per
 * screen that has no button on the HUD. Each button sends its id to the game screen, which opens
 * the screen: 1061 character, 1062 friends, 1065 party, 1069 clan, 1088 auto-play settings and
 * 1068 the action menu (events 903, gift code 904, change account, exit).
 */
public final class MenuPanel extends TextPanel {
    public MenuPanel(GameClient client) {
        super(client, GameText.systemLabel2, null);
        String[] labels = {GameText.characterLabel, GameText.relationTabs[1], GameText.relationTabs[0],
                GameText.clanLabel, GameText.autoSettingTabs[0], GameText.systemSettingLabel};
        int[] ids = {1061, 1062, 1065, 1069, 1088, 1068};
        // Two columns of three rows under the title bar.
        for (int i = 0; i < ids.length; i++) {
            // Even indexes go left and odd ones right, 90 px apart; i / 2 picks the 34-px row.
            // Index 3 gives x 125, y title + 44.
            this.addText(35 + (i % 2) * 90, this.getTitleHeight() + 10 + (i / 2) * 34, labels[i], this, ids[i], -8);
        }
    }

    /** The buttons' ids go on to the game screen; the title bar's drag area (-9999) stays here. */
    @Override
    public void handleEvent(ActionEvent event, int x, int y) {
        // Only positive ids are forwarded, so the drag area's negative id never reaches the game
        // screen.
        if (event.id > 0) {
            this.client.sendMessage(event.id, null, this);
        }
    }
}
