package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * The chat: every message received (static, shared by all views) and the chat box of the game HUD
 * that lists the messages of the channels switched on in channels. Message types are channel
 * numbers (7 is the system channel). A tap on a line selects its message, sends actionId with it
 * to the parent and opens the menu of actions on its sender.
 */
public final class ChannelStore extends Widget {
    /** channels[type] >= 0 shows messages of that type in the chat box; -1 hides them. */
    public static byte[] channels = {0, 1, 2, -1, -1, -1, -1, 7, 8};
    /** Every message kept, oldest first (ChatRecord: id, sender, message, channelType). */
    public static Vector records = new Vector();
    /** Raised by one for every message, so views can tell when to rebuild. */
    public static int version;
    public static ChatRecord selectedEntry;
    public static int selectedId = -1;
    /** Name of the player the last private message came from or went to. */
    public static String activeChannel = "";
    /** Last chat command echoed back by the server. */
    public static String current = "";
    /**
     * Once 100 messages are kept, the oldest is dropped for each new one.
     */
    private static final int MAX_RECORDS = 100;
    private static final int PRIVATE = 6;
    private static final short[] SENDER_ACTIONS = {6004, 6005, 6006, 6008};

    private final int actionId;
    private final int rowHeight;
    private final ScrollableList list;
    private final Vector lines = new Vector();
    private final Vector lineRecords = new Vector();
    private int builtVersion = -1;

    public ChannelStore(int x, int y, int width, int height, Stage parent, byte orientation, int actionId, int rowHeight) {
        this.parent = parent;
        this.actionId = actionId;
        this.rowHeight = rowHeight;
        setPosition(x, y);
        setSize(width, height);
        this.list = new ScrollableList((byte) 1, 0, 0, width, height, rowHeight, 0);
    }

    public static void addMessage(int type, String sender, String text) {
        ChatRecord record = new ChatRecord();
        record.id = -1;
        record.channelType = type;
        record.sender = sender == null ? "" : sender;
        record.message = text == null ? "" : text;
        if (records.size() >= MAX_RECORDS) {
            records.removeElementAt(0);
        }
        records.addElement(record);
        // Views compare this with their builtVersion in prepare to know when to rebuild.
        ++version;
    }

    /** Other names of addMessage. */
    public static void post(int type, String sender, String text) {
        addMessage(type, sender, text);
    }

    public static void postMessage(int type, String sender, String text) {
        addMessage(type, sender, text);
    }

    /** A private message; partner is the other player of the conversation. */
    public static void addPrivateMessage(String sender, String text, String partner) {
        if (partner != null && partner.length() > 0) {
            activeChannel = partner;
        }
        addMessage(PRIVATE, sender, text);
        ((ChatRecord) records.lastElement()).partner = partner != null && partner.length() > 0 ? partner : sender;
    }

    /**
     * Types outside the channels array are never shown.
     */
    private static boolean shown(int type) {
        return type >= 0 && type < channels.length && channels[type] >= 0;
    }

    /** Lays out the lines of the shown channels again. */
    public final void rebuild() {
        this.lines.removeAllElements();
        this.lineRecords.removeAllElements();
        for (int i = 0; i < records.size(); i++) {
            ChatRecord record = (ChatRecord) records.elementAt(i);
            if (!shown(record.channelType)) {
                continue;
            }
            // Lines without a sender show only the message.
            String text = record.sender.length() > 0 ? record.sender + ": " + record.message : record.message;
            // Wrapped 6 px narrower than the box, leaving room for the 3 px margin the text is
            // drawn at.
            Vector wrapped = TextRenderer.wrapText(TextRenderer.slot0, text, this.width - 6);
            for (int j = 0; j < wrapped.size(); j++) {
                this.lines.addElement(wrapped.elementAt(j));
                // lineRecords stays parallel to lines, one entry per wrapped line, so a tap on any
                // line of a long message finds its record.
                this.lineRecords.addElement(record);
            }
        }
        // builtVersion starts at -1, so the first prepare always builds.
        this.builtVersion = version;
    }

    /** Fits the scroll range to the lines and shows the newest one. */
    public final void layout() {
        this.list.setSize(this.width, this.height);
        this.list.setLayout(1, this.rowHeight, this.lines.size());
        this.list.setIndex(this.lines.size());
    }

    @Override
    public final void prepare() {
        // Only version is compared, so a change to channels shows once a new message arrives or
        // rebuild is called.
        if (this.builtVersion != version) {
            rebuild();
            layout();
        }
    }

    @Override
    public final void update() {
        this.list.animateScroll();
    }

    @Override
    public final Vector getButtons() {
        Vector areas = new Vector();
        // The whole box is one hit area. The list is passed along so the touched row ends up in
        // hoverIndex.
        areas.addElement(new ActionEvent(this.actionId, 0, 0, this.width, this.height, this.list, this));
        return areas;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        int row = this.list.hoverIndex;
        if (row >= 0 && row < this.lineRecords.size()) {
            selectedEntry = (ChatRecord) this.lineRecords.elementAt(row);
            // The parent gets the message for every line, with or without a sender.
            this.parent.sendMessage(this.actionId, selectedEntry, this);
            // A line with a sender offers the actions on that player; the parent (GameManager)
            // runs 6004 (view info), 6005 (add friend), 6006 (private chat) and 6008 (party
            // invite) on selectedEntry.
            if (selectedEntry.sender.length() > 0 && selectedEntry.channelType != 7) {
                String[] labels = {GameText.viewInfoLabel, GameText.addFriendLabel, GameText.privateChatLabel, GameText.inviteToGroupLabel};
                // The menu opens 25 px right of the tap, in the parent's coordinates.
                MessageBox menu = Stage.openMenu(this.parent, this.x + x + 25, this.y + y, new ItemData(row, SENDER_ACTIONS, labels));
                // the HUD's bar sits at the screen's foot: the menu moves up until its last row shows
                menu.setPosition(menu.x, Math.min(menu.y, this.parent.height - menu.height));
            }
        }
    }

    @Override
    public final void paint(Graphics g) {
        g.setOpacity(50);
        g.setColor(0xFF000000);
        g.fillRect(0, 0, this.width, this.height);
        // Back to full opacity after the half-transparent background, so the text draws solid.
        g.alpha = 1.0F;
        drawFrame(g, this.list);
        for (int i = 0; i < this.lines.size(); i++) {
            if (this.list.isIndexVisible(i)) {
                ChatRecord record = (ChatRecord) this.lineRecords.elementAt(i);
                int color = record.channelType == 7 ? -2560 : record.channelType == PRIVATE ? -3089954 : -1;
                // y is the vertical centre of the row.
                TextRenderer.drawText(TextRenderer.slot0, g, (String) this.lines.elementAt(i), 3, i * this.rowHeight + this.rowHeight / 2, 0, color, -16777216);
            }
        }
        drawSelf(g);
    }
}
