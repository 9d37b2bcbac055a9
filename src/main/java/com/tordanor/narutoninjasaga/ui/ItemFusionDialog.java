/*
 * Runs a three-slot fusion screen: two items go in the top slots and a charm goes in the bottom
 * slot, while the bag tab lists the bag items that can be placed. update animates the slot lists
 * on page 0 and rebuilds the bag list on any other page. getButtons and handleEvent route slot
 * taps to item popups and the action button to submitFusion. submitFusion checks the slots, asks
 * for confirmation and then sends a request. onTick empties the slots once waiting is set, and
 * onClose writes any placed items back into their bag arrays.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import java.util.Vector;

public final class ItemFusionDialog extends EquipmentScreen {
    /**
     * Index 0 and 1 hold the two items compared by category, tier and upgrade level; index 2 holds
     * the charm, which is checked only by its id; null means the slot is empty.
     */
    public Item[] itemSlots = new Item[3];
    /**
     * One single-cell grid per slot, in the same order as itemSlots; its hoverIndex (-1 or not)
     * marks which slot is highlighted in paint.
     */
    private GridScrollableList[] slotButtons = new GridScrollableList[3];
    private Button fuseButton;
    private int selectedSlot;
    /**
     * Only counted down by update, one step per call and never below 0.
     */
    private int cooldown;
    /**
     * While true, submitFusion refuses with a wait message and paint shows the done text; the next
     * onTick clears it and empties all slots.
     */
    public boolean waiting;
    /**
     * Animation that update advances and drops when it finishes; paint draws it over the centre of
     * slot 1.
     */
    public SkillEffect pendingTask;

    public ItemFusionDialog(GameClient client) {
        super(client, new String[]{GameText.fusionTitleText, GameText.itemText});
        // Slots 0 and 1 share a row at x 94 and 174, and slot 2 sits 45 pixels lower at x 134, the
        // midpoint of the other two.
        this.slotButtons[0] = new GridScrollableList((byte) 1, 94, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slotButtons[1] = new GridScrollableList((byte) 1, 174, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slotButtons[2] = new GridScrollableList((byte) 1, 134, this.getTitleHeight() + 65, 30, 30, 30, 1, 1);
        // The button carries event id 0, which handleEvent on page 0 turns into
        // submitFusion(true).
        this.fuseButton = this.createButton(this.width - 70, this.height - 33, GameText.fusionTitleText, this, 0, -8);
        this.addButton(this.fuseButton, 0);
    }

    /** The items of the bag this screen can take, packed at the front; cardSlots holds the same array (Stage.items, the widget list, is another thing). */
    private Item[] items;

    @Override
    public final void releaseActive() {
        // Compacts the matching bag items to the front of an array as long as the bag, so the tail
        // stays null; e.g. bag [A, null, B (does not fit), C] gives [A, C, null, null].
        this.items = new Item[GameData.getInstance().inventory.length];
        int n = 0;
        int n2 = 0;
        while (n2 < GameData.getInstance().inventory.length) {
            if (GameData.getInstance().inventory[n2] != null && GameData.getInstance().inventory[n2].fitsFusionDialog()) {
                this.items[n] = GameData.getInstance().inventory[n2];
                ++n;
            }
            ++n2;
        }
        // The bag tab shows this list (InventoryPanel draws and touches cardSlots).
        this.cardSlots = this.items;
    }

    @Override
    public final void update() {
        try {
            super.update();
            ItemFusionDialog itemFusionDialog = this;
            // Page 0 is the fusion page; on any other page the bag list is rebuilt on every
            // update, so it follows bag changes.
            if (gameState.phase == 0) {
                int n = 0;
                while (n < this.slotButtons.length) {
                    this.slotButtons[n].animateScroll();
                    ++n;
                }
            } else {
                this.releaseActive();
            }
            if (this.pendingTask != null) {
                this.pendingTask.update();
                if (this.pendingTask.isFinished()) {
                    this.pendingTask = null;
                }
            }
            if (this.cooldown > 0) {
                --this.cooldown;
            }
        } catch (Exception exception) {
            Log.error(exception);
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        try {
            // With no pages a plain panel is drawn instead of the tabbed frame from the
            // superclass.
            if (this.getPageCount() <= 0) {
                this.drawPanel(graphics, this.x, this.y, this.width, this.height, GameText.panelTitleText, (byte) 2, false);
            } else {
                super.paint(graphics);
            }
            ItemFusionDialog itemFusionDialog = this;
            if (gameState.phase == 0) {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.teleportEquipText, 4 + (this.width - 8) / 2, this.getTitleHeight() + 9, 2, -10831436, -16777216);
                this.drawSlot(graphics, this.slotButtons[0].x, this.slotButtons[0].y, this.itemSlots[0], this.slotButtons[0].hoverIndex >= 0, GameText.itemText);
                this.drawSlot(graphics, this.slotButtons[1].x, this.slotButtons[1].y, this.itemSlots[1], this.slotButtons[1].hoverIndex >= 0, GameText.itemText);
                this.drawSlot(graphics, this.slotButtons[2].x, this.slotButtons[2].y, this.itemSlots[2], this.slotButtons[2].hoverIndex >= 0, GameText.materialText);
                // The frame index steps through 142, 141 and 140, changing every 3 frames:
                // frameCount 0–2 gives 142, 3–5 gives 141, 6–8 gives 140, and 9 gives 142 again.
                Renderer.drawIcon(graphics, 95, 0, 142 - com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount / 3 % 3, this.getTitleHeight() + 25, 20);
                if (this.itemSlots[0] != null) {
                    // The upgrade label sits 7 pixels right of its slot's x and 40 pixels below
                    // the slot row.
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, new StringBuilder("(+").append(this.itemSlots[0].upgradeLevel).append(")").toString(), 101, this.getTitleHeight() + 60, 33, -1, -16777216);
                }
                if (this.itemSlots[1] != null) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, new StringBuilder("(+").append(this.itemSlots[1].upgradeLevel).append(")").toString(), 181, this.getTitleHeight() + 60, 33, -1, -16777216);
                }
                // The done text replaces both hint lines while the screen is waiting.
                if (this.waiting) {
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.transferDoneText, 24, this.getTitleHeight() + 108, 0, -2560, -16777216);
                } else {
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.transferSameTypeHint, 24, this.getTitleHeight() + 108, 0, -1, -16777216);
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.transferLevelHint, 24, this.getTitleHeight() + 124, 0, -1, -16777216);
                }
                if (this.pendingTask != null) {
                    this.pendingTask.paintAt(graphics, this.slotButtons[1].x + this.slotButtons[1].cellSize / 2, this.slotButtons[1].y + this.slotButtons[1].cellSize / 2);
                }
            }
        } catch (Exception exception) {
            Log.error(exception);
        }
    }

    @Override
    public final Vector getButtons() {
        Vector vector = super.getButtons();
        ItemFusionDialog itemFusionDialog = this;
        // Slot touch areas exist only on page 0, with ids 1001, 1002 and 1003 for slots 0, 1 and
        // 2; handleEvent switches on these ids.
        if (gameState.phase == 0) {
            int n = 0;
            while (n < this.slotButtons.length) {
                vector.addElement(this.slotButtons[n].newTouchArea(1001 + n, this));
                ++n;
            }
        }
        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent actionEvent, int n, int n2) {
        ItemFusionDialog itemFusionDialog = this;
        // Event id 0 on the page whose index equals getPageCount() runs onClose before the
        // superclass handles the event, so placed items go back to the bag.
        if (gameState.phase == this.getPageCount() && actionEvent.id == 0) {
            this.onClose();
        }
        super.handleEvent(actionEvent, n, n2);
        itemFusionDialog = this;
        if (gameState.phase == 0) {
            switch (actionEvent.id) {
                case 0: {
                    // Passing true stops at the confirm dialog, which answers with id 2001.
                    this.submitFusion(true);
                    break;
                }
                case 1001: {
                    // selectedSlot is 1-based, so 1 means itemSlots[0].
                    this.selectedSlot = 1;
                    this.selectCell(actionEvent.source, actionEvent.source.hoverIndex);
                    if (this.itemSlots[0] == null) {
                        this.popup = this.showTextPopup(GameText.emptySlot1Text, this, actionEvent.source.x + 32, actionEvent.source.y, 100);
                        break;
                    }
                    this.popup = this.showItemPopup(actionEvent, this, this.itemSlots[0]);
                    break;
                }
                case 1002: {
                    this.selectedSlot = 2;
                    this.selectCell(actionEvent.source, actionEvent.source.hoverIndex);
                    if (this.itemSlots[1] == null) {
                        this.popup = this.showTextPopup(GameText.emptySlot2Text, this, actionEvent.source.x + 32, actionEvent.source.y, 100);
                        break;
                    }
                    this.popup = this.showItemPopup(actionEvent, this, this.itemSlots[1]);
                    break;
                }
                case 1003: {
                    this.selectedSlot = 3;
                    this.selectCell(actionEvent.source, actionEvent.source.hoverIndex);
                    if (this.itemSlots[2] == null) {
                        this.popup = this.showTextPopup(GameText.emptySlot3Text, this, actionEvent.source.x + 32, actionEvent.source.y, 100);
                        break;
                    }
                    this.popup = this.showItemPopup(actionEvent, this, this.itemSlots[2]);
                    break;
                }
                // Answer from the confirm dialog: this reruns every check and sends the request
                // without asking again.
                case 2001: {
                    this.submitFusion(false);
                    break;
                }
            }
        }
    }

    /**
     * Clears the highlight on all three slot lists before setting it on the chosen one, so at most
     * one slot is highlighted.
     */
    private void selectCell(ScrollableList scrollableList, int n) {
        int n2 = 0;
        while (n2 < this.slotButtons.length) {
            this.slotButtons[n2].hoverIndex = -1;
            ++n2;
        }
        scrollableList.hoverIndex = n;
    }

    @Override
    public final void onTick(int n) {
        super.onTick(n);
        // The slots are only nulled here, not written back to the bag as onClose does.
        if (this.waiting) {
            this.waiting = false;
            int n2 = 0;
            while (n2 < this.itemSlots.length) {
                this.itemSlots[n2] = null;
                ++n2;
            }
        }
    }

    @Override
    public final void onClose() {
        super.onClose();
        int n = 0;
        // Each placed item is written into the array of its bagType at its stored index, and the
        // slot is then cleared.
        while (n < this.itemSlots.length) {
            if (this.itemSlots[n] != null) {
                GameData.getInstance().getItemArray(this.itemSlots[n].bagType)[this.itemSlots[n].index] = this.itemSlots[n];
                this.itemSlots[n] = null;
            }
            ++n;
        }
    }

    private void submitFusion(boolean bl) {
        try {
            // The checks run in this order and the first failure shows its message and returns, so
            // a later check assumes that all three slots are filled.
            if (this.waiting) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.waitMomentText, -2560);
                return;
            }
            if (this.itemSlots[0] == null || this.itemSlots[1] == null || this.itemSlots[2] == null) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.needEquipAndCharmText, -65536);
                return;
            }
            // Items of different template categories cannot be fused.
            if (this.itemSlots[0].getTemplate().category != this.itemSlots[1].getTemplate().category) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.cannotTransferDiffTypeText, -65536);
                return;
            }
            // The first item's tier may not exceed the second's; equal tiers pass.
            if (this.itemSlots[0].getTemplate().tier > this.itemSlots[1].getTemplate().tier) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.transferLevelRuleText, -65536);
                return;
            }
            // Level 15 and up needs charm 158; levels 11–14 need 157 or 158. Example: level 12
            // with 157 passes both checks, while level 15 with 157 fails here.
            if (this.itemSlots[0].upgradeLevel > 14 && this.itemSlots[2].id != 158) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.needHighTransferCharmText, -65536);
                return;
            }
            if (this.itemSlots[0].upgradeLevel > 10 && this.itemSlots[2].id != 158 && this.itemSlots[2].id != 157) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.needMidTransferCharmText, -65536);
                return;
            }
            if (bl) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showConfirm(GameText.transferLockConfirm, 2001, this);
                return;
            }
            // Slots 0 and 1 are sent as bagType byte plus index short; the charm is sent by index
            // only.
            Packet packet = new Packet((byte) 104);
            packet.writeByte(this.itemSlots[0].bagType);
            packet.writeShort(this.itemSlots[0].index);
            packet.writeByte(this.itemSlots[1].bagType);
            packet.writeShort(this.itemSlots[1].index);
            packet.writeShort(this.itemSlots[2].index);
            packet.sendIfConnected();
        } catch (Exception exception) {
            Log.error(exception);
        }
    }
}
