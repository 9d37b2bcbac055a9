package com.tordanor.narutoninjasaga.engine;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.tordanor.narutoninjasaga.game.Preferences;

/**
 * Desktop entry point: opens the window and runs GameApp in it. The window starts at the default
 * screen size of the options (960x640); GameApp switches to the size saved there, if any.
 */
public final class DesktopLauncher {
    public static void main(String[] args) {
        // The window gets its size from the options before it exists. GameApp.applySavedWindowSize
        // checks the size again once the app runs.
        short[] size = Preferences.getScreenSize();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Client");
        config.setWindowedMode(size[0], size[1]);
        config.setResizable(false);
        config.useVsync(true);
        new Lwjgl3Application(new GameApp(), config);
    }
}
