/*
 * Lets the player choose how many units to split off one Item and sends that choice to the server.
 * The minus and plus buttons (ids 1001 and 1002) change the number in the text field. Confirm
 * (1003) checks the number against the item's quantity, closes the dialog and writes the item's
 * index and then the count, both as shorts.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * Asks for a quantity for one Item and sends it with the item's bag index as packet 118.
 */
public final class QuantityDialog2 extends MidDialog {
    private TextField quantityField;
    private Item ninja;

    public QuantityDialog2(GameClient screen, Item ninja) {
        this.depth = 2;
        this.client = screen;
        this.ninja = ninja;
        this.interactive = false;
        this.resize(180, 120);
        this.quantityField = this.createTextField(54, 43, 60, "", (Stage)this, 2);
        // Typed input is limited to one character, and the field starts at 1.
        this.quantityField.maxLength = 1;
        this.quantityField.setText("1");
        this.addWidget(this.quantityField);
        // The minus (1001) and plus (1002) buttons sit to the right of the field, 21 pixels apart.
        this.addButton(119, 46, "", (Stage)this, 1001, 58);
        this.addButton(140, 46, "", (Stage)this, 1002, 57);
        Button button = this.createButton(GameText.confirmLabel, 1003);
        button.setMargin(-8);
        // Confirm moves 27 to the left and cancel 40 to the right, so the two sit side by side.
        button.setPosition(button.x - 27, button.y);
        Button button2 = this.createButton(GameText.cancelLabel, -7);
        button2.setMargin(-8);
        button2.setPosition(button2.x + 40, button2.y);
    }

    @Override
    public final void onMessage(int n, Object object) {
    }

    @Override
    public final void onTick(int n) {
    }

    @Override
    public final void onMessage(int n, Object object, Sprite sprite) {
    }

    @Override
    public final int getTitleHeight() {
        return 5;
    }

    @Override
    public final void paint(Graphics graphics) {
        this.drawBox(graphics, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer.drawTextCentered(TextRenderer.slot2, graphics, GameText.splitItemLabel, 9, 20, 0, -1, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.quantityLabel, 9, 55, 0, -10831436, -16777216);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        // Whatever super.getButtons builds is not returned; the result holds only an id-0 area
        // covering the whole dialog.
        super.getButtons();
        Vector<ActionEvent> vector = new Vector<ActionEvent>();
        vector.addElement(new ActionEvent(0, 0, 0, this.width, this.height, this.camera, this));
        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent action, int x, int y) {
        int n;
        switch (action.id) {
            case 1001: {
                // Minus never goes below 1: from 1 it computes 0 and resets to 1, while from 5 it
                // gives 4.
                if ((n = this.quantityField.getValue() - 1) <= 0) {
                    n = 1;
                }
                this.quantityField.setValue(n);
                break;
            }
            case 1002: {
                // Plus has no upper limit here; confirm is where the value is checked against the
                // stack.
                this.quantityField.setValue(this.quantityField.getValue() + 1);
                break;
            }
            default: {
                switch (action.id) {
                    case 1003: {
                        // What the stack can't give is refused with the message QuantityDialog
                        // shows, and the dialog stays open.
                        if (this.quantityField.getValue() >= this.ninja.getQuantity()) {
                            GameManager.getInstance().showMessage(GameText.invalidQuantityText, -65536);
                            break;
                        }
                        // The dialog closes before the packet is built, so if building or sending
                        // fails, the exception is only logged and the dialog does not reopen.
                        this.close();
                        try {
                            Packet packet = new Packet((byte)118);
                            packet.writeShort(this.ninja.index);
                            packet.writeShort(this.quantityField.getValue());
                            packet.sendIfConnected();
                            break;
                        }
                        catch (Exception exception) {
                            Log.error(exception);
                            break;
                        }
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /** A footer button; both start at the left button's place and are moved apart. */
    public final Button createButton(String text, int id) {
        return this.createLeftButton(text, id);
    }
}
