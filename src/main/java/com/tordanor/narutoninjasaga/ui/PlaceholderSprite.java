/*
 * An invisible map entity placed at construction that draws nothing and has no title, subtitle or
 * description. Its bounds are a box centered on x,y, sized by width and height, and its rank is
 * fixed at 2.
 */
package com.tordanor.narutoninjasaga.ui;

public final class PlaceholderSprite extends MapEntity {
    public PlaceholderSprite(int x, int y) {
        setPosition(x, y);
    }

    @Override
    public final int getLeft() {
        return this.x - (this.width / 2);
    }

    @Override
    public final int getRight() {
        return this.x + (this.width / 2);
    }

    @Override
    public final int getTop() {
        return this.y - (this.height / 2);
    }

    @Override
    public final int getBottom() {
        return this.y + (this.height / 2);
    }

    /**
     * Nothing is drawn here, so unlike the drawn entities this class never updates width or
     * height.
     */
    @Override
    public final void drawContent(Graphics graphics) {
    }

    @Override
    public final String getSubtitle() {
        return null;
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final void drawOverlay(Graphics graphics) {
    }

    @Override
    public final int getRank() {
        return 2;
    }
}
