package unnamed;

import com.norvevia.bean.BookDeskBean.DataBean;

import java.util.Comparator;

/** Default desk order: the server's sort value, ascending. */
public class DefaultRuleComparator implements Comparator<DataBean> {
    @Override
    public int compare(DataBean a, DataBean b) {
        return Integer.compare(a.getSort(), b.getSort());
    }
}
