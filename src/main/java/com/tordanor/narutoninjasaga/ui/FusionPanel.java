/*
 * Screen where the player places an item and a stone in two slots, sees the resulting item
 * previewed in a third slot, and sends the combination to the server. Three one-cell grids lay out
 * the slots, and items[] runs parallel to them: 0 holds the item, 1 the preview and 2 the stone.
 * While the fusion tab (selector.mode 0) is shown, update() rebuilds the preview every frame from
 * items[0] and items[2]; on other tabs it refreshes the bag list through releaseActive(). Taps on
 * the slot cells open prompts or item menus, and the upgrade action goes through layoutGrids(),
 * which checks all three slots and then sends the request packet. onClose puts the item and the
 * stone back into their bags, while onTick empties every slot once a trial has run.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class FusionPanel extends EquipmentScreen {

    /**
     * Effect that update() advances each frame and drops once finished; paint draws it centred on
     * the preview cell.
     */
    public SkillEffect popup;
    /**
     * Picks the status text while a trial runs: 0 draws trialLockedText, any other value draws
     * trialActiveText.
     */
    public int trialState = 0;
    /**
     * While true, the preview is kept even if inputs are missing, the rate text is replaced by
     * trial status, layoutGrids refuses to send, and the next onTick clears every slot.
     */
    public boolean trialActive;
    /**
     * Counted down by one per update while positive.
     */
    private int cooldown;
    /**
     * Index i gives slot i its position, hover highlight and touch area (event id 1001 + i).
     */
    private GridScrollableList[] slotGrids = new GridScrollableList[3];
    private Button button;
    /**
     * 1-based number of the slot cell last tapped, so 1 to 3 for items[0] to items[2].
     */
    public int selectedSlot;
    /**
     * Only indexes 0 and 2 hold items taken from the bag; index 1 is rebuilt from them.
     */
    public Item[] items = new Item[3];

    public FusionPanel(GameClient client) {
        super(client, new String[]{GameText.upgradeLabel, GameText.equipmentLabel});
        // Cells are 30 px; the item and preview cells sit 80 px apart on one row, and the stone
        // cell is centred between them at x 134, 45 px lower.
        this.slotGrids[0] = new GridScrollableList((byte) 1, 94, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slotGrids[1] = new GridScrollableList((byte) 1, 174, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slotGrids[2] = new GridScrollableList((byte) 1, 134, this.getTitleHeight() + 65, 30, 30, 30, 1, 1);
        this.button = this.addText(this.width - 70, this.height - 33, GameText.upgradeLabel, this, 0, -8);
        this.addToSlot(this.button, 0);
    }

    /** The items of the bag this screen can take, packed at the front; cardSlots holds the same array. */
    private Item[] itemArray;

    @Override
    public final void releaseActive() {
        // Rebuilt from the shared bag on each call, so the list follows bag changes while a
        // non-fusion tab is open.
        this.itemArray = new Item[GameData.getInstance().items.length];
        int count = 0;
        // Keeps bag order and packs valid entries to the front; the tail stays null, so the length
        // always equals the bag length. E.g. bag [A, null, B invalid, C] gives [A, C, null, null].
        for (int i = 0; i < GameData.getInstance().items.length; i++) {
            if (GameData.getInstance().items[i] != null && GameData.getInstance().items[i].isValid()) {
                this.itemArray[count] = GameData.getInstance().items[i];
                count++;
            }
        }
        // The bag tab shows this list (InventoryPanel draws and touches cardSlots).
        this.cardSlots = this.itemArray;
    }

    @Override
    public final void update() {
        try {
            super.update();
            // Off the fusion tab only the bag list is refreshed; the preview and slot animation
            // run on mode 0, while the popup and cooldown run on every tab.
            if (this.selector.mode != 0) {
                this.releaseActive();
            } else {
                // Preview slot shows the item the chosen stone would produce
                if (this.items[2] != null && this.items[0] != null && this.items[0].id < 925) {
                    // Two stone kinds: id + 14 turns a +19 item into the next id at +0, id + 13
                    // raises the level by one. E.g. item 916 at +19 with stone 930 previews 917 at
                    // +0; item 916 at +5 with stone 929 previews 916 at +6.
                    if (this.items[2].id == this.items[0].id + 14 && this.items[0].upgradeLevel == 19) {
                        this.items[1] = this.items[0].copy();
                        (this.items[1]).id++;
                        this.items[1].changed = true;
                        this.items[1].setEnhanceLevel(0);
                    } else if (this.items[2].id == this.items[0].id + 13) {
                        this.items[1] = this.items[0].copy();
                        this.items[1].changed = true;
                        int level;
                        // A +19 item with the level stone previews unchanged at +19.
                        if ((level = (this.items[1]).upgradeLevel + 1) > 19) {
                            level = 19;
                        }
                        (this.items[1]).setEnhanceLevel(level);
                    }
                } else if ((!this.trialActive)) {
                    this.items[1] = null;
                }
                for (int i = 0; i < this.slotGrids.length; i++) {
                    this.slotGrids[i].animateScroll();
                }
            }
            if ((this.popup != null)) {
                this.popup.update();
                if ((this.popup.isFinished())) {
                    this.popup = null;
                }
            }
            if ((this.cooldown > 0)) {
                --this.cooldown;
                return;
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    @Override
    public final void paint(Graphics g) {
        try {
            // When getCount() is zero or less, a plain box titled with the bag label replaces the
            // inherited tab frame.
            if ((this.getCount() <= 0)) {
                this.drawBox(g, this.x, this.y, this.width, this.height, GameText.bagLabel, (byte) 2, false);
            } else {
                super.paint(g);
            }
            if ((this.selector.mode == 0)) {
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.eyeMergeText, 4 + (this.width - 8) / 2, this.getTitleHeight() + 9, 2, -10831436,  -16777216);
                this.drawItemSlot(g, this.slotGrids[0].x, this.slotGrids[0].y, this.items[0], this.slotGrids[0].hoverIndex >= 0, GameText.collectionTabs[3]);
                this.drawItemSlot(g, this.slotGrids[1].x, this.slotGrids[1].y, this.items[1], this.slotGrids[1].hoverIndex >= 0, "Xem Thử");
                this.drawItemSlot(g, this.slotGrids[2].x, this.slotGrids[2].y, this.items[2], this.slotGrids[2].hoverIndex >= 0, "Đá");
                // The image's x steps 142, 141, 140, moving one step every third frame between the
                // two top cells.
                Renderer.drawImage(g, 95, 0, 142 - (com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount / 3) % 3, this.getTitleHeight() + 25, 20);
                if ((this.items[0] != null)) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, g, "(+" + this.items[0].upgradeLevel + ")", 101, this.getTitleHeight() + 60, 33, -1,  -16777216);
                }
                if ((this.items[1] != null)) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, g, "(+" + this.items[1].upgradeLevel + ")", 181, this.getTitleHeight() + 60, 33, -1,  -16777216);
                }
                if ((this.trialActive)) {
                    if ((this.trialState == 0)) {
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.trialLockedText, 24, this.getTitleHeight() + 108, 0, -2560,  -16777216);
                    } else {
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.trialActiveText, 24, this.getTitleHeight() + 108, 0, -2560,  -16777216);
                    }
                } else {
                    // Same id means a level upgrade: rate is 100 - 2*level - 2*(id - 916), cost
                    // 100 + 20*level + 10*(id - 916). E.g. id 918 at +6 gives 84% and 240 points.
                    if (((this.items[1] != null && this.items[1].id == this.items[0].id))) {
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.successRatePrefix + (100 - (((this.items[1]).upgradeLevel << 1) + ((this.items[1]).id - 916 << 1))) + "%", 24, this.getTitleHeight() + 108, 0, -1,  -16777216);
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, "- Cần " + (100 + 20 * (this.items[1]).upgradeLevel + 10 * ((this.items[1]).id - 916)) + GameText.awakenPointSuffix, 24, this.getTitleHeight() + 124, 0, -1,  -16777216);
                    } else if (((this.items[1] != null && this.items[1].id == this.items[0].id + 1))) {
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.successRatePrefix + (100 - ((this.items[1]).id - 917) * 10) + "%", 24, this.getTitleHeight() + 108, 0, -1,  -16777216);
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, "- Cần " + 500 * ((this.items[1]).id - 916) + GameText.awakenPointSuffix, 24, this.getTitleHeight() + 124, 0, -1,  -16777216);
                    }
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.fusionTipOne, 24, this.getTitleHeight() + 140, 0, -1,  -16777216);
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.fusionTipTwo, 24, this.getTitleHeight() + 156, 0, -1,  -16777216);
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.fusionTipThree, 24, this.getTitleHeight() + 172, 0, -1,  -16777216);
                }
                if ((this.popup != null)) {
                    this.popup.paintAt(g, this.slotGrids[1].x + this.slotGrids[1].cellSize / 2, this.slotGrids[1].y + this.slotGrids[1].cellSize / 2);
                }
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    @Override
    public final Vector getButtons() {
        Vector vec = super.getButtons();
        if ((this.selector.mode == 0)) {
            for (int i = 0; i < this.slotGrids.length; i++) {
                // Ids 1001 to 1003 line up with items[0] to items[2], which handleEvent relies on.
                vec.addElement(this.slotGrids[i].newTouchArea(1001 + i, this));
            }
        }
        return vec;
    }

    @Override
    public final void handleEvent(ActionEvent target, int tx, int ty) {
        // With the selector at index getCount(), event 0 closes the screen first, so placed items
        // go back to the bag before the inherited handler runs.
        if ((this.selector.mode == this.getCount() && target.id == 0)) {
            this.onClose();
        }
        super.handleEvent(target, tx, ty);
        if ((this.selector.mode == 0)) {
            switch (target.id) {
                // Both ids trigger the fusion request.
                case 2001:
                case 0: {
                    this.layoutGrids();
                    break;
                }
                case 1001: {
                    this.selectedSlot = 1;
                    this.selectCell(target.source, target.source.hoverIndex);
                    // An empty slot shows a prompt button just right of the 30 px cell; a filled
                    // slot opens the item menu for that item.
                    if ((this.items[0] == null)) {
                        this.selected = this.addTextButton(GameText.pickFirstLabel, this, target.source.x + 32, target.source.y, 100);
                        return;
                    }
                    this.selected = this.addItemMenu(target, this, this.items[0]);
                    break;
                }
                case 1002: {
                    this.selectedSlot = 2;
                    this.selectCell(target.source, target.source.hoverIndex);
                    if ((this.items[1] == null)) {
                        this.selected = this.addTextButton(GameText.pickSecondLabel, this, target.source.x + 32, target.source.y, 100);
                        return;
                    }
                    this.selected = this.addItemMenu(target, this, this.items[1]);
                    break;
                }
                case 1003: {
                    this.selectedSlot = 3;
                    this.selectCell(target.source, target.source.hoverIndex);
                    if ((this.items[2] == null)) {
                        this.selected = this.addTextButton(GameText.pickThirdLabel, this, target.source.x + 32, target.source.y, 100);
                        return;
                    }
                    this.selected = this.addItemMenu(target, this, this.items[2]);
                    break;
                }
            }
        }
    }

    private void selectCell(ScrollableList slot, int i) {
        for (int j = 0; j < this.slotGrids.length; j++) {
            // Clearing every cell first keeps at most one slot highlighted in paint.
            this.slotGrids[j].hoverIndex = -1;
        }
        slot.hoverIndex = i;
    }

    @Override
    public final void onTick(int i) {
        super.onTick(i);
        // Ending the trial empties all three slots without writing them back to the bag, unlike
        // onClose.
        if ((this.trialActive)) {
            this.trialActive = false;
            for (int j = 0; j < this.items.length; j++) {
                this.items[j] = null;
            }
        }
    }

    @Override
    public final void onClose() {
        super.onClose();
        // Return the placed items to the bag; slot 1 only holds a preview copy
        for (int i = 0; i < this.items.length; i++) {
            if (i != 1) {
                if (this.items[i] == null) {
                    continue;
                }
                // Each placed item returns to the bag chosen by its bagType, at its own index.
                GameData.getInstance().getBag(this.items[i].bagType)[this.items[i].index] = this.items[i];
            }
            // The preview slot is emptied as well, but never written to a bag.
            this.items[i] = null;
        }
    }

    private void layoutGrids() {
        try {
            if ((this.trialActive)) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.waitMomentText, -2560);
                return;
            }
            // The preview must exist too, so the stone has to match one of the two rules in
            // update().
            if ((this.items[0] == null || this.items[1] == null || this.items[2] == null)) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.needEyeAndStoneText, -65536);
                return;
            }
            Packet packet;
            (packet = new Packet((byte) -104)).writeByte(1);
            packet.writeByte(this.items[0].bagType);
            packet.writeShort(this.items[0].index);
            packet.writeShort(this.items[2].index);
            packet.sendIfConnected();
            return;
        } catch (Exception e) {
            Log.logError(e);
        }
    }
}
