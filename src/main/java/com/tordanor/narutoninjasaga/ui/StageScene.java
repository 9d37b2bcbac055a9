/*
 * Asks the player for an amount of one currency, showing the current balance of that currency and
 * a prompt naming it. On confirm it sends packet -46 with the currency code as a byte and the
 * amount as an int. The currency code picked at construction selects both the balance source in
 * paint and the byte sent; codes other than 0 to 3 draw only the frame but are still sent. The
 * dialog closes only after a successful send.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * A dialog showing the player's balance in one currency and asking for an
 * amount, which is sent to the server on confirm.
 */
public final class StageScene extends MidDialog {

    private RankLabel amountField;
    /**
     * Currency code 0 to 3 from the constructor; it does not index the name table directly,
     * because paint maps it to currencyNames case by case.
     */
    private byte currencyType;

    /**
     * Constructs the dialog.
     *
     * @param gameClient the GameClient object
     * @param infoType currency type (0=silver, 1=gold, 2=scrolls, 3=rubies)
     */
    public StageScene(GameClient gameClient, byte infoType) {
        this.currencyType = infoType;
        depth = 2;
        this.gameClient = gameClient;
        dismissible = false;

        this.resize(220, 125);
        this.refreshButtons();
        // The amount field gets the currency code as its last argument and allows up to 12
        // characters.
        amountField = new RankLabel(85, 40, 100, "", this, infoType);
        amountField.maxLength = 12;
        this.addComponent(amountField);

        // Confirm uses event ID 100, handled in handleEvent.
        this.createFooterButton(GameText.confirmLabel, 100);
    }

    @Override
    public final void onMessage(int eventId, Object data, Sprite sprite) {
    }

    @Override
    public final void onTick(int eventId) {
    }

    @Override
    public final void paint(Graphics graphics) {
        drawFrame(graphics, 0, 0, width, height, 80, 55, 56);

        // Code and name index differ: 0 silver uses name 2, 1 gold uses name 3, 2 scrolls uses
        // name 0 and 3 rubies uses name 1.
        switch (currencyType) {
            case 0:  // silver
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                        GameText.currentBalanceLabel + Log.formatNumber(GameData.getInstance().silver) + " "
                        + GameText.currencyNames[2], 10, 28, 0, -1, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                        Log.format(GameText.amountPromptFormat, GameText.currencyNames[2]),
                        10, 50, 0, -1, -16777216);
                return;
            case 1:  // gold
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                        GameText.currentBalanceLabel + Log.formatNumber(GameData.getInstance().gold) + " "
                        + GameText.currencyNames[3], 10, 28, 0, -1, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                        Log.format(GameText.amountPromptFormat, GameText.currencyNames[3]),
                        10, 50, 0, -1, -16777216);
                return;
            case 2:  // scrolls
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                        GameText.currentBalanceLabel + Log.formatNumber(GameData.getInstance().scrolls) + " "
                        + GameText.currencyNames[0], 10, 28, 0, -1, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                        Log.format(GameText.amountPromptFormat, GameText.currencyNames[0]),
                        10, 50, 0, -1, -16777216);
                return;
            case 3:  // rubies
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                        GameText.currentBalanceLabel + Log.formatNumber(GameData.getInstance().rubies) + " "
                        + GameText.currencyNames[1], 10, 28, 0, -1, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                        Log.format(GameText.amountPromptFormat, GameText.currencyNames[1]),
                        10, 50, 0, -1, -16777216);
                return;
            default:
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        super.getButtons();
        Vector result = new Vector<>();
        // The returned vector holds one full-dialog event with ID 0 bound to scrollList.
        result.addElement(new ActionEvent(0, 0, 0, width, height, scrollList, this));
        return result;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        try {
            // Only ID 100, the confirm footer button, acts; other IDs return at once.
            switch (event.id) {
                case 100: { // Confirm
                    StageScene dialog = this;
                    try {
                        // Any exception while reading the amount or sending leaves the dialog open
                        // and shows the invalid-input message instead; on success the dialog
                        // closes.
                        Packet packet = Packet.create((byte) -46);
                        // Wire order is the currency code as one byte, then the amount as an int.
                        packet.writeByte((int) dialog.currencyType);
                        packet.writeInt(dialog.amountField.getValue());
                        packet.send();
                        dialog.close();
                    } catch (Exception e) {
                        com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.invalidInputText, -1);
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            return;
        }
    }
}
