/*
 * Runnable that loads a fresh icon set into GameManager.currentIcons, moves any previous set into
 * GameClient.retiredIcons, and then advances the owner's counter and resets it when it turns
 * positive.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;

public final class LoadTask implements Runnable {

    private GameManager owner;

    public LoadTask(GameManager that) {
        this.owner = that;
    }

    @Override
    public final void run() {
        if (GameManager.currentIcons != null) {
            GameClient.retiredIcons.add(GameManager.currentIcons);
        }
        // The name array has a single entry, so only counter 0 selects a name.
        GameManager.currentIcons = IconRenderer.load(new String[]{"f"}[GameManager.getCounter(this.owner)]);
        GameManager.nextCounter(this.owner);
        if (GameManager.getCounter(this.owner) > 0) {
            GameManager.resetCounter(this.owner);
        }
    }
}
