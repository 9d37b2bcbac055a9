/*
 * Builds a 300 by 220 tabbed dialog whose last tab holds a channel list, a text input, a slider, a
 * toggle and several action buttons, and registers itself as GameManager's clanInfo until onClose
 * clears it. Extra tab names passed to the constructor come first and the main tab title is always
 * appended last, and every main-tab behaviour below is gated on tabs.selected equalling
 * getLastTabIndex(). Inside the main tab, tabGroup's model.level picks the current channel and
 * indexes the five tabPages. refreshTabs resets that page, stores each page's item ids into the
 * model, syncs the slider and remembers the level in the static lastTab, so a later dialog reopens
 * on the same channel. update locks every page each tick and then unlocks just the current one.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.text.GameText;

import java.util.Vector;

public class MenuDialog extends TabbedPanel {
    public TextField inputField;
    public ItemListPanel tabGroup;
    public ItemSelectMenu sliderWidget;
    public CheckBox toggleButton;
    /**
     * saveTabStates reads one page per channel description, so this array must be at least as long
     * as GameText.channelLabels.
     */
    private TabPage[] tabPages;
    /**
     * Static, so the last chosen channel outlives the dialog; selectTab restores it whenever the
     * main tab is entered.
     */
    private static int lastTab = 0;
    private Button confirmButton;

    /**
     * initialSlider seeds the slider's level; names, when non-null, become the leading tab titles
     * before the main one.
     */
    public MenuDialog(GameClient client, int initialSlider, String[] names) {
        super(client);
        GameManager.getInstance().clanInfo = this;
        flag = false;
        resize(300, 220);
        ItemData itemData;
        (itemData = new ItemData(5000)).descriptions = new String[1];
        if (names != null) {
            itemData.descriptions = new String[names.length + 1];
            for (int i = 0; i < names.length; ++i) {
                itemData.descriptions[i] = names[i];
            }
        }
        itemData.descriptions[itemData.descriptions.length - 1] = GameText.mainTabTitle;
        // Up to three tabs get a width of 88 and four or more get 66 plus a tabInset of 4; for
        // example, two extra names plus the main title make three tabs at 88.
        if (itemData.descriptions.length <= 3) {
            initTabs(itemData, 88, itemData.descriptions.length);
        } else {
            initTabs(itemData, 66, itemData.descriptions.length);
            this.tabInset = 4;
        }
        // The channel list sits in the bottom 49 pixels with a 4-pixel margin on each side; its
        // model's level is the selected channel read by every other method.
        this.tabGroup = new ItemListPanel(new ItemData(5005, GameText.channelLabels), 4, this.maxHeight - 49, this.maxWidth - 8, 50, this, (byte)0);
        // Created with action id 5002, the id that handleEvent routes to GameManager.submit; this
        // and the controls below are registered with the last tab's slot.
        this.inputField = this.addPanel(25, this.maxHeight - 25, this.maxWidth - 111, "", this, 5002, 0);
        this.inputField.textWidth = 80;
        this.inputField.maxHeight = 20;
        this.inputField.updateLayout();
        this.inputField.submitOnEnter = true;
        this.addToSlot(this.inputField, this.getLastTabIndex());
        this.sliderWidget = this.createGrid(5, this.maxHeight - 24, 10, this, 6001);
        this.sliderWidget.data.level = initialSlider;
        this.addUnit(this.sliderWidget);
        this.addToSlot(this.sliderWidget, this.getLastTabIndex());
        this.addToSlot(this.addText(this.maxWidth - 23, this.maxHeight - 23, "", this, 5002, 33), this.getLastTabIndex());
        this.addToSlot(this.addText(this.maxWidth - 43, this.maxHeight - 23, "", this, 5003, 38), this.getLastTabIndex());
        this.addToSlot(this.addText(this.maxWidth - 23, this.maxHeight - 45, "", this, 5004, 39), this.getLastTabIndex());
        this.addToSlot(this.addText(this.maxWidth - 83, this.maxHeight - 23, "", this, 5006, -25), this.getLastTabIndex());
        // Once the current time is past lastLogin, the stored channel choice is cleared to -1 and
        // an empty name; handleEvent 5006 repeats the same check before it opens its popup.
        if (Log.currentTime() > GameManager.getInstance().lastLogin) {
            GameManager.getInstance().selectedChannel = -1;
            GameManager.getInstance().selectedChannelName = "";
        }
        // Id 5555 opens ItemListDialog from handleEvent.
        this.confirmButton = this.addText(this.maxWidth - 63, this.maxHeight - 23, "", this, 5555, 942);
        this.addToSlot(this.confirmButton, this.getLastTabIndex());
        this.toggleButton = this.addButton(this.maxWidth - 43, this.maxHeight - 45, "", this, 6002);
        // The toggle starts from GameManager.autoUse, and onMessage 6002 writes any change back to
        // it.
        this.toggleButton.checked = GameManager.getInstance().autoUse;
        this.addToSlot(this.toggleButton, this.getLastTabIndex());
        // All five pages share the same bounds, one for each channel index 0 to 4; update unlocks
        // only the page of the selected channel.
        this.tabPages = new TabPage[5];
        this.tabPages[0] = new TabPage(4, this.getTitleHeight() + 6, this.maxWidth - 8, 128, this, (byte)0, 5006, 16);
        this.tabPages[1] = new TabPage(4, this.getTitleHeight() + 6, this.maxWidth - 8, 128, this, (byte)1, 5006, 16);
        this.tabPages[2] = new TabPage(4, this.getTitleHeight() + 6, this.maxWidth - 8, 128, this, (byte)2, 5006, 16);
        this.tabPages[3] = new TabPage(4, this.getTitleHeight() + 6, this.maxWidth - 8, 128, this, (byte)3, 5006, 16);
        this.tabPages[4] = new TabPage(4, this.getTitleHeight() + 6, this.maxWidth - 8, 128, this, (byte)4, 5006, 16);
        for (int i = 0; i < this.tabPages.length; ++i) {
            this.addUnit(this.tabPages[i]);
        }
        // Opens on the first tab, and if that is already the main tab (no extra names were given),
        // selectTab also restores lastTab.
        this.selectTab(0);
    }

    @Override
    public void onTick(int n) {
    }

    @Override
    public void paint(final Graphics g) {
        // With no extra tabs there is no tab strip, so a plain box titled with the main title is
        // drawn instead of the tabbed frame.
        if (this.getLastTabIndex() <= 0) {
            this.drawBox(g, this.x, this.y, this.maxWidth, this.maxHeight, GameText.mainTabTitle, (byte)2, false);
        }
        else {
            super.paint(g);
        }
        if (this.tabs.selected == this.getLastTabIndex()) {
            this.tabGroup.draw(g);
        }
    }

    @Override
    public Vector getButtons() {
        final Vector components = super.getButtons();
        // With a single tab, the first hit area returned by the superclass is dropped, because
        // paint draws no tab strip in that case.
        if (this.getLastTabIndex() <= 0) {
            components.removeElementAt(0);
        }
        if (this.tabs.selected == this.getLastTabIndex()) {
            // The channel list only takes input while the main tab is showing, the same condition
            // under which paint draws it.
            components.addElement((Object)this.tabGroup.getSelected());
        }
        return components;
    }

    @Override
    public void handleEvent(final ActionEvent event, final int n, final int n2) {
        // The superclass handles the event first; the cases below only run on the main tab, and
        // ids 5000 and 5001 do nothing here.
        super.handleEvent(event, n, n2);
        if (this.tabs.selected == this.getLastTabIndex()) {
            switch (event.id) {
                case 5000: {
                    return;
                }
                case 5001: {
                    return;
                }
                case 5002: {
                    GameManager.getInstance().submit(this.inputField);
                    return;
                }
                case 5003: {
                    // The popup opens 86 pixels left of and 88 pixels above the pressed control,
                    // and it reports back with message 6003, which puts its text into the input
                    // field.
                    this.popup = new ItemGridPanel2(event.source.x - 86, event.source.y - 88, 6003, this);
                    this.addUnit(this.popup);
                    return;
                }
                case 5004: {
                    this.screenHelper.openDialog(new OptionDialog(this.screenHelper));
                    return;
                }
                case 5005: {
                    // A negative hoverIndex means no row was hit, so the channel selection stays
                    // as it is.
                    if (event.payload.hoverIndex >= 0) {
                        this.tabGroup.select(event.payload.hoverIndex);
                        this.refreshTabs();
                        // For channel 1 the page keeps its selection if TabPage.selectedText is
                        // still among its entries; otherwise the first entry is selected, or
                        // nothing if the page is empty.
                        if (this.tabGroup.model.level == 1) {
                            final TabPage tabPage = this.tabPages[this.tabGroup.model.level];
                            int n3 = 0;
                            while (true) {
                                if (n3 < tabPage.entries.size()) {
                                    if (((ListEntry) tabPage.entries.elementAt(n3)).text.equals((Object)TabPage.selectedText)) {
                                        break;
                                    }
                                    ++n3;
                                }
                                else {
                                    if (tabPage.entries.size() > 0) {
                                        TabPage.selectedText = ((ListEntry) tabPage.entries.firstElement()).text;
                                        tabPage.selectEntry(TabPage.selectedText);
                                        return;
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        break;
                    }
                    break;
                }
                case 5006: {
                    // Past lastLogin the channel choice is cleared and a notice is shown in place
                    // of the popup.
                    if (Log.currentTime() > GameManager.getInstance().lastLogin) {
                        GameManager.getInstance().selectedChannel = -1;
                        GameManager.getInstance().selectedChannelName = "";
                        this.screenHelper.showNotice(GameText.expiryStateNames[1], -1);
                        return;
                    }
                    this.popup = new OptionPopup(event.source.x - 40, event.source.y - 88, this);
                    this.addUnit(this.popup);
                    return;
                }
                case 5555: {
                    ItemListDialog.getInstance().open();
                    break;
                }
            }
        }
    }

    @Override
    public void onMessage(final int n, final Object o, final Sprite sender) {
        // Any message except 6002 and 6009 takes the focus away from the input field; messages
        // 6004 to 6008 then act on the name in TabPage.currentEntry, and all of them except 6007
        // log exceptions instead of passing them on.
        if (this.tabs.selected == this.getLastTabIndex()) {
            if (n != 6002 && n != 6009) {
                this.releaseInput(this.inputField);
            }
            switch (n) {
                case 6004: {
                    try {
                        GameManager.getInstance();
                        GameManager.viewCharacter(TabPage.currentEntry.text);
                        return;
                    }
                    catch (Exception ex) {
                        Log.logError(ex);
                        return;
                    }
                }
                case 6005: {
                    try {
                        GameManager.getInstance();
                        GameManager.addFriend(TabPage.currentEntry.text);
                        return;
                    }
                    catch (Exception ex2) {
                        Log.logError(ex2);
                        return;
                    }
                }
                case 6006: {
                    try {
                        GameManager.getInstance().openChat(TabPage.currentEntry.text, this);
                    }
                    catch (Exception ex3) {
                        Log.logError(ex3);
                    }
                    return;
                }
                case 6007: {
                    GameManager.getInstance();
                    GameManager.copyName(TabPage.currentEntry.text);
                    return;
                }
                case 6008: {
                    try {
                        GameManager.getInstance();
                        GameManager.invitePlayer(TabPage.currentEntry.text);
                        return;
                    }
                    catch (Exception ex4) {
                        Log.logError(ex4);
                        break;
                    }
                }
                case 6001: {
                    // A slider change is stored as dialogMode only on channel 0 and only for
                    // levels 0, 1, 2, 7 and 8; other channels get their slider position from
                    // setSliderForTab.
                    if (this.tabGroup.model.level == 0 && (this.sliderWidget.data.level == 1 || this.sliderWidget.data.level == 8 || this.sliderWidget.data.level == 7 || this.sliderWidget.data.level == 0 || this.sliderWidget.data.level == 2)) {
                        GameManager.getInstance().dialogMode = (byte)this.sliderWidget.data.level;
                        return;
                    }
                    break;
                }
                case 6002: {
                    // Flag 6 and GameManager.autoUse both mirror the toggle; switching it on also
                    // activates the page of the current channel.
                    FlagManager.getInstance().setFlag(6, this.toggleButton.checked);
                    if (this.toggleButton.checked) {
                        this.tabPages[this.tabGroup.model.level].activate();
                        this.screenHelper.showNotice(GameText.autoOnNotice, -1);
                    }
                    else {
                        this.screenHelper.showNotice(GameText.autoOffNotice, -1);
                    }
                    GameManager.getInstance().autoUse = this.toggleButton.checked;
                    return;
                }
                case 6003: {
                    // Receives the text chosen in the popup that handleEvent 5003 opened.
                    this.inputField.insertText(o.toString());
                    return;
                }
            }
        }
    }

    @Override
    public void update() {
        super.update();
        // Every page updates on each tick but stays locked; only the current channel's page is
        // unlocked, and only while the main tab is showing.
        for (int i = 0; i < this.tabPages.length; ++i) {
            this.tabPages[i].locked = true;
            this.tabPages[i].update();
        }
        if (this.tabs.selected == this.getLastTabIndex()) {
            this.tabGroup.refresh();
            this.tabPages[this.tabGroup.model.level].locked = false;
        }
    }

    @Override
    public void onClose() {
        // Clears the reference that the constructor set, so GameManager no longer points at a
        // closed dialog.
        GameManager.getInstance().clanInfo = null;
    }

    /**
     * Runs after the channel changes. It resets the new page, rebuilds values with one slot per
     * channel, fills those slots from every page and reactivates the page when the toggle is on.
     * It then sets the slider, where channel 0 restores dialogMode and the other channels use a
     * fixed index.
     */
    private void refreshTabs() {
        this.tabPages[this.tabGroup.model.level].reset();
        // Reallocated on each call, so its length always matches descriptions before saveTabStates
        // fills it.
        this.tabGroup.model.values = new short[this.tabGroup.model.descriptions.length];
        this.saveTabStates();
        if (this.toggleButton.checked) {
            this.tabPages[this.tabGroup.model.level].activate();
        }
        if (this.tabGroup.model.level == 0) {
            this.sliderWidget.setSelectedIndex(GameManager.getInstance().dialogMode);
        }
        else {
            this.setSliderForTab(this.tabGroup.model.level);
        }
        MenuDialog.lastTab = this.tabGroup.model.level;
    }

    private void saveTabStates() {
        for (int i = 0; i < this.tabGroup.model.descriptions.length; ++i) {
            // Each channel's value is the result of its page's getItemIds.
            this.tabGroup.model.values[i] = this.tabPages[i].getItemIds();
        }
    }

    /**
     * Fixed slider index per channel: 1 gives 6, 2 gives 4, 3 gives 5 and 4 gives 3; any other
     * value leaves the slider unchanged.
     */
    private void setSliderForTab(int n) {
        if (n == 1) {
            this.sliderWidget.setSelectedIndex((byte)6);
            return;
        }
        if (n == 2) {
            this.sliderWidget.setSelectedIndex((byte)4);
            return;
        }
        if (n == 3) {
            this.sliderWidget.setSelectedIndex((byte)5);
            return;
        }
        if (n == 4) {
            this.sliderWidget.setSelectedIndex((byte)3);
        }
    }

    /**
     * Takes the same path as a row click but keeps the current channel, so its page is reset and
     * the slider is synced again.
     */
    public final void reloadTab() {
        this.tabGroup.select(this.tabGroup.model.level);
        this.refreshTabs();
    }

    @Override
    public void selectTab(final int n) {
        super.selectTab(n);
        if (this.tabs.selected == this.getLastTabIndex()) {
            this.tabGroup.select(MenuDialog.lastTab);
            this.refreshTabs();
        }
    }

    /**
     * Called when the dialog switches to its full frame before showing the chat tab.
     */
    public final void rebuildTabs() {
        this.resetTabView();
    }

    /**
     * Does the same as rebuildTabs, since both only call resetTabView.
     */
    public final void sendRefreshRequest() {
        this.resetTabView();
    }

    private void initTabs(ItemData itemData, int tabWidth, int maxVisible) {
        this.setTabs(itemData, tabWidth, maxVisible);
    }

    /**
     * Takes the typing focus away from the field.
     */
    private void releaseInput(TextField field) {
        field.focused = false;
    }

    /**
     * Row background of the social lists.
     */
    public final void drawRowBackground(Graphics g, int x, int y, int w, int h, int fill, int piece, int corner, int mx, int my) {
        this.drawRowPanel(g, x, y, w, h, fill, piece, corner, mx, my);
    }

    /**
     * Clips and translates g to the list's scrolled content (as clipTo); endClip undoes it.
     */
    public final void beginList(Graphics g, ScrollableList list) {
        this.drawFrame(g, list);
    }

    public final void endClip(Graphics g) {
        this.drawSelf(g);
    }

    public final void endList(Graphics g) {
        this.drawSelf(g);
    }

    public final CheckBox addCenterCheckBox(int x, int y, String text, int id) {
        return this.createTextBox(x, y, text, id);
    }

    /**
     * Drops the title bar and replaces the channel list's scroll bar with a new one sized to the
     * current number of channel descriptions.
     */
    public final void resetTabView() {
        this.titleBar = null;
        final ItemListPanel tabGroup = this.tabGroup;
        tabGroup.scrollBar = new SlideGroup(0, 0, (byte)7, tabGroup.model.descriptions.length);
    }
}
