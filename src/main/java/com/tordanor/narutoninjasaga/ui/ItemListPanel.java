/*
 * Runs a horizontal tab bar over an ItemData. ItemData supplies the tab labels (descriptions), the
 * current tab (level) and optional counts (values). Each tab owns a Vector of widgets. select
 * updates the model, takes every tab's widgets out of the scene's objects and adds back only those
 * of the current tab. paint draws the bar, the highlight and the centred labels. When the tabs are
 * wider than the bar, paint switches to the scrolling, clipped list drawing and afterwards
 * restores the translation and clip.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Renderer;
import java.util.Vector;

public final class ItemListPanel extends Widget2 {
    public ItemListPanel(ItemData data, int left, int top, int barWidth, int cellSize, Stage owner) {
        this.init(data, left, top, barWidth, 23, cellSize, owner, false);
    }

    public ItemListPanel(ItemData data, int left, int top, int barWidth, int cellSize, Stage owner, byte variant) {
        this.init(data, left, top, barWidth, 23, cellSize, owner, false);
    }

    private void init(ItemData data, int left, int top, int barWidth, int barHeight, int cellSize, Stage owner, boolean flag) {
        this.setPosition(left, top);
        this.setSize(barWidth, 23);
        this.scene = owner;
        this.model = data;
        // model, pages and selectedTab all refer to the same ItemData.
        this.pages = this.selectedTab = data;
        // The visible list width is rounded down to whole cells when the tabs do not fit
        if (data.descriptions.length * cellSize > barWidth - 4) {
            this.list = new ScrollableList((byte)0, 2, 2, barWidth - 4 - (barWidth - 4) % cellSize, 20, cellSize, data.descriptions.length);
        } else {
            this.list = new ScrollableList((byte)0, 2, 2, data.descriptions.length * cellSize, 20, cellSize, data.descriptions.length);
        }

        // The slide group has one entry per tab, and paint uses getY(i) as each label's vertical
        // offset.
        this.scrollBar = new SlideGroup(0, 2, (byte)7, data.descriptions.length);
        // There is one widget Vector per tab, indexed like descriptions.
        this.slots = new Vector[data.descriptions.length];

        for(int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = new Vector();
        }

    }

    /**
     * The widgets stay in slots, so a later select can put the current tab's widgets back into the
     * scene.
     */
    public final void clearSlots() {
        for(int i = 0; i < this.slots.length; ++i) {
            for(int j = 0; j < this.slots[i].size(); ++j) {
                this.scene.objects.removeElement(this.slots[i].elementAt(j));
            }
        }

    }

    /**
     * Advances the list's scroll animation and the slide group; it is meant to be called once per
     * frame.
     */
    public final void refresh() {
        this.list.animateScroll();
        this.scrollBar.update();
    }

    public final ActionEvent getSelected() {
        return this.list.newTouchAreaAt(this.model.typeCode, this.x, this.y, this.scene);
    }

    /**
     * model.select runs first because the loop below re-adds the widgets of model.level as it
     * stands after that call.
     */
    public final void select(int index) {
        this.model.select(index);

        int i;
        int j;
        for(i = 0; i < this.slots.length; ++i) {
            for(j = 0; j < this.slots[i].size(); ++j) {
                this.scene.objects.removeElement(this.slots[i].elementAt(j));
            }
        }

        for(i = 0; i < this.slots[this.model.level].size(); ++i) {
            this.scene.objects.addElement(this.slots[this.model.level].elementAt(i));
        }

    }

    public final void paint(Graphics g) {
        // The current translation is restored at the end
        int savedX = g.translateX;
        int savedY = g.translateY;
        // Moves the drawing origin to the panel's screen position (scene plus panel offset); the
        // translation saved above is passed back at the end.
        this.drawAt(g, this.scene.x + this.x, this.scene.y + this.y);
        // When the tabs fit, the highlight bar under the current tab and the full-width bar are
        // drawn here, outside the list.
        if (this.model.descriptions.length * this.list.cellSize <= this.width - 4) {
            Renderer.drawBar(g, 24, 2 + this.model.level * this.list.cellSize, 2, this.list.cellSize);
            Renderer.drawBar(g, 60, 2, 2, this.width - 4);
        }

        Log.clipTo(g, this.width, this.height);
        // The unclipped path is used only when the tabs fit and the slide group is not active.
        if (!this.scrollBar.active && this.model.descriptions.length * this.list.cellSize <= this.width - 4) {
            this.list.drawUnclipped(g, this.scene.x + this.x, this.scene.y + this.y);
        } else {
            this.list.draw(g, this.scene.x + this.x, this.scene.y + this.y, this.list.width, this.list.height);
            if (this.model.descriptions.length * this.list.cellSize > this.width - 4) {
                // In the overflow case the bars are drawn in list coordinates starting at 0, after
                // the list has set its own clip.
                Renderer.drawBar(g, 24, this.model.level * this.list.cellSize, 0, this.list.cellSize);
                Renderer.drawBar(g, 60, 0, 0, this.model.descriptions.length * this.list.cellSize);
            }
        }

        for(int i = 0; i < this.list.cellCount; ++i) {
            if (this.list.isIndexVisible(i)) {
                String label = this.model.descriptions[i];
                // Counts are appended only inside a MenuDialog and only when positive, giving a
                // label such as "label (3)".
                if (this.scene instanceof MenuDialog && this.model.values != null && this.model.values[i] > 0) {
                    label = label + " (" + this.model.values[i] + ")";
                }

                if (i == this.model.level) {
                    // Labels are centred in their cell: with cellSize 40 and i = 2, x is 1 + 80 +
                    // 20 - 1 = 100. The current tab gets its own text colour, and the pending tab
                    // is drawn 1px right and lower.
                    TextRenderer.drawTextCentered(TextRenderer.slot1, g, label, 1 + i * this.list.cellSize + this.list.cellSize / 2 - 1, 11 + this.scrollBar.getY(i) - 2, 2, -2560, -11184811);
                } else if (i == this.list.pendingIndex) {
                    TextRenderer.drawTextCentered(TextRenderer.slot1, g, label, 1 + i * this.list.cellSize + this.list.cellSize / 2, 12 + this.scrollBar.getY(i) - 2, 2, -1, -11184811);
                } else {
                    TextRenderer.drawTextCentered(TextRenderer.slot1, g, label, 1 + i * this.list.cellSize + this.list.cellSize / 2 - 1, 11 + this.scrollBar.getY(i) - 2, 2, -1, -11184811);
                }
            }
        }

        if (this.scrollBar.active || this.model.descriptions.length * this.list.cellSize > this.width - 4) {
            // After the overflow drawing, the origin goes back to 0,0 and the clip to the full
            // screen before the final reset.
            this.drawAt(g, 0, 0);
            g.setClip(0, 0, GameData.getInstance().screenWidth, GameData.getInstance().screenHeight);
        }
        // The unclipped branch leaves the tab bar's clip too; the widgets of the tab are drawn after.
        g.resetClip();

        this.drawAt(g, savedX, savedY);
    }

    public final void addToSlot(Widget widget, int slot) {
        // slot must be below descriptions.length, or the array access throws.
        this.slots[slot].addElement(widget);
    }

    public final void addAll(Vector widgets) {
        for(int i = 0; i < widgets.size(); ++i) {
            // Every widget goes to tab 0.
            this.slots[0].addElement((Widget)widgets.elementAt(i));
        }

    }

    /**
     * Gathers every tab's widgets into target in tab order, whether or not they are shown.
     */
    public final void collect(Vector target) {
        for(int i = 0; i < this.slots.length; ++i) {
            for(int j = 0; j < this.slots[i].size(); ++j) {
                target.addElement(this.slots[i].elementAt(j));
            }
        }

    }

    public final void setEnabled(boolean enabled) {
        for(int i = 0; i < this.slots.length; ++i) {
            for(int j = 0; j < this.slots[i].size(); ++j) {
                Widget widget;
                // Buttons get setPressed and TextFields get setEnabled; other widget types are
                // left unchanged.
                if ((widget = (Widget)this.slots[i].elementAt(j)) instanceof Button) {
                    ((Button)widget).setPressed(enabled);
                } else if (widget instanceof TextField) {
                    widget.setEnabled(enabled);
                }
            }
        }

    }

    public final int getBottom() {
        // With the height of 23 set by init, this is the y just below the bar.
        return this.y + this.height;
    }

    public ScrollableList list;
    public ItemData model;
    /** Other names of model, set with it. */
    public ItemData pages, selectedTab;
    public SlideGroup scrollBar;
    private Vector[] slots;
    private Stage scene;
    private short rowHeight = 21;

    /** Other names of select, addToSlot, paint and getSelected. */
    public final void selectPage(int index) {
        this.select(index);
    }

    public final void selectTab(int index) {
        this.select(index);
    }

    public final void addToPage(Widget widget, int slot) {
        this.addToSlot(widget, slot);
    }

    public final void draw(Graphics g) {
        this.paint(g);
    }

    public final ActionEvent getTouchArea() {
        return this.getSelected();
    }

    /** Moves the bar to y in its stage, e.g. just below the title bar. */
    public final void setTop(int top) {
        this.setPosition(this.x, top);
    }

    public final void setParentOffset(int top) {
        this.setTop(top);
    }
}
