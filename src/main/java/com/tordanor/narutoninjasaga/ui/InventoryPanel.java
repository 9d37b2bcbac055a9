/*
 * Inventory screen built on TabbedPanel; its last tab holds the bag: a 9-column grid over
 * GameData's bagItems, a one-row grid over extraSlots, four currency boxes, a bag-count line, and
 * back and action buttons. The constructor builds the tabs with the inventory tab last, lays out
 * the grids and the four currency touch areas, then counts the bag items and sends that count in a
 * packet. While the last tab is selected, getButtons hands out touch areas with ids 5001 (bag),
 * 5002 (extra slots) and 5003–5006 (currency boxes), and handleEvent turns those ids into item
 * menus, popups or message boxes. Replies arrive through onMessage, which either sends an item
 * packet or opens a StageScene. update rebuilds both grids whenever the sizes of GameData's arrays
 * change.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public class InventoryPanel extends TabbedPanel {
  /**
   * Four touch-only lists laid over the currency boxes; entry i becomes event id 5003 + i in
   * getButtons.
   */
  private ScrollableList[] arrowButtons;

  /**
   * The grid the last item touch came from: 0 for the bag, 1 for the extra slots.
   */
  private int mode;

  public int getSourceArea() {
    return mode;
  }

  /** Handles touches on the inventory tab's grids and buttons. */
  @Override
  public void handleEvent(ActionEvent button, int x, int y) {
    // Inherited tab and button handling runs first; the cases below act only while the inventory
    // tab, the last one, is selected.
    super.handleEvent(button, x, y);
    if (tabs.selected == getLastTabIndex()) {
      int actionId = 0;

      switch (button.id) {
        // The action button made in the constructor; it sends the slot-select request with 98.
        case 5000:
          {
            GameManager.getInstance();
            GameManager.sendSelectSlot(98);
            break;
          }

        // Bag cell: the index is bounded by cardSlots, and cardSlots[index] is null for an empty
        // cell.
        case 5001:
          mode = 0;
          selectCell(button.source, button.source.hoverIndex);

          if (button.source.hoverIndex >= 0 && button.source.hoverIndex < cardSlots.length) {
            selected = openItemMenu(button, this, cardSlots[button.source.hoverIndex]);
          }
          break;

        // Extra-slot cell: unlike 5001 there is no upper bound check, so the hover index goes
        // straight into extraSlots.
        case 5002:
          mode = 1;
          selectCell(button.source, button.source.hoverIndex);

          if (button.source.hoverIndex >= 0) {
            selected = openItemMenu(button, this, GameData.getInstance().extraSlots[button.source.hoverIndex]);
          }
          break;

        case 5003: // Arrow button touch areas
          {
            // Ids 5003–5006 are arrowButtons[0..3] and carry action ids 10000–10003. The byte that
            // onMessage later passes to StageScene equals the currency mark drawn in the same box;
            // for example, 5004 is arrowButtons[1], the lower-left box with mark 2, and opens
            // StageScene 2.
            selectCell(button.source, button.source.hoverIndex);

            if (button.source.hoverIndex >= 0) {
              actionId = 10000;
              String messageTemplate =
                  GameText.messagePrefix
                      + " "
                      + GameText.silverTypeNames[0];

              // An InventoryWindow gets a message box whose single entry carries actionId, the id
              // that onMessage maps to a StageScene; any other subclass gets a 60-wide
              // ChoiceDialog2 popup beside the box instead.
              if (this instanceof InventoryWindow) {
                showMessage(actionId, messageTemplate, button.source);
              } else {
                ChoiceDialog2 popup;
                (popup =
                        createPopup(
                            GameText.silverTypeNames[0],
                            this,
                            button.source.x + 30,
                            button.source.y,
                            30))
                    .width = 60;
                selected = popup;
              }
            }
            break;
          }

        case 5004: // Arrow button touch areas
          {
            selectCell(button.source, button.source.hoverIndex);

            if (button.source.hoverIndex >= 0) {
              actionId = 10001;
              String messageTemplate =
                  GameText.messagePrefix
                      + " "
                      + GameText.goldTypeNames[0];

              if (this instanceof InventoryWindow) {
                showMessage(actionId, messageTemplate, button.source);
              } else {
                ChoiceDialog2 popup;
                (popup =
                        createPopup(
                            GameText.goldTypeNames[0],
                            this,
                            button.source.x + 30,
                            button.source.y,
                            30))
                    .width = 60;
                selected = popup;
              }
            }
            break;
          }

        case 5005: // Arrow button touch areas
          {
            selectCell(button.source, button.source.hoverIndex);

            if (button.source.hoverIndex >= 0) {
              actionId = 10002;
              String messageTemplate =
                  GameText.messagePrefix
                      + " "
                      + GameText.silverTypeNames[1];

              if (this instanceof InventoryWindow) {
                showMessage(actionId, messageTemplate, button.source);
              } else {
                ChoiceDialog2 popup;
                (popup =
                        createPopup(
                            GameText.silverTypeNames[1],
                            this,
                            button.source.x + 30,
                            button.source.y,
                            30))
                    .width = 60;
                selected = popup;
              }
            }
            break;
          }

        case 5006: // Arrow button touch areas
          {
            selectCell(button.source, button.source.hoverIndex);

            if (button.source.hoverIndex >= 0) {
              actionId = 10003;
              String messageTemplate =
                  GameText.messagePrefix
                      + " "
                      + GameText.goldTypeNames[1];

              if (this instanceof InventoryWindow) {
                showMessage(actionId, messageTemplate, button.source);
              } else {
                ChoiceDialog2 popup;
                (popup =
                        createPopup(
                            GameText.goldTypeNames[1],
                            this,
                            button.source.x + 30,
                            button.source.y,
                            30))
                    .width = 60;
                selected = popup;
              }
            }
            break;
          }

        // Id 0 is the back button made in the constructor.
        case 0:
          GameManager.getInstance();
          GameManager.showSceneIndex(0);
          break;
      }
    }
  }

  /**
   * Wraps the single message and its action id in an ItemData and shows it 30 pixels right of the
   * touched list. The box becomes this panel's selected child.
   */
  public void showMessage(int actionId, String message, ScrollableList target) {
    String[] texts = new String[] {message};
    short[] ids = new short[] {(short) actionId};
    MessageBox box =
        createMessageBox(
            this, target.x + 30, target.y, new ItemData(0, ids, texts));
    box.show();
    selected = box;
  }

  @Override
  public void onMessage(int id, Object handler, Sprite sprite) {
    try {
      if (id >= 30000) {
        ItemData data = (ItemData) handler;

        id -= 30000;
        {
          Packet packet;
          (packet = new Packet((byte) -25))
              .writeShort(data.typeCode);
          packet.writeByte(id);
          packet.writeByte(data.slot);
          packet.sendIfConnected();
        }
        return;
      }

      switch (id) {
        case 10000:
          GameManager.getInstance().showScene(new StageScene(this.screenHelper, (byte) 0));
          break;
        case 10001:
          GameManager.getInstance().showScene(new StageScene(this.screenHelper, (byte) 2));
          break;
        case 10002:
          GameManager.getInstance().showScene(new StageScene(this.screenHelper, (byte) 1));
          break;
        case 10003:
          GameManager.getInstance().showScene(new StageScene(screenHelper, (byte) 3));
          break;

      }
    } catch (Exception e) {
      Log.error(e);
    }
  }

  public void onTick(int value) {}

  public void paint(Graphics g) {
    // With only one tab there is no tab row, so a plain titled panel is drawn in its place.
    if (this.getLastTabIndex() <= 0) {
      drawPanel(g, x, y, width, height, GameText.inventoryTitle, (byte) 2, false);
    } else {
      super.paint(g);
    }

    if (tabs.selected == getLastTabIndex()) {
      drawFrame(g, grids[0]);
      // shown collects the items in cardSlots and pending collects those in GameData's current
      // bagItems. cardSlots is the array bagItems held at the last releaseActive, so pending only
      // ends up non-empty once GameData has replaced that array.
      Vector shown = new Vector();
      Vector pending = new Vector();

      Item slotItem;
      Item bagItem;
      int row;
      int col;
      // Rows times 9 can exceed the bag size, so the inner loop breaks at the first cell past
      // cardSlots. A 40-slot bag has 5 rows, and the last row stops after cells 36–39.
      for (row = 0; row < grids[0].cellCount; ++row) {
        for (col = 0; col < grids[0].capacity; ++col) {
          int cell = row * grids[0].capacity + col;
          if (cell >= cardSlots.length) {
            break;
          }
          if ((slotItem = cardSlots[cell]) != null) {
            shown.add(slotItem);
          }

          if ((bagItem = GameData.getInstance().bagItems[cell]) != null) {
            pending.add(bagItem);
          }

          // Only rows in the scrolled view are drawn, but every cell is still gathered into shown
          // and pending.
          if (grids[0].isIndexVisible(row)) {
            drawCard(
                g,
                col * grids[0].cellSize,
                row * grids[0].cellSize,
                slotItem,
                cell == grids[0].hoverIndex);
          }
        }
      }

      // Vector.removeAll drops every pending item that equals one in shown.
      pending.removeAll(shown);

      // Bag items missing from the shown slots fill the empty cells, marked with an overlay icon
      for (row = 0; row < grids[0].cellCount; ++row) {
        for (col = 0; col < grids[0].capacity; ++col) {
          int cell = row * grids[0].capacity + col;
          if (cell < cardSlots.length && cardSlots[cell] == null && pending.size() > 0) {
            bagItem = (Item) pending.remove(0);
            if (grids[0].isIndexVisible(row)) {
              drawCard(
                  g, col * grids[0].cellSize, row * grids[0].cellSize, bagItem, cell == grids[0].hoverIndex);
              IconRenderer.drawIcon(g, -23, 0, col * grids[0].cellSize + 2, row * grids[0].cellSize + 2, 25, 25);
            }
          }
        }
      }

      drawFrame(g, grids[1]);

      // The extra grid has cellCount = extraSlots.length and capacity 1. This is one row in which
      // rowStart + col is just col, and visibility is checked per column.
      for (row = 0; row < grids[1].capacity; ++row) {
        for (col = 0; col < grids[1].cellCount; ++col) {
          if (grids[1].isIndexVisible(col)) {
            int tempX = col * grids[1].cellSize;
            int tempY = row * grids[1].cellSize;
            int rowStart = row * grids[1].cellCount;
            drawItemSlot(g, tempX, tempY, GameData.getInstance().extraSlots[rowStart + col], row * grids[1].cellCount + col == grids[1].hoverIndex, 54);
          }
        }
      }

      drawSelf(g);
      drawAt(g, x + 4, y + getTitleHeight());
      g.setColor(5014425);

			// Counts the occupied bag entries for the count line; 12 items in a 40-slot bag reads
			// 12/40.
			int count = 0;
			for (int i = 0; i < GameData.getInstance().bagItems.length; ++i) {
				if (GameData.getInstance().bagItems[i] != null) {
					++count;
				}
			}

      TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.bagCountLabel + " " + count + "/" + GameData.getInstance().bagItems.length, 5, 138, 0,
        -1, -16777216);
      
      // The boxes form two columns at x 99 and 195 and two rows at y 132 and 156. The arrowButtons
      // cover them from x 103/199 and titleHeight + 132/156, the same 4 and titleHeight offsets
      // that are passed to drawAt.
      Renderer.drawBox(g, 26, 27, 99, 132, 93, 21);
      Renderer.drawBox(g, 26, 27, 99, 156, 93, 21);
      Renderer.drawBox(g, 26, 27, 195, 132, 93, 21);
      Renderer.drawBox(g, 26, 27, 195, 156, 93, 21);
      // Empty text puts each currency mark right at x; types 0–3 pair with the amounts drawn below
      // them.
      drawSlotLabel(g, 99, 142, "", (byte) 0);
      drawSlotLabel(g, 99, 166, "", (byte) 2);
      drawSlotLabel(g, 195, 142, "", (byte) 1);
      drawSlotLabel(g, 195, 166, "", (byte) 3);
      TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(GameData.getInstance().silver), 129, 142, 20, -3089954, -16777216);
      TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(GameData.getInstance().secondarySilver), 225, 142, 20, -3089954, -16777216);
      TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(GameData.getInstance().scrolls), 129, 166, 20, -2560, -16777216);
      TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(GameData.getInstance().secondaryGold), 225, 166, 20, -2560, -16777216);
    }
  }

  public void update() {
		super.update();
		// The bag grid needs ceilDiv(bagItems.length, 9) rows and the extra grid needs one cell
		// per extra slot. A bag that grows from 36 to 45 slots needs 5 rows instead of 4, so
		// cardSlots is repointed and both grids are rebuilt, which also drops their scroll and
		// hover.
		if (grids[0].cellCount != Log.ceilDiv(GameData.getInstance().bagItems.length, 9)
				|| grids[1].cellCount * grids[1].capacity != GameData.getInstance().extraSlots.length) {
			this.releaseActive();
			this.layoutGrids();
		}

		if (tabs.selected == getLastTabIndex()) {

			for (int i = 0; i < grids.length; ++i) {
				grids[i].animateScroll();
			}
		}

	}

  public Vector getButtons() {
    Vector buttons = super.getButtons();
    // With a single tab the first button from super is dropped, in line with paint, which then
    // draws no tab row.
    if (getLastTabIndex() <= 0) {
      buttons.removeElementAt(0);
    }

    // Grid and currency touch areas exist only while the inventory tab is selected, so ids
    // 5001–5006 reach handleEvent only then.
    if (tabs.selected == getLastTabIndex()) {
      buttons.addElement(grids[0].newTouchArea(5001, this));
      buttons.addElement(grids[1].newTouchArea(5002, this));

      for (int i = 0; i < arrowButtons.length; ++i) {
        buttons.addElement(arrowButtons[i].newTouchArea(5003 + i, this));
      }
    }

    return buttons;
  }

  /**
   * The bag array as of the last releaseActive; paint and case 5001 index it.
   */
  public Item[] cardSlots;

  /**
   * [0] is the bag grid, 9 cells wide; [1] is the one-row extra-slot grid.
   */
  public GridScrollableList[] grids;
  public Button backButton;
  public Button actionButton;

  public InventoryPanel(GameClient client, String[] tabNames) {
    super(client);
    arrowButtons = new ScrollableList[4];
    grids = new GridScrollableList[2];
    cardSlots = GameData.getInstance().bagItems;
    isSubPanel = false;
    resize(299, 242);
    ItemData data = new ItemData(-1000);

		// With null tabNames the inventory is the only tab; otherwise it comes after the given
		// names, so it is always the last tab.
		if (tabNames == null) {
			data.descriptions = new String[]{GameText.inventoryTitle};
		} else {
			data.descriptions = new String[tabNames.length + 1];

			for (int i = 0; i < tabNames.length; ++i) {
				data.descriptions[i] = tabNames[i];
			}

			data.descriptions[tabNames.length] = GameText.inventoryTitle;
		}

		int tabCount;
		// Above three tabs, the tabs share width - 36; four tabs give (299 - 36) / 4 = 65 each.
		// Three or fewer tabs are 80 wide each.
		if ((tabCount = data.descriptions.length) > 3) {
			setupTabs(data, (width - 36) / tabCount, 4);
			tabInset = 4;
		} else {
			setupTabs(data, 80, 4);
			tabInset = 5;
		}

		this.backButton = this.addText(this.width - 70, this.height - 30, GameText.backLabel, this, 0, -8);
		this.actionButton = this.addText(this.width - 132, this.height - 30, GameText.actionLabel, this, 5000, -8);
		this.attachToTab(this.backButton, this.getLastTabIndex());
		this.attachToTab(this.actionButton, this.getLastTabIndex());
		// layoutGrids sizes the bag grid from cardSlots, so cardSlots must be set first, and both
		// grids must exist before paint or getButtons run.
		releaseActive();
		layoutGrids();
		this.arrowButtons[0] = new ScrollableList((byte) 0, 103, this.getTitleHeight() + 132, 92, 20, 92, 1);
		this.arrowButtons[1] = new ScrollableList((byte) 0, 103, this.getTitleHeight() + 156, 92, 20, 92, 1);
		this.arrowButtons[2] = new ScrollableList((byte) 0, 199, this.getTitleHeight() + 132, 92, 20, 92, 1);
		this.arrowButtons[3] = new ScrollableList((byte) 0, 199, this.getTitleHeight() + 156, 92, 20, 92, 1);
		this.selectTab(data.level);
		int i;
		int count = 0;

		// Any bag item whose index is at or past the bag length switches to scene 0. The count of
		// occupied slots is then sent in a -56 packet; if anything throws, that send is skipped.
		try {
			for (i = 0; i < GameData.getInstance().bagItems.length; ++i) {
				if (GameData.getInstance().bagItems[i] != null) {
					++count;
					if (GameData.getInstance().bagItems[i].index >= GameData.getInstance().bagItems.length) {
						GameManager.getInstance();
						GameManager.showSceneIndex(0);
					}
				}
			}

			Packet packet;
			(packet = new Packet((byte) -56)).writeShort(count);
			packet.sendIfConnected();
		} catch (Exception ignored) {
		}

	}

	public void releaseActive() {
		this.cardSlots = GameData.getInstance().bagItems;
	}

	/**
	 * The bag grid is 288x128 with 32-pixel cells, so 9 columns and 4 rows show, with
	 * ceilDiv(length, 9) rows in all. The extra grid is 96x32, which shows 3 cells of one row.
	 */
	private void layoutGrids() {
		grids[0] = new GridScrollableList((byte) 1, 7, this.getTitleHeight() + 3, 288, 128, 32,
				Log.ceilDiv(this.cardSlots.length, 9), 9);
		this.grids[1] = new GridScrollableList((byte) 0, 7, this.getTitleHeight() + 145, 96, 32, 32,
				Log.ceilDiv(GameData.getInstance().extraSlots.length, 1), 1);
	}

  public final void selectIndex(int index) {
    selectCell(grids[0], index);
  }

  /**
   * Only one grid shows a hover at a time: every grid is cleared before the touched list gets
   * index.
   */
  private void selectCell(ScrollableList list, int index) {
    for (int i = 0; i < grids.length; ++i) {
      grids[i].hoverIndex = -1;
    }
    list.hoverIndex = index;
  }

  /**
   * The tab model (tabs) under the names the screens read it by. Only setupTabs (also through
   * addTabs) sets tabs, and it points every name at the same ItemData.
   */
  public ItemData state, viewState, screenState, gameState, modeState, pager, selector, tabBar;

  /** Replaces the tab row (see TabbedPanel.setTabs) and points the names above at the new model. */
  public final void addTabs(ItemData model, int tabWidth, int maxVisible) {
    setupTabs(model, tabWidth, maxVisible);
  }

  private void setupTabs(ItemData model, int tabWidth, int maxVisible) {
    setTabs(model, tabWidth, maxVisible);
    state = viewState = screenState = gameState = modeState = pager = selector = tabBar = tabs;
  }

  /** Widgets of a tab: shown at once when that tab is the current one, otherwise on selectTab. */
  public final void attachToTab(Widget widget, int tab) {
    addTabItem(widget, tab);
    if (tab == getCurrentTab()) {
      addUnit(widget);
    }
  }

  /**
   * This and the eight methods below are further names for attachToTab.
   */
  public final void addWidget(Widget widget, int tab) {
    attachToTab(widget, tab);
  }

  public final void addControl(Widget widget, int tab) {
    attachToTab(widget, tab);
  }

  public final void addChild(Widget widget, int tab) {
    attachToTab(widget, tab);
  }

  public final void addComponent(Widget widget, int tab) {
    attachToTab(widget, tab);
  }

  public final void attach(Widget widget, int tab) {
    attachToTab(widget, tab);
  }

  public final void addUnitAt(Widget widget, int tab) {
    attachToTab(widget, tab);
  }

  public final void addToSlot(Widget widget, int tab) {
    attachToTab(widget, tab);
  }

  public final void placeButton(Widget widget, int tab) {
    attachToTab(widget, tab);
  }

  public final void addButton(Widget widget, int tab) {
    attachToTab(widget, tab);
  }

  /** Colours of the currency marks: silver, locked silver, gold, locked gold, crystal. */
  private static final int[] CURRENCY_COLORS = {0xFFD0D0D8, 0xFF8C8C96, 0xFFFFD700, 0xFFB08A1E, 0xFF7FD8FF};

  /**
   * The mark of currency type (0 silver, 1 locked silver, 2 gold, 3 locked gold, 4 crystal),
   * drawn right after text, which starts at x; the caller draws the text itself.
   */
  public static void drawCurrency(Graphics g, int x, int y, String text, byte type) {
    if (type < 0 || type >= CURRENCY_COLORS.length) {
      return;
    }
    // The mark is an 11-pixel black square with a 9-pixel coloured square inside it, centred on y.
    // After text, it starts 3 pixels past the text's width, so text 40 pixels wide at x 10 puts
    // the mark at 53.
    int markX = x;
    if (text != null && text.length() > 0) {
      markX += TextRenderer.getTextWidth(TextRenderer.slot0, text) + 3;
    }
    g.setColor(0xFF000000);
    g.fillRect(markX, y - 5, 11, 11);
    g.setColor(CURRENCY_COLORS[type]);
    g.fillRect(markX + 1, y - 4, 9, 9);
  }

  // The currency mark under the names these screens call it by.
  public final void drawSlotLabel(Graphics g, int x, int y, String text, byte type) {
    drawCurrency(g, x, y, text, type);
  }

  public final void drawIcon(Graphics g, int x, int y, String text, byte type) {
    drawCurrency(g, x, y, text, type);
  }

  public final void drawLabel(Graphics g, int x, int y, String text, byte type) {
    drawCurrency(g, x, y, text, type);
  }

  public final void drawLabelAt(Graphics g, int x, int y, String text, byte type) {
    drawCurrency(g, x, y, text, type);
  }

  // The item cell (Stage.drawSlot) under the names these screens call it by.
  public final void drawCell(Graphics g, int x, int y, Item item, boolean selected, String label) {
    drawSlot(g, x, y, item, selected, label);
  }

  public final void paintItemSlot(Graphics g, int x, int y, Item item, boolean selected, String label) {
    drawSlot(g, x, y, item, selected, label);
  }

  public final void paintGridItem(Graphics g, int x, int y, Item item, boolean selected, String label) {
    drawSlot(g, x, y, item, selected, label);
  }

  public final void drawGridItem(Graphics g, int x, int y, Item item, boolean selected, String label) {
    drawSlot(g, x, y, item, selected, label);
  }

  /**
   * This and the three overloads below call drawSlot with no label.
   */
  public final void drawCard(Graphics g, int x, int y, Item item, boolean selected) {
    drawSlot(g, x, y, item, selected);
  }

  public final void drawCell(Graphics g, int x, int y, Item item, boolean selected) {
    drawSlot(g, x, y, item, selected);
  }

  public final void drawItemRow(Graphics g, int x, int y, Item item, boolean selected) {
    drawSlot(g, x, y, item, selected);
  }

  public final void drawItemAt(Graphics g, int x, int y, Item item, boolean selected) {
    drawSlot(g, x, y, item, selected);
  }

}
