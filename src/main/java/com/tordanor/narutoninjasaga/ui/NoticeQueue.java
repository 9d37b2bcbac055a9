/*
 * Shows short notices one at a time in a one-line banner near the top of the screen, taken in
 * order from entries. addNotice appends a NoticeEntry or merges the text into a similar queued
 * one. update, called each tick, lays out the head entry and widens the banner 40 pixels per tick
 * until it spans the full width. It then scrolls through the wrapped lines and removes the entry
 * when its timer runs out, while paint draws the growing frame and, once it is open, the visible
 * lines. current, lines, slide and scrollOffset are shared by these methods through the single
 * instance returned by getInstance.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class NoticeQueue extends Widget2 {

    /**
     * Pending notices, head first; index 0 is the one shown as current, and addNotice caps the
     * queue at 16 entries.
     */
    public Vector entries = new Vector();
    public NoticeEntry current;
    /**
     * One flag per wrapped line, set when FontMetrics.findLink finds a link in that line.
     */
    private boolean[] linkFlags;
    private String[] lines;
    /**
     * Width of the banner frame in pixels: 0 when closed, grown up to width before any text is
     * drawn.
     */
    private int slide;
    /**
     * Ticks spent on the current entry; the entry is removed when this equals current.timer.
     */
    private int lineIndex;
    /**
     * Pixels the text has scrolled up; each wrapped line sits 2 + font height pixels below the
     * previous one.
     */
    private int scrollOffset;
    private static NoticeQueue instance;

    public static NoticeQueue getInstance() {
        if (instance == null) {
            instance = new NoticeQueue();
        }
        return instance;
    }

    public final void paint(Graphics g) {
        int oldX = g.translateX;
        int oldY = g.translateY;
        // Outside a GameManager scene the banner sits 42 pixels higher.
        if (GameManager.getInstance().currentScene instanceof GameManager) {
            setTranslation(g, x, y);
        } else {
            setTranslation(g, x, y - 42);
        }
        if (slide != 0) {
            IconRenderer.drawFrame(g, -3, -2, -2, 0, slide, height + 4);
        }
        // Text appears only once the frame is fully open, and the clip keeps it inside the
        // one-line box.
        if (current != null && slide == width) {
            g.setClip(0, 0, width, height);
            for (int i = 0; i < lines.length; i++) {
                int lineY = i * (2 + TextRenderer.getHeight(current.font))
                        + TextRenderer.getHeight(current.font) / 2 - scrollOffset
                        + 2;
                // Lines far outside the box are skipped, and the clip hides the rest.
                if (-20 <= lineY && lineY <= 20 + height) {
                    TextRenderer.drawTextGetWidth(current.font, g, lines[i], width / 2, lineY,
                            2, current.color, -16777216);
                }
            }
            // Resets the translation and restores a full-screen clip before the caller's
            // translation is put back.
            setTranslation(g, 0, 0);
            g.setClip(0, 0, com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth, com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight);
        }
        setTranslation(g, oldX, oldY);
    }

    private void layoutLines() {
        scrollOffset = 0;
        lineIndex = 0;
        // Expects entries to be non-empty; update checks this before calling.
        current = (NoticeEntry) entries.firstElement();
        // The banner is the screen width less 230 pixels, and text wraps 40 pixels narrower to
        // leave a margin.
        width = (short) (com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth - 230);
        Vector wrapped = TextRenderer.wrapText(current.font, current.text, width - 40);
        lines = new String[wrapped.size()];
        linkFlags = new boolean[wrapped.size()];
        for (int i = 0; i < wrapped.size(); i++) {
            lines[i] = (String) wrapped.elementAt(i);
            if (FontMetrics.findLink(lines[i]) != null) {
                linkFlags[i] = true;
            }
        }
        // Each wrapped line gets 150 ticks, so three lines stay for 450 ticks; the 80-tick floor
        // applies only when wrapping yields no lines.
        current.timer = lines.length * 3 * 50;
        if (current.timer < 80) {
            current.timer = 80;
        }
        // The box is one line tall plus 3 pixels, and further lines come into view by scrolling.
        height = (short) TextRenderer.getHeight(current.font);
        height += 3;
        // Centred horizontally, 50 pixels from the top.
        setPosition((com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth - width) / 2, 50);
    }

    public final void update() {
        try {
            // A new head entry is laid out as soon as the previous one is gone.
            if (current == null && entries.size() > 0) {
                layoutLines();
            }
            // With nothing to show, the frame shrinks by 40 pixels per tick until closed.
            // Otherwise it grows and the method returns early, so the timer starts only once the
            // frame is fully open.
            if (current == null || entries.size() == 0) {
                slide -= 40;
                if (slide <= 0) {
                    slide = 0;
                }
            } else {
                slide += 40;
                if (slide >= width) {
                    slide = width;
                } else {
                    return;
                }
            }
            if (current != null) {
                lineIndex++;
                // Every timer / lines.length ticks a scroll step starts, and later ticks add a
                // pixel until scrollOffset is a multiple of the line pitch. Example: 2 lines,
                // timer 300 and a 12-pixel font: at tick 150 the offset becomes 1, then rises one
                // pixel per tick to 14.
                if (lineIndex % (current.timer / lines.length) == 0) {
                    scrollOffset++;
                } else if (scrollOffset % (2 + TextRenderer.getHeight(current.font)) != 0) {
                    scrollOffset++;
                }

                // Clamped so the last line stays in view.
                if (scrollOffset >= (lines.length - 1) * (2 + TextRenderer.getHeight(current.font))) {
                    scrollOffset = (lines.length - 1) * (2 + TextRenderer.getHeight(current.font));
                }
                // When the timer expires the head entry is dropped; the next update lays out the
                // following entry or starts closing the frame.
                if (lineIndex == current.timer) {
                    current = null;
                    entries.removeElementAt(0);
                }
            }
        } catch (Exception ex) {
        }
    }

    public final void addNotice(String text, TextRenderer font, int color) {
        // A first notice starts the frame opening from 10 pixels.
        if (entries.size() == 0) {
            slide = 10;
        }
        if (font == null) {
            font = TextRenderer.slot0;
        }
        // Only entries with the same font and the color addNotice assigns can take a merge. The
        // first candidate that merges the text, or already contains it, ends the call.
        for (int i = 0; i < entries.size(); i++) {
            NoticeEntry entry = (NoticeEntry) entries.elementAt(i);
            if (entry.font.equals(font) && entry.color == -7812062 && entry.text != null) {
                // Merge two "received" notices: sum the quantities of the same item or append the new item
                if (entry.text.length() < 80 && entry.text.startsWith(GameText.receivedByYouLabel) && text.startsWith(GameText.receivedByYouLabel)) {
                    String existing = entry.text + " ";
                    String incoming = text + " ";
                    // The quantity starts one character after the label, past the separating
                    // space.
                    int startIdx = GameText.receivedByYouLabel.length() + 1;
                    int endQty = startIdx;
                    int qty = 0;
                    // Scans to the first space and re-parses the growing prefix at each step with
                    // '.' separators removed; qty keeps the last value that parsed. Example:
                    // "<label> 1.200 Rope" gives qty 1200 and item "Rope".
                    while (endQty < existing.length()) {
                        try {
                            qty = Integer.parseInt(replaceAll(existing.substring(startIdx, endQty), ".", "").trim());
                        } catch (Exception e) {
                        }
                        char ch = existing.charAt(endQty);
                        if (ch == ' ') {
                            break;
                        }
                        endQty++;
                    }
                    // A missing or unparseable quantity counts as 1.
                    if (qty <= 0) {
                        qty = 1;
                    }
                    String item = existing.substring(endQty).trim();
                    endQty = startIdx;
                    int newQty = 0;
                    while (endQty < incoming.length()) {
                        try {
                            newQty = Integer.parseInt(replaceAll(incoming.substring(startIdx, endQty), ".", "").trim());
                        } catch (Exception e) {
                        }
                        char ch = incoming.charAt(endQty);
                        if (ch == ' ') {
                            break;
                        }
                        endQty++;
                    }
                    if (newQty <= 0) {
                        newQty = 1;
                    }
                    String newItem = incoming.substring(endQty).trim();
                    // The same item sums the quantities, so 1200 and 5 become one entry of 1205; a
                    // different item is appended as ", 5 <item>".
                    if (newItem.equals(item)) {
                        entry.text = GameText.receivedByYouLabel + " " +
                                Log.formatNumber(qty + newQty) + " " + newItem;
                    } else {
                        entry.text = entry.text + ", " + Log.formatNumber(newQty) + " " + newItem;
                    }
                    // Only the entry on screen needs its lines and timer rebuilt, and doing so
                    // restarts its scroll.
                    if (i == 0) {
                        layoutLines();
                    }
                    return;
                }

                // Entries of 80 characters or more take no further merges.
                if (entry.text.length() < 80) {
                    // A notice already contained in a queued one is dropped.
                    if (entry.text.equals(text) || entry.text.indexOf(text) >= 0) {
                        if (i == 0) {
                            layoutLines();
                        }
                        return;
                    }
                    // Same 8-character prefix: append only the differing tail
                    if (entry.text.length() >= 8 && text.length() >= 8 && text.substring(0, 8).equals(entry.text.substring(0, 8))) {
                        int j;
                        for (j = 8 - 1; j < text.length() && j < entry.text.length() && text.charAt(j) == entry.text.charAt(j); j++) {
                        }
                        String tail = text.substring(j, text.length());
                        entry.text = entry.text + ", " + tail;
                        if (i == 0) {
                            layoutLines();
                        }
                        return;
                    }
                }
            }
        }
        // Dropping the head when more than 15 entries are queued keeps the queue at 16 or fewer.
        if (entries.size() > 15) {
            entries.removeElementAt(0);
        }
        // Every notice gets this color, which the merge test above checks for.
        entries.addElement(new NoticeEntry(this, text, font, -7812062));
    }

    /**
     * Replaces each literal, non-overlapping occurrence of find, from left to right, without
     * regular expressions; addNotice uses it to strip '.' grouping from quantities.
     */
    private static String replaceAll(String text, String find, String replace) {
        StringBuffer sb = new StringBuffer();
        int idx;
        while ((idx = text.indexOf(find)) != -1) {
            sb.append(text.substring(0, idx) + replace);
            text = text.substring(idx + find.length());
        }
        sb.append(text);
        return sb.toString();
    }
}
