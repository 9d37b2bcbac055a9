package com.tordanor.narutoninjasaga.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The numbered settings. Each number holds an int; a flag is a value other than 0. Known numbers:
 * 0 sound effects, 1 music, 2 graphics level, 4 HUD tab, 7 upgrade level choice, 8 first-run
 * settings dialog done, 9 chat-box mode, 11 hide effects, 12 camera/quality option, 13 equipment
 * set, 15 lower render scale, 17 loading finished, 18 keyboard/text level, 19 keyboard slider,
 * 20-22 voice filters, 24 compact social view. Every change is written through Preferences under
 * RECORD, so the settings survive a restart.
 */
public final class FlagManager {
    /** Preferences record that holds the settings. */
    public static final String RECORD = "arr_setting";

    /**
     * Only numbers 0..31 are kept and saved. Other numbers read as 0, and writes to them are
     * dropped.
     */
    private static final int COUNT = 32;

    private static FlagManager instance;

    private int[] values = new int[COUNT];

    private FlagManager() {
        // sound and music are on until the player turns them off
        this.values[0] = 1;
        this.values[1] = 1;
        // on desktop, text is typed on the computer's keyboard (the third keyboard choice, which
        // the options offer on desktop only) until the player picks the on-screen one (0)
        if (com.badlogic.gdx.Gdx.app != null && com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop) {
            this.values[9] = 2;
        }
    }

    /**
     * synchronized so that the stored record is loaded only once, even when the first calls come
     * from two threads.
     */
    public static synchronized FlagManager getInstance() {
        if (instance == null) {
            instance = new FlagManager();
            // Stored values override the constructor defaults. A record with fewer than COUNT
            // values keeps the defaults for the rest.
            instance.load(Preferences.getBytes(RECORD));
        }
        return instance;
    }

    public boolean getFlag(int n) {
        return getValue(n) != 0;
    }

    public void setFlag(int n, boolean on) {
        setValue(n, on ? 1 : 0);
    }

    public int getValue(int n) {
        if (n < 0 || n >= COUNT) {
            return 0;
        }
        return this.values[n];
    }

    public void setValue(int n, int value) {
        // An unchanged value causes no Preferences write.
        if (n < 0 || n >= COUNT || this.values[n] == value) {
            return;
        }
        this.values[n] = value;
        // Each change rewrites the whole record.
        save();
    }

    /** Writes every value to the Preferences record. */
    public void save() {
        Preferences.putBytes(RECORD, toBytes());
    }

    /** The values as stored: a count, then each value as an int. */
    public byte[] toBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            // The count is one byte, so COUNT must stay at most 255 for load to read it back. With
            // 32 values the record is 1 + 32 * 4 = 129 bytes.
            out.writeByte(COUNT);
            for (int i = 0; i < COUNT; i++) {
                out.writeInt(this.values[i]);
            }
            out.flush();
        } catch (IOException e) {
            Log.error(e);
        }
        return buffer.toByteArray();
    }

    /** Takes the values from a stored record; null or unreadable data keeps the current values. */
    public void load(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readUnsignedByte();
            // Values are read into a copy. A record that ends early throws EOFException before
            // values is replaced, so a half-read record changes nothing.
            int[] read = (int[]) this.values.clone();
            for (int i = 0; i < count; i++) {
                int v = in.readInt();
                // Values past COUNT in a longer record are read and dropped, which keeps the
                // stream in step.
                if (i < COUNT) {
                    read[i] = v;
                }
            }
            this.values = read;
        } catch (IOException e) {
            Log.error(e);
        }
    }
}
