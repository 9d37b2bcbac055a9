package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

/**
 * ScalingViewport moved by a safe-area inset: after the usual scaling and centring the screen
 * rectangle is shifted by offsetX, offsetY pixels.
 */
public final class ScaledViewport extends ScalingViewport {
    public int offsetX;
    public int offsetY;

    public ScaledViewport(Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
        super(scaling, worldWidth, worldHeight, camera);
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        // super.update has already applied the unshifted rectangle, so a shift has to be applied
        // again.
        super.update(screenWidth, screenHeight, centerCamera);
        // Without an inset, the plain ScalingViewport result is kept.
        if (offsetX != 0 || offsetY != 0) {
            setScreenPosition(getScreenX() + offsetX, getScreenY() + offsetY);
            apply(centerCamera);
        }
    }
}
