/*
 * Ranking dialog: a tab bar and a filter picker choose what to request from the server and how the
 * received records are filtered, and each row opens a menu to view info, add a friend or chat
 * privately with the record's title. Selecting a tab stores it in the static lastTab and sends
 * packet -53 with the tab and filter levels. releaseActive() rebuilds filteredItems from the
 * public items array, which starts empty, and builds a fresh scroll list. Menu choices come back
 * through onMessage as 2002 to 2004, with typeCode indexing filteredItems.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ItemListDialog extends MidDialog {

    /**
     * Static, so the tab outlives a dialog; each constructor reopens the tab chosen last.
     */
    private static int lastTab;
    public ServerRecord[] items = new ServerRecord[0];
    private ServerRecord[] filteredItems = new ServerRecord[0];
    private ItemListPanel tabBar;
    private ScrollableList scrollList;
    private ItemPicker filterSelector;

    public ItemListDialog(GameClient client) {
        this.screenHelper = client;
        this.resize(316, 213);
        this.flag = false;
        this.tabBar = new ItemListPanel(new ItemData(1001, GameText.filterAllLabel), 4, this.getTitleHeight(), this.width - 8, 76, this);
        // The picker must exist before releaseActive, which reads its level.
        this.filterSelector = this.addPicker(225, this.tabBar.getBottom() + 4, 80, 3, new ItemData(1002, GameText.filterTypeLabel), this, 0);
        // Builds scrollList, which update and paint need, before the first tab request.
        this.releaseActive();
        this.selectTab(lastTab);
    }

    /**
     * A new list dialog on the game screen (MenuDialog's list button, id 5555, opens one).
     */
    public static ItemListDialog getInstance() {
        return new ItemListDialog(GameManager.getInstance());
    }

    public final void open() {
        GameManager.getInstance().showScreen(this);
    }

    public final void releaseActive() {
        // Level 0 shows every record, level 1 only value 6, level 2 only value 7, the two kinds
        // paint labels as villages; other levels leave filteredItems unchanged. E.g. values [6, 7,
        // 6] with level 1 give two rows.
        if ((this.filterSelector.data.level == 0)) {
            this.filteredItems = this.items;
        } else if ((this.filterSelector.data.level == 1)) {
            Vector vec = new Vector();
            for (int i = 0; i < this.items.length; ++i) {
                if ((this.items[i].value == 6)) {
                    vec.add(this.items[i]);
                }
            }
            this.filteredItems = new ServerRecord[vec.size()];
            for (int i = 0; i < this.filteredItems.length; ++i) {
                this.filteredItems[i] = (ServerRecord) vec.get(i);
            }
        } else if ((this.filterSelector.data.level == 2)) {
            Vector vec = new Vector();
            for (int i = 0; i < this.items.length; ++i) {
                if ((this.items[i].value == 7)) {
                    vec.add(this.items[i]);
                }
            }
            this.filteredItems = new ServerRecord[vec.size()];
            for (int i = 0; i < this.filteredItems.length; ++i) {
                this.filteredItems[i] = (ServerRecord) vec.get(i);
            }
        }
        // Sized to the filtered count with 18 px rows in a 126 px list, so seven rows show at
        // once.
        this.scrollList = new ScrollableList((byte) 1, 4, this.tabBar.getBottom() + 28, this.width - 8, 126, 18, this.filteredItems.length);
    }

    private void selectTab(int i) {
        this.tabBar.select(i);
        // Tab 0 sets the picker's pressed flag false; any other tab sets it true.
        switch (i) {
            case 0: {
                this.filterSelector.pressed = false;
                break;
            }
            default: {
                this.filterSelector.pressed = true;
                break;
            }
        }
        // Every tab change sends a new request.
        this.sendSelection();
    }

    private void sendSelection() {
        try {
            Packet packet;
            (packet = new Packet((byte) -53)).writeByte(this.tabBar.model.level);
            packet.writeByte(this.filterSelector.data.level);
            packet.sendIfConnected();
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    @Override
    public final void update() {
        this.tabBar.refresh();
        this.scrollList.animateScroll();
    }

    @Override
    public final void onMessage(int i, Object o, Sprite sender) {
        switch (i) {
            case 2002: {
                try {
                    GameManager.getInstance();
                    // Any failure, such as a row past the current filtered list, is swallowed and
                    // nothing opens.
                    GameManager.viewInfo(this.filteredItems[((ItemData) o).typeCode].title);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 2003: {
                try {
                    GameManager.getInstance();
                    GameManager.addFriend(this.filteredItems[((ItemData) o).typeCode].title);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 2004: {
                try {
                    // The chat target is set before the chat opens.
                    ChatTarget.target = this.filteredItems[((ItemData) o).typeCode].title;
                    DefaultMenuDialog menuDialog = new DefaultMenuDialog(GameManager.getInstance(), 6);
                    GameManager.getInstance().openChat(this.filteredItems[((ItemData) o).typeCode].title, menuDialog);
                    return;
                } catch (Exception e) {
                    break;
                }
            }
            case 1002: {
                // A filter change only re-filters locally; no request is sent.
                this.releaseActive();
            }
        }
    }

    @Override
    public final void onTick(int i) {
    }

    @Override
    public final Vector getButtons() {
        Vector vector;
        (vector = super.getButtons()).addElement(this.tabBar.getSelected());
        vector.addElement(this.scrollList.newTouchArea(1003, this));
        return vector;
    }

    @Override
    public final void paint(Graphics g) {
        this.drawBox(g, this.x, this.y, this.width, this.height, GameText.rankingBoardLabel, (byte) 2, false);
        this.tabBar.paint(g);
        this.drawPlain(g, this.scrollList);
        // Header band 28 px above the list; columns sit at x 20, 70, 130, 190 and 255, matching
        // the row text below.
        this.drawPanelBackground(g, 0, -28, this.scrollList.width, 28, -11, 55, 56);
        TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.rankLabel, 20, -15, 2, -6488,  -10275328);
        TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.nameLabel, 70, -15, 2, -6488,  -10275328);
        // The accumulated column appears only on tab level 0, like its row values.
        if ((this.tabBar.model.level == 0)) {
            TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.accumulatedLabel, 130, -15, 2, -6488,  -10275328);
        }
        TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.clanLabel, 190, -15, 2, -6488,  -10275328);
        this.drawFrame(g, this.scrollList);
        // cellCount matches filteredItems.length because releaseActive builds both together.
        for (int i = 0; i < this.scrollList.cellCount; ++i) {
            if ((this.scrollList.isIndexVisible(i))) {
                if ((i == this.scrollList.hoverIndex)) {
                    g.setColor(13136426);
                    g.fillRect(0, i * this.scrollList.cellSize, this.scrollList.width, this.scrollList.cellSize);
                }
                ServerRecord record = this.filteredItems[i];
                // Rank is the row's position in the filtered list plus one, not a value from the
                // record.
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, String.valueOf(i + 1), 20, 8 + i * this.scrollList.cellSize, 2, -3604601,  -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, record.title, 70, 8 + i * this.scrollList.cellSize, 2, -3604601,  -16777216);
                if ((this.tabBar.model.level == 0)) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatTime(record.timestamp), 130, 8 + i * this.scrollList.cellSize, 2, -3604601,  -16777216);
                }
                TextRenderer.drawTextCentered(TextRenderer.slot0, g, record.note, 190, 8 + i * this.scrollList.cellSize, 2, -3604601,  -16777216);
                if ((record.value == 6)) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.stoneVillageLabel, 255, 8 + i * this.scrollList.cellSize, 2, -3604601,  -16777216);
                } else if ((record.value == 7)) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.leafVillageLabel, 255, 8 + i * this.scrollList.cellSize, 2, -3604601,  -16777216);
                }
            }
        }
        this.drawSelf(g);
    }

    @Override
    public final void handleEvent(ActionEvent target, int tx, int ty) {
        switch (target.id) {
            case 1001: {
                if ((target.source.hoverIndex >= 0)) {
                    // Remembered so the next dialog reopens on this tab.
                    lastTab = target.source.hoverIndex;
                    this.selectTab(target.source.hoverIndex);
                    return;
                }
                break;
            }
            case 1003: {
                if ((target.source.hoverIndex >= 0)) {
                    int row = target.source.hoverIndex;
                    Vector vector;
                    (vector = new Vector()).addElement(new ListEntry(2002, GameText.viewInfoLabel));
                    vector.addElement(new ListEntry(2003, GameText.addFriendLabel));
                    vector.addElement(new ListEntry(2004, GameText.privateChatLabel));
                    if ((vector.size() > 0)) {
                        String[] texts = new String[vector.size()];
                        short[] types = new short[vector.size()];
                        // The menu takes parallel arrays of ids and texts, and the row travels
                        // with them so onMessage knows which record was chosen.
                        for (int i = 0; i < vector.size(); i++) {
                            ListEntry entry = (ListEntry) vector.elementAt(i);
                            texts[i] = entry.text;
                            types[i] = (short) entry.type;
                        }
                        this.selected = this.createMenu(this, tx + 25, ty, new ItemData(row, types, texts));
                    }
                }
                break;
            }
        }
    }
}
