/*
 * Tests setReminder through the plugin channel, and CalendarReminderUtil directly, against the
 * calendar content provider seen by the DartSide activity. They check the event row written, its
 * repeat rule and its five-minute alert. They also check that a second reminder with the same
 * title replaces the first and that a malformed time is refused. queryCalendarEvents is checked
 * filtering by title fragment and by a start/end date range. The last test calls the query with
 * only the application, without starting DartSide, and expects an empty list.
 */
package com.pelrenor.mame.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testhost.DartSide;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarReminderUtilTest {
    private static final String EVENTS = "content://com.android.calendar/events";

    /**
     * Epoch millis for today at HH:mm in the default time zone; for example, "20:30" gives today
     * 20:30 local time.
     */
    private static long todayAt(String time) throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " " + time).getTime();
    }

    /**
     * Every column of every event row; callers must close the cursor.
     */
    private static Cursor events(Context context) {
        return context.getContentResolver().query(Uri.parse(EVENTS), null, null, null, null);
    }

    /**
     * Returns the reply value, true or false, of a setReminder call with appName "mame".
     */
    private static Object remind(DartSide dart, String time, String title) {
        return dart.call("com.pelrenor.mame", "setReminder", "appName", "mame", "time", time,
                "title", title, "description", "play today").value;
    }

    @Test
    public void setReminderAddsADailyEventTodayWithAFiveMinuteAlert() throws Exception {
        DartSide dart = DartSide.start();
        assertEquals(true, remind(dart, "20:30", "Daily game"));
        Cursor calendars = dart.activity.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
        // setReminder leaves exactly one calendar row behind.
        assertEquals(1, calendars.getCount());
        calendars.close();

        Cursor c = events(dart.activity);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Daily game", c.getString(c.getColumnIndex("title")));
        assertEquals("play today", c.getString(c.getColumnIndex("description")));
        assertEquals(todayAt("20:30"), c.getLong(c.getColumnIndex(CalendarContract.Events.DTSTART)));
        // The end is one hour after the start: 20:30 gives 21:30.
        assertEquals(todayAt("21:30"), c.getLong(c.getColumnIndex(CalendarContract.Events.DTEND)));
        assertEquals("FREQ=DAILY;WKST=SU", c.getString(c.getColumnIndex(CalendarContract.Events.RRULE)));
        c.close();

        // "Daily" matches part of the title "Daily game"; each result carries its reminders as a
        // list of string maps.
        List<Map<String, Object>> found = CalendarReminderUtil.queryCalendarEvents(dart.activity, Collections.singletonMap("title", "Daily"));
        assertEquals(1, found.size());
        @SuppressWarnings("unchecked")
        List<Map<String, String>> reminders = (List<Map<String, String>>) found.get(0).get("reminders");
        assertEquals(1, reminders.size());
        // Minutes and method come back as Strings, so the int constant is compared through
        // String.valueOf.
        assertEquals("5", reminders.get(0).get("minutes"));
        assertEquals(String.valueOf(CalendarContract.Reminders.METHOD_ALERT), reminders.get(0).get("method"));
    }

    @Test
    public void sameTitleReplacesAndMalformedTimeIsRefused() throws Exception {
        DartSide dart = DartSide.start();
        remind(dart, "20:30", "Daily game");
        // The same title at a new time must replace the event, not add a second one.
        remind(dart, "08:15", "Daily game");
        Cursor c = events(dart.activity);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(todayAt("08:15"), c.getLong(c.getColumnIndex(CalendarContract.Events.DTSTART)));
        c.close();

        // Text that is not HH:mm is refused with false and adds no event.
        assertEquals(false, remind(dart, "half past eight", "Other game"));
        c = events(dart.activity);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void queryFiltersByTitleAndDateRange() throws Exception {
        DartSide dart = DartSide.start();
        // Takes the activity, app name, title, description, start millis and reminder minutes; the
        // 5 shows up again at the end of the test.
        CalendarReminderUtil.addCalendarEvent(dart.activity, "mame", "Morning run", "park", todayAt("07:00"), 5);
        CalendarReminderUtil.addCalendarEvent(dart.activity, "mame", "Evening game", "arcade", todayAt("19:00"), 10);

        // A null filter returns every event.
        assertEquals(2, CalendarReminderUtil.queryCalendarEvents(dart.activity, null).size());
        // "game" matches only "Evening game".
        List<Map<String, Object>> byTitle = CalendarReminderUtil.queryCalendarEvents(dart.activity, Collections.singletonMap("title", "game"));
        assertEquals(1, byTitle.size());
        assertEquals("arcade", byTitle.get(0).get("description"));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> range = new HashMap<>();
        range.put("startDate", today + " 06:00");
        // The window 06:00 to 08:00 holds the 07:00 event but not the 19:00 one.
        range.put("endDate", today + " 08:00");
        List<Map<String, Object>> byDate = CalendarReminderUtil.queryCalendarEvents(dart.activity, range);
        assertEquals(1, byDate.size());
        assertEquals("Morning run", byDate.get(0).get("title"));
        assertEquals(today + " 07:00", byDate.get(0).get("startDate"));
        // Dates come back as yyyy-MM-dd HH:mm, with the end one hour after 07:00.
        assertEquals(today + " 08:00", byDate.get(0).get("endDate"));
        @SuppressWarnings("unchecked")
        List<Map<String, String>> reminders = (List<Map<String, String>>) byDate.get(0).get("reminders");
        assertEquals("5", reminders.get(0).get("minutes"));
    }

    @Test
    public void queryWithoutACalendarProviderFindsNothing() {
        // No DartSide is started here; the query must return an empty list rather than throw.
        assertEquals(0, CalendarReminderUtil.queryCalendarEvents(RuntimeEnvironment.getApplication(), null).size());
    }
}
