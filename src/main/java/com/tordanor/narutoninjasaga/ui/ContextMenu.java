/*
 * Builds and runs the pop-up menu for one item. At construction it picks action buttons from the
 * kind of stage that opened it and that stage's current tab and mode, then fills a scrolling list
 * of text rows describing the item. Each frame, update animates the upgrade-icon sweep, disables
 * buttons after showInfoOnly and places the tutorial arrow, while paint draws the frame, title,
 * icon strip, rows and buttons. A button press reaches handleEvent with the button's action id;
 * the menu closes first and then sends a packet, opens a confirm box whose answer comes back as a
 * 2000-range id, or moves the Item between a bag array and the parent stage's slot arrays. Those
 * moves use each Item's bagType and index to find its bag slot, and rely on parentStage being the
 * stage type that offered the action.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.game.QuestEntry;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

/**
 * Each instance serves one Item (target) on one parent Stage. The menu stays in that stage's unit
 * list until close() removes it. The action handlers below read and write the stage's public
 * fields directly, so a change to a stage's slot arrays must be matched here.
 */
public final class ContextMenu extends BaseWidgetPanel {
	/**
	 * Both constructors pass 1044 to setup, which stores it here.
	 */
	private int windowType;
	/**
	 * Index 0 is the close button (action 100). Indexes from 1 are the action buttons in the order
	 * setup added them, laid out from right to left along the bottom edge.
	 */
	Button[] buttons;
	/**
	 * Built from buttons by createWidgetAreas, one entry per button at the same index. getButtons
	 * depends on that pairing to attach buttons[i].actionId to area i.
	 */
	private ScrollableList[] buttonAreas;
	/**
	 * Scroll state for infoLines. It is created with one more row than infoLines holds, and paint
	 * asks it which rows are visible.
	 */
	private ScrollableList infoPanel;
	/**
	 * The item described and acted on. The handlers move this same reference between bag arrays
	 * and panel slots, so its index and bagType must still name its home bag slot when it is put
	 * back.
	 */
	Item target;
	/**
	 * Set only by the RequestEntry constructor. When present, setup adds the buy button and the
	 * listing price row, paint draws the entry's item cell in the top corner, and actions 134 and
	 * 2003 read its width as the price and its timestamp as the packet key.
	 */
	private RequestEntry source;
	/**
	 * TextLine rows in display order. Row 0 is blank for equipment or upgraded items, which leaves
	 * room for the icon strip that paint draws at y 22.
	 */
	private Vector infoLines = new Vector();
	/**
	 * Set by showInfoOnly. From then on update disables every button except close, and getButtons
	 * offers only the close area.
	 */
	private boolean opened;
	/**
	 * Icon slot that paint highlights in its sweep. It starts at -1, which matches no slot, and
	 * stays there for items below upgrade level 8 because update advances it only from level 8 up.
	 */
	private int pageIndex = -1;
	/**
	 * Kept by addMenuButtons so that setup can drop this button again when the row would hold too
	 * many buttons.
	 */
	private Button shortcutButton;
        /**
         * Optional extra widget that close() removes from the stage together with the menu.
         */
        public BaseWidgetPanel overlay;
	/**
	 * The stage the menu was opened on; its buttons report there. Widget.parent holds the same
	 * stage, for getX()/getY().
	 */
	private Stage parentStage;
	
	/**
	 * Opens the menu for an item the player holds; no listing entry is attached.
	 */
	public ContextMenu(int i, int j, Stage stage, Item item)
	{
		setup(i, j, 1044, stage, item);
	}

	/**
	 * source is assigned before setup runs because setup reads it to add the buy button and the
	 * listing price row. The entry's owner becomes the target item.
	 */
	public ContextMenu(int i, int j, Stage stage, RequestEntry requestEntry)
	{
		source = requestEntry;
		setup(i, j, 1044, stage, requestEntry.owner);
	}

	/**
	 * Steps run in a fixed order: size, button list by stage type, button layout, info rows, then
	 * the row list. The layout step reads width and height, and the row list reads infoLines, so
	 * that order must be kept.
	 */
	private void setup(int i, int j, int k, Stage stage, Item item)
	{
		// With a null item, setup returns before any field is assigned.
		if(item == null)
			return;
		// Any exception below is logged, and construction stops at the step that threw.
		try
		{
			windowType = k;
			parentStage = stage;
			parent = stage;
			target = item;
			setPosition(i, j);
			// Sized before any button is created because every button position below is computed
			// from width and height.
			setSize(250, 142);
			Vector vector;
			(vector = new Vector()).add(new Button(0, 3, "", stage, 100, 52));
			// Inventory actions come only from the inventory panel's last tab, through
			// addMenuButtons.
			if(stage instanceof InventoryPanel)
			{
				InventoryPanel stage1;
				if((stage1 = (InventoryPanel)stage).getCurrentTab() == stage1.getLastTabIndex())
					addMenuButtons(vector, stage, stage1);
			}
			// This test stands on its own outside the else-if chain that follows, so an
			// ItemGridDialog still gets put-in (108) even if a later branch also matches.
			if(stage instanceof ItemGridDialog)
				vector.add(new Button(width - 51, height - 26, GameText.putInLabel, stage, 108, 15));
			// From here on a single else-if chain runs: only the first stage type that matches
			// adds buttons, so a stage that is an instance of two of these types is handled only
			// by the earlier branch.
			if(stage instanceof CharacterPickerScreen)
			{
				CharacterPickerScreen characterPickerScreen;
				// Tab 0 offers buy (101), which opens a NinjaDetailPopup. Other tabs offer sell
				// (103) only when the source area is 0.
				if((characterPickerScreen = (CharacterPickerScreen)stage).getCurrentTab() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.buyLabel, stage, 101, 15));
				else
				if(characterPickerScreen.getSourceArea() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.sellLabel, stage, 103, 15));
			} else
			if(stage instanceof SquadSelectPanel)
				vector.add(new Button(width - 51, height - 26, GameText.buyLabel, stage, 101, 15));
			else
			if(stage instanceof GameController)
			{
				GameController stage2;
				// GameController buttons need mode 0 and an active mainItem. Sub-mode 0 or 1 then
				// selects which buttons appear.
				if((stage2 = (GameController)stage).getMode() == 0 && stage2.mainItem.isActive())
				{
					// Action 170 is offered for id 788, or when the options string contains
					// ";333,0". The alternative test covers ids 789, 812, 855 and 880, and options
					// starting with "340," followed by one of those ids. Both call useByType with
					// the template type.
					if(stage2.getSubMode() == 0 && (target.id == 788 || target.options != null && target.options.contains(";333,0")))
						vector.add(new Button(width - 51, height - 26, GameText.specialActionLabel, stage, 170, 15));
					else
					if(stage2.getSubMode() == 0 && (target.id == 789 || target.id == 812 || target.id == 855 || target.id == 880 || target.options != null && target.options.startsWith("340,789") || target.options != null && target.options.startsWith("340,812") || target.options != null && target.options.startsWith("340,855") || target.options != null && target.options.startsWith("340,880")))
						vector.add(new Button(width - 51, height - 26, GameText.specialActionAltLabel, stage, 170, 15));
					// This if is separate from the special-action tests above, so an equipment
					// item in sub-mode 0 can get a special button and put-in (105) together.
					if(stage2.getSubMode() == 0 && target.isEquipment())
						vector.add(new Button(width - 51, height - 26, GameText.putInLabel, stage, 105, 15));
					else
					if(stage2.getSubMode() == 0 && stage2.mainItem.upgradeLevel > 17)
					{
						// Quick (167) and paid (168) actions appear together only for
						// non-equipment in sub-mode 0 when mainItem is above upgrade level 17.
						// Action 168 asks to confirm a price built from the player's upgradeCount.
						vector.add(new Button(width - 51, height - 26, GameText.quickActionLabel, stage, 167, 15));
						vector.add(new Button(width - 51, height - 26, GameText.paidActionLabel, stage, 168, 15));
					} else
					if(stage2.getSubMode() == 1)
						vector.add(new Button(width - 51, height - 26, GameText.putInLabel, stage, 128, 15));
				}
			} else
			if(stage instanceof InventoryWindow)
			{
				InventoryWindow stage3;
				// Side 0 offers take-out (107, packet 114). Otherwise put-in (106, packet 115) is
				// offered when the source area is 0. Both packets carry target.index as a short.
				if((stage3 = (InventoryWindow)stage).getSide() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 107, 15));
				else
				if(stage3.getSourceArea() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.putInLabel, stage, 106, 15));
			} else
			if(stage instanceof StorageDialog)
			{
				StorageDialog stage4;
				// layoutGrids() is called here and its return value chooses the action: 0 allows
				// take-out (126) only from grid 1, and any other value allows choosing (125) an
				// unlocked item from source area 0.
				if((stage4 = (StorageDialog)stage).leftStage == 0)
				{
					if(stage4.layoutGrids() == 0)
					{
						if(stage4.selectedGrid == 1)
							vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 126, 15));
					} else
					if(stage4.getSourceArea() == 0 && !target.locked)
						vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 125, 15));
				}
			} else
			if(stage instanceof UpgradePanel)
			{
				UpgradePanel stage5;
				// In most panel branches from here on, tab 0 offers take-out, and the other tabs
				// offer choose only when getSourceArea() is 0 and the item passes that panel's
				// fits check. Each branch has its own pair of action ids.
				if((stage5 = (UpgradePanel)stage).getCurrentTab() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 111, 15));
				else
				if(stage5.getSourceArea() == 0 && target.fitsUpgradePanel())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 110, 15));
			} else
			if(stage instanceof UpgradeWindow)
			{
				UpgradeWindow stage6;
				if((stage6 = (UpgradeWindow)stage).getCurrentTab() == 0)
				{
					// Take-out appears only for pendingAction 1, 3 or 4. Any other value leaves
					// this tab with no action besides close.
					if(stage6.pendingAction == 1 || stage6.pendingAction == 3 || stage6.pendingAction == 4)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 113, 15));
				} else
				if(stage6.getSourceArea() == 0 && target.fitsUpgradeWindow())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 112, 15));
			} else
			if(stage instanceof ItemCraftScreen)
			{
				ItemCraftScreen stage7;
				if((stage7 = (ItemCraftScreen)stage).getCurrentTab() == 0)
				{
					if(stage7.mode == 1)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 115, 15));
				} else
				if(stage7.getSourceArea() == 0 && target.fitsCraftScreen())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 114, 15));
			} else
			if(stage instanceof BoardSlots)
			{
				BoardSlots stage8;
				if((stage8 = (BoardSlots)stage).getCurrentTab() == 0)
				{
					if(stage8.selectMode == 1)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 148, 15));
				} else
				if(stage8.getSourceArea() == 0 && target.fitsBoardSlots())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 147, 15));
			} else
			if(stage instanceof ItemFusionDialog)
			{
				ItemFusionDialog stage9;
				if((stage9 = (ItemFusionDialog)stage).getCurrentTab() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 117, 15));
				else
				if(stage9.getSourceArea() == 0 && target.fitsFusionDialog())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 116, 15));
			} else
			if(stage instanceof ItemPreviewDialog)
			{
				ItemPreviewDialog stage10;
				if((stage10 = (ItemPreviewDialog)stage).getCurrentTab() == 0)
				{
					// The preview and fusion panels use negative action ids (-116 to -119), which
					// handleEvent matches like any other id.
					if(stage10.selectedSlot == 1 || stage10.selectedSlot == 3 || stage10.selectedSlot == 4)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, -117, 15));
				} else
				if(stage10.getSourceArea() == 0 && target.fitsPreviewDialog())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, -116, 15));
			} else
			if(stage instanceof FusionPanel)
			{
				FusionPanel stage11;
				if((stage11 = (FusionPanel)stage).getCurrentTab() == 0)
				{
					if(stage11.selectedSlot == 1 || stage11.selectedSlot == 3 || stage11.selectedSlot == 4)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, -118, 15));
				} else
				if(stage11.getSourceArea() == 0 && target.fitsFusionPanel())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, -119, 15));
			} else
			if(stage instanceof TeamFormationScreen)
			{
				TeamFormationScreen stage12;
				if((stage12 = (TeamFormationScreen)stage).getCurrentTab() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 166, 15));
				else
				if(stage12.getSourceArea() == 0 && target.fitsTeamFormation())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 165, 15));
			} else
			if(stage instanceof ShopPanel2)
			{
				ShopPanel2 stage13;
				if((stage13 = (ShopPanel2)stage).getCurrentTab() == 0)
				{
					if(stage13.mode == 1 || stage13.mode == 2)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 119, 15));
				} else
				if(stage13.getSourceArea() == 0 && target.fitsShopPanel())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 118, 15));
			} else
			if(stage instanceof TrainingDialog)
			{
				TrainingDialog stage14;
				if((stage14 = (TrainingDialog)stage).getCurrentTab() == 0)
				{
					if(stage14.selectMode == 1 || stage14.selectMode == 3)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 146, 15));
				} else
				if(stage14.getSourceArea() == 0 && target.fitsTraining())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 145, 15));
			} else
			if(stage instanceof CraftMenu)
			{
				CraftMenu stage15;
				if((stage15 = (CraftMenu)stage).getCurrentTab() == 0)
				{
					if(stage15.pickMode == 1 || stage15.pickMode == 2)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 172, 15));
				} else
				if(stage15.getSourceArea() == 0 && target.fitsCraftMenu())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 171, 15));
			} else
			if(stage instanceof AiPanel)
			{
				AiPanel stage16;
				if((stage16 = (AiPanel)stage).getCurrentTab() == 0)
				{
					if(stage16.mode == 1 || stage16.mode == 2)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 144, 15));
				} else
				if(stage16.getSourceArea() == 0 && target.fitsAiPanel())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 143, 15));
			} else
			if(stage instanceof SkillBoard)
			{
				SkillBoard stage17;
				if((stage17 = (SkillBoard)stage).getCurrentTab() == 0)
				{
					if(stage17.mode == 1 || stage17.mode == 2)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 158, 15));
				} else
				if(stage17.getSourceArea() == 0 && target.fitsSkillBoard())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 157, 15));
			} else
			if(stage instanceof MaterialPanel)
			{
				MaterialPanel stage18;
				if((stage18 = (MaterialPanel)stage).getCurrentTab() == 0)
				{
					if(stage18.mode == 1 || stage18.mode == 2)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 160, 15));
				} else
				if(stage18.getSourceArea() == 0 && target.fitsMaterialPanel())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 159, 15));
			} else
			if(stage instanceof QuestBoard)
			{
				QuestBoard stage19;
				if((stage19 = (QuestBoard)stage).getCurrentTab() == 0)
				{
					if(stage19.mode == 1 || stage19.mode == 2)
					{
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 162, 15));
					}
				} else
				if(stage19.getSourceArea() == 0 && target.fitsQuestBoard())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 161, 15));
			} else
			if(stage instanceof ShopScreen)
			{
				ShopScreen stage20;
				if((stage20 = (ShopScreen)stage).getCurrentTab() == 0)
				{
					// Click modes 1 and 2 give buy (122), plus toggle (132) when the shop's tab
					// index is 1. Mode 3 gives take-out (121). Choose needs an unlocked item whose
					// expireTime is -1, the value for which setup adds no expiry row.
					if(stage20.clickMode == 1 || stage20.clickMode == 2)
					{
						vector.add(new Button(width - 51, height - 26, GameText.buyLabel, stage, 122, 15));
						if(stage20.getTabIndex() == 1)
							vector.add(new Button(width - 51, height - 26, GameText.toggleLabel, stage, 132, 15));
					} else
					if(stage20.clickMode == 3)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 121, 15));
				} else
				if(stage20.getSourceArea() == 0 && !target.locked && target.expireTime == -1L)
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 120, 15));
			} else
			if(stage instanceof MailPanel)
			{
				MailPanel stage21;
				// Unlike most panels, the mail panel's take-out sits on tab 1, and choose is
				// offered only on the last tab for an unlocked item from source area 0.
				if((stage21 = (MailPanel)stage).getCurrentTab() == 1)
					vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 124, 15));
				else
				if(stage21.getCurrentTab() == stage21.getLastTabIndex() && stage21.getSourceArea() == 0 && !target.locked)
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 123, 15));
			} else
			if(stage instanceof DepositPanel)
			{
				DepositPanel stage22;
				if((stage22 = (DepositPanel)stage).getCurrentTab() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 130, 15));
				else
				if(stage22.getSourceArea() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 129, 15));
			} else
			if(stage instanceof ItemStorageScreen)
			{
				ItemStorageScreen stage23;
				if((stage23 = (ItemStorageScreen)stage).getCurrentTab() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 156, 15));
				else
				if(stage23.getSourceArea() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 155, 15));
			} else
			if(stage instanceof OptionMenuDialog)
			{
				OptionMenuDialog stage24;
				// Kind 78 accepts any item with a positive charge value. The paired kinds 61/69,
				// 60/68, 62/71 and 63/70 each accept items passing one of the four special-slot
				// checks. All of these give action 135, and addToSpecialSlots treats kinds 68 to
				// 71 as a single slot.
				if((stage24 = (OptionMenuDialog)stage).getCurrentTab() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 136, 15));
				else
				if(stage24.kind == 78 && stage24.getSourceArea() == 0 && target.getChargeValue() > 0)
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 135, 15));
				else
				if((stage24.kind == 61 || stage24.kind == 69) && stage24.getSourceArea() == 0 && target.fitsFirstSpecialSlot() || (stage24.kind == 60 || stage24.kind == 68) && stage24.getSourceArea() == 0 && target.fitsSecondSpecialSlot() || (stage24.kind == 62 || stage24.kind == 71) && stage24.getSourceArea() == 0 && target.fitsThirdSpecialSlot() || (stage24.kind == 63 || stage24.kind == 70) && stage24.getSourceArea() == 0 && target.fitsFourthSpecialSlot())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 135, 15));
			} else
			if(stage instanceof OfferPanel)
			{
				OfferPanel stage25;
				// The offer panel's choose accepts only item id 310.
				if((stage25 = (OfferPanel)stage).getCurrentTab() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 142, 15));
				else
				if(stage25.getSourceArea() == 0 && target.id == 310)
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 141, 15));
			} else
			if(stage instanceof ItemBagScreen)
			{
				ItemBagScreen stage26;
				if((stage26 = (ItemBagScreen)stage).getCurrentTab() == 0)
					vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 164, 15));
				else
				if(stage26.getSourceArea() == 0 && target.fitsBagScreen())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 163, 15));
			} else
			if(stage instanceof CollectionPanel)
			{
				CollectionPanel stage27;
				if((stage27 = (CollectionPanel)stage).getCurrentTab() == 0)
				{
					if(stage27.mode == 1)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 139, 15));
				} else
				if(stage27.getSourceArea() == 0 && target.fitsCollection())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 138, 15));
			} else
			if(stage instanceof ItemMergeMenu)
			{
				ItemMergeMenu stage28;
				// With pickMode 0, tab 0 gives take-out (151) and the default-label action (152).
				// Action 152 makes the item the merge input through setInput, and findHintButton
				// looks for its label.
				if((stage28 = (ItemMergeMenu)stage).getCurrentTab() == 0)
				{
					if(stage28.pickMode == 0)
					{
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 151, 15));
						vector.add(new Button(width - 51, height - 26, GameText.defaultLabel, stage, 152, 15));
					}
				} else
				if(stage28.getSourceArea() == 0 && target.fitsMergeMenu())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 150, 15));
			} else
			if(stage instanceof EquipScreen)
			{
				EquipScreen stage29;
				if((stage29 = (EquipScreen)stage).getCurrentTab() == 0)
				{
					if(stage29.selectMode == 1)
						vector.add(new Button(width - 51, height - 26, GameText.takeOutLabel, stage, 154, 15));
				} else
				if(stage29.getSourceArea() == 0 && target.fitsEquipSlotPanel())
					vector.add(new Button(width - 51, height - 26, GameText.chooseLabel, stage, 153, 15));
			} else
			if(stage instanceof ListingScreen && ((ListingScreen)stage).mode == 5)
				vector.add(new Button(width - 51, height - 26, GameText.removeListingLabel, stage, 140, 15));
			// Every menu built from a RequestEntry gets buy (134), whatever stage branch matched
			// above.
			if(source != null)
				vector.add(new Button(width - 51, height - 26, GameText.buyLabel, stage, 134, 15));
			// Keeps the row at six buttons at most. With seven, the last action button would land
			// at x 250 - 3 - 6*47 = -35, past the left edge. Removing the shortcut leaves six, the
			// last at x 12. Only the shortcut that addMenuButtons added can be dropped this way.
			if(vector.size() > 6 && shortcutButton != null)
				vector.remove(shortcutButton);
			buttons = new Button[vector.size()];
			// Buttons after the first become 42x22 and fill the bottom row from right to left, 47
			// pixels apart. At width 250 they sit at x 200, 153, 106 and so on, all at y height -
			// 26.
			for(int j1 = 0; j1 < vector.size(); j1++)
			{
				buttons[j1] = (Button)vector.elementAt(j1);
				if(j1 > 0)
				{
					buttons[j1].setSize(42, 22);
					buttons[j1].setPosition(width - 3 - j1 * 47, height - 26);
				}
			}
			// The menu shrinks to 220x120 inside a NinjaDetailPopup, or when only the close button
			// exists and the item is neither equipment nor id 435.
			if(stage instanceof NinjaDetailPopup || buttons.length <= 1 && !target.isEquipment() && target.id != 435)
				setSize(220, 120);
			// Placed after any resize so it sits 17 pixels in from the final right edge: x 233 at
			// width 250, or 203 at width 220.
			buttons[0].setPosition(width - 17, 3);
			// Built once the button array is final. update and getButtons walk it index for index
			// with buttons.
			buttonAreas = createWidgetAreas(buttons);
			// Blank first row for equipment or upgraded items. paint uses the same condition to
			// draw the upgrade icon strip over this row.
			if(target.isEquipment() || target.upgradeLevel > 0)
				infoLines.addElement(new TextLine("", -1, -16777216));
			// A negative expireTime means no expiry row. Otherwise the text depends on the stage:
			// absolute expiry on the listed preview stages and on the picker's tab 0, remaining
			// time elsewhere, and on a ListingScreen only when expireTime is above the constant
			// tested there.
			if(target.expireTime >= 0L)
				if(stage instanceof CharacterPickerScreen)
				{
					if(((InventoryPanel)stage).getCurrentTab() == 0)
						infoLines.addElement(new TextLine(GameText.expiryPrefix + target.getExpiryText(), -2560, -16777216));
					else
						infoLines.addElement(new TextLine(GameText.expiryPrefix + target.getRemainingText(), -2560, -16777216));
				} else
				if(stage instanceof NinjaDetailPopup || stage instanceof SquadSelectPanel || stage instanceof TeamSelectScreen || stage instanceof SpinScreen || stage instanceof ShopPanel || stage instanceof ItemGridPanel || stage instanceof ItemListScreen || stage instanceof EventScheduleScreen)
					infoLines.addElement(new TextLine(GameText.expiryPrefix + target.getExpiryText(), -2560, -16777216));
				else
				if(stage instanceof ListingScreen)
				{
					if(target.expireTime > 0x9a7ec800L)
						infoLines.addElement(new TextLine(GameText.expiryPrefix + target.getRemainingText(), -2560, -16777216));
				} else
					infoLines.addElement(new TextLine(GameText.expiryPrefix + target.getRemainingText(), -2560, -16777216));
			// A class row appears only when the template names a class (classId above 0) different
			// from the player's.
			if(target.getTemplate().classId > 0 && target.getTemplate().classId != Player.getInstance().classId)
				infoLines.addElement(new TextLine(GameText.classRequirementPrefix + GameData.getInstance().classes[target.getTemplate().classId].name, -65536, -16777216));
			// The level row is shown whenever the template has a level: in color -65536 when the
			// player's level is lower, and -1 otherwise. The power row further down follows the
			// same pattern.
			if(target.getTemplate().level > 0)
				if(Player.getInstance().getLevel() < target.getTemplate().level)
					infoLines.addElement(new TextLine(GameText.levelRequirementPrefix + target.getTemplate().level, -65536, -16777216));
				else
					infoLines.addElement(new TextLine(GameText.levelRequirementPrefix + target.getTemplate().level, -1, -16777216));
			// Only NinjaDetailPopup and CharacterPickerScreen add a bonus row. On any other stage
			// a positive bonusValue shows nothing.
			if(target.bonusValue > 0)
			{
				String s = "";
				if(stage instanceof NinjaDetailPopup)
				{
					NinjaDetailPopup stage30;
					// Modes 32, 34, 33 and 35 give the first, second, third and fourth bonus
					// names. Other modes use the name for the template type, and a type outside 0
					// to 9 leaves the name empty, so the row then shows only the prefix and the
					// number.
					if((stage30 = (NinjaDetailPopup)stage).mode == 32)
						s = GameText.firstBonusName;
					else
					if(stage30.mode == 34)
						s = GameText.secondBonusName;
					else
					if(stage30.mode == 33)
						s = GameText.thirdBonusName;
					else
					if(stage30.mode == 35)
						s = GameText.fourthBonusName;
					else
						switch(target.getTemplate().type)
						{
						case 0:
							s = GameText.bonusTypeNames[0];
							break;

						case 1:
							s = GameText.bonusTypeNames[1];
							break;

						case 2:
							s = GameText.bonusTypeNames[2];
							break;

						case 3:
							s = GameText.bonusTypeNames[3];
							break;

						case 4:
							s = GameText.bonusTypeNames[4];
							break;

						case 5:
							s = GameText.bonusTypeNames[5];
							break;

						case 6:
							s = GameText.bonusTypeNames[6];
							break;

						case 7:
							s = GameText.bonusTypeNames[7];
							break;

						case 8:
							s = GameText.bonusTypeNames[8];
							break;

						case 9:
							s = GameText.bonusTypeNames[9];
							break;
						}
					infoLines.addElement(new TextLine(GameText.bonusPrefix + s + ": " + Log.formatNumber(target.bonusValue), -16711681, -16777216));
				} else if(stage instanceof CharacterPickerScreen)
				{
					CharacterPickerScreen characterPickerScreen1;
					// Same mapping as the popup branch, read from the picker's mode8.
					if((characterPickerScreen1 = (CharacterPickerScreen)stage).mode8 == 32)
						s = GameText.firstBonusName;
					else
					if(characterPickerScreen1.mode8 == 34)
						s = GameText.secondBonusName;
					else
					if(characterPickerScreen1.mode8 == 33)
						s = GameText.thirdBonusName;
					else
					if(characterPickerScreen1.mode8 == 35)
						s = GameText.fourthBonusName;
					else
						switch(target.getTemplate().type)
						{
						case 0:
							s = GameText.bonusTypeNames[0];
							break;

						case 1:
							s = GameText.bonusTypeNames[1];
							break;

						case 2:
							s = GameText.bonusTypeNames[2];
							break;

						case 3:
							s = GameText.bonusTypeNames[3];
							break;

						case 4:
							s = GameText.bonusTypeNames[4];
							break;

						case 5:
							s = GameText.bonusTypeNames[5];
							break;

						case 6:
							s = GameText.bonusTypeNames[6];
							break;

						case 7:
							s = GameText.bonusTypeNames[7];
							break;

						case 8:
							s = GameText.bonusTypeNames[8];
							break;

						case 9:
							s = GameText.bonusTypeNames[9];
							break;
						}
					infoLines.addElement(new TextLine(GameText.bonusPrefix + s + ": " + Log.formatNumber(target.bonusValue), -16711681, -16777216));
				}
			}
			if(target.getTemplate().requiredPower > 0)
				if(Player.getInstance().power < target.getTemplate().requiredPower)
					infoLines.addElement(new TextLine(GameText.powerRequirementPrefix + target.getTemplate().requiredPower, -65536, -16777216));
				else
					infoLines.addElement(new TextLine(GameText.powerRequirementPrefix + target.getTemplate().requiredPower, -1, -16777216));
			// Gender 2 puts no limit on who can use the item, and addMenuButtons accepts it for
			// any player. Values 0 and 1 add a row only when they differ from the player's gender.
			if(target.getTemplate().gender < 2 && target.getTemplate().gender != Player.getInstance().gender)
				infoLines.addElement(new TextLine(GameText.genderRequirementPrefix + GameText.genderNames[target.getTemplate().gender], -65536, -16777216));
			// Grades 1 to 5 add a row with the matching tag. Any other grade adds no row.
			switch(target.grade)
			{
			case 1:
				infoLines.addElement(new TextLine(GameText.gradePrefix + HexCodec.firstGradeTag() + target.getGradeText(), -1, -16777216));
				break;

			case 2:
				infoLines.addElement(new TextLine(GameText.gradePrefix + HexCodec.secondGradeTag() + target.getGradeText(), -1, -16777216));
				break;

			case 3:
				infoLines.addElement(new TextLine(GameText.gradePrefix + HexCodec.thirdGradeTag() + target.getGradeText(), -1, -16777216));
				break;

			case 4:
				infoLines.addElement(new TextLine(GameText.gradePrefix + HexCodec.fourthGradeTag() + target.getGradeText(), -1, -16777216));
				break;

			case 5:
				infoLines.addElement(new TextLine(GameText.gradePrefix + HexCodec.fifthGradeTag() + target.getGradeText(), -1, -16777216));
				break;

			}
			// Every item gets either the locked row or the tradable row.
			if(target.locked)
				infoLines.addElement(new TextLine(GameText.lockedText, -1, -16777216));
			else
				infoLines.addElement(new TextLine(GameText.tradableText, -1, -16777216));
			// Only items with a positive charge value get a charge row. Refinable and
			// double-refine gear also show the extra amount and a material name; the kinds are
			// tested in the order weapon, mount gear, pet gear, costume.
			if(target.getChargeValue() > 0)
			{
				String s1;
				if(target.isRefinable() || target.isDoubleRefine())
				{
					// This is the extra charge shown for refinable items: level / 10 * 100 - 100.
					// The 60-69 band is the exception and gets 600 instead of 500. A double refine
					// doubles the result. Level 45 gives 300, level 65 gives 600, a double-refine
					// level 30 item gives 400, and levels under 10 give 0.
					int j2 = Math.max(0, target.getTemplate().level / 10 * 100 - 100);
					if(target.getTemplate().level / 10 == 6)
						j2 = 600;
					if(target.isDoubleRefine())
						j2 <<= 1;
					// Each gear kind appends the name of the template at a fixed index in
					// itemTemplates. Refinable gear of none of these kinds gets the plain charge
					// text without the extra amount.
					if(target.isWeapon())
						s1 = Log.format(GameText.chargeFormat, Log.formatNumber(target.getChargeValue())) + Log.format(GameText.extraChargeFormat, Log.formatNumber(j2)) + GameData.getInstance().itemTemplates[353].name + GameText.chargeSuffix;
					else
					if(target.isMountGear())
						s1 = Log.format(GameText.chargeFormat, Log.formatNumber(target.getChargeValue())) + Log.format(GameText.extraChargeFormat, Log.formatNumber(j2)) + GameData.getInstance().itemTemplates[565].name + GameText.chargeSuffix;
					else
					if(target.isPetGear())
						s1 = Log.format(GameText.chargeFormat, Log.formatNumber(target.getChargeValue())) + Log.format(GameText.extraChargeFormat, Log.formatNumber(j2)) + GameData.getInstance().itemTemplates[563].name + GameText.chargeSuffix;
					else
					if(target.isCostume())
						s1 = Log.format(GameText.chargeFormat, Log.formatNumber(target.getChargeValue())) + Log.format(GameText.extraChargeFormat, Log.formatNumber(j2)) + GameData.getInstance().itemTemplates[567].name + GameText.chargeSuffix;
					else
						s1 = Log.format(GameText.chargeFormat, Log.formatNumber(target.getChargeValue())) + GameText.chargeSuffix;
				} else
				{
					s1 = Log.format(GameText.chargeFormat, Log.formatNumber(target.getChargeValue())) + GameText.chargeSuffix;
				}
				infoLines.addElement(new TextLine(s1, -4675551, -16777216));
			}
			if(target.getTemplate().stackable)
				infoLines.addElement(new TextLine(GameText.stackableText, -1, -16777216));
			// Price row priority: the listing price from source.width, then a positive gold price,
			// and otherwise the silver sell amount, which is shown even when it is 0.
			if(source != null)
				infoLines.addElement(new TextLine(GameText.goldPriceLabel + Log.formatNumber(source.width), -2560, -16777216));
			else
			if(target.getGoldPrice() > 0)
				infoLines.addElement(new TextLine(GameText.buyPricePrefix + Log.formatNumber(target.getGoldPrice()), -1, -16777216));
			else
				infoLines.addElement(new TextLine(GameText.sellPricePrefix + Log.formatNumber(target.getSilverAmount()), -1, -16777216));
			// Type 10 templates and empty descriptions show no description. Type 34 shows the
			// prefix and the item's name in place of the description. Text wraps at width - 30,
			// which is 220 at width 250.
			if(target.getTemplate().description.length() > 0 && target.getTemplate().type != 10)
			{
				String as[];
				if(target.getTemplate().type == 34)
					as = TextRenderer.wrapToArray(TextRenderer.slot0, GameText.descriptionPrefix + " " + target.getTemplate().name, width - 30);
				else
					as = TextRenderer.wrapToArray(TextRenderer.slot0, target.getTemplate().description, width - 30);
				for(int j2 = 0; j2 < as.length; j2++)
					infoLines.addElement(new TextLine(as[j2], -1, -16777216));

			}
			ItemData2 aitemdata[];
			// Numbers group-14 attributes 1, 2, 3 in the order they appear, counting only those
			// rows.
			int entryNumber = 1;
			if((aitemdata = target.getAttributes()) != null)
			{
				// Number of leading group-2 attributes drawn as active. It is nonzero only on a
				// GameController in mode 0, where countActiveBonuses compares the item with the
				// stage's sub-mode and mainItem.
				int k2 = 0;
				GameController stage31;
				if(parentStage instanceof GameController && (stage31 = (GameController)parentStage).getMode() == 0)
					k2 = target.countActiveBonuses(stage31.getSubMode(), stage31.mainItem);
				// Set to 1 once the bonus header has been added, so the header appears only before
				// the first bonus attribute.
				int l2 = 0;
				// Same role for the element header in front of group-2 attributes.
				int boostCounter = 0;
				// Each attribute gets one row (item id 105 gets two), tested by template group
				// first, then template id, then item id; the last else uses the default color.
				// Template id 337 appends (amount of the previous attribute + 1) * 5,000,000, so
				// an amount of 2 shows 15,000,000; that read depends on the attribute order.
				for(int k3 = 0; k3 < aitemdata.length; k3++)
					if(aitemdata[k3].getTemplate().group >= 3 && aitemdata[k3].getTemplate().group <= 7 || aitemdata[k3].getTemplate().group == 10 || aitemdata[k3].getTemplate().group == 11 || aitemdata[k3].getTemplate().group == 15 || aitemdata[k3].getTemplate().group == 16)
					{
						if(l2 == 0)
						{
							l2 = 1;
							// Type 11 templates get the set-bonus header, and all others get the
							// upgrade-bonus header.
							if(target.getTemplate().type == 11)
								infoLines.addElement(new TextLine(GameText.setBonusHeader, -1, -11184811));
							else
								infoLines.addElement(new TextLine(GameText.upgradeBonusHeader, -1, -11184811));
						}
						// A bonus uses the active color once upgradeLevel reaches its group's
						// threshold: group 15 at 2, group 3 at 4, group 4 at 8, group 5 at 12,
						// group 6 at 14, group 7 at 16, group 10 at 17, group 11 at 18 and group
						// 16 at 19. At level 9 only groups 15, 3 and 4 are active; the others stay
						// dim.
						if(aitemdata[k3].getTemplate().group == 15 && target.upgradeLevel >= 2 || aitemdata[k3].getTemplate().group == 3 && target.upgradeLevel >= 4 || aitemdata[k3].getTemplate().group == 4 && target.upgradeLevel >= 8 || aitemdata[k3].getTemplate().group == 5 && target.upgradeLevel >= 12 || aitemdata[k3].getTemplate().group == 6 && target.upgradeLevel >= 14 || aitemdata[k3].getTemplate().group == 7 && target.upgradeLevel >= 16 || aitemdata[k3].getTemplate().group == 10 && target.upgradeLevel >= 17 || aitemdata[k3].getTemplate().group == 11 && target.upgradeLevel >= 18 || aitemdata[k3].getTemplate().group == 16 && target.upgradeLevel >= 19)
							infoLines.addElement(new TextLine(aitemdata[k3].getText(), -2560, -16777216));
						else
							infoLines.addElement(new TextLine(aitemdata[k3].getText(), -7631732, -16777216));
					} else
					if(aitemdata[k3].getTemplate().group == 2)
					{
						if(boostCounter == 0)
						{
							boostCounter = 1;
							// The header names the paired stats for the template type and the
							// item's grade, built by describeStat.
							infoLines.addElement(new TextLine(GameText.elementHeader + describeStat(target.getTemplate().type, target.grade), -1, -11184811));
						}
						// The first k2 group-2 attributes take the active color and the rest are
						// dim; k2 counts down as each active row is used.
						if(k2 > 0)
						{
							infoLines.addElement(new TextLine(aitemdata[k3].getText(), -7812062, -16777216));
							k2--;
						} else
						{
							infoLines.addElement(new TextLine(aitemdata[k3].getText(), -7631732, -16777216));
						}
					} else
					if(aitemdata[k3].getTemplate().group == 8)
						infoLines.addElement(new TextLine("(" + GameData.getInstance().itemTemplates[aitemdata[k3].toRawId()].name + " " + GameText.levelWord + " " + aitemdata[k3].getRequiredLevel() + ") " + aitemdata[k3].getText(), -7340813, -16777216));
					else
					if(aitemdata[k3].getTemplate().group == 14)
					{
						// Group-14 rows carry a running number, "1. ", "2. " and so on.
						infoLines.addElement(new TextLine(entryNumber + ". " + aitemdata[k3].getText(), -16742145, -16777216));
						entryNumber++;
					} else
					if(aitemdata[k3].getTemplate().id >= 53 && aitemdata[k3].getTemplate().id <= 62)
						infoLines.addElement(new TextLine(aitemdata[k3].getShortText(), -10831436, -16777216));
					else
					if(aitemdata[k3].getTemplate().id == 128 || aitemdata[k3].getTemplate().id == 305)
						infoLines.addElement(new TextLine(aitemdata[k3].getShortText(), -2560, -16777216));
					else
					if(aitemdata[k3].getTemplate().id == 336)
						infoLines.addElement(new TextLine(aitemdata[k3].getShortText(), -623877, -16777216));
					else
					if(aitemdata[k3].getTemplate().id == 337)
						infoLines.addElement(new TextLine(aitemdata[k3].getText() + Log.formatNumber((aitemdata[k3 - 1].getAmount() + 1) * 5000000), -2560, -16777216));
					else
					if(aitemdata[k3].getItemId() == 105)
					{
						// Item id 105 names the location indexed by values[1], then adds a hint
						// row beneath it.
						infoLines.addElement(new TextLine(GameText.locationPrefix + HexCodec.locationTag() + GameData.getInstance().locations[aitemdata[k3].values[1]].name, -1, -16777216));
						infoLines.addElement(new TextLine(GameText.locationHint, -1, -16777216));
					} else
					if(aitemdata[k3].getItemId() == 148)
						infoLines.addElement(new TextLine(aitemdata[k3].getText(), -3407617, -16777216));
					else
					if(aitemdata[k3].getItemId() == 159)
						infoLines.addElement(new TextLine(aitemdata[k3].getText(), -196483, -16777216));
					else
					if(aitemdata[k3].getItemId() == 163)
						infoLines.addElement(new TextLine(aitemdata[k3].getText(), -48128, -16777216));
					else
					if(aitemdata[k3].getItemId() == 164 || aitemdata[k3].getTemplate().id == 340)
						infoLines.addElement(new TextLine(aitemdata[k3].getText(), -4588032, -16777216));
					else
					if(aitemdata[k3].getItemId() == 165)
						infoLines.addElement(new TextLine(aitemdata[k3].getText(), -16712186, -16777216));
					else
					if(aitemdata[k3].getItemId() == 361)
						infoLines.addElement(new TextLine(aitemdata[k3].getText(), -13176412, -16777216));
					else
						infoLines.addElement(new TextLine(aitemdata[k3].getText(), -10831436, -16777216));

			}
			// Type 99 items with options get two blank rows at the end. paint draws an icon from
			// the first attribute's values[4] over them, at y (rows - 2) * rowHeight.
			if(target.getTemplate().type == 99 && target.options != null && target.options.length() > 0)
			{
				infoLines.addElement(new TextLine("", -10831436, -16777216));
				infoLines.addElement(new TextLine("", -10831436, -16777216));
			}
			// One row more than infoLines, 105 pixels tall, with rows 15 pixels high as passed
			// here.
			infoPanel = new ScrollableList((byte)1, 4, 4, width - 25, 105, 15, 1 + infoLines.size());
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Turns the menu into a description only: it marks it opened and resizes it to 220 wide for
	 * type 100 templates or 250 otherwise, both 120 tall.
	 */
	public final void showInfoOnly()
	{
		opened = true;
		if(target.getTemplate().type == 100)
		{
			setSize(220, 120);
		} else
		{
			setSize(250, 120);
		}
		// Rebuilt because the width may have changed; the list's width is width - 25.
		infoPanel = new ScrollableList((byte)1, 4, 4, width - 25, 105, 15, 1 + infoLines.size());
	}

	/**
	 * Drawing order: frame, list background, listing cell, title, icon strip, rows, type-99 icon,
	 * overlay, then the translation restore before the scroll bar and the buttons.
	 */
	@Override
	public final void paint(Graphics graphics)
	{
		// The translation on entry is saved here. drawCursor puts it back before the scroll bar
		// and buttons are drawn.
		int i = graphics.translateX;
		int j = graphics.translateY;
		drawFrame(graphics, 0, 0, width, height, -11, 55, 56);
		drawListBackground(graphics, infoPanel);
		if(source != null)
			drawItemIcon(graphics, width - 58, 3, source.owner, false);
		drawTitle(graphics, 5, 7);
		if(target.isEquipment() || target.upgradeLevel > 0)
		{
			// Slot count is 8 below level 17, and level - 8 from 17 up (9, 10 and 11 at levels 17,
			// 18 and 19). Slots are 20 pixels apart from x 15 at y 22, and each gets background
			// image 420 first.
			int k = 8;
			if(target.upgradeLevel >= 17)
				k = target.upgradeLevel - 8;
			for(int l = 0; l < k; l++)
			{
				Renderer.drawImage(graphics, 420, 0, 15 + l * 20, 22, 3);
				// From level 18 the highlighted slot shows image 827, and the other slots cycle
				// five frames from image 545, changing every 3 ticks. Level 19 wraps those frames
				// in a glow.
				if(target.upgradeLevel >= 18)
					if(l == pageIndex)
					{
						Renderer.drawImage(graphics, 827, 0, 15 + l * 20, 22, 3);
					} else
					{
						if(target.upgradeLevel == 19)
						{
							graphics.beginGlow(10F);
						}
						Renderer.drawImage(graphics, 545 + GameData.getInstance().tick / 3 % 5, 0, 15 + l * 20, 22, 3);
						if(target.upgradeLevel == 19)
							graphics.endGlow();
					}
				else
				if(target.upgradeLevel >= 17)
				{
					// At level 17 the other slots cycle five frames from image 822, changing every
					// 5 ticks.
					if(l == pageIndex)
						Renderer.drawImage(graphics, 827, 0, 15 + l * 20, 22, 3);
					else
						Renderer.drawImage(graphics, 822 + GameData.getInstance().tick / 5 % 5, 0, 15 + l * 20, 22, 3);
				} else
				if(target.upgradeLevel > 0)
				{
					// Below level 17, slots below level/2 get full icons, and an odd level adds a
					// half icon at slot level/2. Level 7 gives full icons in slots 0 to 2 and a
					// half in slot 3; level 1 gives only a half icon (image 48) in slot 0. The
					// image pair steps up at levels 4, 8, 12, 14 and 16.
					if(target.upgradeLevel >= 2 && target.upgradeLevel / 2 > l)
						if(target.upgradeLevel >= 16)
						{
							if(l == pageIndex)
								graphics.beginHighlight();
							Renderer.drawImage(graphics, 430, 0, 15 + l * 20, 22, 3);
							graphics.endHighlight();
						} else
						if(target.upgradeLevel >= 14)
						{
							if(l == pageIndex)
								graphics.beginHighlight();
							Renderer.drawImage(graphics, 428, 0, 15 + l * 20, 22, 3);
							graphics.endHighlight();
						} else
						if(target.upgradeLevel >= 12)
						{
							if(l == pageIndex)
								graphics.beginHighlight();
							Renderer.drawImage(graphics, 424, 0, 15 + l * 20, 22, 3);
							graphics.endHighlight();
						} else
						if(target.upgradeLevel >= 8)
						{
							// Levels 10 and 11 use tint -184786 and levels 8 and 9 use -93738.
							// clearTint after each icon keeps the tint from reaching later draws.
							if(target.upgradeLevel >= 10)
								graphics.setTint(-184786);
							else
								graphics.setTint(-93738);
							if(l == pageIndex)
								graphics.beginHighlight();
							Renderer.drawImage(graphics, 426, 0, 15 + l * 20, 22, 3);
							graphics.endHighlight();
							graphics.clearTint();
						} else
						if(target.upgradeLevel >= 4)
							Renderer.drawImage(graphics, 422, 0, 15 + l * 20, 22, 3);
						else
							Renderer.drawImage(graphics, 47, 0, 15 + l * 20, 22, 3);
					if(target.upgradeLevel % 2 > 0 && target.upgradeLevel / 2 == l)
						if(target.upgradeLevel >= 16)
						{
							if(l == pageIndex)
								graphics.beginHighlight();
							Renderer.drawImage(graphics, 431, 0, 15 + l * 20, 22, 3);
							graphics.endHighlight();
						} else
						if(target.upgradeLevel >= 14)
						{
							if(l == pageIndex)
								graphics.beginHighlight();
							Renderer.drawImage(graphics, 429, 0, 15 + l * 20, 22, 3);
							graphics.endHighlight();
						} else
						if(target.upgradeLevel >= 12)
						{
							if(l == pageIndex)
								graphics.beginHighlight();
							Renderer.drawImage(graphics, 425, 0, 15 + l * 20, 22, 3);
							graphics.endHighlight();
						} else
						if(target.upgradeLevel >= 8)
						{
							if(target.upgradeLevel >= 10)
								graphics.setTint(-184786);
							else
								graphics.setTint(-93738);
							if(l == pageIndex)
								graphics.beginHighlight();
							Renderer.drawImage(graphics, 427, 0, 15 + l * 20, 22, 3);
							graphics.endHighlight();
							graphics.clearTint();
						} else
						if(target.upgradeLevel >= 4)
							Renderer.drawImage(graphics, 423, 0, 15 + l * 20, 22, 3);
						else
							Renderer.drawImage(graphics, 48, 0, 15 + l * 20, 22, 3);
				}
			}
		}
		// Only rows the list reports as visible are drawn, each at y rowHeight + 8 + i *
		// rowHeight, so row 0 starts one row down.
		for(int i1 = 0; i1 < infoLines.size(); i1++)
			if(infoPanel.isRowVisible(i1))
			{
				TextLine textLine;
				// Rows in color -13176412, which setup gives to item-id 361 attributes, get a
				// two-pass styled draw with a -15106770 copy one pixel lower. All other rows are
				// drawn outlined in their own outline color.
				if((textLine = (TextLine)infoLines.elementAt(i1)).color == -13176412)
				{
					TextRenderer.drawStyled(TextRenderer.slot0, graphics, textLine.text, 5, infoPanel.rowHeight + 9 + i1 * infoPanel.rowHeight, 0, -15106770, 2, 1);
					TextRenderer.drawStyled(TextRenderer.slot0, graphics, textLine.text, 5, infoPanel.rowHeight + 8 + i1 * infoPanel.rowHeight, 0, textLine.color, 2, 1);
				} else
				{
					TextRenderer.drawOutlined(TextRenderer.slot0, graphics, textLine.text, 5, infoPanel.rowHeight + 8 + i1 * infoPanel.rowHeight, 0, textLine.color, textLine.outlineColor);
				}
			}

		ItemData2 itemdata;
		// Same condition setup used for the two blank rows, plus a values array longer than 4,
		// since index 4 is read.
		if(target.getTemplate().type == 99 && target.options != null && target.options.length() > 0 && (itemdata = target.getAttributes()[0]).values != null && itemdata.values.length > 4)
			Renderer.drawIcon(graphics, itemdata.values[4], 0, 40, (infoLines.size() - 2) * infoPanel.rowHeight, 0);
		drawOverlay(graphics);
		drawCursor(graphics, i, j);
		infoPanel.drawScrollBar(graphics);
		drawButtons(graphics, buttons, i, j);
	}

	/**
	 * The title is the template name, plus " (+level)" when upgraded, except for template types
	 * 11, 12 and 13. Color comes from rarityColor, and the style steps by level: 19 adds a copy
	 * offset by one pixel, 15 and up use style 2, 8 to 14 use style 3, and 1 to 7 use a shadowed
	 * draw.
	 */
	public final void drawTitle(Graphics graphics, int i, int j)
	{
		if(target.upgradeLevel > 0)
		{
			String s = target.getTemplate().name + " (+" + target.upgradeLevel + ")";
			if(target.getTemplate().type == 11 || target.getTemplate().type == 12 || target.getTemplate().type == 13)
				s = target.getTemplate().name;
			if(target.upgradeLevel >= 19)
			{
				TextRenderer.drawStyled(TextRenderer.titleFont, graphics, s, i + 1, j + 1, 0, -14915496, 1, 0);
			}
			if(target.upgradeLevel >= 18)
			{
				TextRenderer.drawStyled(TextRenderer.titleFont, graphics, s, i, j, 0, rarityColor(target.upgradeLevel), 2, 0);
			} else
			if(target.upgradeLevel == 17)
			{
				TextRenderer.drawStyled(TextRenderer.titleFont, graphics, s, i, j, 0, rarityColor(target.upgradeLevel), 2, 0);
			} else
			{
				if(target.upgradeLevel >= 15)
				{
					TextRenderer.drawStyled(TextRenderer.titleFont, graphics, s, i, j, 0, rarityColor(target.upgradeLevel), 2, 0);
				} else
				{
					if(target.upgradeLevel >= 12 || target.upgradeLevel >= 8)
					{
						TextRenderer.drawStyled(TextRenderer.titleFont, graphics, s, i, j, 0, rarityColor(target.upgradeLevel), 3, 0);
					} else
					{
						TextRenderer.drawShadowed(TextRenderer.titleFont, graphics, s, i, j, 0, rarityColor(target.upgradeLevel), 0);
						return;
					}
				}
			}
		} else
		{
			// Titles without upgrades use color -1 with shadow -16777216.
			TextRenderer.drawShadowed(TextRenderer.titleFont, graphics, target.getTemplate().name, i, j, 0, -1, -16777216);
		}
	}

	/**
	 * Inventory buttons. Use, activate and bind need the level and gender requirements, source
	 * area 0 and enough power. Put-in needs source area 1. Discard, split and shortcut are checked
	 * apart from all requirements.
	 */
	private void addMenuButtons(Vector vector, Stage stage, InventoryPanel inventoryPanel)
	{
		if(target.getTemplate().level <= Player.getInstance().getLevel() && (target.getTemplate().gender == 2 || target.getTemplate().gender == Player.getInstance().gender))
		{
			// Source area 0 can offer use or activate and bind; source area 1 offers only put-in
			// (108).
			if(inventoryPanel.getSourceArea() == 0)
			{
				if(!target.hasPowerRequirement() || Player.getInstance().power >= target.getTemplate().requiredPower)
				{
					if(target.isUsable())
					{
						// Type 99 items without options, except id 791, get activate (131) in
						// place of use. Activate sends packet -3 with the item's index.
						if(target.getTemplate().type == 99 && (target.options == null || target.options.length() == 0) && target.id != 791)
							vector.add(new Button(width - 51, height - 26, GameText.activateLabel, stage, 131, 15));
						else
						if(!target.isEquipment() || !(stage instanceof EquipmentScreen))
						{
							// Use is left out only for equipment on an EquipmentScreen.
							vector.add(new Button(width - 51, height - 26, GameText.useLabel, stage, 104, 15));
							// Stacks above 1 that are not type 24 get a second use button: id 435
							// gets the two-option submenu (169), ids 763, 864 and 868 get none,
							// and all others get the quantity dialog (149).
							if(target.getTemplate().stackable && target.getTemplate().type != 24 && target.getQuantity() > 1)
								if(target.id == 435)
									vector.add(new Button(width - 51, height - 26, GameText.useManyLabel, stage, 169, 15));
								else
								if(target.id != 763 && target.id != 864 && target.id != 868)
									vector.add(new Button(width - 51, height - 26, GameText.useQuantityLabel, stage, 149, 15));
						}
					}
					// Bind (127) is offered for equipment except on an EquipmentScreen.
					if(target.isEquipment() && !(stage instanceof EquipmentScreen))
						vector.add(new Button(width - 51, height - 26, GameText.bindLabel, stage, 127, 15));
				}
			} else
			if(inventoryPanel.getSourceArea() == 1)
				vector.add(new Button(width - 51, height - 26, GameText.putInLabel, stage, 108, 15));
		}
		// Discard needs an unlocked item, and split needs a quantity of at least 2.
		if(!target.locked)
			vector.add(new Button(width - 51, height - 26, GameText.discardLabel, stage, 109, 15));
		if(target.getQuantity() >= 2)
			vector.add(new Button(width - 51, height - 26, GameText.splitLabel, stage, 102, 15));
		// Shortcut is offered unless the item is already the shortcut target. Action 137 sets
		// targetId, after which this button no longer appears for that id.
		if(target.isUsable() && target.id != GameManager.getInstance().targetId)
		{
			vector.add(shortcutButton = new Button(width - 51, height - 26, GameText.shortcutLabel, stage, 137, 15));
		}
	}

	@Override
	public final void update()
	{
		if(opened)
		{
			// Starts at 1 so the close button stays enabled after showInfoOnly.
			for(int i = 1; i < buttons.length; i++)
				buttons[i].setDisabled(true);

		}
		refreshWidgetStates(buttons, buttonAreas);
		infoPanel.animateScroll();
		// Sweep timing: pageIndex advances every 5 ticks at levels 8 to 11 and every 4 ticks at 12
		// to 16, wrapping after level/2, so level 10 cycles 0 to 5. From level 17 it advances
		// every 3 ticks and wraps after level - 8, cycling 0 to 9 at level 17.
		if(target.upgradeLevel >= 8 && target.upgradeLevel <= 11 && GameData.getInstance().tick % 5 == 0 || target.upgradeLevel >= 12 && target.upgradeLevel <= 16 && GameData.getInstance().tick % 4 == 0)
		{
			pageIndex++;
			if(pageIndex > target.upgradeLevel / 2)
				pageIndex = 0;
		} else
		if(target.upgradeLevel >= 17 && GameData.getInstance().tick % 3 == 0)
		{
			pageIndex++;
			if(pageIndex > target.upgradeLevel - 8)
				pageIndex = 0;
		}
		// The tutorial arrow is handled only while frameCounter is at most 12 and this menu is the
		// parent's selected widget.
		int frameCounter = GameManager.getInstance().frameCounter;
		if(frameCounter <= 12)
		{
			if(parentStage.selected.equals(this))
			{
				QuestEntry questEntry = GameManager.getInstance().findCurrentNode();
				// i and j form the menu's bottom-right corner on the parent. i - 35 falls on the
				// first action button (x width - 50 to width - 8), i - 70 on the second (width -
				// 97 to width - 55), and j - 12 lies inside the button row.
				int i = parentStage.posX + posX + width;
				int j = parentStage.posY + posY + height;
				// Each case needs a tutorial step and usually a target id. Cases 4, 5 and 7, and
				// values outside 0 to 11, leave the arrow as it was.
				switch(GameManager.getInstance().frameCounter)
				{
				case 0:
					if(GameManager.getInstance().tutorialStep == 0 && target.id == 28)
					{
						GameData.getInstance().tutorialArrow.setPosition(i - 35, j - 12);
						GameData.getInstance().tutorialArrow.visible = true;
					}
					break;

				case 1:
					if(GameManager.getInstance().tutorialStep == 1 && target.id == 378)
					{
						GameData.getInstance().tutorialArrow.setPosition(i - 70, j - 12);
						GameData.getInstance().tutorialArrow.visible = true;
					}
					break;

				case 2:
					if(GameManager.getInstance().tutorialStep == 1 && target.id == 194)
					{
						GameData.getInstance().tutorialArrow.setPosition(i - 70, j - 12);
						GameData.getInstance().tutorialArrow.visible = true;
					}
					break;

				case 3:
					if(GameManager.getInstance().tutorialStep == 1)
					{
						GameData.getInstance().tutorialArrow.setPosition(i - 35, j - 12);
						GameData.getInstance().tutorialArrow.visible = true;
					} else
					if(GameManager.getInstance().tutorialStep == 4 && target.id == 379)
					{
						GameData.getInstance().tutorialArrow.setPosition(i - 70, j - 12);
						GameData.getInstance().tutorialArrow.visible = true;
					}
					break;

				case 4:
				case 5:
				case 7:
				default:
					break;

				case 6:
					// Also requires a current quest node and the player standing on its target
					// coordinates.
					if(GameManager.getInstance().tutorialStep >= 0 && target.id == 380 && questEntry != null && Player.getInstance().x == questEntry.targetX && Player.getInstance().y == questEntry.targetY)
					{
						GameData.getInstance().tutorialArrow.setPosition(i - 35, j - 12);
						GameData.getInstance().tutorialArrow.visible = true;
					}
					break;

				case 8:
				{
					// Points at the first button when the target has the same id as the player's
					// quest item at tutorial step 9.
					Item item1 = Player.getInstance().getQuestItem();
					if(GameManager.getInstance().tutorialStep == 9 && item1 != null && target.id == item1.id)
					{
						GameData.getInstance().tutorialArrow.setPosition(i - 35, j - 12);
						GameData.getInstance().tutorialArrow.visible = true;
					}
					break;
				}

				case 9:
					if(GameManager.getInstance().tutorialStep == 10 && parentStage instanceof UpgradeWindow)
					{
						// Away from the last tab the arrow points at the first button. On the last
						// tab, type 1 or 21 items get the first button when locked and the second
						// when unlocked. The arrow is made visible even when no position was set
						// here, so it keeps its previous position.
						if(((UpgradeWindow)parentStage).tabs.selected != ((UpgradeWindow)parentStage).getLastTabIndex())
							GameData.getInstance().tutorialArrow.setPosition(i - 35, j - 12);
						else
						if(target.getTemplate().type == 1 || target.getTemplate().type == 21)
						{
							if(target.locked)
								GameData.getInstance().tutorialArrow.setPosition(i - 35, j - 12);
							else
								GameData.getInstance().tutorialArrow.setPosition(i - 70, j - 12);
						}
						GameData.getInstance().tutorialArrow.visible = true;
					}
					break;

				case 10:
					if(GameManager.getInstance().tutorialStep == 5 && parentStage instanceof DepositPanel)
					{
						GameData.getInstance().tutorialArrow.setPosition(i - 70, j - 12);
						GameData.getInstance().tutorialArrow.visible = true;
					}
					break;

				case 11:
					if(parentStage instanceof GameController && target.id == 383 && questEntry != null && Player.getInstance().x == questEntry.targetX && Player.getInstance().y == questEntry.targetY)
					{
						GameData.getInstance().tutorialArrow.setPosition(i - 35, j - 12);
						GameData.getInstance().tutorialArrow.visible = true;
					}
					break;
				}
			}
		}
	}

	/**
	 * The list is built fresh on each call. Button areas carry their button's action id; 1010
	 * covers the info list, and 1011 covers the whole menu for the same list.
	 */
	@Override
	public final Vector getButtons()
	{
		Vector vector = new Vector();
		if(opened)
		{
			// After showInfoOnly only the close area is offered, matching the disabled buttons.
			vector.addElement(buttonAreas[0].newTouchArea(buttons[0].actionId, this));
		} else
		{
			for(int i = 0; i < buttonAreas.length; i++)
				vector.addElement(buttonAreas[i].newTouchArea(buttons[i].actionId, this));

		}
		vector.addElement(new ActionEvent(1010, infoPanel.posX, infoPanel.posY, infoPanel.posX + infoPanel.width, infoPanel.posY + infoPanel.height, infoPanel, this));
		vector.addElement(new ActionEvent(1011, 0, 0, width, height, infoPanel, this));
		return vector;
	}

	/**
	 * Every button action calls close() first. Replies in the 2000 range come from confirm boxes
	 * opened here after the menu was already closed. Cancel ids such as 2004 have no case, so
	 * cancelling does nothing more.
	 */
	@Override
	public final void handleEvent(ActionEvent actionEvent, int i, int j)
	{
		switch(actionEvent.id)
		{
		case 100:
			close();
			break;

		case 104:
			close();
			// Id 791 confirms once-per-day use, and unlocked equipment confirms before use. Either
			// way the send happens in case 2001; everything else is sent at once.
			if(target.id == 791)
			{
				GameData.getInstance().messageBox.showConfirm(GameText.oncePerDayConfirm, 2001, this);
			} else
			if(target.isEquipment() && !target.locked)
				GameData.getInstance().messageBox.showConfirm(GameText.useEquipConfirmText, 2001, this);
			else
				GameManager.getInstance().sendUseItem(target);
			break;

		case 101:
			close();
			// The detail popup's mode comes from the picker's mode8, or from the squad panel: 40
			// on its tab index 3 and 6 otherwise.
			if(parentStage instanceof CharacterPickerScreen)
			{
				InventoryPanel inventoryPanel;
				(inventoryPanel = (InventoryPanel)parentStage).owner.show(new NinjaDetailPopup(inventoryPanel.owner, target, ((CharacterPickerScreen)parentStage).mode8));
			} else
			if(parentStage instanceof SquadSelectPanel)
			{
				SquadSelectPanel squadSelectPanel;
				if((squadSelectPanel = (SquadSelectPanel)parentStage).tabPanel.selectedTab.index == 3)
					squadSelectPanel.owner.show(new NinjaDetailPopup(squadSelectPanel.owner, target, (byte)40));
				else
					squadSelectPanel.owner.show(new NinjaDetailPopup(squadSelectPanel.owner, target, (byte)6));
			}
			break;

		case 103:
			close();
			// Upgraded weapons, ornaments and armour are refused locally with a message.
			// Everything else is confirmed through 2000 before sendItemUse.
			if(target.upgradeLevel > 0 && (target.isWeapon() || target.isOrnament() || target.isArmor()))
				GameData.getInstance().messageBox.showMessage(GameText.cannotSellUpgradedText, 0xffff0000);
			else
				GameData.getInstance().messageBox.showConfirm(GameText.confirmSellText, 2000, this);
			break;

		case 102:
			close();
			InventoryPanel inventoryPanel1;
			(inventoryPanel1 = (InventoryPanel)parentStage).owner.show(new QuantityDialog2(inventoryPanel1.owner, target));
			break;

		case 105:
			close();
			try
			{
				Packet packet;
				(packet = new Packet((byte)113)).writeByte((int)target.getTemplate().type);
				packet.sendIfConnected();
			}
			catch(Exception exception10)
			{
				Log.error(exception10);
			}
			break;

		case 106:
			close();
			try
			{
				Packet packet1;
				(packet1 = new Packet((byte)115)).writeShort(target.index);
				packet1.sendIfConnected();
			}
			catch(Exception exception9)
			{
				Log.error(exception9);
			}
			break;

		case 107:
			close();
			try
			{
				Packet packet2;
				(packet2 = new Packet((byte)114)).writeShort(target.index);
				packet2.sendIfConnected();
			}
			catch(Exception exception8)
			{
				Log.error(exception8);
			}
			break;

		case 108:
			close();
			// The grid dialog is closed before packet 112 is sent, with the item's index as a
			// byte.
			if(parentStage instanceof ItemGridDialog)
				((ItemGridDialog)parentStage).closeGrid();
			try
			{
				Packet packet3;
				(packet3 = new Packet((byte)112)).writeByte(target.index);
				packet3.sendIfConnected();
			}
			catch(Exception exception7)
			{
				Log.error(exception7);
			}
			break;

		case 109:
			close();
			// Discarding one of the listed ids first asks for confirmation by name (2005). Other
			// items go straight to discard(), which may still ask.
			if(target.id >= 5 && target.id <= 11 || target.id == 231 || target.id == 176 || target.id == 160 || target.id == 161 || target.id == 169 || target.id == 170 || target.id == 156 || target.id == 157 || target.id == 158 || target.id == 159 || target.id == 162 || target.id == 166 || target.id == 168 || target.id == 182 || target.id == 183 || target.id == 184 || target.id == 177)
				GameData.getInstance().messageBox.showConfirm(GameText.discardConfirmPrefix + target.getTemplate().name + GameText.questionSuffix, 2005, this);
			else
				discard();
			break;

		case 110:
			close();
			addToUpgradePanel();
			break;

		case 111:
			close();
			removeFromUpgradePanel();
			break;

		case 112:
			close();
			addToUpgradeWindow();
			break;

		case 113:
			close();
			removeFromUpgradeWindow();
			break;

		case 114:
			close();
			try
			{
				ItemCraftScreen itemCraftScreen;
				// Swap into the single input slot: the previous item goes back to the target's bag
				// at its own index, then the target fills the slot and its bag entry is cleared.
				// This order keeps both items held somewhere.
				Item aitem[] = (itemCraftScreen = (ItemCraftScreen)parentStage).bagOf(target);
				if(itemCraftScreen.inputSlots[0] != null)
					aitem[itemCraftScreen.inputSlots[0].index] = itemCraftScreen.inputSlots[0];
				itemCraftScreen.inputSlots[0] = target;
				aitem[target.index] = null;
			}
			catch(Exception exception6)
			{
				Log.error(exception6);
			}
			break;

		case 115:
			close();
			removeFromCraftScreen();
			break;

		case 116:
			close();
			try
			{
				ItemFusionDialog itemFusionDialog;
				Item aitem1[] = (itemFusionDialog = (ItemFusionDialog)parentStage).bagOf(target);
				// Type 25 goes to slot 2, upgraded items to slot 0, and anything else to slot 1,
				// each replacing and returning the previous occupant.
				if(target.getTemplate().type == 25)
				{
					if(itemFusionDialog.itemSlots[2] != null)
						aitem1[itemFusionDialog.itemSlots[2].index] = itemFusionDialog.itemSlots[2];
					itemFusionDialog.itemSlots[2] = target;
					aitem1[target.index] = null;
				} else
				if(target.upgradeLevel > 0)
				{
					if(itemFusionDialog.itemSlots[0] != null)
						aitem1[itemFusionDialog.itemSlots[0].index] = itemFusionDialog.itemSlots[0];
					itemFusionDialog.itemSlots[0] = target;
					aitem1[target.index] = null;
				} else
				{
					if(itemFusionDialog.itemSlots[1] != null)
						aitem1[itemFusionDialog.itemSlots[1].index] = itemFusionDialog.itemSlots[1];
					itemFusionDialog.itemSlots[1] = target;
					aitem1[target.index] = null;
				}
			}
			catch(Exception exception5)
			{
				Log.error(exception5);
			}
			break;

		case 117:
			close();
			removeFromFusionDialog();
			break;

		case -119:
			close();
			try
			{
				FusionPanel fusionPanel;
				Item aitem7[] = (fusionPanel = (FusionPanel)parentStage).bagOf(target);
				// Type 98 goes to slot 2 and type 19 to slot 0. Any other type moves nothing,
				// though the menu has already closed.
				if(target.getTemplate().type == 98)
				{
					if(fusionPanel.items[2] != null)
						aitem7[fusionPanel.items[2].index] = fusionPanel.items[2];
					fusionPanel.items[2] = target;
					aitem7[target.index] = null;
				} else
				if(target.getTemplate().type == 19)
				{
					if(fusionPanel.items[0] != null)
						aitem7[fusionPanel.items[0].index] = fusionPanel.items[0];
					fusionPanel.items[0] = target;
					aitem7[target.index] = null;
				}
			}
			catch(Exception exception17)
			{
				Log.error(exception17);
			}
			break;

		case -118: 
			close();
			removeFromFusionPanel();
			break;

		case -117: 
			close();
			removeFromPreviewDialog();
			break;

		case -116: 
			close();
			try
			{
				ItemPreviewDialog itemPreviewDialog;
				Item aitem2[] = (itemPreviewDialog = (ItemPreviewDialog)parentStage).bagOf(target);
				// Template id 926 goes to slot 2 and type 17 to slot 0; other items are not moved.
				if(target.getTemplate().id == 926)
				{
					if(itemPreviewDialog.itemSlots[2] != null)
						aitem2[itemPreviewDialog.itemSlots[2].index] = itemPreviewDialog.itemSlots[2];
					itemPreviewDialog.itemSlots[2] = target;
					aitem2[target.index] = null;
				} else
				if(target.getTemplate().type == 17)
				{
					if(itemPreviewDialog.itemSlots[0] != null)
						aitem2[itemPreviewDialog.itemSlots[0].index] = itemPreviewDialog.itemSlots[0];
					itemPreviewDialog.itemSlots[0] = target;
					aitem2[target.index] = null;
				}
			}
			catch(Exception exception4)
			{
				Log.error(exception4);
			}
			break;

		case 118:
			close();
			addToShopPanel();
			break;

		case 119:
			close();
			removeFromShopPanel();
			break;

		case 120:
			close();
			try
			{
				ShopScreen shopScreen;
				// The shop holds one selectedItem: the previous one goes back to the player's
				// inventory at its index, and the target leaves the inventory. The tab and menu
				// calls that follow run in this order around bindTab and leave tab 0 showing.
				if((shopScreen = (ShopScreen)parentStage).selectedItem != null)
					Player.getInstance().inventory[shopScreen.selectedItem.index] = shopScreen.selectedItem;
				shopScreen.selectedItem = target;
				Player.getInstance().inventory[target.index] = null;
				shopScreen.selectTab(0);
				shopScreen.menu.select(1);
				shopScreen.bindTab();
				shopScreen.selectTab(shopScreen.getLastTabIndex());
				shopScreen.menu.select(1);
				shopScreen.selectTab(0);
			}
			catch(Exception exception3)
			{
				Log.error(exception3);
			}
			break;

		case 121:
			close();
			ShopScreen shopScreen1;
			// Returns selectedItem to the inventory at its own index and empties the selection.
			Player.getInstance().inventory[(shopScreen1 = (ShopScreen)parentStage).selectedItem.index] = shopScreen1.selectedItem;
			shopScreen1.selectedItem = null;
			break;

		case 122:
			close();
			ShopScreen shopScreen2;
			(shopScreen2 = (ShopScreen)parentStage).sendPurchase(true, shopScreen2.items[shopScreen2.selectedIndex]);
			break;

		case 123:
			close();
			try
			{
				MailPanel mailPanel;
				// The mail panel holds one attachment, swapped the same way as the shop selection.
				if((mailPanel = (MailPanel)parentStage).attachedItem != null)
					Player.getInstance().inventory[mailPanel.attachedItem.index] = mailPanel.attachedItem;
				mailPanel.attachedItem = target;
				Player.getInstance().inventory[target.index] = null;
			}
			catch(Exception exception2)
			{
				Log.error(exception2);
			}
			break;

		case 124:
			close();
			MailPanel mailPanel1;
			Player.getInstance().inventory[(mailPanel1 = (MailPanel)parentStage).attachedItem.index] = mailPanel1.attachedItem;
			mailPanel1.attachedItem = null;
			break;

		case 125:
			close();
			addToStorage();
			break;

		case 126:
			close();
			removeFromStorage();
			break;

		case 127:
			close();
			// Unlocked equipment asks before binding (2002). Locked items and non-equipment bind
			// at once.
			if(target.isEquipment() && !target.locked)
				GameData.getInstance().messageBox.showConfirm(GameText.backupEquipWarnText, 2002, this);
			else
				sendBind();
			break;

		case 128:
			close();
			try
			{
				Packet packet4;
				(packet4 = new Packet((byte)37)).writeByte((int)target.getTemplate().type);
				packet4.sendIfConnected();
			}
			catch(Exception exception1)
			{
				Log.error(exception1);
			}
			break;

		case 129:
			close();
			addToDeposit();
			break;

		case 130:
			close();
			removeFromDeposit();
			break;

		case 131:
			close();
			try
			{
				Packet packet5;
				(packet5 = new Packet((byte)-3)).writeShort(target.index);
				packet5.sendIfConnected();
			}
			catch(Exception exception)
			{
				Log.error(exception);
			}
			break;

		case 132:
			close();
			ShopScreen shopScreen3;
			// Passes false when the player has autoConfirm set, and true otherwise.
			if(Player.getInstance().autoConfirm)
			{
				(shopScreen3 = (ShopScreen)parentStage).confirmSelected(false);
			} else
			{
				shopScreen3 = (ShopScreen)parentStage;
				shopScreen3.confirmSelected(true);
			}
			break;

		// Confirm replies. 2001 comes from action 104, 2006 from discard(), 2002 from action 127,
		// 2000 from the sell confirm in action 103, and 2005 from the named discard confirm.
		case 2001: 
			GameManager.getInstance().sendUseItem(target);
			break;

		case 2006: 
			sendDiscard();
			break;

		case 2002: 
			sendBind();
			break;

		case 2000: 
			GameManager.getInstance().sendItemUse(target, false);
			break;

		case 2005: 
			discard();
			break;

		case 2007: 
			// Reply 2007 comes from the paid-action confirm (168). It sends an empty packet -21,
			// and send errors are dropped without logging.
			close();
			try
			{
				Packet packet6;
				(packet6 = Packet.create((byte)-21)).sendIfConnected();
			}
			catch(Exception e)
			{
			}
			break;

		case 2008: 
			close();
			break;

		case 134: 
			close();
			// Asks with the listing price from source.width; yes returns 2003 and no returns 2004.
			GameData.getInstance().messageBox.showConfirm(GameText.buyConfirmPrefix + Log.formatNumber(source.width) + GameText.questionSuffix, GameText.buyLabel, 2003, 2004, this);
			break;

		case 2003: 
			try
			{
				Packet packet7;
				(packet7 = new Packet((byte)98)).writeLong(source.timestamp);
				packet7.sendIfConnected();
			}
			catch(Exception exception11)
			{
				Log.error(exception11);
			}
			break;

		case 135: 
			close();
			addToSpecialSlots();
			break;

		case 137: 
			close();
			try
			{
				GameManager gameManager;
				GameManager gameManager1;
				// Chained assignment: the id becomes GameManager.targetId and i1 together. The bag
				// is then closed, a notice is shown, and the id is stored under the key
				// "shortcutItem".
				int i1 = (gameManager1 = gameManager = GameManager.getInstance()).targetId = target.id;
				gameManager.bag.setOpen(false);
				gameManager1.showNotice(GameData.getInstance().itemTemplates[i1].name + GameText.shortcutSetSuffix, -1);
				Preferences.putInt("shortcutItem", i1);
			}
			catch(Exception exception12)
			{
				Log.error(exception12);
			}
			break;

		case 136:
			close();
			removeFromSpecialSlots();
			break;

		case 140:
			close();
			try
			{
				ListingScreen listingScreen = (ListingScreen)parentStage;
				Packet packet8;
				(packet8 = Packet.create((byte)-90)).writeShort(listingScreen.items.indexOf(target));
				packet8.sendIfConnected();
			}
			catch(Exception e)
			{
			}
			break;

		case 145:
			close();
			addToTraining();
			break;

		case 146:
			close();
			removeFromTraining();
			break;

		case 144:
			close();
			removeFromAiPanel();
			break;

		case 143:
			close();
			addToAiPanel();
			break;

		case 141:
			close();
			addToOffer();
			break;

		case 142:
			close();
			removeFromOffer();
			break;

		case 138:
			close();
			addToCollection();
			break;

		case 139:
			close();
			removeFromCollection();
			break;

		case 151:
			close();
			removeMergeMaterial();
			break;

		case 150:
			close();
			addMergeMaterial();
			break;

		case 161:
			close();
			addToQuestBoard();
			break;

		case 162:
			close();
			removeFromQuestBoard();
			break;

		case 147:
			close();
			try
			{
				BoardSlots boardSlots;
				// Swaps the target into equipped[0] with the previous item returned to the
				// target's bag, then runs layoutGrids after the move.
				Item aitem4[] = (boardSlots = (BoardSlots)parentStage).bagOf(target);
				if(boardSlots.equipped[0] != null)
					aitem4[boardSlots.equipped[0].index] = boardSlots.equipped[0];
				boardSlots.equipped[0] = target;
				aitem4[target.index] = null;
				boardSlots.layoutGrids();
			}
			catch(Exception exception13)
			{
				Log.error(exception13);
			}
			break;

		case 148:
			close();
			removeFromBoardSlots();
			break;

		case 163:
			close();
			try
			{
				ItemBagScreen itemBagScreen;
				Item aitem5[] = (itemBagScreen = (ItemBagScreen)parentStage).bagOf(target);
				// The previous item goes back to the Player bag named by its own bagType, not
				// necessarily the target's bag.
				if(itemBagScreen.slots7[0] != null)
					Player.getInstance().getBag(itemBagScreen.slots7[0].bagType)[itemBagScreen.slots7[0].index] = itemBagScreen.slots7[0];
				itemBagScreen.slots7[0] = target;
				aitem5[target.index] = null;
			}
			catch(Exception exception14)
			{
				Log.error(exception14);
			}
			break;

		case 164:
			close();
			removeFromBagScreen();
			break;

		case 160:
			close();
			removeFromMaterialPanel();
			break;

		case 159:
			close();
			addToMaterialPanel();
			break;

		case 158:
			close();
			removeFromSkillBoard();
			break;

		case 157:
			close();
			addToSkillBoard();
			break;

		case 155:
			close();
			addToItemStorage();
			break;

		case 156:
			close();
			removeFromItemStorage();
			break;

		case 152:
			close();
			ItemMergeMenu itemMergeMenu;
			(itemMergeMenu = (ItemMergeMenu)parentStage).setInput(target);
			break;

		case 149:
			close();
			InventoryPanel inventoryPanel2;
			(inventoryPanel2 = (InventoryPanel)parentStage).owner.show(new QuantityDialog(inventoryPanel2.owner, target));
			break;

		case 153:
			close();
			try
			{
				EquipScreen equipSlotPanel;
				Item aitem3[] = (equipSlotPanel = (EquipScreen)parentStage).bagOf(target);
				// The previous item returns to its own bag by bagType. Packet -52 then sends the
				// new item's bagType as a byte and index as a short; send errors are dropped, and
				// the target's bag entry is cleared afterwards.
				if(equipSlotPanel.equipped[0] != null)
					Player.getInstance().getBag(equipSlotPanel.equipped[0].bagType)[equipSlotPanel.equipped[0].index] = equipSlotPanel.equipped[0];
				equipSlotPanel.equipped[0] = target;
				try
				{
					Packet packet9;
					(packet9 = new Packet((byte)-52)).writeByte(equipSlotPanel.equipped[0].bagType);
					packet9.writeShort(equipSlotPanel.equipped[0].index);
					packet9.sendIfConnected();
				}
				catch(Exception e)
				{
				}
				aitem3[target.index] = null;
			}
			catch(Exception exception15)
			{
				Log.error(exception15);
			}
			break;

		case 154:
			close();
			removeFromEquipSlotPanel();
			break;

		case 166:
			close();
			removeFromTeamFormation();
			break;

		case 165:
			close();
			try
			{
				TeamFormationScreen teamFormationScreen;
				Item aitem6[] = (teamFormationScreen = (TeamFormationScreen)parentStage).bagOf(target);
				// Id 658 takes slot 2 with no layout refresh. Any other item takes slot 0 and
				// layoutGrids runs.
				if(target.id == 658)
				{
					if(teamFormationScreen.slots[2] != null)
						aitem6[teamFormationScreen.slots[2].index] = teamFormationScreen.slots[2];
					teamFormationScreen.slots[2] = target;
					aitem6[target.index] = null;
				} else
				{
					if(teamFormationScreen.slots[0] != null)
						aitem6[teamFormationScreen.slots[0].index] = teamFormationScreen.slots[0];
					teamFormationScreen.slots[0] = target;
					aitem6[target.index] = null;
					teamFormationScreen.layoutGrids();
				}
			}
			catch(Exception exception16)
			{
				Log.error(exception16);
			}
			break;

		case 167: 
			close();
			try
			{
				Packet packet10;
				(packet10 = Packet.create((byte)-20)).sendIfConnected();
			}
			catch(Exception e)
			{
			}
			break;

		case 168: 
			close();
			// Price is 100 + (upgradeCount - 10) * 50: upgradeCount 10 gives 100 and 12 gives 200.
			// Yes returns 2007 and no returns 2008.
			int i2 = 100 + (Player.getInstance().upgradeCount - 10) * 50;
			GameData.getInstance().messageBox.showConfirm(Log.format(GameText.unlockCloneLimitConfirm, Log.formatNumber(i2)), 2007, 2008, this);
			break;

		case 169: 
			close();
			Vector vector;
			(vector = new Vector()).addElement(new ListEntry(30000, GameText.firstUseOption));
			vector.addElement(new ListEntry(30001, GameText.secondUseOption));
			if(vector.size() > 0)
			{
				String as[] = new String[vector.size()];
				short aword0[] = new short[vector.size()];
				for(int j2 = 0; j2 < vector.size(); j2++)
				{
					ListEntry listEntry = (ListEntry)vector.elementAt(j2);
					as[j2] = listEntry.label;
					aword0[j2] = (short)listEntry.id;
				}
				ItemData itemData = new ItemData(target.index, aword0, as);
				parentStage.selected = Stage.openMenu(parentStage, posX, posY, itemData);
			}
			break;

		case 170: 
			close();
			// Uses by template type through GameManager.useByType.
			GameManager.getInstance().useByType(target.getTemplate().type);
			break;

		case 171: 
			close();
			addToCraftMenu();
			break;

		case 172: 
			close();
			removeFromCraftMenu();
			break;
		}
	}

	/**
	 * setting17 is cleared before packet 111 is sent with the item's index. After that, discard()
	 * sends without asking until the setting is turned on again.
	 */
	private void sendDiscard()
	{
		OptionsScreen.getInstance().setSetting17(false);
		try
		{
			Packet packet;
			(packet = new Packet((byte)111)).writeShort(target.index);
			packet.sendIfConnected();
		}
		catch(Exception e)
		{
			Log.error(e);
		}
	}

	/**
	 * Step color by upgrade level, with thresholds at 19, 18, 17, 16, 14, 12, 10, 8, 4 and 1.
	 * Level 0 or below returns -1, the same color used for titles without upgrades.
	 */
	private static int rarityColor(int i)
	{
		if(i >= 19)
			return -13333639;
		if(i >= 18)
			return -7995113;
		if(i >= 17)
			return -720386;
		if(i >= 16)
			return -2560;
		if(i >= 14)
			return -10618832;
		if(i >= 12)
			return -16551185;
		if(i >= 10)
			return -65024;
		if(i >= 8)
			return -391263;
		if(i >= 4)
			return -1602278;
		if(i > 0)
			return -16609665;
		else
			return -1;
	}

	/**
	 * statType is a template type from 0 to 9 and selects two stat names; statValue is the grade,
	 * and both names get gradeNames[statValue - 1], so grade 3 uses entry 2. Type 1 uses the
	 * primary and secondary names instead of statNames. A grade below 1 makes the index negative,
	 * so the exception is logged and "" returned; any other type also returns "".
	 */
	private static String describeStat(int statType, int statValue)
	{
		String s;
		try
		{
			switch(statType)
			{
			case 0:
				s = GameText.statNames[3] + " (" + GameText.gradeNames[statValue - 1] + "), " + GameText.statNames[4] + " (" + GameText.gradeNames[statValue - 1] + ")";
				break;

			case 1:
				s = GameText.primaryStatName + " (" + GameText.gradeNames[statValue - 1] + ") " + GameText.secondaryStatName + " (" + GameText.gradeNames[statValue - 1] + ")";
				break;

			case 2:
				s = GameText.statNames[7] + " (" + GameText.gradeNames[statValue - 1] + "), " + GameText.statNames[8] + " (" + GameText.gradeNames[statValue - 1] + ")";
				break;

			case 3:
				s = GameText.statNames[0] + " (" + GameText.gradeNames[statValue - 1] + "), " + GameText.statNames[4] + " (" + GameText.gradeNames[statValue - 1] + ")";
				break;

			case 4:
				s = GameText.statNames[0] + " (" + GameText.gradeNames[statValue - 1] + "), " + GameText.statNames[3] + " (" + GameText.gradeNames[statValue - 1] + ")";
				break;

			case 5:
				s = GameText.statNames[6] + " (" + GameText.gradeNames[statValue - 1] + "), " + GameText.statNames[9] + " (" + GameText.gradeNames[statValue - 1] + ")";
				break;

			case 6:
				s = GameText.statNames[5] + " (" + GameText.gradeNames[statValue - 1] + "), " + GameText.statNames[9] + " (" + GameText.gradeNames[statValue - 1] + ")";
				break;

			case 7:
				s = GameText.statNames[2] + " (" + GameText.gradeNames[statValue - 1] + "), " + GameText.statNames[8] + " (" + GameText.gradeNames[statValue - 1] + ")";
				break;

			case 8:
				s = GameText.statNames[2] + " (" + GameText.gradeNames[statValue - 1] + "), " + GameText.statNames[7] + " (" + GameText.gradeNames[statValue - 1] + ")";
				break;

			case 9:
				s = GameText.statNames[6] + " (" + GameText.gradeNames[statValue - 1] + "), " + GameText.statNames[5] + " (" + GameText.gradeNames[statValue - 1] + ")";
				break;

			default:
				return "";
			}
		}
		catch(Exception exception)
		{
			Log.error(exception);
			return "";
		}
		return s;
	}

	/**
	 * With setting17 off the discard is sent at once. With it on, a confirm box returns 2006 to
	 * send or 2004 to cancel.
	 */
	private void discard()
	{
		if(!OptionsScreen.getInstance().isSetting17Set())
		{
			sendDiscard();
			return;
		}
		GameData.getInstance().messageBox.showConfirm(GameText.discardAutoPickConfirm, 2006, 2004, this);
	}

	/**
	 * Removes the menu from the stage, and the overlay with it when one is set.
	 */
	private void close()
	{
		parentStage.removeUnit(this);
		if(overlay != null)
			parentStage.removeUnit(overlay);
	}

	/**
	 * Adds the target as a merge material. An id already present is refused by name, and a new
	 * material needs a free slot and fewer filled slots than GameManager's mode2 limit.
	 */
	private void addMergeMaterial()
	{
		try
		{
			ItemMergeMenu itemMergeMenu;
			Item aitem[] = (itemMergeMenu = (ItemMergeMenu)parentStage).bagOf(target);
			boolean y = false;
			int i = 0;
			// Counts filled slots up to the first one with the same id as the target; a match sets
			// y and stops the count.
			for(int j = 0; j < itemMergeMenu.materialSlots.length; j++)
				if(itemMergeMenu.materialSlots[j] != null)
				{
					i++;
					if(itemMergeMenu.materialSlots[j].id == target.id)
					{
						y = true;
						break;
					}
				}

			if(y)
			{
				GameData.getInstance().messageBox.showMessage(target.getTemplate().name + " " + GameText.costumeAlreadyAddedText, 0xffff0000);
			} else
			{
				boolean flag1 = false;
				for(int k = 0; k < itemMergeMenu.materialSlots.length; k++)
					if(itemMergeMenu.materialSlots[k] == null)
					{
						flag1 = true;
						break;
					}

				// Both a free slot and the limit must hold: with mode2 3, two filled slots accept
				// the item and three refuse it even if slots remain.
				if(flag1 && i < GameManager.getInstance().mode2)
				{
					for(int l = 0; l < itemMergeMenu.materialSlots.length; l++)
						if(itemMergeMenu.materialSlots[l] == null)
						{
							itemMergeMenu.materialSlots[l] = target;
							break;
						}

					// Runs setInput again with the current input after the material list changed,
					// and only then clears the target's bag entry.
					itemMergeMenu.setInput(itemMergeMenu.inputSlots[0]);
					aitem[target.index] = null;
				} else
				{
					GameData.getInstance().messageBox.showMessage(GameText.mergeSlotFullText, 0xffff0000);
				}
			}
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Returns the material to its bag slot by bagType and index, then runs setInput with
	 * resultItem, even when the target was not found among the materials.
	 */
	private void removeMergeMaterial()
	{
		ItemMergeMenu itemMergeMenu;
		Item[] aitem = (itemMergeMenu = (ItemMergeMenu)parentStage).materialSlots;
		for(int l = 0; l < aitem.length; l++)
			if(aitem[l] != null && aitem[l].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[l] = null;
				break;
			}

		itemMergeMenu.setInput(itemMergeMenu.resultItem);
	}

	/**
	 * Pattern shared by the single-array removers: find the slot equal to the target, write the
	 * target back to the Player bag named by its bagType at its index, and empty the slot. An item
	 * that is in no slot changes nothing.
	 */
	private void removeFromEquipSlotPanel()
	{
		Item[] aitem = ((EquipScreen)parentStage).equipped;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				return;
			}

	}

	/**
	 * Id 162 takes slot 2 and sends any previous occupant back to the target's bag. Non-equipment
	 * takes the first free material slot. Equipment takes slot 0, with the previous item sent back
	 * to its own bag by bagType.
	 */
	private void addToUpgradeWindow()
	{
		try
		{
			UpgradeWindow upgradeWindow;
			Item[] aitem = (upgradeWindow = (UpgradeWindow)parentStage).bagOf(target);
			boolean flag = false;
			if(target.id == 162)
			{
				if(upgradeWindow.slots6[2] != null)
					aitem[upgradeWindow.slots6[2].index] = upgradeWindow.slots6[2];
				upgradeWindow.slots6[2] = target;
			} else
			if(!target.isEquipment())
			{
				for(int i = 0; i < upgradeWindow.materials.length; i++)
					if(upgradeWindow.materials[i] == null)
					{
						upgradeWindow.materials[i] = target;
						flag = true;
						break;
					}

				if(!flag)
				{
					GameData.getInstance().messageBox.showMessage(GameText.stoneSlotFullText, 0xffff0000);
					return;
				}
			} else
			{
				if(upgradeWindow.slots6[0] != null)
					Player.getInstance().getBag(upgradeWindow.slots6[0].bagType)[upgradeWindow.slots6[0].index] = upgradeWindow.slots6[0];
				upgradeWindow.slots6[0] = target;
			}
			// The bag entry is cleared only after a successful placement; the full-slots return
			// above leaves the bag unchanged.
			aitem[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Main slots go back to the bag named by bagType, and materials go back to the player's
	 * inventory. The first loop uses break, not return, so the materials are also searched.
	 */
	private void removeFromUpgradeWindow()
	{
		UpgradeWindow upgradeWindow;
		Item[] aitem = (upgradeWindow = (UpgradeWindow)parentStage).slots6;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				break;
			}

		aitem = upgradeWindow.materials;
		for(int j = 0; j < aitem.length; j++)
			if(aitem[j] != null && aitem[j].equals(target))
			{
				Player.getInstance().inventory[target.index] = target;
				aitem[j] = null;
				return;
			}

	}

	/**
	 * Empties the craft input slot holding the target and returns it to its bag.
	 */
	private void removeFromCraftScreen()
	{
		Item[] aitem = ((ItemCraftScreen)parentStage).inputSlots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				return;
			}

	}

	/**
	 * Same return-to-bag pattern for the board's equipped slots.
	 */
	private void removeFromBoardSlots()
	{
		Item[] aitem = ((BoardSlots)parentStage).equipped;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				return;
			}

	}

	/**
	 * Same pattern for the fusion dialog's three slots.
	 */
	private void removeFromFusionDialog()
	{
		Item[] aitem = ((ItemFusionDialog)parentStage).itemSlots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				return;
			}

	}

	/**
	 * Same pattern for the preview dialog's slots.
	 */
	private void removeFromPreviewDialog()
	{
		Item[] aitem = ((ItemPreviewDialog)parentStage).itemSlots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				return;
			}

	}

	/**
	 * Same pattern for the fusion panel's items.
	 */
	private void removeFromFusionPanel()
	{
		Item[] aitem = ((FusionPanel)parentStage).items;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				return;
			}

	}

	/**
	 * Same pattern for the team formation slots. Unlike choosing there, it does not run
	 * layoutGrids.
	 */
	private void removeFromTeamFormation()
	{
		Item[] aitem = ((TeamFormationScreen)parentStage).slots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				return;
			}

	}

	/**
	 * An item with the same id already in a slot is swapped out for the target and returned to the
	 * target's bag. Otherwise the target takes the first free slot. Exceptions here are dropped
	 * without logging.
	 */
	private void addToCollection()
	{
		try
		{
			CollectionPanel collectionPanel;
			Item aitem[] = (collectionPanel = (CollectionPanel)parentStage).bagOf(target);
			for(int l = 0; l < collectionPanel.slots.length; l++)
				if(collectionPanel.slots[l] != null && collectionPanel.slots[l].id == target.id)
				{
					aitem[collectionPanel.slots[l].index] = collectionPanel.slots[l];
					collectionPanel.slots[l] = target;
					aitem[target.index] = null;
					return;
				}

			boolean flag = false;
			for(int l = 0; l < collectionPanel.slots.length; l++)
				if(collectionPanel.slots[l] == null)
				{
					collectionPanel.slots[l] = target;
					flag = true;
					break;
				}

			if(!flag)
			{
				GameData.getInstance().messageBox.showMessage(GameText.secretSlotFullText, 0xffff0000);
				return;
			}
			aitem[target.index] = null;
		}
		catch(Exception e)
		{
		}
	}

	private void removeFromCollection()
	{
		Item[] aitem = ((CollectionPanel)parentStage).slots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				return;
			}

	}

	/**
	 * Type 13 replaces the single main slot and returns the old item to the target's bag. Other
	 * types take the first free slot, or a message is shown when none is free and the bag is left
	 * as it was.
	 */
	private void addToShopPanel()
	{
		try
		{
			ShopPanel2 shopPanel2;
			Item aitem[] = (shopPanel2 = (ShopPanel2)parentStage).bagOf(target);
			if(target.getTemplate().type != 13)
			{
				boolean flag = false;
				for(int l = 0; l < shopPanel2.slots.length; l++)
					if(shopPanel2.slots[l] == null)
					{
						shopPanel2.slots[l] = target;
						flag = true;
						break;
					}

				if(!flag)
				{
					GameData.getInstance().messageBox.showMessage(GameText.crystalSlotFullText, 0xffff0000);
					return;
				}
			} else
			{
				if(shopPanel2.mainSlots[0] != null)
					aitem[shopPanel2.mainSlots[0].index] = shopPanel2.mainSlots[0];
				shopPanel2.mainSlots[0] = target;
				aitem[target.index] = null;
			}
			aitem[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Main slots return to the bag named by bagType, and the other slots return to the inventory;
	 * both arrays are searched.
	 */
	private void removeFromShopPanel()
	{
		ShopPanel2 shopPanel2;
		Item[] aitem = (shopPanel2 = (ShopPanel2)parentStage).mainSlots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				break;
			}

		aitem = shopPanel2.slots;
		for(int j = 0; j < aitem.length; j++)
			if(aitem[j] != null && aitem[j].equals(target))
			{
				Player.getInstance().inventory[target.index] = target;
				aitem[j] = null;
				return;
			}

	}

	/**
	 * Non-equipment takes the first free material slot. Equipment replaces input slot 0, and the
	 * previous input goes back through GameData's getBag for its own bagType.
	 */
	private void addToCraftMenu()
	{
		try
		{
			CraftMenu craftMenu;
			Item aitem[] = (craftMenu = (CraftMenu)parentStage).bagOf(target);
			if(!target.isEquipment())
			{
				boolean flag = false;
				for(int l = 0; l < craftMenu.materialSlots.length; l++)
					if(craftMenu.materialSlots[l] == null)
					{
						craftMenu.materialSlots[l] = target;
						flag = true;
						break;
					}

				if(!flag)
				{
					GameData.getInstance().messageBox.showMessage(GameText.itemSlotFullText, 0xffff0000);
					return;
				}
			} else
			{
				if(craftMenu.inputSlots[0] != null)
					com.tordanor.narutoninjasaga.ui.GameData.getInstance().getBag(craftMenu.inputSlots[0].bagType)[craftMenu.inputSlots[0].index] = craftMenu.inputSlots[0];
				craftMenu.inputSlots[0] = target;
			}
			aitem[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Input slots return to the bag by bagType, and material slots return to the inventory.
	 */
	private void removeFromCraftMenu()
	{
		CraftMenu craftMenu;
		Item[] aitem = (craftMenu = (CraftMenu)parentStage).inputSlots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				break;
			}

		aitem = craftMenu.materialSlots;
		for(int j = 0; j < aitem.length; j++)
			if(aitem[j] != null && aitem[j].equals(target))
			{
				Player.getInstance().inventory[target.index] = target;
				aitem[j] = null;
				return;
			}

	}

	/**
	 * Same placement rule as the craft menu: non-equipment into the first free slot, and equipment
	 * replacing mainSlots[0] with the previous item returned to its own bag.
	 */
	private void addToAiPanel()
	{
		try
		{
			AiPanel aiPanel;
			Item aitem[] = (aiPanel = (AiPanel)parentStage).bagOf(target);
			if(!target.isEquipment())
			{
				boolean flag = false;
				for(int l = 0; l < aiPanel.slots.length; l++)
					if(aiPanel.slots[l] == null)
					{
						aiPanel.slots[l] = target;
						flag = true;
						break;
					}

				if(!flag)
				{
					GameData.getInstance().messageBox.showMessage(GameText.itemSlotFullText, 0xffff0000);
					return;
				}
			} else
			{
				if(aiPanel.mainSlots[0] != null)
					Player.getInstance().getBag(aiPanel.mainSlots[0].bagType)[aiPanel.mainSlots[0].index] = aiPanel.mainSlots[0];
				aiPanel.mainSlots[0] = target;
			}
			aitem[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Main slot back to its bag, other slots back to the inventory.
	 */
	private void removeFromAiPanel()
	{
		AiPanel aiPanel;
		Item[] aitem = (aiPanel = (AiPanel)parentStage).mainSlots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				break;
			}

		aitem = aiPanel.slots;
		for(int j = 0; j < aitem.length; j++)
			if(aitem[j] != null && aitem[j].equals(target))
			{
				Player.getInstance().inventory[target.index] = target;
				aitem[j] = null;
				return;
			}

	}

	/**
	 * Same placement rule for the skill board's slots and mainSlots.
	 */
	private void addToSkillBoard()
	{
		try
		{
			SkillBoard skillBoard;
			Item aitem[] = (skillBoard = (SkillBoard)parentStage).bagOf(target);
			if(!target.isEquipment())
			{
				boolean flag = false;
				for(int l = 0; l < skillBoard.slots.length; l++)
					if(skillBoard.slots[l] == null)
					{
						skillBoard.slots[l] = target;
						flag = true;
						break;
					}

				if(!flag)
				{
					GameData.getInstance().messageBox.showMessage(GameText.itemSlotFullText, 0xffff0000);
					return;
				}
			} else
			{
				if(skillBoard.mainSlots[0] != null)
					Player.getInstance().getBag(skillBoard.mainSlots[0].bagType)[skillBoard.mainSlots[0].index] = skillBoard.mainSlots[0];
				skillBoard.mainSlots[0] = target;
			}
			aitem[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Same two-array removal for the skill board.
	 */
	private void removeFromSkillBoard()
	{
		SkillBoard skillBoard;
		Item[] aitem = (skillBoard = (SkillBoard)parentStage).mainSlots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				break;
			}

		aitem = skillBoard.slots;
		for(int j = 0; j < aitem.length; j++)
			if(aitem[j] != null && aitem[j].equals(target))
			{
				Player.getInstance().inventory[target.index] = target;
				aitem[j] = null;
				return;
			}

	}

	/**
	 * Same placement rule for the material panel.
	 */
	private void addToMaterialPanel()
	{
		try
		{
			MaterialPanel materialPanel;
			Item aitem[] = (materialPanel = (MaterialPanel)parentStage).bagOf(target);
			if(!target.isEquipment())
			{
				boolean flag = false;
				for(int l = 0; l < materialPanel.slots.length; l++)
					if(materialPanel.slots[l] == null)
					{
						materialPanel.slots[l] = target;
						flag = true;
						break;
					}

				if(!flag)
				{
					GameData.getInstance().messageBox.showMessage(GameText.itemSlotFullText, 0xffff0000);
					return;
				}
			} else
			{
				if(materialPanel.mainSlots[0] != null)
					Player.getInstance().getBag(materialPanel.mainSlots[0].bagType)[materialPanel.mainSlots[0].index] = materialPanel.mainSlots[0];
				materialPanel.mainSlots[0] = target;
			}
			aitem[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Same two-array removal for the material panel.
	 */
	private void removeFromMaterialPanel()
	{
		MaterialPanel materialPanel;
		Item[] aitem = (materialPanel = (MaterialPanel)parentStage).mainSlots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				break;
			}

		aitem = materialPanel.slots;
		for(int j = 0; j < aitem.length; j++)
			if(aitem[j] != null && aitem[j].equals(target))
			{
				Player.getInstance().inventory[target.index] = target;
				aitem[j] = null;
				return;
			}

	}

	/**
	 * Same placement rule for the quest board.
	 */
	private void addToQuestBoard()
	{
		try
		{
			QuestBoard questBoard;
			Item aitem[] = (questBoard = (QuestBoard)parentStage).bagOf(target);
			if(!target.isEquipment())
			{
				boolean flag = false;
				for(int l = 0; l < questBoard.slots.length; l++)
					if(questBoard.slots[l] == null)
					{
						questBoard.slots[l] = target;
						flag = true;
						break;
					}

				if(!flag)
				{
					GameData.getInstance().messageBox.showMessage(GameText.itemSlotFullText, 0xffff0000);
					return;
				}
			} else
			{
				if(questBoard.mainSlots[0] != null)
					Player.getInstance().getBag(questBoard.mainSlots[0].bagType)[questBoard.mainSlots[0].index] = questBoard.mainSlots[0];
				questBoard.mainSlots[0] = target;
			}
			aitem[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Same two-array removal for the quest board.
	 */
	private void removeFromQuestBoard()
	{
		QuestBoard questBoard;
		Item[] aitem = (questBoard = (QuestBoard)parentStage).mainSlots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				break;
			}

		aitem = questBoard.slots;
		for(int j = 0; j < aitem.length; j++)
			if(aitem[j] != null && aitem[j].equals(target))
			{
				Player.getInstance().inventory[target.index] = target;
				aitem[j] = null;
				return;
			}

	}

	/**
	 * Works only with the player's inventory: the target takes the first free stone slot and
	 * leaves the inventory. When all slots are full a message is shown and nothing moves.
	 */
	private void addToUpgradePanel()
	{
		try
		{
			UpgradePanel upgradePanel;
			boolean flag = false;
			for(int i = 0; i < (upgradePanel = (UpgradePanel)parentStage).slots.length; i++)
				if(upgradePanel.slots[i] == null)
				{
					upgradePanel.slots[i] = target;
					flag = true;
					break;
				}

			if(!flag)
			{
				GameData.getInstance().messageBox.showMessage(GameText.stoneSlotFullText, 0xffff0000);
				return;
			}
			Player.getInstance().inventory[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * When the target is the panel's selected3, returnItem(target.index) puts it back and the
	 * selection is cleared. Otherwise it is taken from the stone slots back to the inventory.
	 */
	private void removeFromUpgradePanel()
	{
		UpgradePanel upgradePanel;
		if((upgradePanel = (UpgradePanel)parentStage).selected3 != null && target.equals(upgradePanel.selected3))
		{
			upgradePanel.returnItem(target.index);
			upgradePanel.selected3 = null;
			return;
		}
		Item[] aitem = upgradePanel.slots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().inventory[target.index] = target;
				aitem[i] = null;
				return;
			}

	}

	/**
	 * First free stored slot, then the inventory entry is cleared. When every slot is full only a
	 * message is shown.
	 */
	private void addToStorage()
	{
		try
		{
			StorageDialog storageDialog;
			boolean flag = false;
			for(int i = 0; i < (storageDialog = (StorageDialog)parentStage).storedItems.length; i++)
				if(storageDialog.storedItems[i] == null)
				{
					storageDialog.storedItems[i] = target;
					flag = true;
					break;
				}

			if(!flag)
			{
				GameData.getInstance().messageBox.showMessage(GameText.tradeSlotFullText, 0xffff0000);
				return;
			}
			Player.getInstance().inventory[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Returns a stored item to the inventory at its index.
	 */
	private void removeFromStorage()
	{
		Item[] aitem = ((StorageDialog)parentStage).storedItems;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().inventory[target.index] = target;
				aitem[i] = null;
				return;
			}

	}

	/**
	 * Packet 36 carries the item's index as a short. Send errors are logged.
	 */
	private void sendBind()
	{
		try
		{
			Packet packet;
			(packet = new Packet((byte)36)).writeShort(target.index);
			packet.sendIfConnected();
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * First free deposit slot, taken from the inventory. When every slot is full only a message is
	 * shown.
	 */
	private void addToDeposit()
	{
		try
		{
			DepositPanel depositPanel;
			boolean flag = false;
			for(int i = 0; i < (depositPanel = (DepositPanel)parentStage).slots.length; i++)
				if(depositPanel.slots[i] == null)
				{
					depositPanel.slots[i] = target;
					flag = true;
					break;
				}

			if(!flag)
			{
				GameData.getInstance().messageBox.showMessage(GameText.itemSlotFullText, 0xffff0000);
				return;
			}
			Player.getInstance().inventory[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Kinds 68 to 71 use only slot 0, replacing and returning its occupant to that occupant's own
	 * bag. Other kinds take the first free slot, or show a message when none is free.
	 */
	private void addToSpecialSlots()
	{
		try
		{
			OptionMenuDialog specialSlotPanel;
			Item aitem[] = (specialSlotPanel = (OptionMenuDialog)parentStage).bagOf(target);
			boolean flag = false;
			if(specialSlotPanel.kind != 68 && specialSlotPanel.kind != 69 && specialSlotPanel.kind != 70 && specialSlotPanel.kind != 71)
			{
				for(int i = 0; i < specialSlotPanel.slots.length; i++)
					if(specialSlotPanel.slots[i] == null)
					{
						specialSlotPanel.slots[i] = target;
						flag = true;
						break;
					}

				if(!flag)
				{
					GameData.getInstance().messageBox.showMessage(GameText.itemSlotFullText, 0xffff0000);
					return;
				}
			} else
			{
				if(specialSlotPanel.slots[0] != null)
					Player.getInstance().getBag(specialSlotPanel.slots[0].bagType)[specialSlotPanel.slots[0].index] = specialSlotPanel.slots[0];
				specialSlotPanel.slots[0] = target;
			}
			aitem[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Returns a bag-screen item to the bag named by its bagType.
	 */
	private void removeFromBagScreen()
	{
		try
		{
			Item[] aitem = ((ItemBagScreen)parentStage).slots7;
			for(int i = 0; i < aitem.length; i++)
				if(aitem[i] != null && aitem[i].equals(target))
				{
					Player.getInstance().getBag(target.bagType)[target.index] = target;
					aitem[i] = null;
					return;
				}

		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * First free offer slot, taken from the inventory.
	 */
	private void addToOffer()
	{
		try
		{
			OfferPanel offerPanel;
			boolean flag = false;
			for(int i = 0; i < (offerPanel = (OfferPanel)parentStage).slots.length; i++)
				if(offerPanel.slots[i] == null)
				{
					offerPanel.slots[i] = target;
					flag = true;
					break;
				}

			if(!flag)
			{
				GameData.getInstance().messageBox.showMessage(GameText.itemSlotFullText, 0xffff0000);
				return;
			}
			Player.getInstance().inventory[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Returns an offered item to the inventory at its index.
	 */
	private void removeFromOffer()
	{
		try
		{
			Item[] aitem = ((OfferPanel)parentStage).slots;
			for(int i = 0; i < aitem.length; i++)
				if(aitem[i] != null && aitem[i].equals(target))
				{
					Player.getInstance().inventory[target.index] = target;
					aitem[i] = null;
					return;
				}

		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Returns a deposited item to the inventory at its index.
	 */
	private void removeFromDeposit()
	{
		try
		{
			Item[] aitem = ((DepositPanel)parentStage).slots;
			for(int i = 0; i < aitem.length; i++)
				if(aitem[i] != null && aitem[i].equals(target))
				{
					Player.getInstance().inventory[target.index] = target;
					aitem[i] = null;
					return;
				}

		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Returns a special-slot item to the bag named by its bagType.
	 */
	private void removeFromSpecialSlots()
	{
		try
		{
			Item[] aitem = ((OptionMenuDialog)parentStage).slots;
			for(int i = 0; i < aitem.length; i++)
				if(aitem[i] != null && aitem[i].equals(target))
				{
					Player.getInstance().getBag(target.bagType)[target.index] = target;
					aitem[i] = null;
					return;
				}

		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Items passing isTrainingMain replace trialSlots[0], and the previous one returns to its own
	 * bag. All other items join the party.
	 */
	private void addToTraining()
	{
		try
		{
			TrainingDialog trainingDialog;
			Item aitem[] = (trainingDialog = (TrainingDialog)parentStage).bagOf(target);
			boolean flag = false;
			if(!target.isTrainingMain())
			{
				// The party holds copies of a single id. Adding a different id first clears the
				// whole party through restoreParty.
				for(int i = 0; i < trainingDialog.party.length; i++)
					if(trainingDialog.party[i] != null && trainingDialog.party[i].id != target.id)
					{
						trainingDialog.restoreParty();
						break;
					}

				for(int i = 0; i < trainingDialog.party.length; i++)
					if(trainingDialog.party[i] == null)
					{
						trainingDialog.party[i] = target;
						flag = true;
						break;
					}

				// When every party slot is taken a message is shown and the bag is left as it was.
				if(!flag)
				{
					GameData.getInstance().messageBox.showMessage(GameText.stoneSlotFullText, 0xffff0000);
					return;
				}
			} else
			{
				if(trainingDialog.trialSlots[0] != null)
					Player.getInstance().getBag(trainingDialog.trialSlots[0].bagType)[trainingDialog.trialSlots[0].index] = trainingDialog.trialSlots[0];
				trainingDialog.trialSlots[0] = target;
			}
			aitem[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * The trial slot returns to its bag by bagType and party members return to the inventory; both
	 * arrays are searched.
	 */
	private void removeFromTraining()
	{
		TrainingDialog trainingDialog;
		Item[] aitem = (trainingDialog = (TrainingDialog)parentStage).trialSlots;
		for(int i = 0; i < aitem.length; i++)
			if(aitem[i] != null && aitem[i].equals(target))
			{
				Player.getInstance().getBag(target.bagType)[target.index] = target;
				aitem[i] = null;
				break;
			}

		aitem = trainingDialog.party;
		for(int j = 0; j < aitem.length; j++)
			if(aitem[j] != null && aitem[j].equals(target))
			{
				Player.getInstance().inventory[target.index] = target;
				aitem[j] = null;
				return;
			}

	}

	/**
	 * First free storage slot, taken from the inventory.
	 */
	private void addToItemStorage()
	{
		try
		{
			ItemStorageScreen itemStorageScreen;
			boolean flag = false;
			for(int i = 0; i < (itemStorageScreen = (ItemStorageScreen)parentStage).slots.length; i++)
				if(itemStorageScreen.slots[i] == null)
				{
					itemStorageScreen.slots[i] = target;
					flag = true;
					break;
				}

			if(!flag)
			{
				GameData.getInstance().messageBox.showMessage(GameText.itemSlotFullText, 0xffff0000);
				return;
			}
			Player.getInstance().inventory[target.index] = null;
		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Returns a stored item to the inventory at its index.
	 */
	private void removeFromItemStorage()
	{
		try
		{
			Item[] aitem = ((ItemStorageScreen)parentStage).slots;
			for(int i = 0; i < aitem.length; i++)
				if(aitem[i] != null && aitem[i].equals(target))
				{
					Player.getInstance().inventory[target.index] = target;
					aitem[i] = null;
					return;
				}

		}
		catch(Exception exception)
		{
			Log.error(exception);
		}
	}

	/**
	 * Returns the first button, in button order, whose label is one of the four labels tested, or
	 * null when none matches, so callers must check for null.
	 */
	public final Button findHintButton()
	{
		for(int i = 0; i < buttons.length; i++)
			if(buttons[i].label.equals(GameText.defaultLabel) || buttons[i].label.equals(GameText.splitLabel) || buttons[i].label.equals(GameText.specialActionAltLabel)||buttons[i].label.equals(GameText.specialActionLabel))
				return buttons[i];

		return null;
	}

	/** The listing item's cell in the corner of the menu (see Item.drawCell). */
	private void drawItemIcon(Graphics graphics, int x, int y, Item item, boolean selected)
	{
		// The cell is 32 pixels and gets no extra data; paint passes selected as false.
		Item.drawCell(graphics, x, y, 32, item, selected, null, 0);
	}

	/** Ends the info list drawing that drawListBackground began (restores translation and clip). */
	public final void drawOverlay(Graphics graphics)
	{
		drawSelf(graphics);
	}

	/** Puts back the translation paint started with. */
	public final void drawCursor(Graphics graphics, int x, int y)
	{
		translateTo(graphics, x, y);
	}
}
