package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.tordanor.narutoninjasaga.game.Log;

/**
 * Plays one voice clip through a libGDX AudioDevice; run it on its own thread, since writing the
 * samples blocks until they are played. Plays nothing while the app is paused or without audio.
 */
public final class PcmPlayer implements Runnable {
    private final PcmClip clip;

    public PcmPlayer(PcmClip clip) {
        this.clip = clip;
    }

    @Override
    public void run() {
        // An empty clip or muted sound returns before any device is opened.
        if (Gdx.audio == null || this.clip.samples.length == 0 || Sound.getInstance().muted) {
            return;
        }
        AudioDevice device = null;
        try {
            // The second argument asks libGDX for a mono device.
            device = Gdx.audio.newAudioDevice(PcmClip.SAMPLE_RATE, true);
            device.writeSamples(this.clip.samples, 0, this.clip.samples.length);
            // let the samples still queued in the device play out before it is closed
            Log.sleep(device.getLatency() * 1000L / PcmClip.SAMPLE_RATE);
        } catch (Throwable e) {
            Log.error(e);
        } finally {
            // Disposed even when writing throws, so no device stays open.
            if (device != null) {
                device.dispose();
            }
        }
    }
}
