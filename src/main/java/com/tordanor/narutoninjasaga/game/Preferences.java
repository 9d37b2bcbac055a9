package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.tordanor.narutoninjasaga.ui.FileStore;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The local store. Short values (strings, ints, booleans) live in libGDX Preferences; byte records
 * (settings, key bindings, screen size, maps, mail receivers...) are files in the app's local
 * storage, one file per record name (Log.externalHandle). Also fetches text and files over HTTP.
 * Without a running libGDX application nothing is read or written: reads give null, false or -1.
 */
public final class Preferences {
    private static final String PREFS_NAME = "game.settings";

    /** Record of the ten key codes set on the key bindings tab. */
    private static final String KEYS_RECORD = "arr_keys";

    /** Record of the window size, two shorts: width, height. */
    private static final String SCREEN_RECORD = "arr_sc";

    /**
     * libGDX key codes: item slots 1-5 (Q W E R T), up, down, left, right, next target (F), the
     * same as the reset of the key bindings tab (OptionsScreen 5000).
     */
    private static final short[] DEFAULT_KEYS = {45, 51, 33, 46, 48, 19, 20, 21, 22, 34};

    private static final short[] DEFAULT_SCREEN = {960, 640};

    private static com.badlogic.gdx.Preferences prefs;

    private Preferences() {
    }

    /**
     * Opened on first use and then kept. It stays null without Gdx.app, so every caller checks for
     * null.
     */
    private static com.badlogic.gdx.Preferences prefs() {
        if (prefs == null && Gdx.app != null) {
            prefs = Gdx.app.getPreferences(PREFS_NAME);
        }
        return prefs;
    }

    // ---- short values ----

    /** The stored string, or null when there is none. */
    public static synchronized String getString(String key) {
        com.badlogic.gdx.Preferences p = prefs();
        // contains is checked first so a missing key gives null, not libGDX's default of an empty
        // string.
        if (p == null || !p.contains(key)) {
            return null;
        }
        return p.getString(key);
    }

    public static synchronized void putString(String key, String value) {
        com.badlogic.gdx.Preferences p = prefs();
        if (p != null) {
            p.putString(key, value);
            // Every put is flushed at once, so each call costs a write to storage.
            p.flush();
        }
    }

    /** The stored int, or -1 when there is none. */
    public static synchronized int getInt(String key) {
        com.badlogic.gdx.Preferences p = prefs();
        // -1 also means missing, so a stored -1 cannot be told from no value.
        return p == null ? -1 : p.getInteger(key, -1);
    }

    public static synchronized void putInt(String key, int value) {
        com.badlogic.gdx.Preferences p = prefs();
        if (p != null) {
            p.putInteger(key, value);
            p.flush();
        }
    }

    public static synchronized boolean getBoolean(String key) {
        com.badlogic.gdx.Preferences p = prefs();
        // A missing key and a stored false both give false.
        return p != null && p.getBoolean(key, false);
    }

    public static synchronized void putBoolean(String key, boolean value) {
        com.badlogic.gdx.Preferences p = prefs();
        if (p != null) {
            p.putBoolean(key, value);
            p.flush();
        }
    }

    // ---- byte records ----

    /** The bytes of a record, or null when it does not exist. */
    public static synchronized byte[] getBytes(String name) {
        FileStore store = FileStore.openExternal(name);
        if (store == null) {
            return null;
        }
        try {
            return store.read();
        } catch (Exception e) {
            Log.error(e);
            return null;
        }
    }

    /** Writes a record, replacing its old bytes. */
    public static synchronized void putBytes(String name, byte[] data) {
        FileStore store = FileStore.openExternal(name);
        // Null data writes nothing, and the old record stays as it was.
        if (store == null || data == null) {
            return;
        }
        try {
            store.write(data);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /** A reader over a record, or null when it does not exist. */
    public static PacketReader openReader(String name) {
        // This method is not synchronized itself, but getBytes is.
        byte[] data = getBytes(name);
        return data == null ? null : new PacketReader(data);
    }

    /** Whether a short value or a record of that name exists. */
    public static synchronized boolean contains(String key) {
        com.badlogic.gdx.Preferences p = prefs();
        if (p != null && p.contains(key)) {
            return true;
        }
        FileStore store = FileStore.openExternal(key);
        // The store can open while its file is null, which counts as no record.
        return store != null && store.file != null && store.file.exists();
    }

    /** Removes the short value and the record of that name. */
    public static synchronized void delete(String key) {
        com.badlogic.gdx.Preferences p = prefs();
        if (p != null && p.contains(key)) {
            p.remove(key);
            p.flush();
        }
        FileStore store = FileStore.openExternal(key);
        if (store != null && store.file != null && store.file.exists()) {
            store.file.delete();
        }
    }

    /** Removes every short value and every record. */
    public static synchronized void clearData() {
        com.badlogic.gdx.Preferences p = prefs();
        if (p != null) {
            p.clear();
            p.flush();
        }
        // A failure here is only logged, and the short values above are already cleared by then.
        try {
            FileHandle dir = Log.externalHandle("");
            if (dir.exists()) {
                dir.deleteDirectory();
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /** Writes the settings and the short values out. */
    public static void save() {
        // The flags are saved outside the lock, so FlagManager never runs while the Preferences
        // lock is held.
        FlagManager.getInstance().save();
        synchronized (Preferences.class) {
            com.badlogic.gdx.Preferences p = prefs();
            if (p != null) {
                p.flush();
            }
        }
    }

    /** The ten key codes of the key bindings tab (see InputHandler.loadKeyMap). */
    public static short[] loadKeyCodes() {
        return readShorts(KEYS_RECORD, DEFAULT_KEYS);
    }

    /** The stored window size, width then height. */
    public static short[] getScreenSize() {
        return readShorts(SCREEN_RECORD, DEFAULT_SCREEN);
    }

    private static short[] readShorts(String name, short[] defaults) {
        // The defaults are cloned so a caller changing the result never alters DEFAULT_KEYS or
        // DEFAULT_SCREEN.
        short[] result = (short[]) defaults.clone();
        byte[] data = getBytes(name);
        // A record too short for every short falls back to the defaults as a whole. The screen
        // record needs 4 bytes; any bytes past the last short are ignored.
        if (data == null || data.length < defaults.length * 2) {
            return result;
        }
        try {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
            for (int i = 0; i < result.length; i++) {
                // Shorts are read big-endian: bytes 0x03 0xC0 give 960.
                result[i] = in.readShort();
            }
        } catch (Exception e) {
            Log.error(e);
            // A fresh copy of the defaults, so a half-filled result is never returned.
            return (short[]) defaults.clone();
        }
        return result;
    }

    // ---- HTTP ----

    /** The body of url as text, trying up to tries times; null when every try fails. */
    public static String fetchText(String url, int tries) {
        // A tries value of 0 or less still makes one request. Retries follow at once, with no wait
        // between them.
        for (int i = 0; i < Math.max(1, tries); i++) {
            byte[] data = loadBytes(url);
            if (data != null) {
                // The body is always decoded as UTF-8, whatever charset the server names.
                return new String(data, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The body of url (http, https or file), or null when the request fails or does not answer 200. */
    public static byte[] loadBytes(String url) {
        URLConnection connection = null;
        try {
            connection = new URL(url).openConnection();
            // The same limit applies to connecting and to each read. If it is 0, a wait has no
            // limit.
            connection.setConnectTimeout(Log.connectTimeout);
            connection.setReadTimeout(Log.connectTimeout);
            // getResponseCode sends the request. Any answer but 200 gives null, 204 and 206
            // included; file URLs skip this check.
            if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.error(e);
            return null;
        } finally {
            // Runs on every path, success or failure, so no HTTP connection is left open.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
