package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;

import java.util.Comparator;

// Orders the local player's own entity first, then the rest by distance to the player
final class DistanceComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj1) {
        Entity obj2 = (Entity) obj;
        Entity obj3 = (Entity) obj1;
        if (obj2 instanceof PlayerEntity && ((PlayerEntity) obj2).id == GameManager.getInstance().playerId && (!(obj3 instanceof PlayerEntity) || ((PlayerEntity) obj3).id != GameManager.getInstance().playerId))
            return -1;
        if (obj3 instanceof PlayerEntity && ((PlayerEntity) obj3).id == GameManager.getInstance().playerId && (!(obj2 instanceof PlayerEntity) || ((PlayerEntity) obj2).id != GameManager.getInstance().playerId))
            return 1;
        else
            return Log.distance(GameData.getPlayer().posX, GameData.getPlayer().posY, obj2.posX, obj2.posY) - Log.distance(GameData.getPlayer().posX, GameData.getPlayer().posY, obj3.posX, obj3.posY);
    }
}
