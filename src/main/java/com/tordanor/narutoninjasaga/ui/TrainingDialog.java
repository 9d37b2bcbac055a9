/*
 * Trains one equipment item by feeding it up to 16 items taken from the inventory. Tab 0 holds the
 * work area: trialSlots[0] holds the equipment and party holds the material items. Each update
 * rebuilds trialSlots[1] as a preview copy with the new option added, and pairInfo as the level
 * and cost figures from computeTrain. Code 0 sends the equipment slot and each party item's
 * inventory index in one packet. The fill button moves every inventory item of the template chosen
 * in the list box into party. Items taken out of the inventory are put back only by restoreParty
 * and onClose, so onClose must run when the dialog is dismissed.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.ItemTemplate;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class TrainingDialog extends EquipmentScreen {

    public TrainingDialog(GameClient gameClient, int level) {
        super(gameClient, new String[]{GameText.tabLabels[5], GameText.equipmentLabel});
        // level adds extra option capacity on top of the equipment's own slot count. It also
        // indexes the upgrade cost table in case 1000, which refuses to go past 3.
        this.level = level;
        this.slots4 = new GridScrollableList[3];
        // slots4[0] is the single equipment cell and slots4[1] the single result cell; both share
        // y = getTitleHeight() + 20 with the grid.
        this.slots4[0] = new GridScrollableList((byte) 1, 162, getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slots4[1] = new GridScrollableList((byte) 1, 242, getTitleHeight() + 20, 30, 30, 30, 1, 1);
        // The grid's rows times columns must stay within party's 16 entries, because paint reads
        // party[row * capacity + column].
        this.slots4[2] = new GridScrollableList((byte) 1, 14, getTitleHeight() + 20, 128, 128, 32, 4, 4);
        // The button codes 1000, 0 and 2002 are the upgrade, confirm and fill cases in
        // handleEvent.
        this.upgradeButton = addActionButton(this.areaWidth - 136, this.areaHeight - 33, GameText.upgradeLabel, this, 1000, -8);
        this.addWidget(this.upgradeButton, 0);
        this.confirmButton = addActionButton(this.areaWidth - 70, this.areaHeight - 33, GameText.gemLabel, this, 0, -8);
        this.addWidget(this.confirmButton, 0);
        this.fillButton = addActionButton(89, this.areaHeight - 33, GameText.fillLabel, this, 2002, -8);
        this.fillButton.setPosition(this.fillButton.areaWidth + 1, this.fillButton.areaHeight);
        this.addWidget(this.fillButton, 0);
        this.itemList = new Vector();
        // Only templates of category 32 are offered. Their order in itemList matches the list box
        // rows, which is how case 2002 maps the chosen row back to a template id.
        for (int i = 0; i < GameData.getInstance().itemTemplates.length; ++i) {
            if (GameData.getInstance().itemTemplates[i].category == 32) {
                this.itemList.add(GameData.getInstance().itemTemplates[i]);
            }
        }
        final String[] array = new String[this.itemList.size()];
        for (int j = 0; j < this.itemList.size(); ++j) {
            array[j] = ((ItemTemplate) this.itemList.get(j)).name;
        }
        final ItemData pickerData = new ItemData(2000, array);
        this.listBox = this.addItemPicker(14, this.areaHeight - 32, 70, pickerData.descriptions.length, pickerData, this, 1);
        this.listBox.setSelectedIndex(0);
        this.addWidget(this.listBox, 0);
    }

    @Override
    public final void releaseActive() {
        // Items that pass fitsTraining are packed to the front and the tail stays null. For
        // example, if inventory slots 2 and 5 qualify, cardSlots[0] and cardSlots[1] hold them.
        this.cardSlots = new Item[Player.getInstance().inventory.length];
        int count = 0;
        for (int i = 0; i < Player.getInstance().inventory.length; i++) {
            if (com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[i] != null && com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[i].fitsTraining()) {
                this.cardSlots[count] = Player.getInstance().inventory[i];
                count++;
            }
        }
    }

    public final void restoreParty() {
        for (int i = 0; i < this.party.length; ++i) {
            if (this.party[i] != null) {
                // Each item goes back to the inventory slot recorded in its index field, and its
                // party entry is cleared, so a second call does nothing.
                final int slot = this.party[i].index;
                Player.getInstance().inventory[slot] = this.party[i];
                this.party[i] = null;
            }
        }
    }

    @Override
    public final void update() {
        super.update();
        if (this.tabs.selectedIndex == 0) {
            // The preview, its figures and the power sum are reset every frame, so a stale result
            // never outlives a change to the slots.
            this.trialSlots[1] = null;
            this.pairInfo = null;
            this.totalPower = 0;
            if (this.trialSlots[0] != null) {
                boolean sameType = true;
                int typeId = -1;
                for (int i = 0; i < this.party.length; ++i) {
                    if (this.party[i] != null) {
                        if (typeId == -1) {
                            typeId = this.party[i].id;
                            this.totalPower += this.party[i].getAmount();
                        } else if (typeId == this.party[i].id) {
                            this.totalPower += this.party[i].getAmount();
                        } else {
                            // stop counting at the first item of another type
                            sameType = false;
                            break;
                        }
                    }
                }
                // The preview is built on a copy so that adding the option below never changes the
                // equipment itself.
                this.trialSlots[1] = this.trialSlots[0].copy();
                final Vector vector;
                ItemData2 match;
                // findMatch fills vector and returns an existing option for typeId. Without a
                // match, a full vector blocks the preview: with slot count 2 and level 1, three
                // entries leave no room.
                if ((match = this.trialSlots[1].findMatch(vector = new Vector(), typeId)) != null) {
                    if (match.isUnlockedFor(this.trialSlots[1])) {
                        sameType = false;
                    }
                } else if (vector.size() >= this.trialSlots[1].getSlotCount() + this.level) {
                    sameType = false;
                } else {
                    final Vector<ItemData2> vector2 = new Vector<ItemData2>();
                    final ItemData2[] subItems = this.trialSlots[1].getSubItems();
                    for (int i = 0; subItems != null && i < subItems.length; ++i) {
                        vector2.add(subItems[i]);
                    }
                    // When the options end with a tail entry, the new option goes just before it
                    // so the tail stays last.
                    if (this.trialSlots[1].hasTail()) {
                        vector2.insertElementAt(ItemData2.create(typeId), vector2.size() - 1);
                    } else {
                        vector2.add(ItemData2.create(typeId));
                    }
                    this.trialSlots[1].options = Item.fromList(vector2);
                }
                // computeTrain runs only with positive power. From the code that reads it,
                // pairInfo[0] indexes itemTemplates, [1] is the current level, [2] the level
                // reached and [3] the amount required.
                if (this.totalPower > 0) {
                    this.pairInfo = this.trialSlots[1].computeTrain(this.totalPower, typeId);
                } else {
                    this.pairInfo = null;
                }
                // No preview is shown for mixed item types, missing figures, or a level that would
                // not change.
                if (!sameType || this.pairInfo == null || this.pairInfo[1] == this.pairInfo[2]) {
                    this.trialSlots[1] = null;
                }
            }
            for (int i = 0; i < this.slots4.length; ++i) {
                this.slots4[i].animateScroll();
            }
        } else {
            // On other tabs the trainable item list is rebuilt every frame instead.
            this.releaseActive();
        }
        if (this.effect != null) {
            this.effect.update();
            if (this.effect.isFinished()) {
                this.effect = null;
            }
        }
        // hintTimer is set to 100 when a confirm is refused, and it drives the blinking hints in
        // paint until it reaches zero.
        if (this.hintTimer > 0) {
            --this.hintTimer;
        }
    }

    @Override
    public final void paint(final Graphics g) {
        if (this.getStatus() <= 0) {
            this.drawPanel(g, this.areaX, this.areaY, this.areaWidth, this.areaHeight, GameText.trainPanelTitle, (byte) 2, false);
        } else {
            super.paint(g);
        }
        if (this.tabs.selectedIndex == 0) {
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.trainHeader, 14, this.getTitleHeight() + 9, 0, -10831436, -16777216);
            this.drawItemSlot(g, this.slots4[0].areaX, this.slots4[0].areaY, this.trialSlots[0], this.slots4[0].hoverIndex >= 0, GameText.equipmentLabel);
            this.drawItemSlot(g, this.slots4[1].areaX, this.slots4[2].areaY, this.trialSlots[1], this.slots4[1].hoverIndex >= 0, GameText.resultLabel);
            // The frame argument cycles 210, 209, 208, moving one step every 3 ticks, because tick
            // / 3 % 3 runs through 0 to 2.
            com.tordanor.narutoninjasaga.game.Renderer.drawEffect(g, 95, 0, 210 - GameData.getInstance().tick / 3 % 3, this.getTitleHeight() + 25, 20);
            if (this.level > 0) {
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, "- " + Log.format(GameText.bonusFormat, new StringBuilder().append(this.level).toString()), 150, this.getTitleHeight() + 60, 0, -2560, -16777216);
            }
            if (this.trialSlots[0] != null) {
                // The capacity shown is the equipment's slot count plus level, the same limit
                // update checks against.
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, "- " + Log.format(GameText.capacityFormat, new StringBuilder().append(this.trialSlots[0].getSlotCount() + this.level).toString()), 150, this.getTitleHeight() + 74, 0, -1, -16777216);
            }
            if (this.pairInfo != null) {
                // While hintTimer runs, the figures are hidden on the first 3 of every 12 frames
                // to make them blink; at zero they stay steady.
                if (this.hintTimer == 0 || this.hintTimer % 12 > 2) {
                    final int maxLevel = this.trialSlots[0].getMaxLevel();
                    if (this.pairInfo[1] >= maxLevel) {
                        TextRenderer.drawTextCentered(TextRenderer.slot0, g, "- " + GameText.gemLabel + " " + GameData.getInstance().itemTemplates[this.pairInfo[0]].name + " " + GameText.unlockSuffix, 150, this.getTitleHeight() + 102, 0, -2560, -16777216);
                    } else {
                        // Equal current and reached levels mean no advance. The next level and its
                        // cost from levelCosts[current + 1] are shown in red, so levelCosts needs
                        // an entry past every reachable level.
                        if (this.pairInfo[1] == this.pairInfo[2]) {
                            TextRenderer.drawTextCentered(TextRenderer.slot0, g, "- " + GameText.gemLabel + " " + GameData.getInstance().itemTemplates[this.pairInfo[0]].name + " " + GameText.levelWord + " " + (this.pairInfo[1] + 1), 150, this.getTitleHeight() + 102, 0, -65536, -16777216);
                            final TextRenderer slot0 = TextRenderer.slot0;
                            final StringBuilder sb = new StringBuilder("- ").append(GameText.requiredLabel).append(" ");
                            final int currentLevel = this.pairInfo[1];
                            TextRenderer.drawTextCentered(slot0, g, sb.append(GameData.getInstance().levelCosts[currentLevel + 1]).append(" ").append(GameText.timesLabel).toString(), 150, this.getTitleHeight() + 116, 0, -65536, -16777216);
                        } else {
                            TextRenderer.drawTextCentered(TextRenderer.slot0, g, "- " + GameText.gemLabel + " " + GameData.getInstance().itemTemplates[this.pairInfo[0]].name + " " + GameText.levelWord + " " + this.pairInfo[2], 150, this.getTitleHeight() + 88, 0, -1, -16777216);
                            TextRenderer.drawTextCentered(TextRenderer.slot0, g, "- " + GameText.currentLevelLabel + this.pairInfo[1], 150, this.getTitleHeight() + 102, 0, -1, -16777216);
                            TextRenderer.drawTextCentered(TextRenderer.slot0, g, "- " + GameText.requiredLabel + " " + this.pairInfo[3] + " " + GameText.timesLabel, 150, this.getTitleHeight() + 116, 0, -1, -16777216);
                            // This line appears when the supplied total exceeds pairInfo[3].
                            if (this.totalPower > this.pairInfo[3]) {
                                TextRenderer.drawTextCentered(TextRenderer.slot0, g, "- " + GameText.shortageLabel, 150, this.getTitleHeight() + 130, 0, -2560, -16777216);
                            }
                        }
                        if (this.pairInfo[2] >= 18) {
                            TextRenderer.drawTextCentered(TextRenderer.slot0, g, "- " + GameText.maxLevelText, 150, this.getTitleHeight() + 144, 0, -2560, -16777216);
                        }
                    }
                }
            } else if (this.hintTimer > 0 && this.hintTimer % 14 > 2) {
                // With no figures, the hint blinks on a 14-frame cycle only while hintTimer is
                // counting down after a refused confirm.
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.noTrainingText, 150, this.getTitleHeight() + 130, 0, -2560, -16777216);
            }
            this.drawFrame(g, this.slots4[2]);
            int cellIndex = 0;
            for (int i = 0; i < this.slots4[2].cellCount; ++i) {
                for (int j = 0; j < this.slots4[2].capacity; ++j) {
                    // Even columns use cellLabels[2] and odd columns cellLabels[3]; cellIndex
                    // counts cells row by row so it matches the grid's hoverIndex.
                    if (j % 2 == 0) {
                        this.drawCell(g, j * this.slots4[2].cellSize, i * this.slots4[2].cellSize, this.party[i * this.slots4[2].capacity + j], cellIndex == this.slots4[2].hoverIndex, GameText.cellLabels[2]);
                    } else {
                        this.drawCell(g, j * this.slots4[2].cellSize, i * this.slots4[2].cellSize, this.party[i * this.slots4[2].capacity + j], cellIndex == this.slots4[2].hoverIndex, GameText.cellLabels[3]);
                    }
                    ++cellIndex;
                }
            }
            this.drawSelf(g);
            if (this.effect != null) {
                // The effect is centred on the equipment cell.
                this.effect.paintAt(g, this.slots4[0].areaX + this.slots4[0].cellSize / 2, this.slots4[0].areaY + this.slots4[0].cellSize / 2);
            }
        }
    }

    @Override
    public final Vector getButtons() {
        final Vector buttons = super.getButtons();
        if (this.tabs.selectedIndex == 0) {
            for (int i = 0; i < this.slots4.length; ++i) {
                // The three lists report codes 1001, 1002 and 1003, matching the selection cases
                // in handleEvent.
                buttons.addElement(this.slots4[i].newTouchArea(i + 1001, this));
            }
        }
        return buttons;
    }

    @Override
    public final void handleEvent(final ActionEvent event, final int x, final int y) {
        // Code 0 closes the dialog when the selected tab equals getStatus(). On tab 0 the same
        // event still goes on to the training request below.
        if (this.tabs.selectedIndex == this.getStatus() && event.code == 0) {
            this.onClose();
        }
        super.handleEvent(event, x, y);
        if (this.tabs.selectedIndex != 0) {
            return;
        }
        switch (event.code) {
            case 0: {
                try {
                    int filled = 0;
                    for (int i = 0; i < this.party.length; ++i) {
                        if (this.party[i] != null) {
                            ++filled;
                        }
                    }
                    // A request needs both the equipment and at least one party item; otherwise
                    // the player is told to choose them.
                    if (this.trialSlots[0] == null || filled == 0) {
                        GameData.getInstance().messageBox.showMessage(GameText.chooseEquipAndGemText, -65536);
                        return;
                    }
                    final int maxLevel = this.trialSlots[0].getMaxLevel();
                    // The request goes out when there are no figures yet, or when the level can
                    // still rise; otherwise hintTimer starts the blinking explanation.
                    if (this.pairInfo == null || (this.pairInfo[1] < maxLevel && this.pairInfo[1] != this.pairInfo[2])) {
                        final com.tordanor.narutoninjasaga.game.Packet packet = new com.tordanor.narutoninjasaga.game.Packet((byte) -46);
                        packet.writeByte(this.trialSlots[0].bagType);
                        packet.writeShort(this.trialSlots[0].index);
                        int count = 0;
                        for (int i = 0; i < this.party.length; i++) {
                            if (this.party[i] != null) {
                                count++;
                            }
                        }
                        // The count is written before the indices and uses the same null test as
                        // the loop after it, so it always equals the number of shorts that follow.
                        packet.writeByte(count);
                        for (int i = 0; i < this.party.length; i++) {
                            if (this.party[i] != null) {
                                packet.writeShort(this.party[i].index);
                            }
                        }
                        packet.send();
                        return;
                    }
                    this.hintTimer = 100;
                }
                catch (Exception e) {
                    Log.logError(e);
                }
                return;
            }
            case 1000: {
                // Upgrades stop at level 3 and need player level 40. The cost is taken by current
                // level, so level 1 asks to confirm 1000. The confirm reports code 2001, whose
                // case sends the bare -69 request.
                if (this.level >= 3) {
                    GameData.getInstance().messageBox.showMessage(GameText.maxGemExpandText, -65536);
                    return;
                }
                if (Player.getInstance().getLevel() < 40) {
                    GameData.getInstance().messageBox.showMessage(GameText.gemExpandLevelText, -1);
                    return;
                }
                final int[] array = {500, 1000, 1500};
                GameData.getInstance().messageBox.showConfirm(Log.format(GameText.expandGemTypeConfirm, Log.formatNumber(array[this.level])), 2001, this);
                return;
            }
            case 1001: {
                // selectMode records which list was touched (1 equipment, 2 result, 3 grid);
                // selectCell then clears hover on the other lists.
                this.selectMode = 1;
                this.selectCell(event.source, event.source.hoverIndex);
                this.selected = this.beginSelect(event, this, this.trialSlots[0]);
                // If the equipment cell is still empty after selection, the dialog switches to tab
                // 2 with a hint.
                if (this.trialSlots[0] == null) {
                    this.showTab(2);
                    GameData.getInstance().messageBox.showMessage(GameText.equipGemSameTypeText, -1);
                    return;
                }
                return;
            }
            case 1002: {
                this.selectMode = 2;
                this.selectCell(event.source, event.source.hoverIndex);
                this.selected = this.beginSelect(event, this, this.trialSlots[1]);
                return;
            }
            case 1003: {
                this.selectMode = 3;
                this.selectCell(event.source, event.source.hoverIndex);
                // The grid's hoverIndex indexes party directly, so it must lie between 0 and 15.
                this.selected = this.beginSelect(event, this, this.party[event.source.hoverIndex]);
                return;
            }
            case 2001: {
                try {
                    com.tordanor.narutoninjasaga.game.Packet.createMessage((byte) -69).send();
                    return;
                }
                catch (Exception ex) {
                    return;
                }
            }
            case 2002: {
                // Party is emptied back into the inventory first, so pressing fill twice never
                // counts an item twice. The list box's data.level selects the template in
                // itemList.
                this.restoreParty();
                final short id = ((ItemTemplate) this.itemList.get(this.listBox.data.level)).id;
                for (int i = 0; i < Player.getInstance().inventory.length; ++i) {
                    if (com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[i] != null && com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[i].id == id) {
                        final Item item = Player.getInstance().inventory[i];
                        try {
                            // Items past the 16 party places find no free entry and stay in the
                            // inventory.
                            for (int j = 0; j < this.party.length; ++j) {
                                if (this.party[j] == null) {
                                    this.party[j] = item;
                                    // The item leaves the inventory at its own index, and
                                    // restoreParty later uses that index to put it back.
                                    com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[item.index] = null;
                                    break;
                                }
                            }
                        }
                        catch (Exception e) {
                            Log.logError(e);
                        }
                    }
                }
                break;
            }
        }
    }

    private void selectCell(final ScrollableList list, final int hoverIndex) {
        // Hover is cleared on all three lists before the touched list gets its index, so only one
        // cell ever shows as hovered.
        for (int i = 0; i < this.slots4.length; ++i) {
            this.slots4[i].hoverIndex = -1;
        }
        list.hoverIndex = hoverIndex;
    }

    @Override
    public final void onClose() {
        super.onClose();
        if (this.trialSlots[0] != null) {
            // The equipment goes back to the slot array for its bagType at its own index before
            // party items are returned.
            com.tordanor.narutoninjasaga.ui.GameData.getInstance().getSlotsByKind(this.trialSlots[0].bagType)[this.trialSlots[0].index] = this.trialSlots[0];
            this.trialSlots[0] = null;
        }
        this.restoreParty();
    }

    /**
     * Ticks left for the blinking hints; 0 means no hint.
     */
    public int hintTimer;
    public SkillEffect effect;
    public int selectMode;
    private GridScrollableList[] slots4;
    /**
     * Index 0 holds the equipment being trained and index 1 the preview that update rebuilds every
     * frame.
     */
    public Item[] trialSlots = new Item[2];
    private Button confirmButton;
    /**
     * Material items taken out of the inventory, shown in the 4 by 4 grid.
     */
    public Item[] party= new Item[16];
    private ItemPicker listBox;
    private Vector itemList;
    private Button fillButton;
    private int[] pairInfo;
    private int totalPower = 0;
    public int level;
    private Button upgradeButton;
}
