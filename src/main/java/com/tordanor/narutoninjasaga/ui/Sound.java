package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.tordanor.narutoninjasaga.engine.Assets;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Music and sound effects over libGDX audio. Clips come from pack "b" (Assets.soundData), indexed
 * by entry id; the ids below name the ones played by name, others (21 item effect, 22 item
 * received, 23 level up, 27 death) are played straight from clips. Effects follow setting 0 and
 * music setting 1 (FlagManager). Without audio (no device, Gdx.audio null, no clip) nothing plays
 * and nothing fails.
 */
public final class Sound {
    /**
     * Ids 0..6 are clip slots played by name through playClip; each is also the entry id in the
     * sound pack.
     */
    public static final int CLICK = 0;
    public static final int CLOSE = 1;
    public static final int POTION = 2;
    public static final int LAND = 3;
    public static final int FALL = 4;
    public static final int WALK = 5;
    public static final int ACTIVITY = 6;
    /** Skill sounds are SKILL_BASE + skill type. */
    public static final int SKILL_BASE = 40;
    /** The music track's entry id. */
    public static final int MUSIC = 99;

    private static Sound instance;

    public com.badlogic.gdx.audio.Sound[] clips = new com.badlogic.gdx.audio.Sound[0];
    /** Set while the app is paused: effects are not played. */
    public boolean muted;
    /** Set while the music is paused by pause(). */
    public boolean suspended;
    private Music music;

    private Sound() {
    }

    public static synchronized Sound getInstance() {
        if (instance == null) {
            instance = new Sound();
        }
        return instance;
    }

    /**
     * Builds the clips from the sound pack (Short id to bytes); the array is indexed by id, and
     * entries that cannot be decoded stay null.
     */
    public synchronized void loadClips(Hashtable pack) {
        // Old clips are disposed first, so a null pack or missing audio leaves an empty array,
        // never stale clips.
        unload();
        if (pack == null || Gdx.audio == null) {
            return;
        }
        int size = 0;
        for (Enumeration e = pack.keys(); e.hasMoreElements(); ) {
            // The array spans up to the highest id, so ids 0, 5 and 99 give 100 slots; each key
            // must be a Short.
            size = Math.max(size, ((Short) e.nextElement()).intValue() + 1);
        }
        com.badlogic.gdx.audio.Sound[] loaded = new com.badlogic.gdx.audio.Sound[size];
        for (int i = 0; i < size; i++) {
            byte[] data = (byte[]) pack.get(Short.valueOf((short) i));
            // Entry 99 is the music, streamed by playMusic rather than held as a clip; ids with no
            // data stay null.
            if (data == null || i == MUSIC) {
                continue;
            }
            try {
                loaded[i] = Gdx.audio.newSound(new MemoryFile(i, data));
            } catch (Throwable e) {
                Log.error("sound " + i + ": " + e);
            }
        }
        this.clips = loaded;
    }

    private void playClip(int id) {
        // The bounds and null checks let any id be passed, so a skill type with no clip plays
        // nothing.
        if (this.muted || id < 0 || id >= this.clips.length || this.clips[id] == null
                || !FlagManager.getInstance().getFlag(0)) {
            return;
        }
        try {
            this.clips[id].play();
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /** The click of a button, list or check box. */
    public void play() {
        playClip(CLICK);
    }

    public void playCloseSound() {
        playClip(CLOSE);
    }

    public void playPotion() {
        playClip(POTION);
    }

    public void playLand() {
        playClip(LAND);
    }

    public void playFall() {
        playClip(FALL);
    }

    public void playWalk() {
        playClip(WALK);
    }

    public void onActivity() {
        playClip(ACTIVITY);
    }

    /** A skill's sound; other characters' skills play at half volume. */
    public void playSkill(short type, boolean own) {
        // Skill type 3 gives clip 43; a negative type can give an id below 0, which the checks
        // reject.
        int id = SKILL_BASE + type;
        // Only another character's skill takes this path; the player's own skill, or one that
        // fails these checks, goes to playClip.
        if (!own && !this.muted && id >= 0 && id < this.clips.length && this.clips[id] != null
                && FlagManager.getInstance().getFlag(0)) {
            try {
                this.clips[id].play(0.5f);
            } catch (Throwable e) {
                Log.error(e);
            }
            return;
        }
        playClip(id);
    }

    /** Starts the looping music when setting 1 is on. */
    public synchronized void playMusic() {
        if (!FlagManager.getInstance().getFlag(1) || Gdx.audio == null) {
            return;
        }
        try {
            // The music is built once and kept until release(); later calls only restart it.
            if (this.music == null) {
                byte[] data = Assets.getSound(MUSIC);
                if (data == null) {
                    return;
                }
                this.music = Gdx.audio.newMusic(new MemoryFile(MUSIC, data));
                this.music.setLooping(true);
            }
            // Cleared here so a later resume() does not restart music that is already playing.
            this.suspended = false;
            if (!this.music.isPlaying()) {
                this.music.play();
            }
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /** Stops the music; playMusic starts it again. */
    public synchronized void stop() {
        try {
            if (this.music != null) {
                this.music.stop();
            }
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    public synchronized void pause() {
        try {
            if (this.music != null && this.music.isPlaying()) {
                this.music.pause();
                // Set only when the music was playing, so resume() never starts music that was
                // off.
                this.suspended = true;
            }
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    public void resume() {
        if (this.suspended) {
            // playMusic still checks setting 1, so music switched off while paused stays off.
            playMusic();
        }
    }

    /** Brings the music in line with setting 1. */
    public void refresh() {
        // While the app is muted the music is stopped even if setting 1 is on.
        if (FlagManager.getInstance().getFlag(1) && !this.muted) {
            playMusic();
        } else {
            stop();
        }
    }

    public void setSoundEnabled(boolean on) {
        // playClip reads setting 0 on every play, so this takes effect with no other step.
        FlagManager.getInstance().setFlag(0, on);
    }

    public void setMusicEnabled(boolean on) {
        FlagManager.getInstance().setFlag(1, on);
        refresh();
    }

    /** Frees the music. */
    public synchronized void release() {
        try {
            if (this.music != null) {
                this.music.dispose();
            }
        } catch (Throwable e) {
            Log.error(e);
        }
        // With music null, the next playMusic builds the track again from Assets.
        this.music = null;
    }

    /** Frees the clips. */
    public synchronized void unload() {
        for (int i = 0; i < this.clips.length; i++) {
            try {
                if (this.clips[i] != null) {
                    this.clips[i].dispose();
                }
            } catch (Throwable e) {
                Log.error(e);
            }
        }
        // An empty array rather than null, so the length checks in playClip and playSkill still
        // hold.
        this.clips = new com.badlogic.gdx.audio.Sound[0];
    }

    /**
     * A pack entry seen as a file, so libGDX audio can decode it; the name's extension, which
     * picks the decoder, comes from the data's first bytes.
     */
    private static final class MemoryFile extends FileHandle {
        private final byte[] data;

        MemoryFile(int id, byte[] data) {
            // Clip 3 whose data starts with "OggS" is named "3.ogg"; data with fewer than four
            // bytes falls to ".mp3".
            super(id + extensionOf(data));
            this.data = data;
        }

        private static String extensionOf(byte[] d) {
            if (d.length >= 4 && d[0] == 'O' && d[1] == 'g' && d[2] == 'g' && d[3] == 'S') {
                return ".ogg";
            }
            if (d.length >= 4 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F') {
                return ".wav";
            }
            return ".mp3";
        }

        @Override
        public InputStream read() {
            // Each call returns a new stream over the same bytes, so the data can be decoded more
            // than once.
            return new ByteArrayInputStream(this.data);
        }

        @Override
        public long length() {
            return this.data.length;
        }

        @Override
        public boolean exists() {
            // No file exists on disk, so this answers true for the in-memory data.
            return true;
        }
    }
}
