package unnamed;

import android.content.Context;

import com.norvevia.dao.BookDeatilHeadBeanDao;
import com.norvevia.dao.BookDeskInnerDataBeanDao;
import com.norvevia.dao.BookDeskOutDataBeanDao;
import com.norvevia.dao.BookflowDescListBeanDao;
import com.norvevia.dao.DaoMaster;
import com.norvevia.dao.MyReadPlanDaoBeanDao;
import com.norvevia.dao.PublishBookSaveBeanDao;
import com.norvevia.dao.UserDetailDaoBeanDao;

/**
 * The app's one greenDAO session over "norvevia.db", opened by {@link #init}. Callers reach it in
 * Kotlin-companion style, as DaoHolder.Companion.getInstance() or DaoHolder.DaoSession.getInstance().
 */
public final class DaoHolder {
    public static final DaoHolder Companion = new DaoHolder(), DaoSession = Companion;

    private com.norvevia.dao.DaoSession session;

    private DaoHolder() {
    }

    public static void init(Context context) {
        Companion.session = new DaoMaster(new DaoMaster.DevOpenHelper(context, "norvevia.db").getWritableDb()).newSession();
    }

    public DaoHolder getInstance() { return this; }

    public BookDeatilHeadBeanDao getBookDeatilHeadBeanDao() { return session.getBookDeatilHeadBeanDao(); }
    public BookDeskInnerDataBeanDao getBookDeskInnerDataBeanDao() { return session.getBookDeskInnerDataBeanDao(); }
    public BookDeskOutDataBeanDao getBookDeskOutDataBeanDao() { return session.getBookDeskOutDataBeanDao(); }
    public BookflowDescListBeanDao getBookflowDescListBeanDao() { return session.getBookflowDescListBeanDao(); }
    public MyReadPlanDaoBeanDao getMyReadPlanDaoBeanDao() { return session.getMyReadPlanDaoBeanDao(); }
    public PublishBookSaveBeanDao getPublishBookSaveBeanDao() { return session.getPublishBookSaveBeanDao(); }
    public UserDetailDaoBeanDao getUserDetailDaoBeanDao() { return session.getUserDetailDaoBeanDao(); }

    /** Same as {@link #getUserDetailDaoBeanDao}. */
    public UserDetailDaoBeanDao getUserDetailDao() { return getUserDetailDaoBeanDao(); }

    /** Same as {@link #getMyReadPlanDaoBeanDao}. */
    public MyReadPlanDaoBeanDao getReadPlanDao() { return getMyReadPlanDaoBeanDao(); }

    /** The account's desk groups: cleared on logout with {@link #getAccountCacheDao}. */
    public BookDeskOutDataBeanDao getAccountDao() { return getBookDeskOutDataBeanDao(); }

    /** The books inside the account's desk groups. */
    public BookDeskInnerDataBeanDao getAccountCacheDao() { return getBookDeskInnerDataBeanDao(); }
}
