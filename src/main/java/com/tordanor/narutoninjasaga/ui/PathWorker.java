/*
 * Runs as a background worker that answers path requests posted through PathRequester. It shares
 * the request fields, a state code and a result Vector with PathRequester, and waits on
 * PathRequester's lock. Each pass moves blocked end points to a nearby walkable spot and asks
 * PathRequester.findPath for a route. If none comes back, it builds one along the predefined
 * routes in GameManager.paths. The route is appended to the result, and the result is cleared
 * again if the request has gone away in the meantime.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import java.util.Vector;

final class PathWorker implements Runnable {

    @Override
    public final void run() {
        // Set when a search is abandoned because state 2 was seen, so the next pass rereads the
        // request without waiting.
        boolean restart = false;
        while (true) {
            // Any exception in a pass reaches the empty handler below, and the outer loop starts
            // again with the restart flag unchanged.
            try {
                while (true) {
                    if (restart) {
                        restart = false;
                    } else {
                        synchronized (PathRequester.getLock()) {
                            try {
                                // State 1 is published just before waiting; the wait ends on a
                                // notify on the same lock or after the very long timeout.
                                PathRequester.setState(1);
                                PathRequester.getLock().wait(1000000000L);
                            } catch (Exception ex) {
                                Log.error(ex);
                            }
                        }
                    }
                    if (PathRequester.hasRequest()) {
                        // State 0 marks the request as being worked on; seeing state 2 later in
                        // the pass stops the fallback search.
                        PathRequester.setState(0);
                        Point from = Point.of(PathRequester.getStartX(), PathRequester.getStartY());
                        Point to = Point.of(PathRequester.getEndX(), PathRequester.getEndY());
                        // move blocked end points to the nearest walkable spot
                        Point nearestFrom;
                        // An unwalkable start is replaced, in both the local point and the request
                        // fields, only if findFreeSpot returns a spot for search argument 10;
                        // otherwise the blocked point is kept.
                        if (!GameData.getInstance().isWalkable(PathRequester.getStartX(), PathRequester.getStartY()) && (nearestFrom = GameData.getInstance().findFreeSpot(from, 10, true)) != null) {
                            PathRequester.setStartX(nearestFrom.x);
                            PathRequester.setStartY(nearestFrom.y);
                            from = nearestFrom;
                        }
                        Point nearestTo;
                        if (!GameData.getInstance().isWalkable(PathRequester.getEndX(), PathRequester.getEndY()) && (nearestTo = GameData.getInstance().findFreeSpot(to, 10, true)) != null) {
                            PathRequester.setEndX(nearestTo.x);
                            PathRequester.setEndY(nearestTo.y);
                            to = nearestTo;
                        }
                        Vector path;
                        if ((path = PathRequester.findPath(from, to, false)) == null) {
                            // fall back to a predefined route reachable from both ends
                            int startLinkIndex = 0;
                            int endLinkIndex = 0;
                            // Routes are tried in list order, and the first one that yields both a
                            // start and an end point is used.
                            for (int i = 0; i < GameManager.getInstance().paths.size() && PathRequester.getState() != 2; i++) {
                                Point endPoint = null;
                                Point startPoint = null;
                                for (int j = 0; j < ((HexCodec) GameManager.getInstance().paths.get(i)).points.length - 1
                                        && PathRequester.getState() != 2; j++) {
                                    Point currentPoint = ((HexCodec) GameManager.getInstance().paths.get(i)).points[j];
                                    Point nextPoint = ((HexCodec) GameManager.getInstance().paths.get(i)).points[j + 1];
                                    // For each segment, three start candidates are weighed: the
                                    // point Log.nearestPointOnSegment returns and the two segment
                                    // endpoints. A candidate counts only when isConnected returns
                                    // false for it, and the closest counting one wins together
                                    // with its segment index j.
                                    Point intersection = Log.nearestPointOnSegment(from, currentPoint, nextPoint);
                                    if (PathRequester.getState() == 2) {
                                        break;
                                    }
                                    if (intersection != null && !GameManager.getInstance().isConnected(from, intersection)) {
                                        if (startPoint == null) {
                                            startPoint = intersection;
                                            startLinkIndex = j;
                                        } else {
                                            // A candidate replaces the current one only when it is
                                            // strictly closer, so on a tie the earlier one stays.
                                            int best = Log.distance(from.x, from.y, startPoint.x, startPoint.y);
                                            if (Log.distance(from.x, from.y, intersection.x, intersection.y) < best) {
                                                startPoint = intersection;
                                                startLinkIndex = j;
                                            }
                                        }
                                    }
                                    if (PathRequester.getState() == 2) {
                                        break;
                                    }
                                    if (currentPoint != null && !GameManager.getInstance().isConnected(from, currentPoint)) {
                                        if (startPoint == null) {
                                            startPoint = currentPoint;
                                            startLinkIndex = j;
                                        } else {
                                            int best = Log.distance(from.x, from.y, startPoint.x, startPoint.y);
                                            if (Log.distance(from.x, from.y, currentPoint.x, currentPoint.y) < best) {
                                                startPoint = currentPoint;
                                                startLinkIndex = j;
                                            }
                                        }
                                    }
                                    if (PathRequester.getState() == 2) {
                                        break;
                                    }
                                    if (nextPoint != null && !GameManager.getInstance().isConnected(from, nextPoint)) {
                                        if (startPoint == null) {
                                            startPoint = nextPoint;
                                            startLinkIndex = j;
                                        } else {
                                            int best = Log.distance(from.x, from.y, startPoint.x, startPoint.y);
                                            if (Log.distance(from.x, from.y, nextPoint.x, nextPoint.y) < best) {
                                                startPoint = nextPoint;
                                                startLinkIndex = j;
                                            }
                                        }
                                    }
                                    if (PathRequester.getState() == 2) {
                                        break;
                                    }
                                    Point endIntersection;
                                    // The same three candidates are weighed against the
                                    // destination to choose endPoint.
                                    if ((endIntersection = Log.nearestPointOnSegment(to, currentPoint, nextPoint)) != null
                                            && !GameManager.getInstance().isConnected(to, endIntersection)) {
                                        if (endPoint == null) {
                                            endPoint = endIntersection;
                                            endLinkIndex = j;
                                        } else {
                                            int best = Log.distance(to.x, to.y, endPoint.x, endPoint.y);
                                            if (Log.distance(to.x, to.y, endIntersection.x, endIntersection.y) < best) {
                                                endPoint = endIntersection;
                                                endLinkIndex = j;
                                            }
                                        }
                                    }
                                    if (PathRequester.getState() == 2) {
                                        break;
                                    }
                                    if (currentPoint != null && !GameManager.getInstance().isConnected(to, currentPoint)) {
                                        if (endPoint == null) {
                                            endPoint = currentPoint;
                                            endLinkIndex = j;
                                        } else {
                                            int best = Log.distance(to.x, to.y, endPoint.x, endPoint.y);
                                            if (Log.distance(to.x, to.y, currentPoint.x, currentPoint.y) < best) {
                                                endPoint = currentPoint;
                                                endLinkIndex = j;
                                            }
                                        }
                                    }
                                    if (PathRequester.getState() == 2) {
                                        break;
                                    }
                                    if (nextPoint != null && !GameManager.getInstance().isConnected(to, nextPoint)) {
                                        if (endPoint == null) {
                                            endPoint = nextPoint;
                                            endLinkIndex = j;
                                        } else {
                                            int best = Log.distance(to.x, to.y, endPoint.x, endPoint.y);
                                            if (Log.distance(to.x, to.y, nextPoint.x, nextPoint.y) < best) {
                                                endPoint = nextPoint;
                                                endLinkIndex = j;
                                            }
                                        }
                                    }
                                }
                                // An abandoned search leaves path null, so nothing is appended and
                                // the result is cleared if no request remains.
                                if (PathRequester.getState() == 2) {
                                    restart = true;
                                } else if (startPoint != null && endPoint != null) {
                                    path = new Vector();
                                    path.addElement(from);
                                    path.addElement(startPoint);
                                    // Route points between the two links follow the direction of
                                    // travel: start on segment 2 and end on segment 5 add points
                                    // 3, 4 and 5, while start 5 and end 2 add points 5, 4 and 3;
                                    // equal indices add none.
                                    if (startLinkIndex < endLinkIndex) {
                                        for (int j2 = startLinkIndex + 1; j2 <= endLinkIndex && PathRequester.getState() != 2; j2++) {
                                            path.addElement(((HexCodec) GameManager.getInstance().paths.get(i)).points[j2]);
                                        }
                                    } else {
                                        for (int j3 = startLinkIndex; j3 > endLinkIndex && PathRequester.getState() != 2; j3--) {
                                            path.addElement(((HexCodec) GameManager.getInstance().paths.get(i)).points[j3]);
                                        }
                                    }
                                    path.addElement(endPoint);
                                    path.addElement(to);
                                    // Stops at the first usable route; later routes are not
                                    // compared with it.
                                    break;
                                }
                            }
                        }
                        if (path != null) {
                            // addAll appends to the shared result and does not replace what is
                            // already there.
                            PathRequester.getResult().addAll(path);
                        }
                        // A request withdrawn while the search ran leaves no route behind.
                        if (!PathRequester.hasRequest()) {
                            PathRequester.getResult().clear();
                        }
                    }
                }
            } catch (Exception ex2) {
            }
        }
    }
}
