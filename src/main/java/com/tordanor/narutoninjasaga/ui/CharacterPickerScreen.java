/*
 * Shows the shop items held in GameManager as a scrolling three-column grid under a tab bar, with
 * one page per tab that is built only when needed. The constructor uses the incoming mode to
 * choose the tab names, a mode code for each tab and the tab bar height. layoutGrids copies the
 * selected tab's code into mode8 and, for a tab with no page yet, raises its flag and sends a
 * request. buildPage fills a tab's items, icon buttons and touch lists from shopItems. While a
 * tab's pageBuilt flag is true, paint, update and getButtons deal only with the tab bar; otherwise
 * they draw, animate and hit-test the grid, and handleEvent opens a popup or a detail dialog for a
 * tapped item.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * Tabbed grid, three cells wide, listing every Item in GameManager shopItems. modeCodes maps each
 * tab to the mode code used for its server request.
 */
public final class CharacterPickerScreen extends InventoryPanel {
    private ItemListPanel tabBar;
    /**
     * Item arrays for each tab, indexed by tab level; a null entry means that tab has no page yet,
     * which is the test used by buildPage and layoutGrids.
     */
    private Item[][] ninjas;
    private ScrollableList[][] slotButtons;
    private Button[][] ninjaLabels;
    private GridScrollableList[] grids2;
    /**
     * One flag per tab: true from the moment layoutGrids sends a request until buildPage runs, and
     * while it is true the grid is not drawn, animated or hit-tested.
     */
    private boolean[] pageBuilt;
    /**
     * Three columns of 96 and a view three rows of 50 high give a grid viewport of 288 by 150
     * pixels.
     */
    private int cellWidth = 96;
    private int cellHeight = 50;
    /**
     * Index, within the current tab, of the item whose icon or slot was last tapped; -1 when none,
     * and reset on every event and every tab change.
     */
    private int selectedIndex = -1;
    private int hoveredIndex = -1;
    private String[] tabNames;
    /**
     * Mode code of the current tab, copied from modeCodes by layoutGrids; it is also passed to
     * NinjaDetailPopup and checked before the tutorial arrow is shown.
     */
    public byte mode8;
    private byte[] modeCodes;

    public CharacterPickerScreen(GameClient screen, byte mode, String title, int tab) {
        super(screen, new String[]{title});
        this.mode8 = mode;
        // Tab bar height stays 87 unless one of the cases below lowers it to 57.
        int listHeight = 87;
        switch (mode) {
            case 0: 
            case 1: {
                this.tabNames = GameText.tabNamesAll;
                this.modeCodes = new byte[]{0, 1};
                break;
            }
            case 20: 
            case 8: {
                // A negative tab switches to the other name set and starts on tab 0, so the value
                // later passed to select is never negative.
                if (tab < 0) {
                    this.tabNames = GameText.tabNamesOpen;
                    tab = 0;
                } else {
                    this.tabNames = GameText.tabNamesSpecial;
                }
                listHeight = 57;
                // Every tab in this group requests with the same mode; the tabs differ only in the
                // tab index that layoutGrids sends with it.
                this.modeCodes = new byte[]{mode, mode, mode, mode, mode};
                break;
            }
            case 19: 
            case 18: 
            case 30: 
            case 37: 
            case 38: {
                this.tabNames = GameText.tabNamesRare;
                // Each tab maps to a fixed code whatever mode arrived; opening with mode 37, for
                // example, still gives tab 1 the code 30.
                this.modeCodes = new byte[]{18, 30, 19, 37, 38};
                listHeight = 57;
                break;
            }
            case 9: 
            case 34: 
            case 32: 
            case 21: 
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: 
            case 15: 
            case 16: 
            case 17: 
            case 22: 
            case 23: 
            case 24: 
            case 25: 
            case 26: 
            case 27: 
            case 28: 
            case 29: 
            case 33: 
            case 35: 
            case 36: {
                this.tabNames = GameText.tabNamesSpecial;
                listHeight = 57;
                this.modeCodes = new byte[]{mode, mode, mode, mode, mode};
                break;
            }
            case 2: 
            case 3: {
                this.tabNames = GameText.groceryShopNames;
                this.modeCodes = new byte[]{2, 3};
                break;
            }
            case 4: 
            case 5: {
                this.tabNames = GameText.restaurantShopNames;
                this.modeCodes = new byte[]{4, 5};
                break;
            }
        }
        super.client = screen;
        this.interactive = false;
        this.tabBar = new ItemListPanel(new ItemData(1001, this.tabNames), 5, this.getTitleHeight(), super.width - 8 - 2, listHeight, this);
        // The per-tab arrays are sized to the tab count but left empty; buildPage fills one tab's
        // entries on demand.
        this.pageBuilt = new boolean[this.tabNames.length];
        this.ninjas = new Item[this.tabNames.length][];
        this.ninjaLabels = new Button[this.tabNames.length][];
        this.slotButtons = new ScrollableList[this.tabNames.length][];
        this.grids2 = new GridScrollableList[this.tabNames.length];
        this.tabBar.select(tab);
        // Because buildPage fills the first tab here, the layoutGrids call that follows finds its
        // items non-null and sends no request for it.
        this.buildPage(this.tabBar.model.level);
        this.layoutGrids();
    }

    /**
     * Copies every shopItems entry into tab n and creates, for each item, an icon Button at (40,
     * 14) inside its cell and a LinkedScrollableList tied to the tab's grid. The early return
     * tests the currently selected tab, not n.
     */
    public final void buildPage(int n) {
        if (this.ninjas[this.tabBar.model.level] != null) {
            return;
        }
        this.pageBuilt[n] = false;
        this.ninjas[n] = new Item[GameManager.getInstance().shopItems.size()];
        // Row count is the item count divided by 3 and rounded up; for example, 7 items give 3
        // rows, with a single cell in the last row.
        this.grids2[n] = new GridScrollableList((byte)1, 7, this.getTitleHeight() + 3 + 22, this.cellWidth * 3, this.cellHeight * 3, this.cellHeight, Log.ceilDiv(this.ninjas[n].length, 3), 3);
        this.ninjaLabels[n] = new Button[this.ninjas[n].length];
        this.slotButtons[n] = new ScrollableList[this.ninjas[n].length];
        int index = 0;
        int i = 0;
        while (i < this.grids2[n].cellCount) {
            int y = i * this.cellHeight;
            int j = 0;
            while (j < this.grids2[n].capacity) {
                int x = j * this.cellWidth;
                this.ninjas[n][index] = (Item)GameManager.getInstance().shopItems.elementAt(index);
                this.ninjaLabels[n][index] = new Button(x + 40, y + 14, "", this, 1000, this.ninjas[n][index].getImageId());
                this.slotButtons[n][index] = new LinkedScrollableList(0, 0, this.ninjaLabels[n][i].width, this.ninjaLabels[n][i].height, this.ninjaLabels[n][i].height, this.grids2[n]);
                // Both loops stop once every item has a cell, so the last row may be partly
                // filled.
                if (++index >= this.ninjaLabels[n].length) break;
                ++j;
            }
            if (index >= this.ninjaLabels[n].length) break;
            ++i;
        }
    }

    @Override
    public final void selectTab(int n) {
        super.selectTab(n);
        // The null check covers calls made before the constructor has assigned tabBar.
        if (this.tabBar != null) {
            if (this.viewState.state == 0) {
                this.tabBar.select(this.tabBar.model.level);
                this.layoutGrids();
            }
        }
    }

    @Override
    public final void onTick(int n) {
    }

    @Override
    public final void paint(Graphics graphics) {
        Item item;
        int baseY;
        int baseX;
        super.paint(graphics);
        if (this.viewState.state == 0) {
            this.tabBar.paint(graphics);
            // A tab still waiting for its data shows only the tab bar.
            if (this.pageBuilt[this.tabBar.model.level]) {
                return;
            }
            this.drawGrid(graphics, this.grids2[this.tabBar.model.level]);
            int index = 0;
            int i = 0;
            while (i < this.grids2[this.tabBar.model.level].cellCount) {
                int y = i * this.cellHeight;
                int j = 0;
                while (j < this.grids2[this.tabBar.model.level].capacity) {
                    int x = j * this.cellWidth;
                    // Visibility is tested per row, so every cell in a row is drawn or skipped
                    // together.
                    if (this.grids2[this.tabBar.model.level].isIndexVisible(i)) {
                        this.drawBox(graphics, x, y, this.cellWidth - 3, 47, -22, 55, 56);
                        this.drawCell(graphics, x + 5, y + 5, this.ninjas[this.tabBar.model.level][index], this.selectedIndex == index);
                        baseX = graphics.translateX;
                        baseY = graphics.translateY;
                        item = this.ninjas[this.tabBar.model.level][index];
                        TextRenderer.drawText(TextRenderer.slot5, graphics, Log.truncate(item.getDefinition().name, 28), x + 5, y + 39, 0, -6488, -10275328);
                        // The origin is moved to the label's position, so the quantity text at (0,
                        // -6) and the button paint relative to the label; the second call puts
                        // back the saved origin.
                        this.drawLabelAt(graphics, baseX + this.ninjaLabels[this.tabBar.model.level][index].x, baseY + this.ninjaLabels[this.tabBar.model.level][index].y);
                        TextRenderer.drawText(TextRenderer.slot5, graphics, new StringBuffer().append(GameText.quantityLabel).append(" ").append(Log.formatNumber(this.ninjas[this.tabBar.model.level][index].getCount())).toString(), 0, -6, 0, -1, -11184811);
                        this.ninjaLabels[this.tabBar.model.level][index].paint(graphics);
                        this.drawLabelAt(graphics, baseX, baseY);
                    }
                    if (++index >= this.ninjaLabels[this.tabBar.model.level].length) break;
                    ++j;
                }
                if (index >= this.ninjaLabels[this.tabBar.model.level].length) break;
                ++i;
            }
            this.drawChildren(graphics);
        }
    }

    @Override
    public final void update() {
        super.update();
        if (this.viewState.state == 0) {
            this.tabBar.refresh();
            if (this.pageBuilt[this.tabBar.model.level]) {
                return;
            }
            this.grids2[this.tabBar.model.level].animateScroll();
            int i = 0;
            while (i < this.ninjaLabels[this.tabBar.model.level].length) {
                this.ninjaLabels[this.tabBar.model.level][i].update();
                this.slotButtons[this.tabBar.model.level][i].animateScroll();
                // A label is highlighted exactly while its touch list has a pending index.
                if (this.slotButtons[this.tabBar.model.level][i].pendingIndex != -1) {
                    this.ninjaLabels[this.tabBar.model.level][i].selected = true;
                } else {
                    this.ninjaLabels[this.tabBar.model.level][i].selected = false;
                }
                ++i;
            }
            // For modes 4 and 5 the tutorial arrow appears on frame 3, near the top-left area in
            // GameManager mode 0 and at the top-right corner in mode 1.
            if (GameManager.getInstance().frameCounter == 3 && (this.mode8 == 4 || this.mode8 == 5)) {
                if (GameManager.getInstance().mode == 0) {
                    int x = super.x + 80;
                    GameData.getInstance().tutorialArrow.setPosition(x, super.y + 80);
                } else if (GameManager.getInstance().mode == 1) {
                    GameData.getInstance().tutorialArrow.setPosition(super.x + super.width - 10, super.y + 10);
                }
                GameData.getInstance().tutorialArrow.visible = true;
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector<ActionEvent> vector = super.getButtons();
        if (this.viewState.state == 0) {
            if (this.pageBuilt[this.tabBar.model.level]) {
                vector.addElement(this.tabBar.getSelected());
                return vector;
            }
            int i = 0;
            while (i < this.ninjaLabels[this.tabBar.model.level].length) {
                int x = this.grids2[this.tabBar.model.level].x + this.ninjaLabels[this.tabBar.model.level][i].x;
                int y = this.grids2[this.tabBar.model.level].y + this.ninjaLabels[this.tabBar.model.level][i].y - this.grids2[this.tabBar.model.level].offset;
                // An item gets touch areas only when both the top-left and bottom-right corners of
                // its label lie inside the grid viewport after the scroll offset is subtracted, so
                // partly scrolled-out cells cannot be tapped.
                if (Log.inRect(this.grids2[this.tabBar.model.level].x, this.grids2[this.tabBar.model.level].y, this.grids2[this.tabBar.model.level].x + this.grids2[this.tabBar.model.level].width, this.grids2[this.tabBar.model.level].y + this.grids2[this.tabBar.model.level].height, x, y) && Log.inRect(this.grids2[this.tabBar.model.level].x, this.grids2[this.tabBar.model.level].y, this.grids2[this.tabBar.model.level].x + this.grids2[this.tabBar.model.level].width, this.grids2[this.tabBar.model.level].y + this.grids2[this.tabBar.model.level].height, x + this.ninjaLabels[this.tabBar.model.level][i].width, y + this.ninjaLabels[this.tabBar.model.level][i].height)) {
                    this.slotButtons[this.tabBar.model.level][i].x = (short)x;
                    this.slotButtons[this.tabBar.model.level][i].y = (short)y;
                    vector.addElement(new ActionEvent(i + 2000, this.slotButtons[this.tabBar.model.level][i].x, this.slotButtons[this.tabBar.model.level][i].y, this.slotButtons[this.tabBar.model.level][i].x + this.slotButtons[this.tabBar.model.level][i].width, this.slotButtons[this.tabBar.model.level][i].y + this.slotButtons[this.tabBar.model.level][i].height, this.slotButtons[this.tabBar.model.level][i], this));
                    // The 28 by 28 icon area starts 35 left and 9 up from the label; since the
                    // label sits at (40, 14) in its cell, this lands on (5, 5), where drawCell
                    // paints the icon.
                    vector.addElement(new ActionEvent(i + 3000, x - 35, y - 9, x - 35 + 28, y - 9 + 28, this.grids2[this.tabBar.model.level], this));
                }
                ++i;
            }
            vector.addElement(this.tabBar.getSelected());
            vector.addElement(new ActionEvent(1002, this.grids2[this.tabBar.model.level].x, this.grids2[this.tabBar.model.level].y, this.grids2[this.tabBar.model.level].x + this.grids2[this.tabBar.model.level].width, this.grids2[this.tabBar.model.level].y + this.grids2[this.tabBar.model.level].height, this.grids2[this.tabBar.model.level], this));
        }
        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent action, int x, int y) {
        super.handleEvent(action, x, y);
        if (this.viewState.state != 0) return;
        // Every event clears both indexes, so a tap on anything other than an item leaves nothing
        // selected.
        this.selectedIndex = -1;
        this.hoveredIndex = -1;
        if (!this.pageBuilt[this.tabBar.model.level]) {
            // Ids of 3000 and up are tested first, because they would also pass the 2000 test
            // below.
            if (action.id >= 3000) {
                this.selectedIndex = action.id - 3000;
                // The popup is placed 30 pixels right of the icon's left edge, level with its top.
                this.hoverPopup = this.createPopup(this, this.grids2[this.tabBar.model.level].x + this.ninjaLabels[this.tabBar.model.level][this.selectedIndex].x - 35 + 30, this.grids2[this.tabBar.model.level].y + this.ninjaLabels[this.tabBar.model.level][this.selectedIndex].y - this.grids2[this.tabBar.model.level].offset - 9, 28, this.ninjas[this.tabBar.model.level][this.selectedIndex]);
            } else if (action.id >= 2000) {
                this.hoveredIndex = action.id - 2000;
                this.client.showDialog(new NinjaDetailPopup(this.client, this.ninjas[this.tabBar.model.level][this.hoveredIndex], this.mode8));
            }
        }
        switch (action.id) {
            case 1001: {
                // A tap that misses every tab gives a negative hover index and changes nothing.
                if (action.source.hoverIndex < 0) return;
                this.tabBar.select(action.source.hoverIndex);
                this.layoutGrids();
                return;
            }
        }
    }

    private void layoutGrids() {
        this.selectedIndex = -1;
        this.hoveredIndex = -1;
        this.mode8 = this.modeCodes[this.tabBar.model.level];
        // A tab whose page already exists needs no new request; only mode8 and the selection are
        // refreshed.
        if (this.ninjas[this.tabBar.model.level] != null) return;
        // Raising the flag hides the grid until buildPage delivers this tab's items.
        this.pageBuilt[this.tabBar.model.level] = true;
        switch (this.mode8) {
            case 8: 
            case 9: 
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: 
            case 15: 
            case 16: 
            case 17: 
            case 20: 
            case 21: 
            case 22: 
            case 23: 
            case 24: 
            case 25: 
            case 26: 
            case 27: 
            case 28: 
            case 29: 
            case 32: 
            case 33: 
            case 34: 
            case 35: 
            case 36: {
                GameManager.getInstance();
                // The tab index is sent one-based; for example, mode 9 on the third tab sends
                // sendSlotPair(9, 3).
                GameManager.sendSlotPair(this.mode8, this.tabBar.model.level + 1);
                return;
            }
        }
        GameManager.getInstance();
        GameManager.sendSelectSlot(this.mode8);
    }
}
