package com.tordanor.narutoninjasaga.engine;

import com.tordanor.narutoninjasaga.ui.Sound;

import java.util.Hashtable;

/**
 * The loaded resource packs (see ui.PackReader), tables of Short id to bytes: soundData from pack
 * "b", imageData (encoded images, decoded where they are drawn) from pack "c".
 */
public final class Assets {
    public static Hashtable soundData;
    public static Hashtable imageData;
    /**
     * Read on the render thread by GameApp.render while another thread may set it; volatile makes
     * the change visible there.
     */
    public static volatile boolean loaded;

    private Assets() {
    }

    /** Turns the sound entries into playable clips. */
    public static void initialize() {
        Sound.getInstance().loadClips(soundData);
    }

    /** The encoded image id of pack "c", or null when the pack is not loaded or has none. */
    public static byte[] getImage(int id) {
        // Null both when pack "c" is not loaded yet and when it has no such id; callers cannot
        // tell the two apart.
        return entry(imageData, id);
    }

    /** The sound entry id of pack "b", or null. */
    public static byte[] getSound(int id) {
        return entry(soundData, id);
    }

    private static byte[] entry(Hashtable pack, int id) {
        // Keys are Short, so id is cut to 16 bits first: 65537 finds the same entry as 1.
        return pack == null ? null : (byte[]) pack.get(Short.valueOf((short) id));
    }
}
