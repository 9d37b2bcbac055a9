package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Skill;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

/**
 * The character screen: the character tab (name, level, hp and chakra, and the worn items of the
 * main set), the backup set, the potential tab (the points left to spend and strength, agility,
 * vitality and intelligence, each with a button that spends one point: request 117 with the
 * stat's index), the skills, then the bag tab of every InventoryPanel. The server fills the
 * numbers in (stats, extraStats and the potential fields) while the screen is open. A worn item
 * touched on the first two tabs becomes the main item (mainItem) and its menu offers taking it
 * off. getMode is 0 on the two equipment tabs (-1 on another player's, whose item menu acts on
 * none of your equipment), else the tab shown; getSubMode is the equipment set (0 main, 1
 * backup) those tabs show.
 */
public final class GameController extends InventoryPanel {
    /**
     * The screen built last. onClose clears it only while it still points at that screen.
     */
    private static GameController instance;

    public final GameData player;
    public Skill[] skills;
    // Combat stats and the extra stats, as the server sends them.
    public int[] stats = new int[21];
    public int[] extraStats = new int[18];
    public short strength;
    public short agility;
    public short vitality;
    public short intelligence;
    public short statPoints;
    public short baseStatPoints;
    public short skillPoints;
    // Shows the four potential values.
    public TextField[] statLabels = new TextField[4];
    // A flag and a choice the server sets along with the stats.
    public CheckBox toggleBox;
    public ItemPicker optionSelector;
    public Item mainItem;
    // The bag item the last item menu was opened for.
    public Item selectedItem;
    public boolean itemSelected;
    public boolean dirty;
    public Vector pendingNotices = new Vector();
    public BaseWidgetPanel popup;
    public Stage detailView;
    private int subMode;

    public GameController(GameManager client, GameData player, Skill[] skills) {
        super(client, new String[]{GameText.characterTabNames[0], GameText.characterTabNames[1], GameText.characterTabNames[2], GameText.characterTabNames[3]});
        instance = this;
        this.player = player;
        this.skills = skills;
        // 2 rows of 9 cells, matching the 18 slots paint draws.
        this.wornGrid = new GridScrollableList((byte) 1, 7, this.getTitleHeight() + 72, 288, 64, 32, 2, 9);
        for (int i = 0; i < this.statLabels.length; i++) {
            // Four read-only fields, 18 px apart, in the order strength, agility, vitality,
            // intelligence, as refresh fills them.
            this.statLabels[i] = new TextField(150, this.getTitleHeight() + 26 + i * 18, 60, "0", this, -1, 1);
            this.statLabels[i].editable = false;
            this.addTabItem(this.statLabels[i], 2);
            // Each plus button sends action 6000 plus its row, handled in handleEvent.
            this.addTabItem(new Button(220, this.getTitleHeight() + 26 + i * 18, "+", this, 6000 + i, -8), 2);
        }
        this.toggleBox = new CheckBox(10, this.getTitleHeight() + 110, "", this, 2001);
        this.addTabItem(this.toggleBox, 2);
        ItemData sets = new ItemData(0, new String[]{"1", "2"});
        // Two choices, labelled "1" and "2".
        this.optionSelector = new ItemPicker(220, this.getTitleHeight() + 110, 60, 2, sets, this, 0, false);
        this.addTabItem(this.optionSelector, 2);
        // 13 px rows. 35 is 17 stats plus 18 extra stats.
        this.statList = new ScrollableList((byte) 1, 7, this.getTitleHeight() + 130, 285, this.height - this.getTitleHeight() - 136, 13, 35);
    }

    // Below the potential values: the 17 stats and the 18 extra stats, one 13 px row each.
    private final ScrollableList statList;

    // The worn items of the set shown: 2 rows of 9 cells, slot i in cell i.
    private final GridScrollableList wornGrid;

    /** The worn set the equipment tabs show: the main one or the backup one. */
    public final Item[] getWornSet() {
        return this.subMode == 0 ? this.player.equipment : this.player.extraEquipment;
    }

    @Override
    public void selectTab(int index) {
        super.selectTab(index);
        // Only tabs 0 and 1 change subMode. Other tabs keep the last set, which hasSkillLevel and
        // getWornSet keep using.
        if (index <= 1) {
            this.subMode = index;
        }
    }

    @Override
    public void handleEvent(ActionEvent event, int x, int y) {
        super.handleEvent(event, x, y);
        // The hover index is used directly as a slot index, so it must be below the worn set's
        // length.
        if (event.id == 5010 && event.source.hoverIndex >= 0) {
            this.wornGrid.hoverIndex = event.source.hoverIndex;
            this.mainItem = getWornSet()[event.source.hoverIndex];
            this.selected = openItemMenu(event, this, this.mainItem);
        } else if (event.id >= 6000 && event.id < 6004 && this.statPoints > 0) {
            GameManager.sendStatusRequest(event.id - 6000);
        }
    }

    @Override
    public Vector getButtons() {
        Vector buttons = super.getButtons();
        if (getCurrentTab() <= 1) {
            // The worn grid takes touches only on the two equipment tabs, and the stat list only
            // on tab 2.
            buttons.addElement(this.wornGrid.newTouchArea(5010, this));
        } else if (getCurrentTab() == 2) {
            buttons.addElement(this.statList.newTouchArea(5011, this));
        }
        return buttons;
    }

    /** The character screen now open, or null. */
    public static GameController getInstance() {
        return instance;
    }

    public final int getMode() {
        // Tab 3 gives 3. Tabs 0 and 1 give 0 on your own screen and -1 on another player's.
        return getCurrentTab() > 1 ? getCurrentTab() : this.player.isMe() ? 0 : -1;
    }

    public final int getSubMode() {
        return this.subMode;
    }

    /** Shows the current values in the stat fields. */
    public final void refresh() {
        this.statLabels[0].setText(String.valueOf(this.strength));
        this.statLabels[1].setText(String.valueOf(this.agility));
        this.statLabels[2].setText(String.valueOf(this.vitality));
        this.statLabels[3].setText(String.valueOf(this.intelligence));
        // update calls refresh whenever dirty is set, so setting dirty is enough to redraw the
        // fields.
        this.dirty = false;
    }

    /** Shows the notices that arrived while the screen was busy, then forgets them. */
    public final void refreshNotices(Vector notices) {
        for (int i = 0; i < notices.size(); i++) {
            MessageLog.getInstance().addMessage((String) notices.elementAt(i), TextRenderer.slot0, -2560);
        }
        // The list passed in is emptied, so each notice is posted once.
        notices.removeAllElements();
    }

    /**
     * Whether every piece of main equipment (slots 0..9) of the chosen set is upgraded to at
     * least level; level 0 is always reached.
     */
    public final boolean hasSkillLevel(int level) {
        if (level <= 0) {
            return true;
        }
        Item[] set = this.subMode == 0 ? this.player.equipment : this.player.extraEquipment;
        // Slots 0 to 9 are the main equipment, so the set must hold at least 10 entries.
        for (int i = 0; i < 10; i++) {
            if (set[i] == null || set[i].upgradeLevel < level) {
                return false;
            }
        }
        return true;
    }

    /** "Add": the item the menu was opened for becomes the main item. */
    public final void onConfirmA() {
        if (this.selectedItem != null) {
            this.mainItem = this.selectedItem;
            this.itemSelected = true;
        }
    }

    /** "Choose": the main item is put back. */
    public final void onConfirmB() {
        this.mainItem = null;
        this.itemSelected = false;
    }

    @Override
    public void onClose() {
        // A newer screen stays registered when an older one closes.
        if (instance == this) {
            instance = null;
        }
        super.onClose();
    }

    @Override
    public void update() {
        super.update();
        this.statList.animateScroll();
        if (this.dirty) {
            refresh();
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        int top = this.getTitleHeight() + 8;
        switch (getCurrentTab()) {
            case 0:
            case 1:
                // A null name is drawn as an empty string.
                TextRenderer.drawText(TextRenderer.slot1, g, this.player.displayName == null ? "" : this.player.displayName, 12, top, 0, -1, -16777216);
                TextRenderer.drawText(TextRenderer.slot0, g, GameText.levelLabel + " " + this.player.getLevel(), 12, top + 18, 0, -2560, -16777216);
                TextRenderer.drawText(TextRenderer.slot0, g, "HP " + Log.formatNumber(this.player.curHp) + "/" + Log.formatNumber(this.player.maxHp), 12, top + 34, 0, -1, -16777216);
                TextRenderer.drawText(TextRenderer.slot0, g, "MP " + Log.formatNumber(this.player.curMp) + "/" + Log.formatNumber(this.player.maxMp), 12, top + 50, 0, -1, -16777216);
                this.drawFrame(g, this.wornGrid);
                Item[] set = getWornSet();
                // Slot i is drawn in column i % 9 and row i / 9. Slot 11 is column 2, row 1.
                for (int i = 0; i < 18 && i < set.length; i++) {
                    this.drawSlot(g, i % 9 * this.wornGrid.cellSize, i / 9 * this.wornGrid.cellSize, set[i], i == this.wornGrid.hoverIndex);
                }
                this.drawSelf(g);
                break;
            case 2:
                String[] labels = GameText.potentialStatLabels;
                TextRenderer.drawText(TextRenderer.slot0, g, labels[0] + " " + this.statPoints, 12, top, 0, -2560, -16777216);
                // labels[0] heads the points line; labels 1 to 4 name the four stats.
                for (int i = 0; i < 4 && i + 1 < labels.length; i++) {
                    TextRenderer.drawText(TextRenderer.slot0, g, labels[i + 1], 12, top + 22 + i * 18, 0, -1, -16777216);
                }
                this.drawFrame(g, this.statList);
                for (int i = 0; i < this.statList.cellCount; i++) {
                    String line = i < 17 ? GameText.statLabels[i] + ": " + this.stats[i] : GameText.extraStatLabels[i - 17] + ": " + this.extraStats[i - 17];
                    TextRenderer.drawText(TextRenderer.slot0, g, line, 5, i * this.statList.cellSize + 6, 0, -1, -16777216);
                }
                this.drawSelf(g);
                break;
            case 3:
                // At most 10 skills are listed.
                for (int i = 0; this.skills != null && i < this.skills.length && i < 10; i++) {
                    TextRenderer.drawText(TextRenderer.slot0, g, this.skills[i].getTemplate().name + " " + GameText.levelLabel + " " + this.skills[i].level, 12, top + i * 18, 0, -1, -16777216);
                }
                break;
        }
    }
}
