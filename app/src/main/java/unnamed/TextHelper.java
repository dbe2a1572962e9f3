package unnamed;

/** Server text made safe to show: null gives "", and surrounding blanks are cut. */
public class TextHelper {

    public static String format(String s) {
        return s == null ? "" : s.trim();
    }

    public static String formatText(String s) {
        return format(s);
    }

    public static String processText(String s) {
        return format(s);
    }

    public static String formatContent(String s) {
        return format(s);
    }

    public static String nullToEmpty(String s) {
        return format(s);
    }
}
