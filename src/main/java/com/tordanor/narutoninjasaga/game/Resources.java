package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.files.FileHandle;

/**
 * Map data and cached map images kept as Preferences records: the server sends a map as
 * "arr_map_" + id (NetworkSession), the map loader reads it back here.
 */
public final class Resources {
    private Resources() {
    }

    /** A reader over a stored map record, or null when the map is not stored. */
    public static PacketReader openMapReader(String name) {
        return Preferences.openReader(name);
    }

    /** Deletes every record whose name starts with prefix, e.g. the cached images of one map. */
    public static void removeCached(String prefix) {
        try {
            // Records are files in this directory named after the record, so matching file names
            // by prefix selects records by name.
            FileHandle dir = Log.externalHandle("");
            if (!dir.isDirectory()) {
                return;
            }
            FileHandle[] files = dir.list();
            for (int i = 0; i < files.length; i++) {
                if (files[i].name().startsWith(prefix)) {
                    Preferences.delete(files[i].name());
                }
            }
        } catch (Exception e) {
            // Any failure is logged and ends the sweep; records deleted before it stay deleted.
            Log.error(e);
        }
    }
}
