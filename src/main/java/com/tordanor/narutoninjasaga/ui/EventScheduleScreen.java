/*
 * Builds a tabbed schedule screen: tab 0 shows a week grid of scheduled events, tab 1 shows server
 * text, tab 2 lists server-sent entries with body text and reward items, and tab 3 lists guide
 * entries from GameText. A static block fills the shared scheduledEvents list once for all seven
 * days, and the constructor reads the rest from a Packet in a fixed order: one text block, a byte
 * count, then that many title/body string pairs. getButtons turns the current tab's scroll lists
 * into actions with ids, handleEvent dispatches on those ids, and paint draws the same tab. Travel
 * choices end either in a GameManager.selectWarp call or in a ShopItemRequest stored as
 * pendingAction, followed by goBack.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.game.Renderer;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps per-instance scroll and selection state but shares the static event tables, so every open
 * instance reads and rewraps the same ScheduledEvent objects.
 */
public final class EventScheduleScreen extends TabbedPanel
{
    /**
     * Filters today's events with eventsForDay and returns the first whose isActive is true, in
     * the list's sorted order. It returns null when no event for today is active, which the
     * constructor turns into GameManager's noEventActive flag.
     */
    public static ScheduledEvent findActiveEvent()
    {
        Vector forDay = eventsForDay(Log.dayOfWeek());
        for (int i = 0; i < forDay.size(); i++)
        {
            ScheduledEvent event = (ScheduledEvent) forDay.get(i);
            if (event.isActive())
                return event;
        }
        return null;
    }

    /**
     * Builds a new Vector on each call by a linear scan, keeping the order of scheduledEvents.
     * That order comes from the ORDER sort, so grid positions and selection indexes follow it. An
     * out-of-range day gives an empty Vector. paint calls this once per frame for the shown day.
     */
    private static Vector eventsForDay(int day)
    {
        Vector vector = new Vector();

        for (int i = 0; i < scheduledEvents.size(); i++)
        {
            if (((ScheduledEvent) scheduledEvents.get(i)).day == day)
                vector.add(scheduledEvents.get(i));
        }
        return vector;
    }

    /**
     * Reads the packet in a fixed order, so the layout and list creation must stay in step with
     * the server's write order. Any exception, including a short packet or too few entries for
     * buildItemGrid, is logged by the outer catch and leaves the later steps undone.
     */
    public EventScheduleScreen(GameClient game, Packet info)
    {
        super(game);
        try
        {
            // The header ItemData takes its descriptions from GameText.scheduleTitle, and
            // setItemData receives it before resize.
            ItemData itemData = new ItemData(5000);
            itemData.descriptions = GameText.scheduleTitle;
            setItemData(itemData, 74, 4);

            super.flag = false;
            super.resize(348, 216);

            currentDay = Log.dayOfWeek();
            // The inner width minus a 10-pixel margin is shared by seven day columns. For example,
            // a maxWidth of 348 gives 338 / 7 = 48 pixels per column.
            columnWidth = (maxWidth - 10) / 7;
            // Local wrap base: a sixth of the same inner width. With maxWidth 348 this is 338 / 6
            // = 56, so event names wrap at 56 - 12 = 44 pixels below.
            int i = (maxWidth - 10) / 6;
            listTop = (maxHeight - 33) - 30;
            rowHeight = 35;
            startRow = 6;
            panelY = getTitleHeight() + 2;

            // panels is indexed first by tab (0 to 3) and then by the scroll lists that tab uses.
            // update and getButtons walk this array, so every tab slot is filled below.
            panels = new ScrollableList[4][];
            panels[0] = new ScrollableList[1];
            // A single row of seven cells, each columnWidth wide and 18 high, one per weekday. Its
            // selection drives currentDay through the 1020 action id.
            panels[0][0] = new ScrollableList((byte) 0, startRow, panelY, columnWidth * 7, 18, columnWidth, 7);

            // split each event's name into lines that fit a column
            for (int day = 0; day < 7; day++)
            {
                Iterator iter = eventsForDay(day).iterator();
                while (iter.hasNext())
                {
                    ScheduledEvent event = (ScheduledEvent) iter.next();
                    // Fills each event's lines array, which paint reads for every grid cell. It
                    // must run before the first paint.
                    event.lines = TextRenderer.wrapToArray(TextRenderer.fontSmall, event.name, i - 12);
                }
            }

            // Re-sorting keeps the static list in ORDER before refreshSubmenuScroll sizes the grid
            // from today's count.
            Collections.sort(scheduledEvents, ScheduledEvent.ORDER);
            // Creates listScroller for currentDay, which was just set to today.
            refreshSubmenuScroll();

            try
            {
                // First packet field: one string split on "\\n". Each piece is wrapped to the text
                // width, so one server line may become several rows.
                String[] messages = Log.split(info.readString(), "\\n");
                dayLines.clear();
                for (int i1 = 0; i1 < messages.length; i1++)
                    dayLines.addAll(TextRenderer.wrapText(TextRenderer.fontNormal, messages[i1], (maxWidth - 8) - 46));
                // Tab 1 has one list with 14-pixel rows and one row per wrapped line, so
                // drawDayPanel can index dayLines by row number.
                panels[1] = new ScrollableList[1];
                panels[1][0] = new ScrollableList((byte) 1, 14, getTitleHeight() + 14, (maxWidth - 8) - 20, 154, 14, dayLines.size());
            }
            catch (Exception e) {}

            // A byte count n, then n title/body pairs. Titles go to row 0 and bodies to row 1, so
            // dayMessages[0][k] and dayMessages[1][k] describe the same entry.
            dayMessages = new String[2][info.reader.stream.readByte()];
            for (int j = 0; j < dayMessages[0].length; j++)
            {
                dayMessages[0][j] = info.readString();
                dayMessages[1][j] = info.readString();
            }
            // Runs after dayMessages exists, because the item grid is sized by its entry count.
            buildItemGrid();
            // Tab 2 uses three lists: [0] is the entry list with 27-pixel rows, [1] is the body
            // text (empty until an entry opens), and [2] is the one-row header shown while an
            // entry is open.
            panels[2] = new ScrollableList[3];
            panels[2][0] = new ScrollableList((byte) 1, 13, getTitleHeight() + 11, (maxWidth - 8) - 18, 162, 27, dayMessages[0].length);
            panels[2][1] = new ScrollableList((byte) 1, 13, getTitleHeight() + 45, (maxWidth - 8) - 18, 105, 15, 0);
            panels[2][2] = new ScrollableList((byte) 1, 13, getTitleHeight() + 11, (maxWidth - 8) - 18, 27, 27, 1);

            // Tab 3 follows the tab 2 pattern, but takes titles from guideEntries[0] and bodies
            // from guideEntries[1] instead of the packet.
            dayLabels = GameText.guideEntries;
            panels[3] = new ScrollableList[3];
            panels[3][0] = new ScrollableList((byte) 1, 13, getTitleHeight() + 11, (maxWidth - 8) - 18, 162, 27, dayLabels[0].length);
            panels[3][1] = new ScrollableList((byte) 1, 13, getTitleHeight() + 45, (maxWidth - 8) - 18, 120, 15, 0);
            panels[3][2] = new ScrollableList((byte) 1, 13, getTitleHeight() + 11, (maxWidth - 8) - 18, 27, 27, 1);

            // Computed once per construction from the clock at that moment. It does not update
            // while the screen stays open.
            GameManager.getInstance().noEventActive = findActiveEvent() == null;

            // The go button sends id 1011 to handleEvent and belongs to tab 2 only. update
            // switches its state each frame.
            backButton = addText(maxWidth - 75, maxHeight - 37, GameText.goButtonText, this, 1011, -8);
            addTabItem(backButton, 2);
            // Opens on the schedule tab.
            selectTab(0);
        }
        catch (Exception exception)
        {
            Log.logError(exception);
        }
    }

    /**
     * Attaches fixed reward item lists to some tab 2 entries by index. Indexes 0 to 2 and any
     * index past 17 stay null and show no items.
     */
    private void buildItemGrid()
    {
        // Sized by the server's entry count but written up to index 17, so the packet must carry
        // at least 18 entries. With fewer entries the assignment throws and the constructor's
        // catch logs it.
        int[][] itemLists = new int[dayMessages[0].length][];
        itemLists[3] = new int[]
        {
            164, 174, 5
        };
        itemLists[4] = new int[]
        {
            164, 175, 4
        };
        itemLists[5] = new int[]
        {
            164, 248, 6
        };
        itemLists[6] = new int[]
        {
            564, 428, 218
        };
        itemLists[7] = new int[]
        {
            164, 562, 5
        };
        itemLists[8] = new int[]
        {
            163, 5
        };
        itemLists[9] = new int[]
        {
            7, 163
        };
        itemLists[10] = new int[]
        {
            164, 310, 6
        };
        itemLists[11] = new int[]
        {
            216, 4, 163
        };
        itemLists[12] = new int[]
        {
            191, 599, 218
        };
        itemLists[13] = new int[]
        {
            163, 192
        };
        itemLists[14] = new int[]
        {
            163, 476
        };
        itemLists[15] = new int[]
        {
            6, 163
        };
        itemLists[16] = new int[]
        {
            8, 163, 354
        };
        itemLists[17] = new int[]
        {
            6, 163
        };
        // itemSlots and itemPanels are parallel: slot [i][j] is drawn and clicked through panel
        // [i][j].
        itemSlots = new Item[itemLists.length][];
        itemPanels = new ScrollableList[itemLists.length][];
        for (int i = 0; i < itemLists.length; i++)
        {
            // Entries without rewards keep null rows in both arrays. Callers check for null before
            // use.
            if (itemLists[i] == null)
                continue;
            itemSlots[i] = new Item[itemLists[i].length];
            itemPanels[i] = new ScrollableList[itemLists[i].length];
            for (int j = 0; j < itemLists[i].length; j++)
            {
                itemSlots[i][j] = new Item(itemLists[i][j], true);
                // Clears marked (which draws the overlay sprite in the entry list) for: every slot
                // of entries 3 and 6 (both have three items, so j < 4 holds throughout), every
                // slot of entry 8, and any slot whose id is 685, 164 or 698 wherever it appears.
                if ((i == 3 || i == 6) && j < 4
                        || (i == 8)
                        || (itemSlots[i][j].id == 685)
                        || (itemSlots[i][j].id == 164)
                        || (itemSlots[i][j].id == 698))
                    itemSlots[i][j].marked = false;
                // Slot hit areas are 28-pixel squares spaced 35 pixels apart from x = 75, so the
                // third slot starts at 75 + 2 * 35 = 145. drawSubmenuPanel uses the same x
                // positions.
                itemPanels[i][j] = new ScrollableList((byte) 1, 75 + j * 35, getTitleHeight() + maxHeight - 63, 28, 28, 1, 1);
            }
        }

    }

    /**
     * Adds action controls only for the current tab on top of the base buttons. The ids given here
     * are the cases handleEvent switches on.
     */
    @Override
    public final Vector getButtons()
    {
        Vector controls = super.getButtons();
        switch (tabs.index)
        {
            case 0:
                // Tab 0 has one header list, so its day clicks arrive as 1020. handleEvent accepts
                // the whole 1020–1029 range.
                for (int i = 0; i < panels[tabs.index].length; i++)
                    controls.addElement(panels[tabs.index][i].createAction(1020 + i, this));

                // The event grid reports 1010. listScroller is rebuilt on each day change, which
                // clears its selection.
                if (listScroller != null)
                    controls.addElement(listScroller.createAction(1010, this));
                break;

            case 1:
                for (int j = 0; j < panels[tabs.index].length; j++)
                    controls.addElement(panels[tabs.index][j].createAction(1030, this));

                break;

            case 2:
                // While no entry is open, only the list answers (9980). Once an entry is open, the
                // header closes it (9981), the body scrolls (1030), and each reward slot answers
                // 3000 with its Item as data.
                if (!submenuOpen)
                    controls.addElement(panels[tabs.index][0].createAction(9980, this));
                else
                {
                    controls.addElement(panels[tabs.index][2].createAction(9981, this));
                    controls.addElement(panels[tabs.index][1].createAction(1030, this));
                    // Entries without rewards have null rows and add no item actions.
                    if (itemPanels[selectedSubmenu] != null)
                    {
                        for (int k = 0; k < itemPanels[selectedSubmenu].length; k++)
                            if (itemPanels[selectedSubmenu][k] != null)
                                controls.addElement(itemPanels[selectedSubmenu][k].createItemAction(3000, this, itemSlots[selectedSubmenu][k]));

                    }
                }
                break;

            case 3:
                // Same open/closed pattern as tab 2 with ids 8980/8981, but the body uses 2030 and
                // there are no item slots.
                if (!altSubmenuOpen)
                    controls.addElement(panels[tabs.index][0].createAction(8980, this));
                else
                {
                    controls.addElement(panels[tabs.index][2].createAction(8981, this));
                    controls.addElement(panels[tabs.index][1].createAction(2030, this));
                }
                break;

            default:
                break;
        }
        return controls;
    }

    /**
     * Tab 0 is drawn inline: the weekday header, then the event grid for currentDay. The other
     * tabs delegate to helper methods.
     */
    @Override
    public final void paint(Graphics g)
    {
        super.paint(g);
        switch (tabs.index)
        {
            case 0:
                beginScroll(g, panels[tabs.index][0]);
                for (int i = 0; i < panels[tabs.index][0].rowCount; i++)
                {
                    // The selected day gets white text and frame style -20. The other days use
                    // 0xffffe6a8 and style -19.
                    int textColor = currentDay == i ? 0xffffffff : 0xffffe6a8;
                    itemX = 2 + i * columnWidth;
                    // Draw day of the week box.
                    drawFrame(g, itemX, 0, columnWidth - 4, 18, i == currentDay ? -20 : -19, 84, 5, 1, 1);
                    // Draw day name.
                    TextRenderer.drawTextCentered(TextRenderer.fontNormal, g, GameText.weekdayNames[i],
                            itemX + columnWidth / 2 - 2, (2 + TextRenderer.getHeight(TextRenderer.fontNormal) / 2) + 0,
                            2, textColor, -10275328);
                }

                endScroll(g);
                // Re-filtered every frame, so a day change shows at once. An empty day skips the
                // grid entirely.
                Vector forDay = eventsForDay(currentDay);
                int eventIndex = 0;
                if (forDay.size() > 0)
                {
                    beginScroll(g, listScroller);
                    // Cells are visited row by row, seven per row, so cell (row r, column c) shows
                    // event r * 7 + c. For example, row 1, column 2 shows event 9.
                    for (int iGrid = 0; iGrid < listScroller.rowCount; iGrid++)
                    {
                        for (int jGrid = 0; jGrid < listScroller.columns; jGrid++)
                        {
                            if (eventIndex < forDay.size())
                            {
                                ScheduledEvent event = (ScheduledEvent) forDay.get(eventIndex);
                                // Hidden rows are not drawn, but eventIndex still advances, so the
                                // numbering stays correct when scrolled.
                                if (listScroller.isRowVisible(iGrid))
                                {
                                    try
                                    {
                                        int textColor = 0xffffe6a8;
                                        // Cells whose event reports isActive get a yellow
                                        // (0xfffff600) text colour and frame style -21. Others use
                                        // frame style -14.
                                        if (event.isActive() && event.day == currentDay)
                                        {
                                            textColor = 0xfffff600;
                                            drawFrame(g, 2 + jGrid * listScroller.itemSize, 7 + iGrid * listScroller.itemSize, columnWidth - 6, rowHeight + 5, -21, 84, 5, 1, 1);
                                        }
                                        else
                                            drawFrame(g, 2 + jGrid * listScroller.itemSize, 7 + iGrid * listScroller.itemSize, columnWidth - 6, rowHeight + 5, -14, 84, 5, 1, 1);

                                        // Name lines stack from y offset 15 in steps of the small
                                        // font height. The time range goes on the next step after
                                        // the last name line.
                                        int nLines = event.lines.length;
                                        for (int i3 = 0; i3 < nLines; i3++)
                                        {
                                            TextRenderer.drawTextAligned(
                                                    Graphics.getFont(75),
                                                    g,
                                                    event.lines[i3],
                                                    -1 + jGrid * listScroller.itemSize + columnWidth / 2,
                                                    iGrid * listScroller.itemSize + 15 + i3 * TextRenderer.getHeight(TextRenderer.fontSmall),
                                                    textColor,
                                                    -10275328);
                                        }

                                        // Shows the start and end values formatted by
                                        // Log.formatTime and joined with " - ".
                                        TextRenderer.drawTextAligned(
                                                Graphics.getFont(75),
                                                g,
                                                (new StringBuilder()).append(Log.formatTime(event.startTime)).append(" - ").append(Log.formatTime(event.endTime)).toString(),
                                                -1 + jGrid * listScroller.itemSize + columnWidth / 2,
                                                iGrid * listScroller.itemSize + 15 + nLines * TextRenderer.getHeight(TextRenderer.fontSmall),
                                                textColor,
                                                -10275328);

                                        // The selected cell gets a 1-pixel outline, one pixel
                                        // larger than its frame on each side, drawn with colour
                                        // -1.
                                        if (eventIndex == listScroller.selectedIndex)
                                        {
                                            g.setColor(-1);
                                            g.drawRect((2 + jGrid * listScroller.itemSize) - 1, (7 + iGrid * listScroller.itemSize) - 1, (1 + columnWidth) - 6, 1 + (rowHeight + 5));
                                        }
                                    }
                                    catch (Exception e) {}
                                }
                            }
                            // Also advances past the end of the list, so trailing empty cells are
                            // counted but not drawn.
                            eventIndex++;
                        }
                    }
                    endScroll(g);
                }
                break;

            case 1:
                drawDayPanel(g);
                break;

            case 2:
                drawSubmenuPanel(g);
                break;

            case 3:
                drawAltSubmenuPanel(g);
                break;

            default:
                break;
        }
    }

    /**
     * Draws only visible rows. The row count equals dayLines.size() by construction, so get(i)
     * stays in range.
     */
    private void drawDayPanel(Graphics g)
    {
        drawPanel(g, 9, getTitleHeight() + 5, (maxWidth - 8) - 10, (maxHeight - 33) - 10, 4, 55, 56);
        beginScroll(g, panels[tabs.index][0]);
        for (int i = 0; i < panels[tabs.index][0].rowCount; i++)
            if (panels[tabs.index][0].isRowVisible(i))
                TextRenderer.drawSimpleText(g, (String) dayLines.get(i), 5, 6 + i * panels[tabs.index][0].itemSize, 0, -1);

        endScroll(g);
    }

    /**
     * Draws tab 2 in one of two states. Closed, it shows the entry list with reward icons. Open,
     * it shows a header row, the wrapped body and the reward slots for selectedSubmenu.
     */
    private void drawSubmenuPanel(Graphics g)
    {
        // Draw frame
        drawPanel(g, 7, getTitleHeight() + 5, (maxWidth - 8) - 6, (maxHeight - 33) - 10, 4, 55, 56);
        if (!submenuOpen)
        {
            beginScroll(g, panels[tabs.index][0]);
            for (int i = 0; i < panels[tabs.index][0].rowCount; i++)
            {
                if (panels[tabs.index][0].isRowVisible(i))
                {
                    drawFrame(g, 0, i * panels[tabs.index][0].itemSize, panels[tabs.index][0].maxWidth, 26, -17, 84, 5, 1, 1);
                    Renderer.drawImage(g, 395, 0, 6, 8 + i * panels[tabs.index][0].itemSize, 20);

                    // A pressed row draws its title one pixel lower (13 instead of 12) to look
                    // pushed in.
                    if (panels[tabs.index][0].pressedIndex == i)
                        TextRenderer.drawSimpleText(g, dayMessages[0][i], 22, 13 + i * panels[tabs.index][0].itemSize, 0, -1);
                    else
                        TextRenderer.drawSimpleText(g, dayMessages[0][i], 22, 12 + i * panels[tabs.index][0].itemSize, 0, -1);
                    // Reward icons are right-aligned inside the row, 25 pixels apart.
                    if (itemSlots != null && itemSlots[i] != null)
                    {
                        for (int j = 0; j < itemSlots[i].length; j++)
                        {
                            if (itemSlots[i][j] == null)
                                continue;
                            // x = width - n * 25 + j * 25. With three items and a width W, the
                            // backgrounds start at W - 75, W - 50 and W - 25.
                            IconRenderer.drawImage(g, 53, 0,
                                    (panels[tabs.index][0].maxWidth - itemSlots[i].length * 25) + j * 25 + 0,
                                    (0 + i * panels[tabs.index][0].itemSize) + 2, 22, 22);
                            IconRenderer.drawIcon(g,
                                    itemSlots[i][j].getTemplate().iconId, 0,
                                    ((panels[tabs.index][0].maxWidth - itemSlots[i].length * 25) + j * 25 + 12),
                                    (0 + i * panels[tabs.index][0].itemSize) + 1 + 12,
                                    95, (byte) 3);

                            // Only slots left marked by buildItemGrid get sprite 44 drawn over the
                            // icon.
                            if (itemSlots[i][j].marked)
                                IconRenderer.drawSprite(g,
                                        44, 0,
                                        (panels[tabs.index][0].maxWidth - itemSlots[i].length * 25) + j * 25 + 2,
                                        (0 + i * panels[tabs.index][0].itemSize) + 2 + 2, 80);
                        }
                    }
                }
            }
            endScroll(g);
            panels[tabs.index][0].drawScrollBar(g, -4, -10);
        }
        else
        {
            // The open header is a single row at offset 0. Pressing it moves both the title and
            // image 398 by one pixel, the same press effect as the list.
            beginScroll(g, panels[tabs.index][2]);
            int yOffset = 0 * panels[tabs.index][2].itemSize;
            drawFrame(g, 0, yOffset, panels[tabs.index][2].maxWidth, 26, -17, 84, 5, 1, 1);
            if (panels[tabs.index][2].pressedIndex == 0)
            {
                TextRenderer.drawSimpleText(g, dayMessages[0][selectedSubmenu], 22, 13, 0, -1);
                g.save();
                Renderer.drawImage(g, 398, 0, panels[tabs.index][2].maxWidth - 21, 5, 20);
                g.restore();
            }
            else
            {
                TextRenderer.drawSimpleText(g, dayMessages[0][selectedSubmenu], 22, 12, 0, -1);
                Renderer.drawImage(g, 398, 0, panels[tabs.index][2].maxWidth - 22, 4, 20);
            }
            Renderer.drawImage(g, 396, 0, 6, 8 + 0 * panels[tabs.index][2].itemSize, 20);
            endScroll(g);
            beginScroll(g, panels[tabs.index][1]);
            // morningLines holds the body wrapped by the 9980 handler. The body list's row count
            // was set to its size at the same time.
            for (int j = 0; j < panels[tabs.index][1].rowCount; j++)
                TextRenderer.drawTextGetWidth(TextRenderer.fontNormal, g, (String) morningLines.get(j), 2, 6 + j * panels[tabs.index][1].itemSize, 0, -1, 0);

            endScroll(g);
            panels[tabs.index][1].drawScrollBar(g, -12, -10);
            // The reward row is drawn only for entries that have items. Each slot is highlighted
            // when it equals selectedItem, the last item clicked.
            if (itemSlots != null && itemSlots.length > 0 && itemSlots[selectedSubmenu] != null)
            {
                TextRenderer.drawSimpleText(g, GameText.rewardsLabel, 16, (getTitleHeight() + maxHeight) - 52, 0, -1);
                for (int i1 = 0; i1 < itemSlots[selectedSubmenu].length; i1++)
                    if (itemSlots[selectedSubmenu][i1] != null)
                        drawItemSlot(g, 75 + i1 * 35, (getTitleHeight() + maxHeight) - 72, itemSlots[selectedSubmenu][i1], selectedItem != null && selectedItem.equals(itemSlots[selectedSubmenu][i1]));

            }
        }
    }

    /**
     * Tab 3 counterpart of drawSubmenuPanel, with titles from dayLabels[0] and the wrapped body in
     * afternoonLines. It has no reward row.
     */
    private void drawAltSubmenuPanel(Graphics g)
    {
        drawPanel(g, 7, getTitleHeight() + 5, (maxWidth - 8) - 6, (maxHeight - 33) - 10, 4, 55, 56);
        if (!altSubmenuOpen)
        {
            beginScroll(g, panels[tabs.index][0]);
            for (int i = 0; i < panels[tabs.index][0].rowCount; i++)
            {
                if (panels[tabs.index][0].isRowVisible(i))
                {
                    drawFrame(g, 0, i * panels[tabs.index][0].itemSize, panels[tabs.index][0].maxWidth, 26, -17, 84, 5, 1, 1);
                    Renderer.drawImage(g, 395, 0, 6, 8 + i * panels[tabs.index][0].itemSize, 20);
                    if (panels[tabs.index][0].pressedIndex == i)
                        TextRenderer.drawSimpleText(g, dayLabels[0][i], 22, 13 + i * panels[tabs.index][0].itemSize, 0, -1);
                    else
                        TextRenderer.drawSimpleText(g, dayLabels[0][i], 22, 12 + i * panels[tabs.index][0].itemSize, 0, -1);
                }
            }

            endScroll(g);
        }
        else
        {
            beginScroll(g, panels[tabs.index][2]);
            int yOffset = 0 * panels[tabs.index][2].itemSize;
            drawFrame(g, 0, yOffset, panels[tabs.index][2].maxWidth, 26, -17, 84, 5, 1, 1);
            if (panels[tabs.index][2].pressedIndex == 0)
            {
                TextRenderer.drawSimpleText(g, dayLabels[0][selectedAltSubmenu], 22, 13, 0, -1);
                g.save();
                Renderer.drawImage(g, 398, 0, panels[tabs.index][2].maxWidth - 21, 5, 20);
                g.restore();
            }
            else
            {
                TextRenderer.drawSimpleText(g, dayLabels[0][selectedAltSubmenu], 22, 12, 0, -1);
                Renderer.drawImage(g, 398, 0, panels[tabs.index][2].maxWidth - 22, 4, 20);
            }
            Renderer.drawImage(g, 396, 0, 6, 8 + 0 * panels[tabs.index][2].itemSize, 20);
            endScroll(g);
            beginScroll(g, panels[tabs.index][1]);
            // Reads afternoonLines, which the 8980 handler refills together with panels[3][1], so
            // the row count matches.
            for (int j = 0; j < panels[tabs.index][1].rowCount; j++)
                TextRenderer.drawTextGetWidth(TextRenderer.fontNormal, g, (String) afternoonLines.get(j), 2, 6 + j * panels[tabs.index][1].itemSize, 0, -1, 0);

            endScroll(g);
            panels[tabs.index][1].drawScrollBar(g, -12, -10);
        }
    }

    /**
     * Advances the scroll animation of every list, then sets the go button state from the tab 2
     * selection every frame.
     */
    @Override
    public final void update()
    {
        // Walks every tab's lists, not just the visible one, so hidden tabs still finish their
        // scroll motion.
        for (int i = 0; i < panels.length; i++)
        {
            for (int j = 0; j < panels[i].length; j++)
            {
                if (panels[i][j] != null)
                    panels[i][j].animateScroll();
            }
        }

        if (listScroller != null)
            listScroller.animateScroll();
        // The go button can be pressed only while a tab 2 row from 2 to 11, one with a
        // destination, is open: Button reads setEnabled(true) as inactive.
        if (submenuOpen && selectedSubmenu > 1 && selectedSubmenu < 12)
        {
            backButton.setEnabled(false);
            return;
        }
        else
        {
            backButton.setEnabled(true);
            return;
        }
    }

    /**
     * Lets the base class handle the event first, then applies a day change before the id switch,
     * so the cases below already see the new day's events.
     */
    @Override
    public final void handleEvent(ActionEvent event, int x, int y)
    {
        super.handleEvent(event, x, y);
        // A header click moves the grid to that weekday. Negative selections, meaning no cell was
        // hit, are ignored.
        if (event.id >= 1020 && event.id < 1030 && event.source.selectedIndex >= 0)
        {
            currentDay = event.source.selectedIndex;
            refreshSubmenuScroll();
        }

        /**
         * Need to get events for current day.
         */
        Vector forDay = eventsForDay(currentDay);
        switch (event.id)
        {
            case 1010:
                // Rejects clicks on empty trailing cells. For example, index 11 on an 11-event day
                // falls outside the list.
                if (listScroller.selectedIndex < 0 || listScroller.selectedIndex >= forDay.size())
                    break;
                // Rank must be above zero to travel from the grid.
                if (GameData.getInstance().rank <= 0)
                    selected = createDialog(GameText.travelLockedMessage, this, x, y, 180);
                else
                {
                    ScheduledEvent dayEvent = (ScheduledEvent) forDay.get(listScroller.selectedIndex);
                    // Events with npcId -2 only show a message. Events whose mapId is not 57 ask
                    // for confirmation with id 2001, the id the 2001 case below answers. Events
                    // with mapId 57 open a menu of five destinations instead.
                    if (dayEvent.npcId == -2)
                        selected = createDialog(GameText.eventUnavailableMessage, this, x, y, 180);
                    else if (dayEvent.mapId != 57)
                        com.tordanor.narutoninjasaga.game.GameData.getInstance().messageBox.showConfirm(Log.format(GameText.autoFindActivityConfirm, dayEvent.name), 2001, this);
                    else
                    {
                        Vector vector1 = new Vector();
                        vector1.addElement(new ListEntry(2001, GameText.travelChoices[0]));
                        vector1.addElement(new ListEntry(2002, GameText.travelChoices[1]));
                        vector1.addElement(new ListEntry(2003, GameText.travelChoices[2]));
                        vector1.addElement(new ListEntry(2004, GameText.travelChoices[3]));
                        vector1.addElement(new ListEntry(2005, GameText.travelChoices[4]));
                        if (vector1.size() > 0)
                        {
                            // Turns the entries into parallel text and id arrays for the menu.
                            // Choice ids 2001–2005 match the cases in onMessage.
                            String choiceTexts[] = new String[vector1.size()];
                            short choiceIds[] = new short[vector1.size()];
                            for (int k1 = 0; k1 < vector1.size(); k1++)
                            {
                                ListEntry entry2 = (ListEntry) vector1.elementAt(k1);
                                choiceTexts[k1] = entry2.text;
                                choiceIds[k1] = (short) entry2.type;
                            }

                            selected = createMenu(this, x, y, new ItemData(3000, choiceIds, choiceTexts));
                        }
                    }
                }
                break;

            // Opening a tab 3 entry rewraps its body 40 pixels narrower than the inner width and
            // rebuilds panels[3][1] with that many 15-pixel rows. The old list and its scroll
            // position are replaced.
            case 8980:
                if (event.source.selectedIndex >= 0)
                {
                    selectedAltSubmenu = event.source.selectedIndex;
                    String[] messages = Log.split(dayLabels[1][selectedAltSubmenu], "\\n");
                    afternoonLines.clear();
                    for (int j1 = 0; j1 < messages.length; j1++)
                        afternoonLines.addAll(TextRenderer.wrapText(TextRenderer.fontNormal, messages[j1], (maxWidth - 8) - 40));
                    panels[3][1] = new ScrollableList((byte) 1, 13, getTitleHeight() + 45, (maxWidth - 8) - 18, 120, 15, afternoonLines.size());
                    altSubmenuOpen = true;
                }
                break;

            case 8981:
                altSubmenuOpen = false;
                break;

            // Same as 8980 for tab 2, using the packet body dayMessages[1]. The body list is 105
            // pixels tall here against 120 on tab 3, which leaves room for the reward row.
            case 9980:
                if (event.source.selectedIndex >= 0)
                {
                    selectedSubmenu = event.source.selectedIndex;
                    String[] messages = Log.split(dayMessages[1][selectedSubmenu], "\\n");
                    morningLines.clear();
                    for (int i1 = 0; i1 < messages.length; i1++)
                        morningLines.addAll(TextRenderer.wrapText(TextRenderer.fontNormal, messages[i1], (maxWidth - 8) - 40));
                    panels[2][1] = new ScrollableList((byte) 1, 13, getTitleHeight() + 45, (maxWidth - 8) - 18, 105, 15, morningLines.size());
                    submenuOpen = true;
                }
                break;

            case 9981:
                submenuOpen = false;
                break;

            // The go button. A rank of exactly zero stops it with a message and keeps the screen
            // open.
            case 1011:
                if (GameData.getInstance().rank == 0)
                {
                    GameManager.getInstance().showMessage(GameText.cannotTravelMessage, -1);
                    return;
                }
                // Maps the open tab 2 entry to a destination. Entries 2, 6, 7, 8 and 9 share warp
                // 32. Other indexes fall through to goBack without travelling.
                switch (selectedSubmenu)
                {
                    case 2:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        GameManager.getInstance();
                        GameManager.selectWarp(32);
                        break;

                    case 3:
                        GameManager.getInstance();
                        GameManager.selectWarp(102);
                        break;

                    case 5:
                        GameManager.getInstance();
                        GameManager.selectWarp(59);
                        break;

                    case 11:
                        // Entry 11 needs today's firstEvent to be active. Both refusal paths
                        // return before goBack, so the screen stays open. Already being on map 86
                        // only shows a message.
                        if (!firstEvent[Log.dayOfWeek()].isActive())
                        {
                            GameManager.getInstance().showMessage(GameText.eventNotStartedMessage, -1);
                            return;
                        }
                        if (GameManager.getInstance().mapId == 86)
                            GameManager.getInstance().showMessage(GameText.alreadyAtEventMessage, -2560);
                        else
                            GameManager.getInstance().pendingAction = new ShopItemRequest(86, 0, 0);
                        break;

                    case 10:
                        GameManager.getInstance();
                        GameManager.selectWarp(99);
                        break;

                    case 4:
                        GameManager.getInstance();
                        GameManager.selectWarp(98);
                        break;

                    default:
                        break;
                }
                goBack();
                break;

            // A reward slot was tapped: it opens the item popup 2 pixels right of the tap and
            // resets InputState so the tap is not handled again.
            case 3000:
                selectedItem = (Item) event.data;
                selected = ItemDetailPopup.show(this, 2 + event.screenX, event.screenY, 32, selectedItem);
                InputState.getInstance().reset();
                break;

            // Travels to the grid selection. It looks the event up again through the current
            // listScroller index, so a day change before this arrives would point at another day's
            // event.
            case 2001:
                ScheduledEvent dayEvent = (ScheduledEvent) forDay.get(listScroller.selectedIndex);
                // A mapId of 0 or more sends both ids in the request. For example, the day 6 event
                // built with 85 and 57 gives ShopItemRequest(57, -1, -1, 85, 0, 0).
                if (dayEvent.mapId >= 0)
                    GameManager.getInstance().pendingAction = new ShopItemRequest(dayEvent.npcId, -1, -1, dayEvent.mapId, 0, 0);
                else if (dayEvent.npcId >= 0)
                {
                    // npcId 30 follows the same checks as go-button entry 11. Any other
                    // non-negative npcId is used directly as the warp id.
                    if (dayEvent.npcId == 30)
                    {
                        if (!firstEvent[Log.dayOfWeek()].isActive())
                        {
                            GameManager.getInstance().showMessage(GameText.eventNotStartedMessage, -1);
                            return;
                        }
                        if (GameManager.getInstance().mapId == 86)
                            GameManager.getInstance().showMessage(GameText.alreadyAtEventMessage, -2560);
                        else
                            GameManager.getInstance().pendingAction = new ShopItemRequest(86, 0, 0);
                    }
                    else
                    {
                        GameManager.getInstance();
                        GameManager.selectWarp(dayEvent.npcId);
                    }
                }
                // Runs after every path except the two early returns above, including an event
                // whose mapId and npcId are both negative.
                goBack();
                break;

            default:
                break;
        }
    }

    /**
     * Grid rows = ceilDiv(count, 7) with seven columns of columnWidth, in a viewport three columns
     * tall. Eleven events give 2 rows. Day 2, with twelve events, also gives 2.
     */
    private void refreshSubmenuScroll()
    {
        listScroller = new GridScrollableList((byte) 1, 6, getTitleHeight() + 25, columnWidth * 7, columnWidth * 3, columnWidth, Log.ceilDiv(eventsForDay(currentDay).size(), 7), 7);
    }

    /**
     * Handles the five destination choices from the grid menu. Each tries tryOpenShop with fixed
     * ids and coordinates, then closes the screen even if the request was refused.
     */
    @Override
    public final void onMessage(int id, Object data, Sprite source)
    {
        switch (id)
        {
            case 2001:
                tryOpenShop(57, 958, 443);
                goBack();
                break;

            case 2002:
                tryOpenShop(65, 906, 137);
                goBack();
                break;

            case 2003:
                tryOpenShop(87, 969, 150);
                goBack();
                break;

            case 2004:
                tryOpenShop(79, 1036, 141);
                goBack();
                break;

            case 2005:
                tryOpenShop(73, 751, 178);
                goBack();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onTick(int command) {}

    /**
     * Stores a pending travel request only while one of today's morning, afternoon or evening
     * events is active and the player is not already on that map. Otherwise it shows a message and
     * sets nothing.
     */
    private static void tryOpenShop(int shopId, int x, int y)
    {
        if (!morningEvent[Log.dayOfWeek()].isActive() && !afternoonEvent[Log.dayOfWeek()].isActive() && !eveningEvent[Log.dayOfWeek()].isActive())
        {
            GameManager.getInstance().showMessage(GameText.shopsClosedMessage, -1);
            return;
        }
        if (GameManager.getInstance().mapId == shopId)
        {
            GameManager.getInstance().showMessage(GameText.alreadyAtShopMessage, -2560);
            return;
        }
        GameManager.getInstance().pendingAction = new ShopItemRequest(shopId, x, y);
    }

    /**
     * Scroll lists per tab, indexed as panels[tab][list].
     */
    private ScrollableList[][] panels;
    /**
     * Built once by the static block and shared by all instances. It stays sorted by
     * ScheduledEvent.ORDER.
     */
    private static Vector scheduledEvents;
    /**
     * Event grid for currentDay. It is replaced, not updated, whenever the day changes.
     */
    private GridScrollableList listScroller;
    /**
     * The weekday being viewed, 0 to 6. It starts at today but follows header clicks.
     */
    private int currentDay;
    private int columnWidth;
    private int listTop;
    private int rowHeight;
    private int startRow;
    private int panelY;
    /**
     * Wrapped rows of the packet's first text block, shown on tab 1.
     */
    private Vector dayLines = new Vector();
    /**
     * Wrapped body of the open tab 2 entry.
     */
    private Vector morningLines = new Vector();
    /**
     * Wrapped body of the open tab 3 entry.
     */
    private Vector afternoonLines = new Vector();
    /**
     * Row 0 holds titles and row 1 holds bodies from the packet, sharing an index per entry.
     */
    private String dayMessages[][];
    /**
     * Same layout as dayMessages, taken from GameText.guideEntries.
     */
    private String dayLabels[][];
    /**
     * Whether a tab 2 entry is open. It selects both the drawing state and the action set.
     */
    private boolean submenuOpen;
    private boolean altSubmenuOpen;
    /**
     * Index of the open tab 2 entry. It also selects the go button destination and the reward row,
     * and keeps its value after the entry is closed.
     */
    private int selectedSubmenu;
    private int selectedAltSubmenu;
    /**
     * Scratch x position of the header cell being painted.
     */
    private int itemX;
    private Button backButton;
    /**
     * Today's entry in these tables is what the travel and shop checks call isActive on.
     */
    private static ScheduledEvent[] firstEvent = new ScheduledEvent[7];
    private static ScheduledEvent[] morningEvent = new ScheduledEvent[7];
    private static ScheduledEvent[] afternoonEvent = new ScheduledEvent[7];
    private static ScheduledEvent[] eveningEvent = new ScheduledEvent[7];
    /**
     * Reward items per tab 2 entry, null for entries without rewards.
     */
    private Item itemSlots[][];
    /**
     * Click targets parallel to itemSlots.
     */
    private ScrollableList itemPanels[][];
    /**
     * The last reward item tapped, kept for the highlight in drawSubmenuPanel.
     */
    private Item selectedItem;

    /**
     * Builds each weekday's timetable into scheduledEvents and records four per-day events in the
     * static arrays. The start and end values are what paint shows through Log.formatTime.
     */
    static
    {
        scheduledEvents = new Vector();

        for (int day = 0; day < 7; day++)
        {
            // firstEvent, morningEvent, afternoonEvent and eveningEvent keep each day's instance;
            // the travel checks and tryOpenShop test isActive on today's.
            scheduledEvents.add(firstEvent[day] = new ScheduledEvent(day, GameText.eventNames[0], 64800, 67500, -1, 30));

            scheduledEvents.add(morningEvent[day] = new ScheduledEvent(day, GameText.eventNames[1], 32400, 36000, 57, -1));
            scheduledEvents.add(afternoonEvent[day] = new ScheduledEvent(day, GameText.eventNames[1], 50400, 54000, 57, -1));
            scheduledEvents.add(eveningEvent[day] = new ScheduledEvent(day, GameText.eventNames[1], 68400, 72000, 57, -1));

            // Every day also gets five short eventNames[2] slots, all built with -1 and 99.
            scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[2], 24600, 25200, -1, 99));
            scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[2], 35400, 36000, -1, 99));
            scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[2], 46200, 46800, -1, 99));
            scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[2], 57000, 57600, -1, 99));
            scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[2], 67800, 68400, -1, 99));

            // Days 0 to 5 alternate: even days get eventNames[3] and [7], odd days get [4] and
            // [8]. Day 2 also gets an eventNames[5] entry built with -2, which the grid click
            // treats as unavailable.
            if (day < 6)
            {
                if (day % 2 == 0)
                {
                    scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[3], 73200, 73800, -1, 32));
                    scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[7], 77400, 78000, -1, 105));
                    if (day == 2)
                        scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[5], 61200, 63000, -1, -2));
                }
                else
                {
                    scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[4], 72000, 72600, -1, 32));
                    scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[8], 75600, 76200, -1, 93));

                }
            }

            // Day 6 skips the alternating pair and gets eventNames[6] plus its own eventNames[5]
            // entry. Day 6 therefore has 11 events, the same as days 0, 1, 3, 4 and 5.
            if (day == 6)
            {
                scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[6], 39600, 41400, 85, 57));
                scheduledEvents.add(new ScheduledEvent(day, GameText.eventNames[5], 61200, 63000, -1, -2));
            }
        }

        // Sorting after all days are added fixes the order that eventsForDay, the grid indexes and
        // findActiveEvent rely on.
        Collections.sort(scheduledEvents, ScheduledEvent.ORDER);
    }

}
