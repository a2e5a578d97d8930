/*
 * Creates, deletes and queries events in the Android calendar provider. addCalendarEvent first
 * finds the calendar owned by the fixed local account, creating it through a sync-adapter insert
 * when it is absent, then inserts a daily-repeating one-hour event and a single alert reminder
 * linked by the new event's id. deleteCalendarEvent scans every event and deletes those whose
 * title matches exactly. queryCalendarEvents builds a parameterised selection from optional
 * filters and returns each event as a map with its reminders nested inside. The static block picks
 * the provider URIs once by SDK level, and all methods share them.
 */
package com.pelrenor.mame.helpers;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 日历提醒辅助工具类
 *
 */
public class CalendarReminderUtil {

    /**
     * Provider URIs for calendars, events and reminders, set by the static block below.
     */
    private static String CALENDER_URL;
    private static String CALENDER_EVENT_URL;
    private static String CALENDER_REMINDER_URL;
    static {
        // Devices at FROYO or later use the com.android.calendar authority, and older ones use the
        // bare calendar authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            CALENDER_URL = "content://com.android.calendar/calendars";
            CALENDER_EVENT_URL = "content://com.android.calendar/events";
            CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";
        } else {
            CALENDER_URL = "content://calendar/calendars";
            CALENDER_EVENT_URL = "content://calendar/events";
            CALENDER_REMINDER_URL = "content://calendar/reminders";
        }
    }

    /**
     * Fixed account identity: checkCalendarAccount matches on both values and addCalendarAccount
     * creates the calendar under them; "LOCAL" is the provider's local account type, whose
     * calendars are not synced to a server.
     */
    private static String CALENDARS_ACCOUNT_NAME = "reminder@calendar.example";
    private static String CALENDARS_ACCOUNT_TYPE = "LOCAL";
    /**
     * 检查是否已经添加了日历账户，已有则返回其id，没有则添加账户并返回新账户id，失败返回-1
     */
    private static int checkAndAddCalendarAccount(Context context, String calendarName) {
        // An id of 0 or more means the app's calendar already exists.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            // The insert's id is only tested for success; the id returned comes from querying
            // again, which also yields it as an int.
            long addId = addCalendarAccount(context, calendarName);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在日历账户
     * Only the app's own account counts, so no other calendar is written to.
     */
    @SuppressLint("Range")
    private static int checkCalendarAccount(Context context) {
        // The selection uses placeholders, so the account values are passed as arguments and not
        // spliced into the SQL text.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
        if (cursor == null) {//查询失败
            return -1;
        }
        try {
            int count = cursor.getCount();
            //存在日历账户
            if (count > 0) {
                // If several calendars match, the first row's id is used.
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            // Closed in finally, so the cursor is released on every return path.
            cursor.close();
        }
    }

    /**
     * 添加日历账户，账户创建成功则返回账户id，否则返回-1
     */
    private static long addCalendarAccount(Context context, String calendarName) {
        // The device's default zone becomes the calendar's time zone.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access level gives full access to the calendar's events.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDER_URL);
        // The Calendars table takes inserts only from sync adapters, so the URI is flagged
        // CALLER_IS_SYNCADAPTER and carries the account name and type that the provider requires
        // with that flag.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the new row id from the last path segment of the returned URI; a null
        // result becomes -1.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加日历事件
     */
    public static void addCalendarEvent(Context context, String calendarName, String title,
                                        String description, long reminderTime, int previousDate) {
        // A null context returns silently, as do all later failures; the caller gets no result
        // either way.
        if (null == context) {
            return;
        }
        //获取日历账户Id
        int calId = checkAndAddCalendarAccount(context, calendarName);
        // A -1 from the account lookup or creation stops here, before any event is written.
        if (calId < 0) {//获取账户id失败，添加账户信息账户失败，直接返回，不进行日历事件的添加
            return;
        }

        //添加日历事件
        Calendar mCalendar = Calendar.getInstance();
        // Passing through Calendar leaves the millisecond value unchanged, so start equals
        // reminderTime.
        mCalendar.setTimeInMillis(reminderTime);// 毫秒
        long start = mCalendar.getTime().getTime();

        // End is one hour later: 1*60*60*1000 = 3,600,000 ms, so a start of 1,000,000 gives an end
        // of 4,600,000.
        mCalendar.setTimeInMillis(start + 1 * 60 * 60 * 1000);
        long end = mCalendar.getTime().getTime();

        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", description);
        // 插入账户
        event.put("calendar_id", calId);
        event.put(CalendarContract.Events.DTSTART, start);//起始时间
        event.put(CalendarContract.Events.DTEND, end);//结束时间
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        // WKST=SU sets Sunday as the start of the week; with FREQ=DAILY, one insert yields an
        // occurrence on every day.
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;WKST=SU");//每天重复
        // The event's zone is fixed and does not follow the device setting used for the calendar
        // above.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");//设置时区

        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event); //添加事件
        if (newEvent == null) { //添加日历事件失败直接返回
            return;
        }

        //事件提醒的设定
        ContentValues values = new ContentValues();
        // The reminder is linked by the numeric id parsed from the new event's URI.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 提前previousDate分钟提醒
        values.put(CalendarContract.Reminders.MINUTES, previousDate);
        // METHOD_ALERT requests an on-device alert rather than email or SMS.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri mNewReminder = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
        if (mNewReminder == null) { //添加事件提醒失败直接返回
            return;
        }
    }

    /**
     * 删除日历事件
     */
    public static void deleteCalendarEvent(Context context, String title) {
        // A null context does nothing.
        if (null == context) {
            return;
        }
        // No projection or selection is given, so every event from every calendar is loaded and
        // matching happens row by row below.
        @SuppressLint("MissingPermission") Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null,
                null, null, null);
        if (eventCursor == null) {
            return;
        }
        try {
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到title跟需要查询的title一样的项
                for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    // A null or empty title deletes nothing; otherwise every event whose title
                    // equals it exactly is deleted, not just the first.
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                        // Deletion targets one row by appending its id to the events URI.
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
                        context.getContentResolver().delete(deleteUri, null, null);
                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * Projection for queryCalendarEvents; values are read by column name, so the order here does
     * not matter.
     */
    public final static String[] EVENTS_COLUMNS = new String[]{CalendarContract.Events._ID,
            CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION, CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_TIMEZONE, CalendarContract.Events.HAS_ALARM,
            CalendarContract.Events.ALL_DAY, CalendarContract.Events.AVAILABILITY,
            CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.STATUS};

    /**
     * Projection for the nested reminder query, read the same way.
     */
    public final static String[] REMINDERS_COLUMNS = new String[]{CalendarContract.Reminders._ID,
            CalendarContract.Reminders.EVENT_ID, CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD};

    /**
     * Filters come from the optional map keys calendarId, id, title, description, location,
     * startDate, endDate and status; a null or empty map queries all events with no selection.
     */
    @SuppressLint("MissingPermission")
    public static List<Map<String, Object>> queryCalendarEvents(final Context context, final Map<String, String> map) {

        // Returned empty, not null, when the query fails.
        List<Map<String, Object>> events = new ArrayList<>();
        StringBuffer selection = new StringBuffer();
        List<String> selectionArgs = new ArrayList<>();
        if (null != map && map.size() > 0) {
            // " 1=1 " lets every filter start with AND; a map holding only title "run" gives " 1=1
            // AND title LIKE ? " with the argument "%run%".
            selection.append(" 1=1 ");
            String calendarId = map.get("calendarId");
            String id = map.get("id");
            String title = map.get("title");
            String desc = map.get("description");
            String location = map.get("location");
            String startDate = map.get("startDate");
            String status = map.get("status");
            String endDate = map.get("endDate");
            // Numeric filters apply only when the value passes StringUtils.isNumber; any other
            // value is silently ignored.
            if (StringUtils.isNotEmpty(calendarId) && StringUtils.isNumber(calendarId)) {
                selection.append(" AND " + CalendarContract.Events.CALENDAR_ID + "=? ");
                selectionArgs.add(calendarId);
            }
            if (StringUtils.isNotEmpty(id) && StringUtils.isNumber(id)) {
                selection.append(" AND " + CalendarContract.Events._ID + "=? ");
                selectionArgs.add(id);
            }
            if (!StringUtils.isEmpty(title)) {
                // Text filters match substrings by wrapping the value in % for LIKE, and the
                // values are passed as arguments, not written into the SQL.
                selection.append(" AND " + CalendarContract.Events.TITLE + " LIKE ? ");
                selectionArgs.add("%" + title + "%");
            }
            if (!StringUtils.isEmpty(desc)) {
                selection.append(" AND " + CalendarContract.Events.DESCRIPTION + " LIKE ? ");
                selectionArgs.add("%" + desc + "%");
            }
            if (!StringUtils.isEmpty(location)) {
                selection.append(" AND " + CalendarContract.Events.EVENT_LOCATION + " LIKE ? ");
                selectionArgs.add("%" + location + "%");
            }
            if (StringUtils.isNotEmpty(status) && StringUtils.isNumber(status)) {
                selection.append(" AND " + CalendarContract.Events.STATUS + " =? ");
                selectionArgs.add(status);
            }
            // Dates are parsed by StringUtils.parseStrToCld and compared as epoch millis, keeping
            // events that start at or after startDate.
            if (!StringUtils.isEmpty(startDate)) {
                Calendar sd = StringUtils.parseStrToCld(startDate);
                long ad = sd.getTimeInMillis();
                selection.append(" AND " + CalendarContract.Events.DTSTART + " >=? ");
                selectionArgs.add(ad + "");
            }
            if (!StringUtils.isEmpty(endDate)) {

                Calendar ed = StringUtils.parseStrToCld(endDate);
                long ad = ed.getTimeInMillis();
                // Events that end at or before endDate are kept, so with both dates set, only
                // events lying wholly inside the range match.
                selection.append(" AND " + CalendarContract.Events.DTEND + " <=? ");
                selectionArgs.add(ad + "");
            }
        }

        ContentResolver resolver = context.getContentResolver();
        // An empty selection and an empty argument list are passed as null, so the provider
        // applies no filter.
        Cursor eventCursor = resolver.query(Uri.parse(CALENDER_EVENT_URL), EVENTS_COLUMNS,
                selection.length() == 0 ? null : selection.toString(),
                selectionArgs.size() == 0 ? null : selectionArgs.toArray(new String[]{}), null);
        if (eventCursor == null) {//查询失败
            return events;
        }

        // Starting before the first row, moveToNext visits each row once.
        while (eventCursor.moveToNext()) {
            Map<String, Object> event = new HashMap<>();
            String eventId = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events._ID));
            String eventCalendarId = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
            String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
            String eventDescription = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
            String eventEventLocation = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));
            long eventDtstart = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
            long eventDtend = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));
            String eventEventTimezone = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE));
            String eventHasAlarm = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.HAS_ALARM));
            String eventAllDay = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.ALL_DAY));
            String eventAvailability = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.AVAILABILITY));
            String eventAccessLevel = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.ACCESS_LEVEL));
            String eventStatus = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.STATUS));

            // One Calendar is reused to format both start and end through
            // StringUtils.getFormatCld.
            Calendar cld = Calendar.getInstance();
            event.put("id", eventId);
            event.put("calendarId", eventCalendarId);

            event.put("title", eventTitle);
            event.put("description", eventDescription);
            event.put("location", eventEventLocation);
            cld.setTimeInMillis(eventDtstart);
            event.put("startDate", StringUtils.getFormatCld(cld));
            cld.setTimeInMillis(eventDtend);
            event.put("endDate", StringUtils.getFormatCld(cld));
            event.put("timeZone", eventEventTimezone);
            event.put("hasAlarm", eventHasAlarm);
            event.put("allDay", eventAllDay);
            event.put("availability", eventAvailability);
            event.put("accessLevel", eventAccessLevel);
            event.put("status", eventStatus);

            // One reminder query runs per event, keyed by its _id, so the number of queries grows
            // with the number of events.
            Cursor reminderCursor = resolver.query(Uri.parse(CALENDER_REMINDER_URL),
                    REMINDERS_COLUMNS, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{eventId}, null);
            List<Map<String, String>> reminders = new ArrayList<>();
            while (reminderCursor.moveToNext()) {
                Map<String, String> reminder = new HashMap<>();
                String remindersId = reminderCursor.getString(reminderCursor.getColumnIndex(CalendarContract.Reminders._ID));
                String remindersEventId = reminderCursor.getString(reminderCursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID));
                String remindersMinutes = reminderCursor.getString(reminderCursor.getColumnIndex(CalendarContract.Reminders.MINUTES));
                String remindersMethod = reminderCursor.getString(reminderCursor.getColumnIndex(CalendarContract.Reminders.METHOD));
                reminder.put("id", remindersId);
                reminder.put("eventId", remindersEventId);
                reminder.put("minutes", remindersMinutes);
                reminder.put("method", remindersMethod);
                reminders.add(reminder);
            }
            // Each reminder cursor is closed before the next event is read.
            reminderCursor.close();

            // An event with no reminders gets an empty list rather than a missing key.
            event.put("reminders", reminders);

            events.add(event);
        }
        eventCursor.close();
        return events;
    }
}
