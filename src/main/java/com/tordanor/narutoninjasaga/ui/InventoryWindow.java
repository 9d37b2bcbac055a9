/*
 * Draws the chest tab of an inventory panel: a nine-column grid over GameData's storage array, a
 * used/total count, an optional 2x2 block of four stat slots, and back and add-slot buttons.
 * getButtons registers touch ids (5001 for the grid, 5004 to 5007 for the slots), and they come
 * back through handleEvent, which opens item menus, an expand confirmation or a one-entry popup.
 * The popup's action 11000 to 11003 returns through onMessage, which opens an AmountDialog with a
 * type byte and the four stat values. Almost everything is gated on tabs.tabContents being 0.
 * update rebuilds the grid whenever a change in storage length changes its row count.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.ui.GameView;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class InventoryWindow extends InventoryPanel {
   /**
    * Four one-cell lists laid out as a 2x2 block under the grid (x 7 or 103, y title + 131 or +
    * 155); slot i gets touch id 5004 + i.
    */
   private ScrollableList[] slots = new ScrollableList[4];
   private GridScrollableList grid;
   private Button backButton5;
   private Button closeButton6;
   /**
    * These four values are shown in the stat slots and passed to every AmountDialog in the order
    * strength, agility, chakra, defense. They are not assigned in this class.
    */
   public int strength;
   public int agility;
   public int chakra;
   public int defense;
   /**
    * Gates both the drawing of the stat slots and the registration of their touch areas.
    */
   public boolean showStats;

   public InventoryWindow(GameClient client) {
      super(client, new String[]{GameText.chestLabel});
      // The back button sends id 0, which handleEvent turns into select-slot 1.
      this.backButton5 = this.addText(this.width - 52, this.height - 30, GameText.backLabel, this, 0, -8);
      this.backButton5.setSize(45, this.backButton5.height);
      this.addWidget(this.backButton5, 0);
      // Shows the add-slot label and sends 5003, which opens the expand confirmation.
      this.closeButton6 = this.addText(this.width - 100, this.height - 30, GameText.addSlotLabel, this, 5003, -8);
      this.closeButton6.setSize(45, this.closeButton6.height);
      this.addWidget(this.closeButton6, 0);
      this.slots[0] = new ScrollableList((byte)0, 7, this.getTitleHeight() + 131, 93, 21, 93, 1);
      this.slots[1] = new ScrollableList((byte)0, 7, this.getTitleHeight() + 155, 93, 21, 93, 1);
      this.slots[2] = new ScrollableList((byte)0, 103, this.getTitleHeight() + 131, 93, 21, 93, 1);
      this.slots[3] = new ScrollableList((byte)0, 103, this.getTitleHeight() + 155, 93, 21, 93, 1);
      // Nine columns span 288 pixels (9 × 32). The row count is ceilDiv(storage length, 9), so 40
      // slots give 5 rows, with 4 slots used in the last row.
      this.grid = new GridScrollableList((byte)1, 7, this.getTitleHeight() + 3, 288, 128, 32, Log.ceilDiv(GameData.getInstance().storage.length, 9), 9);
   }

   @Override
   public final void handleEvent(ActionEvent event, int touchX, int touchY) {
      super.handleEvent(event, touchX, touchY);
      InventoryWindow window = this;
      if (this.tabs.tabContents == 0) {
         switch(event.id) {
         // After sending select-slot 1, id 0 falls into default, which only breaks.
         case 0:
            GameManager.getInstance();
            GameManager.sendSelectSlot(1);
         default:
            break;
         // 2000 is the confirm action from the 5003 dialog; it sends the -82 message built by
         // createByteMessage123.
         case 2000:
            try {
               Packet packet;
               (packet = Packet.createByteMessage123((byte)-82)).sendIfConnected();
            } catch (Exception e) {
                break;
            }
            break;
         case 5001:
            // The bounds check stops a hover on the grid's trailing cells, which lie past the
            // storage length, from indexing out of range.
            if (event.source.hoverIndex >= 0 && event.source.hoverIndex < GameData.getInstance().storage.length) {
                window.selected = window.showItemMenu(event, window, GameData.getInstance().storage[event.source.hoverIndex]);
            }

            break;
         case 5002:
            window.selected = window.showItemMenu(event, window, null);
            break;
         case 5003:
            GameView.getInstance().dialogManager.showConfirm(GameText.expandBagConfirm, 2000, window);
            break;
         case 5004:
            // Each slot id first clears the grid hover, and if a cell was hit it shows a one-entry
            // withdraw popup. The pairings are 5004 → 11000 (silver 0), 5005 → 11001 (gold 0),
            // 5006 → 11002 (silver 1) and 5007 → 11003 (gold 1).
            window.selectCell(event.source, event.source.hoverIndex);
            if (event.source.hoverIndex >= 0) {
               window.showMessage(11000, GameText.withdrawLabel + " " + GameText.silverTypeNames[0], event.source);
            }

            break;
         case 5005:
            window.selectCell(event.source, event.source.hoverIndex);
            if (event.source.hoverIndex >= 0) {
               window.showMessage(11001, GameText.withdrawLabel + " " + GameText.goldTypeNames[0], event.source);
            }
            break;
         case 5006:
            window.selectCell(event.source, event.source.hoverIndex);
            if (event.source.hoverIndex >= 0) {
               window.showMessage(11002, GameText.withdrawLabel + " " + GameText.silverTypeNames[1], event.source);
            }

            break;
         case 5007:
            window.selectCell(event.source, event.source.hoverIndex);
            if (event.source.hoverIndex >= 0) {
               window.showMessage(11003, GameText.withdrawLabel + " " + GameText.goldTypeNames[1], event.source);
            }
         }
      }

   }

   @Override
   public final void onMessage(int action, Object data, Sprite sender) {
      try {
         // The base class handles the action first, and any exception from either step is logged.
         super.onMessage(action, data, sender);
         // The type byte does not follow action order: 11000 → 0, 11001 → 2, 11002 → 1, 11003 → 3.
         switch(action) {
         case 11000:
            GameManager.getInstance().showDialog(new AmountDialog(this.screenHelper, (byte)0, this.strength, this.agility, this.chakra, this.defense));
            break;
         case 11001:
            GameManager.getInstance().showDialog(new AmountDialog(this.screenHelper, (byte)2, this.strength, this.agility, this.chakra, this.defense));
            break;
         case 11002:
            GameManager.getInstance().showDialog(new AmountDialog(this.screenHelper, (byte)1, this.strength, this.agility, this.chakra, this.defense));
            break;
         case 11003:
            GameManager.getInstance().showDialog(new AmountDialog(this.screenHelper, (byte)3, this.strength, this.agility, this.chakra, this.defense));
         }
      } catch (Exception e) {
         Log.logError(e);
      }

   }

   /**
    * Clears the grid hover before setting the list's, so the grid and a slot are never highlighted
    * together. When list is the grid itself, the second assignment wins.
    */
   private void selectCell(ScrollableList list, int index) {
      this.grid.hoverIndex = -1;
      list.hoverIndex = index;
   }

   @Override
   public final void onTick(int timerId) {
   }

   @Override
   public final void paint(Graphics g) {
      super.paint(g);
      if (this.tabs.tabContents == 0) {
         this.drawFrame(g, this.grid);

         // Every row and column is visited and invisible rows are skipped. The highlight compares
         // the flat index row * capacity + col with the grid's hover index.
         for(int row = 0; row < this.grid.cellCount; ++row) {
            for(int col = 0; col < this.grid.capacity; ++col) {
               if (this.grid.isIndexVisible(row)) {
                  int cellX = col * this.grid.cellSize;
                  int cellY = row * this.grid.cellSize;
                  int rowStart = row * this.grid.capacity;
                  // If the inventory length is not a multiple of 9, the last row has cells past
                  // the array end, which are not drawn.
                  if (rowStart + col < GameData.getInstance().storage.length) {
                     this.drawSlot(g, cellX, cellY, GameData.getInstance().storage[rowStart + col], row * this.grid.capacity + col == this.grid.hoverIndex);
                  }
               }
            }
         }

         this.drawOverlay(g);
         // The origin moves to the panel's content area so the count text and slots below are
         // placed relative to it.
         this.translate(g, this.x + 4, this.y + this.getTitleHeight());
         int used = 0;

         int i;
         // Counts non-null slots, so 12 filled out of 45 shows "12/45" after the field label.
         for(i = 0; i < GameData.getInstance().storage.length; ++i) {
            if (GameData.getInstance().storage[i] != null) {
               ++used;
            }
         }

         TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.useFieldLabel + " " + used + "/" + GameData.getInstance().storage.length, 288, 140, 1, -1, -16777216);
         if (this.showStats) {
            // Each slot is drawn under its own translation. The on-screen order is chakra,
            // strength, defense, agility, which differs from the order of the AmountDialog
            // arguments.
            for(i = 0; i < this.slots.length; ++i) {
               this.translate(g, this.x + this.slots[i].x, this.y + this.slots[i].y);
               Renderer.drawRegion(g, 26, 27, 0, 0, this.slots[i].width, this.slots[i].height);
               switch(i) {
               case 0:
                  this.drawIcon(g, 0, 12, "", (byte)0);
                  TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(this.chakra), 30, 11, 20, -3089954, -16777216);
                  break;
               case 1:
                  this.drawIcon(g, 0, 8, "", (byte)2);
                  TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(this.strength), 30, 11, 20, -2560, -16777216);
                  break;
               case 2:
                  this.drawIcon(g, 0, 10, "", (byte)1);
                  TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(this.defense), 30, 11, 20, -3089954, -16777216);
                  break;
               case 3:
                  this.drawIcon(g, 0, 8, "", (byte)3);
                  TextRenderer.drawTextCentered(TextRenderer.slot0, g, Log.formatNumber(this.agility), 30, 11, 20, -2560, -16777216);
               }
            }
         }
      }

   }

   @Override
   public final void update() {
      super.update();
      // A warehouse grown while open (-123/-82) gets a grid with its new rows.
      if (this.grid.cellCount != Log.ceilDiv(GameData.getInstance().storage.length, 9)) {
         this.grid = new GridScrollableList((byte)1, 7, this.getTitleHeight() + 3, 288, 128, 32, Log.ceilDiv(GameData.getInstance().storage.length, 9), 9);
      }
      // The scroll animation runs only while the chest tab is shown.
      if (this.tabs.tabContents == 0) {
         this.grid.animateScroll();
      }
   }

   @Override
   public final Vector getButtons() {
      Vector components = super.getButtons();
      if (this.tabs.tabContents == 0) {
         components.addElement(this.grid.newTouchArea(5001, this));
         if (this.showStats) {
            for(int i = 0; i < this.slots.length; ++i) {
               components.addElement(this.slots[i].newTouchArea(i + 5004, this));
            }
         }
      }

      return components;
   }

   /**
    * Returns the current tab index; getSide relies on it.
    */
   public final int layoutGrids() {
      return this.tabs.tabContents;
   }

   @Override
   public final void showMessage(int action, String text, ScrollableList anchor) {
      // Builds a one-entry popup whose only type is the action code, which onMessage handles. The
      // popup sits 30 pixels right of the anchor list.
      ItemData item = new ItemData(0, new short[]{(short)action}, new String[]{text});
      MessageBox box;
      (box = this.showPopup(this, anchor.x + 30, anchor.y, item)).show();
      this.selected = box;
   }

   /** The side the item menu is opened on: 0 is the chest tab, the last tab the bag. */
   public final int getSide() {
      return this.layoutGrids();
   }
}
