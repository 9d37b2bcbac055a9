/*
 * Runs a two-tab market screen. Tab 0 pages through listing rows and buys them; tab 1 offers one
 * picked item with a quantity and a fee. The rows live in GameManager: enemySlots for tab 0 and
 * leftSlots for tab 1. bindTab points items, activePanel, activeSlots and activeButtons at one
 * set, and update, paint, getButtons and handleEvent all work through those aliases, so bindTab
 * must run after any tab change or list rebuild. Taps arrive as ActionEvent ids and leave as
 * packets 98, 99, 100, 101 and -19; nothing in this class fills either row array.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ShopScreen extends InventoryPanel
{
    
	/**
	 * Rows of the active tab, aliased by bindTab to one of the two GameManager arrays; each row's
	 * width is drawn as its price, height as its expiry in seconds, and timestamp is sent as its
	 * key.
	 */
	public RequestEntry[] items;
	
	
	private ScrollableList   firstPanel;
	private ScrollableList   secondPanel;
	/**
	 * Alias for firstPanel or secondPanel, set only by bindTab; null until bindTab has seen tab 0
	 * or 1.
	 */
	private ScrollableList   activePanel;

	private ScrollableList[] itemSlots;
	private ScrollableList[] secondSlots;
	/**
	 * Alias for itemSlots or secondSlots; its length must match activeButtons and items, which
	 * buildItemList and buildSecondList keep equal.
	 */
	private ScrollableList[] activeSlots;
	private Button[]         itemButtons;
	private Button[]         secondButtons;
	private Button[]         activeButtons;
	
	private ScrollableList   selector;

	/**
	 * Row picked by the last 7000 or 8000 tap, or -1; handleEvent resets it on every tab-0 event
	 * after reading it for id 2000.
	 */
	public int                selectedIndex;
	public ItemListPanel menu;
	public Item          selectedItem;
	private String[]          labels;
	/**
	 * Fee per option of tabButtons[1], indexed by that picker's index: option 3 costs 60.
	 */
	private int[]             prices;
	private ItemPicker[]      tabButtons;

	public  RankLabel quantityInput;
	public int                  page;
	/**
	 * Last kind of tap: 1 for a row, 2 for a row icon popup, 3 for the selector popup.
	 */
	public int                  clickMode;

	private SelectionList          nameList;

	/**
	 * Row held between a confirmation request and its 2010 reply, which sends it.
	 */
	private RequestEntry          pendingItem;
	
	public ShopScreen(GameClient midlet)
	{
		super(midlet, new String[] {GameText.marketLabel});
	// -1 means no row is picked yet.
	this.selectedIndex  = -1;
	this.labels  = GameText.tradeModeNames;
	this.prices  = new int[] {10,20,30,60,100};
	this.tabButtons  = new ItemPicker[2];
	// Adds 20 pixels to the height so the paging buttons placed at height - 33 + 14 fit.
	resize(this.width, this.height + 20);
	GameManager manager = GameManager.getInstance();
	// Both lists start empty, so buildItemList and buildSecondList below create zero rows until
	// the arrays are replaced and the lists rebuilt.
	manager.enemySlots = new RequestEntry[ 0];
	manager.leftSlots = new RequestEntry[ 0];
	this.menu  = new ItemListPanel(new ItemData(1001, this.labels), 4, getTitleHeight(), this.width - 8, 84, this);
	// Tab-0 category picker; its index is the first byte of every request 101.
	this.tabButtons[ 0]  = new ItemPicker(10, 13 + 60, 85, 7, new ItemData(1000, GameData.getInstance().categoryNames[0]), this, 0, true);
	this.menu.addToSlot(this.tabButtons[ 0],  0);
	this.nameList  = new SelectionList(1000, GameManager.getInstance().selectedCategory);
	// The six options share nameList and sit 19 pixels apart; their replies come back as message
	// 1000 in onMessage.
	this.menu.addToSlot(new OptionItem(10, 38 + 73, GameText.optionOneLabel, this, this.nameList),  0);
	this.menu.addToSlot(new OptionItem(10, 38 + 92, GameText.optionTwoLabel, this, this.nameList),  0);
	this.menu.addToSlot(new OptionItem(10, 38 + 111, GameText.optionThreeLabel, this, this.nameList),  0);
	this.menu.addToSlot(new OptionItem(10, 38 + 130, GameText.optionFourLabel, this, this.nameList),  0);
	this.menu.addToSlot(new OptionItem(10, 38 + 149, GameText.optionFiveLabel, this, this.nameList),  0);
	this.menu.addToSlot(new OptionItem(10, 38 + 168, GameText.optionSixLabel, this, this.nameList),  0);
	// Previous-page button, id 1012; it and first-page share the yOffset of -360.
	Button previousButton  = new Button(171, (this.height - 33) + 14, "", this, 1012, 286);
	previousButton.yOffset = -360;
	this.menu.addToSlot(previousButton, 0);
	Button firstButton  = new Button(146, (this.height - 33) + 14, "", this, 1011, 287);
	firstButton.yOffset = -360;
	this.menu.addToSlot(firstButton, 0);
	// Ids 1013 and 1014 step to the next page and to the end.
	this.menu.addToSlot(new Button(218, (this.height - 33) + 14, "", this, 1013, 286),  0);
	this.menu.addToSlot(new Button(243, (this.height - 33) + 14, "", this, 1014, 287),  0);
	// Must come before buildSecondList; both call bindTab, and the tab-0 aliases set here are
	// needed before the first update or paint.
	buildItemList();
	this.selector  = new ScrollableList((byte) 0, 5 + 6, getTitleHeight() + 32, 28, 28, 28, 1);
	Button actionButton  = new Button(45, 64, GameText.sellLabel, this, 1010, 15);
	actionButton.setSize(45, 22);
	// The second argument of addToSlot names the tab; this button, id 1010, sends the sale
	// request.
	this.menu.addToSlot(actionButton,  1);
	this.quantityInput  = new RankLabel(10, 110 - 5, 80, "", this, 0);
	this.menu.addToSlot(this.quantityInput,  1);
	ItemData quantityData  = new ItemData(200);
	quantityData.descriptions  = GameText.feeOptions;
	quantityData.index  = 0;
	// Fee picker; its index selects the entry in prices and is sent in packet 99.
	this.tabButtons[ 1]  = new ItemPicker(10, 165, 80, 5, quantityData, this, 1, true);
	this.menu.addToSlot(this.tabButtons[ 1],  1);
	buildSecondList();
	this.menu.collect(getFirstTabContents());
	// selectTab(0) rebinds the aliases only now that menu exists, then layoutGrids asks for page 0
	// and sendInit opens the market.
	selectTab(0);
	layoutGrids();
	sendInit();
}
	
	@Override
	public final void releaseActive()
	{
		// Sized to the whole inventory, so slots after the last match stay null.
		this.cardSlots  = new Item[ PlayerData.getInstance().inventory.length];
		int count  = 0;
		for (int slot = 0; slot < PlayerData.getInstance().inventory.length; slot++) {
			// Keeps only entries that are present, not locked and have expireTime -1; with five
			// such items, cardSlots[0..4] are filled.
			if ((com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[ slot] != null && !com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[ slot].locked) && com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[ slot].expireTime == -1L) {
				this.cardSlots[ count] = PlayerData.getInstance().inventory[ slot];
				count++;
			}
		}
	}
	
	public final void layoutGrids()
	{
		try {
			Packet packet  = new Packet((byte) 101);
			// Request 101 carries category picker index, selected category and page, in that
			// order; onMessage updates selectedCategory before calling this.
			packet.writeByte(this.tabButtons[ 0].data.index);
			packet.writeByte(GameManager.getInstance().selectedCategory);
			packet.writeShort(this.page);
			packet.sendIfConnected();
		} catch (Exception e) {
			Log.logError(e);
		}
	}
	
	private void sendPageRequest(int nextPage)
	{
		try {
			Packet packet  = new Packet((byte) 101);
			packet.writeByte(this.tabButtons[ 0].data.index);
			// Unlike layoutGrids this reads nameList.height and the given page, leaving the page
			// field as it is.
			packet.writeByte(this.nameList.height);
			packet.writeShort(nextPage);
			packet.sendIfConnected();
		} catch (Exception e) {
			Log.logError(e);
		}
	}
	
	public static void sendInit()
	{
		try {
			Packet packet  = new Packet((byte) 100);
			packet.sendIfConnected();
		} catch (Exception e) {
			Log.logError(e);
		}
	}
	
	public final int getTabIndex()
	{
		// 0 is the listing tab and 1 the sale tab, matching bindTab.
		return this.menu.model.index;
	}
	
	/**
	 * Creates one button and one linked slot per entry in enemySlots, stacked cellSize pixels
	 * apart. With an empty array the panel has zero rows. It must be called again when
	 * enemySlots is replaced, or the arrays lose step with items.
	 */
	public final void buildItemList()
	{
		this.firstPanel  = new ScrollableList((byte) 1, 100, 72, this.width - 104, 136, 34, GameManager.getInstance().enemySlots.length);
		this.itemButtons  = new Button[ GameManager.getInstance().enemySlots.length];
		this.itemSlots  = new LinkedScrollableList[ this.itemButtons.length];
		for (int row = 0; row < GameManager.getInstance().enemySlots.length; row++) {
			// Rows sit cellSize (34) pixels apart: row 2 is at y 6 + 68 = 74 inside the panel.
			this.itemButtons[ row] = new Button(164, 6 + (row * this.firstPanel.cellSize), "", this, 1000, -5);
			this.itemButtons[ row].setSize(26, 20);
			// Each slot matches its button's size and is linked to firstPanel, so its scroll
			// follows the panel.
			this.itemSlots[ row] = new LinkedScrollableList(0, 0,this.itemButtons[ row].width,this.itemButtons[ row].height,this.itemButtons[ row].height, this.firstPanel);
		}
		// Rebinds the aliases so a rebuilt list is used right away if tab 0 is showing.
		bindTab();
	}
	

	/**
	 * Same as buildItemList but for leftSlots and the second panel.
	 */
	public final void buildSecondList()
	{
		this.secondPanel  = new ScrollableList((byte) 1, 100, 72, this.width - 104, 136, 34, GameManager.getInstance().leftSlots.length);
		this.secondButtons  = new Button[ GameManager.getInstance().leftSlots.length];
		this.secondSlots  = new LinkedScrollableList[ this.secondButtons.length];
		for (int row = 0; row < GameManager.getInstance().leftSlots.length; row++) {
			this.secondButtons[ row] = new Button(164, 6 + (row * this.secondPanel.cellSize), "", this, 1000, -5);
			this.secondButtons[ row].setSize(26, 20);
			this.secondSlots[ row] = new LinkedScrollableList(0, 0,this.secondButtons[ row].width,this.secondButtons[ row].height,this.secondButtons[ row].height, this.secondPanel);
		}
		bindTab();
	}
	
	@Override
	public final void update()
	{
		try {
			super.update();
			// Outside mode 0, only the sellable-card list is rebuilt each tick and nothing of the
			// market is updated.
			if (this.state.mode != 0) {
				releaseActive();
				return;
			}
			this.menu.refresh();
			this.activePanel.animateScroll();
			for (int row = 0; row < this.activeButtons.length; row++) {
				this.activeButtons[ row].update();
				this.activeSlots[ row].animateScroll();
				// A row's button is active only while its slot has a pending index.
				if (this.activeSlots[ row].pendingIndex != -1) {
					this.activeButtons[ row].active = true;
				} else {
					this.activeButtons[ row].active = false;
				}
			}
		} catch (Exception e) {
			Log.logError(e);
		}
	}
	
	@Override
	public final void paint(Graphics g)
	{
		try {
			super.paint(g);
			// Outside mode 0 only the base panel is drawn.
			if (this.state.mode != 0) {
				return;
			}
			this.menu.paint(g);
			drawAt(g, this.x + 4,this.y + getTitleHeight() + 22);
			drawPanelFrame(g, -3, 0, 100,(this.height - 33) - getTitleHeight() + 10, 4, 55, 56);

			Graphics g1 = g;
			try {
				drawPlain(g1, this.activePanel);
				g1.setColor(7049372);
				if (this.menu.model.index == 0) {
					TextRenderer.drawTextCentered(TextRenderer.slot1, g1, GameText.sellTitle, 5, -10, 0, -6488, -10275328);
				} else {
					TextRenderer.drawTextCentered(TextRenderer.slot1, g1, GameText.buyTitle, 5, -10, 0, -6488, -10275328);
				}
				TextRenderer.drawTextCentered(TextRenderer.slot1, g1, GameText.goldTitle, 114, -10, 0, -6488, -10275328);
				TextRenderer.drawTextCentered(TextRenderer.slot1, g1, GameText.statusTitle, 4 + 100 + 62, -10, 0, -6488, -10275328);
				if (this.menu.model.index == 0) {
					// The page is shown one-based: page 0 shows as 1.
					TextRenderer.drawTextCentered(TextRenderer.slot2, g1, new StringBuilder().append(this.page + 1).toString(), 70 + 33, 136 + 10, 2, -1, -16777216);
				}
				drawFrame(g1, this.activePanel);
				// Only rows visible under the current scroll are drawn, which keeps off-screen
				// rows cheap.
				for (int row = 0; row < this.activePanel.cellCount; row++) {
					if (this.activePanel.isIndexVisible(row)) {
						drawSlotFrame(g1, 2, row * this.activePanel.cellSize,this.activePanel.width - 4,this.activePanel.cellSize - 1, -13, 84, 5, 1, 1);
						drawItemRow(g1, 5, 2 + (row * this.activePanel.cellSize), this.items[ row].owner, this.selectedIndex == row);
						TextRenderer.drawTextCentered(TextRenderer.slot0, g1, this.items[ row].label, 33 + 5, 4 + 6 + (row * this.activePanel.cellSize), 0, -1, -16777216);
						TextRenderer.drawTextCentered(TextRenderer.slot0,
                                g1,
                                new StringBuilder().append(GameText.priceLabel).append(" ").append(Log.formatNumber(this.items[ row].width)).toString(), 33 + 5, 4 + 6 + 13 + (row * this.activePanel.cellSize), 0, -3089954, -16777216);
						// seconds left until the listing expires
						int remaining  = (int) (this.items[ row].height - (Log.now() / 1000));
						if (remaining >= 60) {
							TextRenderer.drawTextCentered(TextRenderer.slot0, g1, GameText.remainingLabel, 100 + 33 + 4, 4 + 5 + (row * this.activePanel.cellSize), 2, -6488, -10275328);
							TextRenderer.drawTextCentered(TextRenderer.slot0, g1, Log.formatTime(remaining), 100 + 33 + 4, 4 + 5 + 12 + (row * this.activePanel.cellSize), 2, -6488, -10275328);
						} else {
							TextRenderer.drawTextCentered(TextRenderer.slot0, g1, GameText.remainingTexts[ 0], 100 + 33 + 4, 4 + 5 + (row * this.activePanel.cellSize), 2, -6488, -10275328);
							TextRenderer.drawTextCentered(TextRenderer.slot0, g1, GameText.remainingTexts[ 1], 100 + 33 + 4, 4 + 5 + 12 + (row * this.activePanel.cellSize), 2, -6488, -10275328);
						}
						// The origin is moved to the row's button and restored afterwards, so
						// later rows draw at their own offsets.
						int oldX  = g1.offsetX;
						int oldY  = g1.offsetY;
						drawAt(g1, oldX + this.activeButtons[ row].x, oldY + this.activeButtons[ row].y);
						this.activeButtons[ row].paint(g1);
						drawAt(g1, oldX, oldY);
					}
				}
				drawOverlay(g1);
			} catch (Exception e) {
				Log.logError(e);
			}
			drawAt(g, this.x, this.y);
			// Only tab 1 draws the picked item in the selector box and the fee of the chosen
			// option.
			switch (this.menu.model.index) {
				case 0:
					drawAt(g, this.x + 4, this.y + getTitleHeight());
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.tabTitleSell, 6, 1 + 14 + 20, 0, -6488, -10275328);
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.tabTitleFarm, 6, 72, 0, -6488, -10275328);
					break;
				case 1:
					drawItemAt(g, this.selector.x, this.selector.y, this.selectedItem, false);
					drawAt(g, this.x + 4, this.y + getTitleHeight());
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.tabTitleA, 6, 26 + 41, 0, -6488, -10275328);
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.tabTitleB, 6, 127, 0, -6488, -10275328);
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.tabTitleC, 6, 167, 0, -6488, -10275328);
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.levelHint, 6, 179, 0, -3089954, -16777216);
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.levelHint2, 6, 191, 0, -3089954, -16777216);
					TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(this.prices[ this.tabButtons[ 1].data.index]), 26, 167, 0, -3089954, -16777216);
					drawLabelAt(g, 26, 167, Log.formatNumber(this.prices[ this.tabButtons[ 1].data.index]), (byte) 0);
			}
		} catch (Exception e) {
			Log.logError(e);
		}
	}
	
	@Override
	public final Vector getButtons()
	{
		Vector buttons  = super.getButtons();
		// Touch areas for rows and the selector exist only in mode 0.
		if (this.state.mode == 0) {
			for (int row = 0; row < this.activeButtons.length; row++) {
				int rawX  = this.activePanel.x + this.activeButtons[ row].x;
				// The panel's scroll offset is subtracted so the area follows the row on screen.
				int rawY  = (this.activePanel.y + this.activeButtons[ row].y) - this.activePanel.offset;
				// A row gets areas only if both its top-left and bottom-right corners fall inside
				// the panel: with no scroll, row 3's button spans y 180 to 200 within 72 to 208,
				// while row 4 starts at 214 and is skipped.
				if (Log.inRect(this.activePanel.x,this.activePanel.y,this.activePanel.x + this.activePanel.width,this.activePanel.y + this.activePanel.height, rawX, rawY) && Log.inRect(this.activePanel.x,this.activePanel.y,this.activePanel.x + this.activePanel.width,this.activePanel.y + this.activePanel.height, (rawX + this.activeButtons[ row].width),
                        (rawY + this.activeButtons[ row].height))) {
					this.activeSlots[ row].x = (short) rawX;
					this.activeSlots[ row].y = (short) rawY;
					// ids 7000+ pick a listing row, ids 8000+ open the item icon popup
					buttons.addElement(new ActionEvent(row + 7000,this.activeSlots[ row].x,this.activeSlots[ row].y,this.activeSlots[ row].x + this.activeSlots[ row].width,this.activeSlots[ row].y + this.activeSlots[ row].height,this.activeSlots[ row], this));
					// The icon area is 28 pixels square and 161 pixels left of the button: a
					// button at x 264 gives an icon at 103.
					buttons.addElement(new ActionEvent(row + 8000, rawX - (105 + 8 + 48), rawY - 4,((rawX - (105 + 8 + 48)) + 28), ((rawY - 4) + 28), this.activePanel, this));
				}
			}
			buttons.addElement(this.menu.getSelected());
			buttons.addElement(this.activePanel.newTouchArea(1003, this));
			switch (this.menu.model.index) {
				case 1:
					buttons.addElement(this.selector.newTouchArea(1002, this));
					break;
			}
		}
		return buttons;
	}
	
	@Override
	public final void handleEvent(ActionEvent event,int  x, int y)
	{
		// Id 0 on the last tab closes the screen before the base class sees the event.
		if (this.state.mode == getLastTabIndex()) {
			if (event.id == 0) {
				onClose();
			}
		}
		super.handleEvent(event, x, y);
		
		if (this.state.mode == 0) {
			// Must run before selectedIndex is reset below, since the confirmed purchase still
			// needs the row picked by the 7000 tap.
			if (event.id == 2000) {
				sendPurchase(false, this.items[this.selectedIndex]);
			}
			this.selectedIndex  = -1;
			// Ids 7000 to 7999 go to the else branch; every other id runs the popup check and the
			// switch.
			if (event.id < 7000 || event.id >= 8000) {
				if (event.id >= 8000 && event.id < 9000) {
					this.clickMode  = 2;
					this.selectedIndex  = event.id - 8000;
					this.popup = openPopup(this,
                            (((this.activePanel.x + this.activeButtons[ this.selectedIndex].x) - (105 + 8 + 48)) + 30),(this.activePanel.y + this.activeButtons[ this.selectedIndex].y - this.activePanel.offset) - 4, 28, this.items[ this.selectedIndex].owner);
				}
				switch (event.id) {
					case 1001:
						// A negative tag is ignored, so only real tab buttons switch tabs.
						if (event.source.tag >= 0) {
							this.menu.select(event.source.tag);
							bindTab();
						}
						break;
					case 1002:
						this.clickMode  = 3;
						// With no item picked, the screen jumps to tab 1 and tells the player to
						// choose one.
						if (this.selectedItem == null) {
							selectTab(1);
							GameData.getInstance().messageBox.showMessage(GameText.chooseItemToSellText, -1);
						} else {
							this.popup = openPopup(this, event.source.x + 32, event.source.y, 28, this.selectedItem);
						}
						break;
					case 1010:
						try {
							if (this.selectedItem == null) {
								selectTab(1);
								GameData.getInstance().messageBox.showMessage(GameText.chooseItemToSellText, -1);
							} else if (this.quantityInput.getValue() <= 0) {
								GameData.getInstance().messageBox.showMessage(GameText.noItemsText, -65536);
							} else {
								// The fee comes from the picker option: option 1 costs 20, and
								// less than 20 silver shows the error instead of sending.
								int amount  = this.prices[this.tabButtons[ 1].data.index];
								// Only the fee is checked here, against the silver the client knows
								// about.
								if (PlayerData.getInstance().silver < amount) {
									GameData.getInstance().messageBox.showMessage(GameText.notEnoughGoldText, -65536);
								} else {
									// Packet 99 carries item index, fee option and quantity.
									Packet packet  = new Packet((byte) 99);
									packet.writeShort(this.selectedItem.index);
									packet.writeByte(this.tabButtons[ 1].data.index);
									packet.writeInt(this.quantityInput.getValue());
									packet.sendIfConnected();
								}
							}
						} catch (Exception e) {
							Log.logError(e);
						}
						break;
					case 1011:
						this.page = 0;
						sendPageRequest(0);
						break;
					case 1012:
						int previousPage  = this.page - 1;
						// The previous page is clamped at 0, so tapping on page 0 asks for page 0
						// again.
						if (previousPage < 0) {
							previousPage = 0;
						}
						sendPageRequest(previousPage);
						break;
					case 1013:
						sendPageRequest(this.page + 1);
						break;
					case 1014:
						// jump to the last page
						sendPageRequest(32767);
						break;
					case 2010:
						// Reply to the 2010 confirmation from sendUseItem; it sends the held row
						// without asking again.
						sendUseItem(false, this.pendingItem);
						break;
				}
			} else {
				this.clickMode  = 1;
				this.selectedIndex  = event.id - 7000;
				// Asks for confirmation first; the reply arrives as id 2000.
				sendPurchase(true, this.items[this.selectedIndex]);
			}
		}
	}
	
	@Override
	public final void onMessage(int messageId, Object value,Sprite button )
	{
		super.onMessage(messageId, value, button);
		switch (messageId) {
			case 1000:
				this.page  = 0;
				// The category is stored before layoutGrids, which reads it into request 101, and
				// the page goes back to 0.
				GameManager.getInstance().selectedCategory = this.nameList.height;
				layoutGrids();
				break;
		}
	}
	
	@Override
	public final void selectTab(int oldTab)
	{
		super.selectTab(oldTab);
		// Skipped while menu is still null and outside mode 0; the reselect keeps menu and aliases
		// in step with the base tab.
		if (this.menu != null && this.state.mode == 0) {
			this.menu.select(this.menu.model.index);
			bindTab();
		}
	}
	
	public final void bindTab()
	{
		if (this.menu != null) {
			// Any other index leaves the previous aliases in place.
			switch (this.menu.model.index) {
				case 0:
					this.items  = GameManager.getInstance().enemySlots;
					this.activePanel  = this.firstPanel;
					this.activeSlots  = this.itemSlots;
					this.activeButtons  = this.itemButtons;
					return;
				case 1:
					this.items  = GameManager.getInstance().leftSlots;
					this.activePanel  = this.secondPanel;
					this.activeSlots  = this.secondSlots;
					this.activeButtons  = this.secondButtons;
					return;
			}
		}
	}
	
	private void sendUseItem(boolean askConfirm ,RequestEntry item)
	{
		try {
			this.pendingItem  = item;
			if (askConfirm) {
				// The confirmation replies with id 2010, and handleEvent then calls this with
				// false and the held row.
				GameData.getInstance().messageBox.showConfirm(GameText.confirmSellText, 2010, this);
			} else {
				// Packet -19 carries only the row's timestamp.
				Packet packet  = new Packet((byte) -19);
				packet.writeLong(item.timestamp);
				packet.sendIfConnected();
			}
		} catch (Exception e) {
			Log.logError(e);
		}
	}
	
	public final void sendPurchase(boolean attack ,RequestEntry item)
	{
		try {
			// The silver check runs before both the confirmation and the send, so a confirmation
			// reached through id 2000 is checked again.
			if (PlayerData.getInstance().silver < item.width) {
				GameData.getInstance().messageBox.showMessage(GameText.notEnoughGoldText2, -65536);
			} else if (attack) {
				GameData.getInstance().messageBox.showConfirm(new StringBuilder().append(GameText.buyItemConfirmPrefix).append(item.owner.getTemplate().name).append(GameText.buyItemConfirmInfix).append(item.width).append(GameText.buyItemConfirmSuffix).toString(), 2000, this);
			} else {
				Packet packet  = new Packet((byte) 98);
				// Packet 98 sends only the row's timestamp.
				packet.writeLong(item.timestamp);
				packet.sendIfConnected();
			}
		} catch (Exception e) {
			Log.logError(e);
		}
	}
	
	public final void confirmSelected(boolean alreadyConfirmed)
	{
		// true asks for confirmation first and false sends at once; selectedIndex must point at a
		// row.
		sendUseItem(alreadyConfirmed, this.items[ this.selectedIndex]);
	}
	
	@Override
	public final void onClose()
	{
		super.onClose();
		if (this.selectedItem != null) {
			// Writes the picked item back into inventory at its own index and clears it, so a
			// later close does nothing.
			com.tordanor.narutoninjasaga.ui.GameData.getInstance().inventory[ this.selectedItem.index] = this.selectedItem;
			this.selectedItem = null;
		}
	}

	/** Asks the server again for the listing page shown (after a change of the player's money). */
	public final void refresh()
	{
		layoutGrids();
	}
}
