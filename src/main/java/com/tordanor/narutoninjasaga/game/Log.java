package com.tordanor.narutoninjasaga.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.tordanor.narutoninjasaga.ui.Graphics;
import com.tordanor.narutoninjasaga.ui.Point;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;
import java.util.zip.Inflater;

/**
 * Static helpers: error logging, clock, random numbers, number and time formatting, rectangle and
 * segment geometry, string helpers, file handles and the inflate step of compressed packets.
 */
public final class Log {
    /** Socket connect timeout in milliseconds. */
    public static int connectTimeout = 10000;

    /** Directory, under the app's local storage, that holds the written records. */
    private static final String STORE_DIR = ".store/";

    /**
     * One shared generator for all the helpers; java.util.Random is safe to use from several
     * threads.
     */
    private static final Random random = new Random();

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /** Set while the application is paused; heavy drawing is skipped meanwhile. */
    public static volatile boolean paused;

    private Log() {
    }

    // ---- logging ----

    /** Prints a throwable with its stack trace, or any other value as a line, to stderr. */
    public static void error(Object o) {
        if (o instanceof Throwable) {
            ((Throwable) o).printStackTrace();
        } else {
            System.err.println(o);
        }
    }

    public static void logError(Exception e) {
        error(e);
    }

    public static void flush() {
        System.out.flush();
        System.err.flush();
    }

    // ---- clock ----

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static int currentSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /** Seconds left until a time of day (seconds since local midnight), never below 0. */
    public static int remainingSeconds(int timeOfDay) {
        Calendar now = Calendar.getInstance();
        // Read in the default time zone, the same as the midnight of timeOfDay.
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        // A time already past today gives 0, not the time until tomorrow.
        return Math.max(0, timeOfDay - seconds);
    }

    /** 0 = Monday ... 6 = Sunday, the order of GameText.weekdayNames. */
    public static int dayOfWeek() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Monday 2 + 5 = 7, and 7 % 7 = 0.
        // Sunday 1 + 5 = 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so callers can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Whether the graphics level chosen in SettingsDialog (setting 2) is low: the row of
     * GameText.optionC, or optionD (very low) in layout 3. The rows' order differs by layout: the
     * low row is index 2 in layout 2 and index 0 in layouts 3 to 6; layout 1 has none.
     */
    public static boolean isLowGraphics() {
        int level = FlagManager.getInstance().getValue(2);
        int layout = GameData.getInstance().layoutType;
        // Layout 2: low only at level 2. Layouts above 2: level 0 or 3. Layout 1 and below: never
        // low.
        return layout == 2 ? level == 2 : layout > 2 && (level == 0 || level == 3);
    }

    // ---- random ----

    /** 0 to n-1; 0 when n is not positive. */
    public static int randomUpTo(int n) {
        return n > 0 ? random.nextInt(n) : 0;
    }

    /** min to max, both included, in either order. */
    public static int randomRange(int min, int max) {
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        // The span max - min + 1 must fit in a positive int, or nextInt throws.
        return min + random.nextInt(max - min + 1);
    }

    public static boolean randomBoolean() {
        return random.nextBoolean();
    }

    public static int randomOf(int[] values) {
        // values must not be empty: nextInt(0) throws IllegalArgumentException.
        return values[random.nextInt(values.length)];
    }

    /** A random offset in -n..n, for shaking the view; 0 when n is not positive. */
    public static int shake(int n) {
        return n > 0 ? randomRange(-n, n) : 0;
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    // ---- numbers ----

    public static int abs(int n) {
        // Integer.MIN_VALUE has no positive int, so it comes back unchanged.
        return n < 0 ? -n : n;
    }

    /** Rows needed to hold count cells, perRow to a row. */
    public static int ceilDiv(int count, int perRow) {
        if (perRow <= 0) {
            return 0;
        }
        // For example, 7 cells at 3 to a row: (7 + 2) / 3 = 3 rows.
        return (count + perRow - 1) / perRow;
    }

    /** One density-independent pixel is one game unit: GameView already scales the game. */
    public static int dp(int n) {
        return n;
    }

    // ---- formatting ----

    /** Groups thousands with '.', e.g. 1234567 gives "1.234.567". */
    public static String formatNumber(long n) {
        String digits = String.valueOf(Math.abs(n));
        StringBuilder sb = new StringBuilder();
        // The digits before the first dot. 1234567 has 7 digits and 7 % 3 = 1, so "1" then
        // ".234.567". A remainder of 0 means 3, so 123456 gives "123.456".
        int lead = digits.length() % 3;
        if (lead == 0) {
            lead = 3;
        }
        sb.append(digits, 0, lead);
        for (int i = lead; i < digits.length(); i += 3) {
            sb.append('.').append(digits, i, i + 3);
        }
        return n < 0 ? "-" + sb : sb.toString();
    }

    /** The number with its sign, e.g. "+25" or "-25". */
    public static String formatSigned(int n) {
        // Zero gets no sign. A negative number gets its minus from formatNumber.
        return n > 0 ? "+" + formatNumber(n) : formatNumber(n);
    }

    /** Replaces the first "#" of format with arg, or appends arg when there is no "#". */
    public static String format(String format, String arg) {
        if (format == null) {
            return arg;
        }
        int i = format.indexOf('#');
        if (i < 0) {
            return format + arg;
        }
        // Only the first '#' is replaced; any later '#' stays in the text.
        return format.substring(0, i) + arg + format.substring(i + 1);
    }

    public static String format(String format, long arg) {
        return format(format, String.valueOf(arg));
    }

    /** Puts second where first has its "#", as format does. */
    public static String combine(String first, String second) {
        return format(first, second);
    }

    public static String toText(String s) {
        return s == null ? "" : s;
    }

    public static String toText(int n) {
        return String.valueOf(n);
    }

    /** Seconds as "m:ss", or "h:mm:ss" from one hour up; negative values show as 0. */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        // For example, 3725 gives h = 1, m = 2, s = 5, shown as "1:02:05". Under an hour the
        // minutes are not padded: 65 gives "1:05".
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h).append(':');
            if (m < 10) {
                sb.append('0');
            }
        }
        sb.append(m).append(':');
        if (s < 10) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    /** Milliseconds, formatted as formatTime(int) formats seconds. */
    public static String formatTime(long millis) {
        // Parts of a second are dropped: 1999 ms shows as "0:01".
        return formatTime((int) (millis / 1000L));
    }

    /** Cuts s to at most max characters, marking a cut with "...". */
    public static String truncate(String s, int max) {
        if (s == null || s.length() <= max) {
            return s;
        }
        // For max of 3 or less the result is "..." alone.
        return s.substring(0, Math.max(0, max - 3)) + "...";
    }

    /** Trims a wrapped line and folds runs of spaces into one. */
    public static String normalize(String s) {
        // s must not be null.
        StringBuilder sb = new StringBuilder(s.length());
        boolean space = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ' ') {
                space = true;
                continue;
            }
            // A space is written only before a following character, and only once text exists. So
            // leading and trailing spaces are dropped and a run of them becomes one.
            if (space && sb.length() > 0) {
                sb.append(' ');
            }
            space = false;
            sb.append(c);
        }
        return sb.toString();
    }

    /** Splits on every occurrence of the literal separator; empty pieces are kept. */
    public static String[] split(String s, String separator) {
        Vector<String> parts = new Vector<String>();
        int start = 0;
        int i;
        // separator must not be empty: indexOf would match at start again and again, and start
        // would never move.
        while ((i = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, i));
            start = i + separator.length();
        }
        // The piece after the last separator is always added. So "a," gives "a" and "", and a text
        // with no separator gives one piece.
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Reversible encoding of text kept in local storage (Base64 of UTF-8). */
    public static String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Undoes encode; null when s is not an encoded text. */
    public static String decode(String s) {
        try {
            return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- colours ----

    private static final int[] RANK_COLORS = {-1, -16711936, -16735489, -3381505, -26368, -65536, -256};

    /** Text colour (ARGB) of a rank, from 1 up; higher ranks use the last colour. */
    public static int colorFor(int rank) {
        if (rank < 1) {
            rank = 1;
        }
        // Rank 1 takes the first colour; every rank from 7 up takes the last.
        return RANK_COLORS[Math.min(rank, RANK_COLORS.length) - 1];
    }

    /** An ARGB value as a libGDX colour. */
    public static Color colorOf(long argb) {
        int v = (int) argb;
        // Moves alpha from the top byte to the bottom, since libGDX reads ints as RGBA8888. For
        // example, 0xFF112233 becomes 0x112233FF.
        return new Color((v << 8) | (v >>> 24));
    }

    // ---- geometry ----

    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        // The squares are summed as long. The root is cut down, not rounded: (0,0) to (3,4) gives
        // 5, and (0,0) to (1,1) gives 1.
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** Distance along one axis. */
    public static int distance(int a, int b) {
        return abs(a - b);
    }

    public static int distance(Point a, Point b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    public static int distanceBetween(Point a, Point b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    /** Whether (px, py) is inside the rectangle with corners (left, top) and (right, bottom). */
    public static boolean inRect(int left, int top, int right, int bottom, int px, int py) {
        // The edges count as inside, unlike contains.
        return px >= left && px <= right && py >= top && py <= bottom;
    }

    /**
     * Whether (px, py) is inside the touch area from (x, y) to the right and bottom edges (an
     * ActionEvent's width and height hold its edges, see ActionEvent), the edges themselves excluded.
     */
    public static boolean contains(int x, int y, int right, int bottom, int px, int py) {
        return px >= x && px < right && py >= y && py < bottom;
    }

    /** Whether two rectangles, each given by its left, top, right and bottom, overlap. */
    public static boolean intersects(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) {
        // Rectangles that only touch along an edge count as overlapping.
        return l1 <= r2 && l2 <= r1 && t1 <= b2 && t2 <= b1;
    }

    /** The crossing point of segments a-b and c-d, or null when they do not cross. */
    public static Point intersectSegments(Point a, Point b, Point c, Point d) {
        long rx = b.x - a.x;
        long ry = b.y - a.y;
        long sx = d.x - c.x;
        long sy = d.y - c.y;
        // Zero when the segments are parallel or on one line; overlapping segments on one line
        // also give null.
        long denom = rx * sy - ry * sx;
        if (denom == 0) {
            return null;
        }
        long qx = c.x - a.x;
        long qy = c.y - a.y;
        // t is the fraction along a-b and u the fraction along c-d. Both must be in 0..1, ends
        // included, for a crossing.
        double t = (double) (qx * sy - qy * sx) / denom;
        double u = (double) (qx * ry - qy * rx) / denom;
        if (t < 0 || t > 1 || u < 0 || u > 1) {
            return null;
        }
        return Point.of((int) Math.round(a.x + t * rx), (int) Math.round(a.y + t * ry));
    }

    /**
     * The foot of the perpendicular from p to segment a-b, or null when it falls outside the
     * segment (the ends are then the nearest points, and callers test them themselves).
     */
    public static Point nearestPointOnSegment(Point p, Point a, Point b) {
        long dx = b.x - a.x;
        long dy = b.y - a.y;
        long len2 = dx * dx + dy * dy;
        if (len2 == 0) {
            return null;
        }
        // t is the projection of a-p onto a-b as a fraction of its length: 0 at a, 1 at b.
        double t = (double) ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
        if (t < 0 || t > 1) {
            return null;
        }
        return Point.of((int) Math.round(a.x + t * dx), (int) Math.round(a.y + t * dy));
    }

    /** Copies of the points mirrored across x = 0. */
    public static Point[] mirrorPoints(Point[] points) {
        Point[] result = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = Point.of(-points[i].x, points[i].y);
        }
        return result;
    }

    // ---- sprite transforms (MIDP Sprite codes: 0 none, 2 mirror, 3 rot180, 5 rot90, 6 rot270) ----

    private static final int[] MIRRORED = {2, 3, 0, 1, 5, 4, 7, 6};

    /** The transform code to draw a frame with, as stored. */
    public static int pick(int transform) {
        // Only the low three bits are kept; any higher bits are ignored.
        return transform & 7;
    }

    /** The transform code of the same frame mirrored left to right. */
    public static int pickMirrored(int transform) {
        // The table swaps codes in pairs: 0 and 2, 1 and 3, 4 and 5, 6 and 7.
        return MIRRORED[transform & 7];
    }

    /** A rotation in degrees, brought into 0..359. */
    public static int toAngle(int degrees) {
        // Java's % keeps the sign of the dividend: -90 % 360 is -90, and adding 360 then taking %
        // 360 gives 270.
        return ((degrees % 360) + 360) % 360;
    }

    /** The rotation of the mirrored frame: mirroring turns the other way. */
    public static int toMirroredAngle(int degrees) {
        return toAngle(-degrees);
    }

    public static void clipTo(Graphics g, int width, int height) {
        g.setClip(0, 0, width, height);
    }

    // ---- network ----

    /** Whether any network interface is up. */
    public static boolean isConnected() {
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e != null && e.hasMoreElements()) {
                // No interface is filtered out, loopback included, so true says only that some
                // interface is up.
                if (e.nextElement().isUp()) {
                    return true;
                }
            }
        } catch (Exception e) {
            error(e);
        }
        return false;
    }

    /** Whether a server answers at host:port within connectTimeout. */
    public static boolean isLoggedIn(String host, int port) {
        Socket socket = new Socket();
        try {
            // The host name is looked up in the InetSocketAddress constructor, outside
            // connectTimeout.
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                // Closed in every case; the connection is opened only to test that the server
                // answers.
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- files and data ----

    /** A read-only file shipped with the game (working directory, then the classpath). */
    public static FileHandle internalHandle(String name) {
        return Gdx.files.internal(name);
    }

    /** A writable file in the player's own storage (the user's home on desktop), as the settings are. */
    public static FileHandle externalHandle(String name) {
        return Gdx.files.external(STORE_DIR + name);
    }

    /**
     * Inflates a zlib stream, the body of a compressed packet (Packet.toBytes deflates bodies over
     * 99 bytes).
     */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            // Only a starting size; the stream grows as needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Without this, a cut-off stream or one needing a preset dictionary would loop
                // forever, with inflate returning 0 each time. The bytes inflated so far are
                // returned.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            error(e);
            return null;
        } finally {
            // Frees the inflater's native zlib memory, on failure as well.
            inflater.end();
        }
    }
}
