/*
 * Runs a wheel minigame panel with two views: view 0 draws 22 prize cells around the edge of a
 * 7-by-6 board and animates a highlight that runs around them, and view 1 shows the player's
 * level, progress, item counts and a cost text for the entry chosen in a picker list. The
 * constructor builds both views' widgets. update() moves the highlight one cell at a time, slowing
 * it through levels until it stops on the cell passed to startSpin. While no spin runs, update()
 * copies the result and the button states from GameManager's dialogState2. paint() reads these
 * same fields to draw the highlight, its trail and the reward text, and handleEvent turns clicks
 * into Packets or cell tooltips, ignoring all input during a spin.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Vector;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;

public final class WheelGameScreen extends InventoryPanel
{
	/**
	 * The board is 7 columns by 6 rows of cellSize pixels, but only the 22 edge positions listed
	 * in cells are drawn.
	 */
	private int columns = 7;
	private int rows = 6;
	private int cellSize = 32;
	/**
	 * Speed stage of a spin: the highlight advances once every level + 1 update ticks, so 0 is
	 * fastest and 7 is the final crawl.
	 */
	private int level = 0;
    /**
     * Index into cells of the highlighted cell; it also indexes cellPrizeIds, so both arrays must
     * stay the same length.
     */
    private int currentCell = 2;
    /**
     * Counts down from 4 to 0 as the highlight advances; paint lengthens the trail behind the
     * highlight as it drops.
     */
    private int stepsLeft = 4;
    private WheelCell[] cells;
    private int[] cellPrizeIds;
    private int originX;
	private int originY;
    /**
     * Ticks since the last advance; it is compared against level.
     */
    private int tickCount = 0;
    /**
     * Advances made in the current level; a new level starts when this reaches that level's
     * threshold.
     */
    private int stageTicks = 0;
    private int targetCell = 10;
    private boolean spinning = false;
    private boolean resultReady;
    private boolean maxLevelReached;
    public OptionItem[] betButtons = new OptionItem[3];
    private Button actionButton2;
    private Button firstButton;
    private Button secondButton;
    public SelectionList selection;
    /**
     * -1 means no result to show, -2 means the unlucky text, and 0 or more is a row of the prize
     * pyramid.
     */
    public int resultIndex = -1;
    public int resultType = -1;
    /**
     * Update ticks since the spin stopped, capped at 3; it is reset only while spinning.
     */
    private int idleTicks;
    /**
     * Index of the cell whose tooltip was last opened, or -1 for none.
     */
    private int selectedCell;
	private ItemPicker prizeList;
	private GameData player;

	/**
	 * Passed to drawCell for every cell as the item to draw.
	 */
	private Item pointer;
	
	public WheelGameScreen(GameClient parent)
	{
	  super(parent, GameText.wheelTitle);
	  // cells run clockwise around the board edge, starting at the top-left corner
	  this.cells = new WheelCell[] {
			new WheelCell(this, 0, 0), new WheelCell(this, 1, 0), new WheelCell(this, 2, 0), new WheelCell(this, 3, 0), 
			new WheelCell(this, 4, 0), new WheelCell(this, 5, 0), new WheelCell(this, 6, 0), new WheelCell(this, 6, 1), 
			new WheelCell(this, 6, 2), new WheelCell(this, 6, 3), new WheelCell(this, 6, 4), new WheelCell(this, 6, 5), 
			new WheelCell(this, 5, 5), new WheelCell(this, 4, 5), new WheelCell(this, 3, 5), new WheelCell(this, 2, 5), 
			new WheelCell(this, 1, 5), new WheelCell(this, 0, 5), new WheelCell(this, 0, 4), new WheelCell(this, 0, 3), 
			new WheelCell(this, 0, 2), new WheelCell(this, 0, 1)};
		// One image id per entry of cells, matched by index; paint draws it and the cell tooltip
		// receives it.
		this.cellPrizeIds = new int[] { 
		  295, 294, 292, 220, 296, 292, 291, 289, 
          298, 295, 293, 289, 300, 298, 220, 290, 
          298, 297, 295, 292, 289, 299};
	  
		this.resize(350, 242);
		this.flag = false;
		this.originX = 6;
		// Cells start just below the title bar, so every cell's y is originY + row * cellSize.
		this.originY = this.getTitleHeight() + 2;
		this.pointer = new Item(-1);
		
		this.firstButton = createButton(4 + (this.width - 8) - 50 - 40 - 20, this.getTitleHeight() + (this.height - 33) - 28, GameText.buttonLabels[4], this, 1002, 15);
		this.firstButton.setSize(50, 20);
		this.addWidget(this.firstButton, 0);
		this.selectedCell = -1;
		this.secondButton = createButton(4 + (this.width - 8) - 50 - 5, this.getTitleHeight() + (this.height - 33) - 28, GameText.buttonLabels[5], this, 1003, 15);
		this.secondButton.setSize(50, 20);
		this.addWidget(this.secondButton, 0);
		this.actionButton2 = this.createButton(4 + (this.width - 8) - 50 - 35, this.getTitleHeight() + (this.height - 33) - 60, GameText.buttonLabels[2], this, 1001, -8);
		this.addWidget(this.actionButton2, 0);
		this.selection = new SelectionList(0);

		// The three options share one SelectionList, whose height field then holds the chosen bet
		// index 0 to 2; update and the 1001 handler both rely on that.
		this.betButtons[0] = this.createOption(this.originX + 7 * this.cellSize + 16, this.getTitleHeight() + 70, "2 " + GameText.buttonLabels[3], this, this.selection);
		this.betButtons[1] = this.createOption(this.originX + 7 * this.cellSize + 16, this.getTitleHeight() + 90, "10 " + GameText.buttonLabels[3], this, this.selection);
		this.betButtons[2] = this.createOption(this.originX + 7 * this.cellSize + 16, this.getTitleHeight() + 110, "50 " + GameText.buttonLabels[3], this, this.selection);
		this.addWidget(this.betButtons[0], 0);
		this.addWidget(this.betButtons[1], 0);
		this.addWidget(this.betButtons[2], 0);

		this.betButtons[0].setEnabled(false);
		this.betButtons[1].setEnabled(false);
		this.betButtons[2].setEnabled(false);
		this.actionButton2.setEnabled(false);
		this.firstButton.setEnabled(true);
		this.secondButton.setEnabled(true);
		// When the screen opens while the server still holds a result or a pending chest, the
		// highlight is put back on the stored cell and shown as landed rather than restarting at
		// cell 2.
		if (GameManager.getInstance().dialogState2.index >= 0 || GameManager.getInstance().dialogState2.selected)
		{
            this.resultReady = true;
            this.currentCell = GameManager.getInstance().dialogState2.groupId;
		}

		// Widgets added with group 1, this picker and the button with id 200, belong to the view
		// painted in mode 1; the others belong to the wheel view.
		this.prizeList = this.createItemPicker(this.width / 2 - 60, 90, 120, 0, new ItemData(100000, new String[0]), this, 0);
		this.prizeList.hoverIndex = -7;
		this.addWidget(this.prizeList, 1);
		this.addWidget(this.createButton(139, this.height - 41, GameText.craftLabel, this, 200, -8), 1);
		this.player = GameData.getInstance();
		this.selectTab(0);
		this.layoutGrids();
	}

	@Override
	public final void selectTab(final int mode)
	{
	  super.selectTab(mode);
	  // Switching views drops the selected cell so its highlight does not come back later.
	  this.selectedCell = -1;
	}
	
	public final void layoutGrids()
	{
	  String[] prizeNames = com.tordanor.narutoninjasaga.text.GameText.prizeNames;
	  this.prizeList.setData(new ItemData(100000, prizeNames), 6);
	}

	@Override
	public final void update()
	{
	  super.update();
	  GameManager.getInstance();
	  // The mask works as two bits: 1 lights badge 0, 2 lights badge 1, 3 lights both; the last
	  // badge is never cleared here.
	  final int j = GameManager.getTabMask();
	  for (int n = 0; n < hasBadge.length - 1; ++n)
      {
        this.hasBadge[n] = false;
      }
	  if (j == 1 || j == 3)
      {
        this.hasBadge[0] = true;
      }
	  if (j == 2 || j == 3)
      {
        this.hasBadge[1] = true;
      }

	  for (OptionItem betButton : this.betButtons) {
		  betButton.checked = false;
	  }

	  // Checks exactly one bet option, the one whose index the selection holds.
	  this.betButtons[this.selection.height].checked = true;
		if (this.spinning)
		{
			this.idleTicks = 0;
			// A new spin hides the previous unlucky text.
			if (this.resultIndex == -2)
			{
				this.resultType = -1;
				this.resultIndex = -1;
			}
			// Checked before advancing, so the spin stops on the first update after the highlight
			// has reached the target in the last level; it can pass the target several times
			// before that.
			if (this.maxLevelReached && this.currentCell == this.targetCell)
			{
				this.resultReady = true;
				this.spinning = false;
			}
			++this.tickCount;
			// Example: at level 3 the highlight advances on every fourth call, and at level 7 on
			// every eighth.
			if (this.tickCount > this.level)
			{
				this.tickCount = 0;
				++this.stageTicks;
				// each level slows the wheel down; the first levels last a random number of steps
				if (this.stageTicks >= (this.level < 2 ? Log.randomRange(30, 45) : (this.level < 4 ? 5 : (this.level < 5 ? 3 : 2))))
				{
					this.stageTicks = 0;
					++this.level;
					// Level 6 is skipped straight to 7, which is the only level where the stop
					// check above can succeed.
					if (this.level >= 6)
					{
						this.level = 7;
						this.maxLevelReached = true;
					}
				}
				++this.currentCell;
				// Wraps the last cell back to cell 0, so the highlight keeps going around the
				// board.
				if (this.currentCell >= this.cells.length)
				{
					this.currentCell = 0;
				}
				--this.stepsLeft;
				if (this.stepsLeft < 0)
				{
					this.stepsLeft = 0;
				}
			}
		}
		else
		{
			// After a spin stops, three idle ticks pass before the result is read from dialogState2,
			// which gives the landing highlight a moment before the reward text changes.
			if (this.idleTicks < 3)
			{
				++this.idleTicks;
			}
			else if (GameManager.getInstance().dialogState2 != null && GameManager.getInstance().dialogState2.index >= 0)
			{
				this.resultIndex = GameManager.getInstance().dialogState2.index;
				this.resultType = GameManager.getInstance().dialogState2.slot;
			}
			else if (this.resultIndex >= 0)
			{
				this.resultType = -2;
				this.resultIndex = -2;
			}
			// Button states depend only on dialogState2: a pending chest enables the two choice
			// buttons, index 6 or more enables the action button, no index enables only the choice
			// buttons, and any other index disables all three buttons and leaves only the bets on.
			if (GameManager.getInstance().dialogState2.selected)
			{
				String receiveText = GameText.receiveChestLabel;
				this.actionButton2.caption = receiveText;
			  	this.actionButton2.setEnabled(false);
			  	this.firstButton.setEnabled(true);
			  	this.secondButton.setEnabled(true);
			  	this.betButtons[0].setEnabled(true);
			  	this.betButtons[1].setEnabled(true);
			  	this.betButtons[2].setEnabled(true);
			}
			else if (GameManager.getInstance().dialogState2.index >= 6)
			{
				String winText = GameText.winLabel;
				this.actionButton2.caption = winText;
				this.actionButton2.setEnabled(true);
				this.firstButton.setEnabled(false);
				this.secondButton.setEnabled(false);
				this.betButtons[0].setEnabled(true);
			  	this.betButtons[1].setEnabled(true);
			  	this.betButtons[2].setEnabled(true);
			}
			else if (GameManager.getInstance().dialogState2.index < 0)
			{
				String startText = GameText.startLabel;
				this.actionButton2.caption = startText;
				this.actionButton2.setEnabled(false);
				this.firstButton.setEnabled(true);
				this.secondButton.setEnabled(true);
				this.betButtons[0].setEnabled(false);
			  	this.betButtons[1].setEnabled(false);
			  	this.betButtons[2].setEnabled(false);
			}
			else
			{
				String nextText = GameText.nextLabel;
				this.actionButton2.caption = nextText;
				this.actionButton2.setEnabled(false);
				this.firstButton.setEnabled(false);
				this.secondButton.setEnabled(false);
				this.betButtons[0].setEnabled(true);
			  	this.betButtons[1].setEnabled(true);
			  	this.betButtons[2].setEnabled(true);
			}
		}
	}

	@Override
	public final void onMessage(final int msgType, final Object data, final Sprite sender)
	{
	}

	@Override
	public final void onTick(final int index)
	{
	}

	public final void startSpin(final int targetCell)
	{
	  // Only a spin from the no-result state restarts at cell 2; otherwise it continues from where
	  // the last spin landed.
	  if (GameManager.getInstance().dialogState2.index == -1)
	  {
	    this.currentCell = 2;
	  }
		this.spinning = true;
		this.maxLevelReached = false;
		this.resultReady = false;
		// Resets every animation counter so the speed schedule in update starts over at level 0.
		this.targetCell = targetCell;
		this.tickCount = 0;
		this.stageTicks = 0;
		this.level = 0;
		this.stepsLeft = 4;
  	  this.actionButton2.setEnabled(true);
  	  this.firstButton.setEnabled(true);
  	  this.secondButton.setEnabled(true);
  	  this.betButtons[0].setEnabled(true);
	  this.betButtons[1].setEnabled(true);
	  this.betButtons[2].setEnabled(true);
	}

	@Override
	public final Vector getButtons()
	{
		final Vector vec = super.getButtons();
		// Hit areas are added only in view 0: each cell gets a cellSize square with id 3000 plus
		// its index, which handleEvent maps back to the cell.
		if (this.viewState.mode == 0)
		{
			for (int i = 0; i < this.cells.length; ++i)
			{
				final WheelCell cell = this.cells[i];
				vec.add(new ActionEvent(i + 3000, this.originX + cell.col * this.cellSize, this.originY + cell.row * this.cellSize, this.originX + cell.col * this.cellSize + this.cellSize, this.originY + cell.row * this.cellSize + this.cellSize, null, this));
			}
		}
		return vec;
	}

	@Override
	public final void paint(final Graphics g)
	{
		super.paint(g);
		switch (this.viewState.mode)
		{
		case 0:
		{
			final long now = Log.now();
			for (int i = 0; i < this.cells.length; ++i)
			{
				final WheelCell cell = this.cells[i];
				this.drawCell(g, this.originX + cell.col * this.cellSize, this.originY + cell.row * this.cellSize, this.pointer, this.selectedCell == i);
				// The icon x leaves out originX and adds half a cell plus 5, while y keeps
				// originY.
				Renderer.drawImage(g, this.cellPrizeIds[i], 0, cell.col * this.cellSize + this.cellSize / 2 + 5, this.originY + cell.row * this.cellSize + 15, 3);
				if (this.currentCell == i)
				{
					if (this.spinning)
					{
						// The highlight flickers between two overlays, switching on Log.now()
						// modulo 5.
						if (now % 5L > 2L)
						{
							Renderer.drawOverlay(g, 891, 0, this.originX + cell.col * this.cellSize, this.originY + cell.row * this.cellSize, 20);
						}
						else
						{
							Renderer.drawOverlay(g, 893, 0, this.originX + cell.col * this.cellSize, this.originY + cell.row * this.cellSize, 20);
						}
						// while the wheel is fast, a fading trail follows the current cell
						if (this.level < 2)
						{
							int next = i - 1;
							if (next < 0)
							{
								next = this.cells.length - 1;
							}
							if (this.stepsLeft < 3)
							{
								final WheelCell ncl = this.cells[next];
								Renderer.drawOverlay(g, 893, 0, this.originX + ncl.col * this.cellSize, this.originY + ncl.row * this.cellSize, 20);
							}
							if (this.stepsLeft < 2)
							{
								next = i - 2;
								if (next < 0)
								{
									next = this.cells.length - 1;
								}
								final WheelCell ncl = this.cells[next];
								Renderer.drawOverlay(g, 892, 0, this.originX + ncl.col * this.cellSize, this.originY + ncl.row * this.cellSize, 20);
							}
							if (this.stepsLeft <= 0)
							{
								next = i - 3;
								if (next < 0)
								{
									next = this.cells.length - 1;
								}
								final WheelCell ncl = this.cells[next];
								Renderer.drawOverlay(g, 891, 0, this.originX + ncl.col * this.cellSize, this.originY + ncl.row * this.cellSize, 20);
							}
						}
					}
					else if (this.resultReady)
					{
						Renderer.drawOverlay(g, 893, 0, this.originX + cell.col * this.cellSize, this.originY + cell.row * this.cellSize, 20);
					}
				}
			}
			// A pending chest shows flashing reward text in place of any result, switching colour
			// on frameCount modulo 10.
			if (!this.spinning && GameManager.getInstance().dialogState2 != null && GameManager.getInstance().dialogState2.selected)
			{
				if (com.tordanor.narutoninjasaga.game.GameData.getInstance().frameCount % 10 > 5)
				{
					TextRenderer.drawOutlined(TextRenderer.slot0, g, GameText.rewardBachBaoText, this.originX + 110, this.originY + 41 , 2, -1, -16777216);
				}
				else
				{
					TextRenderer.drawOutlined(TextRenderer.slot0, g, GameText.rewardBachBaoText, this.originX + 110, this.originY + 41, 2, -2560, -16777216);
				}
			}
			else if (this.resultIndex >= 0)
			{
				String reward = "";
				// Results in rows 0 and 1 get a prefix unless the type is 3.
				if (this.resultIndex < 2 && this.resultType != 3)
				{
					reward += GameText.rewardPrefix ;
				}
				// Types 0 to 2 show statValues[type][index] and the alternative from row 4 of
				// statValues; type 3 shows its value plus 1 as a level.
				if (this.resultType == 0)
				{
					reward += " " + Log.formatNumber(com.tordanor.narutoninjasaga.game.GameData.getInstance().statValues[this.resultType][this.resultIndex]) + GameText.vitalityOrLabel + Log.formatNumber(com.tordanor.narutoninjasaga.game.GameData.getInstance().statValues[4][this.resultIndex]) + GameText.emptyBottleSuffix;
				}
				else if (this.resultType == 1)
				{
					reward += " " + Log.formatNumber(com.tordanor.narutoninjasaga.game.GameData.getInstance().statValues[this.resultType][this.resultIndex]) + GameText.bronzeOrLabel + Log.formatNumber(com.tordanor.narutoninjasaga.game.GameData.getInstance().statValues[4][this.resultIndex]) + GameText.emptyBottleSuffix;
				}
				else if (this.resultType == 2)
				{
					reward += " " + Log.formatNumber(com.tordanor.narutoninjasaga.game.GameData.getInstance().statValues[this.resultType][this.resultIndex]) + GameText.lockedGoldOrLabel + Log.formatNumber(com.tordanor.narutoninjasaga.game.GameData.getInstance().statValues[4][this.resultIndex]) + GameText.emptyBottleSuffix;
				}
				else if (this.resultType == 3)
				{
					reward += GameText.stoneLevelLabel + (com.tordanor.narutoninjasaga.game.GameData.getInstance().statValues[this.resultType][this.resultIndex] + 1) + GameText.orLabel + Log.formatNumber(com.tordanor.narutoninjasaga.game.GameData.getInstance().statValues[4][this.resultIndex]) + GameText.emptyBottleSuffix;
				}
				TextRenderer.drawOutlined(TextRenderer.slot0, g, reward, this.originX + 110, this.originY + 41 , 2, -1, -16777216);
				g.setColor(-2560);
				// Each row is 15 pixels tall. Example: resultIndex 2 draws the frame at originY +
				// 76, beside pyramid row 3 drawn at originY + 77.
				g.drawRect(this.originX + 35, this.originY + 46 + this.resultIndex * 15, 150, 14);
			}
			else if (this.resultIndex == -2)
			{
				TextRenderer.drawOutlined(TextRenderer.slot0, g, GameText.unluckyText, this.originX + 110, this.originY + 41 , 2, -1, -16777216);
			}
			// Draws a pyramid of image 51: row i has i icons, 28 in total over 7 rows, 15 pixels
			// apart.
			for (int i = 1; i <= 7; ++i)
			{
				for (int j = 0; j < i; ++j)
				{
					Renderer.drawImage(g, 51, 0, this.originX + 38 + j * 15 - 2, this.originY + 32 + i * 15, 0);
				}
			}
			TextRenderer.drawOutlined(TextRenderer.slot0, g, GameText.buttonLabels[8], this.originX + this.cellSize + 3, this.originY + this.cellSize + 5, 0, -1, -16777216);
			TextRenderer.drawOutlined(TextRenderer.slot0, g, GameText.buttonLabels[0], this.originX + 7 * this.cellSize + 13, originY + 5, 0, -1, -16777216);
			Renderer.drawBox(g, 26, 27, this.originX + 7 * this.cellSize + 13 + 2, originY + 35 - 21, 88, 21);
			IconRenderer.drawIcon(g, 228, 0, this.originX + 7 * this.cellSize + 18, originY + 17, 80);
			// Shows the player's count of item 176 beside the icon at the top right.
			TextRenderer.drawOutlined(TextRenderer.slot0, g, Log.formatNumber(GameData.getInstance().getItemCount(176)), this.originX + 7 * this.cellSize + 43, originY + 24, 0, -1, -16777216);
			TextRenderer.drawOutlined(TextRenderer.slot0, g, GameText.buttonLabels[1], this.originX + 7 * this.cellSize + 13, originY + 55, 0, -1, -16777216);
			return;
		}
		case 1:
		{
			try
			{
				this.drawPanel(g, this.width / 2 - 110, this.getTitleHeight() + 3, 220, this.height - 33 - 6, 61, 55, 56);
				// Level and progress come from exp in steps of 100. Example: exp 250 shows level 3
				// and 50/100.
				TextRenderer.drawString(TextRenderer.slot0, g, GameText.craftLevelPrefix + (this.player.exp / 100 + 1), 100, 55, 0, -6488, 0);
				TextRenderer.drawString(TextRenderer.slot0, g, GameText.craftExpPrefix + (this.player.exp % 100) + "/100", 100, 70, 0, -6488, 0);
				TextRenderer.drawString(TextRenderer.slot0, g, GameText.currentLabel, 100, this.height - 74, 0, -6488, 0);
				TextRenderer.drawString(TextRenderer.slot0, g, "- " + Log.formatNumber(this.player.moveCount) + GameText.vitalitySuffix, 100, this.height - 62, 0, -6488, 0);
				// Picker levels 5 to 8 each show the count of one fixed item; any other level
				// shows the unlocked crystal count.
				if (this.prizeList.data.level >= 5 && this.prizeList.data.level <= 8)
				{
					int id = 0;
					switch (this.prizeList.data.level)
					{
					case 5:
					{
						id = 562;
						break;
					}
					case 6:
					{
						id = 564;
						break;
					}
					case 7:
					{
						id = 566;
						break;
					}
					case 8:
					{
						id = 354;
						break;
					}
					}
					TextRenderer.drawString(TextRenderer.slot0, g, "- " + Log.formatNumber(this.player.getItemCount(id)) + " " + com.tordanor.narutoninjasaga.game.GameData.getInstance().itemTemplates[id].name, 100, this.height - 50, 0, -6488, 0);
				}
				else
				{
					TextRenderer.drawString(TextRenderer.slot0, g, "- " + Log.formatNumber(this.player.getCrystalNoLock()) + GameText.crystalNoLockSuffix, 100, this.height - 50, 0, -6488, 0);
				}
				// Any exception thrown while drawing this view, including a level outside
				// unlockCostTexts, closes the screen through goBack.
				TextRenderer.drawString(TextRenderer.slot0, g, GameText.unlockCostTexts[this.prizeList.data.level], 100, 125, 0, -6488, 0);
			}
			catch (Exception e)
			{
			  this.goBack();
			}
		}
		}
	}

	@Override
	public final void handleEvent(final ActionEvent ev, final int x, final int y)
	{
		// All clicks are dropped during a spin, so the bet or the choice cannot change mid-spin.
		if (!this.spinning)
		{
			super.handleEvent(ev, x, y);
			if (this.viewState.mode == 0 && ev.id >= 3000 && ev.id < 4000)
			{
				// Ids 3000 to 3999 come from getButtons; subtracting 3000 gives the cell index.
				this.selectedCell = ev.id - 3000;
				final HelpPanel tt = new HelpPanel(this.cells[this.selectedCell].col * this.cellSize + 27, this.cells[this.selectedCell].row * this.cellSize + 27, 180, this, this.cellPrizeIds[this.selectedCell]);
				// keep the tooltip inside the screen
				if (tt.x > com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth - tt.width - this.x)
				{
					tt.x = (short)(com.tordanor.narutoninjasaga.game.GameData.getInstance().screenWidth - tt.width - this.x);
				}
				if (tt.x < this.cells[this.selectedCell].col * this.cellSize + 27)
				{
					tt.x = (short)(this.cells[this.selectedCell].col * this.cellSize + 27 - (tt.width + 3));
				}
				if (tt.x < -this.x)
				{
					tt.x = (short)-this.x;
				}
				if (tt.y > com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight - tt.height - this.y)
				{
					tt.y = (short)(com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight - tt.height - this.y);
				}
				this.addPopup(tt);
				this.activePopup = tt;
				return;
			}
			switch (this.viewState.mode)
			{
			case 0:
			{
				switch (ev.id)
				{
				case 200:
				{
					this.sendResult();
					break;
				}
				case 1001:
				{
					try
					{
						// With a chest pending, the action button sends type 74 with no payload;
						// otherwise it sends type 72 with the chosen bet index.
						if (GameManager.getInstance().dialogState2.selected)
						{
							new Packet((byte)74).sendIfConnected();
						}
						else
						{
							final Packet req = new Packet((byte)72);
							req.writeByte(this.selection.height);
							req.sendIfConnected();
						}
					}
					catch (Exception e2)
					{
						Log.error(e2);
					}
					break;
				}
				case 1002:
				{
					try
					{
						// The two choice buttons send the same type 74 with payload 0 or 1, and
						// that byte tells them apart.
						final Packet req2 = new Packet((byte)74);
						req2.writeByte(0);
						req2.sendIfConnected();
					}
					catch (Exception e3)
					{
						Log.error(e3);
					}
					break;
				}
				case 1003:
				{
					try
					{
						final Packet req2 = new Packet((byte)74);
						req2.writeByte(1);
						req2.sendIfConnected();
					}
					catch (Exception e3)
					{
						Log.error(e3);
					}
					break;
				}
				}
				break;
			}
			case 1:
			{
				switch (ev.id)
				{
				case 200:
				{
					this.sendResult();
					break;
				}
				}
				break;
			}
			}
		}
	}

	private void sendResult()
	{
		try
		{
			final Packet req = new Packet((byte)-24);
			// Sends the level of the entry chosen in the picker as one byte.
			req.writeByte(this.prizeList.data.level);
			req.sendIfConnected();
		}
		catch (Exception e2)
		{
			Log.error(e2);
		}
	}

	
	/**
	 * Ends a spin at once, landed on its target cell, as when the roll shown over the wheel is
	 * closed; the result is then read from dialogState2 as after a normal stop.
	 */
	public final void finish()
	{
		// Only a running spin is moved to its target; otherwise the highlight stays where the last
		// result left it.
		if (this.spinning)
		{
			this.currentCell = this.targetCell;
		}
		this.spinning = false;
		this.resultReady = true;
		this.stepsLeft = 0;
	}
}
