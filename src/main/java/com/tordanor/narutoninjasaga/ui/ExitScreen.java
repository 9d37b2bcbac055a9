/*
 * A scene whose paint only flushes the log and draws nothing on screen.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.MainMenuScene;

public final class ExitScreen extends MainMenuScene {
    @Override
    public final void paint(Graphics g) {
        Log.flush();
    }
}
