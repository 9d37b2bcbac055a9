/*
 * Compares two MapEntity objects: a GameData whose id equals GameData.getInstance().id sorts
 * before any entry that does not match. Otherwise the result is the difference of the two
 * Log.distance values measured from the singleton's x and y.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;

import java.util.Comparator;

// Orders the local player's own entity first, then the rest by distance to the player
final class DistanceComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj1) {
        MapEntity obj2 = (MapEntity) obj;
        MapEntity obj3 = (MapEntity) obj1;
        // When both entries match that id, neither early return fires, so they fall through to the
        // distance difference.
        if (obj2 instanceof GameData && ((GameData) obj2).id == GameData.getInstance().id && (!(obj3 instanceof GameData) || ((GameData) obj3).id != GameData.getInstance().id))
            return -1;
        if (obj3 instanceof GameData && ((GameData) obj3).id == GameData.getInstance().id && (!(obj2 instanceof GameData) || ((GameData) obj2).id != GameData.getInstance().id))
            return 1;
        else
            return Log.distance(GameData.getInstance().x, GameData.getInstance().y, obj2.x, obj2.y) - Log.distance(GameData.getInstance().x, GameData.getInstance().y, obj3.x, obj3.y);
    }
}
