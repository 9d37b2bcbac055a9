/*
 * Builds and runs a four-tab settings dialog. Tab 0 holds auto-play check boxes and pickers, tab 1
 * holds pickup filters and a level picker, tab 2 holds sound, display and keyboard options, and
 * tab 3 holds key bindings on desktop only. Auto-play state lives in the per-account byte array
 * autoSettings: it is loaded from Preferences at construction, edited by onMessage as widgets
 * report changes, and written back after each change made while tab 0 or 1 is showing; the rest of
 * the game reads it through the getters. Sound, display and keyboard choices go to FlagManager
 * instead. One shared instance comes from getInstance, which re-syncs the widgets from
 * autoSettings on every call, while handleEvent and getButtons drive key rebinding, the warp
 * buttons and the key defaults.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public class OptionsScreen
        extends MidDialog {
    /**
     * Only the first two rows are filled: row 0 holds the tab-0 auto-play boxes, which report ids
     * 300+i, and row 1 holds the tab-1 pickup boxes, which report ids 201+i.
     */
    private CheckBox[][] buttons;
    /**
     * Seven tab-0 pickers. Picker i reports id 400+i and its chosen index is kept at
     * autoSettings[10+i], so the pickers cover indices 10 to 16.
     */
    private ItemPicker[] sliders;
    private ItemPicker[] levelSliders;
    /**
     * A single picker on tab 2. On desktop it reports id 600 and stores FlagManager value 19;
     * elsewhere it reports id 700 and stores value 18.
     */
    private ItemPicker[] keyboardSliders;
    /**
     * Choice lists for the seven pickers. The percentage getters parse the chosen entry back into
     * a number.
     */
    private static ItemData[] optionLabels;
    private OptionItem[][] tabButtons;
    private SelectionList[] tabToggles;
    /**
     * Base layout origin for option rows. labelY starts at the title height plus 34 and is moved
     * down 20 before the tab-2 quality items are placed.
     */
    private int labelX;
    private int labelY;
    private ItemListPanel tabPanel;
    /**
     * Layout written by this class: indices 0 to 9 are tab-0 boxes (-1 off, 0 on), box 10 is at
     * index 40, 10 to 16 are picker indices, 17 is tab-1 box 0, 21 onward are the other tab-1
     * boxes, and 30 is the level picker index.
     */
    public byte[] autoSettings;
    private String[][] keyNames = new String[3][];
    private static OptionsScreen instance;

    /**
     * Map id captured when auto-play turns on, and -1 when it turns off. The static
     * savedSlotA/savedPosX/savedPosY are only overwritten on turning on, so they keep the last
     * captured place.
     */
    public short savedSlot = -1;
    public static int savedSlotA = -1;
    public static int savedPosX = -1;
    public static int savedPosY = -1;
    /**
     * Set by the warp buttons (ids 3000 to 3002) just before warping. resetFlags clears the first
     * three.
     */
    public static boolean fromBattle;
    public static boolean fromQuest;
    public static boolean fromArena;
    public static boolean fromEvent;

    private CheckBox soundToggle;
    private CheckBox musicToggle;
    private CheckBox effectToggle;
    private CheckBox vibrateToggle;
    private CheckBox keyboardToggle;
    private OptionItem keyboardOption;
    private OptionItem keyLeftToggle;
    private OptionItem keyRightToggle;
    private SelectionList speedOption;
    private SelectionList qualityOption;
    /**
     * Always equal to active after setActive runs.
     */
    public static boolean confirmed;
    /**
     * Set to 1 the first time the tutorial branch of update runs while tab 0 is showing.
     */
    public int clickCount;
    /**
     * 20 while the option rows are laid out. It becomes 24 on desktop only after that, so it
     * affects only the key-binding rows built later.
     */
    private int rowHeight;
    private ScrollableList keyList;
    /**
     * One hit area per key row, the same size as the row's button. getButtons moves each one to
     * the button's on-screen spot on every call.
     */
    private ScrollableList[] keyItems;
    private Button[] keyButtons;
    /**
     * Text field that captures a new key. It is parked off-screen at (-200,-200) until handleEvent
     * brings it up for a clicked row.
     */
    public TextField closeButton7;
    /**
     * One key code per binding row. Index i matches GameText.itemLabels[i], keyButtons[i] and the
     * i-th short written by saveKeys.
     */
    private short[] keyCodes;
    private Button saveButton;
    /**
     * Raised when the keyboard mode changes (events 700 and 1006). It is never cleared in this
     * class.
     */
    public static boolean keysChanged;
    public boolean active;
    /**
     * The names other classes read these by: options and settings are the autoSettings array,
     * autoPlay is active, mapId is savedSlot, and homeMapId/homeX/homeY are savedSlotA/savedPosX/
     * savedPosY. setActive and loadAutoSettings, the only writers, set both names.
     */
    public byte[] options;
    public byte[] settings;
    public boolean autoPlay;
    public short mapId = -1;
    public static int homeMapId = -1;
    public static int homeX = -1;
    public static int homeY = -1;
    /**
     * Reset with clickCount whenever the dialog is reopened.
     */
    public int scrollOffset;

    /**
     * Registers the instance, loads autoSettings and then builds every tab's widgets, since their
     * initial states read the loaded settings. Any exception is logged, which can leave later
     * widgets null.
     */
    public OptionsScreen() {
        int i;
        String[] tabNames;
        try {
            // Assigned first, so the static points here even when a later step throws and the
            // catch below swallows it.
            OptionsScreen.instance = this;
            // Has to run before any widget is created, because the check boxes and pickers take
            // their starting values from autoSettings.
            loadAutoSettings();
            this.screenHelper = GameManager.getInstance();
            resize(260, 210);
            this.flag = false;
            this.labelX = 16;
            this.labelY = this.getTitleHeight() + 9 + 25;
            this.rowHeight = 20;


            // Desktop keeps every tab name. Other platforms copy all but the last, which removes
            // the key-binding tab.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                tabNames = GameText.tabNames;
            } else {
                tabNames = new String[GameText.tabNames.length - 1];
                for (i = 0; i < tabNames.length; ++i) {
                    tabNames[i] = GameText.tabNames[i];
                }
            }


            // The tab strip reports id 2000, which handleEvent turns into a tab switch.
            this.tabPanel = new ItemListPanel(new ItemData(2000, tabNames), 4, this.getTitleHeight(), this.width - 8, 60, this);



            this.buttons = new CheckBox[4][];


            this.tabButtons = new OptionItem[3][];
            this.tabToggles = new SelectionList[3];


            // Left-column boxes sit at row slot: i 0 and 1 shift down one (rows 1 and 2), i 2 and
            // 3 keep their index, and i above 4 move up one (for example i 7 goes to row 6). Boxes
            // 4, 8, 9 and 10 are placed at x 129 in rows 3, 4, 5 and 0.
            this.buttons[0] = new CheckBox[GameText.autoPlayOptions.length];
            for (i = 0; i < this.buttons[0].length; ++i) {
                int slot = i;
                if (i <= 1) {
                    slot = i + 1;
                }
                if (i == 4) {
                    this.buttons[0][i] = this.addCheckBox(129, this.labelY + (i - 1) * this.rowHeight, GameText.autoPlayOptions[i], this, i + 300);
                } else if (i == 8) {
                    this.buttons[0][i] = this.addCheckBox(129, this.labelY + 4 * this.rowHeight, GameText.autoPlayOptions[i], this, i + 300);
                } else if (i == 9) {
                    this.buttons[0][i] = this.addCheckBox(129, this.labelY + 5 * this.rowHeight, GameText.autoPlayOptions[i], this, i + 300);
                } else if (i == 10) {
                    this.buttons[0][i] = this.addCheckBox(129, this.labelY + 0 * this.rowHeight, GameText.autoPlayOptions[i], this, i + 300);
                } else {
                    if (i > 4) {
                        slot = i - 1;
                    }
                    this.buttons[0][i] = this.addCheckBox(this.labelX, this.labelY + slot * this.rowHeight, GameText.autoPlayOptions[i], this, i + 300);
                }
                this.tabPanel.addToSlot(this.buttons[0][i], 0);
            }
            (this.buttons[0][2]).enabled = true;
            // Rank gates two boxes: box 7 needs rank below 5 and box 9 needs rank 0 or less.
            // update reapplies the same rule every frame.
            this.buttons[0][7].enabled = GameData.getInstance().rank < 5;
            this.buttons[0][9].enabled = GameData.getInstance().rank <= 0;
            this.buttons[1] = new CheckBox[GameText.checkLabels.length];
            for (i = 0; i < this.buttons[1].length; ++i) {
                // Boxes after the first are indented 25 pixels under box 0.
                this.buttons[1][i] = this.addCheckBox(this.labelX + (i > 0 ? 25 : 0), this.labelY + i * this.rowHeight, GameText.checkLabels[i], this, i + 201);
                CheckBox checkBox;
                boolean checked;
                if (i == 0) {
                    checkBox = this.buttons[1][i];
                    checked = this.isSetting17Set();
                } else {
                    checkBox = this.buttons[1][i];
                    // Only the value 0 counts as checked here. Because every handler in this class
                    // writes only 0 or -1, this agrees with the >= 0 tests in the isSetting
                    // getters.
                    checked = this.autoSettings[i + 20] == 0;
                }
                checkBox.checked = checked;
                this.tabPanel.addToSlot(this.buttons[1][i], 1);
            }

            // Rebuilt on every construction. Ids 400 to 406 make picker i report as 400+i.
            OptionsScreen.optionLabels = new ItemData[7];
            // Nineteen entries from 5% to 95% in steps of 5, so index 9 is "50%", which is the
            // default stored at index 10.
            OptionsScreen.optionLabels[0] = new ItemData(400, new String[]{"5%", "10%", "15%", "20%", "25%", "30%", "35%", "40%", "45%", "50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%", "90%", "95%"});
            OptionsScreen.optionLabels[1] = new ItemData(401, new String[]{"5%", "10%", "15%", "20%", "25%", "30%", "35%", "40%", "45%", "50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%", "90%", "95%"});
            OptionsScreen.optionLabels[2] = new ItemData(402, GameText.chanceOptions);
            OptionsScreen.optionLabels[3] = new ItemData(403, GameText.levelOptions);
            OptionsScreen.optionLabels[4] = new ItemData(404, GameText.levelOptions);
            OptionsScreen.optionLabels[5] = new ItemData(405, GameText.speedOptions);
            OptionsScreen.optionLabels[6] = new ItemData(406, GameText.extraOptions);
            this.sliders = new ItemPicker[OptionsScreen.optionLabels.length];
            for (i = 0; i < this.sliders.length; ++i) {
                if (i == 0) {
                    // Picker 0 sits at x width-188, y labelY+19. Picker 1 is moved to the same x
                    // at labelY+39, and picker 2 sits at labelY-1, so the three share one column.
                    this.sliders[i] = this.addSlider(this.width - 8 - 180, this.labelY + i * this.rowHeight - 1 + this.rowHeight, 55, 5, OptionsScreen.optionLabels[i], this, 0);
                } else if (i == 1) {
                    this.sliders[i] = this.addSlider(this.width - 8 - 63, this.labelY - 1, 55, 5, OptionsScreen.optionLabels[i], this, 0);
                    this.sliders[i].setPosition(this.width - 8 - 180, this.labelY + this.rowHeight - 1 + this.rowHeight);

                } else if (i == 2) {
                    this.sliders[i] = this.addSlider(this.width - 8 - 180, this.labelY + i * this.rowHeight - 1 - 2 * this.rowHeight, 55, 5, OptionsScreen.optionLabels[i], this, 0);

                } else if (i == 3) {
                    this.sliders[i] = this.addSlider(129, this.labelY - 1 + this.rowHeight, 125, 5, OptionsScreen.optionLabels[i], this, 0);
                } else if (i == 4) {
                    this.sliders[i] = this.addSlider(129, this.labelY + this.rowHeight - 1 + this.rowHeight, 125, 5, OptionsScreen.optionLabels[i], this, 0);
                } else if (i == 5) {
                    // Pickers 5 and 6 use fixed coordinates, (129,181) and (190,161), and are the
                    // only ones passed 1 as the last argument.
                    this.sliders[i] = this.addSlider(129, 181, 125, 5, OptionsScreen.optionLabels[i], this, 1);
                } else if (i == 6) {
                    this.sliders[i] = this.addSlider(190, 181 - this.rowHeight, 64, 5, OptionsScreen.optionLabels[i], this, 1);
                }
                this.tabPanel.addToSlot(this.sliders[i], 0);

            }

            // Tab-1 level picker. Its id 500 makes onMessage store its index at autoSettings[30].
            this.levelSliders = new ItemPicker[1];
            ItemData levelData = new ItemData(500, GameText.levelNames);
            this.levelSliders[0] = this.addSlider(this.width - 8 - 145, this.labelY + this.rowHeight - 2, 123, 5, levelData, this, 0);
            // Zero and negative stored values both start the picker at index 0.
            this.levelSliders[0].setSelectedIndex(this.autoSettings[30] > 0 ? (int) this.autoSettings[30] : 0);
            this.tabPanel.addToSlot(this.levelSliders[0], 1);

            // Tab-2 toggles take their state from FlagManager, not autoSettings. onMessage ids
            // 1001 to 1004 write them back: this box drives Sound.setMusicEnabled, and the next
            // one drives setSoundEnabled.
            this.soundToggle = this.addCheckBox(this.labelX, this.labelY, GameText.bgMusicLabel, 1001);
            this.soundToggle.checked = FlagManager.getInstance().getFlag(1);
            this.tabPanel.addToSlot(this.soundToggle, 2);
            this.musicToggle = this.addCheckBox(this.labelX, this.labelY + 20, GameText.effectSoundLabel, 1002);
            this.musicToggle.checked = FlagManager.getInstance().getFlag(0);
            this.tabPanel.addToSlot(this.musicToggle, 2);
            this.vibrateToggle = this.addCheckBox(130, this.labelY, GameText.hideEffectLabel, 1004);
            this.vibrateToggle.checked = FlagManager.getInstance().getFlag(11);
            this.tabPanel.addToSlot(this.vibrateToggle, 2);

            // The tab-2 keyboard option rows move down 20 when screenHelper is a GameManager.
            int yOffset = this.screenHelper instanceof GameManager ? 20 : 0;
            // One SelectionList is shared by the two or three keyboard option items. On event 1000
            // its height field is written to FlagManager value 9 as the chosen index.
            this.speedOption = new SelectionList(1000, FlagManager.getInstance().getValue(9));
            // Each addOptionItem result overwrites keyboardOption, so the field ends up holding
            // only the last item added.
            this.keyboardOption = this.addOptionItem(this.labelX, this.labelY + 45 + yOffset, GameText.virtualKeyboardLabel, this, this.speedOption);
            this.tabPanel.addToSlot(this.keyboardOption, 2);
            this.keyboardOption = this.addOptionItem(this.labelX, this.labelY + 70 + yOffset, GameText.systemKeyboardLabel, this, this.speedOption);
            this.tabPanel.addToSlot(this.keyboardOption, 2);
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                this.keyboardOption = this.addOptionItem(this.labelX, this.labelY + 95 + yOffset, GameText.fullscreenLabel, this, this.speedOption);
                this.tabPanel.addToSlot(this.keyboardOption, 2);
            }
            if (this.screenHelper instanceof GameManager) {
                this.effectToggle = this.addCheckBox(130, this.labelY + 20, GameText.hidePlayersLabel, 1003);
                this.effectToggle.checked = FlagManager.getInstance().getFlag(10);
                this.tabPanel.addToSlot(this.effectToggle, 2);

                this.keyboardSliders = new ItemPicker[1];

                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {

                    // Desktop keyboard toggle, stored as FlagManager flag 18 through event 1006.
                    this.keyboardToggle = this.addCheckBox(this.labelX, this.labelY + 40, GameText.keyboardLabel, 1006);
                    this.keyboardToggle.checked = FlagManager.getInstance().getFlag(18);
                    this.tabPanel.addToSlot(this.keyboardToggle, 2);
                    // Moves the two quality items and the keyboard picker below the toggle by 20
                    // pixels.
                    this.labelY += 20;
                    // The two quality items share this list. Index 1 is selected when flag 12 is
                    // set, and event 1005 writes flag 12 back as index == 1.
                    this.qualityOption = new SelectionList(1005, FlagManager.getInstance().getFlag(12) ? 1 : 0);
                    this.keyLeftToggle = this.addOptionItem(130, this.labelY + 45, GameText.keyLeftLabel, this, this.qualityOption);
                    this.tabPanel.addToSlot(this.keyLeftToggle, 2);
                    this.keyRightToggle = this.addOptionItem(130, this.labelY + 70, GameText.keyRightLabel, this, this.qualityOption);
                    this.tabPanel.addToSlot(this.keyRightToggle, 2);
                    levelData = new ItemData(600, GameText.keyboardOptionsDesktop);
                    this.keyboardSliders[0] = this.addSlider(130, this.labelY + 20, 115, 5, levelData, this, 0);
                    this.keyboardSliders[0].setSelectedIndex(FlagManager.getInstance().getValue(19) > 0 ? (int) FlagManager.getInstance().getValue(19) : 0);
                    this.tabPanel.addToSlot(this.keyboardSliders[0], 2);
                    // The desktop keyboard picker is greyed out while the keyboard toggle is
                    // checked. Event 1006 keeps this in step.
                    this.keyboardSliders[0].setEnabled(!this.keyboardToggle.checked);
                } else {
                    this.labelY += 20;

                    this.qualityOption = new SelectionList(1005, FlagManager.getInstance().getFlag(12) ? 1 : 0);
                    this.keyLeftToggle = this.addOptionItem(130, this.labelY + 45, GameText.keyLeftLabel, this, this.qualityOption);
                    this.tabPanel.addToSlot(this.keyLeftToggle, 2);
                    this.keyRightToggle = this.addOptionItem(130, this.labelY + 70, GameText.keyRightLabel, this, this.qualityOption);
                    this.tabPanel.addToSlot(this.keyRightToggle, 2);


                    levelData = new ItemData(700, GameText.keyboardOptionsMobile);
                    // The mobile picker is sized to the number of keyboardOptionsMobile entries
                    // and stores FlagManager value 18. On desktop, 18 is the toggle's flag
                    // instead.
                    this.keyboardSliders[0] = this.addSlider(this.labelX, this.labelY + 20, 115, GameText.keyboardOptionsMobile.length, levelData, this, 0);
                    this.keyboardSliders[0].setSelectedIndex(FlagManager.getInstance().getValue(18) > 0 ? (int) FlagManager.getInstance().getValue(18) : 0);
                    this.tabPanel.addToSlot(this.keyboardSliders[0], 2);
                }
            }

            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                // The taller row height applies to the key list rows only, because all option rows
                // are already placed.
                this.rowHeight = 24;
                this.closeButton7 = this.addTextField(-200, -200, 100, "", this, 1083, 0);
                this.closeButton7.inputMode = 1;
                this.closeButton7.setEnabled(true);
                this.closeButton7.flag = true;
                this.keyItems = new ScrollableList[GameText.itemLabels.length];
                // The key list has one row per GameText.itemLabels entry and shows five rows at a
                // time.
                this.keyList = new ScrollableList((byte) 1, 9, this.getTitleHeight() + 30, this.width - 10, this.rowHeight * 5, this.rowHeight, GameText.itemLabels.length);
                this.keyButtons = new Button[this.keyList.cellCount];
                // Must come before rebuildKeyRows, which reads one code per list row.
                this.keyCodes = Preferences.loadKeyCodes();
                rebuildKeyRows();
                // Restore-defaults button on tab 3, id 5000.
                this.saveButton = this.addButton(this.width / 2 - 30, this.height - 30, GameText.defaultLabel, this, 5000, -8);
                this.tabPanel.addToSlot(this.saveButton, 3);
            }


            // Syncs the boxes and pickers with autoSettings, then reopens the tab that update last
            // recorded in GameManager.lastTabIndex.
            this.refreshButtons2();
            this.tabPanel.select(GameManager.lastTabIndex);
        } catch (Exception exception) {
            Log.logError(exception);
        }
    }

    /**
     * Builds one button per key row at x width-110 and y i*cellSize; for example row 3 with
     * 24-pixel cells sits at y 72. Codes 19 to 22 get empty text and their own ids, -19 to -22.
     * Any other code is labelled with Input.Keys.toString and id -23. Each row also gets a
     * same-sized hit area linked to keyList. keyCodes needs at least cellCount entries.
     */
    private void rebuildKeyRows() {
        for (int i = 0; i < this.keyList.cellCount; i++) {
            switch (this.keyCodes[i]) {
                case 19:
                    this.keyButtons[i] = new Button(this.width - 30 - 80, i * this.keyList.cellSize, "", this, 1000, -19);
                    break;
                case 20:
                    this.keyButtons[i] = new Button(this.width - 30 - 80, i * this.keyList.cellSize, "", this, 1000, -20);
                    break;
                case 21:
                    this.keyButtons[i] = new Button(this.width - 30 - 80, i * this.keyList.cellSize, "", this, 1000, -21);
                    break;
                case 22:
                    this.keyButtons[i] = new Button(this.width - 30 - 80, i * this.keyList.cellSize, "", this, 1000, -22);
                    break;
                default:
                    this.keyButtons[i] = new Button(this.width - 30 - 80, i * this.keyList.cellSize, Input.Keys.toString(this.keyCodes[i]), this, 1000, -23);
                    break;
            }
            this.keyButtons[i].setSize(30, this.rowHeight - 4);
            this.keyItems[i] = new LinkedScrollableList(0, 0, this.keyButtons[i].width, this.keyButtons[i].height, this.keyButtons[i].height, this.keyList);
        }
    }

    /**
     * Pushes autoSettings into the widgets. Tab-0 box i is checked unless its slot is -1, and
     * picker i shows the index stored at 10+i.
     */
    public final void refreshButtons2() {
        int i;
        for (i = 0; i < this.buttons[0].length; ++i) {
            if (i == 10) {
                // Box 10 is stored at index 40, not 10, because indices 10 to 16 belong to the
                // pickers.
                this.buttons[0][i].checked = this.autoSettings[40] != -1;
                continue;
            }
            this.buttons[0][i].checked = this.autoSettings[i] != -1;
        }
        i = 0;
        while (i < this.sliders.length) {
            byte by;
            // Negative stored indices, such as the -1 fill of unused slots, show as index 0.
            if ((by = this.autoSettings[10 + i]) < 0) {
                by = 0;
            }
            this.sliders[i].setSelectedIndex(by);
            ++i;
        }
        // Only tab-1 box 0 is re-read here; the other tab-1 boxes keep whatever state they were
        // last given.
        this.buttons[1][0].checked = this.isSetting17Set();

    }

    /**
     * Turns auto-play on or off and clears the current target. Turning on records the current map
     * and position, saves the last position and persists autoSettings. The public aliases are then
     * copied from the saved fields in both cases, and the pending list is emptied.
     */
    public final void setActive(boolean b) {
        GameManager.getInstance().targetId = -1;
        this.active = b;
        if (this.active) {
            this.savedSlot = GameManager.getInstance().mapId;
            OptionsScreen.savedSlotA = GameManager.getInstance().mapId;
            OptionsScreen.savedPosX = GameData.getInstance().lastX;
            OptionsScreen.savedPosY = GameData.getInstance().lastY;
            GameManager.getInstance().saveLastPosition();
            this.saveAutoSettings();
        } else {
            // Only the instance map id is cleared. The static home map and coordinates keep their
            // last captured values, so homeMapId stays valid after auto-play stops.
            this.savedSlot = -1;
        }
        OptionsScreen.confirmed = this.active;
        this.autoPlay = this.active;
        this.mapId = this.savedSlot;
        OptionsScreen.homeMapId = OptionsScreen.savedSlotA;
        OptionsScreen.homeX = OptionsScreen.savedPosX;
        OptionsScreen.homeY = OptionsScreen.savedPosY;
        GameManager.getInstance().pendingList.clear();
    }

    /**
     * Returns 0 while tab-0 box 0 is off. Otherwise it parses picker 0's entry without the percent
     * sign; the default index 9 gives "50%", which returns 50. An out-of-range index is reset to 0
     * in memory, which gives 5.
     */
    public final int getFirstPercent() {
        if (this.autoSettings[0] == -1) {
            return 0;
        }
        if (this.autoSettings[10] < 0 || this.autoSettings[10] >= OptionsScreen.optionLabels[0].descriptions.length) {
            this.autoSettings[10] = 0;
        }
        return Integer.parseInt(OptionsScreen.optionLabels[0].descriptions[this.autoSettings[10]].replaceAll("%", ""));
    }

    /**
     * Same as getFirstPercent, but gated by box 1 and reading picker 1's index at slot 11.
     */
    public final int getSecondPercent() {
        if (this.autoSettings[1] == -1) {
            return 0;
        }
        if (this.autoSettings[11] < 0 || this.autoSettings[11] >= OptionsScreen.optionLabels[1].descriptions.length) {
            this.autoSettings[11] = 0;
        }
        return Integer.parseInt(OptionsScreen.optionLabels[1].descriptions[this.autoSettings[11]].replaceAll("%", ""));
    }

    /**
     * Returns 0 while box 7 is off. Otherwise it returns picker 5's index plus one, so the default
     * index 0 yields 1.
     */
    public final int getLevelBonus() {
        if (this.autoSettings[7] == -1) {
            return 0;
        }
        return this.autoSettings[15] + 1;
    }

    /**
     * Gated on auto-play being active, not on a box. Picker 2's last entry returns 100000 instead
     * of a parsed number. Any other entry is parsed after removing "%", so it has to be numeric.
     */
    public final int getChancePercent() {
        if (!this.active) {
            return 0;
        }
        if (this.autoSettings[12] < 0 || this.autoSettings[12] >= OptionsScreen.optionLabels[2].descriptions.length) {
            this.autoSettings[12] = 0;
        }
        if (this.autoSettings[12] == OptionsScreen.optionLabels[2].descriptions.length - 1) {
            return 100000;
        }
        return Integer.parseInt(OptionsScreen.optionLabels[2].descriptions[this.autoSettings[12]].replaceAll("%", ""));
    }

    public final boolean isSlot5Set() {
        if (this.autoSettings[5] != -1) {
            return true;
        }
        return false;
    }

    /**
     * Picker 3's index (slot 13), with negatives reported as 0.
     */
    public final int getSetting13() {
        if (this.autoSettings[13] < 0) {
            return 0;
        }
        return this.autoSettings[13];
    }

    /**
     * Picker 4's index (slot 14), with negatives reported as 0.
     */
    public final int getSetting14() {
        if (this.autoSettings[14] < 0) {
            return 0;
        }
        return this.autoSettings[14];
    }

    /**
     * The level picker's index (slot 30), with negatives reported as 0.
     */
    public final int getSetting30() {
        if (this.autoSettings[30] < 0) {
            return 0;
        }
        return this.autoSettings[30];
    }

    /**
     * Tab-1 box 0. Any value of 0 or more counts as on, and the default 0 makes it on for new
     * accounts.
     */
    public final boolean isSetting17Set() {
        if (this.autoSettings[17] >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Each getter from here to isSetting25Set reports tab-1 box i through slot 20+i, for i 1 to 5.
     * All of these default to on.
     */
    public final boolean isSetting21Set() {
        if (this.autoSettings[21] >= 0) {
            return true;
        }
        return false;
    }

    public final boolean isSetting22Set() {
        if (this.autoSettings[22] >= 0) {
            return true;
        }
        return false;
    }

    public final boolean isSetting23Set() {
        if (this.autoSettings[23] >= 0) {
            return true;
        }
        return false;
    }

    public final boolean isSetting24Set() {
        if (this.autoSettings[24] >= 0) {
            return true;
        }
        return false;
    }

    public final boolean isSetting25Set() {
        if (this.autoSettings[25] >= 0) {
            return true;
        }
        return false;
    }

    /**
     * The names the pickup and potion code reads the tab-1 boxes and the level sliders by.
     */
    public final boolean getSetting25Set() {
        return this.isSetting25Set();
    }

    public final boolean isAutoPickup() {
        return this.isSetting17Set();
    }

    public final boolean isPickEquip() {
        return this.isSetting21Set();
    }

    /**
     * The level picker index chosen on tab 1, stored at slot 30.
     */
    public final int getMinEquipId() {
        return this.getSetting30();
    }

    public final boolean isPickMaterial() {
        return this.isSetting22Set();
    }

    public final boolean isPickEvent() {
        return this.isSetting23Set();
    }

    public final boolean isPickOther() {
        return this.isSetting24Set();
    }

    /**
     * Picker 3's index, the same value as getSetting13.
     */
    public final int getHpPotionOption() {
        return this.getSetting13();
    }

    /**
     * Picker 4's index, the same value as getSetting14.
     */
    public final int getMpPotionOption() {
        return this.getSetting14();
    }

    /**
     * Stores the whole array under "auto" followed by the account id, so each account keeps its
     * own settings.
     */
    public final void saveAutoSettings() {
        Preferences.putBytes("auto" + GameData.getInstance().accountId, this.autoSettings);
    }

    /**
     * Reads the account's stored array. A missing array or one shorter than 50 bytes is replaced
     * with defaults, and the class fields options and settings are pointed at the result.
     */
    public final void loadAutoSettings() {
        this.autoSettings = Preferences.getBytes("auto" + GameData.getInstance().accountId);
        // Missing or outdated data: rebuild the defaults
        if (this.autoSettings == null || this.autoSettings.length < 50) {
            this.autoSettings = new byte[50];
            for (int i = 0; i < this.autoSettings.length; ++i) {
                this.autoSettings[i] = -1;
                // Slots 3 and 6 start on. None of the later branches match those indices, so they
                // stay 0.
                if (i == 3 || i == 6) {
                    this.autoSettings[i] = 0;
                }

                // Picker defaults: 9 for slots 10 and 11 (50%), 3 for slot 12, and 0 for 13 to 16.
                // Slot 17, slot 19, slots 21 to 25 and slot 30 also start at 0; every other slot,
                // including 40, stays -1.
                if (i == 10 || i == 11) {
                    this.autoSettings[i] = 9;
                } else if (i == 12) {
                    this.autoSettings[i] = 3;
                } else if (i == 15) {
                    this.autoSettings[i] = 0;
                } else if (i >= 10 && i <= 16) {
                    this.autoSettings[i] = 0;
                } else if (i == 17) {
                    this.autoSettings[i] = 0;
                } else if (i == 19) {
                    this.autoSettings[i] = 0;
                } else if (i >= 21 && i <= 25) {
                    this.autoSettings[i] = 0;
                } else if (i == 30) {
                    this.autoSettings[i] = 0;
                }
            }
        }
        // These are the same array object, not copies, so a write through any name is seen through
        // all three.
        this.options = this.autoSettings;
        this.settings = this.autoSettings;
    }


    /**
     * Routes clicks that getButtons produced: ids 4000 to 4999 are key rows, 2000 is the tab
     * strip, 3000 to 3002 are warps, and 5000 restores the default keys.
     */
    @Override
    public final void handleEvent(ActionEvent action, int n, int n2) {
        // A key row was clicked: show the hidden text field to capture the new key
        if (action.id >= 4000 && action.id < 5000) {
            // Changed in place, so the listener built below receives the row index instead of the
            // raw id.
            action.id -= 4000;

            this.closeButton7.setText("");
            this.closeButton7.setEnabled(false);
            // Centres the capture field horizontally and places it 122 pixels above the bottom of
            // the screen. addUnit and raiseUnit put it on top of the dialog.
            this.closeButton7.setPosition((this.width - 8) / 2 - this.closeButton7.width / 2, com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight - 122);
            this.addUnit(this.closeButton7);
            this.raiseUnit(this.closeButton7);
            this.closeButton7.bridge = new KeyBindListener(this, action);
            return;
        }

        switch (action.id) {

            case 2000: {
                // A negative hoverIndex means no tab was under the pointer, so the click is
                // ignored.
                if (action.source.hoverIndex >= 0) {
                    this.tabPanel.select(action.source.hoverIndex);
                    return;
                }
                break;
            }
            case 3000: {
                // Each warp needs level 10. It turns auto-play off before flagging its origin,
                // warping and closing the dialog. Ids 3000 and 3002 use the same warp number and
                // differ only in which flag they set.
                if (GameData.getInstance().getLevel() < 10) {
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.level10RequiredText);
                    return;
                }
                this.setActive(false);
                OptionsScreen.fromBattle = true;
                GameManager.getInstance();
                GameManager.selectWarp(99);
                this.goBack();
                break;
            }
            case 3001: {
                if (GameData.getInstance().getLevel() < 10) {
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.level10RequiredText);
                    return;
                }
                this.setActive(false);
                OptionsScreen.fromQuest = true;
                GameManager.getInstance();
                GameManager.selectWarp(28);
                this.goBack();
                break;
            }
            case 3002: {
                if (GameData.getInstance().getLevel() < 10) {
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.level10RequiredText);
                    return;
                }
                this.setActive(false);
                OptionsScreen.fromArena = true;
                GameManager.getInstance();
                GameManager.selectWarp(99);
                this.goBack();
                break;
            }
            case 5000: {
                // Ten default codes, one per saved key slot.
                this.keyCodes = new short[]{45, 51, 33, 46, 48, 19, 20, 21, 22, 34};
                this.rebuildKeyRows();
                // Rebuilds the rows from the new codes, loads them into InputHandler and then
                // persists them, so the display, live input and storage all match.
                InputHandler.loadKeyMap(this.keyCodes);
                this.saveKeys();
                break;
            }

        }
        return;
    }

    /**
     * Serialises exactly the first ten codes as shorts under "arr_keys". Errors are logged, and
     * the writer is closed in every case.
     */
    private void saveKeys() {
        ByteWriter writer = null;
        try {
            writer = new ByteWriter();
            writer.writeShort(this.keyCodes[0]);
            writer.writeShort(this.keyCodes[1]);
            writer.writeShort(this.keyCodes[2]);
            writer.writeShort(this.keyCodes[3]);
            writer.writeShort(this.keyCodes[4]);
            writer.writeShort(this.keyCodes[5]);
            writer.writeShort(this.keyCodes[6]);
            writer.writeShort(this.keyCodes[7]);
            writer.writeShort(this.keyCodes[8]);
            writer.writeShort(this.keyCodes[9]);
            Preferences.putBytes("arr_keys", writer.buffer.toByteArray());
            Preferences.loadKeyCodes();
        } catch (Exception exception) {
            Log.logError(exception);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Creates the dialog on first use. Every call re-syncs the widgets from autoSettings before
     * returning it.
     */
    public static OptionsScreen getInstance() {
        if (OptionsScreen.instance == null) {
            OptionsScreen.instance = new OptionsScreen();
        }
        OptionsScreen.instance.refreshButtons2();
        return OptionsScreen.instance;
    }

    /**
     * After this, the next getInstance builds a new dialog and reloads the account's settings.
     */
    public static void clearInstance(OptionsScreen optionsScreen) {
        OptionsScreen.instance = null;
    }

    /**
     * Turns widget change messages into writes to autoSettings, FlagManager or Sound, selected by
     * id range. Exceptions are swallowed. After handling, the settings are saved if tab 0 or 1 is
     * showing.
     */
    @Override
    public final void onMessage(int n, Object object, Sprite sprite) {
        int remainder;
        try {
            switch (n) {
                case 100: {
                    try {
                        Packet packet = new Packet((byte) -15);
                        packet.writeByte(this.tabToggles[2].findSelectedIndex() == 0 ? 0 : this.tabToggles[2].findSelectedIndex() + 1);
                        packet.sendIfConnected();
                    } catch (Exception exception) {
                    }
                    this.goBack();
                    return;
                }
                case 200: {
                    SelectionList selectionList = (SelectionList) object;
                    // Stores the list's height field as the value of slot 16.
                    this.autoSettings[16] = (byte) selectionList.height;
                    break;
                }
                default:


                    if (n >= 201 && n < 300) {

                        switch (n - 201) {
                            case 0: {
                                // Tab-1 box 0 is stored at slot 17, not 20.
                                this.autoSettings[17] = (byte) (this.buttons[1][0].checked ? 0 : -1);

                                break;
                            }
                            default:

                                // The other tab-1 boxes map to slot 20+i. Checking one also copies
                                // the level picker's current level into slot 30.
                                this.autoSettings[n - 201 + 20] = (byte) (this.buttons[1][n - 201].checked ? 0 : -1);


                                if (this.buttons[1][n - 201].checked) {
                                    this.autoSettings[30] = (byte) this.levelSliders[0].data.level;
                                }
                                break;
                        }
                        // Emptied so the new filter choice applies to a fresh list, as setActive
                        // also does.
                        GameManager.getInstance().pendingList.clear();
                        break;
                    }
                    if (n >= 300 && n < 400) {
                        remainder = n - 300;
                        if (remainder == 10) {
                            // Box 10's state lives at slot 40, matching refreshButtons2 and
                            // isAutoEnabled.
                            this.autoSettings[40] = (byte) (this.buttons[0][remainder].checked ? 0 : -1);
                        } else {
                            this.autoSettings[remainder] = (byte) (this.buttons[0][remainder].checked ? 0 : -1);
                        }

                        // Box 2 switches auto-play itself, through setActive, which also saves
                        // when turned on.
                        if (remainder == 2) {
                            this.setActive(this.buttons[0][remainder].checked);
                        }
                        if (remainder == 7 && this.buttons[0][remainder].checked) {
                            com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.autoMergeHint, -2560);
                        }
                        if (remainder == 9 && this.buttons[0][remainder].checked) {
                            com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.autoCleanHint, -2560);
                        }
                        // Boxes 8 and 5 exclude each other: checking either one clears the other
                        // box and its slot.
                        if (remainder == 8 && this.buttons[0][remainder].checked) {
                            this.buttons[0][5].checked = false;
                            this.autoSettings[5] = -1;
                        }
                        if (remainder == 5 && this.buttons[0][remainder].checked) {
                            this.buttons[0][8].checked = false;
                            this.autoSettings[8] = -1;
                        }
                        break;
                    }
                    if (n >= 400 && n < 500) {
                        remainder = n - 400;
                        // Picker i's chosen level goes to slot 10+i. For example, picker 3 writes
                        // slot 13.
                        this.autoSettings[remainder + 10] = (byte) this.sliders[remainder].data.level;

                    } else if (n >= 500 && n < 600) {
                        remainder = n - 500;
                        this.autoSettings[remainder + 30] = (byte) this.levelSliders[remainder].data.level;
                        GameManager.getInstance().pendingList.clear();


                    } else if (n == 600) {
                        FlagManager.getInstance().setValue(19, this.keyboardSliders[0].data.level);
                    } else if (n == 700) {
                        FlagManager.getInstance().setValue(18, this.keyboardSliders[0].data.level);
                        // Choosing mobile keyboard option 2 closes the dialog.
                        if (this.keyboardSliders[0].data.level == 2) {
                            this.goBack();
                        }
                        keysChanged = true;

                    } else switch (n) {
                        case 1000: {

                            // Stores the index of the keyboard option chosen in the shared list.
                            FlagManager.getInstance().setValue(9, this.speedOption.height);
                            break;
                        }
                        case 1001: {
                            // The soundToggle box controls music.
                            Sound.getInstance().setMusicEnabled(this.soundToggle.checked);

                            break;
                        }
                        case 1002: {
                            Sound.getInstance().setSoundEnabled(this.musicToggle.checked);

                            break;
                        }
                        case 1003: {
                            FlagManager.getInstance().setFlag(10, this.effectToggle.checked);

                            break;
                        }
                        case 1004: {
                            FlagManager.getInstance().setFlag(11, this.vibrateToggle.checked);

                            break;
                        }
                        case 1005: {
                            // Flag 12 is set when the second quality item is chosen. The panel is
                            // refreshed so the change shows right away.
                            FlagManager.getInstance().setFlag(12, this.qualityOption.height == 1);
                            GameManager.getInstance().refreshPanel();
                            break;
                        }
                        case 1006: {
                            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                                // Keeps the desktop keyboard picker disabled while the toggle is
                                // checked, as the constructor set it up.
                                this.keyboardSliders[0].setEnabled(!this.keyboardToggle.checked);

                            }
                            FlagManager.getInstance().setFlag(18, this.keyboardToggle.checked);
                            keysChanged = true;
                            break;
                        }
                    }
                    break;
            }
            // Saving depends on the visible tab, not on the message source, so changes made on tab
            // 2 or 3 are not written to the account array here.
            if (this.tabPanel.model.level == 0 || this.tabPanel.model.level == 1) {
                this.saveAutoSettings();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Writes tab-1 box 0's slot from outside the dialog and saves at once. The check box itself is
     * refreshed on the next getInstance.
     */
    public final void setSetting17(boolean enabled) {
        this.autoSettings[17] = (byte) (enabled ? 0 : -1);
        this.saveAutoSettings();
    }

    /**
     * True only outside battle, with auto-play active and box 10's slot at 0. Box 10 alone does
     * nothing while auto-play is off.
     */
    public final boolean isAutoEnabled() {
        if (GameManager.getInstance().isInBattle()) {
            return false;
        }
        if (this.active && this.autoSettings[40] == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final void onTick(int n) {
    }

    /**
     * Adds the current tab's hit regions. On tab 3, each key row becomes an event with id 4000+i
     * at its scrolled position, followed by one region covering the whole list.
     */
    @Override
    public final Vector getButtons() {
        Vector vector = super.getButtons();
        vector.addElement(this.tabPanel.getSelected());
        if (this.tabPanel.model.level == 3) {
            for (int i = 0; i < this.keyButtons.length; ++i) {
                int actionX1 = this.keyList.posX + this.keyButtons[i].posX;
                // Subtracting the list's scroll offset turns the row's list position into a screen
                // position.
                int actionY1 = this.keyList.posY + this.keyButtons[i].posY - this.keyList.offset;
                int actionX2 = actionX1 + this.keyButtons[i].width;
                int actionY2 = actionY1 + this.keyButtons[i].height;
                // Rows are clickable only when both their top-left and bottom-right corners fall
                // inside the list, so partly scrolled-out rows are skipped.
                if (!Log.inRect(this.keyList.posX, this.keyList.posY, this.keyList.posX + this.keyList.width, this.keyList.posY + this.keyList.height, actionX1, actionY1) || !Log.inRect(this.keyList.posX, this.keyList.posY, this.keyList.posX + this.keyList.width, this.keyList.posY + this.keyList.height, actionX2, actionY2))
                    continue;
                this.keyItems[i].posX = (short) actionX1;
                this.keyItems[i].posY = (short) actionY1;
                vector.addElement(new ActionEvent(i + 4000, this.keyItems[i].posX, this.keyItems[i].posY, this.keyItems[i].posX + this.keyItems[i].width, this.keyItems[i].posY + this.keyItems[i].height, this.keyItems[i], this));
            }
            vector.addElement(new ActionEvent(1002, this.keyList.posX, this.keyList.posY, this.keyList.posX + this.keyList.width, this.keyList.posY + this.keyList.height, this.keyList, this));
        }
        return vector;
    }

    @Override
    public final void paint(Graphics graphics) {
        this.drawPanel(graphics, this.posX, this.posY, this.width, this.height, GameText.settingsLabel, (byte) 2, false);
        this.tabPanel.paint(graphics);
        if (this.tabPanel.model.level == 0) {
            // On tab 0 this draws the text of auto-play option 2 at a fixed spot, (16,70).
            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.autoPlayOptions[2], 16, 70, 0, -1, -16777216);

        } else if (this.tabPanel.model.level == 3) {
            this.drawLayout(graphics, 30, this.getTitleHeight() + 25, this.width - 8 - 60, this.height - 72, -22, 84, 5, 1, 1);
            this.drawFrame(graphics, this.keyList);
            // The origin is saved so each button can be drawn relative to its row, with the origin
            // restored after every row.
            int originX = graphics.originX;
            int originY = graphics.originY;
            for (int i = 0; i < this.keyList.cellCount; ++i) {
                // Only rows inside the list's scrolled window are drawn.
                if (this.keyList.isOffsetVisible(i * this.keyList.cellSize)) {
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameText.itemLabels[i], 50, i * this.keyList.cellSize + 10, 0, -1, -16777216);

                    this.drawAt(graphics, originX + this.keyButtons[i].posX, originY + this.keyButtons[i].posY);
                    this.keyButtons[i].paint(graphics);
                    this.drawAt(graphics, originX, originY);
                }
            }
            this.drawSelf(graphics);
            this.keyList.drawScrollBarAt(graphics, -57, -12);
        }
    }

    /**
     * Runs every frame. It refreshes the tabs, records the open tab for the next construction,
     * animates key-list scrolling, points the tutorial arrow and re-applies rank gates.
     */
    @Override
    public final void update() {
        int n;
        this.tabPanel.refresh();
        // The constructor reads this to reopen the same tab.
        GameManager.lastTabIndex = this.tabPanel.model.level;
        if (this.keyList != null) {
            this.keyList.animateScroll();
        }
        // In tutorial step 0, state 1, the arrow guides the player to check boxes 0 and 1. Once
        // both are checked, it moves to the dialog's top-right corner.
        if (GameManager.getInstance().tutorialStep == 0 && GameManager.getInstance().tutorialState == 1) {
            boolean expandedFound;
            if (this.buttons[0][0].checked && this.buttons[0][1].checked) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.setPosition(this.posX + this.width - 5, this.posY + 5);
                com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.visible = true;
            } else if (this.tabPanel.model.level == 0) {
                if (this.clickCount == 0) {
                    this.clickCount = 1;
                }
                OptionsScreen optionsScreen = this;
                n = 0;
                // While any tab-0 picker is expanded, the arrow is not moved, so it does not point
                // through an open list.
                while (true) {
                    if (n >= optionsScreen.sliders.length) {
                        expandedFound = false;
                        break;
                    }
                    if (optionsScreen.sliders[n].expanded) {
                        expandedFound = true;
                        break;
                    }
                    ++n;
                }
                if (!expandedFound) {
                    // Points at box 0 (y+90) first, then at box 1 (y+110) once box 0 is checked.
                    if (!this.buttons[0][0].checked) {
                        int x = this.posX + 23;
                        com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.setPosition(x, this.posY + 90);
                        com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.visible = true;
                    } else if (!this.buttons[0][1].checked) {
                        int x = this.posX + 23;
                        com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.setPosition(x, this.posY + 110);
                        com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.visible = true;
                    }
                }
            } else {
                // On any other tab, the arrow points at (x+60, y+42).
                int x = this.posX + 60;
                com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.setPosition(x, this.posY + 42);
                com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.visible = true;
            }
        }
        // The same rank rules as in the constructor, now also greying out pickers 5 and 6 every
        // frame.
        this.buttons[0][7].enabled = GameData.getInstance().rank < 5;
        this.buttons[0][9].enabled = GameData.getInstance().rank <= 0;
        this.sliders[5].setEnabled(GameData.getInstance().rank < 5);
        this.sliders[6].setEnabled(GameData.getInstance().rank <= 0);

    }

    /**
     * When a stage exists and frameCounter is 43, it sends slot 92 before closing. Failures are
     * ignored so that super.onClose still runs.
     */
    @Override
    public final void onClose() {
        try {
            if (GameManager.getInstance().findStage() != null && GameManager.getInstance().frameCounter == 43) {
                GameManager.getInstance();
                GameManager.sendSelectSlot(92);
            }
        } catch (Exception exception) {
        }

        super.onClose();
    }

    /**
     * Clears the three origin flags that the warp buttons set.
     */
    public static void resetFlags() {
        OptionsScreen.fromArena = false;
        OptionsScreen.fromQuest = false;
        OptionsScreen.fromBattle = false;
    }

    /**
     * Re-reads the two sound flags into their boxes, for when they change outside the dialog.
     */
    public final void refreshToggles() {
        this.soundToggle.checked = FlagManager.getInstance().getFlag(1);
        this.musicToggle.checked = FlagManager.getInstance().getFlag(0);
    }

    /**
     * These package-level accessors expose the key codes and buttons, and the rebuild and save
     * steps, to other classes in the package.
     */
    static short[] getKeyCodes(OptionsScreen optionsScreen) {
        return optionsScreen.keyCodes;
    }

    static Button[] getKeyButtons(OptionsScreen optionsScreen) {
        return optionsScreen.keyButtons;
    }

    static void rebuildKeys(OptionsScreen optionsScreen) {
        optionsScreen.rebuildKeyRows();
    }

    static void saveKeysFor(OptionsScreen optionsScreen) {
        optionsScreen.saveKeys();
    }
}
