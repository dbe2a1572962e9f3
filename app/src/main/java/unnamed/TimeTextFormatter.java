/*
 * Writes a creation time into a TextView in a short form, picking the pattern by how recent the
 * time is; setTimeText and format only forward here.
 */
package unnamed;

import android.widget.TextView;

import java.util.Date;

/** Shows a creation time briefly: "HH:mm" today, "MM-dd" this year, else "yyyy-MM-dd". */
public class TimeTextFormatter {

    public static void showTime(String createTime, TextView view) {
        long millis = TimeUtils.toMillis(createTime);
        // A result of 0 means the time did not parse (or was null), so the raw text is shown as
        // received.
        if (millis == 0) {
            view.setText(createTime);
        } else {
            // Today is checked first, so a time from today shows only hours and minutes, even
            // though it is also in this year.
            view.setText(TimeUtils.format(new Date(millis), TimeUtils.isToday(createTime) ? "HH:mm"
                    : TimeUtils.isThisYear(createTime) ? "MM-dd" : TimeUtils.DATE_PATTERN));
        }
    }

    public static void setTimeText(String createTime, TextView view) {
        showTime(createTime, view);
    }

    public static void format(String createTime, TextView view) {
        showTime(createTime, view);
    }
}
