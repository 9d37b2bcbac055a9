package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.ui.GameFileInfo;
import com.tordanor.narutoninjasaga.ui.MapDownloadTask;
import java.util.Vector;

/**
 * Downloads the queued map files one after another, each on its own MapDownloadTask thread. A
 * failed file stops the queue and sets hasError.
 */
public final class MapLoader {
    // Set when a download failed; the remaining files are not fetched.
    public static boolean hasError;

    private final Vector pending = new Vector();

    public final void add(GameFileInfo entry) {
        this.pending.addElement(entry);
    }

    /**
     * Starts the download of the first queued file, if any.
     */
    public final void start() {
        // Only the head is started; it stays queued until onLoaded drops it, so one file downloads
        // at a time.
        if (this.pending.size() > 0) {
            new Thread(new MapDownloadTask(this, (GameFileInfo) this.pending.firstElement())).start();
        }
    }

    /**
     * The finished file is the head, so it is removed before the next head is started. An empty
     * queue makes start do nothing.
     */
    public static void onLoaded(MapLoader loader) {
        if (loader.pending.size() > 0) {
            loader.pending.removeElementAt(0);
        }
        loader.start();
    }

    public static void onLoadFailed(MapLoader loader) {
        // start is not called, so the queue halts with the failed file still at its head.
        hasError = true;
    }

    public static Vector getPending(MapLoader loader) {
        return loader.pending;
    }
}
