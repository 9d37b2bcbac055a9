package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.OffscreenBuffer;

/**
 * Draws the portrait of a dialog page standing on a point (bottom centre at x, y).
 */
public final class ImageStore {
    private static ImageStore instance;

    private ImageStore() {
    }

    public static ImageStore getInstance() {
        if (instance == null) {
            instance = new ImageStore();
        }
        return instance;
    }

    /**
     * Draws image with its bottom centre at (x, y), turned by transform (see Graphics) and then
     * by angle degrees; mirrored images face the other way (the speaker on the right side).
     */
    public final void drawImage(Graphics g, int x, int y, OffscreenBuffer image, int transform, int angle, boolean mirrored) {
        if (image == null) {
            return;
        }
        if (mirrored) {
            // Negating 0 would leave 0 and lose the mirroring, so a transform of 0 becomes -360 to
            // keep a negative sign.
            transform = transform == 0 ? -360 : -transform;
        }
        // The rotation applies to this one draw and is undone right after it.
        g.rotate(angle);
        g.drawRegion(image, 0, 0, image.width, image.height, transform, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        // Without this reset, everything drawn later on g would stay turned by angle.
        g.resetRotation();
    }
}
