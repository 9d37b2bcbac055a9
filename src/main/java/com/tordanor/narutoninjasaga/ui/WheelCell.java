package com.tordanor.narutoninjasaga.ui;

final class WheelCell {
    public int x;
    public int y;
    private WheelGameScreen owner;

    /**
     * Stores a cell position with the WheelGameScreen it belongs to.
     */
    public WheelCell(final WheelGameScreen owner, final int x, final int y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }
}
