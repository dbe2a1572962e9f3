package unnamed;

import com.norvevia.bean.BookDeskBean.DataBean;

import java.util.Comparator;

/** Desk sort rule 1 (by time): the latest flow release first, books without one last. */
public class FirstRuleComparator implements Comparator<DataBean> {
    @Override
    public int compare(DataBean a, DataBean b) {
        // "yyyy-MM-dd HH:mm:ss" strings order as text.
        return text(b.getMaxReleaseTime()).compareTo(text(a.getMaxReleaseTime()));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
