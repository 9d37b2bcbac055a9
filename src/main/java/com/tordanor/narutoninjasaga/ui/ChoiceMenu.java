/*
 * Shows a dialog in the bottom-left corner with an optional wrapped header and a list of text
 * options, then turns the tapped option into a server packet, a further menu or a local action.
 * setup parses and sizes everything for the constructors, paint draws the header and visible rows,
 * handleEvent starts a three-frame delay when a row is tapped, and update counts that delay down
 * and then dispatches. The dispatch is chosen first by code. A non-negative server menu id sends
 * the chosen index or opens a submenu built from the option's comma-separated tail. Codes -2, -3
 * and -4 send fixed packets, and any other code switches on the per-option action id in actions.
 * update also places the tutorial arrow over a marked option while the player stands near the
 * current quest target.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.engine.GameApp;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Quest;
import com.tordanor.narutoninjasaga.game.QuestEntry;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

/**
 * Inherits screenHelper and the dialog geometry (dialogX, dialogY, dialogWidth, dialogHeight) from
 * MidDialog; every constructor calls setup first, so these are filled before any field specific to
 * a constructor is set.
 */
public final class ChoiceMenu extends MidDialog {
    private String[] options;        // Display text for each option
    /**
     * Filled by setup from the wrapped title, and empty when the title is empty; each line takes
     * 14 pixels above the list.
     */
    private Vector labels;       // Header label lines
    /**
     * Row layout and hit state; paint and update read hoverIndex, pendingIndex, cellSize and width
     * from it, and handleEvent receives its taps through the touch area from getButtons.
     */
    private ScrollableList list;
    private int delay;          // Frames left before the chosen option runs
    private int[] actions;       // Action id for each option
    private MapEntity owner;            // Context object; player actions cast it to GameData
    private int extra = -1;      // Option index chosen in the parent menu, or -1
    /**
     * Negative codes other than -2, -3 and -4, including the default -1, fall through to the
     * switch on actions in update.
     */
    private int code = -1;       // Server menu id, or a negative local mode
    private String[] tags;       // Per-option text used as the title of its submenu
    /**
     * Set in setup only when header lines plus options reach 11 rows; it shifts the list, the
     * header lines and the tutorial arrow upward.
     */
    private boolean scrolling;

    /**
     * Builds the state shared by all constructors: it parses items into options and tags, sizes
     * the dialog from the text, places it, and creates the list and the report label. Items use
     * '#' to carry a submenu title and ',' to carry submenu items, so 'Go#Town#,A,B' gives the
     * option 'Go,A,B' with tag 'Town'.
     */
    private void setup(GameClient client, String title, String[] items) {
        screenHelper = client;
        flag = false;
        // Every tag starts empty, so an item without a '#' title still gives its submenu an empty
        // title rather than null.
        tags = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            tags[i] = "";
        }
        Vector vector = new Vector();
        for (int i = 0; i < items.length; i++) {
            // Empty items are skipped, so options can be shorter than items; the list below has
            // a row for each option.
            if (items[i].length() > 0) {
                // With three or more '#' parts, the middle part becomes the tag and the first and
                // third parts are joined into the option text. With one or two parts, only the
                // first part is kept.
                String[] parts = Log.split(items[i], "#");
                String token = parts[0];
                if (parts.length > 2) {
                    token = parts[0] + parts[2];
                    tags[i] = parts[1];
                }
                
                // Tokens for which FontMetrics.findCommand returns null are stored with a ':-chat'
                // prefix; update scans the stored text for ':-!' and ':-?' when it marks a row for
                // the tutorial arrow.
                if (FontMetrics.findCommand(token) == null) {
                    vector.addElement(new StringBuilder(":-chat").append(token).toString());
                } else {
                    vector.addElement(token);
                }
            }
        }

        // Copies the kept tokens into options, so options and the list rows are indexed by kept
        // row, not by position in items.
        options = new String[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            options[i] = (String) vector.elementAt(i);
        }
        // Every action id starts at 0 here; the constructors that take an id array then overwrite
        // it, while the code constructors keep the zeros.
        actions = new int[options.length];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = actions[i];
        }
        // Starts from a 160 by 200 dialog; only the width can grow in the next loop, and the
        // height is recomputed further down.
        resize(160, 200);
        // Widens the dialog to the widest item's first comma part plus 50 pixels, so a part 130
        // pixels wide gives width 180. Items containing '#' are left out of this measure.
        for (int i = 0; i < items.length; i++) {
            String[] tmp = Log.split(items[i], ",");
            String token = tmp[0];

            if (!token.contains("#")) {
                int needWidth;
                if ((needWidth = TextRenderer.getStringWidth(TextRenderer.slot0, token) + 50) > dialogWidth) {
                    resize(needWidth, dialogHeight);
                }
            }
        }
        // The title wraps at the final dialog width less 18 pixels, so the widening above must
        // come first.
        if (title.length() > 0) {
            labels = TextRenderer.wrapText(TextRenderer.slot0, title, dialogWidth - 18);
        } else {
            labels = new Vector();
        }
        int totalLines;
        // Header lines and options together are capped at 11 rows. The list scrolls only when that
        // count reaches 11, and then it uses 10 rows in the height formula.
        if ((totalLines = options.length + labels.size()) > 11) {
            totalLines = 11;
        }
        int visibleRows = totalLines;
        if (totalLines > 10) {
            visibleRows = 10;
            this.scrolling = true;
        }
        // Height is 17 pixels per row plus 68, with a minimum of 172. For example, 4 rows give
        // 136, which is raised to 172, and 10 rows give 238.
        int newHeight = visibleRows * 17 + 68;
        // Rows left for options after the header lines. With 2 header lines and 12 options the
        // count is 11 minus 2, so the list is 9 rows or 153 pixels tall and scrolls through all 12
        // options.
        int visibleHeight = totalLines - labels.size();
        if (newHeight < 172) {
            newHeight = 172;
        }
        resize(dialogWidth, newHeight);
        // Anchors the dialog 5 pixels from the left and bottom edges of the screen, using the
        // height set just above.
        moveTo(5, com.tordanor.narutoninjasaga.game.GameData.getInstance().screenHeight - dialogHeight - 5);
        // A scrolling list starts 16 pixels higher than a fixed one. paint moves the header lines
        // up by 26 pixels and update moves the arrow up by 16 pixels in the same case.
        if (this.scrolling) {
            list = new ScrollableList((byte) 1, 15, getTitleHeight() + labels.size() * 14 - 8, dialogWidth - 20, visibleHeight * 17, 17, options.length);
        } else {
            list = new ScrollableList((byte) 1, 15, getTitleHeight() + labels.size() * 14 + 8, dialogWidth - 20, visibleHeight * 17, 17, options.length);
        }
        // Adds the report label near the bottom-right corner with event id 1000, which handleEvent
        // treats as closing the menu.
        addText(dialogWidth - 67, dialogHeight - 30, GameText.reportLabel, this, 1000, -8);
    }

    /**
     * Plain menu whose rows run actions by id. ids is read by kept row index, so it needs at least
     * as many entries as there are non-empty items, and any extra entries are ignored.
     */
    public ChoiceMenu(GameClient client, String title, String[] items, int[] ids) {
        setup(client, title, items);
        actions = new int[options.length];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = ids[i];
        }
    }

    /**
     * Same as the previous constructor, but it keeps owner, which action ids 50 to 62 cast to
     * GameData to read the target player's name.
     */
    public ChoiceMenu(GameClient client, String title, String[] items, int[] ids, MapEntity owner) {
        setup(client, title, items);
        this.owner = owner;
        actions = new int[options.length];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = ids[i];
        }
    }

    /**
     * Menu driven by a code instead of action ids. A non-negative code is a server menu id, and
     * -2, -3 and -4 select the local packets in update; every action id stays at 0.
     */
    public ChoiceMenu(GameClient client, String title, String[] items, int code) {
        setup(client, title, items);
        this.code = code;
    }

    /**
     * Submenu opened by update from a server-menu option: i is the parent's code and extra is the
     * parent row index, which update sends together with the chosen row.
     */
    private ChoiceMenu(GameClient client, String title, String[] items, int i, int extra) {
        setup(client, title, items);
        this.extra = extra;
        this.code = i;
    }

    /**
     * Ignored; this menu reacts only through handleEvent and the per-frame update.
     */
    @Override
    public final void onMessage(int kind, Object payload, Sprite source) {
    }

    @Override
    public final void onTick(int id) {
    }

    /**
     * Draws the panel, the header lines, the list frame and each visible option in that order. The
     * header sits 26 pixels higher when the list scrolls, matching the list shift made in setup.
     */
    @Override
    public final void paint(Graphics g) {
        drawPanel(g, dialogX, dialogY, dialogWidth, dialogHeight, "", (byte) 2, false);
        if (this.scrolling) {
            for (int i = 0; i < labels.size(); i++) {
                TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, (String) labels.elementAt(i), 10, getTitleHeight() + -16 + (i * 14), 0, -1, -16777216);
            }
        } else {
            for (int i = 0; i < labels.size(); i++) {
                TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, (String) labels.elementAt(i), 10, getTitleHeight() + 10 + (i * 14), 0, -1, -16777216);
            }
        }

        drawFrame(g, this.list);
        // Only rows that the list reports as visible are drawn, and the hovered row gets a
        // highlight bar behind its text.
        for (int i = 0; i < options.length; i++) {
            if (list.isIndexVisible(i)) {
                if (i == list.hoverIndex) {
                    IconRenderer.drawHighlight(g, -7, 0, 20, i * list.cellSize, list.width - 25, list.cellSize);
                }
                // Shows only the text before the first comma, because the rest of an option lists
                // the items of its submenu.
                String optionText = Log.split(options[i], ",")[0];
                // The pending row is drawn one pixel to the right and one pixel lower than the
                // other rows.
                if (i == list.pendingIndex) {
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, optionText, 1, 8 + (i * list.cellSize), 0, -1, -16777216);
                } else {
                    TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, optionText, 0, 7 + (i * list.cellSize), 0, -1, -16777216);
                }
            }
        }

        drawSelf(g);
    }

    /**
     * Runs each frame: it advances the scroll animation, updates the tutorial arrow, and acts on
     * the hovered row once the tap delay runs out. An exception thrown anywhere in these steps is
     * caught at the end and logged.
     */
    @Override
    public final void update() {
        try {
            list.animateScroll();
            ChoiceMenu self = this;
            int selectedIndex = -1;
            int i = 0;
            // Finds the first option whose text starts with ':-!' or ':-?'. If none does, row 1 is
            // marked only when GameManager's aC and aD hold one of the value pairs tested here;
            // otherwise no row is marked.
            while (true) {
                if (i >= self.options.length) {
                    if (GameManager.getInstance().aC == 3 && GameManager.getInstance().aD == 0) {
                        selectedIndex = 1;
                    } else if (GameManager.getInstance().aC == 9) {
                        selectedIndex = 1;
                    } else if (GameManager.getInstance().aC == 10 && (GameManager.getInstance().aD == 0 || GameManager.getInstance().aD == 2)) {
                        selectedIndex = 1;
                    }
                    break;
                }
                String optionText = Log.split(self.options[i], ",")[0];
                if (optionText.startsWith(":-!") || optionText.startsWith(":-?")) {
                    selectedIndex = i;
                    break;
                }
                i++;
            }
            int selectedIndex2 = selectedIndex;
            int targetEntityId = -1;
            /*
             * Target id from the current quest entry, else from the current quest.
             */
            QuestEntry entry;
            if ((entry = GameManager.getInstance().findCurrentNode()) != null) {
                targetEntityId = entry.targetId;
            }
            Quest quest;
            if (targetEntityId == -1 && (quest = GameManager.getInstance().findStage()) != null) {
                targetEntityId = quest.targetId;
            }
            // The arrow needs a monster found for the target id. With no quest entry or stage, the
            // id stays -1 and is still passed to findExit.
            Monster monster = GameManager.getInstance().findExit(targetEntityId);
            // Only the topmost dialog moves the arrow, so a menu covered by another dialog leaves
            // it alone.
            if (screenHelper.dialogStack.lastElement().equals(this)) {
                // The arrow is shown only when a row is marked, the monster exists and the player
                // is less than 40 units from it; this method never hides it again.
                if (selectedIndex2 >= 0 && monster != null && Log.distance(GameData.getInstance().x, GameData.getInstance().y, monster.x, monster.y) < 40) {
                    // The arrow steps 14 pixels per row and starts 16 pixels higher for a
                    // scrolling list.
                    if (this.scrolling) {
                        /*
                         * Point the guide arrow at the option.
                         */
                        com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.setPosition(dialogX + 60, dialogY + getTitleHeight() + 10 + (selectedIndex2 * 14));
                    } else {
                        com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.setPosition(dialogX + 60, dialogY + getTitleHeight() + 26 + (selectedIndex2 * 14));
                    }
                    com.tordanor.narutoninjasaga.game.GameData.getInstance().tutorialArrow.visible = true;
                }
            }
            // handleEvent sets delay to 3, so the action runs on the third update after the tap: 3
            // becomes 2, then 1, then 0, which triggers it once. While delay is 0, this block does
            // nothing.
            if (delay > 0) {
                delay--;
                // A hoverIndex past options is dropped.
                if (delay == 0 && list.hoverIndex >= 0 && list.hoverIndex < options.length) {
                    // Server menu: goBack closes this menu first, then the chosen row is either
                    // sent or expanded into a submenu.
                    if (code >= 0) {
                        goBack();
                        // In a submenu, both the parent row (extra) and the chosen row are sent.
                        // Code 30000 uses packet -25 with the player id in place of the menu id,
                        // and other codes use packet 53 with the code. For example, picking row 1
                        // of a submenu opened from row 2 of menu 7 sends 53 with 7, 2, 1.
                        if (extra >= 0) {
                            if (code == 30000) {
                                Packet packet = new Packet((byte) -25);
                                packet.writeShort(GameManager.getInstance().getPlayerId());
                                packet.writeByte(extra);
                                packet.writeByte(list.hoverIndex);
                                packet.sendIfConnected();
                                return;
                            }
                            Packet packet = new Packet((byte) 53);
                            packet.writeShort(code);
                            packet.writeByte(extra);
                            packet.writeByte(list.hoverIndex);
                            packet.sendIfConnected();
                            return;
                        }
                        // An option without a comma splits into a single part and sends only its
                        // row index, using the same choice between packet 53 and packet -25 as
                        // above.
                        String[] parts = Log.split(options[list.hoverIndex], ",");
                        if (parts.length < 2) {
                            if (code != 30000) {
                                Packet packet = new Packet((byte) 53);
                                packet.writeShort(code);
                                packet.writeByte(list.hoverIndex);
                                packet.sendIfConnected();
                                return;
                            }
                            Packet packet = new Packet((byte) -25);
                            packet.writeShort(GameManager.getInstance().getPlayerId());
                            packet.writeByte(list.hoverIndex);
                            packet.sendIfConnected();
                            return;
                        }
                        // The parts after the first become the submenu items, so 'Trade,Buy,Sell'
                        // opens a submenu listing 'Buy' and 'Sell'. The submenu keeps this code,
                        // records the chosen row as extra, and takes its title from tags at that
                        // row index.
                        String[] newOptions = new String[parts.length - 1];
                        for (int k = 0; k < newOptions.length; k++) {
                            newOptions[k] = parts[k + 1];
                        }
                        GameManager.getInstance().openDialog(new ChoiceMenu(screenHelper, this.tags[list.hoverIndex], newOptions, code, list.hoverIndex));
                        return;
                    } else if (code == -2) {
                        Packet packet = new Packet((byte) 5);
                        packet.writeByte(list.hoverIndex);
                        packet.sendIfConnected();
                        return;
                    } else if (code == -3 || code == -4) {
                        // Codes -3 and -4 share packet 53, with the negative code written in place
                        // of the menu id.
                        Packet packet = new Packet((byte) 53);
                        packet.writeShort(code);
                        packet.writeByte(list.hoverIndex);
                        packet.sendIfConnected();
                        return;
                    }
                    // All remaining modes close this menu before running the action, so a menu
                    // opened below takes its place on the stack.
                    goBack();
                    // actions is indexed by kept row. Ids without a case, such as 12, reach
                    // default and do nothing beyond closing the menu.
                    switch (actions[list.hoverIndex]) {
                        // Ids 0, 1 and 2 open two-option menus gated by rank. Rank 2 or more opens
                        // ids 100 and 101, rank 1 or more opens 102 and 103, and rank 3 or more
                        // opens 104 and 105; these send select slots 0 to 5. A lower rank shows
                        // the required-rank message instead.
                        case 0: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                if (GameData.getInstance().rank < 2) {
                                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(Log.format(GameText.rankRequiredText, "2"), -1);
                                    return;
                                } else {
                                    choiceMenu.screenHelper.openDialog(new ChoiceMenu(choiceMenu.screenHelper, "", GameText.stoneTitle2, new int[]{100, 101}));
                                }
                            } catch (Exception ex) {
                                Exception ex2 = ex;
                                Log.logError(ex);
                                return;
                            }
                            return;
                        }
                        case 1: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                // rank <= 0 is the same test as rank < 1, so rank 1 is enough
                                // here.
                                if (GameData.getInstance().rank <= 0) {
                                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(Log.format(GameText.rankRequiredText, "1"), -1);
                                    return;
                                } else {
                                    choiceMenu.screenHelper.openDialog(new ChoiceMenu(choiceMenu.screenHelper, "", GameText.stoneTitle1, new int[]{102, 103}));
                                }
                            } catch (Exception ex) {
                                Exception ex3 = ex;
                                Log.logError(ex);
                                return;
                            }
                            return;
                        }
                        case 2: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                if (GameData.getInstance().rank < 3) {
                                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(Log.format(GameText.rankRequiredText, "3"), -1);
                                    return;
                                } else {
                                    choiceMenu.screenHelper.openDialog(new ChoiceMenu(choiceMenu.screenHelper, "", GameText.stoneTitle3, new int[]{104, 105}));
                                }
                            } catch (Exception ex) {
                                Exception ex4 = ex;
                                Log.logError(ex);
                                return;
                            }
                            return;
                        }
                        case 3: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                // Crafting menu: ids 106, 107 and 127 send select slots 18, 19 and
                                // 30.
                                choiceMenu.screenHelper.openDialog(new ChoiceMenu(choiceMenu.screenHelper, "", GameText.craftTitle, new int[]{106, 107, 127}));
                                return;
                            } catch (Exception ex) {
                                Exception ex2 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 4: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                // Ids 108 to 112 map to sendSlotPair(8, 1) to (8, 5). The option
                                // order in the title array decides the value sent.
                                choiceMenu.screenHelper.openDialog(new ChoiceMenu(choiceMenu.screenHelper, GameText.chooseRelationLabel, GameText.relationTitle, new int[]{108, 109, 110, 111, 112}));
                                return;
                            } catch (Exception ex) {
                                Exception ex3 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 5: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                // Ids 113 to 117 map to sendSlotPair 9 to 13 with the current id.
                                choiceMenu.screenHelper.openDialog(new ChoiceMenu(choiceMenu.screenHelper, GameText.chooseSkillText, GameText.skillTitle, new int[]{113, 114, 115, 116, 117}));
                                return;
                            } catch (Exception ex) {
                                Exception ex4 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 6: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                // Ids 118 to 121 map to sendSlotPair 14 to 17 with the current id.
                                choiceMenu.screenHelper.openDialog(new ChoiceMenu(choiceMenu.screenHelper, GameText.accessoryTypeText, GameText.accessoryTitle, new int[]{118, 119, 120, 121}));
                                return;
                            } catch (Exception ex) {
                                Exception ex5 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        // Ids 7 and 9 both call openMission, which sends select slot 50 with no
                        // rank check, unlike id 201.
                        case 7:
                            openMission();
                            return;
                        // Id 8 sends slot pair (8, 0), a second value that the 108 to 112 submenu
                        // does not offer.
                        case 8:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(8, 0);
                            return;
                        case 9:
                            openMission();
                            return;
                        // Ids 10 and 206 both open the skill shop, which needs rank 5.
                        case 10:
                            openSkillShop();
                            return;
                        case 11:
                            try {
                                GameManager.getInstance();
                                GameManager.sendSelectSlot(86);
                                return;
                            } catch (Exception ex) {
                                Exception ex6 = ex;
                                Log.logError(ex);
                                return;
                            }
                        case 13: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                // Opens an OptionMenuDialog with the chest title and type byte 78.
                                choiceMenu.screenHelper.openDialog(new OptionMenuDialog(choiceMenu.screenHelper, GameText.chestTitle, (byte) 78));
                                return;
                            } catch (Exception ex) {
                                Exception ex7 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 14: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                choiceMenu.screenHelper.openDialog(new WheelDialog(choiceMenu.screenHelper));
                                return;
                            } catch (Exception ex) {
                                Exception ex8 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 15: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                choiceMenu.screenHelper.openDialog(new ShopPanel(choiceMenu.screenHelper));
                                return;
                            } catch (Exception ex) {
                                Exception ex9 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        // Sends enter/exit for the first ally whose templateId is 59 and stops
                        // there; with no such ally, nothing is sent.
                        case 16:
                            for (int k = 0; k < GameManager.getInstance().allies.size(); k++) {
                                Monster monster2;
                                if ((monster2 = (Monster) GameManager.getInstance().allies.get(k)).templateId == 59) {
                                    GameManager.getInstance();
                                    GameManager.sendEnterExit(monster2);
                                    return;
                                }
                            }
                            return;
                        // Ids 50 to 62 act on the player in owner, so they need a menu built with
                        // the owner constructor. A null owner, or one that is not a GameData,
                        // throws here; the exception is caught and logged and nothing is sent, but
                        // the menu has already closed.
                        case 50: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                GameData data = (GameData) choiceMenu.owner;
                                GameManager.getInstance();
                                GameManager.doCommandC(data.name);
                                return;
                            } catch (Exception ex) {
                                Exception ex10 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 51: {
                            // Unlike its neighbours, this case has no try block of its own, so a
                            // failed cast or missing owner is caught by the outer handler in
                            // update.
                            GameData data = (GameData) owner;

                            GameManager.getInstance();
                            GameManager.doCommandE(data.name);
                            break;
                        }
                        case 52: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                GameData data = (GameData) choiceMenu.owner;
                                // Packet 32 carries only the target player's name.
                                Packet packet = new Packet((byte) 32);
                                packet.writeString(data.name);
                                packet.sendIfConnected();
                                return;
                            } catch (Exception ex) {
                                Exception ex11 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 53: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                GameData data = (GameData) choiceMenu.owner;
                                // The target name is stored in ChatTarget before the dialog is
                                // built, so the dialog can read it.
                                ChatTarget.target = data.name;
                                DefaultMenuDialog dialog = new DefaultMenuDialog(GameManager.getInstance(), 6);
                                GameManager.getInstance().openDialogFor(data.name, dialog);
                                return;
                            } catch (Exception ex) {
                                Exception exception = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 54: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                GameData data = (GameData) choiceMenu.owner;
                                GameManager manager = GameManager.getInstance();
                                String target = data.name;
                                GameManager gm = manager;
                                try {
                                    // The request is dropped when the top dialog is a
                                    // ProgressScreen, the last pending sprite has an owner with id
                                    // 223, and setting 25 is on. Otherwise packet 86 carries the
                                    // target name.
                                    if (gm.dialogStack.lastElement() instanceof ProgressScreen && gm.pendingList.lastElement() != null && ((MovingSprite) gm.pendingList.lastElement()).owner.id == 223 && OptionsScreen.getInstance().isSetting25Set()) {
                                        return;
                                    }
                                    Packet packet = new Packet((byte) 86);
                                    packet.writeString(target);
                                    packet.sendIfConnected();
                                    return;
                                } catch (Exception ex5) {
                                    Exception ex12 = ex5;
                                    Log.logError(ex5);
                                    return;
                                }
                            } catch (Exception ex) {
                                Exception exception = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 55: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                GameData data = (GameData) choiceMenu.owner;
                                GameManager.getInstance();
                                GameManager.doCommandH(data.name);
                                return;
                            } catch (Exception ex) {
                                Exception ex13 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 58: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                GameData data = (GameData) choiceMenu.owner;
                                Packet packet = new Packet((byte) 19);
                                packet.writeString(data.name);
                                packet.sendIfConnected();
                                return;
                            } catch (Exception ex) {
                                Exception exception = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 59: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                GameData data = (GameData) choiceMenu.owner;
                                GameManager.getInstance();
                                GameManager.doCommandD(data.name);
                                return;
                            } catch (Exception ex) {
                                Exception ex14 = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 60: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                GameData data = (GameData) choiceMenu.owner;
                                // Ids 60 and 61 build their packets through createByteMessage123
                                // with -104 and -105 instead of the Packet constructor, then
                                // append the name.
                                Packet packet = Packet.createByteMessage123((byte) -104);
                                packet.writeString(data.name);
                                packet.sendIfConnected();
                                return;
                            } catch (Exception ex) {
                                Exception exception = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 61: {
                            ChoiceMenu choiceMenu = this;
                            try {
                                GameData data = (GameData) choiceMenu.owner;
                                Packet packet = Packet.createByteMessage123((byte) -105);
                                packet.writeString(data.name);
                                packet.sendIfConnected();
                                return;
                            } catch (Exception ex) {
                                Exception exception = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        case 62: {
                            ChoiceMenu menu = this;
                            try {
                                GameData player = (GameData) menu.owner;
                                GameManager.getInstance();
                                GameManager.doCommandF(player.name);
                                return;
                            } catch (Exception ex) {
                                Exception exception = ex;
                                Log.logError(ex);
                                return;
                            }
                        }
                        // Ids 100 to 107 come from the rank and craft submenus and send fixed
                        // select slots.
                        case 100:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(0);
                            return;
                        case 101:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(1);
                            return;
                        case 102:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(2);
                            return;
                        case 103:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(3);
                            return;
                        case 104:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(4);
                            return;
                        case 105:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(5);
                            return;
                        case 106:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(18);
                            return;
                        case 107:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(19);
                            return;
                        case 108:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(8, 1);
                            return;
                        case 109:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(8, 2);
                            return;
                        case 110:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(8, 3);
                            return;
                        case 111:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(8, 4);
                            return;
                        case 112:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(8, 5);
                            return;
                        // Ids 113 to 121 pair their slot with GameData's currentId, read when the
                        // row runs rather than when the submenu opened.
                        case 113:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(9, GameData.getInstance().currentId);
                            return;
                        case 114:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(10, GameData.getInstance().currentId);
                            return;
                        case 115:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(11, GameData.getInstance().currentId);
                            return;
                        case 116:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(12, GameData.getInstance().currentId);
                            return;
                        case 117:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(13, GameData.getInstance().currentId);
                            return;
                        case 118:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(14, GameData.getInstance().currentId);
                            return;
                        case 119:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(15, GameData.getInstance().currentId);
                            return;
                        case 120:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(16, GameData.getInstance().currentId);
                            return;
                        case 121:
                            GameManager.getInstance();
                            GameManager.sendSlotPair(17, GameData.getInstance().currentId);
                            return;
                        // Ids 122 to 126 come from the skill shop and send slots 81 to 85.
                        case 122:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(81);
                            return;
                        case 123:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(82);
                            return;
                        case 124:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(83);
                            return;
                        case 125:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(84);
                            return;
                        case 126:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(85);
                            return;
                        // Id 127 is the third crafting option and sends slot 30.
                        case 127:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(30);
                            return;
                        // Id 200 opens FeatureDialog through GameManager rather than through
                        // screenHelper.
                        case 200:
                            GameManager.getInstance().openDialog(new FeatureDialog(GameManager.getInstance()));
                            return;
                        // Id 201 sends slot 50, as openMission does, but only at rank 4 or above.
                        case 201:
                            try {
                                if (GameData.getInstance().rank < 4) {
                                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(Log.format(GameText.rankRequiredText, "4"), -1);
                                    return;
                                } else {
                                    GameManager.getInstance();
                                    GameManager.sendSelectSlot(50);
                                }
                                return;
                            } catch (Exception ex) {
                                Exception ex8 = ex;
                                Log.logError(ex);
                                return;
                            }
                        // Ids 202 to 205 come from the skill shop and send slots 87, 90, 94 and
                        // 95.
                        case 202:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(87);
                            return;
                        case 203:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(90);
                            return;
                        case 204:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(94);
                            return;
                        case 205:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(95);
                            return;
                        case 206:
                            openSkillShop();
                            return;
                        // Id 207 needs a rank above 0 before it sends slot 49.
                        case 207:
                            try {
                                if (GameData.getInstance().rank <= 0) {
                                    com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(Log.format(GameText.rankRequiredText, "2"), -1);
                                    return;
                                } else {
                                    GameManager.getInstance();
                                    GameManager.sendSelectSlot(49);
                                }
                                return;
                            } catch (Exception ex) {
                                Exception ex9 = ex;
                                Log.logError(ex);
                                return;
                            }
                        case 208:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(99);
                            return;
                        // Ids 900 and above open system dialogs or end the session.
                        case 900:
                            screenHelper.openDialog(new PromptDialog(screenHelper));
                            return;
                        case 901:
                            // Shows the stage name in a box without buttons, sets the reload flag and starts the
                            // 50-frame countdown that ends the session.
                            GameManager.getInstance().showMessage(GameText.stageName).objects.clear();
                            GameApp.reloaded = true;
                            com.tordanor.narutoninjasaga.game.GameData.getInstance().exitTimer = 50;
                            return;
                        case 902:
                            // Asks for confirmation, passing 2991 together with the message box
                            // itself.
                            com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showConfirm(GameText.exitGameConfirm, 2991, com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox);
                            return;
                        case 903:
                            GameManager.getInstance();
                            GameManager.sendSelectSlot(56);
                            return;
                        case 904:
                            screenHelper.openDialog(new InputDialog(screenHelper));
                            return;
                        case 905:
                            screenHelper.openDialog(new NoticeDialog(screenHelper));
                            return;
                        // Unknown ids do nothing further, because goBack has already closed the
                        // menu.
                        default:
                            return;
                    }
                }
            }
        } catch (Exception ex) {
            Exception exception = ex;
            Log.logError(ex);
        }
    }

    /**
     * Adds the list's touch area, with event id 1001, to the buttons from MidDialog, so taps on
     * rows reach handleEvent.
     */
    @Override
    public final Vector getButtons() {
        Vector result;
        (result = super.getButtons()).addElement(list.newTouchArea(1001, this));
        return result;
    }

    /**
     * Event 1000 comes from the report label added in setup and closes the menu. Event 1001 comes
     * from the list. A tap that leaves a hovered row starts the three-frame delay, and a further
     * tap before the delay ends resets it to 3. A tap with no hovered row is ignored.
     */
    @Override
    public final void handleEvent(ActionEvent event, int row, int col) {
        switch (event.id) {
            case 1000:
                goBack();
                return;
            case 1001:
                if (event.source.hoverIndex >= 0) {
                    this.delay = 3;
                    return;
                }
                return;
        }
    }

    /**
     * Static because it reads no menu state; any error from the send is logged rather than thrown.
     */
    private static void openMission() {
        try {
            GameManager.getInstance();
            GameManager.sendSelectSlot(50);
            return;
        } catch (Exception ex) {
            Exception exception = ex;
            Log.logError(ex);
            return;
        }
    }

    /**
     * Below rank 5, shows the required-rank message. Otherwise it opens the nine-option shop,
     * whose ids map to slots 81 to 85 and then 87, 90, 94 and 95. stoneTitle5 must keep no more
     * than nine non-empty items, or copying ids throws and the error is logged here.
     */
    private void openSkillShop() {
        try {
            if (GameData.getInstance().rank < 5) {
                com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(Log.format(GameText.rankRequiredText, "5"), -1);
            } else {
                screenHelper.openDialog(new ChoiceMenu(screenHelper, "", GameText.stoneTitle5, new int[]{122, 123, 124, 125, 126, 202, 203, 204, 205}));
            }
            return;
        } catch (Exception ex) {
            Exception exception = ex;
            Log.logError(ex);
            return;
        }
    }
}
