package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import java.util.Vector;

/**
 * Small panel the game screen shows at a tapped buff icon: the buff's name and, for a timed buff,
 * the seconds left. The caller clamps x and y to the screen after construction and makes it the
 * screen's selected panel, so a press elsewhere removes it. It also closes itself after about
 * three seconds (90 frames).
 */
public final class TimedMessageDialog extends BaseWidgetPanel {
    public Buff buff;
    /**
     * Counts frames down to the close. update pre-decrements, so it reaches 0 on the 90th call
     * only. The removal runs once, because later calls go negative and never meet 0 again.
     */
    private int ticksLeft = 90;

    public TimedMessageDialog(int x, int y, GameClient client, Buff buff) {
        this.parent = client;
        this.buff = buff;
        this.setPosition(x, y);
        // Width is the name's width plus 16, but never under 80. A 100 px name gives 116, a 40 px
        // name gives 80. Height 38 holds the name line at 12 and the timer line at 27.
        this.setSize(Math.max(80, TextRenderer.getTextWidth(TextRenderer.slot0, this.getName()) + 16), 38);
    }

    /**
     * Any exception from the lookup, including one from a null buff, gives an empty name, so paint
     * and the constructor's sizing never throw here.
     */
    private String getName() {
        try {
            return this.buff.getTemplate().name;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void paint(Graphics g) {
        this.drawFrame(g, 0, 0, this.width, this.height, -12, 380, -12);
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, this.getName(), this.width / 2, 12, 2, -1, -16777216);
        long left = this.buff.getRemainingTime();
        // A negative remaining time means the buff is not timed, so only the name line is drawn.
        if (left >= 0L) {
            // Milliseconds are cut to whole seconds, so 2999 ms shows as "2s".
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, String.valueOf(left / 1000L) + "s", this.width / 2, 27, 2, -2560, -16777216);
        }
    }

    @Override
    public final void update() {
        if (--this.ticksLeft == 0) {
            this.parent.removeUnit(this);
        }
    }

    @Override
    public final Vector getButtons() {
        // A new empty list on each call: the panel offers no buttons, and a press elsewhere is
        // what removes it early.
        return new Vector();
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
    }
}
