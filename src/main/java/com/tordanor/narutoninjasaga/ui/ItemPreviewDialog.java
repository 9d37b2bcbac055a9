/*
 * Runs a three-slot preview screen: slot 0 takes an item, slot 1 shows a copy of it one level
 * higher, and slot 2 takes a shard. The bag tab lists the bag items whose isReady check passes.
 * update rebuilds the preview copy on every page-0 tick, and the action button or a 2001 event
 * calls submitFusion. submitFusion checks the slots and sends only slots 0 and 2. onTick empties
 * the slots once waiting is set, and onClose returns only the real items to the bag.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import java.util.Vector;

public final class ItemPreviewDialog extends EquipmentScreen {
    /**
     * Index 0 is the chosen item, index 1 the generated preview copy and index 2 the shard; null
     * means the slot is empty.
     */
    public Item[] itemSlots = new Item[3];
    private GridScrollableList[] slotButtons = new GridScrollableList[3];
    private Button fuseButton;
    public int selectedSlot;
    private int cooldown;
    /**
     * While true, submitFusion refuses, paint shows the upgraded text, and update keeps slot 1
     * even if slot 0 is empty; the next onTick clears it and all slots.
     */
    public boolean waiting;
    /**
     * Animation advanced by update and dropped when it finishes; paint draws it centred on slot 1.
     */
    public SkillEffect pendingTask;

    public ItemPreviewDialog(GameClient gameClient) {
        super(gameClient, new String[]{GameText.previewTitleText, GameText.itemText});
        // Same layout as the fusion screen: two slots on top at x 94 and 174, and the shard slot
        // centred below them.
        this.slotButtons[0] = new GridScrollableList((byte) 1, 94, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slotButtons[1] = new GridScrollableList((byte) 1, 174, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slotButtons[2] = new GridScrollableList((byte) 1, 134, this.getTitleHeight() + 65, 30, 30, 30, 1, 1);
        // Event id 0 goes to submitFusion through handleEvent on page 0.
        this.fuseButton = this.createButton(this.width - 70, this.height - 33, GameText.previewTitleText, this, 0, -8);
        this.addButton(this.fuseButton, 0);
    }

    /** The items of the bag this screen can take, packed at the front; cardSlots holds the same array (Stage.items, the widget list, is another thing). */
    private Item[] items;

    @Override
    public final void releaseActive() {
        // Keeps bag items whose isReady returns true, packed at the front of an array as long as
        // the bag, with the rest left null.
        this.items = new Item[GameData.getInstance().inventory.length];
        int n = 0;
        int n2 = 0;
        while (n2 < GameData.getInstance().inventory.length) {
            if (GameData.getInstance().inventory[n2] != null && GameData.getInstance().inventory[n2].isReady()) {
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
            ItemPreviewDialog itemPreviewDialog = this;
            if (gameState.phase == 0) {
                // slot 1 shows a locked copy of slot 0 one level higher, capped at 19
                if (this.itemSlots[0] != null) {
                    // A new copy is made on every page-0 update, so slot 1 always follows slot 0's
                    // current level; e.g. level 18 gives 19, and level 19 would give 20, which is
                    // capped back to 19.
                    this.itemSlots[1] = this.itemSlots[0].copy();
                    this.itemSlots[1].locked = true;
                    int n = this.itemSlots[1].upgradeLevel + 1;
                    if (n > 19) {
                        n = 19;
                    }
                    this.itemSlots[1].setEnhanceLevel(n);
                } else if (!this.waiting) {
                    this.itemSlots[1] = null;
                }
                int n = 0;
                while (n < this.slotButtons.length) {
                    this.slotButtons[n].animateScroll();
                    ++n;
                }
            } else {
                // On other pages only the bag list is rebuilt, so the preview copy is left as it
                // was.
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
            // With no pages a plain panel replaces the tabbed frame.
            if (this.getPageCount() <= 0) {
                this.drawPanel(graphics, this.x, this.y, this.width, this.height, GameText.panelTitleText, (byte) 2, false);
            } else {
                super.paint(graphics);
            }
            ItemPreviewDialog itemPreviewDialog = this;
            if (gameState.phase == 0) {
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.beastMergeText, 4 + (this.width - 8) / 2, this.getTitleHeight() + 9, 2, -10831436, -16777216);
                this.drawSlot(graphics, this.slotButtons[0].x, this.slotButtons[0].y, this.itemSlots[0], this.slotButtons[0].hoverIndex >= 0, GameText.slotLabelTexts[3]);
                this.drawSlot(graphics, this.slotButtons[1].x, this.slotButtons[1].y, this.itemSlots[1], this.slotButtons[1].hoverIndex >= 0, "Xem Th\u1eed");
                this.drawSlot(graphics, this.slotButtons[2].x, this.slotButtons[2].y, this.itemSlots[2], this.slotButtons[2].hoverIndex >= 0, "M\u1ea3nh");
                // Animated icon that cycles through frames 142, 141 and 140, each shown for 3
                // frames.
                Renderer.drawIcon(graphics, 95, 0, 142 - com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount / 3 % 3, this.getTitleHeight() + 25, 20);
                if (this.itemSlots[0] != null) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, new StringBuilder("(+").append(this.itemSlots[0].upgradeLevel).append(")").toString(), 101, this.getTitleHeight() + 60, 33, -1, -16777216);
                }
                if (this.itemSlots[1] != null) {
                    // Shows the preview copy's capped level, which is one above slot 0 unless slot
                    // 0 is already at 19.
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, new StringBuilder("(+").append(this.itemSlots[1].upgradeLevel).append(")").toString(), 181, this.getTitleHeight() + 60, 33, -1, -16777216);
                }
                // The reset hint shows in both states; only its colour and the line above it
                // change while waiting.
                if (this.waiting) {
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.mountUpgradedText, 24, this.getTitleHeight() + 108, 0, -2560, -16777216);
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.mountPowerResetHint, 24, this.getTitleHeight() + 124, 0, -2560, -16777216);
                } else {
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.mountMaxPowerHint, 24, this.getTitleHeight() + 108, 0, -1, -16777216);
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.mountPowerResetHint, 24, this.getTitleHeight() + 124, 0, -1, -16777216);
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
        ItemPreviewDialog itemPreviewDialog = this;
        // Touch ids 1001–1003 map to slots 0–2 and exist only on page 0.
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
        ItemPreviewDialog itemPreviewDialog = this;
        // Event id 0 on the page whose index equals getPageCount() returns slot items through
        // onClose before the superclass handles the event.
        if (gameState.phase == this.getPageCount() && actionEvent.id == 0) {
            this.onClose();
        }
        super.handleEvent(actionEvent, n, n2);
        itemPreviewDialog = this;
        if (gameState.phase == 0) {
            switch (actionEvent.id) {
                case 0: {
                    // No confirm step here: ids 0 and 2001 both go straight to the same checks and
                    // send.
                    this.submitFusion();
                    break;
                }
                case 1001: {
                    // selectedSlot is 1-based, so 1 means itemSlots[0].
                    this.selectedSlot = 1;
                    this.selectCell(actionEvent.source, actionEvent.source.hoverIndex);
                    if (this.itemSlots[0] == null) {
                        this.popup = this.showTextPopup(GameText.previewEmptySlot1Text, this, actionEvent.source.x + 32, actionEvent.source.y, 100);
                        break;
                    }
                    this.popup = this.showItemPopup(actionEvent, this, this.itemSlots[0]);
                    break;
                }
                case 1002: {
                    this.selectedSlot = 2;
                    this.selectCell(actionEvent.source, actionEvent.source.hoverIndex);
                    if (this.itemSlots[1] == null) {
                        this.popup = this.showTextPopup(GameText.previewEmptySlot2Text, this, actionEvent.source.x + 32, actionEvent.source.y, 100);
                        break;
                    }
                    this.popup = this.showItemPopup(actionEvent, this, this.itemSlots[1]);
                    break;
                }
                case 1003: {
                    this.selectedSlot = 3;
                    this.selectCell(actionEvent.source, actionEvent.source.hoverIndex);
                    if (this.itemSlots[2] == null) {
                        this.popup = this.showTextPopup(GameText.previewEmptySlot3Text, this, actionEvent.source.x + 32, actionEvent.source.y, 100);
                        break;
                    }
                    this.popup = this.showItemPopup(actionEvent, this, this.itemSlots[2]);
                    break;
                }
                case 2001: {
                    this.submitFusion();
                    break;
                }
            }
        }
    }

    /**
     * Resets hoverIndex on every slot list, then sets only the tapped one, so paint highlights a
     * single slot.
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
        // Slots are nulled without returning items to the bag.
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
        while (n < this.itemSlots.length) {
            // slot 1 only holds a preview copy, so it is not put back into the bag
            if (n != 1 && this.itemSlots[n] != null) {
                GameData.getInstance().getItemArray(this.itemSlots[n].bagType)[this.itemSlots[n].index] = this.itemSlots[n];
            }
            // Every slot, slot 1 included, is nulled after the write-back.
            this.itemSlots[n] = null;
            ++n;
        }
    }

    private void submitFusion() {
        try {
            // The first failing check shows its message and returns.
            if (this.waiting) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.waitMomentText, -2560);
                return;
            }
            // update fills slot 1 whenever slot 0 is set on page 0, so in practice this check asks
            // for slot 0 and the shard.
            if (this.itemSlots[0] == null || this.itemSlots[1] == null || this.itemSlots[2] == null) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.needMountAndShardText, -65536);
                return;
            }
            // The request starts with a 0 byte, then slot 0's bagType and index, then the shard
            // index; the preview copy in slot 1 is never sent.
            Packet packet = new Packet((byte) -104);
            packet.writeByte(0);
            packet.writeByte(this.itemSlots[0].bagType);
            packet.writeShort(this.itemSlots[0].index);
            packet.writeShort(this.itemSlots[2].index);
            packet.sendIfConnected();
        } catch (Exception exception) {
            Log.error(exception);
        }
    }
}
