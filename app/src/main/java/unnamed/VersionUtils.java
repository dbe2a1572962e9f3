/*
 * Reads the installed package's versionName and compares dotted version strings numerically, part
 * by part; compare is the same call as compareVersion.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** App version name and dotted version comparison. */
public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Positive when a is newer than b, e.g. "1.10" against "1.9"; missing parts count as 0. */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // For "1.10" against "1.9", part 0 gives 1 - 1 = 0 and part 1 gives 10 - 9 = 1, so 1
            // is returned. The result is the first non-zero difference, not only its sign.
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    public static int compare(String a, String b) {
        return compareVersion(a, b);
    }

    private static int part(String[] parts, int i) {
        try {
            // A part that is not a number, such as "beta", counts as 0, so "1.beta" equals "1.0";
            // spaces around a part are trimmed before parsing.
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
