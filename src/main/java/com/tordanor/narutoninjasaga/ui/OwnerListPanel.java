package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import java.util.Vector;

/**
 * The party box of the game HUD, shown in place of the quest box (QuestMenu) when the HUD rank is
 * 2. It lists the names of the party (GameManager.party), the owner first and in yellow. A tap
 * opens the social screen, whose first tab is the party.
 */
public final class OwnerListPanel extends Widget {
    private static final int HEIGHT = 46;

    public OwnerListPanel(int x, int y, int width, Stage parent) {
        this.parent = parent;
        setPosition(x, y);
        setSize(width, HEIGHT);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getButtons() {
        Vector areas = new Vector();
        areas.addElement(new ActionEvent(1038, 0, 0, this.width, this.height, null, this));
        return areas;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        if (this.parent != null) {
            this.parent.sendMessage(1038, null, this);
        }
    }

    @Override
    public final void paint(Graphics g) {
        drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
        Vector members = GameManager.getInstance().party.entries;
        // One pixel of spacing is added to the font height for each line.
        int lineHeight = TextRenderer.getHeight(TextRenderer.slot0) + 1;
        g.save();
        // The 2-px inset keeps names inside the frame border. save and restore confine the clip to
        // this panel.
        g.clipRect(2, 2, this.width - 4, this.height - 4);
        // Only lines that fit whole are drawn. With a 13-px line that is 3 names, since 4 * 13 =
        // 52 > 46.
        for (int i = 0; i < members.size() && (i + 1) * lineHeight <= this.height; i++) {
            TextRenderer.drawText(TextRenderer.slot0, g, ((Member) members.elementAt(i)).name, 4,
                    3 + i * lineHeight + lineHeight / 2, 0, i == 0 ? -2560 : -1, -16777216);
        }
        g.restore();
    }
}
