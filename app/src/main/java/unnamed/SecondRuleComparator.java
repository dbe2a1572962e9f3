package unnamed;

import com.norvevia.bean.BookDeskBean.DataBean;

import java.util.Comparator;

/** Desk sort rule 2: most book flows first. */
public class SecondRuleComparator implements Comparator<DataBean> {
    @Override
    public int compare(DataBean a, DataBean b) {
        return Integer.compare(b.getBookFlowCount(), a.getBookFlowCount());
    }
}
