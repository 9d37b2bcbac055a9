/*
 * Maps a point count to a tier: 0 for up to 20 points, 1 for 21 to 25, and 2 above 25.
 */
package com.tordanor.narutoninjasaga.ui;

public final class PointTier {
    public int points;

    public PointTier() {
        this.points = 0;
    }

    public final int getTier() {
        if (this.points > 25) {
            return 2;
        } else {
            return this.points > 20 ? 1 : 0;
        }
    }
}
