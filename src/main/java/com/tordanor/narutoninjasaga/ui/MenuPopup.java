/*
 * Shows a slide-in side menu, 220 wide and the full screen height, whose rows come from an
 * ItemData: row i shows descriptions[i], and values[i] picks the action that a tap on that row
 * runs. The constructor sizes a ScrollableList to at most ten rows and loads a header icon for
 * panel type 0. paint draws either a player header or the icon header, then the rows, and places
 * the shared tutorial arrow. handleEvent runs row actions and the ids of the confirm boxes it
 * opened. A tap on the close or header area sets slidOut, and update() closes the panel once no
 * popup is open.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.MainMenuScene;
import com.tordanor.narutoninjasaga.game.OffscreenBuffer;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public final class MenuPopup extends MidDialog {
   /**
    * Parallel arrays: descriptions gives each row's text and values gives each row's action code,
    * so both must have the same length.
    */
   private ItemData menuData;
   private String infoText;
   private ScrollableList itemList;
   private OffscreenBuffer icon;
   /**
    * Set when the panel slides out through id 1102 or 1103; update() then closes it as soon as no
    * popup is open.
    */
   private boolean slidOut;
   /**
    * 1 draws the player header with name, level and experience; any other value draws the icon
    * header, and only 0 loads the icon.
    */
   private int panelType;

   public MenuPopup(GameClient client, ItemData menuData, int panelType) {
      this.client = client;
      this.menuData = menuData;
      this.panelType = panelType;
      this.setPosition(0, 0);
      this.setSize(220, GameData.getInstance().screenHeight);
      // Starts the slide-in animation over the panel's own width.
      this.startSlide(this.width, (byte)1);
      this.addButton(this.width - 28, 8, "", this, 1102, 6).setPosition(this.width - 28, 8);
      int rows;
      // At most ten rows share the height left below the 50-pixel header, e.g. height 480 with 12
      // entries gives rows 10 and rowHeight (480-50)/10 = 43, so rows past the tenth are reached
      // by scrolling.
      if ((rows = menuData.descriptions.length) > 10) {
         rows = 10;
      }

      int rowHeight = (this.height - 50) / rows;
      this.itemList = new ScrollableList((byte)1, 2, 50, this.width - 4, rows * rowHeight, rowHeight, rows);
      this.depth = 2;
      this.infoText = Log.formatNumber(GameData.getInstance().infoValue);
      // If the load or scale fails, the constructor returns early; the load is its last step, so
      // the panel still works without the icon.
      if (panelType == 0) {
         try {
            this.icon = OffscreenBuffer.decode(IconRenderer.openResource("/4.png").readAll());
            this.icon = IconRenderer.scaleImage(this.icon, this.icon.width * GameData.getInstance().scale / 4, this.icon.height * GameData.getInstance().scale / 4);
         } catch (Exception e) {
            return;
         }
      }

   }

   @Override
   public final void onMessage(int id, Object data, Sprite sender) {
   }

   @Override
   public final void onTick(int index) {
   }

   @Override
   public final void paint(Graphics g) {
      Renderer.drawPanel(g, 643, 0, 0, 3, (this.width - 3) * GameData.getInstance().scale, (this.height - 3) * GameData.getInstance().scale, 30, 30, this.width - 3, 170, 20);
      short h = this.height;
      short w = this.width;
      // The frame edges are drawn in screen coordinates, so the current translation is saved,
      // cleared and then restored before the contents are drawn.
      int savedX = g.translateX;
      int savedY = g.translateY;
      g.setTranslation(0, 0);
      IconRenderer.drawTiled(g, 646, 0, 0, 0, w - 20, 20);
      IconRenderer.drawTiled(g, 645, -360, w - 20, 20, 20, h - 20);
      Renderer.drawSprite(g, 644, -360, w, 0, 24);
      this.restoreTranslation(g, savedX, savedY);
      g.resetClip();
      if (this.panelType == 1) {
         Renderer.drawSprite(g, 92, 0, 37, 27, 3);
         Renderer.drawSprite(g, GameData.getInstance().villages[com.tordanor.narutoninjasaga.ui.GameData.getInstance().village].icon, 0, 37, 27, 3);
         TextRenderer.drawText(TextRenderer.slot1, g, GameText.namePrefix + PlayerData.getInstance().ownerName, 63, 10, 0, -2560, -10275328);
         TextRenderer.drawText(TextRenderer.slot1, g, GameText.displayNamePrefix + PlayerData.getInstance().displayName, 63, 25, 0, -2560, -10275328);
         long exp = PlayerData.getInstance().exp;

         // level and remaining experience from the per-level table
         int level;
         // Subtracts each level's cost while the remainder covers it, e.g. expTable {100, 200,
         // 400} and exp 250 gives level 1 with 150 left over.
         for(level = 0; level < GameData.getInstance().expTable.length && exp >= GameData.getInstance().expTable[level]; level++) {
            exp -= GameData.getInstance().expTable[level];
         }

         int percent = 0;

         // With the numbers above, the percent is 150*100/200 = 75, shown as "1 + 75%". If exp
         // covers every table entry, level equals the table length, the indexing throws, and
         // percent stays 0.
         try {
            percent = (int)(exp * 100L / GameData.getInstance().expTable[level]);
         } catch (Exception e) {
            Log.error(e);
         }

         TextRenderer.drawText(TextRenderer.slot1, g, GameText.levelPrefix + level + " + " + percent + "%", 63, 40, 0, -2560, -10275328);
      } else {
         g.drawImage(this.icon, 15, 10);
         TextRenderer.drawText(TextRenderer.slot1, g, GameText.getText406(), 52, 17, 0, -2560, -10275328);
         TextRenderer.drawText(TextRenderer.slot1, g, GameText.infoPrefix + this.infoText, 52, 32, 0, -2560, -10275328);
      }

      this.paintList(g, this.itemList);
      // The translation after paintList is the list's top, which the tutorial arrow needs as its
      // on-screen base.
      int listY = g.translateY;

      for(int i = 0; i < this.menuData.descriptions.length; ++i) {
         // The pressed row's text is drawn one pixel right and down, so it looks pushed in.
         if (i == this.itemList.pendingIndex) {
            TextRenderer.drawText(TextRenderer.slot2, g, this.menuData.descriptions[i], this.width / 2 + 1, this.itemList.cellSize / 2 + i * this.itemList.cellSize + 1, 2, -1, -10275328);
         } else {
            TextRenderer.drawText(TextRenderer.slot2, g, this.menuData.descriptions[i], this.width / 2, this.itemList.cellSize / 2 + i * this.itemList.cellSize, 2, -1, -10275328);
         }

         IconRenderer.drawTiled(g, 5, 0, 13, 1 + i * this.itemList.cellSize, this.itemList.width - 30, 20);
         // On the player panel, row 1 gets an extra marker sprite while the GameManager is active.
         if (i == 1 && this.panelType == 1 && GameManager.getInstance().active) {
            Renderer.drawSprite(g, 713, 0, this.width / 2 + 50, this.itemList.cellSize / 2 + i * this.itemList.cellSize - 2, 20);
         }

         // The tutorial arrow points at the row for action 12 at tutorial step 0 in mode 1, or at
         // the row for action 10 at step 14 in mode 0, and only after the slide has stopped.
         if (this.menuData.values[i] == 12 && GameManager.getInstance().frameCounter == 0 && GameManager.getInstance().mode == 1 && !this.isAnimating()) {
            int pointerX = this.width / 2 + 20;
            int pointerY = listY + this.itemList.cellSize / 2 + i * this.itemList.cellSize;
            GameData.getInstance().tutorialArrow.setPosition(pointerX, pointerY + 1);
            GameData.getInstance().tutorialArrow.visible = true;
         } else if (this.menuData.values[i] == 10 && GameManager.getInstance().frameCounter == 14 && GameManager.getInstance().mode == 0 && !this.isAnimating()) {
            int pointerX = this.width / 2 + 20;
            int pointerY = listY + this.itemList.cellSize / 2 + i * this.itemList.cellSize;
            GameData.getInstance().tutorialArrow.setPosition(pointerX, pointerY + 1);
            GameData.getInstance().tutorialArrow.visible = true;
         }
      }

      this.paintChildren(g);
   }

   @Override
   public final void update() {
      // Waits for any popup to close before the panel removes itself after a slide-out.
      if (this.slidOut && this.popup == null) {
         this.close();
      }

      this.itemList.animateScroll();
   }

   @Override
   public final Vector getButtons() {
      Vector components;
      (components = new Vector<>()).add(this.itemList.newTouchArea(1100, this));
      components.add(new ActionEvent(1103, 15, 5, 58, 48, null, this));
      components.add(new ActionEvent(1101, 0, 0, this.width, this.height, null, this));
      components.add(new ActionEvent(1102, 0, 0, GameData.getInstance().screenWidth, GameData.getInstance().screenHeight, null, this));
      return components;
   }

   /** Closes only this panel, so a dialog or confirm box an entry has just opened stays up. */
   @Override
   public final void close() {
      // onClose runs first, so the icon is disposed before the client drops the screen.
      this.onClose();
      this.client.closeScreen(this);
   }

   @Override
   public final void onClose() {
      // icon is null on the player panel and after a failed load.
      if (this.icon != null) {
         this.icon.dispose();
      }

      super.onClose();
   }

   @Override
   public final void handleEvent(ActionEvent event, int touchX, int touchY) {
      // While a dialog opened from here is showing, events are ignored.
      if (this.popup == null) {
         boolean handled = false;
         switch(event.id) {
         case 1100:
            int index = this.itemList.hoverIndex;
            // A drag leaves no chosen row (-1).
            if (index < 0) {
               break;
            }
            // Action codes that no case lists, such as 8, leave handled false, and the panel stays
            // open.
            switch(this.menuData.values[index]) {
            case 0:
               this.client.showDialog(new SettingsDialog(this.client));
               handled = true;
               break;
            case 1:
               // The confirm box is given this panel and id 2001, and its answer comes back here
               // as event id 2001; 2002 and 2003 work the same way below.
               this.client.showConfirm(GameText.confirmClearData, 2001, this);
               handled = true;
               break;
            case 2:
               this.client.showDialog(new OptionsScreen2(this.client));
               handled = true;
               break;
            case 3:
               try {
                  Gdx.net.openURI(EncodedStrings.decryptSecond());
               } catch (Exception e) {
                  Log.error(e);
               }

               handled = true;
               break;
            case 4:
               try {
                  Gdx.net.openURI(EncodedStrings.decryptThird());
               } catch (Exception e) {
                  Log.error(e);
               }

               handled = true;
               break;
            case 5:
               this.client.showConfirm(GameText.confirmBackToMenu, 2003, this);
               handled = true;
               break;
            case 6:
               this.client.showConfirm(GameText.confirmExit, 2002, this);
               handled = true;
               break;
            case 7:
               GameManager.getInstance();
               GameManager.sendSelectSlot(72);
               handled = true;
               break;
            case 9:
               this.client.showDialog(new SocialScreen(GameManager.getInstance()));
               handled = true;
               break;
            case 10:
               GameManager.getInstance();
               GameManager.sendSelectSlot(54);
               handled = true;
               break;
            case 11:
               this.client.showDialog(new InputDialog(this.client));
               handled = true;
               break;
            case 12:
               OptionsScreen optionsScreen;
               (optionsScreen = OptionsScreen.getInstance()).loadAutoSettings();
               optionsScreen.refreshButtons2();
               optionsScreen.scrollOffset = 0;
               optionsScreen.clickCount = 0;
               optionsScreen.setSizeCentered(optionsScreen.width, optionsScreen.height);
               this.client.showDialog(optionsScreen);
               GameManager.getInstance().mapObjects.clear();
               handled = true;
               break;
            case 13:
               // Shows a wait message with its objects cleared, then sets the reload flag and a
               // 50-tick exit timer.
               this.client.showMessage(GameText.pleaseWaitText).objects.clear();
               GameApp.reloaded = true;
               GameData.getInstance().exitTimer = 50;
               handled = true;
               break;
            case 14:
               GameManager.sendSelectSlot(98);
               handled = true;
               break;
            case 15:
               GameApp.getInstance();
               handled = true;
               break;
            default:
               break;
            }

            // Only a row that opened or triggered something closes the panel.
            if (handled) {
               this.close();
            }
            break;
         case 1102:
            // Moves the panel off to the left and starts the slide; the close itself happens later
            // in update().
            this.slidOut = true;
            this.setPosition(-this.width, 0);
            this.startSlide(-this.width / 2, (byte)0);
            Sound.getInstance().playCloseSound();
            break;
         case 1103:
            this.slidOut = true;
            this.setPosition(-this.width, 0);
            this.startSlide(-this.width / 2, (byte)0);
            (new Packet((byte)-95)).sendIfConnected();
            GameManager.getInstance().showScreen(new GameController(GameManager.getInstance(), PlayerData.getInstance(), GameManager.getInstance().cells));
            Sound.getInstance().play();
            break;
         case 1101:
         default:
            break;
         case 2001:
            // Ids 2001 to 2003 arrive from the confirm boxes opened by actions 1, 6 and 5.
            Preferences.clearData();
            break;
         case 2002:
            GameApp.getInstance();
            GameApp.quit();
            break;
         case 2003:
            GameApp.getInstance();
            GameApp.disconnect();
            MainMenuScene scene;
            (scene = TitleScreen.create()).onShow();
            GameData.getInstance().setScene(scene);
         }
      }

   }
}
