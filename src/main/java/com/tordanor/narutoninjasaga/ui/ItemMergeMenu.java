/*
 * Runs the two-tab merge screen: the first tab shows twenty material slots and a preview result,
 * and the last tab lists the inventory items that pass fitsMergeMenu. While busy is false, update
 * keeps the first material as the input. setInput then rebuilds the preview by copying the input
 * and summing the attributes of all materials. The action button runs a two-step send: a confirm
 * dialog, whose answer comes back as event 2001, then a packet listing the materials. Closing the
 * screen returns every material to its bag.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ItemMergeMenu extends EquipmentScreen {

    private static final byte SELECT_SCROLL = 1;

    /**
     * The input is chosen by update from the materials rather than picked directly; it is the base
     * item that setInput copies for the preview.
     */
    public Item[] inputSlots = new Item[1];

    /**
     * Laid out four to a row across five rows of buttons[2], so index = row * 4 + column.
     */
    public Item[] materialSlots = new Item[20];

    /**
     * Index 0 is the result slot, index 1 gets no touch area in getButtons, and index 2 is the
     * material grid.
     */
    private GridScrollableList[] buttons = new GridScrollableList[3];

    private Button actionButton;

    public int pickMode;

    /**
     * While true, update leaves the input untouched and paint blinks a busy line instead of the
     * cost; any tab change clears it.
     */
    public boolean busy;

    /**
     * A copy of the input that carries the merged attributes; its count is the number of non-input
     * materials that matched a template, and it sets the cost shown in paint.
     */
    public Item resultItem;

    public SkillEffect progress;

    public ItemMergeMenu(GameClient gameClient) {
        super(gameClient, new String[]{GameText.tabLabels[7], GameText.inventoryLabel});
        this.buttons[0] = new GridScrollableList(SELECT_SCROLL, 202, getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.buttons[1] = new GridScrollableList(SELECT_SCROLL, 242, getTitleHeight() + 20, 30, 30, 30, 1, 1);
        // Read in paint as cellCount 5 rows by capacity 4 columns, which covers exactly the twenty
        // material slots.
        this.buttons[2] = new GridScrollableList((byte) 0, 14, getTitleHeight() + 20, 128, 160, 32, 5, 4);
        this.actionButton = addText(this.width - 70, this.height - 33, GameText.mergeButton, this, 0, -8);
        attach(this.actionButton, 0);
    }

    @Override
    public final void releaseActive() {
        // Packs the items that fit the merge menu to the front of an array sized to the whole
        // inventory, leaving the tail null.
        this.cardSlots = new Item[(GameData.getInstance()).items.length];
        int count = 0;
        for (int i = 0; i < (GameData.getInstance()).items.length; i++) {
            if ((GameData.getInstance()).items[i] != null && (GameData.getInstance()).items[i].fitsMergeMenu()) {
                this.cardSlots[count] = (GameData.getInstance()).items[i];
                count++;
            }
        }
    }

    @Override
    public final void selectTab(int i) {
        // Switching to any tab also lets update resume choosing the input.
        super.selectTab(i);
        this.busy = false;
    }

    @Override
    public final void update() {
        super.update();
        if (this.tabs.tabContents == 0) {
            if (!this.busy) {
                // With no input, the first non-null material becomes one, and setInput recomputes
                // the preview from it.
                if (this.inputSlots[0] == null) {
                    for (int i = 0; i < this.materialSlots.length; i++) {
                        if (this.materialSlots[i] != null) {
                            setInput(this.materialSlots[i]);
                            break;
                        }
                    }
                } else {
                    // The input must still be among the materials; if it was removed the preview
                    // is cleared, and the next frame picks a new first material. The preview is
                    // rebuilt only when setInput runs.
                    boolean found = false;
                    for (int i = 0; i < this.materialSlots.length; i++) {
                        if (this.materialSlots[i] != null && this.materialSlots[i].equals(this.inputSlots[0])) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        setInput(null);
                    } else {
                        found = false;
                        for (int i = 0; i < this.materialSlots.length; i++) {
                            if (this.materialSlots[i] != null) {
                                found = true;
                            }
                        }
                        if (!found) {
                            setInput(null);
                        }
                    }
                }
            }
            for (int i = 0; i < this.buttons.length; i++) {
                this.buttons[i].animateScroll();
            }
        } else {
            releaseActive();
        }

        if (this.progress != null) {
            this.progress.update();
            if (this.progress.isFinished()) {
                this.progress = null;
            }
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        if (getLastTabIndex() <= 0) {
            drawPanel(graphics, this.x, this.y, this.width, this.height, GameText.panelTitle, (byte) 2, false);
        } else {
            super.paint(graphics);
        }
        if (this.tabs.tabContents == 0) {
            TextRenderer.drawTextCentered(TextRenderer.defaultFont, graphics, GameText.mergeHint, 14, getTitleHeight() + 9, 0, -10831436, -16777216);
            if (this.busy) {
                // Visible while tick % 20 is 13 to 19, so 7 of every 20 frames.
                if ((com.tordanor.narutoninjasaga.game.GameData.getInstance()).tick % 20 > 12) {
                    TextRenderer.drawTextCentered(TextRenderer.defaultFont, graphics, GameText.mergeBusyText, 149, getTitleHeight() + 108, 0, -2560, -16777216);
                }
            } else if (this.resultItem != null) {
                // The cost is six per counted material: a result count of 3 shows 18.
                TextRenderer.drawTextCentered(TextRenderer.defaultFont, graphics, Log.format(GameText.mergeCostFormat, "" + this.resultItem.count * 6), 149, getTitleHeight() + 108, 0, -30976, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.defaultFont, graphics, GameText.mergeNoteTop, 149, getTitleHeight() + 124, 0, -10831436, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.defaultFont, graphics, GameText.mergeNoteBottom, 149, getTitleHeight() + 140, 0, -10831436, -16777216);
            }
            drawSlot(graphics, this.buttons[0].x, this.buttons[0].y, this.resultItem, (this.buttons[0].hoverIndex >= 0), GameText.resultLabel);
            drawFrame(graphics, this.buttons[2]);
            for (int row = 0; row < this.buttons[2].cellCount; row++) {
                for (int column = 0; column < this.buttons[2].capacity; column++) {
                    // The hover test numbers cells row * cellCount + column, the same numbering
                    // handleEvent decodes from hoverIndex.
                    drawCell(graphics, column * this.buttons[2].cellSize, row * this.buttons[2].cellSize, this.materialSlots[row * this.buttons[2].capacity + column], (row * this.buttons[2].cellCount + column == this.buttons[2].hoverIndex), "");
                }
            }
            drawOverlay(graphics);

            if (this.progress != null) {
                this.progress.paintAt(graphics, this.buttons[0].x + this.buttons[0].cellSize / 2, this.buttons[0].y + this.buttons[0].cellSize / 2);
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector areas = super.getButtons();
        if (this.tabs.tabContents == 0) {
            for (int i = 0; i < this.buttons.length; i++) {
                // Without an area for buttons[1], only ids 1001 and 1003 come from the grids.
                if (i != 1) {
                    areas.addElement(this.buttons[i].newTouchArea(i + 1001, this));
                }
            }
        }
        return areas;
    }

    @Override
    public final void handleEvent(ActionEvent event, int touchX, int touchY) {
        // On the inventory tab the action id returns all materials before the base class handles
        // it.
        if (this.tabs.tabContents == getLastTabIndex() && event.id == 0) {
            onClose();
        }
        super.handleEvent(event, touchX, touchY);
        if (this.tabs.tabContents == 0) {
            switch (event.id) {
                default:
                    return;
                case 0:
                    // The first press only asks for confirmation; the dialog answers with id 2001,
                    // handled below.
                    sendMerge(true);
                    return;
                case 1003: {
                    this.pickMode = 0;
                    selectCell(event.source, event.source.hoverIndex);
                    // The horizontal grid numbers its cells row * 5 (its cellCount) + column; the
                    // materials are four a row, row << 2.
                    int row = event.source.hoverIndex / 5;
                    int column = event.source.hoverIndex % 5;
                    // For example, hoverIndex 7 gives row 1 and column 2, which selects material
                    // (1 << 2) + 2 = 6.
                    this.selected = openMaterialPicker(event, this, this.materialSlots[(row << 2) + column]);
                    return;
                }
                case 1001:
                    // Without an input there is nothing to preview, so the screen switches to tab
                    // 2 and asks the player to choose a costume.
                    if (this.inputSlots[0] == null) {
                        selectTab(2);
                        (com.tordanor.narutoninjasaga.game.GameData.getInstance()).messageBox.showMessage(GameText.chooseCostumeToMergeText, -1);
                        return;
                    }
                    this.pickMode = 1;
                    selectCell(event.source, event.source.hoverIndex);
                    this.selected = openItemPicker(event, this, this.resultItem);
                    return;
                case 1002:
                    this.pickMode = 0;
                    selectCell(event.source, event.source.hoverIndex);
                    this.selected = openItemPicker(event, this, this.inputSlots[1]);
                    return;
                // The confirm answer falls out of the switch to the real send; every other
                // unmatched id returns through default.
                case 2001:
                    break;
            }
            sendMerge(false);
        }
    }

    private void selectCell(ScrollableList list, int index) {
        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i].hoverIndex = -1;
        }
        list.hoverIndex = index;
    }

    @Override
    public final void onClose() {
        super.onClose();

        // Each material goes back to the bag named by its bagType at its stored index, so the
        // inventory regains the items held here.
        for (int i = 0; i < this.materialSlots.length; i++) {
            if (this.materialSlots[i] != null) {
                (GameData.getInstance()).getBag(this.materialSlots[i].bagType)[this.materialSlots[i].index] = this.materialSlots[i];
                this.materialSlots[i] = null;
            }
        }
    }

    private void sendMerge(boolean confirm) {
        try {
            Vector ordered;
            // A null result or a count of zero or less stops both steps with a red message, so the
            // confirm dialog never opens for an empty merge.
            if (this.resultItem == null || this.resultItem.count <= 0) {
                (com.tordanor.narutoninjasaga.game.GameData.getInstance()).messageBox.showMessage(GameText.needTwoCostumesText, -65536);
                return;
            }
            if (confirm) {
                (com.tordanor.narutoninjasaga.game.GameData.getInstance()).messageBox.showConfirm(GameText.costumeMergeConfirm, 2001, this);
                return;
            }
            // Layout: an item count as a byte, then for each item its bag type as a byte and its
            // index as a short.
            Packet packet = new Packet((byte) -50);

            // Materials of the result's type are sent first.
            ordered = new Vector();
            for (int i = 0; i < this.materialSlots.length; i++) {
                if (this.materialSlots[i] != null) {
                    // Inserting at index 0 reverses the matching items: with slots A, B and C
                    // where A and C share the result's id, the order sent is C, A, B.
                    if (this.materialSlots[i].id == this.resultItem.id) {
                        ordered.insertElementAt(this.materialSlots[i], 0);
                    } else {
                        ordered.add(this.materialSlots[i]);
                    }
                }
            }
            packet.writeByte(ordered.size());
            for (int i = 0; i < ordered.size(); i++) {
                packet.writeByte(((Item) ordered.get(i)).bagType);
                packet.writeShort(((Item) ordered.get(i)).index);
            }
            packet.sendIfConnected();
        } catch (Exception exception) {
            Log.error(exception);
        }
    }

    public final void setInput(Item item) {
        // Passing null clears both the input and the preview.
        this.inputSlots[0] = item;
        if (this.inputSlots[0] == null) {
            this.resultItem = null;
            return;
        }
        this.resultItem = this.inputSlots[0].copy();
        // Starting at -1 and adding one per non-null material leaves out the input, which is
        // itself one of the materials; the clamp keeps an empty grid at zero.
        this.resultItem.count = -1;
        for (int i = 0; i < this.materialSlots.length; i++) {
            if (this.materialSlots[i] != null) {
                this.resultItem.count = (byte) (this.resultItem.count + 1);
            }
        }
        if (this.resultItem.count < 0) {
            this.resultItem.count = 0;
        }
        // Attributes with the same id are summed; each other material adds its template's attribute.
        Vector attributes = new Vector();
        Vector templateAttributes = new Vector();
        for (int i = 0; i < this.materialSlots.length; i++) {

            ItemData2[] options;
            if (this.materialSlots[i] != null && (
                    options = this.materialSlots[i].getAttributes()) != null) {
                // Every material other than the input adds a zero-valued attribute named by the id
                // of the first template whose trimmed, lower-cased name matches the material's
                // template name; if no name matches, nothing is added.
                if (!this.materialSlots[i].equals(this.inputSlots[0])) {
                    for (int j = 0; j < (com.tordanor.narutoninjasaga.game.GameData.getInstance()).itemTemplates.length; j++) {
                        if ((com.tordanor.narutoninjasaga.game.GameData.getInstance()).itemTemplates[j].name.trim().toLowerCase().equals(this.materialSlots[i].getTemplate().name.trim().toLowerCase())) {
                            templateAttributes.add(new ItemData2((com.tordanor.narutoninjasaga.game.GameData.getInstance()).itemTemplates[j].id + ",0,0"));
                            break;
                        }
                    }
                }
                // Attributes are merged by values[0]: if the input has (3, 10) and another
                // material has (3, 5), the existing entry is given the sum 15 and no new entry is
                // added.
                for (int j = 0; j < options.length; j++) {
                    boolean isNew = true;
                    for (int k = 0; k < attributes.size(); k++) {
                        if (((ItemData2) attributes.get(k)).values[0] == options[j].values[0]) {
                            ((ItemData2) attributes.get(k)).setAmount(((ItemData2) attributes.get(k)).values[1] + options[j].values[1]);
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {
                        attributes.add(options[j]);
                    }
                }
            }
        }
        // Template entries go after the merged attributes, so the summed ones come first in the
        // preview's option list.
        attributes.addAll(templateAttributes);
        this.resultItem.options = Item.fromList(attributes);
        // The count is reset to the number of template entries found, which is the number that
        // paint multiplies by six and sendMerge checks is above zero.
        this.resultItem.count = (byte) templateAttributes.size();
        this.resultItem.dirty = true;
    }
}
