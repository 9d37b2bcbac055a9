/*
 * Reads a list of match records from a server packet and shows them in a scrollable table with a
 * header row. The packet holds a short count, then for each record a short id, two strings and an
 * int result, read in that order. Tapping a row (touch id 1003) opens a one-entry action menu that
 * carries the row index. Choosing its entry (code 2002) comes back through onMessage, which looks
 * up the record by that index and sends its id in a packet of type -40.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class MatchListDialog extends MidDialog {
	private ChatRecord[] records;
	private ScrollableList list;

	public MatchListDialog(GameClient screenHelper_, Packet packet) {
		try {
			this.screenHelper = screenHelper_;
			this.resize(310, 218);
			this.flag = false;
			// The short count sizes the array; the field reads below must follow the packet's
			// layout exactly, or every later record is misread.
			this.records = new ChatRecord[packet.reader.input.readShort()];

			for (int i = 0; i < this.records.length; ++i) {
				this.records[i] = new ChatRecord();
				this.records[i].id = packet.reader.input.readShort();
				this.records[i].playerOne = packet.reader.readString();
				this.records[i].playerTwo = packet.reader.readString();
				this.records[i].result = packet.reader.input.readInt();
			}

			// The list starts 28 pixels below the title to leave room for the header strip that
			// paint draws at -28. The viewport is 154 tall with 22-pixel rows, so 7 rows are
			// visible at once.
			this.list = new ScrollableList((byte) 1, 4, this.getTitleHeight() + 28, this.width - 8, 154, 22,
					this.records.length);
		} catch (Exception ex) {
		}

	}

	@Override
	public final void update() {
		this.list.animateScroll();
	}

	@Override
	public final void onMessage(int messageCode, Object payload, Sprite sprite) {
		switch (messageCode) {
			// 2002 is the only action code that handleEvent puts into the row menu.
			case 2002 :
				ItemData data = (ItemData) payload;

				try {
					// typeCode is used as the record index, so it must be the row index that
					// handleEvent packed into the ItemData.
					ChatRecord rec = this.records[data.typeCode];
					Packet pk;
					(pk = Packet.create((byte) -40)).writeShort(rec.id);
					pk.send();
				} catch (Exception ex) {
			}
		}

	}

	@Override
	public final void onTick(int keyCode) {
	}

	@Override
	public final Vector getButtons() {
		// Adds the list's touch area under id 1003, which handleEvent turns into the row menu.
		Vector widgets = super.getButtons();
		widgets.addElement(this.list.createTouchArea(1003, this));
		return widgets;
	}

	@Override
	public final void paint(Graphics g) {
		this.drawTitledFrame(g, this.x, this.y, this.width, this.height, GameText.resultTitle, (byte) 2, false);
		this.drawListFrame(g, this.list);
		// drawListFrame moves the origin to the list without clipping, so this strip at y = -28
		// lands just above the rows.
		this.drawFrame(g, 0, -28, this.list.width, 28, -11, 55, 56);

		// The header x positions (44, 110, width-110, width-44) match the row cells below; with
		// width 310 the two right-hand columns sit at 200 and 266.
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.indexColumnLabel, 44, -15, 2, -6488,
				-10275328);
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.nameLabel, 110, -15, 2, -6488, -10275328);
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.nameLabel, this.width - 110, -15, 2, -6488,
				-10275328);
		TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.resultHeader, this.width - 44, -15, 2, -6488,
				-10275328);
		this.clipToList(g, this.list);

		// Rows are laid out in list coordinates at i * itemSize, and only rows the list reports as
		// visible are drawn.
		for (int i = 0; i < this.list.rowCount; ++i) {
			if (this.list.isVisible(i)) {
				if (i == this.list.selectedIndex) {
					g.setColor(13136426);
					g.fillRect(5, i * this.list.itemSize, this.list.width - 10, this.list.itemSize);
				}

				ChatRecord rec = this.records[i];
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(rec.id), 44,
						8 + i * this.list.itemSize, 2, -3604601, -16777216);
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, rec.playerOne, 110, 8 + i * this.list.itemSize, 2,
						-3604601, -16777216);
				// "vs" sits at a fixed x of 150, between the two name columns at 110 and 200.
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, "vs", 150, 8 + i * this.list.itemSize, 2, -3604601,
						-16777216);
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, rec.playerTwo, this.width - 110,
						8 + i * this.list.itemSize, 2, -3604601, -16777216);
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(rec.result), this.width - 44,
						8 + i * this.list.itemSize, 2, -3604601, -16777216);
			}
		}

		// The clip is reset first so the scroll indicator can be drawn outside the list area.
		this.resetClip(g);
		this.list.drawScrollIndicator(g, -15, -10);
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		super.handleEvent(event, x, y);
		switch (event.id) {
			case 1001 :
				break;
			case 1003 :
				// A negative selectedIndex means no row was hit, so no menu opens.
				if (event.list.selectedIndex >= 0) {
					int row = event.list.selectedIndex;
					Vector actions;
					(actions = new Vector()).addElement(new ListEntry(2002, GameText.viewLabel));
					if (actions.size() > 0) {
						String[] labels = new String[actions.size()];
						short[] codes = new short[actions.size()];

						for (int i = 0; i < actions.size(); ++i) {
							ListEntry entry = (ListEntry) actions.elementAt(i);
							labels[i] = entry.label;
							codes[i] = (short) entry.id;
						}

						ItemData data = new ItemData(row, codes, labels);
						// The menu opens 25 pixels right of the touch; the chosen code and the row
						// come back through onMessage.
						this.selectedWidget = this.addSelection(this, x + 25, y, data);
					}
				}
		}

	}

	/**
	 * Moves the origin to the list without clipping, so the header above it can be drawn.
	 */
	private void drawListFrame(Graphics g, ScrollableList list) {
		this.drawPlain(g, list);
	}
}
