/*
 * Drop-down picker: a 20-pixel header shows the chosen entry of an ItemData, and tapping it opens
 * a ScrollableList of all descriptions below or above the header, depending on arrowSide.
 * setData() measures and shortens the entries and rebuilds a list that already exists.
 * handleEvent() reacts to the hit areas that getButtons() returns, and update() commits a tapped
 * row four ticks later, collapses and notifies the parent. Both the enabled and the pressed flag
 * block input, and pressed also stops all painting. The list is created on the first open and then
 * reused until setData() replaces it.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Renderer;
import java.util.Vector;

public class ItemPicker extends Widget {
    /**
     * 0 places the list below the header with the arrow icon upright; 1 places it above with the
     * icon turned 180 degrees.
     */
    public int arrowSide;
    /**
     * Rows shown at once; also sets the window inside which opening the list keeps its scroll
     * position.
     */
    public int visibleRows;
    /**
     * Full height when open: one header row, visibleRows list rows and 1 pixel.
     */
    public int listHeight;
    public int rowHeight = 20;
    /**
     * Caps the visible width; entries wider than this minus 30 are shortened.
     */
    private int maxTextWidth;
    /**
     * Widest entry plus 30 and at least maxTextWidth after setData(); it only grows across calls.
     */
    public int width;
    public ScrollableList scrollList;
    public boolean expanded;
    public int hoverIndex = -1;
    private short arrowIcon = 12;
    public boolean notifyOnSelect;
    /**
     * Entries as shown in the header, possibly shortened; the open list paints the full
     * descriptions instead.
     */
    public String[] items;
    public ItemData data;
    /**
     * Ticks left before a tapped row is committed; while it is positive, input is ignored.
     */
    public int pendingTicks;

    public ItemPicker(int x, int y, int maxWidth, int defaultRows, ItemData itemData, Stage parent, int side,
            boolean notify) {
        this.setPosition(x, y);
        this.parent = parent;
        this.maxTextWidth = maxWidth;
        this.notifyOnSelect = true;
        this.arrowSide = side;
        this.setData(itemData, defaultRows);
    }

    public final void setData(ItemData itemData, int defaultRows) {
        this.visibleRows = defaultRows;
        // E.g. 5 rows of 20 pixels give 5 * 20 + 20 + 1 = 121.
        this.listHeight = defaultRows * this.rowHeight + this.rowHeight + 1;
        this.data = itemData;
        this.items = new String[itemData.descriptions.length];
        for (int i = 0; i < itemData.descriptions.length; ++i) {
            int textW;
            if ((textW = TextRenderer.getTextWidth(TextRenderer.slot0, itemData.descriptions[i])) + 30 > this.width) {
                this.width = textW + 30;
            }
            // Entries too wide for the picker are cut to their first line and marked with an ellipsis
            if (textW > this.maxTextWidth - 30) {
                this.items[i] = TextRenderer.wrapWords(TextRenderer.slot0, itemData.descriptions[i],
                        this.maxTextWidth - 30).firstElement().toString() + "...";
            } else {
                this.items[i] = itemData.descriptions[i];
            }
        }
        if (this.width < this.maxTextWidth) {
            this.width = this.maxTextWidth;
        }
        // Setting data always closes the picker; a list that already exists is rebuilt for the new
        // count and scrolled to the selection taken from its old hover row.
        this.collapse();
        if (this.scrollList != null) {
            final int level = this.scrollList.hoverIndex;
            this.setSize(this.width, this.listHeight);
            if (this.arrowSide == 0) {
                // The list area is areaHeight minus the header row and 1 pixel, i.e. visibleRows *
                // rowHeight, starting at y 21 below the header or at 21 - areaHeight above it.
                this.scrollList = new ScrollableList((byte) 1, 0, 21, this.areaWidth, this.areaHeight - this.rowHeight - 1,
                        this.rowHeight, itemData.descriptions.length);
            } else if (this.arrowSide == 1) {
                this.scrollList = new ScrollableList((byte) 1, 0, 21 - this.areaHeight, this.areaWidth,
                        this.areaHeight - this.rowHeight - 1, this.rowHeight, itemData.descriptions.length);
            }
            // The old hover row is applied as the selection, and the new list scrolls to and
            // hovers on whatever level select() leaves.
            itemData.select(level);
            this.scrollList.setIndex(itemData.level);
            this.scrollList.hoverIndex = itemData.level;
        }
    }

    public final void setSelectedIndex(int index) {
        this.data.select(index);
    }

    /** Other names of setSelectedIndex, setData, setPosition and setSize. */
    public final void select(int index) {
        this.setSelectedIndex(index);
    }

    public final void setItems(ItemData itemData, int defaultRows) {
        this.setData(itemData, defaultRows);
    }

    public final void setLocation(int x, int y) {
        this.setPosition(x, y);
    }

    public final void resize(int width, int height) {
        this.setSize(width, height);
    }

    @Override
    public void paint(final Graphics graphics) {
        // A pressed picker draws nothing.
        if (!this.pressed) {
            final short icon = this.arrowIcon;
            Renderer.drawBox(graphics, 14, 67, 0, 0, this.getVisibleWidth() - 18, 20);
            if (this.hasFrame()) {
                graphics.save();
            }
            if (this.arrowSide == 0) {
                Renderer.drawIcon(graphics, icon, 0, this.getVisibleWidth(), 2, 24);
            } else if (this.arrowSide == 1) {
                Renderer.drawIcon(graphics, icon, 180, this.getVisibleWidth(), 2, 24);
            }
            if (this.hasFrame()) {
                graphics.restore();
            }
            // The header shows the shortened entry only when the selection index lies inside the
            // array; a negative level leaves it blank.
            if (this.data.level >= 0 && this.data.level < this.data.descriptions.length) {
                // The enabled flag switches the header text to the other colour set.
                if (this.enabled) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, this.items[this.data.level], 5, 9, 0,
                            -3089954, 0);
                } else {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, this.items[this.data.level], 5, 9, 0, -1,
                            -16777216);
                }
            }
            if (this.expanded) {
                IconRenderer.drawIcon(graphics, -16, 0, this.scrollList.areaX, this.scrollList.areaY,
                        this.scrollList.areaWidth, this.scrollList.areaHeight);
                this.drawFrame(graphics, this.scrollList);
                for (int i = 0; i < this.data.descriptions.length; ++i) {
                    // Only rows inside the scroll window are drawn; each sits at i * cellSize in
                    // list coordinates.
                    if (this.scrollList.isIndexVisible(i)) {
                        if (i == this.scrollList.hoverIndex) {
                            IconRenderer.drawIcon(graphics, -7, 0, 0, i * this.scrollList.cellSize,
                                    this.scrollList.areaWidth, this.scrollList.cellSize);
                        }
                        // The row in scrollList.pendingIndex is drawn 1 pixel further right and
                        // lower than the rest.
                        if (i == this.scrollList.pendingIndex) {
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                                    this.data.descriptions[i], 6,
                                    1 + i * this.scrollList.cellSize + this.scrollList.cellSize / 2, 0, -1, -11184811);
                        } else {
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
                                    this.data.descriptions[i], 5,
                                    i * this.scrollList.cellSize + this.scrollList.cellSize / 2, 0, -1, -11184811);
                        }
                    }
                }
                // A scroll bar is drawn only for the downward list.
                if (this.arrowSide == 0) {
                    this.scrollList.drawScrollBarAt(graphics, -15, this.scrollList.offset - 30);
                }
                this.drawSelf(graphics);
            }
        }
    }

    /**
     * Closes the list and shrinks the hit size to the 20-pixel header.
     */
    public final void collapse() {
        this.expanded = false;
        this.setSize(this.getVisibleWidth(), 20);
    }

    /**
     * Returns the smaller of width and maxTextWidth.
     */
    public final int getVisibleWidth() {
        if (this.width > this.maxTextWidth) {
            return this.maxTextWidth;
        }
        return this.width;
    }

    @Override
    public void handleEvent(final ActionEvent e, final int n, final int n2) {
        // Input is taken only while neither enabled nor pressed is set and no pick is pending; any
        // exception inside is swallowed.
        if (!this.enabled && !this.pressed && this.pendingTicks <= 0) {
            try {
                switch (e.id) {
                    case -1002: {
                        // Selection is applied a few ticks later in update()
                        if (e.source.hoverIndex >= 0) {
                            this.pendingTicks = 4;
                        }
                        Sound.getInstance().play();
                        break;
                    }
                    // The header was tapped while the list is open.
                    case -1001: {
                        this.collapse();
                        break;
                    }
                    // The header was tapped while closed: the picker grows to full size and builds
                    // the list on first use.
                    case -1000: {
                        this.expanded = true;
                        this.setSize(this.width, this.listHeight);
                        if (this.scrollList == null) {
                            if (this.arrowSide == 0) {
                                this.scrollList = new ScrollableList((byte) 1, 0, 21, this.areaWidth, this.areaHeight - this.rowHeight - 1,
                                        this.rowHeight, this.data.descriptions.length);
                            } else if (this.arrowSide == 1) {
                                this.scrollList = new ScrollableList((byte) 1, 0, 21 - this.areaHeight, this.areaWidth,
                                        this.areaHeight - this.rowHeight - 1, this.rowHeight, this.data.descriptions.length);
                            }
                        }
                        // The saved scroll position is kept unless it is out of range or more than
                        // visibleRows / 2 + 1 rows from the selection; e.g. with 5 rows and level
                        // 10 only indexes 7 to 13 are kept, and any other jumps to 10.
                        if (this.scrollList.index < 0 || this.scrollList.index >= this.data.descriptions.length
                                || this.scrollList.index > this.data.level + this.visibleRows / 2 + 1
                                || this.scrollList.index < this.data.level - (this.visibleRows / 2 + 1)) {
                            this.scrollList.setIndex(this.data.level);
                        }
                        this.scrollList.hoverIndex = this.data.level;
                        Sound.getInstance().play();
                        break;
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final Vector getButtons() {
        // Returns null rather than an empty vector while input is blocked.
        if (this.enabled || this.pressed) {
            return null;
        }
        Vector v = new Vector();
        if (!this.expanded) {
            v.addElement(new ActionEvent(-1000, 0, 0, this.getVisibleWidth(), 20, null, this));
        } else {
            v.addElement(new ActionEvent(-1001, 0, 0, this.getVisibleWidth(), 20, null, this));
            // The list area carries scrollList as its source, so a -1002 event reads the list's
            // hoverIndex.
            v.addElement(new ActionEvent(-1002, this.scrollList.areaX, this.scrollList.areaY,
                    this.scrollList.areaX + this.scrollList.areaWidth,
                    this.scrollList.areaY + this.scrollList.areaHeight, this.scrollList, this));
        }
        return v;
    }

    @Override
    public final void update() {
        if (!this.enabled) {
            if (this.expanded) {
                this.scrollList.animateScroll();
            }
            // handleEvent() sets 4, so the pick fires on the fourth update after the tap, and the
            // hover row is read at that moment, not at tap time.
            if (this.pendingTicks > 0 && --this.pendingTicks == 0 && this.scrollList.hoverIndex >= 0) {
                this.data.select(this.scrollList.hoverIndex);
                this.collapse();
                // The constructor sets notifyOnSelect to true, so the parent hears of each pick
                // through the data's typeCode.
                if (this.notifyOnSelect) {
                    this.parent.sendMessage(this.data.typeCode, this.data, this);
                }
            }
        }
    }
}
