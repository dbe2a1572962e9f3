package unnamed;

/** Mainland China mobile numbers: 11 digits starting 13-19. */
public class PhoneUtils {

    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }
}
