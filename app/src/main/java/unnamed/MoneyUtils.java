package unnamed;

import java.text.DecimalFormat;

/** Yuan amounts with at most two decimals, e.g. 2 gives "2" and 1.5 gives "1.5". */
public class MoneyUtils {

    public static String format(double money) {
        return new DecimalFormat("0.##").format(money);
    }
}
