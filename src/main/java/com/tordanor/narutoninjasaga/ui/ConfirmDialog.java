/*
 * Registration dialog drawn as a titled frame. Id 1003 opens a child dialog with the registration
 * terms, and every other id, 1002 included, returns without effect.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;

public final class ConfirmDialog extends MidDialog {

    /**
     * Always returns null, so callers get no instance from here.
     */
    public static ConfirmDialog getInstance() {
        return null;
    }

    @Override
    public final void paint(Graphics g) {
        drawTitledFrame(g, x, y, width, height, GameText.registrationTitle, (byte) 2, true);
        TextRenderer renderer = TextRenderer.slot0;
        String[] lines = GameText.promptLines;

    }

    @Override
    public final void onTick(int ticks) {
    }

    @Override
    public final void onMessage(int id, Object data, Sprite sender) {

    }

    @Override
    public final void handleEvent(ActionEvent button, int index, int direction) {
        switch (button.id) {
            case 1002:
                return;
            case 1003:
                // The terms dialog is kept in child, offset 100 left of and 75 above the centre.
                child = showDialog(GameText.registrationTermsText, GameText.termsLabel, this, width / 2 - 100, height / 2 - 75);
                return;
            default:
                return;
        }

    }

    @Override
    public final void update() {
    }
}
