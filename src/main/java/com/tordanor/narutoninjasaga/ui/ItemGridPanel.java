/*
 * A dialog that reads a short count and that many Items from a packet, numbering each one and
 * giving it a column and row in a 6-column layout. The grid shows 4 rows of 6 cells; touching a
 * cell that holds an item opens that item's action menu beside it. select marks one column and
 * row, and paint blinks a frame around the matching item. Button 100 sends a -85 message, and
 * button 101 clears the selection.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ItemGridPanel extends MidDialog {
	public ItemGridPanel(GameClient client, Packet packet) {
		// If any read throws, construction stops quietly with whatever fields were set by then.
		try {
			this.screenHelper = client;
			resize(208, 200);
			isSubPanel = false;
			this.infoButton = createRightButton(GameText.gridActionLabel, 100);
			backButton = createMiddleButton(GameText.gridResetLabel, 101);
			this.backButton.setEnabled(true);
			int length = packet.reader.input.readShort();
			slots = new Item[length];
			for (int i = 0; i < slots.length; i++) {
				Item item = new Item();
				item.read(packet);
				item.index = i;
				// The cell it is drawn in, which select() and the blinking frame compare.
				item.col = i % 6;
				item.row = i / 6;
				this.slots[item.index] = item;
			}
			// 192x128 with 32-pixel cells gives 6 columns by 4 rows, matching the i % 6 and i / 6
			// layout above.
			grid = new GridScrollableList((byte) 1, 9, getTitleHeight() + 5, 192 /* total width */, 128 /* total height */, 32, 6, 4);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Takes a column and a row, not pixels, compared against Item.col and Item.row. The info
	 * button stays enabled and the reset button disabled until 101 clears the selection.
	 */
	public final void select(int x, int y) {
		this.selectedCol = x;
		this.selectedRow = y;
		this.infoButton.setEnabled(true);
		backButton.setEnabled(false);
	}

	public final void onMessage(int id, Object data, Sprite sprite) {
	}

	public final void onTick(int value) {
	}

	public final void paint(Graphics g) {
		drawPanel(g, x, y, width, height, GameText.itemGridTitle, (byte) 2, false);
		drawFrame(g, this.grid);
		int index = 0;
		// Only the first matching cell is framed, and only while frameCount % 10 is 6 to 9, so the
		// frame shows on four of every ten frames.
		int highlighted = 0;
		for (int row = 0; row < this.grid.capacity; ++row) {
			for (int col = 0; col < this.grid.cellCount; ++col) {
				if (index < this.slots.length) {
					drawItemSlot(g, col * this.grid.cellSize, this.grid.cellSize * row, this.slots[index], row * this.grid.cellCount + col == this.grid.hoverIndex, 0);
				} else {
					drawItemSlot(g, col * this.grid.cellSize, row * this.grid.cellSize, null, row * this.grid.cellCount + col == this.grid.hoverIndex, 0);
				}

				// Blink a frame around the selected item
				if (highlighted == 0 && index < this.slots.length && this.slots[index].col == this.selectedCol && this.slots[index].row == this.selectedRow && GameData.getInstance().frameCount % 10 > 5) {
					highlighted = 1;
					g.setColor(-2560);
					g.drawRect(col * this.grid.cellSize, row * this.grid.cellSize, 28, 28);
				}

				++index;
			}
		}

		drawSelf(g);
	}

	public final void update() {
	}

	public final void handleEvent(ActionEvent event, int touchX, int touchY) {
		super.handleEvent(event, touchX, touchY);
		switch (event.id) {
			// The break sits inside the try, so if building or sending the message throws, control
			// falls through to default and breaks there.
			case 100: {
				try {
					Packet.createMessage((byte) -85).sendIfConnected();
					break;
				} catch (Exception ignored) {
				}
			}
			default:
				break;
			case 5001: {
				// Clears the grid's hover and then restores this index, so only the touched cell
				// shows hover.
				int hover = event.source.hoverIndex;
				ScrollableList panel = event.source;
				this.grid.hoverIndex = -1;
				panel.hoverIndex = hover;
				if (event.source.hoverIndex >= 0) {
					Item item;
					GridScrollableList list;
					ContextMenu menu;
					// A hoverIndex at or past slots.length is an empty cell and opens no menu.
					if (event.source.hoverIndex < this.slots.length && (item = this.slots[event.source.hoverIndex]) != null && (list = (GridScrollableList) event.source).hoverIndex >= 0 && list.hoverIndex < list.cellCount * list.capacity) {
						list.stopScroll();
						// Place the menu beside the touched cell, allowing for the scroll offset
						int col = list.hoverIndex % list.cellCount;
						int row = list.hoverIndex / list.cellCount - (list.scrollOffset >= 0 ? list.scrollOffset : 0);
						if (list.orientation == 0) {
							col = list.hoverIndex % list.cellCount - (list.scrollOffset >= 0 ? list.scrollOffset : 0);
							row = list.hoverIndex / list.cellCount;
						}
						// The menu's x is the touched cell's right edge.
						menu = openActionMenu(this, col * list.cellSize + list.cellSize + list.x, row * list.cellSize + list.y, list.cellSize, item);
					} else {
						// Touching an empty cell clears selected rather than keeping an earlier
						// menu.
						menu = null;
					}
					this.selected = menu;
				}
				break;
			}
			case 101:
				// Column -1 matches no item, since every col is i % 6 and so at least 0, so no
				// frame blinks.
				selectedRow = 0;
				this.selectedCol = -1;
				this.infoButton.setEnabled(false);
				this.backButton.setEnabled(true);
		}

	}

	public final Vector getButtons() {
		Vector buttons;
		(buttons = super.getButtons()).addElement(grid.newTouchArea(5001, this));
		return buttons;
	}

	private GridScrollableList grid;
	private Item[] slots;
	private Button infoButton;
	private Button backButton;
	private int selectedCol = -1;
	private int selectedRow = 0;

	/** The item's menu beside the touched cell (see Stage.openItemMenu). */
	public static ContextMenu openActionMenu(Stage stage, int x, int y, int cellSize, Item item) {
		return openItemMenu(stage, x, y, cellSize, item);
	}
}
