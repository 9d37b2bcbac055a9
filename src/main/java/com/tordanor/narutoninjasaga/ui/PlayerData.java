package com.tordanor.narutoninjasaga.ui;

/**
 * The name some screens use to reach the local player: PlayerData.getInstance() is
 * GameData.getInstance(), the local player's GameData.
 */
public final class PlayerData {
    private PlayerData() {
    }

    /**
     * The same object as Player.getInstance() and GameData.getInstance().
     */
    public static GameData getInstance() {
        return GameData.getInstance();
    }
}
