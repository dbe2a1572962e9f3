/*
 * Writes reminders straight into the system calendar provider. addCalendarEvent gets a calendar
 * from calendarId, inserts the event, then attaches an alert reminder to the new event's id.
 * deleteCalendarEvent matches by title alone. getDayOfWeek is plain arithmetic and does not touch
 * the provider.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/** Reminders in the system calendar (the caller holds the calendar permission), and weekday arithmetic. */
public class CalendarUtils {
    private static final String ACCOUNT = "norvevia";

    /** Adds a 10-minute event titled title at startMillis with an alert when it starts. */
    public static void addCalendarEvent(Context context, String title, String description, long startMillis) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = calendarId(resolver);
        // A result of -1 means no calendar was found or created, and the event is then dropped
        // without an error.
        if (calendarId < 0) return;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        // The end is 10 × 60 × 1000 = 600000 ms after the start.
        event.put(CalendarContract.Events.DTEND, startMillis + 10 * 60 * 1000);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) return;
        ContentValues reminder = new ContentValues();
        // The provider returns the new event's row id as the last segment of its URI, and the
        // reminder is tied to that id.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
        // Zero minutes makes the alert sound when the event starts.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    /** Deletes every event titled title. */
    public static void deleteCalendarEvent(Context context, String title) {
        // The match covers every calendar, so an event with the same title from another source is
        // removed too.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE + "=?", new String[]{title});
    }

    /** The Calendar.SUNDAY..SATURDAY value of column index (0-6) in a week starting on firstDayOfWeek. */
    public static int getDayOfWeek(int index, int firstDayOfWeek) {
        // With a week starting on Monday (2), index 0 gives (2-1+0)%7+1 = 2, and index 6 gives
        // (2-1+6)%7+1 = 1, which is Sunday. The formula holds for index 0-6 and firstDayOfWeek
        // 1-7.
        return (firstDayOfWeek - 1 + index) % 7 + 1;
    }

    /** The first calendar on the device; a local one is created when there is none. */
    private static long calendarId(ContentResolver resolver) {
        // Takes the first row of any account, whichever it is. Try-with-resources closes the
        // cursor and skips a null one.
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider only lets a sync adapter insert calendars, so the insert sets the
        // caller-is-sync-adapter flag along with the local account name and type.
        Uri uri = resolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), values);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }
}
