/*
 * Loads two data packs into Assets, waits until the app reports it is ready, and then sets the
 * assets up. Assets.loaded is set only after initialize returns. Any exception is logged and the
 * flag is left as it was.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.engine.Assets;
import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.Log;

public final class ResourceLoader implements Runnable {

    @Override
    public void run() {
        try {
            Assets.soundData = PackReader.load("b");
            Assets.imageData = PackReader.load("c");
            // Checks GameApp.ready every 500 ms, so the initialization below never runs before the
            // app is ready.
            while (!GameApp.ready) {
                Log.sleep(500L);
            }
            Assets.initialize();
            Assets.loaded = true;
        } catch (Exception e) {
            Log.logError(e);
        }
    }
}
