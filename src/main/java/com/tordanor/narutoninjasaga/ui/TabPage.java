package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * One channel page of the chat dialog (MenuDialog): the messages of its channel from the
 * ChannelStore, one entry per message with the sender as text and the message as child. Page 1 is
 * the private channel (type 6) and lists one entry per partner instead, with all messages of that
 * conversation. A tap selects an entry (currentEntry) and opens the menu of actions on its sender.
 * Only an unlocked page takes touches; locked pages still count new messages (getItemIds).
 */
public final class TabPage extends Widget {
    /**
     * Shared by every page: paint highlights the rows of this entry, and MenuDialog runs the
     * chosen action on it.
     */
    public static ListEntry currentEntry;
    /** Partner selected on the private page. */
    public static String selectedText = "";
    private static final int PRIVATE = 6;
    /**
     * Index i of this array goes with label i of the labels built in handleEvent, so both must
     * keep the same order.
     */
    private static final short[] ENTRY_ACTIONS = {6004, 6005, 6006, 6008};
    /** The message type of each chat tab (MenuDialog.setSliderForTab's channels): all, private, clan, party, class. */
    private static final byte[] TAB_TYPES = {0, PRIVATE, 4, 5, 3};

    public Vector entries = new Vector();
    public boolean locked;
    private final byte channel;
    private final int actionId;
    private final int rowHeight;
    private final ScrollableList list;
    /**
     * Parallel to rowEntries: row i holds one wrapped line and rowEntries i holds the entry it
     * came from, so a tapped row index maps back to its entry.
     */
    private final Vector rows = new Vector();
    private final Vector rowEntries = new Vector();
    /**
     * ChannelStore.version the rows were built from; update rebuilds whenever the two differ.
     */
    private int builtVersion = -1;
    /**
     * Number of accepted records at the last reset; getItemIds counts only those beyond it.
     */
    private int seen;
    /**
     * While true, every rebuild scrolls to the newest row; a tap clears it and activate sets it
     * again.
     */
    private boolean follow = true;

    public TabPage(int x, int y, int width, int height, Stage parent, byte channel, int actionId, int rowHeight) {
        this.parent = parent;
        // The argument is a tab index from 0 to 4 into TAB_TYPES, not a message type; any other
        // index throws.
        this.channel = TAB_TYPES[channel];
        this.actionId = actionId;
        this.rowHeight = rowHeight;
        setPosition(x, y);
        setSize(width, height);
        this.list = new ScrollableList((byte) 1, 0, 0, width, height, rowHeight, 0);
    }

    private boolean accepts(ChatRecord record) {
        // Channel 0, the all tab, takes every record.
        return this.channel == 0 || record.channelType == this.channel;
    }

    private void rebuild() {
        this.entries.removeAllElements();
        for (int i = 0; i < ChannelStore.records.size(); i++) {
            ChatRecord record = (ChatRecord) ChannelStore.records.elementAt(i);
            if (!accepts(record)) {
                continue;
            }
            if (this.channel == PRIVATE) {
                // one entry per conversation: a line the hero sent goes under the player it went to
                ListEntry partner = find(record.partner);
                if (partner == null) {
                    partner = new ListEntry(record.partner, new Vector());
                    this.entries.addElement(partner);
                }
                partner.children.addElement(record.sender + ": " + record.message);
            } else {
                Vector message = new Vector();
                message.addElement(record.message);
                this.entries.addElement(new ListEntry(record.sender, message));
            }
        }
        this.rows.removeAllElements();
        this.rowEntries.removeAllElements();
        for (int i = 0; i < this.entries.size(); i++) {
            ListEntry entry = (ListEntry) this.entries.elementAt(i);
            // On the private page only the selected partner's conversation becomes rows.
            if (this.channel == PRIVATE && !entry.text.equals(selectedText)) {
                continue;
            }
            for (int j = 0; j < entry.children.size(); j++) {
                // Six pixels narrower for a 3 px margin on each side (paint draws at x 3); private
                // lines already carry "sender: ", so they get no prefix.
                Vector wrapped = TextRenderer.wrapText(TextRenderer.slot0, (this.channel == PRIVATE ? "" : entry.text + ": ") + entry.children.elementAt(j), this.width - 6);
                for (int k = 0; k < wrapped.size(); k++) {
                    this.rows.addElement(wrapped.elementAt(k));
                    this.rowEntries.addElement(entry);
                }
            }
        }
        this.list.setLayout(1, this.rowHeight, this.rows.size());
        if (this.follow) {
            // An index one past the last row scrolls to the end of the list.
            this.list.setIndex(this.rows.size());
        }
        this.builtVersion = ChannelStore.version;
    }

    private ListEntry find(String text) {
        for (int i = 0; i < this.entries.size(); i++) {
            ListEntry entry = (ListEntry) this.entries.elementAt(i);
            if (entry.text.equals(text)) {
                return entry;
            }
        }
        return null;
    }

    /** Shows the conversation with the given partner (private page) or selects that sender. */
    public final void selectEntry(String text) {
        selectedText = text;
        currentEntry = find(text);
        rebuild();
    }

    /** Number of messages that arrived since the page was last reset, for the channel tab. */
    public final short getItemIds() {
        int count = 0;
        for (int i = 0; i < ChannelStore.records.size(); i++) {
            if (accepts((ChatRecord) ChannelStore.records.elementAt(i))) {
                ++count;
            }
        }
        // Clamped at 0 in case the store now holds fewer accepted records than were seen at the
        // last reset.
        return (short) Math.max(0, count - this.seen);
    }

    /** Marks every message of the page as read. */
    public final void reset() {
        this.seen = 0;
        // seen must be 0 before this call, so getItemIds returns the full count that becomes the
        // new baseline.
        this.seen = getItemIds();
        rebuild();
    }

    /** Keeps the newest message in view from now on. */
    public final void activate() {
        this.follow = true;
        this.list.setIndex(this.rows.size());
    }

    @Override
    public final void update() {
        if (this.builtVersion != ChannelStore.version) {
            rebuild();
        }
        if (!this.locked) {
            this.list.animateScroll();
        }
    }

    @Override
    public final Vector getButtons() {
        Vector areas = new Vector();
        if (!this.locked) {
            areas.addElement(new ActionEvent(this.actionId, 0, 0, this.width, this.height, this.list, this));
        }
        return areas;
    }

    @Override
    public final void handleEvent(ActionEvent event, int x, int y) {
        if (this.locked) {
            return;
        }
        int row = this.list.hoverIndex;
        // Any tap stops following new messages, so the list stays where the player is reading.
        this.follow = false;
        // hoverIndex may be negative or past the last row when the tap hits no row.
        if (row >= 0 && row < this.rowEntries.size()) {
            currentEntry = (ListEntry) this.rowEntries.elementAt(row);
            // The sender's actions next to the touch; MenuDialog.onMessage runs 6004 (view info),
            // 6005 (add friend), 6006 (private chat) and 6008 (party invite) on currentEntry.
            String[] labels = {GameText.viewInfoLabel, GameText.addFriendLabel, GameText.privateChatLabel, GameText.inviteToGroupLabel};
            // The menu opens 25 px to the right of the touch, and ItemData keeps the row that was
            // tapped.
            Stage.openMenu(this.parent, this.x + x + 25, this.y + y, new ItemData(row, ENTRY_ACTIONS, labels));
        }
    }

    @Override
    public final void paint(Graphics g) {
        if (this.locked) {
            return;
        }
        drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
        drawFrame(g, this.list);
        for (int i = 0; i < this.rows.size(); i++) {
            if (this.list.isIndexVisible(i)) {
                int color = this.rowEntries.elementAt(i) == currentEntry ? -2560 : -1;
                // The text is centred vertically in its row: row i sits at i * rowHeight +
                // rowHeight / 2.
                TextRenderer.drawText(TextRenderer.slot0, g, (String) this.rows.elementAt(i), 3, i * this.rowHeight + this.rowHeight / 2, 0, color, -16777216);
            }
        }
        drawSelf(g);
    }
}
