/*
 * Whitespace check: a non-null string that contains any whitespace, line breaks included, gives
 * true.
 */
package unnamed;

/** String checks. */
public class StringUtils {

    public static boolean containsSpace(String s) {
        return s != null && s.matches("(?s).*\\s.*");
    }
}
