package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Renderer;

import java.util.Vector;

/**
 * One character shown on the character select screen. Its look (the sprite layers of what it
 * wears) is worked out the first time it is drawn (load); until then the screen draws the
 * loader's spinner in its place. update(slot) runs once per frame and steps the spinner and the
 * character's idle animation (the slot number staggers the characters standing side by side).
 */
public final class CharacterView {
    private static final int SPINNER = 15;

    public final SquadSelectScreen screen;
    public final byte kind;
    public GameData player;
    public boolean loaded;
    public Loader loader = new Loader();
    // The character's sprite layers, once loaded.
    public Vector look;
    private int ticks;

    public CharacterView(SquadSelectScreen screen, byte kind) {
        this.screen = screen;
        this.kind = kind;
    }

    public final void load() {
        // player must be set before this. A non-null look is what makes the loader ready.
        this.look = this.player.getSpriteList(this.player.equipment, false);
    }

    public final void update(int slot) {
        // 30 degrees per frame, one full turn every 12 frames.
        this.loader.spin = (this.loader.spin + 30) % 360;
        this.ticks++;
        // The frame steps every 6 ticks, cycling 0 to 3. Slot 0 steps at ticks 6, 12, slot 1 at 4,
        // 10, slot 2 at 2, 8; slot 3 matches slot 0.
        if ((this.ticks + slot * 2) % 6 == 0) {
            this.player.animFrame = (byte) ((this.player.animFrame + 1) % 4);
        }
    }

    public final class Loader {
        int spin;

        public final boolean isReady() {
            return CharacterView.this.look != null;
        }

        /** The spinner drawn where the character will stand. */
        public final void paint(Graphics g) {
            // The spinner is centred 30 px above the character's position.
            Renderer.drawRotated(g, SPINNER, this.spin, CharacterView.this.player.x, CharacterView.this.player.y - 30, 3);
        }
    }
}
