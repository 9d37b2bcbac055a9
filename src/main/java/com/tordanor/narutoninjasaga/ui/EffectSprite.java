/*
 * Shows a fading mark where a map entity stood. It copies the source's position and state when
 * built and draws effect 553 at its current alpha. The map loop calls update, which forwards to
 * tick, and tick lowers the alpha until the mark takes itself out of the source's effectList. Its
 * rank is fixed at 4, and all four bounds are zero.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Renderer;

public final class EffectSprite extends MapEntity {
    private int alpha;
    private int facing;
    private int effectId;
    // The list of the entity that left it (its effectList), which it leaves once faded.
    private java.util.Vector entities;

    public EffectSprite(MapEntity source) {
        // The list is held by reference, so tick's remove acts on the source entity's own
        // effectList.
        this.entities = source.effectList;
        this.setPosition(source.x, source.y);
        this.facing = source.state;
        this.alpha = 100;
        this.effectId = 553;
    }

    @Override
    public final int getRank() {
        return 4;
    }

    @Override
    public final void drawContent(Graphics g) {
        g.setAlpha(this.alpha);
        // Setting alpha directly to 1.0F afterwards restores full opacity, so later draws on the
        // same Graphics are not faded.
        Renderer.drawEffect(g, this.effectId, 0, this.x, this.y, 3);
        g.alpha = 1.0F;
    }

    @Override
    public final void drawOverlay(Graphics g) {
    }

    @Override
    public final int getLeft() {
        return 0;
    }

    @Override
    public final int getRight() {
        return 0;
    }

    @Override
    public final int getTop() {
        return 0;
    }

    @Override
    public final int getBottom() {
        return 0;
    }

    /** tick under the name the map's update loop calls. */
    public final void update() {
        tick();
    }

    // Fades out and removes itself once fully transparent
    public final void tick() {
        // The alpha drops by 2 only on calls where currentTime is odd, so 100 takes 50 such calls
        // to reach exactly 0, and the next call removes the sprite.
        if (this.alpha > 0) {
            if (Log.currentTime() % 2L == 1L) {
                this.alpha -= 2;
            }
        } else {
            entities.remove(this);
        }

    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final String getSubtitle() {
        return null;
    }

    @Override
    public final String getDescription() {
        return null;
    }
}
