/*
 * Column and row position tied to its owning WheelGameScreen; the constructor's x becomes col and
 * y becomes row.
 */
package com.tordanor.narutoninjasaga.ui;

final class WheelCell {
    public int col;
    public int row;
    private WheelGameScreen owner;

    public WheelCell(final WheelGameScreen owner, final int x, final int y) {
        this.owner = owner;
        this.col = x;
        this.row = y;
    }
}
