/*
 * Plain mutable x and y pair that can also keep a reference to its owning SpinScreen.
 */
package com.tordanor.narutoninjasaga.ui;

class Point2 {
    public int x;
    public int y;
    private SpinScreen owner;

    public Point2(SpinScreen owner, int x, int y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }

    Point2() {
    }
}
