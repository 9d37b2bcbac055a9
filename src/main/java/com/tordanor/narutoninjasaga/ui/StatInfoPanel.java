/*
 * Shows a small info panel for a Summon. The constructor sends a packet 13 carrying the actor's
 * id, then builds lines from the name, level, rank and every non-zero entry of stats. stats starts
 * all zero, so the stat lines appear only if buildLines runs again after stats is filled. The
 * lines are wrapped to the panel width into ListEntry rows painted over a scrollable list. The
 * panel removes itself after 5000 ms without an event.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import java.util.Vector;

public final class StatInfoPanel extends BaseWidgetPanel {
    public StatInfoPanel(int x, int y, Stage stage, Summon actor) {
        this.parent = stage;
        // The panel is placed at the fixed point 122,45.
        this.setPosition(122, 45);
        // Starts the inactivity timer from construction.
        this.lastTick = Log.currentTime();
        this.buildLines(actor);

        try {
            Packet packet;
            (packet = new Packet((byte)13)).writeShort(actor.id);
            packet.sendIfConnected();
        } catch (Exception e) {
            Log.logError(e);
        }

    }

    public final void buildLines(Summon actor) {
        Vector lines;
        (lines = new Vector()).addElement("c#yellow" + actor.getTemplate().name);
        lines.addElement("c#white" + GameText.levelLabel + " : " + actor.level);
        // rank is used as rank - 1 into elementNames, so it must be at least 1.
        lines.addElement("c#white" + GameText.systemLabel + " : " + Log.formatNumber(actor.rank) + GameText.elementNames[actor.rank - 1]);
        // Templates of kind 9 or 10 show only the name, level and rank lines.
        if (actor.getTemplate().kind != 10 && actor.getTemplate().kind != 9) {
            if (this.stats[0] != 0) {
                // Stat 0 is shown as a range from 90% to 100%: for 250 it reads "225 - 250", using
                // integer division.
                lines.addElement("c#white" + GameText.statLabels[0] + ": " + this.stats[0] * 90 / 100 + " - " + this.stats[0]);
            }

            if (this.stats[1] != 0) {
                // Stat and label indexes differ: stats[1..14] use statLabels[2..15], stats[15..20]
                // use extraStatLabels[0..5], and stats[21..25] use extraStatLabels[7..11].
                lines.addElement("c#white" + GameText.statLabels[2] + ": " + this.stats[1]);
            }

            if (this.stats[2] != 0) {
                lines.addElement("c#white" + GameText.statLabels[3] + ": " + this.stats[2]);
            }

            if (this.stats[3] != 0) {
                lines.addElement("c#white" + GameText.statLabels[4] + ": " + this.stats[3]);
            }

            if (this.stats[4] != 0) {
                lines.addElement("c#white" + GameText.statLabels[5] + ": " + this.stats[4] + "%");
            }

            if (this.stats[5] != 0) {
                lines.addElement("c#white" + GameText.statLabels[6] + ": " + this.stats[5]);
            }

            if (this.stats[6] != 0) {
                lines.addElement("c#white" + GameText.statLabels[7] + ": " + this.stats[6]);
            }

            if (this.stats[7] != 0) {
                lines.addElement("c#white" + GameText.statLabels[8] + ": " + this.stats[7]);
            }

            if (this.stats[8] != 0) {
                lines.addElement("c#white" + GameText.statLabels[9] + ": " + this.stats[8]);
            }

            if (this.stats[9] != 0) {
                lines.addElement("c#white" + GameText.statLabels[10] + ": " + this.stats[9]);
            }

            if (this.stats[10] != 0) {
                lines.addElement("c#white" + GameText.statLabels[11] + ": " + this.stats[10]);
            }

            if (this.stats[11] != 0) {
                lines.addElement("c#white" + GameText.statLabels[12] + ": " + this.stats[11]);
            }

            if (this.stats[12] != 0) {
                lines.addElement("c#white" + GameText.statLabels[13] + ": " + this.stats[12]);
            }

            if (this.stats[13] != 0) {
                lines.addElement("c#white" + GameText.statLabels[14] + ": " + this.stats[13]);
            }

            if (this.stats[14] != 0) {
                lines.addElement("c#white" + GameText.statLabels[15] + ": " + this.stats[14]);
            }

            if (this.stats[15] != 0) {
                lines.addElement("c#white" + GameText.extraStatLabels[0] + ": " + this.stats[15]);
            }

            if (this.stats[16] != 0) {
                lines.addElement("c#white" + GameText.extraStatLabels[1] + ": " + this.stats[16]);
            }

            if (this.stats[17] != 0) {
                lines.addElement("c#white" + GameText.extraStatLabels[2] + ": " + this.stats[17]);
            }

            if (this.stats[18] != 0) {
                lines.addElement("c#white" + GameText.extraStatLabels[3] + ": " + this.stats[18]);
            }

            if (this.stats[19] != 0) {
                lines.addElement("c#white" + GameText.extraStatLabels[4] + ": " + this.stats[19]);
            }

            if (this.stats[20] != 0) {
                lines.addElement("c#white" + GameText.extraStatLabels[5] + ": " + this.stats[20]);
            }

            if (this.stats[21] != 0) {
                lines.addElement("c#white" + GameText.extraStatLabels[7] + ": " + this.stats[21]);
            }

            if (this.stats[22] != 0) {
                lines.addElement("c#white" + GameText.extraStatLabels[8] + ": " + this.stats[22] + "%");
            }

            if (this.stats[23] != 0) {
                lines.addElement("c#white" + GameText.extraStatLabels[9] + ": " + this.stats[23] + "%");
            }

            if (this.stats[24] != 0) {
                // The rank name is chosen through rankAdvantage() - 1, so that method must return
                // at least 1.
                lines.addElement("c#white" + GameText.extraStatLabels[10] + GameText.rankNames[actor.rankAdvantage() - 1] + ": " + this.stats[24]);
            }

            if (this.stats[25] != 0) {
                lines.addElement("c#white" + GameText.extraStatLabels[11] + GameText.rankNames[actor.rankWeakness() - 1] + ": " + this.stats[25]);
            }
        }

        // The size is fixed before wrapping, so every line is wrapped to 150px.
        this.setSize(160, 75);
        Vector wrappedLines = new Vector();

        // The first line (the name) uses the second font, the rest the first one
        for(int i = 0; i < lines.size(); ++i) {
            String line = String.valueOf(lines.elementAt(i));
            int type;
            Vector wrapped;
            if (i == 0) {
                type = 0;
                wrapped = TextRenderer.wrapText(TextRenderer.slot1, line, this.width - 10);

                for(int j = 0; j < wrapped.size(); ++j) {
                    wrappedLines.add(new ListEntry(type, (String)wrapped.elementAt(j)));
                }
            } else {
                type = 1;
                wrapped = TextRenderer.wrapText(TextRenderer.slot0, line, this.width - 10);

                for(int j = 0; j < wrapped.size(); ++j) {
                    wrappedLines.add(new ListEntry(type, (String)wrapped.elementAt(j)));
                }
            }
        }

        this.entries = new ListEntry[wrappedLines.size()];

        for(int i = 0; i < wrappedLines.size(); ++i) {
            this.entries[i] = (ListEntry)wrappedLines.elementAt(i);
        }

        // The list has rows of 13px in a height of 65, and cellCount equals the entry count, so it
        // scrolls over every wrapped line.
        this.list = new ScrollableList((byte)1, 0, 5, this.width, this.height - 10, 13, this.entries.length);
    }

    @Override
    public final void paint(Graphics g) {
        this.drawPanel(g, 0, 0, this.width, this.height, -12, 380, -12);
        Renderer.drawImage(g, 366, 0, 19, 0, 36);
        this.drawFrame(g, this.list);

        for(int i = 0; i < this.entries.length; ++i) {
            if (this.entries[i].type == 0) {
                // Rows fall at 5 + i * 13.
                TextRenderer.drawTextGetWidth(TextRenderer.slot1, g, this.entries[i].text, 6, 5 + i * this.list.cellSize, 0, -1, -16777216);
            } else {
                TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, this.entries[i].text, 6, 5 + i * this.list.cellSize, 0, -1, -16777216);
            }
        }

        this.drawSelf(g);
    }

    @Override
    public final void update() {
        this.list.animateScroll();
        // Closes itself after 5 seconds without interaction
        if (Log.currentTime() - this.lastTick >= 5000L) {
            this.parent.removeUnit(this);
        }

    }

    @Override
    public final Vector getButtons() {
        Vector controls;
        (controls = new Vector()).addElement(new ActionEvent(1001, this.list.x, this.list.y, this.list.x + this.list.width, this.list.y + this.list.height, this.list, this));
        controls.addElement(new ActionEvent(1002, this.list.x, this.list.y - 5, this.list.x + this.list.width, this.list.y + this.list.height + 5, this.list, this));
        return controls;
    }

    @Override
    public final void handleEvent(ActionEvent event, int pointerX, int pointerY) {
        this.lastTick = Log.currentTime();
    }

    /**
     * 26 values, zero by default, which buildLines maps to labels as described above; a zero value
     * hides its line.
     */
    public int[] stats = new int[26];
    private ScrollableList list;
    private ListEntry[] entries;
    private long lastTick;
}
