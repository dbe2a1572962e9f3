package unnamed;

import com.norvevia.bean.BookflowDescListBean;
import com.norvevia.bean.PublishBookSaveBean;
import com.norvevia.dao.BookflowDescListBeanDao;
import com.norvevia.dao.PublishBookSaveBeanDao;

import org.greenrobot.greendao.Property;

import java.util.List;

/** Local tables of the book-flow list: the cached flows, and the sort order saved per book and user. */
public class BookflowDaoHelper {
    /** The saved order of bookId for userId, or null. */
    public static PublishBookSaveBean getSaveBean(PublishBookSaveBeanDao dao, String bookId, String userId) {
        List<PublishBookSaveBean> list = dao.queryBuilder()
                .where(PublishBookSaveBeanDao.Properties.BookId.eq(bookId), PublishBookSaveBeanDao.Properties.UserId.eq(userId))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The cached flows of bookId ordered by field; asc and orderStyle ("ASC"/"DESC") say the same. */
    public static List<BookflowDescListBean> queryOrdered(BookflowDescListBeanDao dao, boolean asc, String bookId, Property field, String orderStyle) {
        return dao.queryBuilder().where(BookflowDescListBeanDao.Properties.BookId.eq(bookId))
                .orderCustom(field, orderStyle).list();
    }

    /** Saves (or updates) the order of bookId for userId. */
    public static void saveOrder(PublishBookSaveBeanDao dao, boolean asc, int type, String bookId, String userId) {
        PublishBookSaveBean bean = getSaveBean(dao, bookId, userId);
        if (bean == null) bean = new PublishBookSaveBean(null, userId, bookId, type, asc);
        bean.setOrderPotionType(type);
        bean.setOrderAsc(asc);
        dao.insertOrReplace(bean);
    }
}
