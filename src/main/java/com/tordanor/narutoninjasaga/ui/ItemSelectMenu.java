/*
 * Builds a drop-down picker that shows the icon of the chosen entry and, when expanded, a
 * scrolling list of icons and descriptions. Event -1000 opens the list, creating its
 * ScrollableList on first use and centering it on the current level. Event -1001 collapses it, and
 * -1002 handles a pressed row, showing a hint for rows 7 and 8. Any event is dropped while
 * pendingTicks is positive. getSlotIndex turns the selected level into a slot number, which the
 * chat channel accessors return as the channel.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Renderer;

public final class ItemSelectMenu extends ItemPicker {
	public ItemSelectMenu(int left, int cellSize, int listH, ItemData tab, Stage frame) {
		super(left, cellSize, 20, listH, tab, frame, 1, true);
		// One label per description, each left as an empty string.
		items = new String[tab.descriptions.length];
		setLocation(left, cellSize);
		width = 100;
		// The list height is counted in rows: if rowHeight were 20, listH 6 would give 120 pixels.
		listHeight = listH * rowHeight;
		String[] labels = items;
		int i = 0;

		while (i < labels.length) {
			labels[i] = "";
			TextRenderer.wrapText(TextRenderer.slot0, tab.descriptions[i]);
			++i;
		}

	}

	@Override
	public final void paint(Graphics gg) {
		// An out-of-range level is reset to 0 before it is used to index values.
		if (data.level < 0 || data.level >= data.values.length) {
			data.select(0);
		}

		short icon = data.values[data.level];
		if (hasFrame())
			gg.save();
		Renderer.drawIcon(gg, icon, 0, getVisibleWidth() - 1, 2, 24);
		if (hasFrame())
			gg.restore();
		// Row i is centered at i * cellSize + cellSize / 2; with cellSize 20, row 2 is centered at
		// 50.
		if (expanded) {
			IconRenderer.drawRect(gg, -16, 0, scrollList.panelX,
					scrollList.panelY, scrollList.panelWidth,
					scrollList.panelHeight);
			drawFrame(gg, scrollList);
			int i = 0;
			try {
				while (i < data.descriptions.length) {
					if (scrollList.isIndexVisible(i)) {
						if (i == scrollList.hoverIndex)
							IconRenderer.drawRect(gg, -7, 0, 0, i
									* scrollList.cellSize,
									scrollList.panelWidth, scrollList.cellSize);
						// The pending row is drawn one pixel right and one pixel lower than the
						// other rows (icon x 11, text x 26).
						if (i == scrollList.pendingIndex) {
							Renderer.drawIcon(gg, data.values[i], 0, 11, 1 + i
									* scrollList.cellSize
									+ scrollList.cellSize / 2, 3);
							TextRenderer
									.drawTextCentered(
											TextRenderer.slot0,
											gg,
											data.descriptions[i],
											26,
											0
													+ i
													* scrollList.cellSize
													+ scrollList.cellSize / 2,
											0, -1,
											-11184811);
						} else {
							Renderer.drawIcon(gg, data.values[i], 0, 10, i
									* scrollList.cellSize
									+ scrollList.cellSize / 2, 3);
							TextRenderer
									.drawTextCentered(
											TextRenderer.slot0,
											gg,
											data.descriptions[i],
											25,
											-1
													+ i
													* scrollList.cellSize
													+ scrollList.cellSize / 2,
											0, -1,
											-11184811);
						}

						// Row 8 carries an animated marker cycling through icons 752 to 755,
						// changing every 10 frames; frameCount 35 gives 752 + 3.
						if (i == 8)
							Renderer.drawIcon(
									gg,
									752 + GameData.getInstance().frameCount / 10 % 4,
									0,
									-3 + scrollList.panelWidth,
									2 + i * scrollList.cellSize
											+ scrollList.cellSize / 2 - 3, 10);
					}

					++i;
				}
			} catch (Exception e) {
				// The message logs the lengths of values and descriptions, since a mismatch makes
				// the loop index past one of them.
				Log.error(new StringBuilder("loiiii: ").append(
						data.values.length).append(", ").append(
						data.descriptions.length).append(", iii: ").append(0)
						.toString());
				Log.error(e);
			}

			drawSelf(gg);
		}
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		// While pendingTicks is above zero, every event is dropped; a row press sets it to 4.
		if (pendingTicks <= 0)
			try {
				switch (event.id) {
					case -1002 : {
						if (event.target.hoverIndex >= 0) {
							pendingTicks = 4;
							if (scrollList.hoverIndex == 7) {
								GameManager.getInstance()
										.showMessage(GameText.slot7Hint,
												-3407617);
								return;
							}

							if (scrollList.hoverIndex == 8) {
								GameManager.getInstance()
										.showMessage(GameText.slot8Hint,
												-7812062);
								return;
							}

							return;
						}

						return;
					}
					case -1001 : {
						collapse();
						return;
					}
					case -1000 : {
						expanded = true;
						resize(width, listHeight);
						// The list is built only on the first expand; arrowSide 0 puts it at y
						// offset 21 and 1 at 21 minus panelHeight, and any other arrowSide leaves
						// it null.
						if (scrollList == null) {
							if (arrowSide == 0) {
								scrollList = new ScrollableList((byte) 1, 0,
										21,
										panelWidth, panelHeight
												- rowHeight, rowHeight,
										data.descriptions.length);
							} else if (arrowSide == 1) {
								scrollList = new ScrollableList((byte) 1, 0,
										21
												- panelHeight,
										panelWidth, panelHeight
												- rowHeight, rowHeight,
										data.descriptions.length);
							}
						}

						// The scroll position is kept unless it is out of range or more than
						// visibleRows / 2 + 1 rows from the level. With visibleRows 5 and level
						// 10, index 14 is over 13, so it resets to 10.
						if (scrollList.index < 0
								|| scrollList.index >= data.descriptions.length
								|| scrollList.index > data.level
										+ visibleRows / 2 + 1
								|| scrollList.index < data.level
										- (visibleRows / 2 + 1)) {
							scrollList.setIndex(data.level);
						}

						scrollList.hoverIndex = data.level;
						return;
					}
				}
			}

			catch (Exception e) {
				// errors while handling an event are ignored
			}
	}

	public final void setSelectedIndex(byte index) {
		data.select(index);
	}

	/** Other names of setSelectedIndex and getSlotIndex for the chat channel picker. */
	public final void selectChannel(byte index) {
		setSelectedIndex(index);
	}

	public final byte getChannel() {
		return getSlotIndex();
	}

	// levels 7 and above map onto the extra slots 8 and 9
	public final byte getSlotIndex() {
		// Level 12 gives 9, level 7 gives 8, and levels below 7 pass through unchanged.
		if (data.level >= 8) {
			return 9;
		}

		if (data.level >= 7) {
			return 8;
		}

		return (byte) data.level;
	}
}
