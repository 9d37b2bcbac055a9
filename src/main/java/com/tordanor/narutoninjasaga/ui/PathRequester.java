package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import java.util.Vector;

/**
 * The mailbox between the game thread and the PathWorker thread. The game thread posts a walk
 * request (request), withdraws it (cancel) and, once a search has finished, hands the found
 * waypoints to the local player (update). The worker waits on getLock(), reads the end points,
 * searches and appends the path to getResult().
 * State: 1 = worker idle, 0 = search running, 2 = the running search should stop.
 */
public final class PathRequester {
    private static final Object lock = new Object();
    private static final Vector result = new Vector();
    private static volatile int state = 1;
    private static volatile boolean requested;
    // Set when a search for the current request has run to its end.
    private static volatile boolean searched;
    private static short startX;
    private static short startY;
    private static short endX;
    private static short endY;
    private static int mapId = -1;
    private static Thread worker;

    private PathRequester() {
    }

    /**
     * Asks for a path from the local player's position to (x, y) on the given map. A search
     * still running for an older request is told to stop.
     */
    public static void request(short map, int x, int y) {
        // The end points, result and flags change together under the lock, so the worker never
        // reads half of a new request.
        synchronized (lock) {
            if (worker == null) {
                worker = new Thread(new PathWorker(), "path-worker");
                worker.setDaemon(true);
                worker.start();
            }
            GameData player = GameData.getInstance();
            // The start is the player's position when the request is made, not when the search
            // runs.
            startX = player.x;
            startY = player.y;
            // Values outside the short range wrap when cast.
            endX = (short) x;
            endY = (short) y;
            mapId = map;
            // The old result is dropped and searched is reset before requested is set, so update
            // never hands an older search's path to this request.
            result.clear();
            searched = false;
            requested = true;
            // Only a running search (0) is told to stop; an idle worker (1) is just woken, and a
            // stopping one (2) stays stopping.
            if (state == 0) {
                state = 2;
            }
            lock.notifyAll();
        }
    }

    /**
     * Withdraws the request. A running search is told to stop and its result is dropped.
     */
    public static void cancel() {
        synchronized (lock) {
            requested = false;
            // The request is dropped even while the search keeps running; the path it later
            // appends is not handed over, because requested stays false.
            if (state == 0) {
                state = 2;
            }
            result.clear();
        }
    }

    /**
     * Called every frame. When the search for the current request is done, its waypoints (all
     * but the first, which is the start point) are given to the local player and the request is
     * closed. A request for another map than the current one is dropped.
     */
    public static void update() {
        Vector path = null;
        synchronized (lock) {
            if (!requested) {
                return;
            }
            // A map change drops the request, even when its path is already found.
            if (mapId != GameManager.getInstance().mapId) {
                requested = false;
                result.clear();
                return;
            }
            if (!searched) {
                // A wake-up sent while the worker was still busy with an older search is lost,
                // so an idle worker is woken again until it takes the request.
                if (state == 1) {
                    lock.notifyAll();
                }
                return;
            }
            requested = false;
            // Copied under the lock, so the worker can append to result afterwards without
            // changing the handed-over path; addPathPoint runs outside the lock.
            path = new Vector(result);
            result.clear();
        }
        GameData player = GameData.getInstance();
        // Index 0 is the start point and is skipped. A one-point path hands nothing over; the last
        // point is flagged as the end.
        for (int i = 1; i < path.size(); i++) {
            Point p = (Point) path.elementAt(i);
            player.addPathPoint(p.x, p.y, i == path.size() - 1);
        }
    }

    /**
     * True while a request is open, searched for or not yet handed over.
     */
    public static boolean isActive() {
        return requested;
    }

    public static boolean isRequesting() {
        // False once the search is done, while the path still waits for update.
        return requested && !searched;
    }

    public static boolean hasRequest() {
        return requested;
    }

    public static Object getLock() {
        return lock;
    }

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        // The worker goes from 0 (searching) or 2 (stopping) back to 1 when it has finished with
        // a request; a stopped search is not a finished one.
        if (newState == 1 && state == 0) {
            searched = true;
        }
        // A new search starts with an empty result, so nothing from a stopped one is kept.
        if (newState == 0) {
            result.clear();
        }
        state = newState;
    }

    public static Vector getResult() {
        return result;
    }

    /**
     * The same Vector as getResult.
     */
    public static Vector getQueue() {
        return result;
    }

    public static int getStartX() {
        return startX;
    }

    public static int getStartY() {
        return startY;
    }

    public static int getEndX() {
        return endX;
    }

    public static int getEndY() {
        return endY;
    }

    public static void setStartX(short x) {
        startX = x;
    }

    public static void setStartY(short y) {
        startY = y;
    }

    public static void setEndX(short x) {
        endX = x;
    }

    public static void setEndY(short y) {
        endY = y;
    }

    /**
     * A walkable path from one point to another as a list of Points, starting with from and ending
     * with to, or null. A straight line is taken when no collision shape crosses it. Unless fast is
     * set, a detour over one point beside the first obstacle is also tried. The worker falls back
     * to the map's predefined routes when this gives null.
     */
    public static Vector findPath(Point from, Point to, boolean fast) {
        GameManager map = GameManager.getInstance();
        Point hit = map.findLink(from, to);
        if (hit == null) {
            Vector path = new Vector();
            path.addElement(from);
            path.addElement(to);
            return path;
        }
        if (fast) {
            return null;
        }
        // The eight points 30 pixels around the obstacle, tried in this order: above, below, left,
        // right, then the diagonals. With the hit at (100, 50), the first try is (100, 20).
        int[][] offsets = {{0, -30}, {0, 30}, {-30, 0}, {30, 0}, {-30, -30}, {30, -30}, {-30, 30}, {30, 30}};
        // A stop request (state 2) ends the tries early, and the method then gives null.
        for (int i = 0; i < offsets.length && state != 2; i++) {
            Point via = Point.of(hit.x + offsets[i][0], hit.y + offsets[i][1]);
            if (map.findLink(from, via) == null && map.findLink(via, to) == null) {
                Vector path = new Vector();
                path.addElement(from);
                path.addElement(via);
                path.addElement(to);
                return path;
            }
        }
        return null;
    }
}
