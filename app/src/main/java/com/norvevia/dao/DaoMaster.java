/*
 * Entry point to the greenDAO schema. It registers the seven DAO classes so the base class can
 * build a DaoConfig for each, then hands that config map to every new DaoSession. The static
 * helpers create or drop every table by calling each DAO's own DDL method in a fixed order.
 * DevOpenHelper plugs these helpers into the open-helper lifecycle, so the tables exist once the
 * database has been opened.
 */
package com.norvevia.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 1): knows all seven DAOs and creates their tables. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed to both the master and the open helper. Raising it sends an existing
     * database through DevOpenHelper.onUpgrade, which deletes all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BookDeatilHeadBeanDao.createTable(db, ifNotExists);
        BookDeskInnerDataBeanDao.createTable(db, ifNotExists);
        BookDeskOutDataBeanDao.createTable(db, ifNotExists);
        BookflowDescListBeanDao.createTable(db, ifNotExists);
        MyReadPlanDaoBeanDao.createTable(db, ifNotExists);
        PublishBookSaveBeanDao.createTable(db, ifNotExists);
        UserDetailDaoBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BookDeatilHeadBeanDao.dropTable(db, ifExists);
        BookDeskInnerDataBeanDao.dropTable(db, ifExists);
        BookDeskOutDataBeanDao.dropTable(db, ifExists);
        BookflowDescListBeanDao.dropTable(db, ifExists);
        MyReadPlanDaoBeanDao.dropTable(db, ifExists);
        PublishBookSaveBeanDao.dropTable(db, ifExists);
        UserDetailDaoBeanDao.dropTable(db, ifExists);
    }

    /**
     * Registration has to happen here, before newSession, because each DaoSession looks up its DAO
     * configs in the daoConfigMap filled by these calls.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookDeatilHeadBeanDao.class);
        registerDaoClass(BookDeskInnerDataBeanDao.class);
        registerDaoClass(BookDeskOutDataBeanDao.class);
        registerDaoClass(BookflowDescListBeanDao.class);
        registerDaoClass(MyReadPlanDaoBeanDao.class);
        registerDaoClass(PublishBookSaveBeanDao.class);
        registerDaoClass(UserDetailDaoBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form uses IdentityScopeType.Session; the overload below lets the caller
        // choose another scope type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open; on a schema upgrade drops all tables and creates them anew. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with ifExists true, so the upgrade still succeeds when some table is missing.
            // Every row is lost, because nothing is migrated, and the tables are then recreated
            // empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
