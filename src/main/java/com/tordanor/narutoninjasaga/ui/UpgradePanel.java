/*
 * Merges stones. The player moves mergeable bag items into 16 slots, each of which is removed from
 * Player.items while it sits there. Each frame, update sums each slotted stone's stoneValues
 * entry, counts the filled slots and finds the target tier. paint then shows the resulting stone,
 * the success rate and the fee. Confirm sends packet 108 with the lock mode and the slotted bag
 * indexes, and onClose puts every slot back into the bag. Refresh (2002) fills the free slots from
 * the bag, filtered by the chosen lock mode and the level from the picker. Tab 0 is the merge
 * view; the other tabs show the bag through releaseActive.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class UpgradePanel extends InventoryPanel {
	/**
	 * views[0] is the 1x1 preview cell; views[1] is the 4x4 grid whose 16 cells map onto slots.
	 */
	private GridScrollableList[] views = new GridScrollableList[2];

	private Button confirmButton;
	private Button backButton4;
	/**
	 * totalCost, tierIndex and count are recomputed by update on each frame while tab 0 is
	 * showing.
	 */
	private long totalCost = 0;
	private int tierIndex = 0;
	private int count = 0;
	private OptionItem[] modeButtons = new OptionItem[2];
	private SelectionList mode4;
	/**
	 * Set to 50 when a merge is refused at the top tier; paint blinks the max-tier text until it
	 * counts down to 0.
	 */
	private int blinkTimer = 0;
	public SkillEffect progress;

	private ItemPicker selector;
	public Item[] slots = new Item[16];
	public Item selected3;

	public UpgradePanel(GameClient screenHelper_) {
		super(screenHelper_, new String[] { GameText.upgradeTitles[0] });

		// The preview cell is a 30-pixel item in a 1x1 grid at x 193; the slot grid is 4x4 with
		// 32-pixel cells.
		this.views[0] = new GridScrollableList((byte) 1, 193, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
		this.views[1] = new GridScrollableList((byte) 1, 14, this.getTitleHeight() + 20, 128, 128, 32, 4, 4);
		this.confirmButton = this.createButton(this.width - 70, this.height - 33, GameText.mergeLabel, this, 0, -8);
		this.addComponent(this.confirmButton, 0);
		this.backButton4 = this.createButton(109, this.height - 33, GameText.refreshLabel, this, 2002, -8);
		this.addComponent(this.backButton4, 0);
		ItemData pickerData = new ItemData(2000, GameText.upgradeItemsText);
		int upgradeEntries = pickerData.descriptions.length;
		// On screens 240 pixels tall or less, the picker offers three fewer entries.
		if (GameData.getInstance().screenHeight <= 240) {
			upgradeEntries -= 3;
		}

		this.selector = this.createPicker(14, this.height - 32, 90, upgradeEntries, pickerData, this, 1);
		// The picker's position is kept between openings in flag 7, which onMessage updates on
		// code 2000.
		this.selector.setSelectedIndex(FlagManager.getInstance().getValue(7));
		this.addComponent(this.selector, 0);
		// mode4 groups the two options; its height is 0 for plain bronze and non-zero for locked
		// bronze, which is how paint and sendUpgrade read the mode.
		this.mode4 = new SelectionList(0, 1);
		this.modeButtons[0] = this.createOption(149, this.getTitleHeight() + 58, GameText.useBronzeLabel, this,
				this.mode4);
		this.modeButtons[1] = this.createOption(149, this.getTitleHeight() + 78, GameText.useLockedBronzeLabel,
				this, this.mode4);
		this.addComponent(this.modeButtons[0], 0);
		this.addComponent(this.modeButtons[1], 0);
		// fromQuest is consumed once and makes the panel fill its slots as soon as it opens.
		if (OptionsScreen.fromQuest) {
			OptionsScreen.fromQuest = false;
			this.layoutGrids();
		}

	}

	/** The items of the bag this screen can take, packed at the front; cardSlots holds the same array. */
	private Item[] activeItems;

	@Override
	public final void releaseActive() {
		// Unused tail entries stay null, because only mergeable items are copied to the front.
		this.activeItems = new Item[Player.getInstance().items.length];
		int index = 0;

		for (int i = 0; i < Player.getInstance().items.length; ++i) {
			if (Player.getInstance().items[i] != null && Player.getInstance().items[i].isMergeable()) {
				this.activeItems[index++] = Player.getInstance().items[i];
			}
		}

		// The bag tab shows this list (InventoryPanel draws and touches cardSlots).
		this.cardSlots = this.activeItems;
	}

	private void layoutGrids() {
		// A previewed stone goes back to the inventory first, and the preview is cleared.
		if (this.selected3 != null) {
			this.restoreItem(this.selected3.index);
		}

		this.selected3 = null;
		int tierFilter = this.selector.data.level;
		int currentIndex = 0;
		for (int i = 0; i < this.slots.length; ++i) {
			if (this.slots[i] != null) {
				++currentIndex;
			}
		}
		// Only bag items whose lock state matches the chosen mode are pulled in.
		boolean preferLocked = this.mode4.height != 0;

		// currentIndex starts at the number of filled slots and stops at 16, so addItem always
		// finds a free slot.
		for (int limit = 0; limit < Player.getInstance().items.length && currentIndex < 16; ++limit) {
			if (Player.getInstance().items[limit] != null && Player.getInstance().items[limit].locked == preferLocked
					&& Player.getInstance().items[limit].isMergeable()
					&& Player.getInstance().items[limit].getTemplate().level <= tierFilter) {
				this.addItem(Player.getInstance().items[limit]);
				++currentIndex;
			}
		}

		// Recomputes the count, cost and tier for the new slot contents.
		this.update();
	}

	private void addItem(Item item) {
		try {
			for (int i = 0; i < this.slots.length; ++i) {
				if (this.slots[i] == null) {
					this.slots[i] = item;
					break;
				}
			}

			// The bag entry at the item's own index is cleared; onClose writes it back to the same
			// index.
			Player.getInstance().items[item.index] = null;
		} catch (Exception ex) {
			Log.error(ex);
		}

	}

	@Override
	public final void selectTab(int newState) {
		super.selectTab(newState);
		// Switching to the bag tab returns the previewed stone and clears the preview.
		if (newState == 1) {
			if (this.selected3 != null) {
				this.restoreItem(this.selected3.index);
			}

			this.selected3 = null;
		}

	}

	@Override
	public final void update() {
		try {
			super.update();
			if (this.modeState.index == 0) {
				this.count = 0;
				this.tierIndex = 0;
				this.totalCost = 0L;

				int viewIndex;
				for (viewIndex = 0; viewIndex < this.slots.length; ++viewIndex) {
					if (this.slots[viewIndex] != null) {
						++this.count;
						Item slot = this.slots[viewIndex];
						// The item's id indexes stoneValues directly, so each stone's value is its
						// entry in that table.
						this.totalCost += GameData.getInstance().stoneValues[slot.id];
					}
				}

				// Walks down from the last tier while the total is at or below its threshold. With
				// example thresholds {10, 40, 160} and a total of 30, it stops at index 0: the
				// target is stone 2 with a 75% rate (30 * 100 / 40). A total at or below every
				// threshold leaves tierIndex at -1.
				if (this.totalCost > 0L) {
					// highest tier whose threshold lies below the combined value
					for (this.tierIndex = GameData.getInstance().stoneValues.length - 1; this.tierIndex >= 0
							&& this.totalCost <= GameData.getInstance().stoneValues[this.tierIndex]; --this.tierIndex) {
						;
					}
				}

				for (viewIndex = 0; viewIndex < this.views.length; ++viewIndex) {
					this.views[viewIndex].animateScroll();
				}
			} else {
				// On the bag tabs, the list of mergeable bag items is rebuilt every frame.
				this.releaseActive();
			}

			if (this.progress != null) {
				this.progress.update();
				// The effect is dropped once finished, so paint stops drawing it.
				if (this.progress.isFinished()) {
					this.progress = null;
				}
			}

			if (this.blinkTimer > 0) {
				--this.blinkTimer;
			}
		} catch (Exception ex) {
			Log.error(ex);
		}

	}

	@Override
	public final void paint(Graphics g) {
		try {
			// With no tabs, only a frame with the empty title is drawn.
			if (this.getCount() <= 0) {
				this.drawTitledFrame(g, this.x, this.y, this.width, this.height, GameText.emptyText, (byte) 2, false);
			} else {
				super.paint(g);
			}

			if (this.modeState.index == 0) {
				TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.stonesLabel, 14,
						this.getTitleHeight() + 9, 0, -10831436, -16777216);
				this.drawItemSlot(g, this.views[0].x, this.views[0].y, this.selected3,
						this.views[0].selectedIndex >= 0, GameText.previewLabel);
				Renderer.drawImage(g, 95, 0, 158 - GameData.getInstance().tick / 3 % 3, this.getTitleHeight() + 25,
						20);
				// Results appear only when at least two stones hold value, the same minimum that
				// sendUpgrade requires.
				if (this.totalCost > 0L && this.count > 1) {
					if (this.tierIndex + 1 >= GameData.getInstance().stoneValues.length) {
						// While blinkTimer runs, the text shows when timer % 10 is 6 to 9, that is
						// 4 frames in every 10; once the timer is 0 it stays visible.
						if (this.blinkTimer == 0 || this.blinkTimer % 10 > 5) {
							TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.stoneMaxText, 149,
									this.getTitleHeight() + 108, 0, -30976, -16777216);
						}
					} else {
						TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.mergeIntoStoneText + " "
								+ (this.tierIndex + 2), 149, this.getTitleHeight() + 108, 0, -30976, -16777216);
						TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.successRateLabel + " "
								+ this.totalCost * 100L / GameData.getInstance().stoneValues[this.tierIndex + 1] + "%",
								149, this.getTitleHeight() + 124, 0, -30976, -16777216);
						// The fee comes from mergeFees at the target tier, labelled for the
						// currency the chosen mode uses.
						TextRenderer.drawTextCentered(TextRenderer.slot0, g,
								(this.mode4.height == 0 ? GameText.bronzeLabel : GameText.lockedBronzeLabel)
										+ " " + Log.formatNumber(GameData.getInstance().mergeFees[this.tierIndex + 1]),
								149, this.getTitleHeight() + 140, 0, -30976, -16777216);
					}
				}

				this.clipToList(g, this.views[1]);

				int y;
				for (y = 0; y < this.views[1].rowCount; ++y) {
					for (int x = 0; x < this.views[1].columnCount; ++x) {
						if (x % 2 == 0) {
							// A cell's slot index is row * columnCount + column, so the 16 cells
							// cover slots 0 to 15 in reading order.
							this.drawItemSlot(g, x * this.views[1].itemSize, y * this.views[1].itemSize,
									this.slots[y * this.views[1].columnCount + x],
									y * this.views[1].rowCount + x == this.views[1].selectedIndex, "");
						} else if (x % 2 == 1) {
							this.drawItemSlot(g, x * this.views[1].itemSize, y * this.views[1].itemSize,
									this.slots[y * this.views[1].columnCount + x],
									y * this.views[1].rowCount + x == this.views[1].selectedIndex, "");
						} else {
							this.drawItem(g, x * this.views[1].itemSize, y * this.views[1].itemSize,
									this.slots[y * this.views[1].columnCount + x],
									y * this.views[1].rowCount + x == this.views[1].selectedIndex);
						}
					}
				}

				this.resetClip(g);
				if (this.progress != null) {
					// The progress effect is centred on the preview cell.
					this.progress.paintAt(g, this.views[0].x + this.views[0].itemSize / 2,
							this.views[0].y + this.views[0].itemSize / 2);
				}
			}
		} catch (Exception ex) {
			Log.error(ex);
		}

	}

	@Override
	public final Vector getButtons() {
		Vector buttonList = super.getButtons();
		// The grid touch areas exist only on the merge tab, with id 1001 for the preview and 1002
		// for the slot grid.
		if (this.modeState.index == 0) {
			for (int viewId = 0; viewId < this.views.length; ++viewId) {
				buttonList.addElement(this.views[viewId].createTouchArea(1001 + viewId, this));
			}
		}

		return buttonList;
	}

	@Override
	public final void onMessage(int messageCode, Object payload, Sprite owner) {
		switch (messageCode) {
			case 2000 :
				FlagManager.getInstance().setValue(7, this.selector.data.level);
			default :
		}
	}

	@Override
	public final void handleEvent(ActionEvent event, int touchX, int touchY) {
		// On the last tab, id 0 closes the panel before the normal handling runs.
		if (this.modeState.index == this.getCount() && event.id == 0) {
			this.onClose();
		}

		super.handleEvent(event, touchX, touchY);
		if (this.modeState.index == 0) {
			switch (event.id) {
				case 0 :
					// The merge button asks for confirmation first when any slot's lock state
					// differs from the mode.
					this.sendUpgrade(true);
					break;
				case 1001 :
					this.selectCell(event.list, event.list.selectedIndex);
					this.selectedWidget = this.newTouchArea(event, this, this.selected3);
					// Tapping an empty preview switches to the bag tab and shows a hint to pick
					// stones.
					if (this.selected3 == null) {
						this.selectTab(1);
						GameData.getInstance().messageBox.showMessage(GameText.chooseStonesToMergeText, -1);
					}
					break;
				case 1002 :
					this.selectCell(event.list, event.list.selectedIndex);
					this.selectedWidget = this.newTouchArea(event, this, this.slots[event.list.selectedIndex]);
					break;
				case 2001 :
					// 2001 is the callback from the lock-mismatch confirmation, so the merge is
					// sent without asking again.
					this.sendUpgrade(false);
					break;
				case 2002 :
					this.layoutGrids();
			}
		}

	}

	/**
	 * Clears the selection in both views so that only one cell is highlighted at a time.
	 */
	private void selectCell(ScrollableList list, int index) {
		for (int i = 0; i < this.views.length; ++i) {
			this.views[i].selectedIndex = -1;
		}

		list.selectedIndex = index;
	}

	@Override
	public final void onClose() {
		super.onClose();

		// Each slotted item returns to its original bag index, and its slot is emptied.
		for (int i = 0; i < this.slots.length; ++i) {
			if (this.slots[i] != null) {
				int index = this.slots[i].index;
				Player.getInstance().items[index] = this.slots[i];
				this.slots[i] = null;
			}
		}

	}

	private void sendUpgrade(boolean withConfirmation) {
		try {
			if (this.count < 2) {
				GameData.getInstance().messageBox.showMessage(GameText.needTwoStonesText, -65536);
				return;
			}

			// At the top tier there is nothing to merge into, so the button only starts the blink.
			if (this.tierIndex + 1 >= GameData.getInstance().stoneValues.length) {
				this.blinkTimer = 50;
				return;
			}

			// a slot whose lock state differs from the chosen mode needs confirmation
			boolean hasMismatch = false;
			if (this.mode4.height == 0) {
				for (int i = 0; i < this.slots.length; ++i) {
					if (this.slots[i] != null && this.slots[i].locked) {
						hasMismatch = true;
						break;
					}
				}
			} else {
				for (int i = 0; i < this.slots.length; ++i) {
					if (this.slots[i] != null && !this.slots[i].locked) {
						hasMismatch = true;
						break;
					}
				}
			}

			if (withConfirmation && hasMismatch) {
				GameData.getInstance().messageBox.showConfirm(GameText.mergeStoneLockConfirm, 2001, this);
			} else {
				// Packet 108 carries a boolean (true for locked mode), a byte count (at most 16)
				// and then each slotted item's bag index as a short, in slot order.
				Packet packet = new Packet((byte) 108);
				packet.writeBoolean(this.mode4.height != 0);
				int filled = 0;

				int i;
				for (i = 0; i < this.slots.length; ++i) {
					if (this.slots[i] != null) {
						++filled;
					}
				}

				packet.writeByte(filled);

				for (i = 0; i < this.slots.length; ++i) {
					if (this.slots[i] != null) {
						packet.writeShort(this.slots[i].index);
					}
				}

				packet.send();
			}
		} catch (Exception ex) {
			Log.error(ex);
		}

	}

	/** Puts the previewed stone (selected3) back into the inventory at index. */
	public final void restoreItem(int index) {
		Player.getInstance().inventory[index] = this.selected3;
	}

	/** The item menu's name for restoreItem. */
	public final void returnItem(int index) {
		restoreItem(index);
	}
}
