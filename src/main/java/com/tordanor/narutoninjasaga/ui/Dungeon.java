package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;

import java.util.Vector;

/**
 * The scene of the introductory dungeon, told as a sequence of story stages: stage counts the
 * stages already shown (the story dialogs point the tutorial cursor on stage 0). The scene itself
 * only paints the dark backdrop the story dialogs sit on; a message with id NEXT moves it to the
 * next stage.
 */
public final class Dungeon extends GameClient {
    public static final int NEXT = 1;

    public int stage;

    @Override
    public Vector getButtons() {
        // The scene has no touch areas of its own; the dialogs above it take the touches.
        return new Vector();
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(Graphics g) {
        // Opaque black (ARGB 0xFF000000) across the whole screen, under the story dialogs.
        g.setColor(-16777216);
        g.fillRect(0, 0, GameData.getInstance().screenWidth, GameData.getInstance().screenHeight);
    }

    @Override
    public void handleEvent(ActionEvent e, int x, int y) {
    }

    @Override
    public void onMessage(int id, Object data, Sprite source) {
        // Other message ids are ignored. The stage only counts up here and is never reset.
        if (id == NEXT) {
            this.stage++;
        }
    }

    @Override
    public void onTick(int i) {
    }
}
