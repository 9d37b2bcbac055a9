/*
 * Tests points against an array of shapes and uses that test to push a position out of them, or to
 * find where a downward line first meets the map. isBlocked is true when any shape contains the
 * point, and a null array blocks nothing. Both searches build their results with Point.of, so
 * coordinates are narrowed to short. findNearestHit also reads mapHeight and paths from the
 * GameManager singleton, and any exception during that search makes it return null.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;

import java.util.Vector;

public final class ShapeCollision
{

    public HexCodec shapes[];

    public ShapeCollision(HexCodec s[])
    {
        shapes = null;
        shapes = s;
    }

    public final boolean isBlocked(int x, int y)
    {
        if (shapes != null)
        {
            for (int i = 0; i < shapes.length; i++)
            {
                if (shapes[i].contains(x, y))
                {
                    return true;
                }
            }

        }
        return false;
    }

    // searches outward in eight directions for the nearest unblocked point
    public final Point findFreeSpot(int x, int y)
    {
        if (!isBlocked(x, y))
        {
            return Point.of(x, y);
        }
        // Each ring checks right, down, left and up first, then the four diagonals, so at equal
        // distance the rightward point wins. Only points on these eight rays are tried, out to 999
        // steps. Example: if (x,y) and (x+1,y) are blocked but (x,y+1) is free, the result is
        // (x,y+1).
        for (int step = 1; step < 1000; step++)
        {
            if (!isBlocked(x + step, y))
            {
                return Point.of(x + step, y);
            }
            if (!isBlocked(x, y + step))
            {
                return Point.of(x, y + step);
            }
            if (!isBlocked(x - step, y))
            {
                return Point.of(x - step, y);
            }
            if (!isBlocked(x, y - step))
            {
                return Point.of(x, y - step);
            }
            if (!isBlocked(x + step, y + step))
            {
                return Point.of(x + step, y + step);
            }
            if (!isBlocked(x - step, y + step))
            {
                return Point.of(x - step, y + step);
            }
            if (!isBlocked(x + step, y - step))
            {
                return Point.of(x + step, y - step);
            }
            if (!isBlocked(x - step, y - step))
            {
                return Point.of(x - step, y - step);
            }
        }

        // When all 7992 tried points are blocked, the original blocked point comes back, so
        // callers always get a point, never null.
        return Point.of(x, y);
    }

    // casts a vertical ray down to the ground and returns the closest hit
    public final Point findNearestHit(int x, int y)
    {
        try
        {
            Point from = Point.of(x, y);
            // The line runs straight down from the start to 10 past mapHeight, keeping the
            // narrowed from.x.
            Point to = Point.of(from.x, GameManager.getInstance().mapHeight + 10);
            Vector hits = new Vector();
            if (shapes != null)
            {
                for (int i = 0; i < shapes.length; i++)
                {
                    // Crossings from every shape are pooled with those from the path segments
                    // below before the closest one is picked.
                    Vector inters = shapes[i].findIntersections(from, to);
                    hits.addAll(inters);
                }

            }
            for (int i = 0; i < GameManager.getInstance().paths.size(); i++)
            {
                // Each path is tested segment by segment between consecutive points, so a path
                // with n points gives n-1 segments, and only non-null crossings are kept.
                for (int j = 0; j < ((HexCodec)GameManager.getInstance().paths.get(i)).points.length - 1; j++)
                {
                    Point pt;
                    if ((pt = Log.intersectSegments(from, to,
                                                      ((HexCodec)GameManager.getInstance().paths.get(i)).points[j],
                                                      ((HexCodec)GameManager.getInstance().paths.get(i)).points[j + 1])) != null)
                    {
                        hits.add(pt);
                    }
                }

            }

            if (hits.size() > 0)
            {
                Point nearest = null;
                int min = 0;
                // Since every hit lies on the same vertical line, only the y distance matters. The
                // first hit sets min, and ties keep the earlier hit. Example: from.y=100 with hits
                // at y=140 and y=120 returns the one at 120.
                for (int i = 0; i < hits.size(); i++)
                {
                    Point pt = (Point) hits.get(i);
                    if (i == 0 || Log.abs(pt.y - from.y) < min)
                    {
                        nearest = pt;
                        min = Log.abs(pt.y - from.y);
                    }
                }

                return nearest;
            }
        }
        catch (Exception e)
        {
            return null;
        }
        // No hits gives null, the same result as an exception.
        return null;
    }
}
