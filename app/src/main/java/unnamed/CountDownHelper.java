/*
 * Starts and returns an already running CountDownTimer that rewrites the given TextView on each
 * tick with the days, hours, minutes and seconds left.
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/** Shows the time left in a TextView as "d天HH:mm:ss", ticking until it reaches zero. */
public class CountDownHelper {
    public static CountDownTimer start(final TextView view, long remainingMillis, int intervalMillis) {
        // Negative time is clamped to zero, so the timer finishes at once instead of counting a
        // negative span.
        return new CountDownTimer(Math.max(0, remainingMillis), intervalMillis) {
            @Override
            public void onTick(long left) {
                long s = left / 1000;
                // For example, 90061000 ms gives s = 90061 and shows "1天01:01:01".
                view.setText(String.format(Locale.CHINA, "%d天%02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60));
            }

            @Override
            public void onFinish() {
                // The last tick may land above zero, so the display is set to "0天00:00:00" here.
                onTick(0);
            }
        }.start();
    }
}
