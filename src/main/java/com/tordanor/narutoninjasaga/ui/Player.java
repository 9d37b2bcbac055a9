package com.tordanor.narutoninjasaga.ui;

/**
 * The name some screens use to reach the local player: Player.getInstance() is
 * GameData.getInstance(), the local player's GameData.
 */
public final class Player {
    private Player() {
    }

    /**
     * The same object as PlayerData.getInstance() and GameData.getInstance().
     */
    public static GameData getInstance() {
        return GameData.getInstance();
    }
}
