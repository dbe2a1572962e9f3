package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Dates to and from the server's text forms. */
public class TimeUtils {
    /** Day only, as plans send their end date. */
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /** Date and time, as the server sends creation times. */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** Re-formats a server time; text that does not parse is returned as it is. */
    public static String formatDate(String time, String pattern) {
        Date date = parse(time, time != null && time.length() > 10 ? DEFAULT_PATTERN : DATE_PATTERN);
        return date == null ? time : format(date, pattern);
    }

    /** The weekday of the date, e.g. "星期一". */
    public static String formatTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The weekday of a "yyyy-MM-dd" date, or "" when it does not parse. */
    public static String weekdayOf(String date) {
        Date d = parse(date, DATE_PATTERN);
        return d == null ? "" : formatTime(d);
    }

    /** The parsed date, or null. */
    public static Date parse(String time, String pattern) {
        try {
            return time == null ? null : new SimpleDateFormat(pattern).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Milliseconds of the time, or 0 when it does not parse. */
    public static long parseToMillis(String time, String pattern) {
        Date date = parse(time, pattern);
        return date == null ? 0 : date.getTime();
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" time, or 0. */
    public static long toMillis(String time) {
        return parseToMillis(time, time != null && time.length() > 10 ? DEFAULT_PATTERN : DATE_PATTERN);
    }

    public static boolean isToday(String time) {
        return sameAs(time, DATE_PATTERN);
    }

    public static boolean isThisYear(String time) {
        return sameAs(time, "yyyy");
    }

    private static boolean sameAs(String time, String pattern) {
        long millis = toMillis(time);
        return millis != 0 && format(new Date(millis), pattern).equals(format(new Date(), pattern));
    }

    public static String getCurrentTime() {
        return format(new Date(), DEFAULT_PATTERN);
    }

    /** Today as "M月d日", the title of the day's reading result. */
    public static String getTimeLabel() {
        return format(new Date(), "M月d日");
    }

    /** A withdrawal arrives within 3 days of its creation time: that day as "yyyy-MM-dd". */
    public static String getArrivalDate(String createTime) {
        long millis = toMillis(createTime);
        return millis == 0 ? "" : format(new Date(millis + 3 * 24 * 3600 * 1000L), DATE_PATTERN);
    }
}
