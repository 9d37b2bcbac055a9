/*
 * A server picker with a ChoicePanel of groups and a scrolling list of the chosen group's entries
 * beside it. Group 0 collects the saved entry, entries carrying one of the known notes, the custom
 * server and the selected server, with duplicates dropped. The other groups mirror
 * GameData.serverGroups in reverse order, with their entries also reversed. Each group change
 * starts a TeamStatusTask thread that labels entries online or offline. Tapping an entry clears
 * every group's notes, waits four updates, then closes the dialog and passes that entry to the
 * client as event 1005.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.ItemInfo;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.game.Team;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class TeamEditScreen extends MidDialog {
    private ChoicePanel selector;
    private Team[] teams;
    private ScrollableList[] slots;
    /**
     * Counts down the updates left before the tapped entry is sent; nonzero blocks all input.
     */
    private int cooldown;
    /**
     * Index, within the current group, of the tapped entry that update sends once the countdown
     * ends.
     */
    private int selectedSlot;

    public TeamEditScreen(GameClient screen) {
        this.selectedSlot = 1005;
        this.client = screen;
        this.setSize(300, 215);
        // Centred like the other dialogs, with its close button.
        this.resize(this.width, this.height);
        ItemInfo selected = GameData.getInstance().selectedServer;
        this.teams = new Team[GameData.getInstance().serverGroups.length + 1];
        this.teams[0] = new Team();
        this.teams[0].name = GameText.allTeamsName;
        Vector<ItemInfo> todas = new Vector<ItemInfo>();
        try {
            // saved entry is "label:level"
            String[] items = Preferences.getString("arr_server").split(":");
            Vector<ItemInfo> otras = new Vector<ItemInfo>();
            for (int i = 0; i < GameData.getInstance().serverGroups.length; ++i) {
                for (int j = 0; j < GameData.getInstance().serverGroups[i].items.length; ++j) {
                    ItemInfo item;
                    // Labels are compared without regard to case and the level must equal the
                    // saved number; the matching entry gets the first note, on both the original
                    // and its copy, and goes into group 0 ahead of all others.
                    if ((item = GameData.getInstance().serverGroups[i].items[j]).label.toLowerCase().equals(items[0].toLowerCase()) && item.level == Integer.parseInt(items[1])) {
                        ItemInfo previousSelected = item.copy();
                        previousSelected.note = item.note = GameText.teamNotes[0];
                        TeamEditScreen.addIfAbsent(todas, previousSelected);
                        continue;
                    }
                    // The note is upper-cased and compared with each known note; an entry is
                    // copied once, at its first match.
                    for (int k = 0; k < GameText.teamNotes.length; ++k) {
                        if (!item.note.toUpperCase().equals(GameText.teamNotes[k])) continue;
                        otras.add(item.copy());
                        break;
                    }
                }
            }
            if (GameData.getInstance().customServer != null) {
                otras.add(GameData.getInstance().customServer);
            }
            for (int i = 0; i < otras.size(); ++i) {
                TeamEditScreen.addIfAbsent(todas, otras.get(i));
            }
        } catch (Exception items) {
            // ignored
        }
        if (GameData.getInstance().selectedServer != null) {
            // Added last, so it appears only if no entry with the same label and level is already
            // present.
            TeamEditScreen.addIfAbsent(todas, GameData.getInstance().selectedServer.copy());
        }
        GameData.getInstance().selectedServer = selected;
        this.teams[0].items = new ItemInfo[todas.size()];
        for (int i = 0; i < todas.size(); ++i) {
            this.teams[0].items[i] = todas.get(i);
        }
        // With three groups, teams[1] is serverGroups[2] and teams[3] is serverGroups[0]; the
        // entries inside each group are reversed in the same way.
        for (int i = 0; i < GameData.getInstance().serverGroups.length; ++i) {
            Team team = GameData.getInstance().serverGroups[GameData.getInstance().serverGroups.length - 1 - i];
            this.teams[i + 1] = new Team();
            this.teams[i + 1].name = team.name;
            this.teams[i + 1].items = new ItemInfo[team.items.length];
            for (int j = 0; j < team.items.length; ++j) {
                this.teams[i + 1].items[j] = team.items[team.items.length - 1 - j];
            }
        }
        String[] itemNames = new String[this.teams.length];
        for (int i = 0; i < this.teams.length; ++i) {
            itemNames[i] = this.teams[i].name;
        }
        ItemData itemData = new ItemData(1001);
        itemData.descriptions = itemNames;
        this.selector = new ChoicePanel(itemData, this.width, this.getTitleHeight() - 3, this.height - 33 + 6, this);
        this.slots = new ScrollableList[this.selector.data.descriptions.length];
        for (int i = 0; i < this.teams.length; ++i) {
            // One list per group, 162 pixels high with 27-pixel rows, so six entries are visible
            // at once.
            this.slots[i] = new ScrollableList((byte)1, this.selector.getRight() + 8, this.getTitleHeight() + 10, this.width - 110, 162, 27, this.teams[i].items.length);
        }
        this.startLoading();
    }

    /**
     * Appends item unless target already holds an entry with the same label, compared with case,
     * and the same level; the existing order is kept.
     */
    private static void addIfAbsent(Vector target, ItemInfo item) {
        boolean exists = false;
        for (int i = 0; i < target.size(); ++i) {
            if (!((ItemInfo)target.get(i)).label.equals(item.label) || ((ItemInfo)target.get(i)).level != item.level) continue;
            exists = true;
            break;
        }
        if (!exists) {
            target.add(item);
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        drawPanel(graphics, this.x, this.y, this.width, this.height, GameText.serverLabel, (byte)2, false);
        this.selector.render(graphics, -11);
        this.selector.renderAt(graphics, this.x, this.y);
        this.drawList(graphics, this.slots[this.selector.data.level]);
        for (int index = 0; index < this.slots[this.selector.data.level].cellCount; ++index) {
            // The hovered row gets a different box style from the rest.
            if (index == this.slots[this.selector.data.level].hoverIndex) {
                this.drawBox(graphics, 0, index * this.slots[this.selector.data.level].cellSize, this.slots[this.selector.data.level].width, this.slots[this.selector.data.level].cellSize - 1, -14, 84, 5, 1, 1);
            } else {
                this.drawBox(graphics, 0, index * this.slots[this.selector.data.level].cellSize, this.slots[this.selector.data.level].width, this.slots[this.selector.data.level].cellSize - 1, -13, 84, 5, 1, 1);
            }
            String title = this.teams[this.selector.data.level].items[index].getDisplayName();
            // The pending entry's name is drawn one pixel right and one pixel lower than the
            // others.
            if (index == this.slots[this.selector.data.level].pendingIndex) {
                TextRenderer.drawTextAligned(TextRenderer.slot0, graphics, title, 16, 1 + index * this.slots[this.selector.data.level].cellSize + this.slots[this.selector.data.level].cellSize / 2, 0, -1);
            } else {
                TextRenderer.drawTextAligned(TextRenderer.slot0, graphics, title, 15, index * this.slots[this.selector.data.level].cellSize + this.slots[this.selector.data.level].cellSize / 2, 0, -1);
            }
            for (int j = 0; j < GameText.teamNotes.length; ++j) {
                if (!this.teams[this.selector.data.level].items[index].note.toUpperCase().equals(GameText.teamNotes[j])) continue;
                int noteColor = -1;
                // Only the first three notes have their own colour; any later note keeps -1.
                switch (j) {
                    case 0: {
                        noteColor = -16711681;
                        break;
                    }
                    case 1: {
                        noteColor = -2560;
                        break;
                    }
                    case 2: {
                        noteColor = -3407617;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, this.teams[this.selector.data.level].items[index].note, this.slots[this.selector.data.level].width - 10, index * this.slots[this.selector.data.level].cellSize + this.slots[this.selector.data.level].cellSize / 2, 1, noteColor, -10275328);
                break;
            }
        }
        this.drawChildren(graphics);
    }

    @Override
    public final void onMessage(int event, Object payload, Sprite source) {
    }

    @Override
    public final void update() {
        this.selector.update();
        this.slots[this.selector.data.level].animateScroll();
        // A countdown of 4 set by a tap runs 3, 2, 1, 0 over four updates, and at 0 the dialog
        // closes and the entry is sent.
        if (this.cooldown > 0) {
            --this.cooldown;
            if (this.cooldown == 0) {
                this.close();
                this.client.sendEvent(1005, this.teams[this.selector.data.level].items[this.selectedSlot], this);
            }
        }
    }

    @Override
    public final void onTick(int n) {
    }

    @Override
    public final Vector getButtons() {
        Vector<ActionEvent> vector = super.getButtons();
        vector.addElement(this.selector.buildEvent());
        vector.addElement(this.slots[this.selector.data.level].newTouchArea(1002, this));
        return vector;
    }

    @Override
    public final void handleEvent(ActionEvent action, int x, int y) {
        // During the countdown, every event is ignored, including the handling done by the parent
        // class.
        if (this.cooldown > 0) return;
        super.handleEvent(action, x, y);
        switch (action.id) {
            case 1001: {
                if (action.source.hoverIndex < 0) return;
                this.selector.select(action.source.hoverIndex);
                // A new thread is started for the newly chosen group, so only that group's entries
                // get fresh statuses.
                this.startLoading();
                return;
            }
            case 1002: {
                if (action.source.hoverIndex < 0) return;
                // Notes are cleared on the shared group entries, which the group lists built in
                // the constructor also point to.
                this.cooldown = 4;
                this.selectedSlot = action.source.hoverIndex;
                int i = 0;
                while (i < GameData.getInstance().serverGroups.length) {
                    Team team = GameData.getInstance().serverGroups[i];
                    int j = 0;
                    while (j < team.items.length) {
                        team.items[j].note = "";
                        ++j;
                    }
                    ++i;
                }
                return;
            }
        }
    }

    private void startLoading() {
        new Thread(new TeamStatusTask(this)).start();
    }

    /**
     * Accessors used by TeamStatusTask to read the groups and the current selection.
     */
    static Team[] getTeams(TeamEditScreen screen) {
        return screen.teams;
    }

    static ChoicePanel getSelector(TeamEditScreen screen) {
        return screen.selector;
    }
}
