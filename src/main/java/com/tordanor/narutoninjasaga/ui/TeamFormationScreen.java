/*
 * Runs a two-tab screen in which the first tab holds three item slots and the other tab shows the
 * bag items that pass isUnlockedFor. An item moved into a slot leaves its bag cell, as case 102
 * shows. onClose, or a tab change during a pending swap, writes each slotted item back using its
 * bagType and index. Confirming takes two steps: the equip button opens a confirmation, and its
 * answer (id 2001) sends slot 0's location, slot 2's index and the picker's level. When slot 0
 * holds an item, layoutGrids sends that item's location and fills the picker from its sub-items.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * Screen with two equipment slots and a third slot for a required item
 * (item id 658); confirming sends the chosen items to the server.
 */
public final class TeamFormationScreen extends EquipmentScreen {
	public Item[] slots = new Item[3];
	private GridScrollableList[] slotWidgets = new GridScrollableList[3];
	private Button equipButton, unequipButton, tierButton;
	/**
	 * selectedSlot is one-based: touches on slot widgets 0, 1 and 2 set it to 1, 2 and 3.
	 */
	private int selectedSlot, cooldown;
	public ItemPicker slotList;
	/**
	 * While this is true, the unequip button is disabled, confirming is refused, and a blinking
	 * pending label replaces the hints.
	 */
	public boolean swapPending;
	public Item selected2;

	public TeamFormationScreen(GameClient gameClient) {
		super(gameClient, new String[]{GameText.equipTabLabel, GameText.equipmentLabel});
		
		// Widgets 0 and 1 sit side by side on one row, and widget 2 sits 66 pixels lower, between
		// them.
		slotWidgets[0] = new GridScrollableList((byte) 1, width / 2 - 79, getTitleHeight() + 20, 30, 30, 30, 1, 1);
		slotWidgets[1] = new GridScrollableList((byte) 1, width / 2 + 60, getTitleHeight() + 20, 30, 30, 30, 1, 1);
		slotWidgets[2] = new GridScrollableList((byte) 1, width / 2 - 15, getTitleHeight() + 86, 30, 30, 30, 1, 1);
		
		equipButton = addButton(width - 70, height - 33, GameText.equipLabel, this, 100, -8);
		addChild(equipButton, 0);
		
		unequipButton = addButton(width - 135, height - 33, GameText.unequipLabel, this, 101, -8);
		addChild(unequipButton, 0);
		
		tierButton = addButton(slotWidgets[2].left + 35, slotWidgets[2].top + 4, GameText.tierLabel, this, 102, -8);
		addChild(tierButton, 0);
		
		ItemData itemData = new ItemData(2000, (GameText.emptyListText));
		slotList = addItemPicker(width / 2 - 79, getTitleHeight() + 60, 168, itemData.descriptions.length, itemData, this, 0);
		slotList.setSelectedIndex(0);
		slotList.setEnabled(true);
		addChild(slotList, 0);
	}

	/** The items of the bag this screen can take, packed at the front; cardSlots holds the same array. */
	private Item[] candidates;

	@Override
	public final void releaseActive() {
		// For example, an inventory of [A, null, B, C] in which B fails isUnlockedFor gives [A, C,
		// null, null]; the array keeps the inventory's length, with nulls after the packed items.
		candidates = new Item[GameData.getInstance().inventory.length];
		int slot = 0;
		for (int i = 0; i < GameData.getInstance().inventory.length; i++)
			if (GameData.getInstance().inventory[i] != null && GameData.getInstance().inventory[i].isUnlockedFor()) {
				candidates[slot] = GameData.getInstance().inventory[i];
				slot++;
			}
		// The bag tab shows this list (InventoryPanel draws and touches cardSlots).
		this.cardSlots = this.candidates;
	}

	@Override
	public final void update() {
		try {
			super.update();
			unequipButton.setEnabled(!swapPending);
			// On the slot tab the widgets animate, and the picker is enabled only while slot 0 is
			// empty. On the bag tab, releaseActive rebuilds the candidate list every frame, so the
			// list follows inventory changes.
			if (tabs.selected == 0) {
				for (int i = 0; i < slotWidgets.length; i++)
					slotWidgets[i].animateScroll();
				slotList.setEnabled(slots[0] == null);
			} else
				releaseActive();
			if (cooldown > 0)
				cooldown--;
		} catch (Exception e) {
			Log.error(e);
		}
	}

	@Override
	public final void paint(Graphics g) {
		try {
			if (getLastTabIndex() <= 0)
				drawFrame(g, left, top, width, height, GameText.bagLabel, (byte) 2, false);
			else
				super.paint(g);
			if (tabs.selected != 0)
				return;
			TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.slotTitleLabel, 4 + (width - 8) / 2, getTitleHeight() + 9, 2, -10831436, -16777216);
			drawSlot(g, slotWidgets[0].left, slotWidgets[0].top, slots[0], slotWidgets[0].hoverIndex >= 0, GameText.equipmentLabel);
			drawSlot(g, slotWidgets[1].left, slotWidgets[1].top, slots[1], slotWidgets[1].hoverIndex >= 0, GameText.equipmentLabel);
			drawSlot(g, slotWidgets[2].left, slotWidgets[2].top, slots[2], slotWidgets[2].hoverIndex >= 0, GameText.tierSlotLabel);

			// The icon frame cycles 142, 141, 140 as frameCount advances: frames 0-2 give 142, 3-5
			// give 141, 6-8 give 140, and then it repeats.
			Renderer.drawIcon(g, 95, 0, 142 - com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount / 3 % 3, getTitleHeight() + 25, 20);
			if (!swapPending) {
				TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.hintLine1, 24, getTitleHeight() + 127, 0, -1, -16777216);
				TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.hintLine2, 24, getTitleHeight() + 142, 0, -1, -16777216);
				TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.hintLine3, 24, getTitleHeight() + 157, 0, -1, -16777216);
			} else {
				// blinking text
				if (com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount / 8 % 2 != 0)
					return;
				// The label shows for 8 frames and hides for the next 8, because frameCount / 8
				// alternates between odd and even.
				TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.pendingLabel, 24, getTitleHeight() + 140, 0, -2560, -16777216);
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	@Override
	public final Vector getButtons() {
		Vector vector = super.getButtons();
		// Ids 1001 to 1003 map to slot widgets 0 to 2 and are offered only on the slot tab.
		if (tabs.selected == 0)
			for (int i = 0; i < slotWidgets.length; i++)
				vector.addElement(slotWidgets[i].newTouchArea(i + 1001, this));
		return vector;
	}

	@Override
	public final void handleEvent(ActionEvent event, int x, int y) {
		// An id-0 event on the last tab closes the screen, which returns slotted items, before the
		// superclass handles the event.
		if (tabs.selected == getLastTabIndex() && event.id == 0)
			onClose();
		super.handleEvent(event, x, y);
		if (tabs.selected == 0)
			switch (event.id) {
				default:
					break;

				case 100:
					// Button 100 only asks for confirmation; the packet is sent when the confirm
					// dialog answers with 2001.
					onConfirm(true);
					break;

				case 101:
					if (swapPending) {
						swapPending = false;
						// Cancelling a pending swap moves the slot 1 item back into slot 0 and
						// empties slot 1.
						slots[0] = slots[1];
						slots[1] = null;
					}
					break;

				case 102:
					if (swapPending) {
						swapPending = false;
						slots[0] = slots[1];
						slots[1] = null;
					}
					if (slots[2] == null) {
						// Takes the first bag item with id 658, clears its bag cell, and returns
						// at once, so only one item moves. Nothing happens if slot 2 is already
						// filled or no such item exists.
						for (int i = 0; i < GameData.getInstance().inventory.length; i++)
							if (GameData.getInstance().inventory[i] != null && GameData.getInstance().inventory[i].id == 658) {
								slots[2] = GameData.getInstance().inventory[i];
								GameData.getInstance().inventory[i] = null;
								return;
							}
					}
					break;

				case 1001:
					selectedSlot = 1;
					selectCell(event.source, event.source.hoverIndex);
					popup = openPopup(event, this, slots[0]);
					break;

				case 1002:
					selectedSlot = 2;
					selectCell(event.source, event.source.hoverIndex);
					popup = openPopup(event, this, slots[1]);
					break;

				case 1003:
					selectedSlot = 3;
					selectCell(event.source, event.source.hoverIndex);
					popup = openPopup(event, this, slots[2]);
					break;

				case 2001:
					onConfirm(false);
					break;
			}
	}

	private void selectCell(ScrollableList list, int index) {
		// Clearing every widget's hoverIndex first keeps just one slot highlighted, since paint
		// highlights any widget whose hoverIndex is 0 or more.
		for (int i = 0; i < slotWidgets.length; i++)
			slotWidgets[i].hoverIndex = -1;
		list.hoverIndex = index;
	}

	@Override
	public final void selectTab(int which) {
		super.selectTab(which);
		// Changing tabs during a pending swap puts all three slots back in the bag, as onClose does.
		if (swapPending) {
			swapPending = false;
			for (int i = 0; i < slots.length; i++)
				if (slots[i] != null) {
					GameData.getInstance().getBagSlots(slots[i].bagType)[slots[i].index] = slots[i];
					slots[i] = null;
				}
		}
	}

	@Override
	public final void onClose() {
		super.onClose();
		// put the items back into their bag slots
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null) {
				// This relies on each slotted item's bagType and index still naming the cell it
				// came from; whatever now sits in that cell is replaced.
				GameData.getInstance().getBagSlots(slots[i].bagType)[slots[i].index] = slots[i];
				slots[i] = null;
			}
	}

	private void onConfirm(boolean flag) {
		try {
			if (swapPending) {
				com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.equipRefinedText, -2560);
				return;
			}
			// Slot 0 and slot 2 are both required; slot 1 is the result slot, which the answer
			// (updateItemSlot) fills, so it is empty when the packet is sent.
			if (slots[0] == null || slots[2] == null) {
				com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.putRefineItemsText, -65536);
				return;
			}
			if (flag) {
				com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showConfirm(GameText.refineConfirm, 2001, this);
			} else {
				Packet packet = Packet.createByteMessage123((byte)-38);
				packet.writeByte(slots[0].bagType);
				packet.writeShort(slots[0].index);
				packet.writeShort(slots[2].index);
				packet.writeByte(slotList.data.level);
				packet.sendIfConnected();
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	public final void layoutGrids() {
		slotList.setEnabled(slots[0] == null);
		if (slots[0] != null) {
			try {
				Packet packet = Packet.createByteMessage123((byte)-39);
				packet.writeByte(slots[0].bagType);
				packet.writeShort(slots[0].index);
				packet.sendIfConnected();
			} catch (Exception _ex) {}
			ItemData2[] data2 = slots[0].getSubItems();
			Vector vector = new Vector();
			// Only non-null sub-items whose template tier is at most 2 are listed, each shown by
			// its describe() text.
			for (int j = 0; j < data2.length; j++)
				if (data2[j] != null && data2[j].getTemplate().tier <= 2)
					vector.add(data2[j]);

			String as[] = new String[vector.size()];
			for (int i = 0; i < vector.size(); i++)
				as[i] = ((ItemData2) vector.get(i)).describe();
			ItemData itemData = new ItemData(2000, as);
			// At most 5 rows are shown: 3 matching sub-items give 3 rows, and 8 give 5.
			slotList.setData(itemData, vector.size() <= 5 ? vector.size() : 5);
		}
	}
}
