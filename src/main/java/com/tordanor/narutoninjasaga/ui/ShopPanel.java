/*
 * Shows a four-tab window where each of tabs 0 to 2 has a category list. Choosing a category sends
 * a -22 packet carrying a tab-specific code and the picker's value. The public items array holds
 * the rows drawn as five-column tables, and tapping a row opens a popup whose choices go back
 * through onMessage. Tab 3 instead requests, only while entries is null, a list of timed entries
 * that loadEntries reads. It shows them as a list with a time-window status or, after a tap, as a
 * detail page of wrapped text and grouped item icons. paint and getButtons must compute the same
 * coordinates from widgets, lines and scrollOffset, which handleEvent fills; the static currentTab
 * and selectedIndexes persist the choices across panel instances.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class ShopPanel extends TabbedPanel
{

    public ShopPanel(GameClient screen)
    {
        super(screen);
        // Field initializers have already run after super, so the widgets array exists here;
        // widgets[0] starts with zero cells, so tab 3's list view draws no rows until loadEntries
        // swaps in a sized array.
        widgets[0] = new ScrollableList((byte)1, 13, getTitleHeight() + 11, width - 8 - 18, 162, 27, 0);
        widgets[1] = new ScrollableList((byte)1, 13, getTitleHeight() + 45, width - 8 - 18, 120, 15, 0);
        widgets[2] = new ScrollableList((byte)1, 13, getTitleHeight() + 11, width - 8 - 18, 27, 27, 1);
        ItemData tabData;
        (tabData = new ItemData(5000)).descriptions = GameText.rankingTabs;
        createTabs(tabData, 72, 4);
        depth = 4;
        setSize(315, 213);
        closeable = false;
        // Picker changes arrive in onMessage as 1002, which resends the current request so the new
        // picker value is written as the packet's last byte.
        actionBar = createPicker(173, 56, 80, 6, new ItemData(1002, GameText.pickerOptions), this, 0);
        // currentTab is static, so a new panel reopens on the last tab 0 to 2 chosen by any
        // instance; selectTab returns early for tab 3 and never stores it.
        selectTab(currentTab);
    }

    /** Tab 0's clan choice: its rows come in the percent layout (updateRankPercent). */
    public final boolean listsClans()
    {
        return tabs.currentTab == 0 && tabButton.model.value == 4;
    }

    /**
     * Rebuilds itemList sized to items.length, so it must run after items is replaced or the row
     * loops in paint would index past the array or hide rows.
     */
    public final void releaseActive()
    {
        // Placing the list 28 px below the category list leaves room for the column-header band
        // that paint draws at y -28 relative to the list.
        itemList = new ScrollableList((byte)1, 4, tabButton.getBottom() + 28, width - 8, 126, 18, items.length);
    }

    public final void loadEntries(Packet packet)
    {
        // If any read throws, the exception is dropped and this.widgets is not replaced, so the
        // list view keeps its previous cell counts.
        try
        {
            // The entry list is read only while entries is null, so a second reply to the same
            // panel is ignored.
            if(entries == null)
            {
                entries = new PriceInfo[packet.reader.stream.readByte()];
                for(int i = 0; i < entries.length; i++)
                {
                    entries[i] = new PriceInfo();
                    entries[i].labels[0] = packet.reader.readString();
                    entries[i].labels[1] = packet.reader.readString();
                    // These two longs are compared with Log.currentTime() in paint as the start
                    // and end of the entry's window; -1 in either marks that bound as absent.
                    entries[i].buyPrice = packet.reader.stream.readLong();
                    entries[i].sellPrice = packet.reader.stream.readLong();
                    // Each detail is a group name followed by a byte count of items and that many
                    // serialized items.
                    entries[i].details = new String[packet.reader.stream.readByte()];
                    Vector vector = new Vector();
                    for(int j = 0; j < entries[i].details.length; j++)
                    {
                        entries[i].details[j] = packet.readString().trim();
                        byte itemCount = packet.reader.stream.readByte();
                        // A fresh vector per group keeps each group's items separate before the
                        // merge check below.
                        vector = new Vector();
                        for(int k = 0; k < itemCount; k++)
                        {
                            Item item;
                            (item = new Item()).readFrom(packet);
                            vector.add(item);
                        }

                        // entries sharing a group name are merged into one item list
                        if(entries[i].items.contains(entries[i].details[j]))
                        {
                            // items (group names) and options (item vectors) are parallel lists:
                            // for groups "A", "B", "A", items becomes [A, B] and options[0] holds
                            // both A groups' items.
                            int l = entries[i].items.indexOf(entries[i].details[j]);
                            ((Vector)entries[i].options.get(l)).addAll(vector);
                            continue;
                        }
                        entries[i].items.add(entries[i].details[j]);
                        entries[i].options.add(vector);
                    }

                }

                // The new array is built fully in a local and assigned in one step; widgets[0] now
                // has one cell per entry.
                ScrollableList widgets[];
                (widgets = new ScrollableList[3])[0] = new ScrollableList((byte)1, 13, getTitleHeight() + 11, width - 8 - 18, 162, 27, entries.length);
                widgets[1] = new ScrollableList((byte)1, 13, getTitleHeight() + 45, width - 8 - 18, 120, 15, 0);
                widgets[2] = new ScrollableList((byte)1, 13, getTitleHeight() + 11, width - 8 - 18, 27, 27, 1);
                this.widgets = widgets;
            }
        }
        catch(Exception exception) { }
    }

    @Override
    public final void selectTab(int i)
    {
        super.selectTab(i);
        // Tab 3 has no category list or item rows; it only needs the entry list once.
        if(tabs.currentTab == 3)
        {
            if(entries != null)
                return;
            try
            {
                // Sends the single-byte -57 request; returning afterwards leaves currentTab and
                // tabButton as they were for the previous tab.
                Packet.createByteMessage123((byte)-57).sendIfConnected();
            }
            catch(Exception exception)
            {
                Log.error(exception);
            }
            return;
        }
        // Stored statically so later instances start on this tab through the constructor.
        currentTab = i;
        switch(i)
        {
        case 0:
            tabButton = new ItemListPanel(new ItemData(1001, GameText.rankingCategories), 3, getTitleHeight(), width - 8 + 2, 61, this);
            break;

        case 1:
            tabButton = new ItemListPanel(new ItemData(1001, GameText.tabNamesExtra), 3, getTitleHeight(), width - 8 + 2, 61, this);
            break;

        case 2:
            tabButton = new ItemListPanel(new ItemData(1001, GameText.altTabNames), 3, getTitleHeight(), width - 8 + 2, 61, this);
            break;

        case 3:
            tabButton = new ItemListPanel(new ItemData(1001, GameText.altTabNames), 3, getTitleHeight(), width - 8 + 2, 61, this);
            break;

        default:
            break;
        }
        // Restores this tab's last category from the static selectedIndexes, which has one slot
        // for each of tabs 0 to 2.
        reloadTab(selectedIndexes[i]);
    }

    private void reloadTab(int i)
    {
        // Rows from the previous request are dropped first, so releaseActive builds a zero-row
        // itemList until new rows arrive.
        items = new ServerRecord[0];
        releaseActive();
        tabButton.select(i);
        // sendRequest reads tabButton.model.value, so it runs after select has applied category i.
        sendRequest();
        // Categories past index 3 scroll the category list to its end, which is
        // descriptions.length; lower ones scroll it back to the top.
        if(i > 3)
        {
            tabButton.list.setIndex(tabButton.model.descriptions.length);
            return;
        }
        tabButton.list.setIndex(0);
    }

    private void sendRequest()
    {
        try
        {
            Packet packet = new Packet((byte)-22);
            // The first byte encodes tab and category in one value: tab 0 sends the category as
            // is, tab 1 adds 6 and tab 2 adds 20, so tab 1 category 2 sends 8; any other tab
            // writes no category byte.
            switch(tabs.currentTab)
            {
            default:
                break;

            case 0:
                packet.writeByte(tabButton.model.value);
                break;

            case 1:
                packet.writeByte(tabButton.model.value + 6);
                break;

            case 2:
                packet.writeByte(tabButton.model.value + 20);
                break;
            }
            // The picker's current value is always appended, whichever tab is shown.
            packet.writeByte(actionBar.data.value);
            packet.sendIfConnected();
        }
        catch(Exception exception) { Log.error(exception); }
    }

    @Override
    public final void update()
    {
        tabButton.refresh();
        // Scroll animation advances every tick, including lists that are not drawn on the current
        // tab.
        itemList.animateScroll();
        for(int i = 0; i < widgets.length; i++)
            if(widgets[i] != null)
                widgets[i].animateScroll();

        // While inactive the picker is set through setPressed(true) and the tab-specific choice
        // below is skipped.
        if(!active)
        {
            actionBar.setPressed(true);
            return;
        }
        // Only tab 0 with category 0 leaves the picker unpressed; every other tab and category
        // sets pressed.
        if(tabs.currentTab == 0 && tabButton.model.value == 0)
            actionBar.pressed = false;
        else
            actionBar.pressed = true;
    }

    @Override
    public final void onMessage(int i, Object obj, Sprite sprite)
    {
        switch(i)
        {
        default:
            break;

        // The popup's ItemData was built in handleEvent 1003 with the tapped row as its first
        // argument; that row is read back here as typeCode to index items, and any exception, such
        // as a stale index after items changed, is ignored.
        case 2002: 
            ItemData itemdata = (ItemData)obj;
            try
            {
                GameManager.getInstance();
                GameManager.viewInfo(items[itemdata.typeCode].title);
            }
            catch(Exception exception) { }
            break;

        case 2003: 
            ItemData itemdata2 = (ItemData)obj;
            try
            {
                GameManager.getInstance();
                GameManager.addFriend(items[itemdata2.typeCode].title);
            }
            catch(Exception exception2) { }
            break;

        case 2004: 
            ItemData itemdata3 = (ItemData)obj;
            try
            {
                // ChatTarget.target is set before the chat dialog is opened for the same row
                // title.
                ChatTarget.target = items[itemdata3.typeCode].title;
                DefaultMenuDialog chatwindow = new DefaultMenuDialog(GameManager.getInstance(), 6);
                GameManager.getInstance().openChat(items[itemdata3.typeCode].title, chatwindow);
            }
            catch(Exception exception3) { }
            break;

        case 1002: 
            sendRequest();
            break;
        }
    }

    @Override
    public final void onTick(int i) { }

    @Override
    public final Vector getButtons()
    {
        Vector vector = super.getButtons();
        // Tab 3's touch areas depend on whether the entry list or an entry's detail page is
        // showing.
        if(tabs.currentTab == 3)
        {
            // List view: tapping a row of widgets[0] raises 9980, which opens that entry's detail
            // page.
            if(!detailShown)
                vector.addElement(widgets[0].newTouchArea(9980, this));
            else
            {
                // Detail view: the header row raises 9981, which returns to the list.
                vector.addElement(widgets[2].newTouchArea(9981, this));
                // Covers the strip from 12 px above the header to the top of the text list, so
                // taps there are absorbed as 1030 instead of reaching widgets below.
                vector.addElement(new ActionEvent(1030, widgets[2].posX, widgets[2].posY - 12, widgets[2].posX + widgets[2].width, widgets[1].posY, null, this));
                // The same absorbing 1030 area for the 50 px band below the text list.
                vector.addElement(new ActionEvent(1030, widgets[1].posX, widgets[1].posY + widgets[1].height, widgets[1].posX + widgets[1].width, widgets[1].posY + widgets[1].height + 50, null, this));
                for(int i = 0; i < entries[selectedIndex].options.size(); i++)
                {
                    for(int j = 0; j < ((Vector)entries[selectedIndex].options.get(i)).size(); j++)
                    {
                        Item item = (Item)((Vector)entries[selectedIndex].options.get(i)).get(j);
                        // Icons in a group sit side by side 35 px apart, each 28 px square,
                        // matching drawItemCell in paint.
                        int k = widgets[1].posX + 4 + j * 35;
                        // Group i's title is line scrollOffset + i*3, and its icons start 15 px
                        // lower, over the two blank lines; with scrollOffset 5 and cellSize 15,
                        // group 1's icons start at top - offset + 135.
                        int l = (widgets[1].posY - widgets[1].offset) + (scrollOffset + i * 3) * widgets[1].cellSize + 15;
                        // An icon becomes tappable only when the line three past its group's title
                        // is visible, so partly scrolled-out groups get no icon areas.
                        if(widgets[1].isIndexVisible(scrollOffset + i * 3 + 3))
                            vector.addElement(new ActionEvent(6000, k, l, k + 28, l + 28, widgets[1], this, item));
                    }

                }

                // The text list's own area is added after the icon areas and also raises 1030.
                vector.addElement(widgets[1].newTouchArea(1030, this));
            }
        } else
        {
            // Other tabs: the category list's touch area, and rows of itemList raising 1003 only
            // while active.
            vector.addElement(tabButton.getSelected());
            if(active)
                vector.addElement(itemList.newTouchArea(1003, this));
        }
        return vector;
    }

    @Override
    public final void paint(Graphics graphics)
    {
        super.paint(graphics);
        if(tabs.currentTab == 3)
            try
            {
                // The background panel is drawn in both tab 3 views before the view-specific
                // content.
                drawPanel(graphics, 7, getTitleHeight() + 5, width - 8 - 6, height - 33 - 10, 4, 55, 56);
                if(detailShown)
                {
                    drawFrame(graphics, widgets[2]);
                    drawFancyFrame(graphics, 0, 0 * widgets[2].cellSize, widgets[2].width, 26, -17, 84, 5, 1, 1);
                    // When pendingIndex is 0 the header title moves down 1 px and icon 398 moves 1
                    // px right and down; otherwise both use the resting position.
                    if(widgets[2].pendingIndex == 0)
                    {
                        TextRenderer.drawSimpleText(graphics, entries[selectedIndex].labels[0], 22, 13, 0, -1);
                        graphics.save();
                        Renderer.drawIcon(graphics, 398, 0, widgets[2].width - 21, 5, 20);
                        graphics.restore();
                    } else
                    {
                        TextRenderer.drawSimpleText(graphics, entries[selectedIndex].labels[0], 22, 12, 0, -1);
                        Renderer.drawIcon(graphics, 398, 0, widgets[2].width - 22, 4, 20);
                    }
                    Renderer.drawIcon(graphics, 396, 0, 6, 0 * widgets[2].cellSize + 8, 20);
                    drawSelf(graphics);
                    drawFrame(graphics, widgets[1]);
                    // widgets[1] was built with lines.size() cells in handleEvent 9980, so every
                    // index here exists in lines.
                    for(int i = 0; i < widgets[1].cellCount; i++)
                        TextRenderer.drawTextGetWidth(TextRenderer.slot0, graphics, (String)lines.get(i), 2, 6 + i * widgets[1].cellSize, 0, -1, 0);

                    for(int j = 0; j < entries[selectedIndex].options.size(); j++)
                        for(int k = 0; k < ((Vector)entries[selectedIndex].options.get(j)).size(); k++)
                        {
                            Item item = (Item)((Vector)entries[selectedIndex].options.get(j)).get(k);
                            // Same coordinates as the 6000 touch areas in getButtons; the cell is
                            // highlighted when it equals hoveredItem, set by the last 6000 event.
                            drawItemCell(graphics, 4 + k * 35, (scrollOffset + j * 3) * widgets[1].cellSize + 15, item, hoveredItem != null && hoveredItem.equals(item));
                        }

                    drawSelf(graphics);
                    widgets[1].drawScrollBarAt(graphics, -14, -11);
                } else
                {
                    drawFrame(graphics, widgets[0]);
                    for(int l = 0; l < widgets[0].cellCount; l++)
                        if(widgets[0].isIndexVisible(l))
                        {
                            drawFancyFrame(graphics, 0, l * widgets[0].cellSize, widgets[0].width, 26, -17, 84, 5, 1, 1);
                            Renderer.drawIcon(graphics, 395, 0, 6, l * widgets[0].cellSize + 8, 20);
                            // The row being pressed (pendingIndex) has its title drawn 1 px lower.
                            int i1 = widgets[0].pendingIndex != l ? 12 + l * widgets[0].cellSize : 13 + l * widgets[0].cellSize;
                            TextRenderer.drawSimpleText(graphics, entries[l].labels[0], 22, i1, 0, -1);
                            TextRenderer slot0 = TextRenderer.slot0;
                            Graphics canvas = graphics;
                            PriceInfo priceinfo = entries[l];
                            // Status check: with start 100 and end 200, now 50 gives
                            // timeNotStarted, 150 timeActive, 250 timeExpired; if either bound is
                            // -1 and the other does not rule the entry out, the result is the
                            // empty string.
                            long l1 = Log.currentTime();
                            // status of the entry's time window relative to now
                            TextRenderer.drawTextGetWidth(slot0, canvas, priceinfo.buyPrice == -1L || l1 >= priceinfo.buyPrice ? priceinfo.sellPrice == -1L || l1 < priceinfo.sellPrice ? priceinfo.buyPrice != -1L && priceinfo.buyPrice <= l1 && priceinfo.sellPrice != -1L && l1 < priceinfo.sellPrice ? GameText.timeActive : "" : GameText.timeExpired : GameText.timeNotStarted, width - 35, i1, 1, -1, 0xff000000);
                        }

                    drawSelf(graphics);
                }
            }
            catch(Exception exception) { }
        else
        {
            tabButton.paint(graphics);
            // While inactive only the category list and a centred message are drawn.
            if(!active)
            {
                TextRenderer.drawTextDefault(TextRenderer.slot1, graphics, GameText.inactiveMessage, width / 2, height / 2 + 10);
                return;
            }
            drawListBackground(graphics, itemList);
            // The 28 px header band above the list holds the column titles; columns are centred at
            // x 20, 70, 140, 208 and 274 in every table layout.
            drawPanel(graphics, 0, -28, itemList.width, 28, -11, 55, 56);
            TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.rankLabel, 20, -15, 2, -6488, 0xff633600);
            switch(tabs.currentTab)
            {
            case 0:
                // Category 4 of tab 0 uses the alternate layout below instead of the item table.
                if(tabButton.model.value != 4)
                {
                    TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.itemColumn, 70, -15, 2, -6488, 0xff633600);
                    // The third column's title depends on the category; category 5 gets no title
                    // there.
                    if(tabButton.model.value == 0)
                        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.amountLabel, 140, -15, 2, -6488, 0xff633600);
                    else
                    if(tabButton.model.value == 1)
                        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.rankingCategories[1], 140, -15, 2, -6488, 0xff633600);
                    else
                    if(tabButton.model.value == 2)
                        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.typeColumn, 140, -15, 2, -6488, 0xff633600);
                    else
                    if(tabButton.model.value == 3)
                        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.qualityColumn, 140, -15, 2, -6488, 0xff633600);
                    TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.costColumn, 208, -15, 2, -6488, 0xff633600);
                    TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.extraColumn, 274, -15, 2, -6488, 0xff633600);
                    drawFrame(graphics, itemList);
                    for(int j1 = 0; j1 < itemList.cellCount; j1++)
                        if(itemList.isIndexVisible(j1))
                        {
                            // The hovered row is filled before its text so the text stays on top.
                            if(j1 == itemList.hoverIndex)
                            {
                                graphics.setColor(0xc8722a);
                                graphics.fillRect(0, j1 * itemList.cellSize, itemList.width, itemList.cellSize);
                            }
                            ServerRecord serverrecord = items[j1];
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, (new StringBuilder()).append(j1 + 1).toString(), 20, 8 + j1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord.title, 70, 8 + j1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                            // Category 0 shows the raw count in the third column; other categories
                            // show the formatted timestamp.
                            if(tabButton.model.value == 0)
                                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, (new StringBuilder()).append(serverrecord.count).toString(), 140, 8 + j1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                            else
                                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, Log.formatNumber(serverrecord.timestamp), 140, 8 + j1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                            // value is used as an index into the item template table, so each
                            // row's value must be a valid template index.
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameData.getInstance().itemTemplates[serverrecord.value].name, 208, 8 + j1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord.note, 274, 8 + j1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                        }

                    drawSelf(graphics);
                    itemList.drawScrollBarAt(graphics, -14, -11);
                } else
                {
                    // Alternate layout: note, count plus extra, timestamp over value, then title.
                    TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.nameLabel, 70, -15, 2, -6488, 0xff633600);
                    TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.amountLabel, 140, -15, 2, -6488, 0xff633600);
                    TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.memberLabel, 208, -15, 2, -6488, 0xff633600);
                    TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.leaderLabel, 274, -15, 2, -6488, 0xff633600);
                    drawFrame(graphics, itemList);
                    for(int k1 = 0; k1 < itemList.cellCount; k1++)
                        if(itemList.isIndexVisible(k1))
                        {
                            if(k1 == itemList.hoverIndex)
                            {
                                graphics.setColor(0xc8722a);
                                graphics.fillRect(0, k1 * itemList.cellSize, itemList.width, itemList.cellSize);
                            }
                            ServerRecord serverrecord1 = items[k1];
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, (new StringBuilder()).append(k1 + 1).toString(), 20, 8 + k1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord1.note, 70, 8 + k1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                            // Shown as count "+" extra, for example count 12 and extra 3 give
                            // "12+3".
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord1.count + "+" + serverrecord1.extra, 140, 8 + k1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord1.timestamp + "/" + serverrecord1.value, 208, 8 + k1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                            TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord1.title, 274, 8 + k1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                        }

                    drawSelf(graphics);
                }
                break;

            case 1:
                drawSecondTab(graphics);
                break;

            case 2:
                drawThirdTab(graphics);
                break;
            }
        }
    }

    private void drawSecondTab(Graphics graphics)
    {
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.itemColumn, 70, -15, 2, -6488, 0xff633600);
        // Only categories 0 to 3 get a third-column title; others leave that header empty.
        switch(tabButton.model.value)
        {
        case 0:
            TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.amountLabel, 140, -15, 2, -6488, 0xff633600);
            break;

        case 1:
            TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.levelColumn, 140, -15, 2, -6488, 0xff633600);
            break;

        case 2:
            TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.tabNamesExtra[2], 140, -15, 2, -6488, 0xff633600);
            break;

        case 3:
            TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.tabNamesExtra[3], 140, -15, 2, -6488, 0xff633600);
            break;

        default:
            break;
        }
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.costColumn, 208, -15, 2, -6488, 0xff633600);
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.extraColumn, 274, -15, 2, -6488, 0xff633600);
        drawFrame(graphics, itemList);
        for(int l1 = 0; l1 < itemList.cellCount; l1++)
            if(itemList.isIndexVisible(l1))
            {
                if(l1 == itemList.hoverIndex)
                {
                    graphics.setColor(0xc8722a);
                    graphics.fillRect(0, l1 * itemList.cellSize, itemList.width, itemList.cellSize);
                }
                ServerRecord serverrecord2 = items[l1];
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, (new StringBuilder()).append(l1 + 1).toString(), 20, 8 + l1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord2.title, 70, 8 + l1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                // As in tab 0, category 0 shows the raw count and other categories show the
                // formatted timestamp.
                if(tabButton.model.value == 0)
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, (new StringBuilder()).append(serverrecord2.count).toString(), 140, 8 + l1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                else
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, Log.formatNumber(serverrecord2.timestamp), 140, 8 + l1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameData.getInstance().itemTemplates[serverrecord2.value].name, 208, 8 + l1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord2.note, 274, 8 + l1 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
            }

        drawSelf(graphics);
        itemList.drawScrollBarAt(graphics, -14, -11);
    }

    private void drawThirdTab(Graphics graphics)
    {
        // The third-column title comes from sellLabels indexed by the category, so every category
        // value needs an entry there.
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.sellLabels[tabButton.model.value], 140, -15, 2, -6488, 0xff633600);
        // Category 3 switches to a layout of note, formatted timestamp, formatted count and title.
        if(tabButton.model.value == 3)
        {
            TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.clanLabel2, 70, -15, 2, -6488, 0xff633600);
            TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.amountLabel, 208, -15, 2, -6488, 0xff633600);
            TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.leaderLabel, 274, -15, 2, -6488, 0xff633600);
            drawFrame(graphics, itemList);
            for(int i2 = 0; i2 < itemList.cellCount; i2++)
                if(itemList.isIndexVisible(i2))
                {
                    if(i2 == itemList.hoverIndex)
                    {
                        graphics.setColor(0xc8722a);
                        graphics.fillRect(0, i2 * itemList.cellSize, itemList.width, itemList.cellSize);
                    }
                    ServerRecord serverrecord3 = items[i2];
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, (new StringBuilder()).append(i2 + 1).toString(), 20, 8 + i2 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord3.note, 70, 8 + i2 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, Log.formatNumber(serverrecord3.timestamp), 140, 8 + i2 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, Log.formatNumber(serverrecord3.count), 208, 8 + i2 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                    TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord3.title, 274, 8 + i2 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                }

            drawSelf(graphics);
            itemList.drawScrollBarAt(graphics, -14, -11);
            return;
        }
        // The default layout has no item template name in the third column; it shows the formatted
        // timestamp there.
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.itemColumn, 70, -15, 2, -6488, 0xff633600);
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.costColumn, 208, -15, 2, -6488, 0xff633600);
        TextRenderer.drawTextCentered(TextRenderer.slot1, graphics, GameText.extraColumn, 274, -15, 2, -6488, 0xff633600);
        drawFrame(graphics, itemList);
        for(int j2 = 0; j2 < itemList.cellCount; j2++)
            if(itemList.isIndexVisible(j2))
            {
                if(j2 == itemList.hoverIndex)
                {
                    graphics.setColor(0xc8722a);
                    graphics.fillRect(0, j2 * itemList.cellSize, itemList.width, itemList.cellSize);
                }
                ServerRecord serverrecord4 = items[j2];
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, (new StringBuilder()).append(j2 + 1).toString(), 20, 8 + j2 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord4.title, 70, 8 + j2 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, Log.formatNumber(serverrecord4.timestamp), 140, 8 + j2 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, GameData.getInstance().itemTemplates[serverrecord4.value].name, 208, 8 + j2 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
                TextRenderer.drawTextCentered(TextRenderer.slot0, graphics, serverrecord4.note, 274, 8 + j2 * itemList.cellSize, 2, 0xffc8ff87, 0xff000000);
            }

        drawSelf(graphics);
        itemList.drawScrollBarAt(graphics, -14, -11);
    }

    @Override
    public final void handleEvent(ActionEvent actionevent, int i, int j)
    {
        // hoveredItem is cleared on every event, so the icon highlight lasts only until the next
        // event unless 6000 sets it again.
        super.handleEvent(actionevent, i, j);
        hoveredItem = null;
        switch(actionevent.id)
        {
        default:
            break;

        case 1001:
            if(actionevent.source.hoverIndex >= 0)
            {
                // The chosen category is saved in this tab's static slot before reloading, so
                // reopening the tab restores it.
                selectedIndexes[tabs.currentTab] = actionevent.source.hoverIndex;
                reloadTab(actionevent.source.hoverIndex);
            }
            break;

        case 1003:
            if(actionevent.source.hoverIndex >= 0)
            {
                // Coordinates of the tap place the popup 25 px to its right.
                int popupY = j;
                int popupX = i;
                int row = actionevent.source.hoverIndex;
                Vector vector;
                (vector = new Vector()).addElement(new ListEntry(2002, GameText.viewInfoLabel));
                vector.addElement(new ListEntry(2003, GameText.addFriendLabel));
                vector.addElement(new ListEntry(2004, GameText.privateChatLabel));
                // The three action entries are copied into parallel label and type arrays for the
                // popup's ItemData.
                if(vector.size() > 0)
                {
                    String labels[] = new String[vector.size()];
                    short types[] = new short[vector.size()];
                    for(int j3 = 0; j3 < vector.size(); j3++)
                    {
                        ListEntry listentry = (ListEntry)vector.elementAt(j3);
                        labels[j3] = listentry.text;
                        types[j3] = (short)listentry.type;
                    }

                    selected = addPopup(this, popupX + 25, popupY, new ItemData(row, types, labels));
                }
            }
            break;

        case 6000:
            // The tapped item's tag becomes hoveredItem, which paint highlights while its popup is
            // open.
            hoveredItem = (Item)actionevent.tag;
            selected = addItemPopup(this, i, j, 28, hoveredItem);
            break;

        case 9980: 
            if(actionevent.source.hoverIndex >= 0)
            {
                // Builds the detail page: an optional yellow summary from describe() when it is
                // non-empty, the labels[1] paragraphs wrapped to width - 48, a blue header, then
                // the groups.
                selectedIndex = actionevent.source.hoverIndex;
                String paragraphs[] = Log.split(entries[selectedIndex].labels[1], "\\n");
                lines.clear();
                String summary;
                if((summary = entries[selectedIndex].describe()).length() > 0)
                    lines.add((new StringBuilder("c#yellow")).append(summary).toString());
                for(int l1 = 0; l1 < paragraphs.length; l1++)
                    lines.addAll(TextRenderer.wrapText(TextRenderer.slot0, paragraphs[l1], (width - 8) - 40));

                lines.add((new StringBuilder("c#blue")).append(GameText.usageHeader).toString());
                // each group takes three rows: its title plus two rows for its item icons
                scrollOffset = lines.size();
                for(int j2 = 0; j2 < entries[selectedIndex].items.size(); j2++)
                {
                    lines.add((new StringBuilder("c#cyan- ")).append((String)entries[selectedIndex].items.get(j2)).toString());
                    lines.add("");
                    lines.add("");
                }

                // widgets[1] is rebuilt sized to lines, which keeps paint's lines.get(i) in range;
                // for example, one summary line, two wrapped lines, the header and two groups give
                // scrollOffset 4 and 10 lines.
                widgets[1] = new ScrollableList((byte)1, 13, getTitleHeight() + 45, width - 8 - 18, 120, 15, lines.size());
                detailShown = true;
            }
            break;

        case 9981: 
            // Only the view flag changes; entries, lines and selectedIndex are kept, so the same
            // list is shown again.
            detailShown = false;
            break;
        }
    }

    /**
     * Null until loadEntries reads the server list; selectTab requests it only while it stays
     * null.
     */
    private PriceInfo entries[];
    private boolean detailShown;
    /**
     * Index into entries of the page shown when detailShown is true; it is set only by a 9980 tap.
     */
    private int selectedIndex;
    /**
     * Slot 0 is the entry list, slot 1 the detail text list and slot 2 the detail header row.
     */
    private ScrollableList widgets[] = new ScrollableList[3];
    /**
     * Detail page lines; colour prefixes such as "c#cyan" are kept in the strings and passed to
     * the text drawer as they are.
     */
    private Vector lines = new Vector();
    /**
     * Index in lines of the first group title, set in handleEvent 9980; both icon placement and
     * hit-testing count from it.
     */
    private int scrollOffset;
    private Item hoveredItem = null;
    /**
     * When false, tabs 0 to 2 draw only a message and give itemList no touch area.
     */
    public boolean active = true;
    /**
     * Rows for the current request; reloadTab empties it, and itemList must be rebuilt with
     * releaseActive whenever it is replaced.
     */
    public ServerRecord items[] = new ServerRecord[0];
    private ItemListPanel tabButton;
    private ScrollableList itemList;
    private ItemPicker actionBar;
    /**
     * Last chosen category for each of tabs 0 to 2, shared by all instances.
     */
    private static int selectedIndexes[] = new int[3];
    private static int currentTab = 0;
}
