/*
 * Shows a ranking table in which a tab bar picks the ranking kind, a picker narrows it by class,
 * and a scrolling list draws one row per record in items. Choosing a tab empties items and calls
 * requestData, which sends the tab's level and the filter's level; the rows arrive later by
 * replacing items. Touching a row opens a popup. The popup's choice comes back through onMessage
 * to view info on, befriend or privately chat with the name in that row's title.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ItemListScreen extends MidDialog {
	private ItemListPanel tabBar;
	private ScrollableList scrollList;
	private ItemPicker actionList;
	/**
	 * Other code fills this after each request; paint and onMessage index it directly by row, so
	 * it has to match the list built by createScrollList.
	 */
	public ServerRecord[] items = new ServerRecord[0];

	public ItemListScreen(GameClient gameClient) {
		screenHelper = gameClient;
		
		resize(316, 213);
		
		flag = false;
		// Players whose template id is 16 get the weekly ranking tab set; all others get the event
		// ranking tabs.
		if(GameManager.getInstance().getCurrentPlayer().templateId == 16)
		{
			tabBar = new ItemListPanel(new ItemData(1001, GameText.weeklyRankingTabs), 3, getTitleHeight(), width - 8 + 2, 60, this);
		} else {
			tabBar = new ItemListPanel(new ItemData(1001, GameText.rankingEventTabs), 3, getTitleHeight(), width - 8 + 2, 60, this);
		}
		actionList = addItemPicker(173, tabBar.getBottom() + 4, 80, 6, new ItemData(1002, GameText.classFilterNames), this, 0);
		createScrollList();
		selectTab(0);
	}

	/**
	 * Called by GameManager after it replaced items: rebuilds the list for the new rows.
	 */
	public final void releaseActive() {
		createScrollList();
	}

	public final void createScrollList() {
		// The row count is fixed from items.length when the list is built. The list starts 28
		// pixels below the tab bar, leaving room for the header band that paint draws above it.
		scrollList = new ScrollableList((byte) 1, 4, tabBar.getBottom() + 28, width - 8, 126, 18, items.length);
	}

	private void selectTab(int index) {
		// Clearing items and rebuilding the list first means that no rows from the previous tab
		// are drawn or selectable while the new data is pending.
		items = new ServerRecord[0];
		createScrollList();
		tabBar.select(index);
		switch (index) {
		case 0:
			actionList.notifyOnSelect = false;
			break;

		default:
			actionList.notifyOnSelect = true;
			break;
		}
		actionList.notifyOnSelect = true;
		requestData();
		if (index > 3)
			tabBar.list.setIndex(tabBar.model.descriptions.length);
		else
			tabBar.list.setIndex(0);
	}

	private void requestData() {
		try {
			// The request carries two bytes: the selected tab's level, then the class filter's
			// level.
			Packet packet = new Packet((byte)-22);
			packet.writeByte(tabBar.model.level);
			packet.writeByte(actionList.data.level);
			packet.sendIfConnected();
		} catch (Exception e) {
			Log.error(e);
		}
	}

	@Override
	public final void update() {
		tabBar.refresh();
		scrollList.animateScroll();
	}

	@Override
	public final void onMessage(int what, Object data, Sprite source) {
		switch (what) {
		// Id 1002 is the class filter picker; a new filter asks for fresh rows without clearing
		// the ones shown now.
		case 1002:
			requestData();
			return;

		case 2002: {
			// typeCode is read as the row index the popup was opened for; an index past the
			// current items throws, and the catch ignores it.
			ItemData info = (ItemData) data;
			try {
				GameManager.getInstance();
				GameManager.viewInfo(items[info.typeCode].title);
			} catch (Exception _ex) { }
			return;
		}

		case 2003: {
			ItemData itemInfo = (ItemData) data;
			try {
				GameManager.getInstance();
				GameManager.addFriend(items[itemInfo.typeCode].title);
			} catch (Exception _ex) { }
			return;
		}

		case 2004: {
			ItemData serviceInfo = (ItemData) data;
			try {
				ChatTarget.target = items[serviceInfo.typeCode].title;
				DefaultMenuDialog chatDialog = new DefaultMenuDialog(GameManager.getInstance(), 6);
				GameManager.getInstance().openChat(items[serviceInfo.typeCode].title, chatDialog);
			} catch (Exception _ex) { }
			return;
		}

		default:
			return;
		}
	}

	@Override
	public final void onTick(int currentTick) {}

	@Override
	public final Vector getButtons() {
		Vector vector;
		(vector = super.getButtons()).addElement(tabBar.getSelected());
		vector.addElement(scrollList.newTouchArea(1003, this));
		return vector;
	}

	@Override
	public final void paint(Graphics g) {
		drawFrame(g, left, top, width, height, GameText.rankingTitle, (byte) 2, false);
		tabBar.paint(g);
		drawPlain(g, scrollList);
		// Headers sit at negative y, inside the 28-pixel band drawn just above the list's origin.
		drawFrame(g, 0, -28, scrollList.width, 28, -11, 55, 56);
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.rankLabel, 20, -15, 2, -6488, -10275328);
		// Level 5 tabs use a five-column layout showing note, count, a timestamp/value pair and
		// title. Every other tab shows title, formatted time, an item type title looked up by
		// value, and note.
		if (tabBar.model.level == 5) {
			TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.nameLabel, 70, -15, 2, -6488, -10275328);
			TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.levelLabel, 130, -15, 2, -6488, -10275328);
			TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.memberLabel, 204, -15, 2, -6488, -10275328);
			TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.leaderLabel, 274, -15, 2, -6488, -10275328);
			drawFrame(g, scrollList);
			// Only visible cells are drawn. Row text sits 8 pixels into each cell, and the first
			// column numbers rows from 1, so row index 0 shows "1".
			for (int i = 0; i < scrollList.cellCount; i++)
				if (scrollList.isIndexVisible(i)) {
					if (i == scrollList.hoverIndex) {
						g.setColor(13136426);
						g.fillRect(0, i * scrollList.cellSize, scrollList.width, scrollList.cellSize);
					}
					ServerRecord iteminfo = items[i];
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, (new StringBuilder()).append(i + 1).toString(), 20, 8 + i * scrollList.cellSize, 2, -3604601, -16777216);
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, iteminfo.note, 70, 8 + i * scrollList.cellSize, 2, -3604601, -16777216);
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, (new StringBuilder()).append(iteminfo.count).toString(), 130, 8 + i * scrollList.cellSize, 2, -3604601, -16777216);
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, (new StringBuilder()).append(iteminfo.timestamp + "/" + iteminfo.value).toString(), 208, 8 + i * scrollList.cellSize, 2, -3604601, -16777216);
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, iteminfo.title, 274, 8 + i * scrollList.cellSize, 2, -3604601, -16777216);
				}

			drawSelf(g);
			return;
		}
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.rankColumnLabel, 70, -15, 2, -6488, -10275328);
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.nameColumnLabel, 130, -15, 2, -6488, -10275328);
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.serverColumnLabel, 204, -15, 2, -6488, -10275328);
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.timeColumnLabel, 274, -15, 2, -6488, -10275328);
		drawFrame(g, scrollList);
		for (int j = 0; j < scrollList.cellCount; j++) {
			if (scrollList.isIndexVisible(j)) {
				if (j == scrollList.hoverIndex) {
					g.setColor(13136426);
					g.fillRect(0, j * scrollList.cellSize, scrollList.width, scrollList.cellSize);
				}
				ServerRecord iteminfo1 = items[j];
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, (new StringBuilder()).append(j + 1).toString(), 20, 8 + j * scrollList.cellSize, 2, -3604601, -16777216);
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, iteminfo1.title, 70, 8 + j * scrollList.cellSize, 2, -3604601, -16777216);
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatTime(iteminfo1.timestamp), 130, 8 + j * scrollList.cellSize, 2, -3604601, -16777216);
				int rowY = 8 + j * scrollList.cellSize;
				// value is used as an index into GameData's itemTypes array here, so it must be a
				// valid type index for these tabs.
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameData.getInstance().itemTypes[iteminfo1.value].title, 208, rowY, 2, -3604601, -16777216);
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, iteminfo1.note, 274, 8 + j * scrollList.cellSize, 2, -3604601, -16777216);
			}
		}
		drawSelf(g);
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		switch (event.id) {
		default:
			return;

		case 1001:
			// A negative hoverIndex means the touch missed every tab.
			if (event.source.hoverIndex >= 0)
				selectTab(event.source.hoverIndex);
			return;

		case 1003:
			// popup menu for the selected row
			if (event.source.hoverIndex >= 0) {
				// Entry types 2002 to 2004 become the message ids that onMessage handles, and the
				// row index goes along with them so that the chosen action can find its record.
				Vector vector;
				(vector = new Vector()).addElement(new ListEntry(2002, (GameText.viewInfoLabel)));
				vector.addElement(new ListEntry(2003, (GameText.addFriendLabel)));
				vector.addElement(new ListEntry(2004, (GameText.privateChatLabel)));
				if (vector.size() > 0) {
					// The entries are split into parallel text and id arrays in the same order,
					// which is the form the popup's ItemData takes.
					String as[] = new String[vector.size()];
					short s[] = new short[vector.size()];
					for (int i = 0; i < vector.size(); i++) {
						ListEntry entry = (ListEntry) vector.elementAt(i);
						as[i] = entry.text;
						s[i] = (short) entry.type;
					}

					popup = openPopup(this, x + 25, y, new ItemData(event.source.hoverIndex, s, as));
				}
			}
			return;
		}
	}
}
