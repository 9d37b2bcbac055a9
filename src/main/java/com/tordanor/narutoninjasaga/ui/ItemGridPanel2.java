/*
 * Small popup grid of 35 token images that reports the tapped token's code to its parent, then
 * removes itself. A tap in handleEvent starts a four-update countdown, and taps during the
 * countdown are ignored. When update() brings the countdown to zero, it sends the code of the
 * hovered token with slotIndex through parent.sendMessage and detaches the panel.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Renderer;
import java.util.Vector;

public final class ItemGridPanel2 extends BaseWidgetPanel {

    private int slotIndex;
    private int cellSize = 20;
    private int cellCount = 35;
    private GridScrollableList grid;
    private int countdown;

    public ItemGridPanel2(int px, int py, int slotIndex, Stage stage) {
        this.slotIndex = slotIndex;
        this.parent = stage;
        this.setPosition(px, py);
        this.setSize(100, 80);
        // Log.ceilDiv(35, 5) gives 7 rows of 5 columns of 20 px; the 80 px height shows four rows
        // and the rest scrolls.
        this.grid = new GridScrollableList((byte) 1, 0, 0, this.width, this.height, this.cellSize, Log.ceilDiv(this.cellCount, 5), 5);
    }

    @Override
    public final void paint(Graphics g) {
        this.drawPanel(g, -6, -6, this.width + 12, this.height + 12, -11, 84, 5, 1, 1);
        this.drawFrame(g, this.grid);
        int cellX = 0;
        int cellY = 0;
        // Cells run left to right and wrap once x passes width - cellSize: after the fifth cell x
        // is 100 > 80, so it resets to 0 on the next row.
        for (int i = 0; i < this.cellCount; i++) {
            if ((this.grid.isOffsetVisible(cellY))) {
                // The selected cell is drawn shifted by one pixel
                if ((i == this.grid.gridIndex)) {
                    Renderer.drawImage(g, TextToken.tokens[i].imageId, 0, cellX + 2 + 1, cellY + 2 + 1, 0);
                } else {
                    Renderer.drawImage(g, TextToken.tokens[i].imageId, 0, cellX + 2, cellY + 2, 0);
                }
            }
            cellX += this.cellSize;
            if ((cellX > this.width - this.cellSize)) {
                cellX = 0;
                cellY += this.cellSize;
            }
        }
        this.drawSelf(g);
    }

    @Override
    public final void update() {
        this.grid.animateScroll();
        if ((this.countdown > 0)) {
            --this.countdown;
            if ((this.countdown == 0)) {
                // The token is whatever cell is hovered when the countdown ends.
                this.parent.sendMessage(this.slotIndex, TextToken.tokens[this.grid.hoverIndex].code, this);
                this.parent.removeUnit(this);
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector vector;
        (vector = new Vector()).addElement(new ActionEvent(-1002, this.grid.x, this.grid.y, this.grid.x + this.grid.width, this.grid.y + this.grid.height, this.grid, this));
        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent target, int tx, int ty) {
        if ((this.countdown > 0)) {
            return;
        }
        // Taps that leave hoverIndex outside 0 to 34 start no countdown.
        if ((this.grid.hoverIndex >= 0 && this.grid.hoverIndex < this.cellCount)) {
            this.countdown = 4;
        }
    }
}
