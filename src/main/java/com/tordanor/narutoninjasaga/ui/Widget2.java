package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import java.util.Vector;

/**
 * Root of the UI tree: a rectangle (x, y, width, height) plus the frame-drawing helpers that every
 * panel, list and dialog uses. Coordinates of a widget are relative to its parent stage; those of a
 * stage or list are screen (or parent list) coordinates.
 */
public class Widget2 {
    /**
     * The bounds are shorts: setPosition and setSize cast, so 40000 wraps to -25536.
     */
    public short x;
    public short y;
    public short width;
    public short height;
    /**
     * Other names some screens use for x, y, width and height. setPosition, setSize and syncBounds
     * keep them equal to those; a direct write to one of them is taken over by the next syncBounds.
     */
    public short posX, areaX, panelX, dialogX, left;
    public short posY, areaY, panelY, dialogY, top;
    public short maxWidth, areaWidth, panelWidth, dialogWidth;
    public short maxHeight, areaHeight, panelHeight, dialogHeight;
    /**
     * The values written at the last sync. A field that no longer matches one of them was written
     * since then.
     */
    private short syncedX, syncedY, syncedWidth, syncedHeight;

    /** The background task queue run by PendingQueueWorker: producers add a PendingTask and notify. */
    public static final Object queueLock = new Object();
    public static final Vector pendingTasks = new Vector();
    /**
     * volatile, so a change made on one thread is seen by the other without taking queueLock.
     */
    public static volatile boolean workerRunning;

    /** Set while resource packs are being downloaded; cleared by ResourceDownloader. */
    public static boolean resourcesLoading;
    /** Set while a fast-travel request is pending; the game screen shows a status line for it. */
    public static boolean fastTravelActive;

    /** Title bar height of the panels drawn by drawPanel, matching BaseDialog.getTitleHeight. */
    private static final int TITLE_HEIGHT = 29;

    /** Background colours picked by the fill ids the callers pass (61, 4, -11, -14, -21 ...). */
    private static final int[] FILLS = {0xFF3B2A1A, 0xFF4A3520, 0xFF2E2418, 0xFF55402A, 0xFF35291C, 0xFF443322, 0xFF2A2015, 0xFF5A4630};
    private static final int BORDER_DARK = 0xFF1A120A;
    private static final int BORDER_LIGHT = 0xFFC8A060;
    private static final int TITLE_FILL = 0xFF6B4A22;

    public Widget2() {
    }

    public void setPosition(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
        syncBounds();
    }

    public void setSize(int width, int height) {
        this.width = (short) width;
        this.height = (short) height;
        syncBounds();
    }

    /** Other name of setSize. */
    public void setContentSize(int width, int height) {
        setSize(width, height);
    }

    /** Other names of setPosition. */
    public void set(int x, int y) {
        setPosition(x, y);
    }

    public void moveTo(int x, int y) {
        setPosition(x, y);
    }

    /**
     * Makes the position and size fields agree again: a field written under another name since the
     * last call is copied to x, y, width or height, then every name gets the value.
     */
    public final void syncBounds() {
        // x and y are settled first, through the same rule as width and height below.
        syncX();
        syncY();
        short w = this.width;
        // If width itself was written since the last sync it wins over every other name. Otherwise
        // the first other name that differs wins, in the order listed. For example, with 100
        // synced, 120 in width and 90 in panelWidth, every name becomes 120; with 90 in panelWidth
        // alone, every name becomes 90.
        if (w == this.syncedWidth) {
            w = this.maxWidth != this.syncedWidth ? this.maxWidth : this.areaWidth != this.syncedWidth ? this.areaWidth
                    : this.panelWidth != this.syncedWidth ? this.panelWidth : this.dialogWidth;
        }
        this.width = this.maxWidth = this.areaWidth = this.panelWidth = this.dialogWidth = this.syncedWidth = w;
        short h = this.height;
        if (h == this.syncedHeight) {
            h = this.maxHeight != this.syncedHeight ? this.maxHeight : this.areaHeight != this.syncedHeight ? this.areaHeight
                    : this.panelHeight != this.syncedHeight ? this.panelHeight : this.dialogHeight;
        }
        this.height = this.maxHeight = this.areaHeight = this.panelHeight = this.dialogHeight = this.syncedHeight = h;
    }

    /** syncBounds for x alone; returns x. */
    public final int syncX() {
        short v = this.x;
        if (v == this.syncedX) {
            // The last name, left, is taken without a compare: if nothing changed it still holds
            // syncedX.
            v = this.posX != this.syncedX ? this.posX : this.areaX != this.syncedX ? this.areaX
                    : this.panelX != this.syncedX ? this.panelX : this.dialogX != this.syncedX ? this.dialogX : this.left;
        }
        this.x = this.posX = this.areaX = this.panelX = this.dialogX = this.left = this.syncedX = v;
        return v;
    }

    /** syncBounds for y alone; returns y. */
    public final int syncY() {
        short v = this.y;
        if (v == this.syncedY) {
            v = this.posY != this.syncedY ? this.posY : this.areaY != this.syncedY ? this.areaY
                    : this.panelY != this.syncedY ? this.panelY : this.dialogY != this.syncedY ? this.dialogY : this.top;
        }
        this.y = this.posY = this.areaY = this.panelY = this.dialogY = this.top = this.syncedY = v;
        return v;
    }

    /** Makes (x, y) the absolute drawing origin of g, whatever translation g had before. */
    public void translateTo(Graphics g, int x, int y) {
        // Undoes the translation g has built up, assuming translateX and translateY hold that
        // total, so the next translate is absolute rather than added on.
        g.translate(-g.translateX, -g.translateY);
        g.translate(x, y);
    }

    /** Other names of translateTo. */
    public void translate(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void setOrigin(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void setTranslation(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void renderAt(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    /**
     * Like the others in this group, it only moves the origin and draws nothing.
     */
    public void drawFrameAt(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void restoreTranslate(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void drawAt(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void applyOffset(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void shiftCanvas(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void setTranslate(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    /** Other names of translateTo that callers use to move to a content origin before drawing it. */
    public void restoreTranslation(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void drawHeader(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void drawLabelAt(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void drawTitle(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void drawInputBox(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void drawSelectedAt(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    /**
     * This three-argument form only moves the origin; the eight-argument drawPanel below is the
     * one that draws.
     */
    public void drawPanel(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    public void drawBackground(Graphics g, int x, int y) {
        translateTo(g, x, y);
    }

    /** A new point at (x, y), e.g. where a touch began. */
    public static Point pointAt(int x, int y) {
        return Point.of(x, y);
    }

    /** Runs a queued background task; a failing task is logged and the queue goes on. */
    public static void processTask(PendingTask task) {
        // Only Exception is caught; an Error from a task still leaves processTask.
        try {
            task.run();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /** Closes every dialog of the current scene. */
    public static void closeAll() {
        // With no current scene nothing is closed.
        if (GameData.getInstance().messageBox != null) {
            GameData.getInstance().messageBox.clearDialogs();
        }
    }

    /** Drops what belonged to the last session before a character is picked again: dialogs and chat. */
    public static void resetAll() {
        closeAll();
        // The records are emptied before the version rises, so a reader that sees the new version
        // finds the list already empty.
        ChannelStore.records.removeAllElements();
        ++ChannelStore.version;
    }

    private static int fillColor(int id) {
        // The sign is dropped and the id wraps over the 8 colours: -11 and 11 both give index 3,
        // 61 gives index 5. Integer.MIN_VALUE stays negative when negated, but it is a multiple of
        // 8 and gives index 0.
        return FILLS[(id < 0 ? -id : id) % FILLS.length];
    }

    /** Other names of the frame helpers below. */
    public void drawTitledFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
        drawPanel(g, x, y, w, h, title, style, flat);
    }

    public void drawDialogFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
        drawPanel(g, x, y, w, h, title, style, flat);
    }

    public void drawWindow(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
        drawPanel(g, x, y, w, h, title, style, flat);
    }

    public void drawDialog(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
        drawPanel(g, x, y, w, h, title, style, flat);
    }

    public void paintFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
        drawPanel(g, x, y, w, h, title, style, flat);
    }

    public void drawTitledPanel(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
        drawPanel(g, x, y, w, h, title, style, flat);
    }

    /** The usual dialog window: style 2 with a title bar. */
    public void drawTitledPanel(Graphics g, int x, int y, int w, int h, String title) {
        drawPanel(g, x, y, w, h, title, (byte) 2, false);
    }

    public void drawBox(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
        drawPanel(g, x, y, w, h, title, style, flat);
    }

    public void drawFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
        drawPanel(g, x, y, w, h, title, style, flat);
    }

    public void drawWindowFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
        drawPanel(g, x, y, w, h, title, style, flat);
    }

    public void drawBox(Graphics g, int x, int y, int w, int h, int fill, int corner, int edge) {
        drawFrame(g, x, y, w, h, fill, corner, edge);
    }

    public void drawPanelBackground(Graphics g, int x, int y, int w, int h, int fill, int corner, int edge) {
        drawFrame(g, x, y, w, h, fill, corner, edge);
    }

    public void drawInset(Graphics g, int x, int y, int w, int h, int fill, int corner, int edge) {
        drawFrame(g, x, y, w, h, fill, corner, edge);
    }

    public void drawBox(Graphics g, int x, int y, int w, int h, int fill, int piece, int corner, int mx, int my) {
        drawFrame(g, x, y, w, h, fill, piece, corner, mx, my);
    }

    public void drawLayout(Graphics g, int x, int y, int w, int h, int fill, int piece, int corner, int mx, int my) {
        drawFrame(g, x, y, w, h, fill, piece, corner, mx, my);
    }

    public void drawBackground(Graphics g, int x, int y, int w, int h, int fill, int corner, int edge) {
        drawFrame(g, x, y, w, h, fill, corner, edge);
    }

    public void drawPanelFrame(Graphics g, int x, int y, int w, int h, int fill, int corner, int edge) {
        drawFrame(g, x, y, w, h, fill, corner, edge);
    }

    public void drawSlotBox(Graphics g, int x, int y, int w, int h, int fill, int corner, int edge) {
        drawFrame(g, x, y, w, h, fill, corner, edge);
    }

    public void drawFancyFrame(Graphics g, int x, int y, int w, int h, int fill, int piece, int corner, int mx, int my) {
        drawFrame(g, x, y, w, h, fill, piece, corner, mx, my);
    }

    public void drawBorderedFrame(Graphics g, int x, int y, int w, int h, int fill, int piece, int corner, int mx, int my) {
        drawFrame(g, x, y, w, h, fill, piece, corner, mx, my);
    }

    public void drawInnerFrame(Graphics g, int x, int y, int w, int h, int fill, int piece, int corner, int mx, int my) {
        drawFrame(g, x, y, w, h, fill, piece, corner, mx, my);
    }

    public void drawRowPanel(Graphics g, int x, int y, int w, int h, int fill, int piece, int corner, int mx, int my) {
        drawFrame(g, x, y, w, h, fill, piece, corner, mx, my);
    }

    public void drawSlotFrame(Graphics g, int x, int y, int w, int h, int fill, int piece, int corner, int mx, int my) {
        drawFrame(g, x, y, w, h, fill, piece, corner, mx, my);
    }

    public void drawPanel(Graphics g, int x, int y, int w, int h, int fill, int corner, int edge) {
        drawFrame(g, x, y, w, h, fill, corner, edge);
    }

    public void drawPanel(Graphics g, int x, int y, int w, int h, int fill, int piece, int corner, int mx, int my) {
        drawFrame(g, x, y, w, h, fill, piece, corner, mx, my);
    }

    /**
     * A titled window: filled body, double border and, unless flat is set, a title bar of the
     * BaseDialog title height with the title centred in it. Style 0 draws the body only.
     */
    public void drawPanel(Graphics g, int x, int y, int w, int h, String title, byte style, boolean flat) {
        // Callers pass the stage's own position; what they draw next is relative to it.
        translateTo(g, x, y);
        // From here on the frame is drawn at the new origin, which stays in force after return for
        // the caller's content.
        x = 0;
        y = 0;
        // An empty or negative size draws nothing, but the origin has already moved.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The style byte also picks the body colour: style 2 takes FILLS[2].
        g.setColor(fillColor(style));
        g.fillRect(x, y, w, h);
        // Style 0 fills the body and returns before the title bar and borders.
        if (style == 0) {
            return;
        }
        if (!flat) {
            g.setColor(TITLE_FILL);
            // The bar sits 2 px inside the borders. With a title height of 29 it covers rows 2 to
            // 26, and the light line below it is row 27.
            g.fillRect(x + 2, y + 2, w - 4, TITLE_HEIGHT - 4);
            g.setColor(BORDER_LIGHT);
            g.fillRect(x + 2, y + TITLE_HEIGHT - 2, w - 4, 1);
            if (title != null && title.length() > 0) {
                // A null or empty title leaves the bar blank. The text is centred on row 14 of the
                // 29.
                TextRenderer.drawTextCentered(TextRenderer.slot1, g, title, x + w / 2, y + TITLE_HEIGHT / 2, 2, -2560, -16777216);
            }
        }
        g.setColor(BORDER_DARK);
        // The dark border is on the outermost pixels, and the light one is 1 px inside it.
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(BORDER_LIGHT);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /**
     * A plain frame: the body in the colour picked by fill, edged by the corner and edge pieces.
     * Negative fill ids draw only the edge, leaving what is behind visible.
     */
    public void drawFrame(Graphics g, int x, int y, int w, int h, int fill, int corner, int edge) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // A negative fill leaves the body unfilled. TimedMessageDialog's -12 draws only the border
        // over what is behind it.
        if (fill >= 0) {
            g.setColor(fillColor(fill));
            g.fillRect(x, y, w, h);
        }
        // Only whether edge equals corner matters: equal gives the dark line, different gives the
        // light one. TimedMessageDialog's -12 and 380 differ, so its line is light.
        g.setColor(edge == corner ? BORDER_DARK : BORDER_LIGHT);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(BORDER_DARK);
        // Four 2 by 2 dark squares cover the corners of the line.
        g.fillRect(x, y, 2, 2);
        g.fillRect(x + w - 2, y, 2, 2);
        g.fillRect(x, y + h - 2, 2, 2);
        g.fillRect(x + w - 2, y + h - 2, 2, 2);
    }

    /**
     * A rounded box: body in the colour picked by fill, a border inset by the given margins and
     * corners of the given size cut off.
     */
    public void drawFrame(Graphics g, int x, int y, int w, int h, int fill, int piece, int corner, int marginX, int marginY) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // The corner is held between 0 and half the shorter side: w 40, h 20 and corner 15 give
        // 10.
        int c = Math.max(0, Math.min(corner, Math.min(w, h) / 2));
        g.setColor(fillColor(fill));
        g.fillRect(x + c, y, w - 2 * c, h);
        g.fillRect(x, y + c, w, h - 2 * c);
        for (int i = 1; i < c; i++) {
            g.fillRect(x + c - i, y + c - i, w - 2 * (c - i), 1);
            g.fillRect(x + c - i, y + h - c + i - 1, w - 2 * (c - i), 1);
        }
        // Even piece values draw the light border and odd ones the dark.
        g.setColor(piece % 2 == 0 ? BORDER_LIGHT : BORDER_DARK);
        // A margin of 1 puts the top and bottom lines on the outermost rows, and larger margins
        // move them inward. The side lines follow marginX the same way.
        g.fillRect(x + c, y + marginY - 1, w - 2 * c, 1);
        g.fillRect(x + c, y + h - marginY, w - 2 * c, 1);
        g.fillRect(x + marginX - 1, y + c, 1, h - 2 * c);
        g.fillRect(x + w - marginX, y + c, 1, h - 2 * c);
    }
}
