/*
 * Shows a timed list of duels sent by the server, where each row pairs two player names with a
 * status, and tapping a name opens a menu to view info, add a friend, chat or join. The
 * constructor reads the packet once into entries and sizes the scroll list to them. paint redraws
 * the rows and a countdown measured from startTime on every frame. handleEvent stores the tapped x
 * in selectedColumn before opening the menu, and onMessage reads it back to decide which of the
 * row's two names the chosen option applies to, so that field links the two calls.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;

// Khiêu chiến
public final class DuelListScreen extends MidDialog {

	/**
	 * The packet is read in a fixed order (an int of seconds, the opponent name, a byte count,
	 * then two strings and a byte per row), which must match what the server writes; startTime is
	 * taken first, so the countdown runs from when the dialog was built.
	 */
	public DuelListScreen(GameClient dlg, Packet packet) {
		try {
			this.screenHelper = dlg;
			resize(316, 213);
			this.flag = false;
			this.startTime = Log.currentTime();
			this.remainingSeconds = packet.reader.input.readInt();
			this.opponentName = packet.readString();
			// The count is a signed byte, so a value above 127 arrives negative and the loop adds
			// no rows.
			byte entryCount = packet.reader.input.readByte();

			for (int i = 0; i < entryCount; i++) {
				ItemInfo info;
				(info = new ItemInfo()).key = packet.readString();
				info.value = packet.readString();
				info.count = packet.reader.input.readByte();
				this.entries.add(info);
			}
			this.list = new ItemListPanel(new ItemData(1001, new String[] { this.opponentName }), 4,
					getTitleHeight(), this.width - 8, 76, this);
			// The rows start 28 pixels below the top panel, leaving the band where paint draws the
			// column headers at negative y.
			this.scroller = new ScrollableList((byte) 1, 4, this.list.getBottom() + 28, this.width - 8, 108, 18,
					this.entries.size());
			this.list.select(0);
		} catch (Exception ex) {

		}
	}

	@Override
	public final void onTick(int key) {
	}

	@Override
	public final void update() {
		this.list.refresh();
		this.scroller.animateScroll();
	}

	@Override
	public final void onMessage(int msg, Object data, Sprite sentBy) {
		ItemData itemData;
		ItemInfo entry;
		switch (msg) {
		case 1002:
			return;
		// Options 2002 to 2004 pick the name the same way: an x from 70 to 150 gives the left
		// player (key) and 180 to 260 the right one (value), so a tap at x=120 views the left
		// player; any other x leaves the name empty.
		case 2002:
			itemData = (ItemData) data;
			String targetName2 = "";

			try {
				entry = (ItemInfo) this.entries.get(itemData.typeCode);
				if (this.selectedColumn >= 70 && this.selectedColumn <= 150) {
					targetName2 = entry.key;
				} else if (this.selectedColumn >= 180 && this.selectedColumn <= 260) {
					targetName2 = entry.value;
				}
				GameManager.getInstance();
				GameManager.viewInfo(targetName2);
				return;
			} catch (Exception ex) {
				return;
			}

		case 2003:
			itemData = (ItemData) data;
			String targetName1 = "";

			try {
				entry = (ItemInfo) this.entries.get(itemData.typeCode);
				if (this.selectedColumn >= 70 && this.selectedColumn <= 150) {
					targetName1 = entry.key;
				} else if (this.selectedColumn >= 180 && this.selectedColumn <= 260) {
					targetName1 = entry.value;
				}
				GameManager.getInstance();
				GameManager.addFriend(targetName1);
				return;
			} catch (Exception ex) {
				return;
			}

		case 2004:
			itemData = (ItemData) data;
			String targetName = "";

			try {
				entry = (ItemInfo) this.entries.get(itemData.typeCode);
				if (this.selectedColumn >= 70 && this.selectedColumn <= 150) {
					targetName = entry.key;
				} else if (this.selectedColumn >= 180 && this.selectedColumn <= 260) {
					targetName = entry.value;
				}
				ChatTarget.target = targetName;
				// ChatTarget.target is set before the panel is built.
				DefaultMenuDialog chatPanel = new DefaultMenuDialog(GameManager.getInstance(), 6);
				GameManager.getInstance().openChat(targetName, chatPanel);
				return;
			} catch (Exception ex) {
				return;
			}

		case 2005:
			itemData = (ItemData) data;
			// Here typeCode is the row index; when the hero is one of the row's players nothing is
			// sent.
			int index = itemData.typeCode;
			try {
				entry = (ItemInfo) this.entries.get(index);
				if (entry.key.equals(GameData.getInstance().name) || entry.value.equals(GameData.getInstance().name)) {
					return;
				}
				// busy is set on the game-package GameData before packet -7 goes out with the row
				// index as a byte; unlike the other options, a failure here is logged.
				com.tordanor.narutoninjasaga.game.GameData.getInstance().busy = true;
				Packet message;
				(message = new Packet((byte) -7)).writeByte(index);
				message.sendIfConnected();
				return;
			} catch (Exception ex) {
				Log.logError(ex);
				return;
			}

		}
	}

	@Override
	public final Vector getButtons() {
		// Adds the top panel's selected element and a touch area with id 1003 over the rows, which
		// is the id handleEvent reacts to.
		Vector components = super.getButtons();
		components.addElement(this.list.getSelected());
		components.addElement(this.scroller.newTouchArea(1003, this));
		return components;
	}

	@Override
	public final void paint(Graphics g) {
		drawPanel(g, this.x, this.y, this.width, this.height, GameText.rankingBoardLabel, (byte) 2, false);
		this.list.paint(g);
		drawPlain(g, this.scroller);
		// The header band spans y -28 to 0 above the rows, and its labels sit at x 40, 110 and
		// 210, the same centres the row text uses.
		drawFrame(g, 0, -28, this.scroller.width, 28, 4, 55, 56);
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.indexColumnLabel, 40, -15, 2, -10831436, -16777216);
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.playerColumnLabel, 110, -15, 2, -10831436, -16777216);
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.playerColumnLabel, 210, -15, 2, -10831436, -16777216);
		drawScrollBar(g, this.scroller);
		// Only visible rows are drawn, with row i's text at y = 8 + i * cellSize; the hovered
		// row's band is filled first so its text draws on top.
		for (int i = 0; i < this.scroller.cellCount; i++) {
			if (this.scroller.isIndexVisible(i)) {
				ItemInfo entry = (ItemInfo) this.entries.get(i);
				if (i == this.scroller.hoverIndex) {
					g.setColor(13136426);
					g.fillRect(0, i * this.scroller.cellSize, this.scroller.width, this.scroller.cellSize);
				}
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, new StringBuilder().append(i + 1).toString(),
						40, 8 + i * this.scroller.cellSize, 2, -3604601, -16777216);
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, entry.key, 110, 8 + i * this.scroller.cellSize,
						2, -3604601, -16777216);
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, entry.value, 210, 8 + i * this.scroller.cellSize,
						2, -3604601, -16777216);
				// The middle column at x=160 shows the first-win label when count is 1, the
				// second-win label when it is 2, and "VS" for any other value.
				if (entry.count == 1) {
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.firstWinLabel, 160, 8 + i * this.scroller.cellSize,
							2, -3604601, -16777216);
				} else if (entry.count == 2) {
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.secondWinLabel, 160, 8 + i * this.scroller.cellSize,
							2, -3604601, -16777216);
				} else {
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, "VS", 160, 8 + i * this.scroller.cellSize, 2, -3604601,
							-16777216);
				}
			}
		}
		this.drawTitle(g);
		// Whole elapsed seconds are subtracted from the server's figure: 60 seconds with 12500 ms
		// gone leaves 60 - 12 = 48.
		int secondsLeft = this.remainingSeconds - (int) ((Log.currentTime() - this.startTime) / 1000L);
		TextRenderer.drawTextCentered(TextRenderer.slot0, g,
				GameText.countdownPrefix + this.opponentName + GameText.countdownMiddle + Log.formatTime(secondsLeft), this.width / 2,
				this.height - 18, 2, -1, -16777216);
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		switch (event.id) {
		case 1001:
			return;
		case 1003:
			// A negative hoverIndex means the tap hit no row, so no menu opens.
			if (event.source.hoverIndex >= 0) {
				int menuY = y;
				int column = x;
				int row = event.source.hoverIndex;
				this.selectedColumn = column;
				// Only taps on the two name columns open the menu; the status column around x=160
				// and the index column do nothing.
				if (column >= 70 && column <= 150 || column >= 180 && column <= 260) {
					Vector options;
					(options = new Vector()).addElement(new ListEntry(2002, GameText.viewInfoLabel));
					options.addElement(new ListEntry(2003, GameText.addFriendLabel));
					options.addElement(new ListEntry(2004, GameText.chatLabel));
					options.addElement(new ListEntry(2005, GameText.joinLabel));
					if (options.size() > 0) {
						String[] texts = new String[options.size()];
						short[] types = new short[options.size()];
						for (int i = 0; i < options.size(); i++) {
							ListEntry option;
							texts[i] = (option = (ListEntry) options.elementAt(i)).text;
							types[i] = (short) option.type;
						}
						// The menu opens 25 pixels right of the tap, and row goes into its
						// ItemData, the index onMessage reads back as typeCode.
						selected = openMenu(this, column + 25, menuY, new ItemData(row, types, texts));
					}
				}
			}
			break;
		}
	}

	/**
	 * Rows in the order the server sent them; entry i is drawn as row i and its index is what join
	 * sends.
	 */
	private Vector entries = new Vector();
	private ItemListPanel list;
	private ScrollableList scroller;
	/**
	 * x of the last tap on a row, read by onMessage when a menu option arrives.
	 */
	private int selectedColumn;
	private int remainingSeconds;
	private long startTime;
	private String opponentName;

	/**
	 * Clips g to the list and scrolls it, for the rows drawn after it.
	 */
	private void drawScrollBar(Graphics g, ScrollableList list) {
		this.drawFrame(g, list);
	}

	/**
	 * Undoes the list clip, back to the dialog's origin.
	 */
	private void drawTitle(Graphics g) {
		this.drawSelf(g);
	}
}
