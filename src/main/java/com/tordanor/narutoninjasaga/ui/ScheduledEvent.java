package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import java.util.Calendar;
import java.util.Comparator;

/**
 * One entry of the weekly event timetable. Times are seconds since local midnight, day is 0 for
 * Monday to 6 for Sunday (Log.dayOfWeek). A mapId of 0 or more sends travel to that map; otherwise
 * npcId is the travel target, and -2 marks an event that cannot be travelled to.
 */
public final class ScheduledEvent {
    /**
     * Sorts by value, which is the start time, so each day's events are listed in time order.
     */
    public static final Comparator ORDER = new SortByValueComparator();

    public int day;
    public String name;
    public int startTime;
    public int endTime;
    public int mapId;
    public int npcId;
    public int value;
    // The name wrapped to the width of a timetable column; set by EventScheduleScreen.
    public String[] lines;

    public ScheduledEvent(int day, String name, int startTime, int endTime, int mapId, int npcId) {
        this.day = day;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mapId = mapId;
        this.npcId = npcId;
        // value starts as the start time, so ORDER sorts by start time.
        this.value = startTime;
        this.lines = new String[]{name};
    }

    /**
     * True while the event is running: today is its day and the local time of day is from
     * startTime up to, but not including, endTime.
     */
    public final boolean isActive() {
        // A day outside 0 to 6 never matches.
        if (this.day != Log.dayOfWeek()) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        // Seconds since local midnight: 20:30:15 gives 72000 + 1800 + 15 = 73815.
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        // An event whose endTime is not after its startTime never counts as active.
        return seconds >= this.startTime && seconds < this.endTime;
    }
}
