/*
 * Runs on its own, fetching a map file from the map base URL plus the entry's file name. It tries
 * up to three times with one-second sleeps between tries. It stores the bytes and their length,
 * marks the map ready and the entry valid, then calls MapLoader.onLoaded. A third null result
 * calls onLoadFailed; an exception also clears the loader's pending list and sets the static error
 * flag.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.MapLoader;
import com.tordanor.narutoninjasaga.game.Preferences;

/** Loads a map file with up to three attempts one second apart, stores it with its 
 * length and reports the result to the loader. */
public final class MapDownloadTask implements Runnable {
    private MapLoader loader;
    private GameFileInfo entry;

    public MapDownloadTask(final MapLoader loader, final GameFileInfo entry) {
        this.loader = loader;
        this.entry = entry;
    }

    @Override
    public void run() {
        try {
            byte[] data = Preferences.loadBytes(GameData.getInstance().mapBaseUrl + this.entry.fileName);
            if (data == null) {
                Log.sleep(1000L);
                data = Preferences.loadBytes(GameData.getInstance().mapBaseUrl + this.entry.fileName);
                if (data == null) {
                    Log.sleep(1000L);
                    data = Preferences.loadBytes(GameData.getInstance().mapBaseUrl + this.entry.fileName);
                    if (data == null) {
                        MapLoader.onLoadFailed(this.loader);
                        return;
                    }
                }
            }
            // When the "arr_savemap" key exists, the bytes are not saved, but the length check
            // below is still written.
            if (!Preferences.contains("arr_savemap")) {
                Preferences.putBytes(this.entry.path, data);
            }
            // The key holds the entry type, e.g. type 3 with 2048 bytes stores 2048 under
            // "arr_check_3".
            Preferences.putInt("arr_check_" + this.entry.type, data.length);
            GameData.getInstance().setMapReady(true);
            this.entry.valid = true;
            MapLoader.onLoaded(this.loader);
        } catch (Exception e) {
            MapLoader.onLoadFailed(this.loader);
            // After an exception the queued work is dropped, not retried.
            MapLoader.getPending(this.loader).clear();
            MapLoader.hasError = true;
        }
    }
}
