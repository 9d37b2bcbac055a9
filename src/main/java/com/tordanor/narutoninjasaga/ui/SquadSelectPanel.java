/*
 * Implements a shop-style dialog whose tabs each show a scrollable grid of items taken from
 * GameManager's shopItems, with tab 2 laid out as one row per team and tab 3 as taller sale cards.
 * Per-tab state lives in parallel arrays (members, buttons, slots, scrollers, emptyTabs) indexed
 * by tabPanel.model.currentTab, so every paint, update, hit-test and event step reads whichever
 * tab is selected. A tab is built lazily by buildTab; resetSelection marks an unbuilt tab empty
 * and sends a request instead. getButtons turns the visible buttons into ActionEvents numbered
 * 2000+i for a button and 3000+i for an item square, and handleEvent decodes those ranges back to
 * the same index i.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class SquadSelectPanel extends MidDialog {
    public ItemListPanel tabPanel;
    /**
     * Three columns of 102 pixels make each grid 306 pixels wide, and the same value spaces
     * columns in buildTab and in both grid painters.
     */
    private int slotWidth = 102;
    private int slotHeight = 50;
    /**
     * Set in the constructor to the dialog width less 13, so a team row spans the dialog and its
     * button can be placed 60 pixels from the right edge.
     */
    private int teamSlotWidth;
    private int teamSlotHeight = 50;
    /**
     * The arrays below hold one entry per tab and are indexed by the current tab; a tab's entries
     * stay null until buildTab fills them.
     */
    private GridScrollableList[] scrollers;
    private Button[][] buttons;
    private ScrollableList[][] slots;
    private Item[][] members;
    /**
     * Filled only when tab 2 is built; row i of that tab reads teams[i] for its name, enabled flag
     * and member items.
     */
    private ItemGroup[] teams;
    /**
     * selectedIndex, clickedIndex and selectedMember use -1 for "none"; handleEvent and
     * resetSelection clear all three before setting any of them.
     */
    private int selectedIndex = -1;
    private int clickedIndex = -1;
    private int selectedMember = -1;
    public Button pressedButton;
    private Button closeButton5;
    /**
     * A negative value hides that half of the tab 3 summary line, so the initial -1 shows nothing
     * until both are assigned.
     */
    public long minValue = -1L;
    public long maxValue = -1L;
    /**
     * True while a tab is waiting for its data; paint, update and getButtons then skip the grid,
     * and getButtons still offers the tab selector so the user can switch tabs.
     */
    private boolean[] emptyTabs;

    public SquadSelectPanel(GameClient client) {
        this.client = client;
        // resize must run before teamSlotWidth and the tab panel are set up, because both are
        // computed from this.width.
        this.closeButtonActive = false;
        this.resize(323, 220);
        this.teamSlotWidth = this.width - 8 - 5;
        this.tabPanel = new ItemListPanel(new ItemData(1001, GameText.squadTitle), 4, this.getTitleHeight(), this.width - 8, 62, this);
        // Every per-tab array is sized from the tab panel's description count, so a tab index from
        // the panel is always a valid array index here.
        this.members = new Item[this.tabPanel.model.descriptions.length][];
        this.buttons = new Button[this.tabPanel.model.descriptions.length][];
        this.slots = new ScrollableList[this.tabPanel.model.descriptions.length][];
        this.scrollers = new GridScrollableList[this.tabPanel.model.descriptions.length];
        this.emptyTabs = new boolean[this.tabPanel.model.descriptions.length];
        // Selecting tab 0 first matters because buildTab and resetSelection both read currentTab
        // rather than only their argument.
        this.tabPanel.select(0);
        // Tab 0 needs no team data, so null arrays are passed; only a tab 2 build reads teamItems
        // and teamEnabled.
        this.buildTab(this.tabPanel.model.currentTab, (Item[][])null, (boolean[])null);
        this.resetSelection();
        // The returned button carries id 999, which handleEvent answers by opening a ChoiceDialog.
        this.closeButton5 = this.addText(this.width - 59, 32, GameText.goldTopUpLabel, this, 999, 457);
    }

    /**
     * Builds one tab's items, buttons, hit slots and scroller from the current shopItems vector,
     * but only if the current tab has no items yet. Each shop item becomes a cell with a button
     * and a LinkedScrollableList tied to the tab's scroller. For tab 2, teamItems and teamEnabled
     * must hold an entry for every item, since each row reads teams[index].
     */
    public final void buildTab(int tabIndex, Item[][] teamItems, boolean[] teamEnabled) {
        if (this.members[this.tabPanel.model.currentTab] == null) {
            this.emptyTabs[tabIndex] = false;
            this.members[tabIndex] = new Item[GameManager.getInstance().shopItems.size()];
            int cellWidth = this.slotWidth;
            int cellHeight = this.slotHeight;
            // Grid tabs show three 50-pixel rows at once; tab 3 shows two 75-pixel rows because
            // its cards carry extra price and stock lines.
            int visibleRows = 3;
            if (tabIndex == 3) {
                visibleRows = 2;
                cellHeight = 75;
            }

            // Row count comes from Log.ceilDiv over the item count with three columns; for
            // example eight items give three rows, the last one partly filled.
            this.scrollers[tabIndex] = new GridScrollableList((byte)1, 7, this.getTitleHeight() + 3 + 22, cellWidth * 3, cellHeight * visibleRows, cellHeight, Log.ceilDiv(this.members[tabIndex].length, 3), 3);
            // buttons and slots get exactly one entry per shop item, and that length is the stop
            // condition of every cell loop below and in the painters.
            this.buttons[tabIndex] = new Button[this.members[tabIndex].length];
            this.slots[tabIndex] = new ScrollableList[this.members[tabIndex].length];
            int index = 0;

            rows:
            for(int row = 0; row < this.scrollers[tabIndex].cellCount; ++row) {
                int rowY = row * cellHeight;

                for(int col = 0; col < this.scrollers[tabIndex].capacity; ++col) {
                    int colX = col * cellWidth;
                    this.members[tabIndex][index] = (Item)GameManager.getInstance().shopItems.elementAt(index);
                    if (tabIndex == 3) {
                        // On tab 3 the button sits at column x+38 and row y+47, below the item
                        // square and price lines drawn by paint.
                        this.buttons[tabIndex][index] = new Button(colX + 40 - 2, rowY + 47, "", this, 1000, this.members[tabIndex][index].getImageId());
                        this.slots[tabIndex][index] = new LinkedScrollableList(0, 0, this.buttons[tabIndex][row].width, this.buttons[tabIndex][row].height, this.buttons[tabIndex][row].height, this.scrollers[tabIndex]);
                    } else {
                        this.buttons[tabIndex][index] = new Button(colX + 40, rowY + 14, "", this, 1000, this.members[tabIndex][index].getImageId());
                        this.slots[tabIndex][index] = new LinkedScrollableList(0, 0, this.buttons[tabIndex][row].width, this.buttons[tabIndex][row].height, this.buttons[tabIndex][row].height, this.scrollers[tabIndex]);
                    }

                    ++index;
                    // The labelled break leaves both loops once the last item is placed, so a
                    // partly filled last row never reads past the shop vector; for example, eight
                    // items stop after two cells of row three.
                    if (index >= this.buttons[tabIndex].length) {
                        break rows;
                    }
                }
            }

            if (tabIndex == 2) {
                // Team tab: one full-width row per team, buttons moved to the right edge
                this.teams = new ItemGroup[this.members[tabIndex].length];

                for(int team = 0; team < teamItems.length; ++team) {
                    this.teams[team] = new ItemGroup(GameText.rankRewardLabel + (team + 1), teamItems[team], teamEnabled[team]);
                }

                this.emptyTabs[tabIndex] = false;
                // The grid scroller just built is replaced by a single-column one with one row per
                // team, while the buttons created above are kept and only moved.
                this.scrollers[tabIndex] = new GridScrollableList((byte)1, 7, this.getTitleHeight() + 3 + 22, this.teamSlotWidth, this.teamSlotHeight * 3, this.teamSlotHeight, this.teams.length, 1);
                this.slots[tabIndex] = new ScrollableList[this.teams.length];
                index = 0;

                for(int row = 0; row < this.scrollers[tabIndex].cellCount; ++row) {
                    int rowY = row * this.teamSlotHeight;

                    for(int col = 0; col < this.scrollers[tabIndex].capacity; ++col) {
                        int colX = col * this.teamSlotWidth;
                        // In a single column colX is always 0, so the button lands 60 pixels from
                        // the right of the 310-wide row, 19 pixels down.
                        this.buttons[tabIndex][index].setPosition(colX + this.teamSlotWidth - 60, rowY + 19);
                        this.buttons[tabIndex][index].setEnabled(this.teams[index].enabled);
                        this.slots[tabIndex][index] = new LinkedScrollableList(0, 0, this.buttons[tabIndex][row].width, this.buttons[tabIndex][row].height, this.buttons[tabIndex][row].height, this.scrollers[tabIndex]);
                        ++index;
                        if (index >= this.buttons[tabIndex].length) {
                            // Returning here ends the build once every team row has a button,
                            // exactly like the break in the grid loop.
                            return;
                        }
                    }
                }
            }

        }
    }

    /**
     * Clears the selection and, when the current tab has no items, marks it empty and sends that
     * tab's request code, which is 6, 7, 39 or 40 for tabs 0 to 3. A tab that already has items is
     * left as built and no request is sent.
     */
    private void resetSelection() {
        this.selectedMember = -1;
        this.clickedIndex = -1;
        this.selectedIndex = -1;
        if (this.members[this.tabPanel.model.currentTab] == null) {
            this.emptyTabs[this.tabPanel.model.currentTab] = true;
            switch (this.tabPanel.model.currentTab) {
                case 0:
                    GameManager.getInstance();
                    GameManager.sendSelectSlot(6);
                    break;
                case 1:
                    GameManager.getInstance();
                    GameManager.sendSelectSlot(7);
                    break;
                case 2:
                    GameManager.getInstance();
                    GameManager.sendSelectSlot(39);
                    break;
                case 3:
                    GameManager.getInstance();
                    GameManager.sendSelectSlot(40);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public final void onMessage(int id, Object data, Sprite sprite) {
    }

    @Override
    public final void onTick(int value) {
    }

    /**
     * Draws the dialog frame and tab strip, then the current tab's contents unless it is still
     * empty; tab 3 is drawn inline here, tab 2 by paintTeamTab and any other tab by paintGridTab.
     */
    @Override
    public final void paint(Graphics graphics) {
        drawPanel(graphics, this.x, this.y, this.width, this.height, GameText.shopLabel, (byte)2, false);
        this.tabPanel.paint(graphics);
        if (!this.emptyTabs[this.tabPanel.model.currentTab]) {
            if (this.tabPanel.model.currentTab == 3) {
                Graphics canvas = graphics;
                SquadSelectPanel panel = this;
                // A built tab 3 with zero items shows the empty label instead of the grid.
                if (panel.members[panel.tabPanel.model.currentTab].length != 0) {
                    String price = "";
                    String maxVal = "";
                    if (this.minValue >= 0L) {
                        price = GameText.startsPrefix + Log.formatNumber(this.minValue);
                    }

                    if (this.maxValue >= 0L) {
                        maxVal = GameText.endsPrefix + Log.formatNumber(this.maxValue);
                    }

                    // With both bounds set the parts are joined by " - ", for example minValue 100
                    // and maxValue 500 give the starts prefix with 100, a dash, then the ends
                    // prefix with 500; with one bound only that part shows, and with neither the
                    // line is blank.
                    String summary;
                    if (this.minValue >= 0L && this.maxValue >= 0L) {
                        summary = price + " - " + maxVal;
                    } else {
                        summary = price + maxVal;
                    }

                    TextRenderer.drawSimpleText(graphics, summary, this.width / 2, this.height - 10, 2, -2560);
                    drawFrame(graphics, panel.scrollers[panel.tabPanel.model.currentTab]);
                    int index = 0;

                    rows:
                    for(int row = 0; row < panel.scrollers[panel.tabPanel.model.currentTab].cellCount; ++row) {
                        // Rows here are 75 pixels tall to match the tab 3 cell height chosen in
                        // buildTab, not slotHeight.
                        int rowY = row * 75;

                        for(int col = 0; col < panel.scrollers[panel.tabPanel.model.currentTab].capacity; ++col) {
                            int colX = col * panel.slotWidth;
                            // Visibility is tested per row, so either every cell of a row is drawn
                            // or none is, but index still advances for hidden cells so it stays in
                            // step with the item array.
                            if (panel.scrollers[panel.tabPanel.model.currentTab].isIndexVisible(row)) {
                                panel.drawSlotBox(canvas, colX, rowY, panel.slotWidth - 3, 72, -22, 55, 56);
                                TextRenderer.drawText(TextRenderer.slot5, canvas, Log.truncate(panel.members[panel.tabPanel.model.currentTab][index].getTemplate().name, 30), colX + 5, rowY + 8, 0, -6488, -10275328);
                                TextRenderer.drawText(TextRenderer.slot5, canvas, GameText.saleLabels[0] + Log.formatNumber(panel.members[panel.tabPanel.model.currentTab][index].basePrice), colX + 38, rowY + 19, 0, -1, -10275328);
                                TextRenderer.drawText(TextRenderer.slot5, canvas, GameText.saleLabels[1] + Log.formatNumber(panel.members[panel.tabPanel.model.currentTab][index].getPrice()), colX + 38, rowY + 28, 0, -1, -10275328);
                                // Zero stock shows the sold-out label, positive stock shows a
                                // count line, and a negative stock shows no stock line at all.
                                if (panel.members[panel.tabPanel.model.currentTab][index].stock == 0) {
                                    TextRenderer.drawText(TextRenderer.slot0, canvas, GameText.saleLabels[3], colX + 38, rowY + 39, 0, -65536, -11184811);
                                } else if (panel.members[panel.tabPanel.model.currentTab][index].stock > 0) {
                                    TextRenderer.drawText(TextRenderer.slot5, canvas, Log.format(GameText.saleLabels[2], panel.members[panel.tabPanel.model.currentTab][index].stock + ""), colX + 38, rowY + 37, 0, -16711681, -10275328);
                                }

                                panel.drawItemCell(canvas, colX + 5, rowY + 15, panel.members[panel.tabPanel.model.currentTab][index], panel.selectedIndex == index);
                                Renderer.drawIcon(canvas, 757, 0, colX + 9, rowY + 43, 20);
                                // The discount uses integer arithmetic and requires a non-zero
                                // basePrice: basePrice 200 and price 150 give 150*100/200 = 75, so
                                // the label reads "-25%".
                                TextRenderer.drawText(TextRenderer.slot5, canvas, "-" + (100 - panel.members[panel.tabPanel.model.currentTab][index].getPrice() * 100 / panel.members[panel.tabPanel.model.currentTab][index].basePrice) + "%", colX + 20 - 2, rowY + 52, 2, -1, -10275328);
                                // The graphics origin is saved, moved onto the button for drawing
                                // and restored afterwards, so later cells are placed relative to
                                // the scroller again.
                                int originX = canvas.offsetX;
                                int originY = canvas.offsetY;
                                panel.setOrigin(canvas, originX + panel.buttons[panel.tabPanel.model.currentTab][index].x, originY + panel.buttons[panel.tabPanel.model.currentTab][index].y);
                                // A sold-out button is marked pressed and left undrawn; getButtons
                                // adds no 2000-range area for a pressed button, so it cannot be
                                // opened.
                                if (panel.members[panel.tabPanel.model.currentTab][index].stock == 0) {
                                    panel.buttons[panel.tabPanel.model.currentTab][index].pressed = true;
                                } else {
                                    panel.buttons[panel.tabPanel.model.currentTab][index].paint(canvas);
                                }

                                panel.setOrigin(canvas, originX, originY);
                            }

                            ++index;
                            if (index >= panel.buttons[panel.tabPanel.model.currentTab].length) {
                                break rows;
                            }
                        }
                    }

                    panel.drawOverlay(canvas);
                    panel.scrollers[panel.tabPanel.model.currentTab].drawScrollBarAt(graphics, -10, -12);
                } else {
                    TextRenderer.drawTextDefault(TextRenderer.slot1, graphics, GameText.emptyLabel, this.width / 2, this.height / 2 + 10);
                }
            } else if (this.tabPanel.model.currentTab == 2) {
                this.paintTeamTab(graphics);
            } else {
                this.paintGridTab(graphics);
            }
        }

    }

    /**
     * Paints a standard three-column tab: for each visible row it draws the cell box, the item,
     * its name, and the price with the buy button, drawn relative to the button's position.
     */
    private void paintGridTab(Graphics graphics) {
        drawFrame(graphics, this.scrollers[this.tabPanel.model.currentTab]);
        int index = 0;

        rows:
        for(int row = 0; row < this.scrollers[this.tabPanel.model.currentTab].cellCount; ++row) {
            int rowY = row * this.slotHeight;

            for(int col = 0; col < this.scrollers[this.tabPanel.model.currentTab].capacity; ++col) {
                int colX = col * this.slotWidth;
                if (this.scrollers[this.tabPanel.model.currentTab].isIndexVisible(row)) {
                    drawSlotBox(graphics, colX, rowY, this.slotWidth - 3, 47, -22, 55, 56);
                    this.drawItemCell(graphics, colX + 5, rowY + 5, this.members[this.tabPanel.model.currentTab][index], this.selectedIndex == index);
                    int originX = graphics.offsetX;
                    int originY = graphics.offsetY;
                    TextRenderer.drawTextGetWidthBold(TextRenderer.slot5, graphics, Log.truncate(this.members[this.tabPanel.model.currentTab][index].getTemplate().name, 30), colX + 5, rowY + 39, 0, -6488, -10275328);
                    this.setOrigin(graphics, originX + this.buttons[this.tabPanel.model.currentTab][index].x, originY + this.buttons[this.tabPanel.model.currentTab][index].y);
                    // Drawn at y -6 with the origin on the button, so the price sits just above
                    // the button.
                    TextRenderer.drawText(TextRenderer.slot5, graphics, GameText.priceLabel + " " + Log.formatNumber(this.members[this.tabPanel.model.currentTab][index].getPrice()), 0, -6, 0, -1, -11184811);
                    this.buttons[this.tabPanel.model.currentTab][index].paint(graphics);
                    this.setOrigin(graphics, originX, originY);
                }

                ++index;
                if (index >= this.buttons[this.tabPanel.model.currentTab].length) {
                    break rows;
                }
            }
        }

        this.drawOverlay(graphics);
        // The scroll bar goes after the overlay so the overlay cannot hide it.
        this.scrollers[this.tabPanel.model.currentTab].drawScrollBarAt(graphics, -10, -12);
    }

    /**
     * Paints the team tab: each visible row gets a coloured team name, the team's member items in
     * a row and the item's price and button.
     */
    private void paintTeamTab(Graphics graphics) {
        try {
            drawFrame(graphics, this.scrollers[this.tabPanel.model.currentTab]);
            int index = 0;

            rows:
            for(int row = 0; row < this.scrollers[this.tabPanel.model.currentTab].cellCount; ++row) {
                int rowY = row * this.teamSlotHeight;

                for(int col = 0; col < this.scrollers[this.tabPanel.model.currentTab].capacity; ++col) {
                    // With one column, index equals the row number, so checking index here matches
                    // the per-row check in the grid painters.
                    if (this.scrollers[this.tabPanel.model.currentTab].isIndexVisible(index)) {
                        drawSlotBox(graphics, 125, rowY, this.teamSlotWidth - 3 - 130, this.teamSlotHeight - 3, -22, 55, 56);
                        // Rows 1 to 10 each get their own name colour and letter spacing; rows
                        // past 10 match no case and their name is not drawn.
                        switch (index + 1) {
                            case 1:
                                TextRenderer.drawTextWithSpacing(TextRenderer.slot2, graphics, this.teams[index].name, 10, rowY + 25, 0, -3089954, 5, 0);
                                break;
                            case 2:
                                TextRenderer.drawTextWithSpacing(TextRenderer.slot2, graphics, this.teams[index].name, 10, rowY + 25, 0, -5389736, 5, 0);
                                break;
                            case 3:
                                TextRenderer.drawTextWithSpacing(TextRenderer.slot2, graphics, this.teams[index].name, 10, rowY + 25, 0, -16609665, 5, 0);
                                break;
                            case 4:
                                TextRenderer.drawTextWithSpacing(TextRenderer.slot2, graphics, this.teams[index].name, 10, rowY + 25, 0, -37888, 4, 0);
                                break;
                            case 5:
                                TextRenderer.drawTextWithSpacing(TextRenderer.slot2, graphics, this.teams[index].name, 10, rowY + 25, 0, -3407617, 5, 0);
                                break;
                            case 6:
                                TextRenderer.drawTextWithSpacing(TextRenderer.slot2, graphics, this.teams[index].name, 10, rowY + 25, 0, -1506443, 4, 0);
                                break;
                            case 7:
                                TextRenderer.drawTextWithSpacing(TextRenderer.slot2, graphics, this.teams[index].name, 10, rowY + 25, 0, -65536, 4, 0);
                                break;
                            case 8:
                                TextRenderer.drawTextWithSpacing(TextRenderer.slot2, graphics, this.teams[index].name, 10, rowY + 25, 0, -16733953, 3, 0);
                                break;
                            case 9:
                                TextRenderer.drawTextWithSpacing(TextRenderer.slot2, graphics, this.teams[index].name, 10, rowY + 25, 0, -16711774, 3, 0);
                                break;
                            case 10:
                                TextRenderer.drawTextWithSpacing(TextRenderer.slot2, graphics, this.teams[index].name, 10, rowY + 25, 0, -590080, 3, 0);
                        }

                        for(int member = 0; member < this.teams[index].items.length; ++member) {
                            // Member squares start at x 134 and are 35 pixels apart; a member is
                            // highlighted only when both its row and its member number match the
                            // current selection.
                            this.drawItemCell(graphics, 134 + member * 35, rowY + 10, this.teams[index].items[member], this.selectedIndex == index && this.selectedMember == member);
                        }

                        int originX = graphics.offsetX;
                        int originY = graphics.offsetY;
                        this.setOrigin(graphics, originX + this.buttons[this.tabPanel.model.currentTab][index].x, originY + this.buttons[this.tabPanel.model.currentTab][index].y);
                        TextRenderer.drawTextAligned(TextRenderer.slot0, graphics, GameText.priceLabel + " " + Log.formatNumber(this.members[this.tabPanel.model.currentTab][index].getPrice()), 0, -8, 0, -1);
                        this.buttons[this.tabPanel.model.currentTab][index].paint(graphics);
                        this.setOrigin(graphics, originX, originY);
                    }

                    ++index;
                    if (index >= this.buttons[this.tabPanel.model.currentTab].length) {
                        break rows;
                    }
                }
            }

            this.drawOverlay(graphics);
            // The team tab draws its scroll bar 5 pixels further left than the grid tabs do.
            this.scrollers[this.tabPanel.model.currentTab].drawScrollBarAt(graphics, -15, -12);
        } catch (Exception e) {
            // drawing errors are ignored
        }

    }

    /**
     * Advances animation each frame: refreshes the tab strip and, for a built tab, scrolls the
     * grid and every slot, then lights each button whose slot has a pending index.
     */
    @Override
    public final void update() {
        this.tabPanel.refresh();
        if (!this.emptyTabs[this.tabPanel.model.currentTab]) {
            this.scrollers[this.tabPanel.model.currentTab].animateScroll();

            // This loop covers every button, not just the visible ones, so highlight state stays
            // correct for buttons that scroll back into view.
            for(int i = 0; i < this.buttons[this.tabPanel.model.currentTab].length; ++i) {
                this.buttons[this.tabPanel.model.currentTab][i].update();
                this.slots[this.tabPanel.model.currentTab][i].animateScroll();
                if (this.slots[this.tabPanel.model.currentTab][i].pendingIndex != -1) {
                    this.buttons[this.tabPanel.model.currentTab][i].highlighted = true;
                } else {
                    this.buttons[this.tabPanel.model.currentTab][i].highlighted = false;
                }
            }
        }

    }

    /**
     * Builds the touch areas for this frame on top of the parent's. Each button is mapped from
     * scroller content to screen by adding the scroller's x and y and subtracting its scroll
     * offset. Areas are added only for buttons lying fully inside the scroller, followed by the
     * tab selector and a scroller-wide area with id 1002.
     */
    @Override
    public final Vector getButtons() {
        Vector areas = super.getButtons();
        if (this.emptyTabs[this.tabPanel.model.currentTab]) {
            areas.addElement(this.tabPanel.getSelected());
            return areas;
        } else {
            // team advances together with i, so on tab 2 teams[team] is the team shown on the row
            // of button i.
            int team = 0;

            for(int i = 0; i < this.buttons[this.tabPanel.model.currentTab].length; ++i) {
                int hitX = this.scrollers[this.tabPanel.model.currentTab].x + this.buttons[this.tabPanel.model.currentTab][i].x;
                int hitY = this.scrollers[this.tabPanel.model.currentTab].y + this.buttons[this.tabPanel.model.currentTab][i].y - this.scrollers[this.tabPanel.model.currentTab].offset;
                // Both the top-left and bottom-right corners must be inside the scroller, so a
                // button only partly scrolled into view gets no area.
                if (Log.inRect(this.scrollers[this.tabPanel.model.currentTab].x, this.scrollers[this.tabPanel.model.currentTab].y, this.scrollers[this.tabPanel.model.currentTab].x + this.scrollers[this.tabPanel.model.currentTab].width, this.scrollers[this.tabPanel.model.currentTab].y + this.scrollers[this.tabPanel.model.currentTab].height, hitX, hitY) && Log.inRect(this.scrollers[this.tabPanel.model.currentTab].x, this.scrollers[this.tabPanel.model.currentTab].y, this.scrollers[this.tabPanel.model.currentTab].x + this.scrollers[this.tabPanel.model.currentTab].width, this.scrollers[this.tabPanel.model.currentTab].y + this.scrollers[this.tabPanel.model.currentTab].height, hitX + this.buttons[this.tabPanel.model.currentTab][i].width, hitY + this.buttons[this.tabPanel.model.currentTab][i].height)) {
                    // The slot is moved to the button's current screen position so its area and
                    // later animation line up with what is drawn.
                    this.slots[this.tabPanel.model.currentTab][i].x = (short)hitX;
                    this.slots[this.tabPanel.model.currentTab][i].y = (short)hitY;
                    if (!this.buttons[this.tabPanel.model.currentTab][i].enabled && !this.buttons[this.tabPanel.model.currentTab][i].pressed) {
                        areas.addElement(new ActionEvent(2000 + i, this.slots[this.tabPanel.model.currentTab][i].x, this.slots[this.tabPanel.model.currentTab][i].y, this.slots[this.tabPanel.model.currentTab][i].x + this.slots[this.tabPanel.model.currentTab][i].width, this.slots[this.tabPanel.model.currentTab][i].y + this.slots[this.tabPanel.model.currentTab][i].height, this.slots[this.tabPanel.model.currentTab][i], this));
                    }

                    if (this.tabPanel.model.currentTab == 2) {
                        for(int member = 0; member < this.teams[team].items.length; ++member) {
                            // One 28-pixel square per member, 35 pixels apart, placed to the left
                            // of the button; the member number is the area's tag, which
                            // handleEvent reads back as selectedMember.
                            areas.addElement(new ActionEvent(3000 + i, hitX - 35 - 70 + member * 35, hitY - 9, hitX - 35 - 70 + 28 + member * 35, hitY - 9 + 28, this.scrollers[this.tabPanel.model.currentTab], this, member));
                        }
                    } else {
                        // The shift lines the square up with the tab 3 item: a button at (colX+38,
                        // rowY+47) gives colX+38+2-35 = colX+5 and rowY+47-23-9 = rowY+15, the
                        // point where paint draws the item.
                        if (this.tabPanel.model.currentTab == 3) {
                            hitX += 2;
                            hitY -= 23;
                        }

                        // For grid tabs a button at (colX+40, rowY+14) gives a square at (colX+5,
                        // rowY+5), the same point paintGridTab draws the item at.
                        areas.addElement(new ActionEvent(3000 + i, hitX - 35, hitY - 9, hitX - 35 + 28, hitY - 9 + 28, this.scrollers[this.tabPanel.model.currentTab], this));
                    }
                }

                ++team;
            }

            areas.addElement(this.tabPanel.getSelected());
            areas.addElement(new ActionEvent(1002, this.scrollers[this.tabPanel.model.currentTab].x, this.scrollers[this.tabPanel.model.currentTab].y, this.scrollers[this.tabPanel.model.currentTab].x + this.scrollers[this.tabPanel.model.currentTab].width, this.scrollers[this.tabPanel.model.currentTab].y + this.scrollers[this.tabPanel.model.currentTab].height, this.scrollers[this.tabPanel.model.currentTab], this));
            return areas;
        }
    }

    /**
     * Handles a touch area chosen from getButtons. Selection and the pressed button are cleared
     * first, then ids at or above 3000 open an item menu and ids from 2000 to 2999 act on the
     * button with that index. Any id also goes through the switch below for the dialog's fixed
     * controls.
     */
    @Override
    public final void handleEvent(ActionEvent event, int touchX, int touchY) {
        this.pressedButton = null;
        this.selectedMember = -1;
        this.clickedIndex = -1;
        this.selectedIndex = -1;
        if (!this.emptyTabs[this.tabPanel.model.currentTab]) {
            if (event.id >= 3000) {
                this.selectedIndex = event.id - 3000;
                if (this.tabPanel.model.currentTab == 2) {
                    // The tag is the member number set in getButtons, so this cast relies on every
                    // 3000-range area on tab 2 carrying an Integer tag.
                    this.selectedMember = (Integer)event.tag;
                    if (this.selectedMember >= 0) {
                        // Opens the member's item menu beside its on-screen square; the offsets repeat the
                        // hit-area geometry plus 30 and 5; the menu becomes the selected panel.
                        this.selected = this.startDrag(this, this.scrollers[this.tabPanel.model.currentTab].x + this.buttons[this.tabPanel.model.currentTab][this.selectedIndex].x - 35 - 70 + this.selectedMember * 35 + 30, this.scrollers[this.tabPanel.model.currentTab].y + this.buttons[this.tabPanel.model.currentTab][this.selectedIndex].y - this.scrollers[this.tabPanel.model.currentTab].offset - 9 + 5, 28, this.teams[this.selectedIndex].items[this.selectedMember]);
                    }
                } else {
                    // Uses the same offsets as the grid-tab hit area plus 30 across, and stores
                    // the returned menu as the selected panel.
                    this.selected = this.startDrag(this, this.scrollers[this.tabPanel.model.currentTab].x + this.buttons[this.tabPanel.model.currentTab][this.selectedIndex].x - 35 + 30, this.scrollers[this.tabPanel.model.currentTab].y + this.buttons[this.tabPanel.model.currentTab][this.selectedIndex].y - this.scrollers[this.tabPanel.model.currentTab].offset - 9, 28, this.members[this.tabPanel.model.currentTab][this.selectedIndex]);
                }
            } else if (event.id >= 2000) {
                this.clickedIndex = event.id - 2000;
                Sound.getInstance().play();
                if (this.tabPanel.model.currentTab == 2) {
                    try {
                        Packet packet;
                        (packet = new Packet((byte)121)).writeShort(this.members[this.tabPanel.model.currentTab][this.clickedIndex].id);
                        packet.writeShort(1);
                        packet.sendIfConnected();
                        this.pressedButton = this.buttons[this.tabPanel.model.currentTab][this.clickedIndex];
                    } catch (Exception e) {
                    }
                } else if (this.tabPanel.model.currentTab == 3) {
                    // The popup code 40 for tab 3 and 6 for the other tabs match the request codes
                    // resetSelection sends for tabs 3 and 0.
                    this.client.showPopup(new NinjaDetailPopup(this.client, this.members[this.tabPanel.model.currentTab][this.clickedIndex], (byte)40));
                } else {
                    this.client.showPopup(new NinjaDetailPopup(this.client, this.members[this.tabPanel.model.currentTab][this.clickedIndex], (byte)6));
                }
            }
        }

        // Runs after the range checks above; ids of 2000 and more match no case here.
        switch (event.id) {
            case 998:
                GameManager.getInstance();
                GameManager.sendSelectSlot(86);
                break;
            case 999:
                GameManager.getInstance();
                this.client.showScreen(new ChoiceDialog(this.client));
                break;
            // 1001 is the id the tab panel was created with; switching tabs goes through
            // resetSelection, so an unbuilt tab is marked empty and its data is requested.
            case 1001:
                if (event.target.hoverIndex >= 0) {
                    this.tabPanel.select(event.target.hoverIndex);
                    this.resetSelection();
                }
        }

    }

    /** The item menu for a member, beside its square at (x, y) (see Stage.openItemMenu). */
    public static ContextMenu startDrag(Stage stage, int x, int y, int cellSize, Item item) {
        // Both callers in handleEvent pass a cell size of 28, matching the 28-pixel squares that
        // getButtons creates.
        return openItemMenu(stage, x, y, cellSize, item);
    }

}
