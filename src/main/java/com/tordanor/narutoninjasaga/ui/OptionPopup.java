/*
 * Sizes a panel to the channel labels and puts a ScrollableList inside it. It draws each label
 * with the hovered row highlighted and reports the whole list as one touch area with id 1000. On
 * that event it writes the hovered index and its label into GameManager, then removes itself from
 * its owner stage.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.ui.GameController;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * Channel picker the chat dialog opens over its channel button: one 13-pixel row per channel
 * label. Picking a row stores the channel as the selected one and closes the popup.
 */
public final class OptionPopup extends BaseWidgetPanel {
    private ScrollableList list;

    public OptionPopup(int x, int y, Stage owner) {
        this.parent = owner;
        this.setPosition(x, y);
        int rows = GameText.channelLabels.length;
        // The height is 13 pixels per row plus 10 of margin, so five labels give a panel 75 pixels
        // high.
        this.setSize(100, rows * 13 + 10);
        // The list starts 5 pixels down, with 13-pixel rows that match the label spacing used in
        // paint.
        this.list = new ScrollableList((byte) 1, 0, 5, this.width, rows * 13, 13, rows);
    }

    @Override
    public final void paint(Graphics g) {
        this.drawPanel(g, 0, 0, this.width, this.height, "", (byte) 2, true);
        this.drawFrame(g, this.list);
        for (int i = 0; i < GameText.channelLabels.length; i++) {
            // The hovered row is drawn in -2560 and the others in -1; each label's y follows the
            // list's cell size.
            TextRenderer.drawText(TextRenderer.slot0, g, GameText.channelLabels[i], 8, 5 + i * this.list.cellSize, 0, i == this.list.hoverIndex ? -2560 : -1, 0);
        }
        this.drawSelf(g);
    }

    @Override
    public final void update() {
        this.list.animateScroll();
    }

    @Override
    public final Vector getButtons() {
        Vector areas = new Vector();
        areas.addElement(this.list.newTouchArea(1000, this));
        return areas;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        int index = event.source.hoverIndex;
        // A tap outside every row, such as a hover index of -1, fails this check and leaves the
        // popup open.
        if (event.id == 1000 && index >= 0 && index < GameText.channelLabels.length) {
            com.tordanor.narutoninjasaga.game.GameManager.getInstance().selectedChannel = index;
            com.tordanor.narutoninjasaga.game.GameManager.getInstance().selectedChannelName = GameText.channelLabels[index];
            this.parent.removeUnit(this);
        }
    }
}
