package com.tordanor.narutoninjasaga.engine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * Handed to ServerListLoader when the app starts; tells the loader which platform it runs on.
 */
public final class ServerCallback {
    public static boolean isIosPlatform() {
        // False before the application exists (Gdx.app is null).
        return Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.iOS;
    }
}
