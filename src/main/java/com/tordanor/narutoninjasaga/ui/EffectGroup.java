/*
 * Holds an id, a start time and an array of effects, and reports expiry once 5000 ms of wall-clock
 * time have passed since startTime; the constructor also calls resetState.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.Log;

/** Group of effects that expires 5 seconds after its start time. */
public final class EffectGroup {
    private short id;
    private long startTime;
    public Effect[] effects;
    private long duration;
    private int priority;

    public EffectGroup(final short id, final long startTime, final Effect[] effects, final int priority) {
        this.id = id;
        this.startTime = startTime;
        this.effects = effects;
        // The same for every group: with startTime 10000, isExpired turns true at 15000.
        this.duration = 5000L;
        this.priority = priority;
        this.resetState();
    }

    public void resetState() {
        // Reads flag 0 and discards the result; any exception is logged, not thrown.
        try {
          FlagManager.getInstance().getFlag(0);
        } catch (Exception ex) {
            Log.logError(ex);
        }
    }

    public short getId() {
        return this.id;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - this.startTime >= this.duration;
    }
}
