/*
 * Shows an options dialog with two tabs held by an ItemListPanel. Tab 0 holds the music, sound and
 * hide-effect checkboxes and the mode options, and tab 1 holds four fixed resolutions. Each
 * control reports a change through onMessage by its id, which writes the matching FlagManager
 * value or Sound setting or, for a resolution, resizes the window, stores the size and rebuilds
 * the view. On desktop, the dialog is 20 taller and gains a third mode option, and only there are
 * the tabs painted and their controls added as buttons.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public class OptionsScreen2 extends MidDialog {
   /**
    * Its height field holds the index of the chosen option, 0 to 3, matching the order of
    * resolutionTexts.
    */
   private SelectionList resolutionSelector;
   private SelectionList modeSelector;
   private CheckBox bgMusicBox;
   private CheckBox effectSoundBox;
   private CheckBox hideEffectBox;
   private ItemListPanel scrollList;
   /**
    * Last applied resolution index; a 1005 message that doesn't change it does nothing.
    */
   private int lastResolution = 2;

   public OptionsScreen2(GameClient client) {
      this.client = client;
      int offsetY = 0;
      // The extra 15 pixels of offsetY push every control down to leave room for the desktop-only
      // mode option.
      if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
         this.setSizeCentered(240, 186);
         offsetY = 15;
      } else {
         this.setSizeCentered(240, 166);
      }
      // Tab ids arrive in handleEvent as 2000, and the tab labels come from GameText.optionTabs.
      this.scrollList = new ItemListPanel(new ItemData(2000, GameText.optionTabs), 4, this.getContentY(), this.width - 8, 60, this);
      this.bgMusicBox = this.addCheckBox(15, offsetY + 45, GameText.music, 1001);
      this.bgMusicBox.checked = FlagManager.getInstance().getFlag(1);
      this.effectSoundBox = this.addCheckBox(15, offsetY + 65, GameText.sound, 1002);
      this.effectSoundBox.checked = FlagManager.getInstance().getFlag(0);
      this.hideEffectBox = this.addCheckBox(130, offsetY + 45, GameText.hideEffects, 1004);
      this.hideEffectBox.checked = FlagManager.getInstance().getFlag(11);
      this.modeSelector = new SelectionList(1000, FlagManager.getInstance().getValue(9));
      this.resolutionSelector = new SelectionList(1005, 1);
      short[] size;
      // Maps the stored screen size to an option index, e.g. 960x640 gives 1; any other size keeps
      // the initial index 1.
      if ((size = Preferences.getScreenSize())[0] == 800 && size[1] == 480) {
         this.resolutionSelector.height = 0;
      } else if (size[0] == 960 && size[1] == 640) {
         this.resolutionSelector.height = 1;
      } else if (size[0] == 1024 && size[1] == 600) {
         this.resolutionSelector.height = 2;
      } else if (size[0] == 1200 && size[1] == 720) {
         this.resolutionSelector.height = 3;
      }
      OptionItem firstModeItem = this.addOption(15, offsetY + 90, GameText.firstModeOption, this, this.modeSelector);
      OptionItem secondModeItem = this.addOption(15, offsetY + 115, GameText.secondModeOption, this, this.modeSelector);
      OptionItem desktopModeItem = null;
      if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
         desktopModeItem = this.addOption(15, offsetY + 140, GameText.desktopModeOption, this, this.modeSelector);
      }
      OptionItem res800Item = this.addOption(15, offsetY + 60, GameText.resolutionTexts[0], this, this.resolutionSelector);
      OptionItem res960Item = this.addOption(15, offsetY + 82, GameText.resolutionTexts[1], this, this.resolutionSelector);
      OptionItem res1024Item = this.addOption(15, offsetY + 104, GameText.resolutionTexts[2], this, this.resolutionSelector);
      OptionItem res1200Item = this.addOption(15, offsetY + 126, GameText.resolutionTexts[3], this, this.resolutionSelector);
      // Taken after the mapping above, so reopening the dialog doesn't count as a change.
      this.lastResolution = this.resolutionSelector.height;
      if (this.scrollList != null) {
         // Slot 0 is the sound and mode tab, slot 1 the resolution tab; select(0) opens on the
         // first.
         this.scrollList.addToSlot(this.bgMusicBox, 0);
         this.scrollList.addToSlot(this.effectSoundBox, 0);
         this.scrollList.addToSlot(this.hideEffectBox, 0);
         this.scrollList.addToSlot(firstModeItem, 0);
         this.scrollList.addToSlot(secondModeItem, 0);
         if (desktopModeItem != null) {
            this.scrollList.addToSlot(desktopModeItem, 0);
         }

         this.scrollList.addToSlot(res800Item, 1);
         this.scrollList.addToSlot(res960Item, 1);
         this.scrollList.addToSlot(res1024Item, 1);
         this.scrollList.addToSlot(res1200Item, 1);
         this.scrollList.select(0);
      }

   }

   @Override
   public final void onTick(int index) {
   }

   @Override
   public final void handleEvent(ActionEvent event, int touchX, int touchY) {
      switch(event.id) {
      case 2000:
         // A negative hover index, as after a drag, falls through to default and changes nothing.
         if (event.list.hoverIndex >= 0) {
            this.scrollList.select(event.list.hoverIndex);
            return;
         }
      default:
      }
   }

   @Override
   public final void onMessage(int id, Object data, Sprite sender) {
      switch(id) {
      case 1000:
         // The mode options share modeSelector, so its index is stored directly as flag value 9.
         FlagManager.getInstance().setValue(9, this.modeSelector.height);
         return;
      case 1001:
         Sound.getInstance().setMusicEnabled(this.bgMusicBox.checked);
         return;
      case 1002:
         Sound.getInstance().setSoundEnabled(this.effectSoundBox.checked);
         return;
      case 1004:
         FlagManager.getInstance().setFlag(11, this.hideEffectBox.checked);
         return;
      case 1005:
         // Only a changed index resizes the window, stores the size and rebuilds the layout.
         if (this.lastResolution != this.resolutionSelector.height) {
            this.lastResolution = this.resolutionSelector.height;
            // Used if findSelectedIndex returns anything other than 0 to 3, so the size is never
            // left unset.
            short[] size = new short[]{1024, 600};
            switch(this.resolutionSelector.findSelectedIndex()) {
            case 0:
               Gdx.graphics.setWindowedMode(800, 480);
               size = new short[]{800, 480};
               break;
            case 1:
               Gdx.graphics.setWindowedMode(960, 640);
               size = new short[]{960, 640};
               break;
            case 2:
               Gdx.graphics.setWindowedMode(1024, 600);
               size = new short[]{1024, 600};
               break;
            case 3:
               Gdx.graphics.setWindowedMode(1200, 720);
               size = new short[]{1200, 720};
            }

            // store the chosen resolution
            ByteWriter writer = null;
            try {
               writer = new ByteWriter();
               writer.writeShort(size[0]);
               writer.writeShort(size[1]);
               Preferences.putBytes("arr_sc", writer.buffer.toByteArray());
               GameApp.getInstance();
            } catch (Exception e) {
               // a failed write leaves the stored resolution unchanged
            } finally {
               if (writer != null) {
                  writer.close();
               }
            }

            // The shared screen size is updated even when storing failed, so the current session
            // uses the new size.
            GameData gameData = GameData.getInstance();
            gameData.screenWidth = size[0];
            gameData.screenHeight = size[1];
            // The view is rebuilt for the new size before the layout is refreshed.
            GameApp.getInstance().view.init();
            GameData.getInstance().refreshLayout();
            // peekInstance checks for a GameManager without creating one, so a cached battle view
            // is dropped only when a game exists.
            if (GameManager.peekInstance() != null) {
               GameManager.getInstance().battleView2 = null;
            }

            return;
         }
      default:
      }
   }

   @Override
   public final void paint(Graphics g) {
      this.paintFrame(g, this.x, this.y, this.width, this.height, GameText.titles[3], (byte)2, false);
      // On other platforms only the frame and title are drawn.
      if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
         this.scrollList.paint(g);
         // Tab 1 shows an extra note from resolutionTexts[4] above the resolution options.
         if (this.scrollList.model.selectedIndex == 1) {
            TextRenderer.drawTextCentered(TextRenderer.slot0, g, GameText.resolutionTexts[4], 14, 65, 0, -1, -16777216);
         }

      }
   }

   @Override
   public final void update() {
      if (this.scrollList != null) {
         this.scrollList.refresh();
      }

   }

   @Override
   public final Vector getButtons() {
      Vector components = super.getButtons();
      // Adds the selected tab's controls to the touch targets, matching what paint draws on
      // desktop.
      if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
         components.addElement(this.scrollList.getSelected());
      }

      return components;
   }
}
