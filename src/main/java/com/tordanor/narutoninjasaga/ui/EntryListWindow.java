/*
 * Shows a scrollable list of entries read from a server message, with one row and one request
 * button per entry. Tapping a row opens a popup to view, add as friend or chat with the entry's
 * title, and a request button sends the entry's note back and closes the window. The constructor
 * reads the count and the fields, and buildRows sizes the buttons, cells and layout from that
 * count. update, getButtons and paint index rows, cells and entries by the same position, so the
 * three arrays must stay the same length. Button id 3000 + i maps back to entries[i].
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.ui.GameView;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class EntryListWindow extends MidDialog {
   
   private Button[] rows;
   private ServerRecord[] entries = new ServerRecord[0];	
   private ScrollableList rowLayout;
   /**
    * One touch cell per row, linked to rowLayout; its pendingIndex decides whether the matching
    * button is enabled in update.
    */
   private ScrollableList[] cells;
   
   public EntryListWindow(GameClient screenHelper, Packet msg) {
      try {
    	 this.screenHelper = screenHelper;
         resize(315, 218);
         flag = false;
         // A short count comes first, then each record reads a string, four ints and a string in
         // that order, so this order must match the message layout.
         this.entries = new ServerRecord[msg.reader.stream.readShort()];

         for(int i = 0; i < entries.length; ++i) {
        	 entries[i] = new ServerRecord();
            	// index is 1-based, so the first record gets 1.
            	entries[i].index = i + 1;
            	entries[i].title = msg.reader.readString();
            	entries[i].count = msg.reader.stream.readInt();
            	// The second int is stored as text with a percent sign appended, so 25 becomes
            	// "25%".
            	entries[i].extra = msg.reader.stream.readInt() + "%";
            	entries[i].timestamp = msg.reader.stream.readInt();
            	entries[i].value = msg.reader.stream.readInt();
            	entries[i].note = msg.readString();
         }
         buildRows();
      } catch (Exception e) {
         ;
      }

   }


   
   private void buildRows() {
      // The list sits 28 pixels below the title, which leaves the 28-pixel band where paint draws
      // the column header at y -28.
      this.rowLayout = new ScrollableList((byte)1, 4, this.getTitleHeight() + 28, this.width - 8, 154, 22, this.entries.length);
      this.rows = new Button[this.entries.length];
      this.cells = new ScrollableList[this.entries.length];

      for(int i = 0; i < this.rows.length; ++i) {
         // Each button is placed at x 261 on its row's y (i * cellSize) and carries id 3000 + i,
         // which handleEvent turns back into the entry index.
         this.rows[i] = new Button(261, i * this.rowLayout.cellSize, GameText.requestJoinLabel, this, i + 3000, 15);
         this.rows[i].setPosition(37, 18);
         // The cell copies the button's bounds and is tied to rowLayout; getButtons later moves it
         // to the row's on-screen position.
         this.cells[i] = new LinkedScrollableList(this.rows[i].x, this.rows[i].y, this.rows[i].width, this.rows[i].height, this.rows[i].height, this.rowLayout);
      }

   }

   @Override
   public final void update() {
      this.rowLayout.animateScroll();

      for(int i = 0; i < this.rows.length; ++i) {
         this.rows[i].update();
         this.rows[i].update();
         // A button is enabled only while its linked cell has a pending index other than -1.
         if (this.cells[i].pendingIndex != -1) {
            this.rows[i].enabled = true;
         } else {
            this.rows[i].enabled = false;
         }
      }

      // During tutorial step 14, sub-step 0, a cursor hint is shown 5 pixels in from the window's
      // top-right corner.
      if (GameManager.getInstance().tutorialStep == 14 && GameManager.getInstance().tutorialSubStep == 0) {
         com.tordanor.narutoninjasaga.game.GameData.getInstance().cursorHint.show(this.x + this.width - 5, this.y + 5);
         com.tordanor.narutoninjasaga.game.GameData.getInstance().cursorHint.visible = true;
      }

   }

   @Override
   public final void onMessage(int action, Object data, Sprite sender) {
      ItemData item;
      // Actions 2002 to 2004 are the three popup entries built in handleEvent case 1003;
      // item.typeCode is used as the index into entries.
      switch(action) {
      case 2002:
         item = (ItemData)data;
         try {
            GameManager.getInstance();
            GameManager.viewCharacter(this.entries[item.typeCode].title);
         } catch (Exception e) {
            ;
         }
         break;
      case 2003:
         item = (ItemData)data;

         try {
            GameManager.getInstance();
            GameManager.addFriend(this.entries[item.typeCode].title);
         } catch (Exception e) {
            ;
         }
         break;
      case 2004:
         item = (ItemData)data;

         try {
        	ChatTarget.target = this.entries[item.typeCode].title;
            DefaultMenuDialog chatDialog = new DefaultMenuDialog(GameManager.getInstance(), 6);
            GameManager.getInstance().openChat(this.entries[item.typeCode].title, chatDialog);
         } catch (Exception e) {
        	 break;
         }
      }

   }

   @Override
   public final void onTick(int timerId) {
   }

   @Override
   public final Vector getButtons() {
      Vector components = super.getButtons();

      // A row gets a touch area only when both its top-left and bottom-right corners lie inside
      // the visible list after the scroll offset is subtracted, so rows that are partly scrolled
      // out get none. For example, with offset 30 a button at y 22 maps to rowLayout.y - 8, which
      // is above the area, so the row is skipped.
      for(int i = 0; i < this.rows.length; ++i) {
         int cellX = this.rowLayout.x + this.rows[i].x;
         int cellY = this.rowLayout.y + this.rows[i].y - this.rowLayout.offset;
         if (Log.inRect(this.rowLayout.x, this.rowLayout.y, this.rowLayout.x + this.rowLayout.width, this.rowLayout.y + this.rowLayout.height, cellX, cellY) && Log.inRect(this.rowLayout.x, this.rowLayout.y, this.rowLayout.x + this.rowLayout.width, this.rowLayout.y + this.rowLayout.height, cellX + this.rows[i].width, cellY + this.rows[i].height)) {
            // The cell is moved to the computed screen position so that the event bounds match
            // where the row is drawn now.
            this.cells[i].x = (short)cellX;
            this.cells[i].y = (short)cellY;
            components.addElement(new ActionEvent(i + 3000, this.cells[i].x, this.cells[i].y, this.cells[i].x + this.cells[i].width, this.cells[i].y + this.cells[i].height, this.cells[i], this));
         }
      }

      // The whole list is also registered as id 1003, which handleEvent uses to open the row
      // popup.
      components.addElement(this.rowLayout.newTouchArea(1003, this));
      return components;
   }

   @Override
   public final void paint(Graphics g) {
      this.drawPanel(g, this.x, this.y, this.width, this.height, GameText.clanListLabel, (byte)2, false);
      this.drawPlain(g, this.rowLayout);
      // The header panel fills the band above the list. The column label x positions (40, 90, 158,
      // 224, 279) line up with the row text drawn below and with the buttons at x 261.
      this.drawPanel(g, 0, -28, this.rowLayout.width, 28, -11, 55, 56);
      TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.nameLabel, 40, -15, 2, -6488, -10275328);
      TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.levelColumnLabel, 90, -15, 2, -6488, -10275328);
      TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.memberLabel, 158, -15, 2, -6488, -10275328);
      TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.leaderLabel, 224, -15, 2, -6488, -10275328);
      TextRenderer.drawTextCentered(TextRenderer.slot1, g, GameText.requestLabel, 279, -15, 2, -6488, -10275328);
      this.drawFrame(g, this.rowLayout);
      // The current translation is saved so each row button can be painted in its own coordinates
      // and the origin restored afterwards.
      int originX = g.translateX;
      int originY = g.translateY;

      for(int i = 0; i < this.rowLayout.cellCount; ++i) {
         if (this.rowLayout.isIndexVisible(i)) {
            if (i == this.rowLayout.hoverIndex) {
               g.setColor(13136426);
               // The hover highlight stops 50 pixels short of the right edge, which leaves the
               // button column unshaded.
               g.fillRect(0, i * this.rowLayout.cellSize, this.rowLayout.width - 50, this.rowLayout.cellSize);
            }

            ServerRecord record = this.entries[i];
            // The row columns are the note, then count and extra joined by "+", then timestamp and
            // value joined by "/", then the title. For example, count 5 and extra "25%" show as
            // "5+25%".
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, record.note, 40, 8 + i * this.rowLayout.cellSize, 2, -3604601, -16777216);
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, record.count + "+" + record.extra, 90, 8 + i * this.rowLayout.cellSize, 2, -3604601, -16777216);
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, record.timestamp + "/" + record.value, 158, 8 + i * this.rowLayout.cellSize, 2, -3604601, -16777216);
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, record.title, 224, 8 + i * this.rowLayout.cellSize, 2, -3604601, -16777216);
            this.translate(g, originX + this.rows[i].x, originY + this.rows[i].y);
            this.rows[i].paint(g);
            this.translate(g, originX, originY);
         }
      }

      this.drawOverlay(g);
      this.rowLayout.drawScrollBarAt(g, -15, -10);
   }

   @Override
   public final void handleEvent(ActionEvent event, int touchX, int touchY) {
      super.handleEvent(event, touchX, touchY);
      // Ids 3000 to 3999 are the per-row request buttons, and id - 3000 is the entry index. The
      // -92 packet from createByteMessage123 carries that entry's note, and goBack then closes the
      // window.
      if (event.id >= 3000 & event.id < 4000) {
         try {
            Sound.getInstance().stop();
            Packet packet;
            (packet = Packet.createByteMessage123((byte)-92)).writeString(this.entries[event.id - 3000].note);
            packet.sendIfConnected();
            this.goBack();
         } catch (Exception e) {
            ;
         }
      }

      switch(event.id) {
      case 1001:
         return;
      case 1003:
         // The popup opens only when a row is hovered, and it appears 25 pixels right of the touch
         // point. Its three entries carry actions 2002 to 2004, which onMessage handles.
         if (event.source.hoverIndex >= 0) {
            int popupY = touchY;
            int popupX = touchX;
            int selectedIndex = event.source.hoverIndex;
            Vector menu;
            (menu = new Vector()).addElement(new ListEntry(2002, GameText.viewInfoLabel));
            menu.addElement(new ListEntry(2003, GameText.addFriendLabel));
            menu.addElement(new ListEntry(2004, GameText.privateChatLabel));
            if (menu.size() > 0) {
               String[] labels = new String[menu.size()];
               short[] types = new short[menu.size()];

               for(int j = 0; j < menu.size(); ++j) {
                  ListEntry entry = (ListEntry)menu.elementAt(j);
                  labels[j] = entry.text;
                  types[j] = (short)entry.type;
               }

               this.selected = this.showPopup(this, popupX + 25, popupY, new ItemData(selectedIndex, types, labels));
            }
         }

         return;
      default:
         return;
      }
   }

   @Override
   public final void onClose() {
      try {
         // When the current player exists and has templateId 44, select-slot 93 is sent before the
         // base close runs. The null check keeps a missing player from reaching the templateId
         // read.
         if (GameManager.getInstance().getCurrentPlayer() != null && GameManager.getInstance().getCurrentPlayer().templateId == 44) {
            GameManager.getInstance();
            GameManager.sendSelectSlot(93);
         }
      } catch (Exception e) {
         ;
      }

      super.onClose();
   }
}
