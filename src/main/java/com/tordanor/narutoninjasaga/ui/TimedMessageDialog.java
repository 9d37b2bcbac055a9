package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * Small panel the game screen shows at a tapped buff icon. The caller clamps x and y to the
 * screen after construction. It closes itself after about three seconds (90 frames).
 */
public final class TimedMessageDialog extends TextPanel {
    public Buff buff;
    private int ticksLeft = 90;

    public TimedMessageDialog(int x, int y, GameClient client, Buff buff) {
        super(client, GameText.noticeLabel, null);
        this.buff = buff;
        this.setPosition(x, y);
    }

    @Override
    public final void update() {
        if (--this.ticksLeft == 0) {
            this.goBack();
        }
    }
}
