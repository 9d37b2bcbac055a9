/*
 * Shows a column of choice rows inside a parent Stage, each row a text label over a marker sprite
 * that slides in from the left when the panel opens. The constructor sizes a ScrollableList to
 * whole 33-pixel rows and builds one SlideGroup item and one line array per description. update
 * advances the scroll and the slide, and render draws each row at its slide position. Widgets
 * registered per row with addItem or addItems stay out of the parent until select puts the chosen
 * row's widgets into parent.objects and takes the others out.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Renderer;

import java.util.Vector;

public final class ChoicePanel extends Widget2 {

    public ItemData data;
    private Stage parent;
    private ScrollableList grid;
    /**
     * Display lines per row: two entries for a phrase of three or more words without a newline,
     * otherwise the wrapped text.
     */
    private String[][] lines; //mo ta
    /**
     * Widgets owned by each row; only the selected row's widgets are kept in parent.objects.
     */
    private Vector[] rowItems;
    private SlideGroup slider;
    private int panelWidth;
    private short markerImage;
    /**
     * Indexed by row like descriptions: disabled rows get an extra sprite, while hidden rows are
     * skipped by render and ignored by select.
     */
    public boolean[] disabled;
    public boolean[] hidden;

    public ChoicePanel(ItemData data, int panelWidth, int y, int height, Stage parent) {
        this.markerImage = 307;
        this.set(1, y);
        GameManager.getInstance();
        this.setSize(87, height);
        this.panelWidth = panelWidth;
        this.parent = parent;
        this.data = data;

        int h;
        // The visible list height is a whole number of rows that fits in height minus 20, e.g.
        // height 120 with five descriptions gives 100 / 33 = 3 rows, so 99 pixels; with two
        // descriptions it is 66.
        if(data.descriptions.length * 33 > height - 20) {
            h = (height - 20) / 33 * 33;
        } else {
            h = data.descriptions.length * 33;
        }

        GameManager.getInstance();
        this.grid = new ScrollableList((byte)1, 10, 10, 69, h, 33, data.descriptions.length);
        // One slide item per row, starting 16 pixels to the left in direction 0; render reads each
        // row's marker x from it.
        this.slider = new SlideGroup(0, 16, (byte)0, data.descriptions.length);
        this.rowItems = new Vector[data.descriptions.length];
        this.lines = new String[data.descriptions.length][];
        this.disabled = new boolean[data.descriptions.length];
        this.hidden = new boolean[data.descriptions.length];

        for(int i = 0; i < this.rowItems.length; ++i) {
            this.rowItems[i] = new Vector();
            String[] arr = data.descriptions[i].trim().split(" ");

            // Short one-line descriptions are split into two lines by words, others are wrapped.
            if(arr.length >= 3 && !data.descriptions[i].contains("\n")) {
                this.lines[i] = new String[2];
                // Four or more words keep the first two on line one, e.g. "a b c d e" becomes "a
                // b" and "c d e"; exactly three words give "a" and "b c".
                if(arr.length >= 4) {
                    this.lines[i][0] = arr[0] + " " + arr[1];
                    this.lines[i][1] = "";

                    for(int k = 2; k < arr.length; ++k) {
                        this.lines[i][1] = this.lines[i][1] + arr[k] + " ";
                    }

                    this.lines[i][1] = this.lines[i][1].trim();
                } else {
                    this.lines[i][0] = arr[0];
                    this.lines[i][1] = "";

                    for(int k = 1; k < arr.length; ++k) {
                        this.lines[i][1] = this.lines[i][1] + arr[k] + " ";
                    }

                    this.lines[i][1] = this.lines[i][1].trim();
                }
            } else {
                // Fewer than three words, or text with an explicit newline, is wrapped to 77
                // pixels instead.
                this.lines[i] = TextRenderer.wrapToArray(TextRenderer.slot1, data.descriptions[i], 77);
            }
        }

    }

    public final void update() {
        this.grid.animateScroll();
        this.slider.update();
    }

    public final ActionEvent buildEvent() {
        return this.grid.newTouchAreaAt(this.data.typeCode, this.x, this.y, this.parent);
    }

    public final int getRight() {
        return this.x + this.width;
    }

    public final void select(int id) {
        if(!this.hidden[id]) {
            this.data.select(id);

            int i;
            // The widgets of every row are removed first so none from an earlier selection remain;
            // then those of the row at data.level are added.
            for(i = 0; i < this.rowItems.length; ++i) {
                for(int j = 0; j < this.rowItems[i].size(); ++j) {
                    this.parent.objects.removeElement(this.rowItems[i].elementAt(j));
                }
            }

            for(i = 0; i < this.rowItems[this.data.level].size(); ++i) {
                this.parent.objects.addElement(this.rowItems[this.data.level].elementAt(i));
            }
        }

    }

    public final void render(Graphics g, int h) {
        GameManager.getInstance();
        int oldXg = g.originX;
        int oldYg = g.originY;
        setOrigin(g, x + parent.x, y + parent.y);
        this.drawBox(g, width + 1, 6, panelWidth - width - 8, height  - 12, h, 55, 56);

        // While the slide still runs or the rows overflow height minus 20, the grid is drawn with
        // an explicit area of its width plus 6 by its height; the matching check after the loop
        // resets origin and clip to the whole screen.
        if(!this.slider.active && this.data.descriptions.length * this.grid.cellSize <= height  - 20) {
            this.grid.drawAt(g, parent.x + x, parent.y + y);
        } else {
            this.grid.draw(g, parent.x + x, parent.y + y, this.grid.width + 6, this.grid.height);
        }

        int i;
        int channelid;
        for(i = 0; i < this.data.descriptions.length; ++i) {
            if(this.grid.isIndexVisible(i) && !this.hidden[i]) {
                if(i == this.data.level) {
                    g.setColor(-2908119);
                }

                Renderer.drawSprite(g, this.markerImage, 0, this.slider.getX(i) + this.grid.width / 2 + 1, i * this.grid.cellSize + this.grid.cellSize / 2, 3);
                g.resetColor();
                // Text y starts one pixel above the row centre and moves up 5 for two-line labels,
                // at 10 pixels per line; e.g. row 2 in 33-pixel cells gives 66 + 16 - 1 - 5 = 76,
                // so the lines sit at 76 and 86.
                channelid = i * this.grid.cellSize + this.grid.cellSize / 2 - 1;
                if(this.lines[i].length >= 2) {
                    channelid -= 5;
                }

                for(int k = 0; k < this.lines[i].length; ++k) {
                    // The row at data.level gets its own colour, and the grid's pending row is
                    // drawn one pixel right and down.
                    if(i == this.data.level) {
                        TextRenderer.drawText(TextRenderer.slot2, g, this.lines[i][k], this.grid.width / 2, channelid + k * 10, 2, -16427443, 0);
                    } else if(this.grid.pendingIndex == i) {
                        TextRenderer.drawText(TextRenderer.slot2, g, this.lines[i][k], this.grid.width / 2 + 1, channelid + k * 10 + 1, 2, -11131643, 0);
                    } else {
                        TextRenderer.drawText(TextRenderer.slot2, g, this.lines[i][k], this.grid.width / 2, channelid + k * 10, 2, -11131643, 0);
                    }
                }

                if(this.disabled[i]) {
                    Renderer.drawSprite(g, 713, 0, this.slider.getX(i) + this.width - 28, i * this.grid.cellSize + 3, 0);
                }
            }
        }

        if(this.slider.active || this.data.descriptions.length * this.grid.cellSize > height - 20) {

            setOrigin(g,0,0);
            g.setClip(0,0,GameManager.getInstance().width, GameManager.getInstance().height);
        }

        setOrigin(g,oldXg,oldYg);
    }

    /**
     * Stores the widget only; it reaches the parent the next time select picks row idx.
     */
    public final void addItem(Widget item, int idx) {
        this.rowItems[idx].addElement(item);
    }

    public final void addItems(Vector items, int idx) {
        for(int i = 0; i < items.size(); ++i) {
            this.rowItems[idx].addElement((Widget) items.elementAt(i));
        }

    }

    /**
     * Takes every row's widgets out of the parent but keeps them in rowItems, so a later select
     * can add them back.
     */
    public final void removeItems() {
        for(int i = 0; i < this.rowItems.length; ++i) {
            for(int k = 0; k < this.rowItems[i].size(); ++k) {
                this.parent.objects.removeElement(this.rowItems[i].elementAt(k));
            }
        }

    }

    /**
     * Buttons and OptionItems receive flag through setPressed and TextFields through setEnabled;
     * other widget types are left unchanged.
     */
    public final void setItemsEnabled(boolean flag) {
        for(int i = 0; i < this.rowItems.length; ++i) {
            for(int k = 0; k < this.rowItems[i].size(); ++k) {
                Widget o = (Widget) this.rowItems[i].elementAt(k);
                if(o instanceof Button) {
                    ((Button) o).setPressed(flag);
                } else if(o instanceof TextField) {
                    o.setEnabled(flag);
                } else if(o instanceof OptionItem) {
                    o.setPressed(flag);
                }
            }
        }

    }
}
