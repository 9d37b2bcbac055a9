/*
 * Shows a purchase dialog for one item. It has a quantity field with minus and plus buttons, and
 * shows the unit price, the total and the player's balance in the currency the item is priced in,
 * with buy and cancel footer buttons. update recomputes the total, balance text and canAfford each
 * frame from the quantity and the global balances, and paint and the buy handler read those
 * fields, so they see current values only after update has run. Buying sends packet 121 with the
 * item ID and quantity; a shortfall instead starts a blinking warning timer.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * A dialog for buying a chosen quantity of an item, showing its price,
 * the total cost and the player's balance in the matching currency.
 */
public final class NinjaDetailPopup extends MidDialog {

    private TextField quantityField;
    private Item item;
    private GridScrollableList itemSlot;
    /**
     * Icon code for drawCurrencyIcon, tested in priority order: 2 scrolls, 3 rubies, 0 silver, 1
     * gold, 4 ally count. It stays 0 if no price is positive.
     */
    private byte currencyType;
    private boolean canAfford = true;
    private String balanceText = "";
    private long totalCost;
    public byte mode;
    private boolean slotSelected;
    /**
     * Frames left in the blink phase of the not-enough warning; a refused buy sets it to 50 and
     * update counts it down.
     */
    private int warningTimer = 0;

    /**
     * Constructs the purchase dialog.
     *
     * @param gameClient the GameClient object
     * @param character the item to buy
     * @param action the dialog action; 40 locks the quantity controls
     */
    public NinjaDetailPopup(GameClient gameClient, Item character, byte action) {
        this.mode = action;
        depth = 2;
        this.gameClient = gameClient;
        item = character;
        dismissible = false;

        // Pick the currency the item is priced in
        if (character.priceScrolls > 0) {
            currencyType = 2;
        } else if (character.priceRubies > 0) {
            currencyType = 3;
        } else if (character.priceSilver > 0) {
            currencyType = 0;
        } else if (character.priceGold > 0) {
            currencyType = 1;
        } else if (character.priceAllyCount > 0) {
            currencyType = 4;
        }

        this.setSize(220, 155);

        // Quantity is limited to 1 to 999 with up to four characters and starts at 1, so the first
        // total equals the unit price.
        quantityField = createTextField(54, 43, 60, "", this, 2);
        quantityField.maxLength = 4;
        quantityField.minValue = 1;
        quantityField.maxValue = 999;
        quantityField.setText("1");
        this.addComponent(quantityField);

        Button minusBtn = this.createButton(119, 46, "", this, 1001, 58);
        Button plusBtn = this.createButton(140, 46, "", this, 1002, 57);

        Button hireBtn = this.createFooterButton(GameText.buyLabel, 1003);
        hireBtn.setOffset(-8);
        // Buy is shifted 26 pixels left and cancel 40 pixels right from the shared start point.
        hireBtn.setPosition(hireBtn.posX - 26, hireBtn.posY);

        Button cancelBtn = this.createFooterButton(GameText.cancelLabel, -7);
        cancelBtn.setOffset(-8);
        cancelBtn.setPosition(cancelBtn.posX + 40, cancelBtn.posY);

        itemSlot = new GridScrollableList((byte) 1, 9, 9, 30, 30, 30, 1, 1);

        // Action 40 fixes the quantity at 1 by locking both step buttons and the field.
        if (action == 40) {
            minusBtn.setLocked(true);
            plusBtn.setLocked(true);
            quantityField.setLocked(true);
        }
    }

    @Override
    public final void onMessage(int eventId, Object data) {
    }

    @Override
    public final void onTick(int eventId) {
    }

    @Override
    public final void onMessage(int eventId, Object data, Sprite sprite) {
    }

    @Override
    public final int getTitleHeight() {
        return 5;
    }

    @Override
    public final void paint(Graphics graphics) {
        drawFrame(graphics, 0, 0, width, height, 80, 55, 56);

        drawItemSlot(graphics, itemSlot.posX, itemSlot.posY, item, slotSelected);

        // Item name
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                item.getTemplate().name, 44, 15, 0, -1, -16777216);

        // Unit price label + value
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                GameText.priceLabel, 44, 30, 0, -10831436, -16777216);
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                String.valueOf(item.getPrice()), 64, 30, 0, -1, -16777216);
        drawCurrencyIcon(graphics, 64, 30, String.valueOf(item.getPrice()), currencyType);

        // Quantity label
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                GameText.quantityLabel, 9, 55, 0, -10831436, -16777216);

        // Total label
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                GameText.totalLabel, 9, 75, 0, -10831436, -16777216);

        // Total cost value
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                String.valueOf(totalCost), 54, 75, 0, -1, -16777216);
        drawCurrencyIcon(graphics, 54, 75, String.valueOf(totalCost), currencyType);

        // Balance label
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                GameText.balanceLabel, 9, 95, 0, -10831436, -16777216);

        // Balance value
        TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, balanceText,
                54, 95, 0, -2560, -16777216);
        drawCurrencyIcon(graphics, 54, 95, balanceText, currencyType);

        // Blinking warning when the balance is too low
        if (!canAfford && (warningTimer == 0 || warningTimer % 10 > 5)) {
            String resourceName = GameText.notEnoughLabel + " " + getResourceName(item);
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, resourceName,
                    9, 113, 0, -65536, -16777216);
        }
    }

    /**
     * Maps the same price priority as currencyType to currency names, whose index order differs:
     * scrolls 0, rubies 1, silver 2, gold 3, ally count 4. An unpriced item yields an empty name.
     */
    private static String getResourceName(Item item) {
        if (item.priceScrolls > 0) return GameText.currencyNames[0];
        if (item.priceRubies > 0) return GameText.currencyNames[1];
        if (item.priceSilver > 0) return GameText.currencyNames[2];
        if (item.priceGold > 0) return GameText.currencyNames[3];
        if (item.priceAllyCount > 0) return GameText.currencyNames[4];
        return "";
    }

    @Override
    public final void update() {
        canAfford = true;
        // The cast to long keeps quantity times price from overflowing int; for example, 999 times
        // 3,000,000 is about 3 billion.
        totalCost = (long) quantityField.getValue() * item.getPrice();

        String costStr;

        if (item.priceScrolls > 0) {
            costStr = String.valueOf(GameData.getInstance().scrolls);
            if (GameData.getInstance().scrolls < totalCost) {
                canAfford = false;
            }
        } else if (item.priceRubies > 0) {
            costStr = String.valueOf(GameData.getInstance().rubies);
            if (GameData.getInstance().rubies < totalCost) {
                canAfford = false;
            }
        } else if (item.priceSilver > 0) {
            costStr = String.valueOf(GameData.getInstance().silver);
            if (GameData.getInstance().silver < totalCost) {
                canAfford = false;
            }
        } else if (item.priceGold > 0) {
            costStr = String.valueOf(GameData.getInstance().gold);
            if (GameData.getInstance().gold < totalCost) {
                canAfford = false;
            }
        } else if (item.priceAllyCount > 0) {
            costStr = String.valueOf(GameManager.getInstance().allyCount);
            if (GameManager.getInstance().allyCount < totalCost) {
                canAfford = false;
            }
        } else {
            costStr = "";
        }

        // Balance text reflects the priced currency; an item with no positive price gets an empty
        // balance and stays affordable.
        balanceText = costStr;

        if (warningTimer > 0) {
            warningTimer--;
        }

        // Only while frameCounter is 3 and mode is 0 is the tutorial arrow shown. It goes near the
        // dialog's bottom edge at (75, 140) once the total reaches 3, and otherwise beside the
        // plus button at (150, 48).
        if (GameManager.getInstance().frameCounter == 3 && GameManager.getInstance().mode == 0) {
            if (totalCost >= 3) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.setPosition(posX + 75, posY + 140);
            } else {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.setPosition(posX + 150, posY + 48);
            }
            com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.visible = true;
        }
    }

    @Override
    public final Vector getButtons() {
        // The returned vector holds only the item-slot touch area (ID 1000) and a full-dialog
        // event with ID 0 bound to camera.
        super.getButtons();
        Vector result = new Vector<>();
        result.addElement(itemSlot.newTouchArea(1000, this));
        result.addElement(new ActionEvent(0, 0, 0, width, height, camera, this));
        return result;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        // Any event clears the slot highlight first, so only a touch on the slot (1000) leaves it
        // set for paint.
        slotSelected = false;

        switch (event.id) {
            case 1000: // Item slot touch
                slotSelected = true;
                tooltip = createItemTooltip(this, 39, 10, 30, item);
                return;
            case 1001: // Minus
                quantityField.setValue(quantityField.getValue() - 1);
                // Stepping below minValue snaps back to 1, so pressing minus at 1 leaves the
                // quantity at 1.
                if (quantityField.getValue() < quantityField.minValue) {
                    quantityField.setValue(quantityField.minValue);
                    return;
                }
                break;
            case 1002: // Plus
                quantityField.setValue(quantityField.getValue() + 1);
                return;
            case 1003: // Buy
                // A total below 1 sends nothing; with a shortfall, setting warningTimer to 50
                // starts the blink instead of sending.
                if (totalCost < 1) {
                    return;
                }
                if (!canAfford) {
                    warningTimer = 50;
                    return;
                }
                try {
                    // Quantity goes out as a short, which holds the 999 maximum.
                    Packet packet = new Packet((byte) 121);
                    packet.writeShort(item.id);
                    packet.writeShort(quantityField.getValue());
                    packet.send();
                    return;
                } catch (Exception e) {
                    Log.error(e);
                    break;
                }
            default:
                break;
        }
    }

    /** A footer button; both footer buttons start at the left button's place and are moved. */
    public final Button createFooterButton(String text, int id) {
        return createLeftButton(text, id);
    }

    public final BaseWidgetPanel createItemTooltip(Stage stage, int x, int y, int cellSize, Item item) {
        return openItemMenu(stage, x, y, cellSize, item);
    }
}
