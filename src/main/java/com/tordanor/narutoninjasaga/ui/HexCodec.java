/*
 * Holds a polyline of points with four short attributes and tests points and segments against it.
 * It also converts hex text to bytes, returns fixed colour tag strings, and reports the player's
 * movement to the server. The movement report keeps the last sent position in the static lastX and
 * lastY. Each call therefore sends only the change since the previous send, either as a one-axis
 * delta or as an absolute position.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

import javax.swing.JDialog;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.NetworkSession;
import com.tordanor.narutoninjasaga.game.Resources;

public class HexCodec {
    /**
     * Stand-in: the hex texts this would turn into bytes are the code's hidden strings and key
     * (RsaDecoder, EncodedStrings), which this build does not decode. Always throws.
     */
    public static byte[] decode(String hex) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }

    public Point[] points;
    public short type;
    public short state;
    public short level;
    public short count;
    public static Resources resources;
    static JDialog dialog;
    public static short lastX;
    public static short lastY;

    /**
     * Makes a deep copy: the four attributes are copied and each point is rebuilt, so moving a
     * point in the copy leaves the original unchanged. Every element of points must be non-null.
     */
    public final HexCodec copy() {
        HexCodec obj = new HexCodec();
        obj.type = this.type;
        obj.state = this.state;
        obj.level = this.level;
        obj.count = this.count;
        obj.points = new Point[this.points.length];
        for (int i = 0; i < this.points.length; ++i) {
            obj.points[i] = new Point();
            obj.points[i].set(this.points[i].x, this.points[i].y);
        }
        return obj;
    }

    /**
     * Collects, in polyline order, every point where segment a-b meets one of the consecutive
     * segments. Segments for which Log.intersectSegments returns null are skipped, and fewer than
     * two points give an empty vector.
     */
    public final Vector findIntersections(Point a, Point b) {
        Vector result = new Vector();
        for (int i = 0; i < this.points.length - 1; ++i) {
            Point p;
            if ((p = Log.intersectSegments(a, b, this.points[i], this.points[i + 1])) == null) continue;
            result.add(p);
        }
        return result;
    }

    /**
     * Runs the same scan but stops at the first hit, so the result is the crossing on the earliest
     * polyline segment, not the one nearest a. Returns null when there is none.
     */
    public final Point findFirstIntersection(Point a, Point b) {
        for (int i = 0; i < this.points.length - 1; ++i) {
            Point p;
            if ((p = Log.intersectSegments(a, b, this.points[i], this.points[i + 1])) == null) continue;
            return p;
        }
        return null;
    }

    /** Other name of containsPoint. */
    public final boolean contains(int x, int y) {
        return containsPoint(x, y);
    }

    public final boolean containsPoint(int x, int y) {
        return isInsideConvex(x, y, this.points);
    }

    // The point is inside when it lies on the same side of every edge of the polyline.
    private static boolean isInsideConvex(int x, int y, Point[] pts) {
        // Only consecutive pairs are tested, so a closing edge counts only if the array repeats
        // its first point at the end. Fewer than two points test nothing and return true.
        for (int i = 0; i < pts.length - 1; ++i) {
            try {
                int[] p1 = new int[]{pts[i].x, pts[i].y};
                int[] p2 = new int[]{pts[i + 1].x, pts[i + 1].y};
                int[] edge = new int[]{p2[0] - p1[0], p2[1] - p1[1]};
                int[] pt = new int[]{p2[0] - x, p2[1] - y};
                // Worked example, edge from (0,0) to (10,0): point (5,5) gives pt (5,-5) and cross
                // 10*-5 - 0*5 = -50, so it passes. Point (5,-5) gives cross 50, so the test fails.
                int cross = edge[0] * pt[1] - edge[1] * pt[0];
                if (cross <= 0) continue;
                return false;
            }
            catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object clone() {
        // Delegates to copy, so Object.clone is never called and no CloneNotSupportedException can
        // arise.
        return this.copy();
    }

    /**
     * Each pair of characters is parsed base 16 and narrowed to a byte, so "0aff" gives {10, -1}.
     * An odd length throws on the last character, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] result = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            result[i / 2] = (byte)Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return result;
    }

    public static String getWhiteKey() {
        return "c#white";
    }

    public static String getYellowKey() {
        return "c#yellow";
    }

    public static String getGreenKey() {
        return "c#green";
    }

    public static String getKimKey() {
        return "c#kim";
    }

    public static String getMocKey() {
        return "c#moc";
    }

    public static String getThuyKey() {
        return "c#thuy";
    }

    public static String getHoaKey() {
        return "c#hoa";
    }

    public static String getThoKey() {
        return "c#tho";
    }

    /** Colour tags of item grades 1 to 5 (the five elements, in the order above). */
    public static String firstGradeTag() {
        return getKimKey();
    }

    public static String secondGradeTag() {
        return getMocKey();
    }

    public static String thirdGradeTag() {
        return getThuyKey();
    }

    public static String fourthGradeTag() {
        return getHoaKey();
    }

    public static String fifthGradeTag() {
        return getThoKey();
    }

    /** Colour tag of a location name. */
    public static String locationTag() {
        return getGreenKey();
    }

    public static void sendMouseMove() {
        try {
            // Clamps the player to y 30 or more before any other check, even when the send is then
            // skipped.
            if (Player.getInstance().y < 30) {
                Player.getInstance().y = 30;
            }
            Player.getInstance();
            // While an update or loading is pending, nothing is sent and lastX and lastY stay as
            // they were, so the next call sends the whole accumulated change.
            if (GameManager.getInstance().hasUpdate || GameManager.isLoading) {
                return;
            }
            int dx = Player.getInstance().x - lastX;
            int dy = Player.getInstance().y - lastY;
            // Small moves along a single axis are sent as deltas, anything else as an absolute position.
            if (dx != 0 && dy != 0 || dx > Byte.MAX_VALUE || dx < Byte.MIN_VALUE || dy > Byte.MAX_VALUE || dy < Byte.MIN_VALUE) {
                lastX = (short)Player.getInstance().x;
                lastY = (short)Player.getInstance().y;
                if (Player.getInstance().mode == 2 || Player.getInstance().mode == 7) {
                    NetworkSession.getInstance().sendShortPair(lastX, lastY);
                } else {
                    NetworkSession.getInstance().sendCode84(lastX, lastY);
                }
                return;
            }
            // When dx and dy are both zero neither branch runs, so nothing is sent and the last
            // position is kept.
            if (dx != 0) {
                lastX = (short)Player.getInstance().x;
                lastY = (short)Player.getInstance().y;
                if (Player.getInstance().mode == 2 || Player.getInstance().mode == 7) {
                    NetworkSession.getInstance().sendCode125(dx);
                } else {
                    NetworkSession.getInstance().sendCode82(dx);
                }
            } else if (dy != 0) {
                lastX = (short)Player.getInstance().x;
                lastY = (short)Player.getInstance().y;
                if (Player.getInstance().mode == 2 || Player.getInstance().mode == 7) {
                    NetworkSession.getInstance().sendCode124(dy);
                } else {
                    NetworkSession.getInstance().sendCode83(dy);
                }
            }
        }
        catch (Exception ex) {
            Log.error(ex);
        }
    }
}
