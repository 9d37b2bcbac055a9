/*
 * Shows a dialog with a 30-character text field and a centred confirm button. Confirming (event
 * 1001) sends message -110 with the field's text, and a failure to build or send is ignored
 * without notice.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

public final class NameInputDialog2 extends MidDialog {
    private TextField nameField;
    private int labelX;
    private int labelY;

    public NameInputDialog2(GameClient client) {
        this.client = client;
        this.setSize(210, 120);
        this.nameField = this.addTextField(88, 44, 100, "", this, 0);
        this.nameField.maxLength = 30;
        this.nameField.setText("");
        // The x position is width/2 - 35, so with width 210 the button starts at 70. Id 1001 is
        // the case handled in handleEvent.
        this.addLabeledButton(this.width / 2 - 35, this.height - 28, GameText.confirmLabel, this, 1001, 15);
    }

    @Override
    public final void onTick(int value) {
    }

    @Override
    public final void onMessage(int id, Object data, Sprite source) {
    }

    @Override
    public final void handleEvent(ActionEvent actionEvent, int x, int y) {
        switch (actionEvent.id) {
            case 1001: {
                NameInputDialog2 dialog = this;
                try {
                    Packet packet = Packet.createByteMessage123((byte)-110);
                    packet.writeString(dialog.nameField.getText());
                    packet.sendIfConnected();
                } catch (Exception exception) {}
            }
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        this.drawTitledPanel(graphics, this.x, this.y, this.width, this.height, GameText.dialogTitle, (byte)2, false);
        this.labelX = 68;
        this.labelY = 35;
        // labelY is fixed at 35, so the hint text sits at (15, 55).
        TextRenderer.drawTextAligned(TextRenderer.slot0, graphics, GameText.hintText, 15, this.labelY + 20, 0, -1);
    }

    @Override
    public final void update() {
    }
}
