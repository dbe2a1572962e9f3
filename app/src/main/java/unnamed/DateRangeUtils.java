package unnamed;

import java.util.Calendar;

/** Month shown by the read calendar. */
public class DateRangeUtils {
    /** {year, month 1-12} of today. */
    public static int[] getRange() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1};
    }
}
