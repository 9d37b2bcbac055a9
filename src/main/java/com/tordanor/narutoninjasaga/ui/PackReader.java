package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.files.FileHandle;
import com.tordanor.narutoninjasaga.game.Log;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * Reads a resource pack shipped under packs/ ("b" sounds, "c" images, "f" icons). A pack is
 * big-endian data: an int count, then count entries of { short id, int length, length bytes }.
 */
public final class PackReader {
    private PackReader() {
    }

    /** The entries of pack name as a table of Short id to bytes; null when it cannot be read. */
    public static Hashtable load(String name) {
        DataInputStream in = null;
        try {
            FileHandle file = Log.internalHandle("packs/" + name);
            in = new DataInputStream(file.read());
            // A truncated pack makes readInt or readFully throw, so the whole pack is dropped and
            // null is returned.
            int count = in.readInt();
            Hashtable pack = new Hashtable();
            for (int i = 0; i < count; i++) {
                short id = in.readShort();
                // A negative length throws NegativeArraySizeException, which the catch also turns
                // into null.
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                // A repeated id replaces the earlier entry, so the last one in the file wins.
                pack.put(Short.valueOf(id), data);
            }
            return pack;
        } catch (Exception e) {
            Log.error("pack " + name + ": " + e);
            return null;
        } finally {
            // The stream is closed on success and on failure, and an error while closing is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
