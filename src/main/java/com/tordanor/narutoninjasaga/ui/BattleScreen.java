package com.tordanor.narutoninjasaga.ui;

/**
 * Base of the map modes with a battle panel; when the quest stage changes the game shows and
 * refreshes it (GameManager.handleStageChange).
 */
public abstract class BattleScreen extends MidDialog {
    /**
     * Both methods are called by GameManager.handleStageChange on every stage change.
     */
    public abstract void show();

    public abstract void refresh();
}
