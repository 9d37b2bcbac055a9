/*
 * Reads a compressed payload from the packet, inflates it and turns it into 16-bit little-endian
 * PCM samples, then hands them to a PcmPlayer on a fresh thread so playback does not block the
 * caller. Any failure while reading or decoding is logged and nothing plays; a null result from
 * decompress also plays nothing.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes audio data carried by a packet and plays it on a new thread.
 */
public final class AudioLoader implements Runnable {

    private Packet packet;
    private GameManager game;

    public AudioLoader(GameManager gameManager, Packet packet) {
        this.game = gameManager;
        this.packet = packet;
    }

    @Override
    public final void run() {
        try {
            byte[] audioData;
            if ((audioData = Log.decompress(packet.reader.readData())) != null) {
                // 16-bit little-endian samples
                short[] shorts = new short[audioData.length / 2];
                // An odd byte count leaves the final byte unused, since the array holds length / 2
                // samples.
                ByteBuffer.wrap(audioData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
                PcmClip voip = new PcmClip(shorts);
                new Thread(new PcmPlayer(voip)).start();
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
