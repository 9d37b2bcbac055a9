package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import java.util.Vector;

/**
 * The quest box of the game HUD. It shows the target of one server slot (mode: 0 quest, 1 event,
 * 2 the counter, which has no texts, 3 skill, 4 cursor, 5 side target: the slots of
 * GameManager.handleEffectUpdate) as the target's three texts, wrapped to the box. setActive
 * makes the box flash for a while after the target changed.
 */
public final class QuestMenu extends Widget {
    /**
     * Static, so every box shares the same slot choice and it outlasts any one box. Mode 2 has no
     * target here and is always skipped.
     */
    public static byte mode;
    private static final int WIDTH = 120;
    private static final int HEIGHT = 46;
    private String[] lines = new String[0];
    private int flash;

    public QuestMenu(int x, int y, Stage parent) {
        this.parent = parent;
        setPosition(x, y);
        setSize(WIDTH, HEIGHT);
    }

    private static CursorWidget target() {
        GameManager manager = GameManager.getInstance();
        switch (mode) {
            case 0:
                return manager.cameraTarget;
            case 1:
                return manager.overlayTarget;
            case 3:
                return manager.skillC;
            case 4:
                return manager.cursor;
            case 5:
                return manager.rightTarget;
            default:
                return null;
        }
    }

    /** Rebuilds the shown lines from the current target. */
    public final void refresh() {
        CursorWidget t = target();
        Vector out = new Vector();
        if (t != null) {
            String[] texts = {t.textA, t.textB, t.textC};
            for (int i = 0; i < texts.length; i++) {
                if (texts[i] != null && texts[i].length() > 0) {
                    // WIDTH - 8 leaves the 4-pixel margin that paint draws from on each side.
                    Vector wrapped = TextRenderer.wrapText(TextRenderer.slot0, texts[i], WIDTH - 8);
                    for (int j = 0; j < wrapped.size(); j++) {
                        out.addElement(wrapped.elementAt(j));
                    }
                }
            }
        }
        this.lines = new String[out.size()];
        out.copyInto(this.lines);
    }

    public final void setActive(boolean active) {
        // 60 frames of flashing; 0 stops the flash at once.
        this.flash = active ? 60 : 0;
        refresh();
    }

    @Override
    public final void update() {
        if (this.flash > 0) {
            --this.flash;
        }
    }

    @Override
    public final Vector getButtons() {
        Vector areas = new Vector();
        // One touch area with action id 1012 covers the whole box.
        areas.addElement(new ActionEvent(1012, 0, 0, this.width, this.height, null, this));
        return areas;
    }

    /** A tap shows the next slot that has a target. */
    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        // At most six steps, a full turn: when no slot has a target, mode ends where it started.
        for (int i = 0; i < 6; i++) {
            mode = (byte) ((mode + 1) % 6);
            if (target() != null) {
                break;
            }
        }
        refresh();
    }

    @Override
    public final void paint(Graphics g) {
        // The box is highlighted while flash / 5 is even: frames 54 to 50 are lit and 59 to 55 are
        // not, so it blinks every five frames.
        if (this.flash > 0 && (this.flash / 5) % 2 == 0) {
            g.beginHighlight();
        }
        drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
        g.endHighlight();
        g.save();
        g.clipRect(2, 2, this.width - 4, this.height - 4);
        int lineHeight = TextRenderer.getHeight(TextRenderer.slot0) + 1;
        // Only whole lines that fit are drawn: with a font height of 11, lines are 12 pixels apart
        // and 46 / 12 allows three.
        for (int i = 0; i < this.lines.length && (i + 1) * lineHeight <= this.height; i++) {
            TextRenderer.drawText(TextRenderer.slot0, g, this.lines[i], 4, 3 + i * lineHeight + lineHeight / 2, 0,
                    i == 0 ? -2560 : -1, -16777216);
        }
        g.restore();
    }
}
