package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;

/**
 * Special-slot screen the server opens (ids 60-71 and 78) with the given tab names: the first tab
 * holds the slots, the last the bag. kind is the id it was opened for and decides which items the
 * item menu lets in (kinds 68-71 use slot 0 only). Its button sends the slots (the first one as the
 * main item); the answer empties them and puts the changed item back in the bag.
 */
public final class OptionMenuDialog extends SlotScreen {
    public OptionMenuDialog(GameClient client, String[] tabNames, byte kind) {
        super(client, tabNames, 8, 4, false);
        // kind is set after SlotScreen's constructor returns, so that constructor cannot use the
        // value passed here.
        this.kind = kind;
        // tabNames needs at least one entry. The confirm button takes the first tab's name.
        this.addConfirm(tabNames[0]);
    }
}
