/*
 * Builds and drives a three-tab social dialog: tab 0 pages through party members, open groups and
 * nearby players, tab 1 lists friends and tab 2 lists enemies. The constructor lays out the
 * widgets, then the refresh methods copy GameManager's party, groups, friends and enemies into
 * ScrollableLists sized to each collection. paint and the menus read rows back from those same
 * collections by index, so a list and its source must be rebuilt together. Clicks arrive through
 * handleEvent and open popup menus whose entry ids come back through onMessage; most actions end
 * as a GameManager call or a Packet carrying the chosen player's name.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Preferences;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Collections;
import java.util.Vector;

/**
 * Main tabs: 0 = party / groups / nearby players, 1 = friends, 2 = enemies.
 */
public final class SocialScreen extends MenuDialog {

    /**
     * Filter box for tab 1: when checked, refreshTabs keeps only friends whose enabled flag is
     * set. Its state is saved per player under the key "friend" followed by the player id.
     */
    private CheckBox friendToggle;
    /**
     * Filter box for tab 2: when checked, refreshEnemies keeps only enemies whose selected flag is
     * set. Its state is saved under "enermy" followed by the player id.
     */
    private CheckBox enemyToggle;
    /**
     * The first index is the main tab and the second the page. Tab 0 has three lists matching
     * tabBar pages 0 to 2 (party members, groups, nearby players); tabs 1 and 2 have one list
     * each.
     */
    private ScrollableList[][] listBoxes;
    /**
     * Page-0 button with event id 101; its label switches between noPartyText and inPartyText in
     * updateButtons.
     */
    private Button secondaryButton;
    /**
     * Page-0 button with event id 102, which sends packet 44. It is hidden without a party and
     * relabelled for a one-member party.
     */
    private Button primaryButton;
    /**
     * Mirrors party.owned, copied in saveTabStates; clicking it (id 104) sends packet 42.
     */
    private CheckBox infoLabel;
    /**
     * Mirrors GameManager.autoAccept both ways: it is read in the constructor and written back on
     * id 105.
     */
    private CheckBox bpToggle;
    /**
     * Page bar for tab 0. Its selected page picks listBoxes[0][page] and decides what a row index
     * means in getMember, paint and the context menu.
     */
    private ItemListPanel tabBar;
    private String[] labels;
    /**
     * While true, paint draws the full MenuDialog frame and getButtons keeps every superclass
     * touch area. Each jump to the last tab sets it to true first.
     */
    private boolean reloadPending;
    /**
     * Set by the refresh-groups button. The next updateButtons that finds no groups shows
     * noGroupsMessage once and clears the flag.
     */
    private boolean awaitingSubmit;
    /**
     * Filtered and sorted copy of GameManager.friends. Row i of listBoxes[1][0] and of the row
     * widgets is element i here.
     */
    private Vector friendList;
    /**
     * Filtered and sorted copy of GameManager.enemies, indexed the same way as listBoxes[2][0].
     */
    private Vector enemyList;
    /**
     * Static, so the tab-0 page chosen last outlives this dialog; selectTab(0) reopens on that
     * page.
     */
    private static int lastSelected;

    /**
     * The order of steps matters. listBoxes and the row arrays are allocated before saveTabStates,
     * refreshGroupList, refreshPlayerList, refreshTabs and refreshEnemies fill them, and
     * selectTab(0) runs only once tabBar exists. With a 300 by 220 dialog, the bottom buttons sit
     * at y = 193, secondary at x = 236 and primary at x = 179.
     */
    public SocialScreen(GameClient c) {
        super(c, 5, GameText.socialTitle);
        infoTabs = tabGroup;
        labels = GameText.socialTabLabels;
        reloadPending = true;
        friendList = new Vector();
        enemyList = new Vector();
        // groups and playerEntries must exist before refreshGroupList and refreshPlayerList size
        // their lists from them.
        groups = new Vector();
        playerEntries = new Vector();
        client = c;
        closable = false;
        resize(300, 220);
        tabBar = new ItemListPanel(new ItemData(1001, labels), 4, getTitleHeight(), width - 8, 66, this);
        // The refresh-groups button built below uses the same position. It goes on page 1 while
        // this one is on page 0, so the two never appear together.
        secondaryButton = createButton(width - 8 - 56, height - 27, GameText.memberLabels[2], this, 101, 15);
        secondaryButton.setSize(54, 20);
        primaryButton = createButton(width - 8 - 113, height - 27, GameText.partyActionText, this, 102, 15);
        primaryButton.setSize(54, 20);
        infoLabel = createCheckBox(9, height - 26, GameText.partyLockLabel, this, 104);
        bpToggle = createCheckBox(79, height - 26, GameText.autoAcceptPartyLabel, this, 105);
        // Starts from the current GameManager value so the box reflects the existing setting.
        bpToggle.checked = GameManager.getInstance().autoAccept;
        Button button = createButton(width - 8 - 56, height - 27, GameText.refreshGroupsText, this, 103, 15);
        button.setSize(54, 20);
        tabBar.addToPage(secondaryButton, 0);
        tabBar.addToPage(primaryButton, 0);
        tabBar.addToPage(infoLabel, 0);
        tabBar.addToPage(bpToggle, 0);
        tabBar.addToPage(button, 1);
        // The page widgets also belong to main tab 0, so switching to another main tab removes
        // them; selectTab(0) then lets tabBar keep only the current page's.
        tabBar.collect(getFirstTabContents());
        // Only the outer arrays are made here; the refresh methods fill each slot.
        listBoxes = new ScrollableList[3][];
        listBoxes[0] = new ScrollableList[3];
        listBoxes[1] = new ScrollableList[1];
        listBoxes[2] = new ScrollableList[1];
        // Both arrays are indexed by tabs.selected - 1: slot 0 holds the friend rows and slot 1
        // the enemy rows.
        rowWidgets = new CheckBox[2][];
        rowCells = new ScrollableList[2][];
        Button button1;
        (button1 = createButton(width - 70, getTitleHeight() + (height - 33) - 23, GameText.removeSelectedText, this, 1004, 7)).setSize(60, 20);
        addToTab(button1, 1);
        addToTab(button1, 2);
        Button button2;
        (button2 = createButton(width - 134, getTitleHeight() + (height - 33) - 23, GameText.removePendingText, this, 1005, 7)).setSize(60, 20);
        addToTab(button2, 1);
        // Both filter boxes use id 100 and no listener argument. A click on either rebuilds both
        // lists in onMessage, which also saves both states.
        friendToggle = createCheckBox(34, getTitleHeight() + (height - 33) - 20, GameText.onlineOnlyLabel, 100);
        friendToggle.checked = Preferences.getBoolean((new StringBuilder()).append("friend").append(GameData.getPlayer().id).toString());
        addToTab(friendToggle, 1);
        enemyToggle = createCheckBox(9, getTitleHeight() + (height - 33) - 20, GameText.onlineOnlyLabel, 100);
        enemyToggle.checked = Preferences.getBoolean((new StringBuilder()).append("enermy").append(GameData.getPlayer().id).toString());
        addToTab(enemyToggle, 2);
        // Unlabelled button with id 1002 on tab 1; handleEvent opens a NameInputDialog for it.
        addToTab(createButton(9, getTitleHeight() + (height - 33) - 22, "", this, 1002, 65), 1);
        saveTabStates();
        refreshGroupList();
        refreshPlayerList();
        tabBar.setParentOffset(getContentOffset());
        refreshTabs();
        refreshEnemies();
        // selectTab(0) also moves tabBar to the page remembered in lastSelected.
        selectTab(0);
        // updateButtons rebuilds the three tab-0 lists again and sets the party button labels.
        updateButtons();
        (new Packet((byte) 43)).send();
    }

    /**
     * Rebuilds tab 1 from GameManager.friends. Every call makes new row CheckBoxes, so earlier
     * check marks are lost. Each row also gets a LinkedScrollableList of the same size tied to the
     * list; getButtons later moves it into place as the row's touch cell.
     */
    public final void refreshTabs() {
        friendList.clear();
        // The online-only filter keeps entries with enabled set; otherwise every friend is copied.
        if (friendToggle.checked) {
            for (int i = 0; i < GameManager.getInstance().friends.size(); i++) {
                ListEntry2 e = (ListEntry2) GameManager.getInstance().friends.elementAt(i);
                if (e.enabled) {
                    friendList.add(e);
                }
            }
        } else {
            friendList.addAll(GameManager.getInstance().friends);
        }
        // The filter state is written on every rebuild, so the last choice persists per player id.
        Preferences.putBoolean((new StringBuilder()).append("friend").append(GameData.getPlayer().id).toString(), friendToggle.checked);
        // Sorting happens after filtering, so the row index used by paint, getEntryName and the
        // menus refers to this sorted order.
        Collections.sort(friendList, ListEntry2.comparator);
        rowHeight = 21;
        // Seven visible rows of 21 pixels make a 147-pixel box; the item count is the filtered
        // size.
        listBoxes[1][0] = new ScrollableList((byte) 1, 8, getTitleHeight() + 8, width - 8 - 10, rowHeight * 7, rowHeight, friendList.size());
        rowWidgets[0] = new CheckBox[friendList.size()];
        rowCells[0] = new ScrollableList[friendList.size()];
        for (int i = 0; i < friendList.size(); i++) {
            // Row i's check box sits at y = 2 + i * 21 inside the list, for example y = 65 for row
            // 3.
            rowWidgets[0][i] = new CheckBox(2, 2 + i * listBoxes[1][0].rowHeight, "", this, 0);
            rowCells[0][i] = new LinkedScrollableList(0, 0, rowWidgets[0][i].width, rowWidgets[0][i].height, rowWidgets[0][i].height, listBoxes[1][0]);
        }

    }

    /**
     * Called by GameManager after the add-friend dialog (NameInputDialog) changed the friend list.
     */
    public final void refresh() {
        refreshTabs();
    }

    /**
     * Rebuilds tab 2 in the same way as refreshTabs, filtering on the selected flag and sorting
     * with SortedLabel.sorter. New row arrays replace the old ones, dropping earlier check marks.
     */
    public final void refreshEnemies() {
        enemyList.clear();
        if (enemyToggle.checked) {
            for (int i = 0; i < GameManager.getInstance().enemies.size(); i++) {
                SortedLabel e = (SortedLabel) GameManager.getInstance().enemies.elementAt(i);
                if (e.selected) {
                    enemyList.add(e);
                }
            }

        } else {
            enemyList.addAll(GameManager.getInstance().enemies);
        }
        // Saved on every rebuild under the enemy key, so the filter persists per player id.
        Preferences.putBoolean((new StringBuilder()).append("enermy").append(GameData.getPlayer().id).toString(), enemyToggle.checked);
        Collections.sort(enemyList, SortedLabel.sorter);
        rowHeight = 21;
        // Same geometry as the friend list: seven 21-pixel rows, with the item count taken from
        // enemyList after filtering.
        listBoxes[2][0] = new ScrollableList((byte) 1, 8, getTitleHeight() + 8, width - 8 - 10, rowHeight * 7, rowHeight, enemyList.size());
        rowWidgets[1] = new CheckBox[enemyList.size()];
        rowCells[1] = new ScrollableList[enemyList.size()];
        for (int i = 0; i < enemyList.size(); i++) {
            rowWidgets[1][i] = new CheckBox(2, 2 + i * listBoxes[2][0].rowHeight, "", this, 0);
            rowCells[1][i] = new LinkedScrollableList(0, 0, rowWidgets[1][i].width, rowWidgets[1][i].height, rowWidgets[1][i].height, listBoxes[2][0]);
        }

    }

    /**
     * Sizes the page-0 list to the current party member count. It uses 22-pixel rows in a
     * 132-pixel box, so six rows show, and copies party.owned into infoLabel.
     */
    private void saveTabStates() {
        listBoxes[0][0] = new ScrollableList((byte) 1, 8, getTitleHeight() + 26, width - 18, 132, 22, GameManager.getInstance().party.members.size());
        infoLabel.checked = GameManager.getInstance().party.owned;
    }

    private void refreshGroupList() {
        // Sizes the page-1 list to the number of groups already in the groups vector.
        listBoxes[0][1] = new ScrollableList((byte) 1, 8, getTitleHeight() + 26, width - 18, 132, 22, groups.size());
    }

    private void refreshPlayerList() {
        // The player's own GameData is always row 0, followed by the nearby players. So a page-2
        // row index is one more than its index in nearbyPlayers, and the footer count includes the
        // player.
        playerEntries.clear();
        playerEntries.add(GameData.getPlayer());
        playerEntries.addAll(GameManager.getInstance().nearbyPlayers);
        listBoxes[0][2] = new ScrollableList((byte) 1, 8, getTitleHeight() + 26, width - 8 - 10, 132, 22, playerEntries.size());
    }

    public final void updateButtons() {
        // The three tab-0 lists are rebuilt first, so their item counts match the current party,
        // groups and nearby players before any label changes.
        saveTabStates();
        refreshGroupList();
        refreshPlayerList();
        // A null or empty party hides the primary button and shows noPartyText on the secondary
        // one.
        if (GameManager.getInstance().party == null || GameManager.getInstance().party.isEmpty()) {
            primaryButton.setHidden(true);
            secondaryButton.text = GameText.noPartyText;
        } else {
            // A one-member party gets soloPartyActionText; any larger party gets partyActionText.
            if (GameManager.getInstance().party.members.size() == 1) {
                primaryButton.text = GameText.soloPartyActionText;
            } else {
                primaryButton.text = GameText.partyActionText;
            }
            primaryButton.setHidden(false);
            secondaryButton.text = GameText.inPartyText;
        }
        // Reports an empty group list only after the refresh-groups button set awaitingSubmit. The
        // flag is then cleared, so the message shows once per request.
        if (awaitingSubmit && groups.size() == 0) {
            client.showMessage(GameText.noGroupsMessage, -1);
            awaitingSubmit = false;
        }
    }

    @Override
    public final void onClose() {
        super.onClose();
    }

    /**
     * Turns a row index on tab-0 pages 0 or 1 into a Member. On page 1 it returns the first member
     * of the group at that index; on any other page it indexes party.members. A negative index
     * returns null, and in onMessage the resulting exception is caught and logged. Page-2 rows are
     * GameData, and the page-2 menu offers no id that reaches this method.
     */
    private Member getMember(int index) {
        Member m = null;
        if (index >= 0) {
            if (tabBar.pages.selected == 1) {
                m = (Member) ((OwnerList) groups.elementAt(index)).members.firstElement();
            } else {
                m = (Member) GameManager.getInstance().party.members.elementAt(index);
            }
        }
        return m;
    }

    @Override
    public final void onMessage(int l, Object obj, Sprite sprite) {
        // The ItemData built by the popup menus carries the clicked row in index. The same id
        // means different things on tab 0 and on tabs 1 and 2, hence the two switches.
        super.onMessage(l, obj, sprite);
        if (tabs.selected == 0) {
            switch (l) {
                // Id 51 (make friend) is offered for party or group members with no existing entry
                // of that name.
                case 51: {
                    ItemData i = (ItemData) obj;
                    try {
                        Member m = getMember(i.index);
                        GameManager.getInstance().addFriend(m.name);
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                    }
                    return;
                }

                // Ids 52 to 54 come from party and group rows. On tab 0 the handlers resolve the
                // row through getMember.
                case 52:
                    handleAccept((ItemData) obj);
                    return;

                case 53:
                    handleJoin((ItemData) obj);
                    return;

                case 54:
                    handleDeny((ItemData) obj);
                    return;

                // Id 55 (join) is offered only on the groups page, when the player has no party
                // and the group is neither full nor owned.
                case 55: {
                    ItemData i = (ItemData) obj;
                    try {
                        Member gd = getMember(i.index);
                        GameManager.getInstance().joinGroup(gd.name);
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                    }
                    return;
                }
                // Id 56 is offered only to a party leader on page 0; it sends packet 46 with the
                // member's name.
                case 56: {
                    ItemData i = (ItemData) obj;
                    try {
                        Member gd = getMember(i.index);
                        Packet p = new Packet((byte) 46);
                        p.writeString(gd.name);
                        p.send();
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                    }
                    return;
                }
                // Id 57 is also leader-only on page 0; it sends packet 47 with the member's name.
                case 57: {
                    ItemData i = (ItemData) obj;
                    try {
                        Member gd = getMember(i.index);
                        Packet p = new Packet((byte) 47);
                        p.writeString(gd.name);
                        p.send();
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                    }
                    return;
                }

                // Id 104 comes from infoLabel and sends packet 42 with no payload.
                case 104:
                    try {
                        Packet p = new Packet((byte) 42);
                        p.send();
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                    }

                    return;
                // Id 105 comes from bpToggle; its state is copied into GameManager.autoAccept.
                case 105: {
                    boolean checked = bpToggle.checked;
                    bpToggle.checked = checked;
                    GameManager.getInstance().autoAccept = bpToggle.checked;
                    return;
                }
                // Id 106 rebuilds the three tab-0 lists without touching the button labels.
                case 106:
                    saveTabStates();
                    refreshGroupList();
                    refreshPlayerList();
                    return;

                // On tab 0, ids 2002 to 2004 come only from the nearby-players menu, so the index
                // reads playerEntries directly, where row 0 is the player.
                case 2002: {
                    GameData gd = (GameData) playerEntries.get(((ItemData) obj).index);
                    try {
                        GameManager.getInstance().openChat(gd.name);
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                    }
                    return;
                }

                // Id 2003 asks GameManager.viewInfo for the nearby player, with this dialog passed
                // as the owner.
                case 2003: {
                    GameData gd = (GameData) playerEntries.get(((ItemData) obj).index);
                    try {
                        // reloadPending switches draw back to the full dialog before jumping to
                        // the chat tab.
                        reloadPending = true;
                        sendRefreshRequest();
                        selectTab(getLastTabIndex());
                        GameManager.getInstance().viewInfo(gd.name, this);
                    } catch (Exception e) {
                        Log.error(e);
                    }
                    return;
                }
                case 2004: {
                    GameData gd = (GameData) playerEntries.get(((ItemData) obj).index);
                    try {
                        GameManager.getInstance().requestTrade(gd.name);
                        return;
                    } catch (Exception e) {
                        Log.error(e);
                    }
                    return;
                }

                // Ids 2005 to 2008 from the nearby-players page go to the shared handlers, which
                // read playerEntries while tabs.selected is 0.
                case 2005:
                    handleReport((ItemData) obj);
                    return;

                case 2006:
                    handleIgnore((ItemData) obj);
                    return;

                case 2007:
                    handleBlock((ItemData) obj);
                    return;

                case 2008:
                    handleRemove((ItemData) obj);
                    return;

                // The groups and party pages use 2009 for the challenge entry; 2008 comes from the
                // nearby-players page and goes to handleRemove, while 2009 resolves through getMember.
                case 2009: {
                    try {
                        Member m = getMember(((ItemData) obj).index);
                        GameManager.getInstance().challenge(m.name);
                    } catch (Exception e) {
                        Log.error(e);
                    }
                    return;
                }

            }
            return;
        }

        // Tabs 1 and 2. Id 100 comes from either filter box; both lists are rebuilt because the
        // two boxes share the id.
        switch (l) {
            case 100:
                refreshTabs();
                refreshEnemies();
                return;

            // Id 106 has no effect outside tab 0.
            case 106:
                return;

            // Id 2000 is offered only for pending friends (type 2). On tab 1 it sends packet 79
            // with that friend's name.
            case 2000: {
                ItemData i1 = (ItemData) obj;
                try {
                    if (tabs.selected == 1) {
                        ListEntry2 f = (ListEntry2) friendList.elementAt(i1.index);
                        Packet p = new Packet((byte) 79);
                        p.writeString(f.name);
                        p.send();
                    } else if (tabs.selected == 2) {
                        GameData gd = (GameData) playerEntries.elementAt(i1.index);
                        Packet p = new Packet((byte) 79);
                        p.writeString(gd.name);
                        p.send();
                    }
                } catch (Exception e) {
                    Log.error(e);
                }
                return;
            }
            // Id 2001 is decline or remove on tab 1 (packet 76) and remove on tab 2 (packet -18).
            // Names come from activeList, and these are the same packets setSliderForTab sends.
            case 2001: {
                ItemData i1 = (ItemData) obj;
                try {
                    if (tabs.selected == 1) {
                        Packet p = new Packet((byte) 76);
                        p.writeString(getEntryName(i1.index));
                        p.send();
                    } else if (tabs.selected == 2) {
                        Packet p = new Packet((byte) -18);
                        p.writeString(getEntryName(i1.index));
                        p.send();
                    }
                } catch (Exception e) {
                    Log.error(e);
                }
                return;
            }

            // Here tabs.selected is 1 or 2, so each handler takes the name from getEntryName.
            case 2002:
                handleAccept((ItemData) obj);
                return;

            case 2003:
                handleJoin((ItemData) obj);
                return;

            case 2004:
                handleDeny((ItemData) obj);
                return;

            case 2005:
                handleReport((ItemData) obj);
                return;

            case 2006:
                handleIgnore((ItemData) obj);
                return;

            case 2007:
                handleBlock((ItemData) obj);
                return;

            case 2008:
                handleRemove((ItemData) obj);
                return;

        }
    }

    private void handleRemove(ItemData i1) {
        // Sends a challenge. On tab 0 the target is the nearby player at that row; on tabs 1 and 2
        // it is the row's name from getEntryName.
        if (tabs.selected == 0) {
            GameData m = (GameData) playerEntries.elementAt(i1.index);
            GameManager.getInstance().challenge(m.name);
            return;
        }
        GameManager.getInstance().challenge(getEntryName(i1.index));
    }

    private void handleBlock(ItemData i1) {
        // Calls GameManager.block. On tab 0 the target is the nearby player at the row; otherwise
        // it is the friend or enemy name.
        if (tabs.selected == 0) {
            GameData m = (GameData) playerEntries.elementAt(i1.index);
            GameManager.getInstance().block(m.name);
            return;
        }
        GameManager.getInstance().block(getEntryName(i1.index));
    }

    private void handleIgnore(ItemData i1) {
        // Calls GameManager.addFriend with the row's name. A bad index is logged instead of
        // thrown.
        try {
            if (tabs.selected != 0) {
                GameManager.getInstance().addFriend(getEntryName(i1.index));
            } else {
                GameData m = (GameData) playerEntries.elementAt(i1.index);
                GameManager.getInstance().addFriend(m.name);
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    private void handleReport(ItemData i1) {
        // Calls GameManager.inviteToParty with the row's name. Tabs 1 and 2 use getEntryName; tab
        // 0 uses playerEntries.
        try {
            if (tabs.selected != 0) {
                GameManager.getInstance().inviteToParty(getEntryName(i1.index));
            } else {
                GameData m = (GameData) playerEntries.elementAt(i1.index);
                GameManager.getInstance().inviteToParty(m.name);
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public final void onTick(int i1) {
    }

    @Override
    public final void handleEvent(ActionEvent e, int x, int y) {
        // The superclass handles its own events first. On tab 0 only the tab-0 ids below are
        // handled, and the method then returns.
        super.handleEvent(e, x, y);
        if (tabs.selected == 0) {
            switch (e.id) {
                case 101:
                    // With a party, this opens the party chat in the chat tab. Without one, it sends a
                    // request packet instead.
                    if (GameManager.getInstance().party != null && !GameManager.getInstance().party.isEmpty()) {
                        reloadPending = true;
                        sendRefreshRequest();
                        selectTab(getLastTabIndex());
                        sliderWidget.setSelectedIndex((byte) 5);
                        infoTabs.select(3);
                        reloadTab();
                        return;
                    }
                    try {
                        (new Packet((byte) 41)).send();
                    } catch (Exception e1) {
                        Log.error(e1);
                    }
                    return;
                // The primary button sends packet 44 with no payload.
                case 102:
                    try {
                        (new Packet((byte) 44)).send();
                    } catch (Exception e1) {
                        Log.error(e1);
                    }
                    return;
                // The refresh-groups button sends packet 45 and sets awaitingSubmit, so that an
                // empty reply is reported once.
                case 103:
                    awaitingSubmit = true;
                    sendRefreshRequest2();
                    return;
                // The page choice is stored in the static lastSelected before switching. Moving to
                // page 1 also requests the group list through restoreSelectionNoArg.
                case 1001:
                    if (e.list.selectedIndex >= 0) {
                        lastSelected = e.list.selectedIndex;
                        tabBar.selectPage(e.list.selectedIndex);
                        restoreSelectionNoArg();
                        return;
                    }
                    break;
                // Id 1003 is the touch area of the current page's list from getButtons. A valid
                // row opens the party menu at the touch point.
                case 1003:
                    if (e.list.selectedIndex >= 0) {
                        showPartyContextMenu(e.list.selectedIndex, x, y);
                    }
                    break;
                default:
                    break;
            }
            return;
        }

        // row check boxes of the friend and enemy lists
        if (e.id >= 8000 && e.id < 9000) {
            // Touch ids 8000 + i come from getButtons. For example, id 8003 flips the check box of
            // row 3 in the current tab's row array.
            int index = e.id - 8000;
            rowWidgets[tabs.selected - 1][index].checked = !rowWidgets[tabs.selected - 1][index].checked;
            return;
        }
        switch (e.id) {
            // This page-switch case does not write lastSelected.
            case 1001:
                if (e.list.selectedIndex >= 0) {
                    tabBar.selectPage(e.list.selectedIndex);
                    restoreSelectionNoArg();
                    return;
                }
                break;
            // A valid row on tab 1 or 2 opens the friend or enemy popup menu.
            case 1003:
                if (e.list.selectedIndex >= 0) {
                    showContextMenu(e.list.selectedIndex, x, y);
                    return;
                }
                break;
            case 1002:
                client.openDialog(new NameInputDialog(client, this));
                return;
            // Id 1004 acts on the checked rows of the current tab; id 1005 acts on pending friends
            // only.
            case 1004:
                removeCheckedEntries();
                return;
            case 1005:
                removeMarkedFriends();
                return;

        }
    }

    private void removeMarkedFriends() {
        // Sends the removal packet for every friend of type 2, the type that paint marks with
        // pendingSuffix, then reports the count. For example, three pending entries produce three
        // packets and a message formatted with "3". Row i here matches activeList because the
        // button exists only on tab 1.
        int c = 0;
        for (int i = 0; i < friendList.size(); i++) {
            if (((ListEntry2) friendList.get(i)).type == 2) {
                setSliderForTab(i);
                c++;
            }
        }

        com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(Log.format(GameText.invitesClearedText, String.valueOf(c)), -1);
    }

    private void removeCheckedEntries() {
        // Sends one removal packet per checked row of the current tab. The lists themselves are
        // not changed here, so the rows stay until they are rebuilt.
        int j = 0;
        int i = 0;
        for (int l = rowWidgets[tabs.selected - 1].length; i < l; i++) {
            if (rowWidgets[tabs.selected - 1][i].checked) {
                setSliderForTab(i);
                j++;
            }
        }

        // With no row checked, nothingSelectedText is shown instead.
        if (j == 0) {
            com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showMessage(GameText.nothingSelectedText, 0xffff0000);
        }
    }

    private void setSliderForTab(int i) {
        // Sends the removal packet for row i: 76 with the friend's name on tab 1, -18 with the
        // enemy's label on tab 2. Any other tab sends nothing.
        try {
            if (tabs.selected == 1) {
                Packet p = new Packet((byte) 76);
                p.writeString(getEntryName(i));
                p.send();
            } else if (tabs.selected == 2) {
                Packet p = new Packet((byte) -18);
                p.writeString(getEntryName(i));
                p.send();
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Set by selectTab to friendList on tab 1 and to enemyList on tab 2. getEntryName, paint and
     * the enemy menu read rows through it, so it has to match the selected tab.
     */
    private Vector activeList;

    private String getEntryName(int i) {
        // Returns the name at row i of activeList, using name for friends and label for enemies.
        // Outside tabs 1 and 2, or when the lookup throws, the exception is logged and the initial
        // value is returned.
        String s = "";
        try {
            if (tabs.selected == 1) {
                ListEntry2 e = (ListEntry2) activeList.elementAt(i);
                s = e.name;
            } else if (tabs.selected == 2) {
                SortedLabel e = (SortedLabel) activeList.elementAt(i);
                s = e.label;
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return s;
    }

    @Override
    public final void selectTab(int i) {
        // tabBar is null until the constructor builds it, so a call before that point only does
        // the superclass work.
        super.selectTab(i);
        if (tabBar != null) {
            // Returning to tab 0 reselects the remembered page and runs that page's refresh step.
            if (tabs.selected == 0) {
                tabBar.selectPage(lastSelected);
                restoreSelectionNoArg();
            }
            if (tabs.selected == 1) {
                activeList = friendList;
            }
            // Tab 2 returns here, so the last-tab check below runs only for the other tabs.
            if (tabs.selected == 2) {
                activeList = enemyList;
                return;
            }
            // On the last tab, infoTabs is moved to index 3 and the tab is reloaded.
            if (tabs.selected == getLastTabIndex()) {
                infoTabs.select(3);
                reloadTab();
            }
        }
    }

    private void restoreSelectionNoArg() {
        // Only page 1 (groups) has an action: each visit to it requests the group list again with
        // packet 45.
        if (tabBar != null) {
            switch (tabBar.pages.selected) {
                case 0:
                    break;

                case 2:
                default:
                    break;
                case 1:
                    sendRefreshRequest2();
                    break;
            }
        }
    }

    @Override
    public final Vector getButtons() {
        // Starts from the superclass touch areas and appends this dialog's own.
        Vector components = super.getButtons();
        if (!reloadPending) {
            components.removeElementAt(0);
        }

        // Tab 0 adds the page bar and the current page's list, whose touches come back as id 1003.
        if (tabs.selected == 0) {
            components.addElement(tabBar.getTouchArea());
            components.addElement(listBoxes[tabs.selected][tabBar.pages.selected].getTouchArea(1003, this));
        } else if (tabs.selected < 3) {
            // a row check box is clickable only while it lies fully inside the list
            for (int i = 0; i < rowCells[tabs.selected - 1].length; i++) {
                // e1 and e2 give the check box's position on screen: the list origin plus the row
                // offset, minus the scroll offset. For example, row 2 (y = 44) with the list
                // scrolled by 21 lands 23 pixels below the list's top.
                int e1 = listBoxes[tabs.selected][0].x + rowWidgets[tabs.selected - 1][i].x;
                int e2 = listBoxes[tabs.selected][0].y + rowWidgets[tabs.selected - 1][i].y - listBoxes[tabs.selected][0].offset;
                // Both the top-left and bottom-right corners must lie inside the list, so a
                // half-scrolled row gets no touch area.
                if (Log.inRect(listBoxes[tabs.selected][0].x, listBoxes[tabs.selected][0].y, listBoxes[tabs.selected][0].x + listBoxes[tabs.selected][0].width, listBoxes[tabs.selected][0].y + listBoxes[tabs.selected][0].height, e1, e2) && Log.inRect(listBoxes[tabs.selected][0].x, listBoxes[tabs.selected][0].y, listBoxes[tabs.selected][0].x + listBoxes[tabs.selected][0].width, listBoxes[tabs.selected][0].y + listBoxes[tabs.selected][0].height, e1 + rowWidgets[tabs.selected - 1][i].width, e2 + rowWidgets[tabs.selected - 1][i].height)) {
                    // The touch cell is moved to the computed position before its area is taken,
                    // so it follows scrolling.
                    rowCells[tabs.selected - 1][i].x = (short) e1;
                    rowCells[tabs.selected - 1][i].y = (short) e2;
                    components.addElement(rowCells[tabs.selected - 1][i].getTouchArea(8000 + i, this));
                }
            }

            // The whole list's area (id 1003) is added after the row cells.
            components.addElement(listBoxes[tabs.selected][0].getTouchArea(1003, this));
        }
        return components;
    }

    @Override
    public final void paint(Graphics g) {
        // The current translation is saved so it can be restored after drawing the reduced frame.
        int oldX = g.translateX;
        int oldY = g.translateY;
        if (reloadPending) {
            super.paint(g);
        } else {
            drawFrame(g, x, y, width, height, "", (byte) 2, false);
            translate(g, x, y);
            TextRenderer.drawString(TextRenderer.largeFont, g, GameText.partyTitleText, width / 2, 15, 2, 0xfffff600, 0);
            translate(g, oldX, oldY);
        }
        // Tab 0 draws the page bar and a panel, then the rows of the current page clipped to that
        // page's list.
        if (tabs.selected == 0) {
            tabBar.draw(g);
            translate(g, x + 4, y + getTitleHeight() + 22);
            drawPanel(g, -1, 0, width - 8 + 1, height - 33 - 48, 4, 55, 56);
            clipTo(g, listBoxes[tabs.selected][tabBar.pages.selected]);
            switch (tabBar.pages.selected) {
                case 0:
                    // Rows outside the view are skipped. Row i is drawn at y = i * rowHeight, for
                    // example 66 for row 3 with 22-pixel rows.
                    for (int i = 0; i < listBoxes[tabs.selected][tabBar.pages.selected].itemCount; i++) {
                        if (!listBoxes[tabs.selected][tabBar.pages.selected].isRowVisible(i)) {
                            continue;
                        }
                        try {
                            if (i == listBoxes[tabs.selected][tabBar.pages.selected].selectedIndex) {
                                g.setColor(0xffc8722a);
                                g.fillRect(1, 1 + i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight, listBoxes[tabs.selected][tabBar.pages.selected].width - 2, listBoxes[tabs.selected][tabBar.pages.selected].rowHeight - 3);
                            }
                            // The row index reads party.members in the order the list was sized
                            // from. An exception while drawing one row is swallowed, and the loop
                            // moves on to the next row.
                            Member m = (Member) GameManager.getInstance().party.members.elementAt(i);
                            drawRowBackground(g, 0, i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight, listBoxes[tabs.selected][tabBar.pages.selected].width, listBoxes[tabs.selected][tabBar.pages.selected].rowHeight - 2, -13, 84, 5, 1, 1);
                            IconRenderer.drawIcon(g, m.getIcon(), 0, 6, 3 + i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight, 40);
                            int c1 = i != listBoxes[tabs.selected][tabBar.pages.selected].selectedIndex ? 0xffffffff : 0xfffff600;
                            int x1 = 25;
                            int y1 = i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight + 9;
                            // A pressed row's text moves one pixel right and down, except for the
                            // player's own row.
                            if (i == listBoxes[tabs.selected][tabBar.pages.selected].pressedIndex && !m.name.equals(GameData.getPlayer().name)) {
                                x1++;
                                y1++;

                            }
                            TextRenderer.drawString(TextRenderer.smallFont, g, (new StringBuilder()).append(GameText.partyMenuLabels[3]).append(" ").append(m.name).append(", ").append(GameText.partyMenuLabels[5]).append(" ").append(m.damage).append(", ").append(GameText.partyMenuLabels[4]).append(" ").append(com.tordanor.narutoninjasaga.game.GameData.getInstance().classes[m.kind].name).toString(), x1, y1, 0, c1);
                            // Row 0 of the party page gets the leader tag.
                            if (i == 0) {
                                TextRenderer.drawString(TextRenderer.smallFont, g, (new StringBuilder()).append("(").append(GameText.leaderTag).append(")").toString(), width - 8 - 18, i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight + 10, 1, 0xff88cc22);
                            }
                        } catch (Exception e) {
                        }
                    }

                    break;

                case 1: {
                    int i = 0;
                    while (i < listBoxes[tabs.selected][tabBar.pages.selected].itemCount) {
                        if (listBoxes[tabs.selected][tabBar.pages.selected].isRowVisible(i)) {
                            try {
                                if (i == listBoxes[tabs.selected][tabBar.pages.selected].selectedIndex) {
                                    g.setColor(0xffc8722a);
                                    g.fillRect(1, 1 + i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight, listBoxes[tabs.selected][tabBar.pages.selected].width - 2, listBoxes[tabs.selected][tabBar.pages.selected].rowHeight - 3);
                                }
                                // A group row shows the first member of that OwnerList.
                                OwnerList og = (OwnerList) groups.elementAt(i);
                                Member m = (Member) (og.members).firstElement();
                                drawRowBackground(g, 0, i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight, listBoxes[tabs.selected][tabBar.pages.selected].width, listBoxes[tabs.selected][tabBar.pages.selected].rowHeight - 2, -13, 84, 5, 1, 1);
                                IconRenderer.drawIcon(g, m.getIcon(), 0, 6, 3 + i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight, 40);
                                int c1 = i != listBoxes[tabs.selected][tabBar.pages.selected].selectedIndex ? 0xffffffff : 0xfffff600;
                                int x1 = 25;
                                int y1 = i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight + 9;
                                if (i == listBoxes[tabs.selected][tabBar.pages.selected].pressedIndex && !m.name.equals(GameData.getPlayer().name)) {
                                    x1++;
                                    y1++;
                                }
                                TextRenderer.drawString(TextRenderer.smallFont, g, (new StringBuilder()).append(GameText.partyMenuLabels[3]).append(" ").append(m.name).append(", ").append(GameText.partyMenuLabels[5]).append(" ").append(m.damage).append(", ").append(GameText.partyMenuLabels[4]).append(" ").append(com.tordanor.narutoninjasaga.game.GameData.getInstance().classes[m.kind].name).toString(), x1, y1, 0, c1);
                                int a1;
                                // A full group shows groupFullText in its colour; any other shows
                                // its level followed by memberCountSuffix. a1 ends to the left of
                                // that text, and the owned image goes 18 pixels further left.
                                if (og.isFull()) {
                                    TextRenderer.drawString(TextRenderer.smallFont, g, GameText.groupFullText, a1 = width - 8 - 18, i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight + 10, 1, 0xffff0000);
                                    a1 -= TextRenderer.getWidth(TextRenderer.smallFont, GameText.groupFullText);
                                } else {
                                    TextRenderer.drawString(TextRenderer.smallFont, g, (new StringBuilder()).append("(").append(og.level).append(GameText.memberCountSuffix).toString(), a1 = width - 8 - 18, i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight + 10, 1, 0xffffffff);
                                    a1 -= TextRenderer.getWidth(TextRenderer.smallFont, GameText.memberCountSuffix);
                                }
                                if (og.owned) {
                                    Renderer.drawImage(g, 44, 0, a1 - 18, y1 - 4, 0);
                                }
                            } catch (Exception e) {
                            }
                        }
                        i++;
                    }
                    break;
                }

                case 2:
                    try {
                        int i = 0;
                        while (i < listBoxes[tabs.selected][tabBar.pages.selected].itemCount) {
                            if (listBoxes[tabs.selected][tabBar.pages.selected].isRowVisible(i)) {
                                if (i == listBoxes[tabs.selected][tabBar.pages.selected].selectedIndex) {
                                    g.setColor(0xffc8722a);
                                    g.fillRect(1, 1 + i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight, listBoxes[tabs.selected][tabBar.pages.selected].width - 2, listBoxes[tabs.selected][tabBar.pages.selected].rowHeight - 3);
                                }
                                GameData gd = (GameData) playerEntries.get(i);
                                drawRowBackground(g, 0, i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight, listBoxes[tabs.selected][tabBar.pages.selected].width, listBoxes[tabs.selected][tabBar.pages.selected].rowHeight - 2, -13, 84, 5, 1, 1);
                                // Nearby-player rows take their icon from the heads table by
                                // headId and their level from getLevel.
                                IconRenderer.drawIcon(g, com.tordanor.narutoninjasaga.game.GameData.getInstance().heads[gd.headId].icon, 0, 6, 3 + i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight, 40);
                                int c1 = i != listBoxes[tabs.selected][tabBar.pages.selected].selectedIndex ? 0xffffffff : 0xfffff600;
                                int x1 = 25;
                                int y1 = i * listBoxes[tabs.selected][tabBar.pages.selected].rowHeight + 9;
                                if (i == listBoxes[tabs.selected][tabBar.pages.selected].pressedIndex && !gd.name.equals(GameData.getPlayer().name)) {
                                    x1++;
                                    y1++;
                                }
                                TextRenderer.drawString(TextRenderer.smallFont, g, (new StringBuilder()).append(GameText.partyMenuLabels[3]).append(" ").append(gd.name).append(", ").append(GameText.partyMenuLabels[5]).append(" ").append(gd.getLevel()).append(", ").append(GameText.partyMenuLabels[4]).append(" ").append(com.tordanor.narutoninjasaga.game.GameData.getInstance().classes[gd.classId].name).toString(), x1, y1, 0, c1);
                            }
                            i++;
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
            endClip(g);
            translate(g, x + 4, y + getTitleHeight());
            // The page-2 footer shows playerEntries.size(), which includes the player's own row.
            if (tabBar.pages.selected == 2) {
                TextRenderer.drawString(TextRenderer.smallFont, g, (new StringBuilder()).append(GameText.playerCountLabel).append(playerEntries.size()).toString(), 10, height - 33 - 10, 0, 0xffffffff);
                return;
            }
        } else if (tabs.selected <= 2) {
            translate(g, x + 4, y + getTitleHeight());
            drawPanel(g, -1, 0, width - 8 + 1, height - 33 - 26, 4, 55, 56);
            clipTo(g, listBoxes[tabs.selected][0]);
            for (int i = 0; i < listBoxes[tabs.selected][0].itemCount; i++) {
                if (!listBoxes[tabs.selected][0].isRowVisible(i)) {
                    continue;
                }
                if (i == listBoxes[tabs.selected][0].selectedIndex) {
                    // Fills the selected row's background before its icon and text.
                    g.setColor(0xc8722a);
                    g.fillRect(0, i * listBoxes[tabs.selected][0].rowHeight, listBoxes[tabs.selected][0].width, listBoxes[tabs.selected][0].rowHeight - 1);
                    g.fillRect(0, i * listBoxes[tabs.selected][0].rowHeight, listBoxes[tabs.selected][0].width, listBoxes[tabs.selected][0].rowHeight - 1);
                }
                switch (tabs.selected) {
                    case 1: {
                        // The friend icon is chosen by enabled first, then by type 1, with a third
                        // image for any other type. Type 2 names get pendingSuffix appended.
                        ListEntry2 f = (ListEntry2) activeList.elementAt(i);
                        try {
                            if (f.enabled) {
                                Renderer.drawImage(g, 302, 0, 22, 6 + i * listBoxes[tabs.selected][0].rowHeight, 20);
                            } else if (f.type == 1) {
                                Renderer.drawImage(g, 304, 0, 22, 6 + i * listBoxes[tabs.selected][0].rowHeight, 20);
                            } else {
                                Renderer.drawImage(g, 303, 0, 22, 6 + i * listBoxes[tabs.selected][0].rowHeight, 20);
                            }
                            if (i == listBoxes[tabs.selected][0].pressedIndex) {
                                TextRenderer.drawOutlined(TextRenderer.smallFont, g, (new StringBuilder()).append(f.name).append(f.type != 2 ? "" : GameText.pendingSuffix).toString(), 35, 10 + i * listBoxes[tabs.selected][0].rowHeight, 0, 0xffd0d9de, 0xff000000);
                            } else {
                                TextRenderer.drawOutlined(TextRenderer.smallFont, g, (new StringBuilder()).append(f.name).append(f.type != 2 ? "" : GameText.pendingSuffix).toString(), 34, 11 + i * listBoxes[tabs.selected][0].rowHeight, 0, 0xffd0d9de, 0xff000000);
                            }
                            int x1 = g.translateX;
                            int y1 = g.translateY;
                            // The check box is painted at its own offset, then the translation is
                            // restored so the next row is not shifted.
                            translate(g, x1 + rowWidgets[0][i].x, y1 + rowWidgets[0][i].y);
                            rowWidgets[0][i].paint(g);
                            translate(g, x1, y1);
                        } catch (Exception e) {
                            Log.error(e);
                        }
                        break;
                    }
                    case 2: {
                        // The enemy icon depends on the selected flag, the same flag the tab-2
                        // filter keeps.
                        SortedLabel l2 = (SortedLabel) activeList.elementAt(i);
                        if (l2.selected) {
                            Renderer.drawImage(g, 302, 0, 22, 6 + i * listBoxes[tabs.selected][0].rowHeight, 20);
                        } else {
                            Renderer.drawImage(g, 304, 0, 22, 6 + i * listBoxes[tabs.selected][0].rowHeight, 20);
                        }
                        if (i == listBoxes[tabs.selected][0].pressedIndex) {
                            TextRenderer.drawOutlined(TextRenderer.smallFont, g, l2.label, 35, 10 + i * listBoxes[tabs.selected][0].rowHeight, 0, 0xffffffff, 0xff000000);
                        } else {
                            TextRenderer.drawOutlined(TextRenderer.smallFont, g, l2.label, 34, 11 + i * listBoxes[tabs.selected][0].rowHeight, 0, 0xffffffff, 0xff000000);
                        }
                        int x1 = g.translateX;
                        int y1 = g.translateY;
                        translate(g, x1 + rowWidgets[1][i].x, y1 + rowWidgets[1][i].y);
                        rowWidgets[1][i].paint(g);
                        translate(g, x1, y1);
                        break;
                    }
                }
            }

            endClip(g);
            translate(g, x + 4, y + getTitleHeight());
            switch (tabs.selected) {
                case 2:
                    // The count comes from activeList, so it is the filtered count, not the full
                    // enemy total.
                    TextRenderer.drawString(TextRenderer.smallFont, g, (new StringBuilder()).append(GameText.listCountLabel).append(activeList.size()).toString(), 112, height - 33 - 13, 0, 0xffffffff);
                    listBoxes[tabs.selected][0].drawScrollBar(g, -17, -40);
                    break;
                case 1:
                    TextRenderer.drawString(TextRenderer.smallFont, g, (new StringBuilder()).append(GameText.listCountLabel).append(activeList.size()).toString(), 112, height - 33 - 13, 0, 0xffffffff);
                    listBoxes[tabs.selected][0].drawScrollBar(g, -17, -40);
                    break;
            }
        }
    }

    @Override
    public final void update() {
        // On tab 0 the page bar is refreshed and both check boxes are enabled; a party leader then
        // has both disabled.
        super.update();
        if (tabs.selected == 0) {
            tabBar.refresh();
            infoLabel.enabled = true;
            bpToggle.enabled = true;
            if (GameManager.getInstance().party != null && !GameManager.getInstance().party.isEmpty()) {
                if (GameManager.getInstance().party.isLeader()) {
                    infoLabel.enabled = false;
                    bpToggle.enabled = false;
                }
            }
        }
        // Scrolling animates on all five lists, hidden tabs included. This relies on the
        // constructor having filled every listBoxes slot before the first update.
        for (int i = 0; i < listBoxes.length; i++) {
            for (int j = 0; j < listBoxes[i].length; j++) {
                listBoxes[i][j].animateScroll();

            }

        }
    }

    private void showContextMenu(int index, int x, int y) {
        // Builds the friend or enemy popup. Its ids return through onMessage's second switch,
        // together with the clicked index.
        Vector v = new Vector();
        if (tabs.selected == 1) {
            ListEntry2 f = (ListEntry2) friendList.elementAt(index);
            // A pending friend (type 2) gets accept and decline; types below 2 get remove. Decline
            // and remove share id 2001.
            if (f.type == 2) {
                v.addElement(new ListEntry(2000, GameText.acceptFriendText));
                v.addElement(new ListEntry(2001, GameText.declineFriendText));
            }
            if (f.type < 2) {
                v.addElement(new ListEntry(2001, GameText.removeFriendText));
            }
            // Party rules: with no party the entry invites; a leader can add a player not yet in
            // the party; other members get no party entry.
            if (GameManager.getInstance().party == null || GameManager.getInstance().party.isEmpty()) {
                v.addElement(new ListEntry(2005, GameText.inviteFriendToPartyText));
            } else if (GameManager.getInstance().party.isLeader()) {
                if (!GameManager.getInstance().party.contains(f.name)) {
                    v.addElement(new ListEntry(2005, GameText.addToPartyText));
                }
            }
            v.addElement(new ListEntry(2002, GameText.friendChatText));
            v.addElement(new ListEntry(2003, GameText.viewInfoText));
            v.addElement(new ListEntry(2004, GameText.friendTradeText));
            v.addElement(new ListEntry(2008, GameText.challengeText));
        } else if (tabs.selected == 2) {
            // Enemy rows are read through activeList, which selectTab set to enemyList for this
            // tab.
            SortedLabel e = (SortedLabel) activeList.elementAt(index);
            v.addElement(new ListEntry(2001, GameText.removeEnemyText));
            if (GameManager.getInstance().party == null || GameManager.getInstance().party.isEmpty()) {
                v.addElement(new ListEntry(2005, GameText.inviteFriendToPartyText));
            } else if (GameManager.getInstance().party.isLeader()) {
                if (!GameManager.getInstance().party.contains(e.label)) {
                    v.addElement(new ListEntry(2005, GameText.addToPartyText));
                }
            }
            v.addElement(new ListEntry(2002, GameText.friendChatText));
            v.addElement(new ListEntry(2003, GameText.viewInfoText));
            v.addElement(new ListEntry(2004, GameText.friendTradeText));
            v.addElement(new ListEntry(2008, GameText.challengeText));
        }
        if (v.size() > 0) {
            // The texts and ids are parallel arrays, and the ItemData also carries the clicked
            // index for onMessage.
            String s[] = new String[v.size()];
            short as[] = new short[v.size()];
            for (int i = 0; i < v.size(); i++) {
                s[i] = ((ListEntry) v.elementAt(i)).text;
                as[i] = (short) ((ListEntry) v.elementAt(i)).id;
            }

            popupMenu = createPopupMenu(this, x + 25, y, new ItemData(index, as, s));
        }
    }

    private void showPartyContextMenu(int card, int x, int y) {
        // Builds the tab-0 popup. Page 2 uses nearby-player ids from 2002 to 2008; pages 0 and 1
        // use ids 51 to 57 plus 2009, resolved through getMember.
        Vector v = new Vector();
        OwnerList og;
        if (tabBar.pages.selected == 2) {
            GameData g = (GameData) playerEntries.elementAt(card);
            // The player's own row gets no entries, so v stays empty and no menu opens.
            if (!g.equals(GameData.getPlayer())) {
                if (GameManager.getInstance().party == null || GameManager.getInstance().party.isEmpty()) {
                    v.addElement(new ListEntry(2005, GameText.inviteFriendToPartyText));
                } else if (GameManager.getInstance().party.isLeader()) {
                    if (!GameManager.getInstance().party.contains(g.name)) {
                        v.addElement(new ListEntry(2005, GameText.addToPartyText));
                    }
                }
                v.addElement(new ListEntry(2006, GameText.addFriendText));
                v.addElement(new ListEntry(2002, GameText.friendChatText));
                v.addElement(new ListEntry(2003, GameText.viewInfoText));
                v.addElement(new ListEntry(2004, GameText.friendTradeText));
                v.addElement(new ListEntry(2008, GameText.challengeText));
            }
        } else {
            Member m = getMember(card);
            if (!m.name.equals(GameData.getPlayer().name)) {
                // Kick and promote are offered only on the party page, and only to the leader.
                if (tabBar.pages.selected == 0 && GameManager.getInstance().party != null) {
                    if (GameManager.getInstance().party.isLeader()) {
                        v.addElement(new ListEntry(56, GameText.kickMemberText));
                        v.addElement(new ListEntry(57, GameText.promoteLeaderText));
                    }
                }
                // Make-friend appears only when GameManager has no entry with that name.
                if (!GameManager.getInstance().hasEntryNamed(m.name)) {
                    v.addElement(new ListEntry(51, GameText.makeFriendText));
                }
                v.addElement(new ListEntry(52, GameText.chatText));
                v.addElement(new ListEntry(53, GameText.viewInfoText));
                v.addElement(new ListEntry(54, GameText.tradeText));
                v.addElement(new ListEntry(2009, GameText.challengeText));
                if (tabBar.pages.selected == 1) {
                    // Join needs no current party and a group that is neither full nor owned; og
                    // is assigned inside the condition.
                    if ((GameManager.getInstance().party == null || GameManager.getInstance().party.isEmpty()) && !(og = (OwnerList) groups.elementAt(card)).isFull() && !og.owned) {
                        v.addElement(new ListEntry(55, GameText.joinGroupText));

                    }
                }
            }
        }
        if (v.size() > 0) {
            String s[] = new String[v.size()];
            short as[] = new short[v.size()];
            for (int i = 0; i < v.size(); i++) {
                s[i] = ((ListEntry) v.elementAt(i)).text;
                as[i] = (short) ((ListEntry) v.elementAt(i)).id;
            }

            popupMenu = createPopupMenu(this, x + 25, y, new ItemData(card, as, s));
        }
    }

    private static void sendRefreshRequest2() {
        // Sends packet 45 with no payload, from the refresh-groups button and from each switch to
        // page 1. Failures are logged and not rethrown.
        try {
            (new Packet((byte) 45)).send();
        } catch (Exception e) {
            Log.error(e);

        }
    }

    private void handleDeny(ItemData i) {
        // Calls GameManager.requestTrade with the row's name: from getEntryName on tabs 1 and 2,
        // through getMember on tab 0.
        try {
            if (tabs.selected != 0) {
                GameManager.getInstance().requestTrade(getEntryName(i.index));
            } else {
                Member m = getMember(i.index);
                GameManager.getInstance().requestTrade(m.name);
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Asks for the chosen entry's info. On tab 0 the index resolves through getMember.
     */
    private void handleAccept(ItemData i) {
        // Calls GameManager.openChat with the row's name: from getEntryName on tabs 1 and 2,
        // through getMember on tab 0.
        try {
            if (tabs.selected != 0) {
                GameManager.getInstance().openChat(getEntryName(i.index));
            } else {
                Member m = getMember(i.index);
                GameManager.getInstance().openChat(m.name);
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Opens the private chat with the entry in this dialog's chat tab. reloadPending restores the
     * full dialog frame.
     */
    private void handleJoin(ItemData i) {
        try {
            // Sets reloadPending and calls sendRefreshRequest, then asks GameManager.viewInfo for
            // the row's name with this dialog as owner. Only after that does it switch to the last
            // tab.
            reloadPending = true;
            sendRefreshRequest();
            if (tabs.selected == 0) {
                Member m = getMember(i.index);
                GameManager.getInstance().viewInfo(m.name, this);
            } else {
                GameManager.getInstance().viewInfo(getEntryName(i.index), this);
            }
            selectTab(getLastTabIndex());
        } catch (Exception e) {
            Log.error(e);
        }
    }


    /**
     * The channel bar of the chat tab (MenuDialog.tabGroup); index 3 is the party channel.
     */
    private ItemListPanel infoTabs;

    /**
     * The tab bar sits right under the title.
     */
    private int getContentOffset() {
        return getTitleHeight();
    }

    /**
     * Shared by refreshTabs and refreshEnemies; each sets it to 21 before sizing its list.
     */
    private int rowHeight;
    /**
     * Per-row check boxes for tabs 1 and 2, indexed by tabs.selected - 1 and then by row.
     */
    private CheckBox[][] rowWidgets;
    /**
     * Touch cells that match rowWidgets one to one; getButtons repositions them on every call.
     */
    private ScrollableList[][] rowCells;
    /**
     * This class only reads groups. Each element is cast to OwnerList, and its first member stands
     * for the group.
     */
    public Vector groups;
    /**
     * Rebuilt by refreshPlayerList with the player first, then GameManager.nearbyPlayers.
     */
    private Vector playerEntries;
}
