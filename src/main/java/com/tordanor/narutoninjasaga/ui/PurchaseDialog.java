/*
 * A dialog that asks for an amount and moves it from silver into a StorageDialog's pendingGold.
 * The constructor lays out a 180 by 137 panel with an input field and confirm and cancel texts
 * bound to ids 1001 and 1002. handleEvent validates the entered amount, applies it and closes the
 * dialog through goBack.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class PurchaseDialog extends MidDialog {
    private RankLabel rankLabel;
    private StorageDialog wallet;

    public PurchaseDialog(GameClient screen, StorageDialog wallet) {
        this.depth = 2;
        this.screenHelper = screen;
        this.wallet = wallet;
        this.flag = false;
        this.resize(180, 137);

        // The input field the amount is read from through getIntValue.
        this.rankLabel = new RankLabel(10, 45, 100, "", this, 0);
        // Nine characters keep the entered number below 1,000,000,000, which fits in an int.
        this.rankLabel.maxLength = 9;
        this.addComponent(this.rankLabel);

        this.addText(26, this.height - 35, GameText.confirmLabel, this, 1001, -8);
        this.addText(this.width - 86, this.height - 35, GameText.cancelLabel, this, 1002, -8);
    }

    @Override
    public final void onMessage(final int index, final Object value, final Sprite sprite) {
    }

    @Override
    public final void onTick(final int index) {
    }

    @Override
    public final void paint(final Graphics g) {
        final int panelStyle = 80;
        final int firstColor = 55;
        final int secondColor = 56;
        this.drawPanel(g, 0, 0, this.width, this.height, panelStyle, firstColor, secondColor);
        TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.enterBronzeAmountText, 10, 30, 0, -1, -16777216);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        super.getButtons();
        final Vector<ActionEvent> vector = new Vector<ActionEvent>();
        // The returned list holds one area spanning the whole dialog.
        vector.addElement(new ActionEvent(0, 0, 0, this.width, this.height, this.titleBar, this));
        return vector;
    }

    @Override
    public final void handleEvent(final ActionEvent actionEvent, final int pointerX, final int pointerY) {
        switch (actionEvent.id) {
            case 1001: {
                int accepted = 0;
                // A zero or negative amount, or one above Player.getInstance().silver, shows a
                // message and leaves the dialog open.
                if (this.rankLabel.getIntValue() <= 0) {
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.invalidValueText, -65536);
                } else if (this.rankLabel.getIntValue() > Player.getInstance().silver) {
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.notEnoughSilverToTransferText, -65536);
                } else {
                    // Takes the amount from GameData.getInstance().silver and credits it to the
                    // wallet dialog's pendingGold.
                    final GameData player = GameData.getInstance();
                    player.silver -= this.rankLabel.getIntValue();
                    this.wallet.pendingGold += this.rankLabel.getIntValue();
                    accepted = 1;
                }
                // On success there is no break, so control falls into case 1002 and the dialog
                // closes the same way as cancel.
                if (accepted == 0) {
                    return;
                }
            }
            case 1002: {
                this.goBack();
            }
        }
    }
}
