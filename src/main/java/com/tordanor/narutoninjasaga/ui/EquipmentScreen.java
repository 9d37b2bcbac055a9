/*
 * Builds the worn-equipment view on top of the inventory panel: in client mode 1 it draws one of
 * two equipment sets, picked by the tab bar, and opens an item menu when a slot is touched. Each
 * set is laid out as 14 slot lists whose touch ids run from 1010 to 1023, and handleEvent and
 * drawItems turn a list and cell into an index from 0 to 21 of the set's item array. The tab bar's
 * data.level picks both the slot row and the item array. Each list's hoverIndex is written by
 * selectCell and read by drawItems to highlight the chosen cell. selectTab switches the client
 * mode, and bagOf tags items with the bag type of the view they came from.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.text.GameText;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import java.util.Vector;

public class EquipmentScreen extends InventoryPanel {
	/**
	 * First index is the tab bar's level (equipment set 0 or 1); second is the list number, which
	 * also gives the touch id 1010 plus that number.
	 */
	private GridScrollableList[][] slots;
	private int cellSize = 32;
	/**
	 * Its data.level, 0 or 1, chooses the slot row and picks between equipmentA and equipmentB.
	 */
	protected ChoicePanel tabBar;
	private int iconSize;

	public EquipmentScreen(GameClient client, String[] tabLabels) {
		super(client, tabLabels);
		iconSize = 32;
		// The tab bar gets its own ItemData whose descriptions are the equipment tab labels; only
		// rows 0 and 1 of slots are filled, so only those two levels have lists.
		ItemData tab = new ItemData(500);
		tab.descriptions = GameText.equipTabLabels;
		tabBar = new ChoicePanel(tab, panelWidth, getTitleHeight() - 3, 6
				+ (panelHeight - 33), this);
		// Slot lists begin 8 pixels right of the tab bar and 11 below the title, so they never
		// overlap it.
		int ml = 8 + tabBar.getRight();
		int slotLeft = ml;
		int slotTop = getTitleHeight() + 11;

		slots = new GridScrollableList[GameText.equipSetNames.length][];
		// Lists 0 and 1 are five-cell columns, list 2 a four-cell row and lists 3 to 13 single
		// cells; with cellSize 32, list 1 starts at slotLeft + 160 and list 2 spans slotLeft + 32
		// to slotLeft + 160 at slotTop + 128, between the columns.
		slots[0] = new GridScrollableList[14];
		slots[0][0] = new GridScrollableList((byte) 1,
				slotLeft, slotTop, cellSize, 5 * cellSize, cellSize, 5, 1);
		slots[0][1] = new GridScrollableList((byte) 1,
				slotLeft + 5 * cellSize, slotTop, cellSize, 5 * cellSize, cellSize, 5,
				1);
		slots[0][2] = new GridScrollableList((byte) 1,
				slotLeft + cellSize, slotTop + 4 * cellSize, 4 * cellSize, cellSize,
				cellSize, 1, 4);
		slots[0][3] = new GridScrollableList((byte) 1,
				slotLeft + cellSize, slotTop + 3 * cellSize, cellSize, cellSize,
				cellSize, 1, 1);
		slots[0][4] = new GridScrollableList((byte) 1,
				slotLeft + 4 * cellSize, slotTop + 3 * cellSize, cellSize, cellSize,
				cellSize, 1, 1);
		// Lists 5 to 7 are placed from panelX and panelWidth rather than slotLeft, and lists 7 to
		// 13 sit on the fixed line y = 200.
		slots[0][5] = new GridScrollableList((byte) 1,
				8 + panelX + panelWidth + iconSize * 4, 40 + iconSize * 2,
				iconSize, iconSize, iconSize, 1, 1);
		slots[0][6] = new GridScrollableList((byte) 1,
				8 + panelX + panelWidth + iconSize * 4, 40 + iconSize,
				iconSize, iconSize, iconSize, 1, 1);
		slots[0][7] = new GridScrollableList((byte) 1,
				8 + panelX + panelWidth, 200, iconSize, iconSize, iconSize, 1,
				1);
		slots[0][8] = new GridScrollableList((byte) 1,
				slotLeft, 200, iconSize, iconSize, iconSize, 1, 1);
		slots[0][9] = new GridScrollableList((byte) 1,
				slotLeft + iconSize, 200, iconSize, iconSize, iconSize, 1, 1);
		slots[0][10] = new GridScrollableList(
				(byte) 1, slotLeft + iconSize * 2, 200,
				iconSize, iconSize, iconSize, 1, 1);
		slots[0][11] = new GridScrollableList(
				(byte) 1, slotLeft + iconSize * 3, 200,
				iconSize, iconSize, iconSize, 1, 1);
		slots[0][12] = new GridScrollableList(
				(byte) 1, slotLeft + iconSize * 4, 200,
				iconSize, iconSize, iconSize, 1, 1);
		slots[0][13] = new GridScrollableList(
				(byte) 1, slotLeft + iconSize * 5, 200,
				iconSize, iconSize, iconSize, 1, 1);
		// Set 1 repeats set 0's geometry exactly, so switching tabs changes only the items shown,
		// not the slot positions.
		slots[1] = new GridScrollableList[14];
		slots[1][0] = new GridScrollableList((byte) 1,
				slotLeft, slotTop, cellSize, 5 * cellSize, cellSize, 5, 1);
		slots[1][1] = new GridScrollableList((byte) 1,
				slotLeft + 5 * cellSize, slotTop, cellSize, 5 * cellSize, cellSize, 5,
				1);
		slots[1][2] = new GridScrollableList((byte) 1,
				slotLeft + cellSize, slotTop + 4 * cellSize, 4 * cellSize, cellSize,
				cellSize, 1, 4);
		slots[1][3] = new GridScrollableList((byte) 1,
				slotLeft + cellSize, slotTop + 3 * cellSize, cellSize, cellSize,
				cellSize, 1, 1);
		slots[1][4] = new GridScrollableList((byte) 1,
				slotLeft + 4 * cellSize, slotTop + 3 * cellSize, cellSize, cellSize,
				cellSize, 1, 1);
		slots[1][5] = new GridScrollableList((byte) 1,
				8 + panelX + panelWidth + iconSize * 4, 40 + iconSize * 2,
				iconSize, iconSize, iconSize, 1, 1);
		slots[1][6] = new GridScrollableList((byte) 1,
				8 + panelX + panelWidth + iconSize * 4, 40 + iconSize,
				iconSize, iconSize, iconSize, 1, 1);
		slots[1][7] = new GridScrollableList((byte) 1,
				8 + panelX + panelWidth, 200, iconSize, iconSize, iconSize, 1,
				1);
		slots[1][8] = new GridScrollableList((byte) 1,
				slotLeft, 200, iconSize, iconSize, iconSize, 1, 1);
		slots[1][9] = new GridScrollableList((byte) 1,
				slotLeft + iconSize, 200, iconSize, iconSize, iconSize, 1, 1);
		slots[1][10] = new GridScrollableList(
				(byte) 1, slotLeft + iconSize * 2, 200,
				iconSize, iconSize, iconSize, 1, 1);
		slots[1][11] = new GridScrollableList(
				(byte) 1, slotLeft + iconSize * 3, 200,
				iconSize, iconSize, iconSize, 1, 1);
		slots[1][12] = new GridScrollableList(
				(byte) 1, slotLeft + iconSize * 4, 200,
				iconSize, iconSize, iconSize, 1, 1);
		slots[1][13] = new GridScrollableList(
				(byte) 1, slotLeft + iconSize * 5, 200,
				iconSize, iconSize, iconSize, 1, 1);
	}

	@Override
	public void paint(Graphics gg) {
		try {
			super.paint(gg);
			// Equipment slots appear only in mode 1; in any other mode the plain inventory drawn
			// by super.paint is all that shows.
			if (client.mode != 1) {
				return;
			}

			this.tabBar.render(gg, 61);
			this.tabBar.renderAt(gg, this.panelX, this.panelY);
			// A level other than 0 or 1 draws the tab bar but no items.
			switch (tabBar.data.level) {
				case 0 :
					drawItems(gg, GameData.getInstance().equipmentA);
					break;
				case 1 : {
					drawItems(gg, GameData.getInstance().equipmentB);
					return;
				}
			}

			return;
		} catch (Exception e) {
			Log.error(e);
		}

	}

	@Override
	public Vector getButtons() {
		Vector bs = super.getButtons();
		if (client.mode == 1) {
			// The tab bar's event comes first, then one touch area per list of the current set,
			// ids 1010 to 1023.
			bs.addElement(tabBar.buildEvent());
			switch (tabBar.data.level) {
				case 0 :
				case 1 :
					for (int i = 0; i < slots[this.tabBar.data.level].length; i++) {
						bs.addElement(slots[this.tabBar.data.level][i]
								.newTouchArea(1010 + i, this));
					}
					break;
			}
			return bs;
		}

		return bs;
	}

	@Override
	public void handleEvent(ActionEvent event, int x, int y) {
		try {
			super.handleEvent(event, x, y);
			if (client.mode != 1) {
				return;
			}

			// The item array follows the current tab: set 1 reads equipmentB, every other level
			// equipmentA.
			Item[] eqs = GameData.getInstance().equipmentA;
			if (tabBar.data.level == 1) {
				eqs = GameData.getInstance().equipmentB;
			}

			switch (event.id) {
				// Each slot case follows the same steps: clear every other highlight, highlight
				// the touched cell, then open the item menu and keep it in activePopup.
				case 1010 : {
					// Left column: cell k opens item 2k, so cell 3 opens eqs[6]; the right column
					// under 1011 uses the odd indices 2k + 1.
					selectCell(event.target, event.target.hoverIndex);
					switch (event.target.hoverIndex) {
						case 0 : {
							activePopup = openItemMenu(event, this, eqs[0]);
							return;
						}
						case 1 : {
							activePopup = openItemMenu(event, this, eqs[2]);
							return;
						}
						case 2 : {
							activePopup = openItemMenu(event, this, eqs[4]);
							return;
						}
						case 3 : {
							activePopup = openItemMenu(event, this, eqs[6]);
							return;
						}
						case 4 : {
							activePopup = openItemMenu(event, this, eqs[8]);
							return;
						}
					}

					return;
				}
				case 1011 : {
					selectCell(event.target, event.target.hoverIndex);
					switch (event.target.hoverIndex) {
						case 0 : {
							activePopup = openItemMenu(event, this, eqs[1]);
							return;
						}
						case 1 : {
							activePopup = openItemMenu(event, this, eqs[3]);
							return;
						}
						case 2 : {
							activePopup = openItemMenu(event, this, eqs[5]);
							return;
						}
						case 3 : {
							activePopup = openItemMenu(event, this, eqs[7]);
							return;
						}
						case 4 : {
							activePopup = openItemMenu(event, this, eqs[9]);
							return;
						}
					}

					return;
				}
				// Bottom row: cell k opens item 10 + k, so cell 2 opens eqs[12].
				case 1012 : {
					selectCell(event.target, event.target.hoverIndex);
					switch (event.target.hoverIndex) {
						case 0 : {
							activePopup = openItemMenu(event, this, eqs[10]);
							return;
						}
						case 1 : {
							activePopup = openItemMenu(event, this, eqs[11]);
							return;
						}
						case 2 : {
							activePopup = openItemMenu(event, this, eqs[12]);
							return;
						}
						case 3 : {
							activePopup = openItemMenu(event, this, eqs[13]);
							return;
						}
					}

					return;
				}
				case 1013 : {
					selectCell(event.target, event.target.hoverIndex);
					activePopup = openItemMenu(event, this, eqs[14]);
					return;
				}
				case 1014 : {
					selectCell(event.target, event.target.hoverIndex);
					activePopup = openItemMenu(event, this, eqs[15]);
					return;
				}
				// Lists 5, 6 and 7 have touch areas but open nothing.
				case 1015 :
					return;
				case 1016 :
					return;
				case 1017 :
					return;
				// The single-cell lists 8 to 13 map to items 16 to 21 in order.
				case 1018 : {
					selectCell(event.target, event.target.hoverIndex);
					activePopup = openItemMenu(event, this, eqs[16]);
					return;
				}
				case 1019 : {
					selectCell(event.target, event.target.hoverIndex);
					activePopup = openItemMenu(event, this, eqs[17]);
					return;
				}
				case 1020 : {
					selectCell(event.target, event.target.hoverIndex);
					activePopup = openItemMenu(event, this, eqs[18]);
					return;
				}
				case 1021 : {
					selectCell(event.target, event.target.hoverIndex);
					activePopup = openItemMenu(event, this, eqs[19]);
					return;
				}
				case 1022 : {
					selectCell(event.target, event.target.hoverIndex);
					activePopup = openItemMenu(event, this, eqs[20]);
					return;
				}
				case 1023 : {
					selectCell(event.target, event.target.hoverIndex);
					activePopup = openItemMenu(event, this, eqs[21]);
				}
			}

			return;
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * Draws every slot of the current set from array e, in the same list-to-index mapping
	 * handleEvent uses, then draws the summary panel and header.
	 */
	private void drawItems(Graphics gg, Item[] e) {
		try {
			Item sel = null;
			int i;
			// The left column reads the even indices: cell i draws e[2i] at panelY + i * cellSize,
			// highlighted when i is that list's hoverIndex.
			for (i = 0; i < slots[this.tabBar.data.level][0].cellCount; i++) {
				switch (i) {
					case 0 :
						sel = e[0];
						break;
					case 1 :
						sel = e[2];
						break;
					case 2 :
						sel = e[4];
						break;
					case 3 :
						sel = e[6];
						break;
					case 4 :
						sel = e[8];
						break;
					default :
						break;
				}
				drawSlot(gg, slots[this.tabBar.data.level][0].panelX,
						slots[this.tabBar.data.level][0].panelY + i
								* slots[this.tabBar.data.level][0].cellSize,
						sel,
						i == slots[this.tabBar.data.level][0].hoverIndex,
						GameText.leftSlotLabels[i]);
			}

			for (i = 0; i < slots[this.tabBar.data.level][1].cellCount; i++) {
				switch (i) {
					case 0 :
						sel = e[1];
						break;
					case 1 :
						sel = e[3];
						break;
					case 2 :
						sel = e[5];
						break;
					case 3 :
						sel = e[7];
						break;
					case 4 :
						sel = e[9];
						break;
					default :
						break;
				}
				drawSlot(gg, slots[this.tabBar.data.level][1].panelX,
						slots[this.tabBar.data.level][1].panelY + i
								* slots[this.tabBar.data.level][1].cellSize,
						sel,
						i == slots[this.tabBar.data.level][1].hoverIndex,
						GameText.rightSlotLabels[i]);
			}

			// The bottom row runs horizontally, so x grows by cellSize per cell; cell 3 draws
			// e[13] at panelX + 96 when cellSize is 32.
			for (i = 0; i < slots[this.tabBar.data.level][2].capacity; i++) {
				switch (i) {
					case 0 :
						sel = e[10];
						break;
					case 1 :
						sel = e[11];
						break;
					case 2 :
						sel = e[12];
						break;
					case 3 :
						sel = e[13];
						break;
					default :
						break;
				}
				drawSlot(gg, slots[this.tabBar.data.level][2].panelX
						+ i * cellSize,
						slots[this.tabBar.data.level][2].panelY, sel,
						i == slots[this.tabBar.data.level][2].hoverIndex,
						GameText.bottomSlotLabels[i]);
			}

			// Lists 5, 6 and 7 are not drawn as slots here, matching their empty cases in
			// handleEvent.
			drawSlot(gg, slots[this.tabBar.data.level][3].panelX,
					slots[this.tabBar.data.level][3].panelY, e[14],
					slots[this.tabBar.data.level][3].hoverIndex == 0,
					GameText.sideSlotLabels[0]);
			drawSlot(gg, slots[this.tabBar.data.level][4].panelX,
					slots[this.tabBar.data.level][4].panelY, e[15],
					slots[this.tabBar.data.level][4].hoverIndex == 0,
					GameText.sideSlotLabels[1]);
			drawSlot(gg, slots[this.tabBar.data.level][8].panelX,
					slots[this.tabBar.data.level][8].panelY, e[16],
					slots[this.tabBar.data.level][8].hoverIndex == 0,
					GameText.rowSlotLabels[0]);
			drawSlot(gg, slots[this.tabBar.data.level][9].panelX,
					slots[this.tabBar.data.level][9].panelY, e[17],
					slots[this.tabBar.data.level][9].hoverIndex == 0,
					GameText.rowSlotLabels[1]);
			drawSlot(gg, slots[this.tabBar.data.level][10].panelX,
					slots[this.tabBar.data.level][10].panelY, e[18],
					slots[this.tabBar.data.level][10].hoverIndex == 0,
					GameText.rowSlotLabels[2]);
			drawSlot(gg, slots[this.tabBar.data.level][11].panelX,
					slots[this.tabBar.data.level][11].panelY, e[19],
					slots[this.tabBar.data.level][11].hoverIndex == 0,
					GameText.rowSlotLabels[3]);
			drawSlot(gg, slots[this.tabBar.data.level][12].panelX,
					slots[this.tabBar.data.level][12].panelY, e[20],
					slots[this.tabBar.data.level][12].hoverIndex == 0,
					GameText.rowSlotLabels[4]);
			drawSlot(gg, slots[this.tabBar.data.level][13].panelX,
					slots[this.tabBar.data.level][13].panelY, e[21],
					slots[this.tabBar.data.level][13].hoverIndex == 0,
					GameText.rowSlotLabels[5]);
			GameData panelData = GameData.getInstance();
			// The last-but-one argument alternates between 0 and 1 every 8 frames: frameCount 8 to
			// 15 gives 1, and 16 to 23 gives 0.
			panelData
					.drawPanel(
							gg,
							190,
							120,
							GameData
									.getInstance()
									.buildState(
											e,
											false),
							com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount / 8 % 2,
							GameData.getInstance().panelStyle, false);
			GameData headerData = GameData.getInstance();
			headerData.drawHeader(gg, 190, 68);
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	/**
	 * Clears hoverIndex to -1 on every list of every set, skipping null rows and lists, then sets
	 * it on the touched list, so at most one cell is highlighted at once.
	 */
	private void selectCell(ScrollableList list, int hoverIndex) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				for (int j = 0; j < slots[i].length; j++) {
					if (slots[i][j] != null) {
						slots[i][j].hoverIndex = -1;
					}
				}
			}
		}

		list.hoverIndex = hoverIndex;
	}

	/**
	 * In mode 1 the current tab's array is returned and the item's bagType is set to 2 for tab 0
	 * or 3 otherwise; each item of that array takes the same bagType.
	 */
	public final Item[] bagOf(Item item) {
		Item[] eqs = GameData.getInstance().defaultItems;
		if (client.mode == 1) {
			if (tabBar.data.level == 0) {
				eqs = GameData.getInstance().equipmentA;
				item.bagType = 2;
			} else {
				eqs = GameData.getInstance().equipmentB;
				item.bagType = 3;
			}

			for (int i = 0; i < eqs.length; i++) {
				if (eqs[i] != null) {
					eqs[i].bagType = item.bagType;
				}
			}
		} else if (client.mode == this.getDefaultMode()) {
			item.bagType = 0;
		}

		return eqs;
	}

	@Override
	public final int getSourceArea() {
		// In mode 1, source area 0 is reported instead of the inventory panel's own value.
		if (client.mode == 1) {
			return 0;
		}

		return super.getSourceArea();
	}

	/**
	 * The tab before the bag's shows the worn gear (client mode 1); every other tab the bag's
	 * items. Then the screen's own tab hook, onTick, runs.
	 */
	@Override
	public void selectTab(int index) {
		super.selectTab(index);
		// Mode 1 is set only when tab 1 is chosen and the last tab index is 2; any other pair
		// gives the default mode 0. The mode is set after super.selectTab and before onTick, so
		// onTick sees the new mode.
		client.mode = index == 1 && getLastTabIndex() == 2 ? 1 : getDefaultMode();
		onTick(index);
	}

	/** The client mode of the plain bag view, where items come from the inventory (bag type 0). */
	public final int getDefaultMode() {
		return 0;
	}
}
