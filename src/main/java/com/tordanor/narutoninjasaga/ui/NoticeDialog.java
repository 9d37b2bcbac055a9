package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;

/**
 * The key bindings ("Phím tắt", the last tab of OptionsScreen) under the name the action menu's
 * "Bàn phím" (action 905) opens: OptionsScreen's constructor reopens the tab lastTabIndex names,
 * so that is set to the key tab before it runs.
 */
public final class NoticeDialog extends OptionsScreen {
    public NoticeDialog(GameClient client) {
        // Arguments to this(...) are evaluated before any superclass constructor runs. This
        // assignment is therefore in place when OptionsScreen's constructor reads lastTabIndex.
        this(GameManager.lastTabIndex = 3);
    }

    private NoticeDialog(int tab) {
    }
}
