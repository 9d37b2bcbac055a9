package com.tordanor.narutoninjasaga.ui;

/** One prize sector of the wheel: the angles, in degrees, it spans. */
public final class WheelSector {
    public final int startAngle;
    public final int endAngle;

    public WheelSector(WheelDialog wheel, int startAngle, int endAngle) {
        // Both angles are stored as given; nothing checks that start lies below end.
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }
}
