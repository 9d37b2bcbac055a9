package com.tordanor.narutoninjasaga.engine;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.MainMenuScene;
import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.ui.Graphics;
import com.tordanor.narutoninjasaga.ui.TextRenderer;

/**
 * Scene shown when the game's resource files could not be downloaded: the menu background with the
 * connection error message over it.
 */
public final class ErrorScreen extends MainMenuScene {
    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        String[] lines = GameText.connectionErrorLines;
        // No text available: only the menu background is drawn.
        if (lines == null) {
            return;
        }
        // Lines are 14 apart, so the block starts half its height above the middle: 3 lines on a
        // 640 high screen start at 299.
        int y = GameData.getInstance().screenHeight / 2 - lines.length * 7;
        for (int i = 0; i < lines.length; ++i) {
            TextRenderer.drawTextCentered(TextRenderer.slot2, g, lines[i], GameData.getInstance().screenWidth / 2, y + i * 14, 2, -1, -16777216);
        }
    }
}
