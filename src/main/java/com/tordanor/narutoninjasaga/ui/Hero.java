package com.tordanor.narutoninjasaga.ui;

/**
 * The name the camera code of GameManager uses to reach the local player: Hero.getInstance() is
 * GameData.getInstance(), the local player's GameData.
 */
public final class Hero {
    private Hero() {
    }

    public static GameData getInstance() {
        return GameData.getInstance();
    }
}
