/*
 * Places a map object drawn from the template at GameManager.tileLayers[spriteId]. The template's
 * layer gives the rank, and its width and height give bounds centred on x with y as the bottom
 * edge. drawContent uses the first of these that applies: npcData, then effect, then sprite 302
 * drawn flipped and animated from the global tick, then a frame chosen from facing through
 * Log.pick.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Renderer;

public final class MonsterSprite extends MapEntity {
    public MonsterSprite(int spriteId) {
        this.spriteId = (short)spriteId;
        this.templateId = this.spriteId;
        // This reads the template's layer, so construction throws if getSprite returns null
        // (tileLayers not loaded or spriteId out of range).
        this.depth = this.getSprite().layer;
    }

    public final SpawnPoint getSprite() {
        try {
            // An out-of-range spriteId is caught and turned into null rather than thrown.
            return GameManager.getInstance().tileLayers == null ? null : GameManager.getInstance().tileLayers[this.spriteId];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final int getLeft() {
        // For example, width 40 at x 100 gives left 80 and right 120; height 60 at y 200 gives top
        // 140, with y itself as the bottom.
        return this.x - this.getSprite().width / 2;
    }

    @Override
    public final int getRight() {
        return this.x + this.getSprite().width / 2;
    }

    @Override
    public final int getTop() {
        return this.y - this.getSprite().height;
    }

    @Override
    public final int getBottom() {
        return this.y;
    }

    @Override
    public final void drawContent(Graphics g) {
        if (this.npcData != null) {
            this.npcData.draw(g);
        } else if (this.effect != null) {
            this.effect.draw(g);
        } else if (this.spriteId == 302) {
            // Sprite 302 is animated from the global tick counter
            g.flipped = true;
            // The frame index is tick / 50, so tick 120 gives frame 2; flipped is reset right
            // after so later draws are not mirrored.
            Renderer.drawSprite(g, this.spriteId, GameData.getInstance().tick / 50, this.x, this.y, this.getSprite().width, this.getSprite().height);
            g.flipped = false;
        } else {
            Renderer.drawSprite(g, this.spriteId, Log.pick(this.facing), this.x, this.y, this.getSprite().width, this.getSprite().height);
        }

    }

    @Override
    public final void drawOverlay(Graphics g) {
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

    @Override
    public final int getRank() {
        return this.depth;
    }

    public byte facing;
    public short spriteId;
    // The same as spriteId (the map object template), set with it.
    public short templateId;
    public short frameWidth;
    public short frameHeight;
    public SkillEffect effect;
    public Summon npcData;
    private int depth;
}
