/*
 * Draws a fading copy of a character where it stood when the copy was made. The constructor keeps
 * the owner's sprite layer list, facing, position and size. Each update lowers life by one until
 * it reaches zero. drawContent draws the kept layers through the owner, at an opacity that falls
 * with life, and draws nothing once expired. Its bounds are a fixed box 40 wide and 60 high
 * standing on the point.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

/**
 * A fading after-image a character leaves where it stood (cursed characters leave one every few
 * steps). It copies the character's look and position when made and fades out over LIFE updates.
 */
public final class TrailEffect extends MapEntity {
    private static final int LIFE = 10;

    private final GameData owner;
    private final Vector layers;
    private final boolean flip;
    private int life = LIFE;

    public TrailEffect(GameData owner) {
        this.owner = owner;
        this.layers = owner.getSpriteList(owner.equipment, false);
        this.flip = owner.isFacingLeft();
        set(owner.x, owner.y);
        this.width = owner.width;
        this.height = owner.height;
    }

    public final void update() {
        // The guard stops life from going below zero when updates keep coming after expiry.
        if (this.life > 0) {
            this.life--;
        }
    }

    public final boolean isExpired() {
        return this.life <= 0;
    }

    @Override
    public int getLeft() {
        return this.x - 20;
    }

    @Override
    public int getRight() {
        return this.x + 20;
    }

    @Override
    public int getTop() {
        return this.y - 60;
    }

    @Override
    public int getBottom() {
        return this.y;
    }

    @Override
    public int getRank() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void drawContent(Graphics g) {
        if (isExpired()) {
            return;
        }
        // Opacity starts at half and falls in step with life: life 10 gives 10*50/10 = 50, life 3
        // gives 15 and life 1 gives 5.
        g.setOpacity(this.life * 50 / LIFE);
        this.owner.drawSprites(g, this.x, this.y, this.layers, 0, 0, this.flip);
        // Restores full opacity so that whatever is drawn next is not faded.
        g.setOpacity(100);
    }

    @Override
    public void drawOverlay(Graphics g) {
    }
}
