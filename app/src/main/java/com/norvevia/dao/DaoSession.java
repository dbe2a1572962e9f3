/*
 * Holds one DAO instance per entity for a single session. The constructor clones each DAO's config
 * from the master's map, gives the clone its own identity scope, builds the DAO around this
 * session and registers it under its entity class, so the base session's generic methods can find
 * it. Getters expose each DAO. Because the configs are cloned, identity scopes belong to one
 * session rather than being shared between sessions.
 */
package com.norvevia.dao;

import com.norvevia.bean.BookDeatilHeadBean;
import com.norvevia.bean.BookDeskInnerDataBean;
import com.norvevia.bean.BookDeskOutDataBean;
import com.norvevia.bean.BookflowDescListBean;
import com.norvevia.bean.MyReadPlanDaoBean;
import com.norvevia.bean.PublishBookSaveBean;
import com.norvevia.bean.UserDetailDaoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** One session over the database: an instance of each of the seven DAOs. */
public class DaoSession extends AbstractDaoSession {
    /**
     * Each field is set once in the constructor, so its getter returns the same DAO instance for
     * the whole life of the session.
     */
    private final BookDeatilHeadBeanDao bookDeatilHeadBeanDao;
    private final BookDeskInnerDataBeanDao bookDeskInnerDataBeanDao;
    private final BookDeskOutDataBeanDao bookDeskOutDataBeanDao;
    private final BookflowDescListBeanDao bookflowDescListBeanDao;
    private final MyReadPlanDaoBeanDao myReadPlanDaoBeanDao;
    private final PublishBookSaveBeanDao publishBookSaveBeanDao;
    private final UserDetailDaoBeanDao userDetailDaoBeanDao;

    /**
     * daoConfigMap needs an entry for each of the seven DAO classes, as DaoMaster registers them.
     * If one is missing, map.get returns null and the clone call throws a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        bookDeatilHeadBeanDao = new BookDeatilHeadBeanDao(config(daoConfigMap, BookDeatilHeadBeanDao.class, type), this);
        bookDeskInnerDataBeanDao = new BookDeskInnerDataBeanDao(config(daoConfigMap, BookDeskInnerDataBeanDao.class, type), this);
        bookDeskOutDataBeanDao = new BookDeskOutDataBeanDao(config(daoConfigMap, BookDeskOutDataBeanDao.class, type), this);
        bookflowDescListBeanDao = new BookflowDescListBeanDao(config(daoConfigMap, BookflowDescListBeanDao.class, type), this);
        myReadPlanDaoBeanDao = new MyReadPlanDaoBeanDao(config(daoConfigMap, MyReadPlanDaoBeanDao.class, type), this);
        publishBookSaveBeanDao = new PublishBookSaveBeanDao(config(daoConfigMap, PublishBookSaveBeanDao.class, type), this);
        userDetailDaoBeanDao = new UserDetailDaoBeanDao(config(daoConfigMap, UserDetailDaoBeanDao.class, type), this);
        // Links each entity class to its DAO, so generic calls on the base session that take an
        // entity can find the matching DAO.
        registerDao(BookDeatilHeadBean.class, bookDeatilHeadBeanDao);
        registerDao(BookDeskInnerDataBean.class, bookDeskInnerDataBeanDao);
        registerDao(BookDeskOutDataBean.class, bookDeskOutDataBeanDao);
        registerDao(BookflowDescListBean.class, bookflowDescListBeanDao);
        registerDao(MyReadPlanDaoBean.class, myReadPlanDaoBeanDao);
        registerDao(PublishBookSaveBean.class, publishBookSaveBeanDao);
        registerDao(UserDetailDaoBean.class, userDetailDaoBeanDao);
    }

    /** This session's own copy of a DAO's config, with the given identity scope. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<? extends AbstractDao<?, ?>> dao, IdentityScopeType type) {
        // Cloning leaves the master's shared config untouched, so initIdentityScope sets up a
        // scope belonging to this session only.
        DaoConfig config = map.get(dao).clone();
        // The type argument decides the identity scope each DAO uses; it is the same for all seven
        // DAOs in one session.
        config.initIdentityScope(type);
        return config;
    }

    public BookDeatilHeadBeanDao getBookDeatilHeadBeanDao() { return bookDeatilHeadBeanDao; }
    public BookDeskInnerDataBeanDao getBookDeskInnerDataBeanDao() { return bookDeskInnerDataBeanDao; }
    public BookDeskOutDataBeanDao getBookDeskOutDataBeanDao() { return bookDeskOutDataBeanDao; }
    public BookflowDescListBeanDao getBookflowDescListBeanDao() { return bookflowDescListBeanDao; }
    public MyReadPlanDaoBeanDao getMyReadPlanDaoBeanDao() { return myReadPlanDaoBeanDao; }
    public PublishBookSaveBeanDao getPublishBookSaveBeanDao() { return publishBookSaveBeanDao; }
    public UserDetailDaoBeanDao getUserDetailDaoBeanDao() { return userDetailDaoBeanDao; }
}
