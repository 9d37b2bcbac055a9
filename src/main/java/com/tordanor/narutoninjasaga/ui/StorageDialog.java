/*
 * Runs a two-sided trade window. The left grid holds the player's offered items and the right grid
 * the other side's, and each side has a stage: 0 before locking, 1 after the lock press, 2 after
 * the agree press. The confirm button moves the local side through these stages, sending the offer
 * on the first press and the agreement on the second. Between those presses, update turns the
 * shared deadline into a countdown label. The other side's items, stage and silver are public
 * fields that this class only reads. Closing the window puts the offered items back into the
 * session's bag slots and notifies the server.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class StorageDialog extends InventoryPanel {
    private GridScrollableList leftGrid;
    private GridScrollableList rightGrid;
    private Button confirmButton;
    private Button collectButton;
    private Button extraButton;

    /**
     * Stage of the local side. Paint fills stage + 1 of its three markers, so stage 0 already
     * shows one filled marker.
     */
    public int leftStage = 0;
    /**
     * Stage of the other side, never assigned in this class; both the agree branch and the
     * countdown need it above 0.
     */
    public int rightStage = 0;

    /**
     * Amount offered by the local side and written into the lock packet. While still at stage 0,
     * the 1002 action on the trade tab moves it back into the session's silver.
     */
    public int pendingGold = 0;

    /**
     * Amount drawn under the other side's grid; this class only reads it.
     */
    public int pendingSilver = 0;

    private int cellSize = 32;

    /**
     * Offered items, one per slot. Each item keeps its bag index, which the lock packet sends and
     * onClose uses to put the item back.
     */
    public Item[] leftItems = new Item[12];

    public Item[] rightItems = new Item[12];

    private String title = "";

    /**
     * Which grid opened the last item menu: 1 for the left grid, 2 for the right.
     */
    public int selectedGrid;

    /**
     * Wall-clock time that agreeing waits for. A lock press resets it to now plus 5999 ms when it
     * brings both sides to the same stage.
     */
    public long deadline = Log.now() + 6000L;

    public StorageDialog(GameClient client, String title) {
        super(client, new String[]{GameText.tradeLabel});
        this.title = title;

        this.confirmButton = addButton((panelWidth / 2) - 29, panelHeight - 31, GameText.lockLabel, this,
                1001, -8);

        this.collectButton = addButton(panelWidth - 70, panelHeight - 33, GameText.transferBronzeLabel, this,
                1002, -8);

        // Both grids get 4 columns and ceilDiv(12, 4) = 3 rows of 32-pixel cells, so the index row
        // * capacity + col that paint uses runs from 0 to 11, matching the 12-slot arrays.
        this.leftGrid = new GridScrollableList((byte) 1, 7,
                getTitleHeight() + cellSize / 2, (cellSize << 2), (cellSize << 2), cellSize, Log.ceilDiv(leftItems.length, 4), 4);

        // Starts five cells (160 px) to the right, at x 167, which leaves one empty cell column
        // between the two 128-pixel grids.
        this.rightGrid = new GridScrollableList((byte) 1,
                7 + 5 * cellSize,
                getTitleHeight() + cellSize / 2, (cellSize << 2), (cellSize << 2), cellSize, Log.ceilDiv(rightItems.length, 4), 4);

        // Shares action id 1002 with the collect button, so on the trade tab it also returns the
        // pending amount to silver.
        this.extraButton = addButton(112, 145, "", this, 1002,
                288);

        placeButton(extraButton, 0);

        placeButton(confirmButton, 0);

        // The collect button belongs to the last tab, and selectTab decides whether it is visible.
        placeButton(collectButton, getLastTabIndex());

        // Starting on the trade tab also hides the collect button until the last tab is chosen.
        selectTab(0);
    }

    @Override
    public final void handleEvent(ActionEvent action, int modifiers, int mouseButton) {
        super.handleEvent(action, modifiers, mouseButton);
        // Only the trade tab handles lock, agree and grid clicks. On the last tab, id 1002 opens
        // the purchase dialog instead.
        if (tabs.mode == 0) {
            switch (action.id) {

                case 1002:
                    // This is skipped once locked, because the amount has by then been sent in the
                    // lock packet.
                    if (this.leftStage == 0 && this.pendingGold > 0) {
                        GameData data = GameData.getInstance();
                        data.silver += this.pendingGold;
                        this.pendingGold = 0;
                    }
                    break;

                case 1001:
                    try {

                        // The first press locks the offer. The stage changes before the packet is
                        // built, so a send failure caught below still leaves the side locked.
                        if (this.leftStage == 0) {
                            this.leftStage = 1;

                            Vector itemsToSend = new Vector();
                            for (int i = 0; i < leftItems.length; i++) {
                                if (leftItems[i] != null) {
                                    itemsToSend.add(leftItems[i]);
                                }
                            }

                            // Send the offered silver and the bag slots of the offered items
                            Packet pkt = new Packet((byte) 82);
                            pkt.writeInt(this.pendingGold);
                            // The item count is written as one byte, so the list holds at most
                            // leftItems.length entries (12). The slots follow in the same order the
                            // slots were scanned, with empty slots skipped.
                            pkt.writeByte(itemsToSend.size());
                            for (int j = 0; j < itemsToSend.size(); j++) {
                                Item item = (Item) itemsToSend.elementAt(j);
                                pkt.writeShort(item.index);
                            }
                            pkt.sendIfConnected();

                            // If the other side is already at stage 1, both sides are now locked
                            // and the countdown restarts. For example, with now at 10000 the
                            // deadline becomes 15999, which update shows as 5 seconds.
                            if (this.leftStage == this.rightStage) {
                                this.deadline = Log.now() + 5999L;
                            }

                        } else if (this.leftStage == 1 && this.rightStage > 0) {

                            // The agree press is accepted only when less than 999 ms remain. With
                            // a deadline of 15999, now must be above 15000. An earlier press does
                            // nothing and leaves the stage at 1.
                            if (this.deadline < Log.now() + 999L) {
                                this.leftStage = 2;

                                Packet pkt = new Packet((byte) 81);
                                pkt.sendIfConnected();
                            }
                        }
                    } catch (Exception e) {
                        Log.logError(e);
                    }
                    break;
                case 5001:
                    this.selectedGrid = 1;
                    // hoverIndex picks the slot under the pointer. An empty slot passes null to
                    // the menu.
                    this.detailOpen = openItemMenu(action, this, this.leftItems[action.source.hoverIndex]);
                    break;
                case 5002:
                    this.selectedGrid = 2;
                    this.detailOpen = openItemMenu(action, this, this.rightItems[action.source.hoverIndex]);
                    break;
            }
        } else if (tabs.mode == getLastTabIndex()) {
            switch (action.id) {
                case 1002:
                    screens.show(new PurchaseDialog(screens, this));
                    break;
            }
        }
    }

    @Override
    public final void selectTab(int index) {
        super.selectTab(index);
        removeButton(collectButton);
        // On the last tab the collect button returns only before locking, and the back and action
        // buttons are removed.
        if (index == getLastTabIndex()) {
            if (this.leftStage == 0) {
                showButton(this.collectButton);
            }

            removeButton(backButton);
            removeButton(actionButton);
        }
    }

    @Override
    public final void onClose() {
        super.onClose();

        // Return the offered items to the player's own inventory
        for (int i = 0; i < this.leftItems.length; i++) {
            if (this.leftItems[i] != null) {

                // The item's recorded bag index chooses the session slot, and the assignment
                // overwrites whatever that slot holds.
                int itemIdx = this.leftItems[i].index;

                GameData session = GameData.getInstance();
                session.items[itemIdx] = this.leftItems[i];

                // Clearing the slot means a later close or reset finds nothing to write back.
                this.leftItems[i] = null;
            }
        }

        try {
            // Sent after the items are restored. A failure is logged rather than thrown, so
            // closing still completes.
            Packet pkt = new Packet((byte) 83);
            pkt.sendIfConnected();
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    @Override
    public final void onTick(int deltaTime) {}

    @Override
    public final void paint(Graphics g) {
        super.paint(g);

        if (tabs.mode == 0) {
            drawGrid(g, this.leftGrid);
            for (int row = 0; row < leftGrid.rows; row++) {
                for (int col = 0; col < leftGrid.capacity; col++) {
                    drawSlot(g, col * leftGrid.cellPixels, row * leftGrid.cellPixels,
                            this.leftItems[row * leftGrid.capacity + col],
                            row * leftGrid.capacity + col == leftGrid.selectedIndex);

                    // A locked side gets a badge over every cell, whether or not the cell holds an
                    // item.
                    if (this.leftStage > 0) {
                        IconRenderer.drawBadge(g, -13,
                                0, col * leftGrid.cellPixels + 2,
                                row * leftGrid.cellPixels + 2,
                                25,
                                25);
                    }
                }
            }
            drawGrid(g, this.rightGrid);
            for (int row = 0; row < rightGrid.rows; row++) {
                for (int col = 0; col < rightGrid.capacity; col++) {
                    drawSlot(g, col * rightGrid.cellPixels, row * rightGrid.cellPixels,
                            this.rightItems[row * rightGrid.capacity + col],
                            row * rightGrid.capacity + col == rightGrid.selectedIndex);

                    if (this.rightStage > 0) {
                        IconRenderer.drawBadge(g, -13,
                                0,
                                col * rightGrid.cellPixels + 2,
                                row * rightGrid.cellPixels + 2,
                                25,
                                25);
                    }
                }
            }
            resetClip(g);
            drawAt(g, x + 4, y + getTitleHeight());

            // Stage indicators for both sides
            for (int stage = 0; stage < 3; stage++) {
                Renderer.drawSprite(g, 10,
                        0,
                        27 + stage * 30,
                        getTitleHeight() + (panelHeight - 33) - 64,
                        6);
                Renderer.drawSprite(g, 10,
                        0,
                        188 + stage * 30,
                        getTitleHeight() + (panelHeight - 33) - 64,
                        6);
                // With stage 0 only the first marker is filled, and with stage 2 all three are.
                // Each filled sprite is drawn 4 px right of its empty frame.
                if (this.leftStage >= stage)
                    Renderer.drawSprite(g, 11, 0,
                            31 + stage * 30,
                            getTitleHeight() + (panelHeight - 33) - 64,
                            6);
                if (this.rightStage >= stage)
                    Renderer.drawSprite(g, 11, 0,
                            192 + stage * 30,
                            getTitleHeight() + (panelHeight - 33) - 64,
                            6);
            }

            Renderer.drawBox(g, 26, 27, 3,
                    112,
                    125, 21);
            drawLabel(g, 3, 122, "",
                    (byte) 0);
            // The left box shows the local offer and the right box shows pendingSilver, both
            // centred in 20-pixel-wide areas.
            TextRenderer.drawTextCentered(TextRenderer.slot0, g,
                    Log.formatNumber(this.pendingGold), 30,
                    122, 20, -3089954,
                    -16777216);

            Renderer.drawBox(g, 26, 27,
                    163, 112,
                    125, 21);
            drawLabel(g, 163, 122, "",
                    (byte) 0);
            TextRenderer.drawTextCentered(TextRenderer.slot0, g,
                    Log.formatNumber(this.pendingSilver), 190,
                    122, 20, -3089954,
                    -16777216);

            // The player's name is centred over the left half and the dialog title over the right
            // half.
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameData.getInstance().playerName,
                    (panelWidth - 8) / 4 - 5,
                    7, 2, -1,
                    -16777216);
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, this.title,
                    3 * (panelWidth - 8) / 4 - 10 + cellSize / 2,
                    7, 2, -1,
                    -16777216);
        }
    }

    @Override
    public final void update() {
        super.update();

        if (tabs.mode == 0) {
            // Locking removes both 1002 buttons, so the pending amount can no longer be moved back
            // after it was sent.
            if (this.leftStage > 0) {
                removeButton(extraButton);
                removeButton(collectButton);
            }
            this.leftGrid.refresh();
            this.rightGrid.refresh();
        }

        if (this.leftStage > 0 && this.rightStage > 0) {
            long curTime = Log.now();
            // Whole seconds are shown while more than 1000 ms remain. For example, 5999 ms left
            // shows 5 and 1500 ms shows 1; at 1000 ms or less the label switches to the agree
            // text.
            if (this.deadline > curTime + 1000L) {
                this.confirmButton.text = Log.format(GameText.secondsWaitLabel,
                        "" + ((this.deadline - curTime) / 1000L));
                this.confirmButton.setCountingDown(true);
            } else {
                String s = GameText.agreeLabel;
                this.confirmButton.text = s;
                this.confirmButton.setCountingDown(false);
            }
        } else if (this.leftStage > 0) {
            // With only the local side locked, the countdown state turns on but the text is left
            // as it is.
            this.confirmButton.setCountingDown(true);
        }

        // Once agreed, the button stays disabled for the rest of the dialog's life.
        if (this.leftStage >= 2) {
            this.confirmButton.disabled = true;
        }
    }

    @Override
    public final Vector getButtons() {
        Vector buttons = super.getButtons();

        if (tabs.mode == 0) {
            // These grid buttons raise ids 5001 and 5002, which handleEvent maps to the left and
            // right item menus.
            buttons.addElement(this.leftGrid.makeButton(5001, this));
            buttons.addElement(this.rightGrid.makeButton(5002, this));
        }
        return buttons;
    }

    public final int getSourceArea() {
        return super.getSourceArea();
    }

    /** The offered items under the name the item menu uses (the same array as leftItems). */
    public final Item[] storedItems = leftItems;

    /** The tab shown, which the item menu checks (0 = the trade tab). */
    public final int layoutGrids() {
        return getCurrentTab();
    }

    /**
     * The server re-sent the whole bag, which holds the offered items again, so the offer is
     * emptied without putting them back.
     */
    public final void reset() {
        for (int i = 0; i < this.leftItems.length; i++) {
            this.leftItems[i] = null;
        }
    }
}
