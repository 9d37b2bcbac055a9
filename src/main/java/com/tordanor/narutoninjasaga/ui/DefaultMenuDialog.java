/*
 * A MenuDialog with no extra tab names, so it builds only the main tab.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;

public final class DefaultMenuDialog extends MenuDialog {
    public DefaultMenuDialog(GameClient client, int n) {
        super(client, n, null);
    }
}
