/*
 * Orders desk entries by name with a Chinese-locale Collator; null names count as empty and
 * surrounding blanks are ignored.
 */
package unnamed;

import com.norvevia.bean.BookDeskBean.DataBean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Desk sort rule 3: by name, in Chinese collation order. */
public class ThirdRuleComparator implements Comparator<DataBean> {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(DataBean a, DataBean b) {
        return collator.compare(TextHelper.format(a.getName()), TextHelper.format(b.getName()));
    }
}
