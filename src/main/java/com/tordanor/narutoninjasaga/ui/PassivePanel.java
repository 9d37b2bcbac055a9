package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.PassiveSkill;

import java.util.Vector;

/**
 * The contents of the passive-skill page while it is open: tab 0 lists the passive skills the
 * player has learned (GameData(ui).passiveSkills), tab 1 every passive skill of the game
 * (GameData.passiveTemplates) with the player's level in each. getInstance is null while the page
 * is closed; the player's data readers call refresh, rebuild and reload after new data arrives.
 */
public final class PassivePanel {
    private static PassivePanel instance;

    public int tab;
    // The PassiveSkill entries the current tab shows.
    public final Vector entries = new Vector();
    // Total of the learned skills' values, shown at the top of the page.
    public int totalValue;
    // Set when the shown data changed and the page has to lay itself out again.
    public boolean dirty;

    public static PassivePanel getInstance() {
        return instance;
    }

    public static PassivePanel open(int tab) {
        instance = new PassivePanel();
        instance.tab = tab;
        instance.refresh();
        instance.reload();
        return instance;
    }

    public static void close() {
        instance = null;
    }

    /** Recounts the totals from the learned skills. */
    public final void refresh() {
        Vector learned = GameData.getInstance().passiveSkills;
        this.totalValue = 0;
        for (int i = 0; i < learned.size(); i++) {
            this.totalValue += ((PassiveSkill) learned.elementAt(i)).value;
        }
        this.dirty = true;
    }

    /** Reloads the entries of the current tab. */
    public final void reload() {
        this.entries.removeAllElements();
        Vector learned = GameData.getInstance().passiveSkills;
        if (this.tab == 0) {
            for (int i = 0; i < learned.size(); i++) {
                this.entries.addElement(learned.elementAt(i));
            }
        } else {
            Vector all = com.tordanor.narutoninjasaga.game.GameData.getInstance().passiveTemplates;
            for (int i = 0; i < all.size(); i++) {
                PassiveSkill entry = ((PassiveSkill) all.elementAt(i)).copy();
                entry.setLevel((byte) 0);
                for (int j = 0; j < learned.size(); j++) {
                    PassiveSkill own = (PassiveSkill) learned.elementAt(j);
                    if (own.id == entry.id) {
                        entry.setLevel(own.level);
                    }
                }
                this.entries.addElement(entry);
            }
        }
        this.dirty = true;
    }

    /** Starts over on the first tab with fresh entries. */
    public final void rebuild() {
        this.tab = 0;
        refresh();
        reload();
    }
}
