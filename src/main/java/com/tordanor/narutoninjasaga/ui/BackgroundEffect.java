package com.tordanor.narutoninjasaga.ui;

import java.util.Random;

/**
 * One of several drifting shapes drawn over a menu background. style 1 is a pale mist band,
 * style 2 a falling petal. Each update moves it by (dx, dy) logical units, or by speed to the
 * right when both are 0; it wraps around the width by height area. index and count spread the
 * shapes of one group over the area.
 */
public final class BackgroundEffect {
    private static final Random random = new Random();

    private int style;
    private int vx;
    private int vy;
    private int areaWidth;
    private int areaHeight;
    private int x;
    private int y;
    private int width;
    private int height;
    private int phase;

    public BackgroundEffect(int style, int speed, int dx, int dy, int index, int count, int areaWidth, int areaHeight) {
        this.style = style;
        // Clamped to at least 1 so the random.nextInt calls in update never receive 0.
        this.areaWidth = Math.max(1, areaWidth);
        this.areaHeight = Math.max(1, areaHeight);
        if (dx == 0 && dy == 0) {
            this.vx = speed;
        } else {
            this.vx = dx * speed;
            this.vy = dy * speed;
        }
        if (style == 1) {
            this.width = this.areaWidth / 3;
            // Band height is a third of each shape's share of the height, at least 4. For example,
            // height 120 and count 5 give 8.
            this.height = Math.max(4, this.areaHeight / (count * 3));
            // Bands move at half speed but at least 1 unit right, so a leftward band becomes a
            // slow rightward one; vy is kept.
            this.vx = Math.max(1, this.vx / 2);
        } else {
            this.width = 3;
            this.height = 2;
            // A petal with only vertical speed still gets 1 unit right so it has something to sway
            // with.
            if (this.vx == 0) {
                this.vx = 1;
            }
        }
        // spread over the area: one column per shape, a random height
        this.x = index * this.areaWidth / Math.max(1, count);
        this.y = random.nextInt(this.areaHeight);
        this.phase = random.nextInt(64);
    }

    public final void update() {
        this.phase++;
        this.x += this.vx;
        // petals sway a little from side to side as they fall
        if (this.style == 2 && this.phase % 16 < 8) {
            this.x -= this.vx;
        }
        this.y += this.vy;
        // Leaving on the right re-enters on the left at a new height. Leaving on the left
        // re-enters on the right at the same height.
        if (this.x > this.areaWidth) {
            this.x = -this.width;
            this.y = random.nextInt(this.areaHeight);
        } else if (this.x < -this.width) {
            this.x = this.areaWidth;
        }
        // Only the bottom edge wraps, back to just above the top at a random x.
        if (this.y > this.areaHeight) {
            this.y = -this.height;
            this.x = random.nextInt(this.areaWidth);
        }
    }

    public final void paint(Graphics g) {
        // Alpha is scaled from the caller's value and restored at the end, so later drawing is
        // unaffected.
        float old = g.alpha;
        if (this.style == 1) {
            g.setColor(-1);
            g.alpha = old * 0.12F;
            g.fillRect(this.x, this.y, this.width, this.height);
            // A narrower strip sits above the band. For example, width 90 and height 12 give a 60
            // by 4 strip at x+15, y-4.
            g.fillRect(this.x + this.width / 6, this.y - this.height / 3, this.width * 2 / 3, this.height / 3);
        } else {
            g.setColor(-16187);
            g.alpha = old * 0.8F;
            g.fillRect(this.x, this.y, this.width, this.height);
        }
        g.alpha = old;
    }
}
