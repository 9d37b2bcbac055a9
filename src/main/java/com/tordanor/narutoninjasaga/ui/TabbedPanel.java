/*
 * Builds a dialog 20 pixels smaller than the screen each way, with a row of tabs along the top.
 * setTabs must run before any other tab call, since it makes the tab strip, one content list per
 * tab and the badge flags. Subclasses register widgets per tab with addTabItem, and selectTab
 * swaps the dialog's objects so only the current tab's widgets remain. A touch on the tab strip
 * arrives as id -9997; other ids go to BaseDialog.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Renderer;
import java.util.Vector;

public abstract class TabbedPanel extends MidDialog {
    public ItemData tabs;
    private Vector[] tabContents;
    private ScrollableList tabScrollBar;
    public boolean[] hasBadge;
    public int tabInset = 10;
    private boolean[] tabDisabled;

    public TabbedPanel(GameClient client) {
        this.client = client;
        // resize centres the dialog, leaving 10 pixels on each side: e.g. a 480 by 320 screen
        // gives 460 by 300 at 10, 10.
        this.resize(GameData.getInstance().screenWidth - 20, GameData.getInstance().screenHeight - 20);
    }

    public final void setTabs(ItemData tabs, int tabWidth, int maxVisible) {
        int visible;
        // At most maxVisible tabs fit in the strip: e.g. 6 tabs 60 wide with maxVisible 4 give a
        // 240-pixel strip that still holds all 6 cells.
        if ((visible = tabs.descriptions.length) > maxVisible) {
            visible = maxVisible;
        }

        this.tabs = tabs;
        this.tabScrollBar = new ScrollableList((byte) 0, 20, 3, tabWidth * visible, 25, tabWidth, tabs.descriptions.length);
        this.tabContents = new Vector[tabs.descriptions.length];
        this.hasBadge = new boolean[tabs.descriptions.length];
        this.tabDisabled = new boolean[tabs.descriptions.length];

        for (int i = 0; i < this.tabContents.length; ++i) {
            this.tabContents[i] = new Vector();
        }

    }

    public final int getLastTabIndex() {
        // One less than the tab count, e.g. 4 for five tabs.
        return this.tabs.descriptions.length - 1;
    }

    public final void addTabItem(Widget item, int tab) {
        this.tabContents[tab].addElement(item);
    }

    @Override
    public void update() {
        this.tabScrollBar.animateScroll();
    }

    @Override
    public void paint(Graphics g) {
        this.drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 20, false);
        this.drawFrame(g, this.tabScrollBar);

        for (int i = 0; i < this.tabs.descriptions.length; ++i) {
            if (!this.tabDisabled[i]) {
                // The current tab (tabs.level) uses icon 78 and the others 76; the tab at the
                // strip's pending index draws its label one pixel right and lower.
                if (i == this.tabs.level) {
                    this.drawTab(g, i * this.tabScrollBar.cellSize, this.tabScrollBar.cellSize, 78, this.tabs.descriptions[i], i == this.tabScrollBar.pendingIndex);
                } else {
                    this.drawTab(g, i * this.tabScrollBar.cellSize, this.tabScrollBar.cellSize, 76, this.tabs.descriptions[i], i == this.tabScrollBar.pendingIndex);
                }

                if (this.hasBadge[i]) {
                    // The badge sits at the tab's right edge less the inset and 4 more: tab 1 with
                    // cell 60 and inset 10 gives x = 106.
                    Renderer.drawSprite(g, 713, 0, (i + 1) * this.tabScrollBar.cellSize - this.tabInset - 4, 2, 0);
                }
            }
        }

        this.drawSelf(g);
    }

    private void drawTab(Graphics g, int left, int tabWidth, int iconId, String label, boolean pressed) {
        // The face is the cell width less tabInset, leaving a gap before the next tab, and the
        // label is centred on it.
        IconRenderer.drawIcon(g, iconId, 0, left, 3, tabWidth - this.tabInset, 19);
        if (pressed) {
            TextRenderer.drawTextAligned(Graphics.getFont(23.0F), g, label, left + (tabWidth - this.tabInset) / 2 + 1, 12, -2560, 0);
        } else {
            TextRenderer.drawTextAligned(Graphics.getFont(23.0F), g, label, left + (tabWidth - this.tabInset) / 2, 11, -2560, 0);
        }

    }

    @Override
    public Vector getButtons() {
        Vector areas = super.getButtons();
        // Index 0 puts the tab strip ahead of the drag area that BaseDialog adds.
        areas.insertElementAt(this.tabScrollBar.newTouchArea(-9997, this), 0);
        return areas;
    }

    @Override
    public void handleEvent(ActionEvent event, int x, int y) {
        // Any exception from a tab switch or from BaseDialog's handler is swallowed here.
        try {
            switch (event.id) {
                case -9997:
                    // No hovered index, or the tab already shown, does nothing.
                    if (event.target.hoverIndex >= 0 && this.tabs.level != event.target.hoverIndex) {
                        if (this instanceof InventoryPanel) {
                            GameManager.getInstance().lastTab = (byte) event.target.hoverIndex;
                        }

                        this.selectTab(event.target.hoverIndex);
                        return;
                    }
                    return;
                default:
                    super.handleEvent(event, x, y);
            }
        } catch (Exception ex) {
        }
    }

    public final int getCurrentTab() {
        return this.tabs.level;
    }

    public void selectTab(int index) {
        this.tabs.select(index);

        // Every tab's widgets are removed first, so a switch drops all tab widgets before adding
        // the new tab's; widgets put in objects some other way stay.
        for (int i = 0; i < this.tabContents.length; ++i) {
            for (int j = 0; j < this.tabContents[i].size(); ++j) {
                this.objects.removeElement(this.tabContents[i].elementAt(j));
            }
        }

        for (int i = 0; i < this.tabContents[this.tabs.level].size(); ++i) {
            this.objects.addElement(this.tabContents[this.tabs.level].elementAt(i));
        }

    }

    public final Vector getFirstTabContents() {
        // The live list is returned, so changes to it alter tab 0's contents.
        return this.tabContents[0];
    }

    // ---- Other names the subclasses use for the members above ----

    public void setItemData(ItemData tabs, int tabWidth, int maxVisible) {
        this.setTabs(tabs, tabWidth, maxVisible);
    }

    public void createTabs(ItemData tabs, int tabWidth, int maxVisible) {
        this.setTabs(tabs, tabWidth, maxVisible);
    }

    public void showTab(int index) {
        this.selectTab(index);
    }

    public void addToTab(Widget item, int tab) {
        this.addTabItem(item, tab);
    }

    public void addToSlot(Widget item, int tab) {
        this.addTabItem(item, tab);
    }

    /** Other names of getLastTabIndex. */
    public int getPages() {
        // Like the four methods below, this gives the last tab index, not a count or the selected
        // tab; getCurrentTab gives that.
        return this.getLastTabIndex();
    }

    public int getCount() {
        return this.getLastTabIndex();
    }

    public int getPageCount() {
        return this.getLastTabIndex();
    }

    public int getStatus() {
        return this.getLastTabIndex();
    }

    public int getActiveTab() {
        return this.getLastTabIndex();
    }
}
