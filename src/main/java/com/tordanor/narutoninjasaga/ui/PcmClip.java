package com.tordanor.narutoninjasaga.ui;

/**
 * A received voice message: 16-bit mono PCM samples at SAMPLE_RATE.
 */
public final class PcmClip {
    /**
     * Samples per second: a clip of 16000 samples lasts two seconds.
     */
    public static final int SAMPLE_RATE = 8000;

    public final short[] samples;

    public PcmClip(short[] samples) {
        this.samples = samples;
    }
}
