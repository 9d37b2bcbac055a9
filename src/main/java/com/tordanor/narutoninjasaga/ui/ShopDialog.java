/*
 * Shows a ranked table of server records. A row of tabs at the top picks a category, and each pick
 * sends a request packet. A scrollable picker below draws one row per element of items, with its
 * rank, title, formatted value and note. The public items array starts empty; after it is
 * replaced, message 1002 rebuilds the picker so its row count matches the new length. The chosen
 * tab index is static, so a new dialog selects and re-requests the last category. A code 1003
 * event on a row opens a three-action popup whose choice comes back through onMessage.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ShopDialog extends MidDialog {

    public ShopDialog(final GameClient screenHelper) {
        // Starting with an empty array means the constructor's refreshPicker builds a picker with
        // zero cells, so paint draws no rows until data arrives.
        this.items = new ServerRecord[0];
        this.screenHelper = screenHelper;
        this.resize(316, 213);
        this.flag = false;
        this.list = new ItemListPanel(new ItemData(1001, GameText.rankingTabs), 4, this.getTitleHeight(), this.areaWidth - 8, 76, this);
        this.refreshPicker();
        this.setSelection(selectedIndex);
    }

    public final void refreshPicker() {
        // Call this after replacing items: paint indexes items for every cell up to
        // picker.cellCount, so the last argument must track items.length. The picker sits 28
        // pixels below the tab list to leave room for the column header that paint draws at y -28.
        this.picker = new ScrollableList((byte) 1, 4, this.list.getBottom() + 28, this.areaWidth - 8, 126, 18, this.items.length);
    }

    private void setSelection(final int index) {
        this.list.select(index);
        this.sendSelection();
    }

    private void sendSelection() {
        try {
            final com.tordanor.narutoninjasaga.game.Packet packet = new com.tordanor.narutoninjasaga.game.Packet((byte) -22);
            // The request carries the tab list's model.level and a zero byte; a failed send is
            // only logged, so the table simply keeps its old rows.
            packet.writeByte(this.list.model.level);
            packet.writeByte(0);
            packet.send();
        }
        catch (Exception ex) {
            Log.logError(ex);
        }
    }

    @Override
    public final void update() {
        this.list.refresh();
        this.picker.animateScroll();
    }

    @Override
    public final void paint(final Graphics graphics) {
        this.drawPanel(graphics, this.areaX, this.areaY, this.areaWidth, this.areaHeight, GameText.rankingBoardLabel, (byte) 2, false);
        this.list.paint(graphics);
        this.drawPlain(graphics, this.picker);
        this.drawFrame(graphics, 0, -28, this.picker.areaWidth, 28, -11, 55, 56);
        // The four headings use the same x centres (20, 95, 170, 245) as the row text in the loop
        // below, so headings and values line up.
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.rankLabel, 20, -15, 2, -6488, -10275328);
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.leaderLabel, 95, -15, 2, -6488, -10275328);
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.battleRecordColumnLabel, 170, -15, 2, -6488, -10275328);
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.clanColumnLabel, 245, -15, 2, -6488, -10275328);
        this.drawFrame(graphics, this.picker);
        for (int i = 0; i < this.picker.cellCount; ++i) {
            // Only rows inside the visible scroll window are drawn; the hovered row gets a filled
            // highlight before its text is painted.
            if (this.picker.isIndexVisible(i)) {
                if (i == this.picker.hoverIndex) {
                    graphics.setColor(13136426);
                    graphics.fillRect(0, i * this.picker.cellSize, this.picker.areaWidth, this.picker.cellSize);
                }
                final ServerRecord entry = this.items[i];
                // The rank is the array position plus one, so items[0] shows "1"; each row's text
                // sits 8 pixels into its cell, at 8 + i * cellSize.
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, new StringBuilder().append(i + 1).toString(), 20, 8 + i * this.picker.cellSize, 2, -3604601, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, entry.title, 95, 8 + i * this.picker.cellSize, 2, -3604601, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, Log.formatNumber(entry.value), 170, 8 + i * this.picker.cellSize, 2, -3604601, -16777216);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, entry.note, 245, 8 + i * this.picker.cellSize, 2, -3604601, -16777216);
            }
        }
        this.drawSelf(graphics);
    }

    @Override
    public final void handleEvent(final ActionEvent event, final int x, final int y) {
        switch (event.code) {
            case 1001: {
                // A negative hoverIndex means the event did not land on a tab, so nothing is
                // selected or requested.
                if (event.source.hoverIndex >= 0) {
                    // The assignment writes the static field first, so the next dialog opens on
                    // this tab.
                    setSelection(selectedIndex = event.source.hoverIndex);
                    return;
                }
                return;
            }
            case 1003: {
                if (event.source.hoverIndex < 0) {
                    return;
                }
                final Vector vector = new Vector<ListEntry>();
                vector.addElement(new ListEntry(2002, GameText.viewInfoLabel));
                vector.addElement(new ListEntry(2003, GameText.addFriendLabel));
                vector.addElement(new ListEntry(2004, GameText.privateChatLabel));
                // The vector always holds three entries here, so this check always passes.
                if (vector.size() > 0) {
                    final String[] array = new String[vector.size()];
                    final short[] array2 = new short[vector.size()];
                    for (int size = vector.size(), i = 0; i < size; ++i) {
                        final ListEntry listEntry = (ListEntry) vector.elementAt(i);
                        array[i] = listEntry.text;
                        array2[i] = (short) listEntry.type;
                    }
                    // The popup opens 25 pixels right of the touch point; onMessage later reads
                    // typeCode from the returned ItemData to find the row in items.
                    this.selected = this.openPopup(this, x + 25, y, new ItemData(event.source.hoverIndex, array2, array));
                    return;
                }
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void onMessage(final int n, final Object o, final Sprite widget) {
        switch (n) {
            case 1002: {
                // Message 1002 rebuilds the picker after items changes.
                this.refreshPicker();
                return;
            }
            case 2002: {
                // Any exception, such as an index outside items or a null entry, is swallowed, so
                // the action is silently dropped.
                try {
                    GameManager.getInstance();
                    GameManager.viewInfo(this.items[((ItemData) o).typeCode].title);
                }
                catch (Exception ex) {}
                return;
            }
            case 2003: {
                try {
                    GameManager.getInstance();
                    GameManager.showItemDetail(this.items[((ItemData) o).typeCode].title);
                }
                catch (Exception ex) {}
                return;
            }
            case 2004: {
                try {
                    // The chat target is set before the menu opens, so the menu works with this
                    // row's title.
                    ChatTarget.target = this.items[((ItemData) o).typeCode].title;
                    final DefaultMenuDialog menu = new DefaultMenuDialog(GameManager.getInstance(), 6);
                    GameManager.getInstance().showMenu(this.items[((ItemData) o).typeCode].title, menu);
                }
                catch (Exception ex) {}
            }
            default: {
            }
        }
    }

    @Override
    public final void onTick(final int n) {
    }

    @Override
    public final Vector getButtons() {
        final Vector buttons = super.getButtons();
        // The tab list's selection widget and a picker touch area with code 1003 are added to the
        // base buttons; the touch area is where handleEvent's row events come from.
        buttons.addElement(this.list.getSelected());
        buttons.addElement(this.picker.newTouchArea(1003, this));
        return buttons;
    }

    private ScrollableList picker;
   public ServerRecord[] items;
    private ItemListPanel list;
    /**
     * Static, so it outlives each dialog instance and is shared by all of them.
     */
    private static int selectedIndex = 0;
}
