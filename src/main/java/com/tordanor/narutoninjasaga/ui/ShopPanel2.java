package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

/**
 * Upgrade tags, the forge's third tab (id 83): the tag goes into mainSlots[0], crystals into the
 * slots (action ids 118/119), and the button sends request 106 {i8 bag, s16 tag, i8 n, s16 crystal
 * x n}. The answer (GameManager.onItemUse) puts the upgraded tag in slots[0]; it goes back to the
 * main slot for the next upgrade.
 */
public final class ShopPanel2 extends SlotScreen {
    public ShopPanel2(GameClient client) {
        super(client, tabs(GameText.menuTitles[2]), 6, 2, true);
        this.addControl(this.createButton(this.width - 70, this.height - 33, GameText.menuTitles[2], this, 0, -8), 0);
    }

    @Override
    public void update() {
        super.update();
        // While a result is shown, a result in slots[0] that is the same bag item as the main slot
        // goes back into the main slot, so the next upgrade can start at once.
        if (this.timer > 0 && this.mainSlots[0] != null && this.slots[0] != null && this.slots[0].index == this.mainSlots[0].index
                && this.slots[0].bagType == this.mainSlots[0].bagType) {
            this.mainSlots[0] = this.slots[0];
            this.slots[0] = null;
        }
    }

    @Override
    public void handleEvent(ActionEvent event, int x, int y) {
        super.handleEvent(event, x, y);
        // Action 0 is this screen's own button. addConfirm is not called, so SlotScreen sends
        // nothing for it; only request 106 goes out.
        if (this.getCurrentTab() == 0 && event.id == 0) {
            this.sendUpgrade();
        }
    }

    private void sendUpgrade() {
        try {
            if (this.mainSlots[0] == null) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.chooseBombAndCrystalText, -65536);
                return;
            }
            // The count is written before the crystal indices, so it is taken first.
            int count = 0;
            for (int i = 0; i < this.slots.length; i++) {
                if (this.slots[i] != null) {
                    count++;
                }
            }
            if (count == 0) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.needBombAndCrystalText, -65536);
                return;
            }
            Packet packet = new Packet((byte) 106);
            packet.writeByte(this.mainSlots[0].bagType);
            packet.writeShort(this.mainSlots[0].index);
            // The count fits a byte: slots holds six cells.
            packet.writeByte(count);
            for (int i = 0; i < this.slots.length; i++) {
                if (this.slots[i] != null) {
                    packet.writeShort(this.slots[i].index);
                }
            }
            packet.sendIfConnected();
        } catch (Exception e) {
            // A failure while building or sending is logged, and the screen stays open.
            Log.error(e);
        }
    }
}
