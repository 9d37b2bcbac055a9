/*
 * Modal list dialog for an ItemData: paint() draws one 35-pixel row per description with
 * separators, and update() applies a tapped row four ticks later. Both that path and the -1000
 * event send -7 and then the data's typeCode to the owning client. While a pick is pending,
 * handleEvent() ignores every event.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class SelectionDialog extends BaseDialog {
    private ScrollableList list;
    private byte state;
    private ItemData data;
    /**
     * Ticks until pendingEvent is applied; zero when idle.
     */
    private int timer;
    private ActionEvent pendingEvent;
    /**
     * Set in the constructor; when false, a delayed pick changes the selection without sending
     * messages.
     */
    private boolean active;

    public SelectionDialog(ItemData parent, GameClient gameClient) {
        this.screenHelper = gameClient;
        this.data = parent;
        this.state = 0;
        this.active = true;
        this.resize(200, 200);
        // The list is 6 pixels narrower and 62 pixels shorter than the dialog, starts at (3, 29)
        // and has rows 35 pixels high.
        this.list = new ScrollableList((byte) 1, 3, 29, this.areaWidth - 6, this.areaHeight - 62, 35, parent.descriptions.length);
    }

    @Override
    public final void paint(final Graphics g) {
        this.drawWindow(g,this.areaX, this.areaY, this.areaWidth, this.areaHeight, GameText.listLabel, (byte) 0, false);
        this.drawFrame(g, this.list);
        for (int i = 0; i < this.data.descriptions.length; ++i) {
            // The hovered row gets a filled background.
            if (i == this.list.hoverIndex) {
                g.setColor(7173754);
                g.fillRect(0, 2 + i * this.list.cellSize, this.list.areaWidth, this.list.cellSize - 2);
            }
            // The pending row's text is shifted 1 pixel right and down.
            if (i == this.list.pendingIndex) {
                TextRenderer.drawTextAligned(TextRenderer.slot0, g, this.data.descriptions[i], 21,
                        1 + i * this.list.cellSize + this.list.cellSize / 2, 0, -1);
            } else {
                TextRenderer.drawTextAligned(TextRenderer.slot0, g, this.data.descriptions[i], 20,
                        i * this.list.cellSize + this.list.cellSize / 2, 0, -1);
            }
            // Two 1-pixel lines in different colours, inset 15 pixels from each side, separate the
            // rows.
            g.setColor(1585983);
            g.fillRect(15, i * this.list.cellSize + this.list.cellSize,
                    this.list.areaWidth - 30, 1);
            g.setColor(7173754);
            g.fillRect(15, i * this.list.cellSize + this.list.cellSize + 1,
                    this.list.areaWidth - 30, 1);
        }
        this.drawSelf(g);
    }

    @Override
    public final void update() {
        this.list.animateScroll();
        // A picked row is applied after a short delay
        if (this.timer > 0) {
            --this.timer;
            if (this.timer == 0) {
                // The list's hoverIndex is read now, not at tap time, because pendingEvent.source
                // is the list.
                this.data.select(this.pendingEvent.source.hoverIndex);
                if (this.active) {
                    this.screenHelper.sendMessage(-7, this, this);
                    this.screenHelper.sendMessage(this.data.typeCode, this.data, this);
                }
                this.pendingEvent = null;
            }
        }
    }

    @Override
    public final void handleEvent(final ActionEvent e, final int n, final int n2) {
        if (this.timer <= 0) {
            try {
                switch (e.id) {
                    case -1001: {
                        if (e.source.hoverIndex >= 0) {
                            this.timer = 4;
                            this.pendingEvent = e;
                            break;
                        }
                        break;
                    }
                    // Sends the same two messages as a delayed pick but leaves the selection
                    // unchanged.
                    case -1000: {
                        this.screenHelper.sendMessage(-7, this, this);
                        this.screenHelper.sendMessage(this.data.typeCode, this.data, this);
                        break;
                    }
                    default: {
                        super.handleEvent(e, n, n2);
                        break;
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final Vector getButtons() {
        final Vector v;
        (v = super.getButtons()).addElement(new ActionEvent(-1001, this.list.areaX, this.list.areaY, this.list.areaX + this.list.areaWidth,
                this.list.areaY + this.list.areaHeight, this.list, this));
        return v;
    }

    @Override
    public final void onMessage(final int n, final Object o, final Sprite sprite) {
    }

    @Override
    public final void onTick(final int n) {
    }
}
