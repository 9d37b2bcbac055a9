/*
 * A fixed-size dialog offering two radio choices for a city, with a confirm button that sends a
 * request to the server and then closes. Both radio buttons are given the same SelectionList, and
 * handleEvent reads that list when building the packet. paint draws only the frame and title; the
 * other callbacks do nothing.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class LevelSelectDialog extends BaseDialog {
    private int cityId;
    private SelectionList counter;
    
    public LevelSelectDialog(final GameClient gameClient, final int cityId) {
        this.cityId = cityId;
        this.depth = 2;
        this.client = gameClient;
        this.closable = false;
        this.setSize(190, 137);
        // A single list instance is shared by the two radio buttons created below.
        this.counter = new SelectionList(1000, 0);
        this.addRadioButton(20, 45, GameText.silverTypeNames[0], this, this.counter);
        this.addRadioButton(20, 70, GameText.silverTypeNames[1], this, this.counter);
        // Centred near the bottom: with width 190 and height 137 the button sits at x 70, y 102,
        // and its id 1001 triggers the send in handleEvent.
        this.addButton(this.width / 2 - 25, this.height - 35, GameText.confirmLabel, this, 1001, -8);
    }
    
    @Override
    public final void onMessage(final int n, final Object o, final Sprite sprite) {
    }
    
    @Override
    public final void onTick(final int n) {
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        drawFrame(graphics, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.levelSelectTitle, 15, 30, 0, -1, -16777216);
    }
    
    @Override
    public final void update() {
    }
    
    @Override
    public final Vector getButtons() {
        super.getButtons();
        final Vector<ActionEvent> vector = new Vector<ActionEvent>();
        // One action spanning the whole dialog, carrying defaultCommand.
        vector.addElement(new ActionEvent(0, 0, 0, this.width, this.height, this.defaultCommand, this));
        return vector;
    }
    
    @Override
    public final void handleEvent(final ActionEvent actionEvent, final int n, final int n2) {
        switch (actionEvent.id) {
            case 1001: {
                final LevelSelectDialog levelSelectDialog = this;
                try {
                    final Packet levelRequest = Packet.create((byte) -26);
                    levelRequest.writeByte(levelSelectDialog.cityId);
                    // Sends true only when the shared list's height field equals 1, otherwise
                    // false.
                    levelRequest.writeBoolean(levelSelectDialog.counter.height == 1);
                    levelRequest.sendIfConnected();
                }
                catch (Exception ex) {}

                this.close();
                return;
            }
            case 1002: {
                this.close();
                break;
            }
        }
    }
}
