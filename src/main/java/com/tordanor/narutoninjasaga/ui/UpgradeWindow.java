/*
 * Runs the equipment upgrade screen: the item in slots6[0], up to 16 materials in a 4x4 grid and
 * an optional support item in slots6[2] are combined into a success rate and a fee, and an upgrade
 * request is sent to the server. Each frame, update calls computeUpgrade on tab 0 and
 * releaseActive on other tabs, and it may move the tutorial arrow. computeUpgrade sums material
 * values against a per-level requirement table, and paint reads the results. handleEvent routes
 * taps on the cells, the auto-fill button and the upgrade button, with sendUpgrade checking the
 * values first. onClose puts every held item back at its saved index in its bag array.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class UpgradeWindow extends EquipmentScreen {
	/**
	 * Index 0 is the item being upgraded. Index 1 is a preview copy at the next level, rebuilt by
	 * computeUpgrade and never returned to a bag. Index 2 is the support item, which adds 3 to the
	 * shown rate and is sent in the request.
	 */
	public Item[] slots6 = new Item[3];
	/**
	 * One entry per cell of the 4x4 grid in cells[3]; row r, column c is index r*4+c.
	 * computeUpgrade sums these and sendUpgrade sends their bag indices.
	 */
	public Item[] materials = new Item[16];
	/**
	 * Entries 0 to 2 are the single-cell slots for slots6[0..2] and entry 3 is the material grid;
	 * getButtons gives entry i the event id 1001+i.
	 */
	private GridScrollableList[] cells = new GridScrollableList[4];
	private Button upgradeButton;
	private Button autoFillButton;
	/**
	 * Records which cell opened the current popup, from 1 to 4, matching ids 1001 to 1004.
	 */
	public int pendingAction;

	/**
	 * Recomputed from scratch by computeUpgrade on each call: materialCost is the sum of material
	 * values, targetCost the requirement for the next level, and successRate their ratio in
	 * percent, which can exceed 100.
	 */
	private long materialCost = 0;
	private long targetCost = 0;
	private long successRate = 0;
	private int requiredFee = 0;
	private boolean canUpgrade = false;
	private boolean pending;

	/**
	 * Counted down once per update to 0. sendUpgrade sets it to 50 when the upgrade is blocked,
	 * and paint uses it to blink messages; failState picks which result message blinks.
	 */
	public int blinkTimer = 0;
	public int failState = 0;
	/**
	 * Advanced in update and dropped once finished; drawn centred on cells[0].
	 */
	public SkillEffect tooltip;

	private ItemPicker levelSelector;
	/**
	 * Bag items of template type 21, in bag order; the tutorial walks them from the front.
	 */
	private Vector queuedItems;

	public UpgradeWindow(GameClient client) {
		// The two title strings become the tabs of the base screen.
		super(client, new String[]{GameText.menuTitles[1], GameText.equipmentLabel});
		// Build scrollable grid areas for equipment slot and material grid.
		this.cells[0] = new GridScrollableList((byte) 1, 162, getTitleHeight() + 20, 30, 30, 30, 1, 1);
		this.cells[1] = new GridScrollableList((byte) 1, 242, getTitleHeight() + 20, 30, 30, 30, 1, 1);
		this.cells[2] = new GridScrollableList((byte) 1, 202, getTitleHeight() + 65, 30, 30, 30, 1, 1);
		this.cells[3] = new GridScrollableList((byte) 1, 14, getTitleHeight() + 20, 128, 128, 32, 4, 4);

		// Id 0 starts the upgrade through handleEvent; the auto-fill button uses id 2002.
		this.upgradeButton = createButton(this.width - 70, this.height - 33, GameText.menuTitles[1], this, 0, -8);
		this.addControl(this.upgradeButton, 0);
		this.autoFillButton = createButton(109, this.height - 33, GameText.autoFillLabel, this, 2002, -8);
		this.addControl(this.autoFillButton, 0);

		ItemData levelOptions = new ItemData(2000, GameText.materialLevelOptions);
		int availableLevels = levelOptions.descriptions.length;
		// On screens 240 pixels tall or less, the last three level options are left out of the
		// picker.
		if (com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight <= 240) {
			availableLevels -= 3;
		}

		this.levelSelector = createPicker(14, this.height - 32, 90, availableLevels, levelOptions, this, 1);
		// Restores the last chosen material level from flag 7.
		this.levelSelector.setSelectedIndex(FlagManager.getInstance().getValue(7));
		this.addControl(this.levelSelector, 0);
	}

	/** The items of the bag this screen can take, packed at the front; cardSlots holds the same array. */
	private Item[] bagItems;

	/**
	 * Rebuilds bagItems with the upgrade candidates packed at the front and nulls after them, so
	 * cell i of the bag tab is bagItems[i]. Type 21 items are queued whether or not they are
	 * candidates. update calls this every frame while a tab other than 0 is shown.
	 */
	@Override
	public final void releaseActive() {
		this.queuedItems = new Vector();
		this.bagItems = new Item[GameData.getInstance().inventory.length];
		int filledSlot = 0;

		for (int i = 0; i < GameData.getInstance().inventory.length; i++) {
			Item item;
			if ((item = GameData.getInstance().inventory[i]) != null && item.isUpgradeCandidate()) {
				this.bagItems[filledSlot] = item;
				++filledSlot;
			}

			if (item != null && item.getTemplate().type == 21) {
				this.queuedItems.add(item);
			}
		}
		// The bag tab shows this list (InventoryPanel draws and touches cardSlots).
		this.cardSlots = this.bagItems;
	}

	@Override
	public final void update() {
		// The tutorial branch runs only when the frame counter is 9 and the mode is 10. It picks
		// one screen point for the arrow and then makes the arrow visible.
		try {
			// Tutorial step: point the guide arrow at the next control to use.
			if (GameManager.getInstance().frameCounter == 9 && GameManager.getInstance().mode == 10) {
				if (this.slots6[0] == null) {
					GameData data = GameData.getInstance();
					Item mainWeapon = null;

					int i;
					// Scans the skill slots from last to first and takes the first type 1 item
					// found.
					for (i = GameData.getInstance().skillSlots.length - 1; i >= 0; --i) {
						if (data.skillSlots[i] != null && data.skillSlots[i].getTemplate().type == 1) {
							mainWeapon = data.skillSlots[i];
							break;
						}
					}

					// Once the equipped type 1 item is upgraded, guides the player to the bag tab
					// and then to the first type 1 bag item still at level 0.
					if (mainWeapon != null && mainWeapon.upgradeLevel > 0) {
						if (state.selected != this.getLastTabIndex()) {
							com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.pointTo(this.posX + 245, this.posY + 15);
						} else {
							i = 0;
							int removeIndex = -1;

							while (i <= this.bagItems.length - 1) {
								if (this.bagItems[i] != null && this.bagItems[i].getTemplate().type == 1
										&& this.bagItems[i].upgradeLevel == 0) {
									removeIndex = i;
									break;
								}
								++i;
							}

							int[] cellOffset;
							if (removeIndex < 0) {
								cellOffset = null;
							} else {
								// Turns a bag index into pixel offsets in a 9-column grid of
								// 32-pixel cells; index 11 gives column 2 and row 1, so (64, 32).
								cellOffset = new int[]{removeIndex % 9 << 5, removeIndex / 9 << 5};
							}

							if (this.popup == null && cellOffset != null) {
								com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.pointTo(this.posX + cellOffset[0] + 20,
										this.posY + 30 + cellOffset[1] + 15);
							}
						}
					} else if (this.state.selected != 1) {
						com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.pointTo(this.posX + 170, this.posY + 15);
					} else {
						if (this.popup == null) {
							com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.pointTo(this.posX + 270, this.posY + 50);
						}
					}
				} else if (this.queuedItems.size() != 0 && this.successRate < 100) {
					if (this.state.selected != this.getLastTabIndex()) {
						com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.pointTo(this.posX + 245, this.posY + 15);
					} else if (this.popup == null) {
						int i;
						int[] cellOffset;
						if (this.queuedItems.size() != 0) {
							Item queuedItem = (Item) this.queuedItems.elementAt(0);

							cellOffset = null;

							for (i = 0; i < this.bagItems.length; ++i) {
								if (this.bagItems[i].equals(queuedItem)) {
									// Drops the found item from the front of the queue so the next
									// pass targets the following one.
									this.queuedItems.removeElementAt(0);
									cellOffset = new int[]{i % 9 << 5, i / 9 << 5};
									break;
								}
							}
						} else {
							cellOffset = null;
						}

						// Recomputes first so the branches below test the rate for the current
						// materials.
						this.computeUpgrade();
						if (cellOffset == null && this.successRate < 100) {
							com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.pointTo(this.posX + 85, this.posY + 10);
							com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.visible = true;
						} else if (this.successRate < 100) {
							com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.pointTo(this.posX + cellOffset[0] + 15,
									this.posY + 25 + cellOffset[1] + 15);
						} else {
							com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.pointTo(this.posX + 85, this.posY + 10);
						}
					}
				} else if (this.state.selected != 0) {
					com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.pointTo(this.posX + 85, this.posY + 15);
				} else {
					com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.pointTo(this.posX + 255, this.posY + this.height - 15);
				}

				com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.visible = true;
			}

			// The base update runs before the recompute, so the recompute sees any change the base
			// screen made this frame.
			super.update();
			if (this.state.selected == 0) {
				this.computeUpgrade();

				// Only tab 0 shows the cells, so only then do they scroll.
				for (int i = 0; i < this.cells.length; ++i) {
					this.cells[i].animateScroll();
				}
			} else {
				this.releaseActive();
			}

			if (this.tooltip != null) {
				this.tooltip.update();
				if (this.tooltip.isFinished()) {
					this.tooltip = null;
				}
			}

			if (this.blinkTimer > 0) {
				--this.blinkTimer;
			}

		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	/**
	 * Sums material values, then looks up the fee and requirement for the next level by item kind.
	 * Example: values summing to 150 against a requirement of 500 give 150*100/500 = 30 percent,
	 * with integer division truncating. If the item is none of the three kinds, fee and
	 * requirement stay 0 and the rate stays 0.
	 */
	private void computeUpgrade() {
		this.canUpgrade = true;
		this.requiredFee = 0;
		this.successRate = 0;
		this.targetCost = 0;
		this.materialCost = 0;
		int i;
		for (i = 0; i < this.materials.length; ++i) {
			if (this.materials[i] != null) {
				Item material = this.materials[i];
				this.materialCost += com.tordanor.narutoninjasaga.game.GameData.getInstance().materialValues[material.id];
			}
		}

		if (this.slots6[0] != null) {
			// Preview of the item at the next upgrade level.
			this.slots6[1] = this.slots6[0].copy();
			this.slots6[1].preview = true;

			int nextLevel;
			// Caps the preview level at 19, so an item already at 19 looks up the level 19 entry.
			if ((nextLevel = this.slots6[1].upgradeLevel + 1) > 19) {
				nextLevel = 19;
			}

			this.slots6[1].setUpgradeLevel(nextLevel);
			if (this.slots6[0].isArmor() && this.slots6[1].upgradeLevel <= 19) {
				this.requiredFee = com.tordanor.narutoninjasaga.game.GameData.getInstance().armorFees[this.slots6[1].upgradeLevel];
				this.targetCost = com.tordanor.narutoninjasaga.game.GameData.getInstance().armorRequirements[this.slots6[1].upgradeLevel];
			} else if (this.slots6[0].isWeapon() && this.slots6[1].upgradeLevel <= 19) {
				this.requiredFee = com.tordanor.narutoninjasaga.game.GameData.getInstance().weaponFees[this.slots6[1].upgradeLevel];
				this.targetCost = com.tordanor.narutoninjasaga.game.GameData.getInstance().weaponRequirements[this.slots6[1].upgradeLevel];
			} else if (this.slots6[0].isAccessory() && this.slots6[1].upgradeLevel <= 19) {
				this.requiredFee = com.tordanor.narutoninjasaga.game.GameData.getInstance().accessoryFees[this.slots6[1].upgradeLevel];
				this.targetCost = com.tordanor.narutoninjasaga.game.GameData.getInstance().accessoryRequirements[this.slots6[1].upgradeLevel];
			}

			// Gold and silver count together for affordability; adding them as long keeps a large
			// balance from overflowing.
			if ((long) GameData.getInstance().silver + GameData.getInstance().gold < this.requiredFee) {
				this.canUpgrade = false;
			}

			// A zero requirement leaves the rate at 0 instead of dividing by zero.
			if (this.targetCost > 0) {
				this.successRate = this.materialCost * 100 / this.targetCost;
			}

			// An item that cannot go further gets no preview and cannot be upgraded.
			if (!this.slots6[0].canUpgradeFurther()) {
				this.slots6[1] = null;
				this.canUpgrade = false;
			}
		} else {
			this.slots6[1] = null;
		}
	}

	@Override
	public final void paint(Graphics graphics) {
		try {
			// With no tabs beyond the first, draws a plain frame with the upgrade title instead of
			// the tabbed frame.
			if (this.getLastTabIndex() <= 0) {
				super.paintFrame(graphics, this.posX, this.posY, this.width, this.height, GameText.upgradeTitle,
						(byte) 2, false);
			} else {
				super.paint(graphics);
			}

			if (this.state.selected == 0) {
				TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.placeInGemText,
						14, super.getTitleHeight() + 9, 0, -10831436, -16777216);
				this.paintItemSlot(graphics, this.cells[0].posX, this.cells[0].posY,
						this.slots6[0], this.cells[0].hoverIndex >= 0, GameText.equipmentLabel);
				this.paintItemSlot(graphics, this.cells[1].posX, this.cells[1].posY,
						this.slots6[1], this.cells[1].hoverIndex >= 0, GameText.resultLabel);
				this.paintItemSlot(graphics, this.cells[2].posX, this.cells[2].posY,
						this.slots6[2], this.cells[2].hoverIndex >= 0, GameText.supportItemLabel);

				// The image's x position cycles through 210, 209 and 208 as the tick advances,
				// changing every 3 ticks.
				Renderer.drawImage(graphics, 95, 0, 210 - com.tordanor.narutoninjasaga.game.GameData.getInstance().tick / 3 % 3,
						super.getTitleHeight() + 25, 20);

				if (this.slots6[0] != null) {
					TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, "(+" + this.slots6[0].upgradeLevel + ")",
							169, super.getTitleHeight() + 60, 33, -1, -16777216);
					if (this.slots6[1] != null) {
						TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, "(+" + this.slots6[1].upgradeLevel + ")",
								249, super.getTitleHeight() + 60, 33, -1, -16777216);
					}

					if (!this.canUpgrade) {
						// While blinking, the text shows only when blinkTimer%10 is 6 to 9; from
						// 50 it shows at 49 to 46, hides at 45 to 40, and so on. With the timer at
						// 0 it shows steadily.
						if (this.blinkTimer == 0 || this.blinkTimer % 10 > 5) {
							if (this.slots6[0].canUpgradeFurther()) {
								TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.feePrefix
										+ this.requiredFee + GameText.lockedSilverSentenceSuffix, 149, super.getTitleHeight() + 108, 0, -65536, -16777216);
							} else {
								TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.maxLevelText,
										149, super.getTitleHeight() + 108, 0, -2560, -16777216);
							}
						}
					} else if (this.blinkTimer > 0) {
						// Result text shows when blinkTimer%14 is 8 to 13, and only for failState
						// 1, 2 or 3.
						if (this.blinkTimer % 14 > 7) {
							if (this.failState == 1) {
								TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.upgradeFailedTitle,
										149, super.getTitleHeight() + 108, 0, -2560, -16777216);
								TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.upgradeFailedDetail,
										149, super.getTitleHeight() + 124, 0, -2560, -16777216);
							} else if (this.failState == 2) {
								TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.upgradeResultTitle,
										149, super.getTitleHeight() + 108, 0, -1, -16777216);
								TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.upgradeResultDetail,
										149, super.getTitleHeight() + 124, 0, -1, -16777216);
							} else if (this.failState == 3) {
								TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.upgradeResultTitle,
										149, super.getTitleHeight() + 108, 0, -1, -16777216);
								TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.upgradeResultAltDetail,
										149, super.getTitleHeight() + 124, 0, -1, -16777216);
							}
						}
					} else if (!this.slots6[0].canUpgradeFurther()) {
						TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, GameText.maxLevelText,
								149, super.getTitleHeight() + 108, 0, -2560, -16777216);
					} else {
						// The shown rate adds 3 with a support item and is capped at 100. Past
						// level 10, a capped rate shows as 99 without support and 100 with it; for
						// example, 98 plus support gives 101, then 100, shown as 100.
						int bonusRate = 99;
						long displaySuccess = this.successRate;
						if (this.slots6[2] != null) {
							displaySuccess += 3;
							bonusRate = 100;
						}

						if (displaySuccess > 100) {
							displaySuccess = 100;
						}

						if (this.slots6[1].upgradeLevel > 10 && displaySuccess >= 100) {
							TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
									GameText.successRateLabel + " " + bonusRate + " %", 149, super.getTitleHeight() + 108, 0,
									-30976, -16777216);
						} else {
							TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
									GameText.successRateLabel + " " + displaySuccess + " %", 149, super.getTitleHeight() + 108, 0,
									-30976, -16777216);
						}

						// The fee is paid from gold first; any remainder comes from silver.
						if (this.requiredFee <= GameData.getInstance().gold) {
							TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
									GameText.bronzeLabel + " 0", 149, super.getTitleHeight() + 124, 0, -30976, -16777216);
							TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
									GameText.goldCostLabel + " " + Log.formatNumber(this.requiredFee),
									149, super.getTitleHeight() + 140, 0, -30976, -16777216);
						} else {
							// Gold does not cover the fee, so all of it is used and silver pays
							// the rest; a fee of 5000 with 1200 gold shows 3800 silver and 1200
							// gold.
							TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
									GameText.silverCostLabel + " " + Log.formatNumber(this.requiredFee - GameData.getInstance().gold),
									149, super.getTitleHeight() + 124, 0, -30976, -16777216);
							TextRenderer.drawTextCentered(TextRenderer.slot0, graphics,
									GameText.goldCostLabel + " " + Log.formatNumber(GameData.getInstance().gold),
									149, super.getTitleHeight() + 140, 0, -30976, -16777216);
						}
					}
				}

				// Draws the material grid row by row; row 1, column 2 is materials[6], drawn at
				// (64, 32).
				this.paintGridFrame(graphics, this.cells[3]);

				for (int i = 0; i < this.cells[3].cellCount; ++i) {
					for (int j = 0; j < this.cells[3].capacity; ++j) {
						this.paintGridItem(graphics, j * this.cells[3].cellSize, i * this.cells[3].cellSize,
								this.materials[i * this.cells[3].capacity + j],
								i * this.cells[3].cellCount + j == this.cells[3].hoverIndex, "");
					}
				}

				this.endGridPaint(graphics);
				if (this.tooltip != null) {
					this.tooltip.paintAt(graphics,
							this.cells[0].posX + this.cells[0].cellSize / 2,
							this.cells[0].posY + this.cells[0].cellSize / 2);
				}
			}

		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	@Override
	public final Vector getButtons() {
		// Cell touch areas are added only on tab 0, where the cells are drawn.
		Vector buttons = super.getButtons();
		if (this.state.selected == 0) {
			for (int i = 0; i < this.cells.length; ++i) {
				buttons.addElement(this.cells[i].newTouchArea(i + 1001, this));
			}
		}

		return buttons;
	}

	@Override
	public final void handleEvent(com.tordanor.narutoninjasaga.ui.ActionEvent btn, int x, int y) {
		// On the last tab, button 0 closes the window, returning held items, before the base
		// screen sees the event.
		if (this.state.selected == this.getLastTabIndex() && btn.id == 0) {
			this.onClose();
		}

		super.handleEvent(btn, x, y);
		int j;

		if (this.state.selected == 0) {
			switch (btn.id) {
				case 0:
					// The upgrade button sends with the confirmation checks turned on.
					this.sendUpgrade(true);
					return;
				case 1001:
					this.pendingAction = 1;
					this.selectCell(btn.source, btn.source.hoverIndex);
					if (this.slots6[0] == null) {
						// With no item placed, switches to tab 2 and asks the player to put in
						// equipment.
						this.selectTab(2);
						com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.putEquipToEnhanceText, -1);
					} else {
						this.popup = createItemMenu(btn, this, this.slots6[0]);
					}
					return;
				case 1002:
					this.pendingAction = 2;
					this.selectCell(btn.source, btn.source.hoverIndex);
					this.popup = createItemMenu(btn, this, this.slots6[1]);
					return;
				case 1003:
					this.pendingAction = 3;
					this.selectCell(btn.source, btn.source.hoverIndex);
					if (this.slots6[2] == null) {
						this.popup = createHintPopup(GameText.supportItemHint, this, btn.source.posX - 124, btn.source.posY, 100);
					} else {
						this.popup = createItemMenu(btn, this, this.slots6[2]);
					}
					return;
				case 1004:
					this.pendingAction = 4;
					this.selectCell(btn.source, btn.source.hoverIndex);
					this.popup = createItemMenu(btn, this, this.materials[btn.source.hoverIndex]);
					return;
				case 2001:
					// Id 2001 is the id sendUpgrade passes to its confirm dialogs, so confirming
					// sends again and skips those checks.
					this.sendUpgrade(false);
					return;
				case 2002:
					// Move up to 16 materials of the selected level or lower from the bag into the grid.
					j = this.levelSelector.data.selected;
					int materialCount = 0;

					for (int i = 0; i < GameData.getInstance().inventory.length && materialCount < 16; ++i) {
						if (GameData.getInstance().inventory[i] != null && GameData.getInstance().inventory[i].isUpgradeMaterial()
								&& GameData.getInstance().inventory[i].getTemplate().level <= j) {
							Item item = GameData.getInstance().inventory[i];

							try {
								for (int k = 0; k < this.materials.length; ++k) {
									if (this.materials[k] == null) {
										this.materials[k] = item;
										GameData.getInstance().inventory[item.index] = null;
										break;
									}
								}
							} catch (Exception ex) {
								Log.error(ex);
							}

							++materialCount;
						}
					}

					this.update();
					return;
			}
		}
	}

	/**
	 * Clears the highlight on every cell so that only the chosen cell stays selected.
	 */
	private void selectCell(ScrollableList selectedCell, int index) {
		for (int i = 0; i < this.cells.length; ++i) {
			this.cells[i].hoverIndex = -1;
		}

		selectedCell.hoverIndex = index;
	}

	@Override
	public final void onTick(int slotIndex) {
		super.onTick(slotIndex);
		// After the base tick, an item that can no longer be upgraded goes back to its saved index
		// in its bag array and the slot is emptied.
		if (this.slots6 != null && this.slots6[0] != null && !this.slots6[0].canUpgradeFurther()) {
			GameData.getInstance().getItemArray(this.slots6[0].bagType)[this.slots6[0].index] = this.slots6[0];
			this.slots6[0] = null;
		}
	}

	@Override
	public final void onClose() {
		// Returns the item being upgraded to its own bag array, and the support item and materials
		// to the inventory, each at its saved index. The preview copy is simply dropped.
		super.onClose();
		this.pending = false;
		if (this.slots6[0] != null) {
			GameData.getInstance().getItemArray(this.slots6[0].bagType)[this.slots6[0].index] = this.slots6[0];
			this.slots6[0] = null;
		}

		if (this.slots6[2] != null) {
			GameData.getInstance().inventory[this.slots6[2].index] = this.slots6[2];
			this.slots6[2] = null;
		}

		for (int i = 0; i < this.materials.length; ++i) {
			if (this.materials[i] != null) {
				int slotIndex = this.materials[i].index;
				GameData.getInstance().inventory[slotIndex] = this.materials[i];
				this.materials[i] = null;
			}
		}
	}

	/**
	 * Checks run in this order: a blocked upgrade only starts a 50-frame blink; no item and a rate
	 * under 10 show errors. With checkBeforeSend, a rate over 120 or a fee above gold asks for
	 * confirmation under id 2001, which calls back here with false. The packet carries opcode 107,
	 * then a byte bag type and a short item index, then the support index or -1 as a short, then a
	 * byte count and that many short material indices.
	 */
	private void sendUpgrade(boolean checkBeforeSend) {
		try {
			if (!this.canUpgrade) {
				this.blinkTimer = 50;
				return;
			}

			if (this.slots6[0] == null) {
				com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.chooseEnhanceItemsText, -65536);
				return;
			}

			if (this.successRate < 10) {
				com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.minEnhanceRateText, -65536);
				return;
			}

			if (checkBeforeSend) {
				if (this.successRate > 120) {
					com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showConfirm(GameText.tooManyStonesConfirm, 2001, this);
					return;
				}

				if (this.requiredFee > GameData.getInstance().gold) {
					com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showConfirm(GameText.useSilverInsteadConfirm, 2001, this);
					return;
				}
			}

			Packet message;
			(message = new Packet((byte) 107)).writeByte(this.slots6[0].bagType);
			message.writeShort(this.slots6[0].index);
			if (this.slots6[2] != null) {
				message.writeShort(this.slots6[2].index);
			} else {
				message.writeShort(-1);
			}

			int count = 0;

			int i;
			// Counts first because the count byte must come before the indices; materials in cells
			// 0 and 5 send count 2, then their two bag indices.
			for (i = 0; i < this.materials.length; ++i) {
				if (this.materials[i] != null) {
					++count;
				}
			}

			message.writeByte(count);

			for (i = 0; i < this.materials.length; ++i) {
				if (this.materials[i] != null) {
					message.writeShort(this.materials[i].index);
				}
			}

			message.sendIfConnected();
		} catch (Exception ex) {
			Log.error(ex);
		}
	}


}
