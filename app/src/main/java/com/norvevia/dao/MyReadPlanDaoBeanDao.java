/*
 * Maps MyReadPlanDaoBean objects to rows of a keyless SQLite table through greenDAO's AbstractDao,
 * which calls the hooks here when it writes or reads rows. On write, bindValues copies each entity
 * field into a statement slot whose index is the property ordinal plus one. On read, readEntity
 * takes the column at the cursor offset plus the same ordinal. The Properties ordinals, the CREATE
 * TABLE column order, the bind indices and the cursor offsets therefore form one layout and must
 * change together. Every key hook returns null or false, because the key type parameter is Void.
 */
package com.norvevia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvevia.bean.MyReadPlanDaoBean;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MY_READ_PLAN_DAO_BEAN".
 */
public class MyReadPlanDaoBeanDao extends AbstractDao<MyReadPlanDaoBean, Void> {

    /**
     * Table name as used in the quoted identifiers of createTable and dropTable; renaming it here
     * does not change those SQL strings.
     */
    public static final String TABLENAME = "MY_READ_PLAN_DAO_BEAN";

    /**
     * Properties of entity MyReadPlanDaoBean.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 fix both the column position in createTable and the cursor slot read in
         * readEntity. The fourth argument is false for each, so no column here is a primary key.
         */
        public final static Property PushBookFlowCount = new Property(0, int.class, "pushBookFlowCount", false, "PUSH_BOOK_FLOW_COUNT");
        public final static Property HasReadPlan = new Property(1, String.class, "hasReadPlan", false, "HAS_READ_PLAN");
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
        public final static Property PunchClockDay = new Property(3, int.class, "punchClockDay", false, "PUNCH_CLOCK_DAY");
        public final static Property Weight = new Property(4, int.class, "weight", false, "WEIGHT");
        /**
         * ID is a plain nullable TEXT column, not a key, and the table declares no UNIQUE
         * constraint on it, so duplicate or null values are accepted.
         */
        public final static Property Id = new Property(5, String.class, "id", false, "ID");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        public final static Property PlanDay = new Property(7, int.class, "planDay", false, "PLAN_DAY");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property EventRemindTime = new Property(10, String.class, "eventRemindTime", false, "EVENT_REMIND_TIME");
        public final static Property AfterReadPlanPushBookFlowCount = new Property(11, int.class, "afterReadPlanPushBookFlowCount", false, "AFTER_READ_PLAN_PUSH_BOOK_FLOW_COUNT");
        public final static Property EventRemind = new Property(12, String.class, "eventRemind", false, "EVENT_REMIND");
    }


    public MyReadPlanDaoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MyReadPlanDaoBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The five int fields map to INTEGER NOT NULL columns and the eight String fields to
        // nullable TEXT. There is no primary key column, which matches the Void key type.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_READ_PLAN_DAO_BEAN\" (" +
                "\"PUSH_BOOK_FLOW_COUNT\" INTEGER NOT NULL ," + // 0: pushBookFlowCount
                "\"HAS_READ_PLAN\" TEXT," + // 1: hasReadPlan
                "\"CREATE_TIME\" TEXT," + // 2: createTime
                "\"PUNCH_CLOCK_DAY\" INTEGER NOT NULL ," + // 3: punchClockDay
                "\"WEIGHT\" INTEGER NOT NULL ," + // 4: weight
                "\"ID\" TEXT," + // 5: id
                "\"END_TIME\" TEXT," + // 6: endTime
                "\"PLAN_DAY\" INTEGER NOT NULL ," + // 7: planDay
                "\"CONTENT\" TEXT," + // 8: content
                "\"STATUS\" TEXT," + // 9: status
                "\"EVENT_REMIND_TIME\" TEXT," + // 10: eventRemindTime
                "\"AFTER_READ_PLAN_PUSH_BOOK_FLOW_COUNT\" INTEGER NOT NULL ," + // 11: afterReadPlanPushBookFlowCount
                "\"EVENT_REMIND\" TEXT);"); // 12: eventRemind
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS, so dropping a missing table does not raise an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_READ_PLAN_DAO_BEAN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, MyReadPlanDaoBean entity) {
        // Clearing first matters because null Strings below are skipped rather than bound. Without
        // it, a reused statement would keep the previous entity's value in that slot instead of
        // writing NULL.
        stmt.clearBindings();
        // Slot 1 is property ordinal 0, and each index here is the ordinal plus one; for example,
        // planDay (ordinal 7) goes to slot 8.
        stmt.bindLong(1, entity.getPushBookFlowCount());
 
        // A null String leaves its slot unbound, and after clearBindings SQLite writes that slot
        // as NULL into the nullable TEXT column.
        String hasReadPlan = entity.getHasReadPlan();
        if (hasReadPlan != null) {
            stmt.bindString(2, hasReadPlan);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }
        stmt.bindLong(4, entity.getPunchClockDay());
        stmt.bindLong(5, entity.getWeight());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(6, id);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
        stmt.bindLong(8, entity.getPlanDay());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
 
        String eventRemindTime = entity.getEventRemindTime();
        if (eventRemindTime != null) {
            stmt.bindString(11, eventRemindTime);
        }
        // afterReadPlanPushBookFlowCount is ordinal 11, so it binds to slot 12; the int fields are
        // always bound because their columns are NOT NULL.
        stmt.bindLong(12, entity.getAfterReadPlanPushBookFlowCount());
 
        String eventRemind = entity.getEventRemind();
        if (eventRemind != null) {
            stmt.bindString(13, eventRemind);
        }
    }

    /**
     * Same layout as the DatabaseStatement form, for a platform SQLiteStatement.
     */
    protected final void bindValues(SQLiteStatement stmt, MyReadPlanDaoBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPushBookFlowCount());
 
        String hasReadPlan = entity.getHasReadPlan();
        if (hasReadPlan != null) {
            stmt.bindString(2, hasReadPlan);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }
        stmt.bindLong(4, entity.getPunchClockDay());
        stmt.bindLong(5, entity.getWeight());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(6, id);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
        stmt.bindLong(8, entity.getPlanDay());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
 
        String eventRemindTime = entity.getEventRemindTime();
        if (eventRemindTime != null) {
            stmt.bindString(11, eventRemindTime);
        }
        stmt.bindLong(12, entity.getAfterReadPlanPushBookFlowCount());
 
        String eventRemind = entity.getEventRemind();
        if (eventRemind != null) {
            stmt.bindString(13, eventRemind);
        }
    }

    /**
     * There is no key column, so nothing is read from the cursor and the key is always null.
     */
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Builds a new entity from one row, reading column offset+n for property ordinal n. The offset
     * lets the row start past other columns; for example, with offset 3, weight (ordinal 4) is
     * read from cursor column 7.
     */
    public MyReadPlanDaoBean readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns are checked with isNull so SQL NULL becomes Java null. The int
        // columns are read directly because the schema declares them NOT NULL.
        MyReadPlanDaoBean entity = new MyReadPlanDaoBean(
            cursor.getInt(offset + 0), // pushBookFlowCount
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hasReadPlan
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createTime
            cursor.getInt(offset + 3), // punchClockDay
            cursor.getInt(offset + 4), // weight
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endTime
            cursor.getInt(offset + 7), // planDay
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // eventRemindTime
            cursor.getInt(offset + 11), // afterReadPlanPushBookFlowCount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // eventRemind
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity with the row's values, using the same offsets
     * as the constructor form, so any layout change must be made in both.
     */
    public void readEntity(Cursor cursor, MyReadPlanDaoBean entity, int offset) {
        entity.setPushBookFlowCount(cursor.getInt(offset + 0));
        entity.setHasReadPlan(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPunchClockDay(cursor.getInt(offset + 3));
        entity.setWeight(cursor.getInt(offset + 4));
        entity.setId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlanDay(cursor.getInt(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEventRemindTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAfterReadPlanPushBookFlowCount(cursor.getInt(offset + 11));
        entity.setEventRemind(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }
    
    /**
     * Nothing is written back after an insert: with no key field, the SQLite row id is not stored
     * on the entity.
     */
    protected final Void updateKeyAfterInsert(MyReadPlanDaoBean entity, long rowId) {
        return null;
    }
    
    /**
     * Returns null for every entity, including a null one, because there is no key property.
     */
    public Void getKey(MyReadPlanDaoBean entity) {
        return null;
    }

    /**
     * Always false, so every entity of this type reports that it has no key.
     */
    public boolean hasKey(MyReadPlanDaoBean entity) {
        return false;
    }

    /**
     * Returns true, declaring to AbstractDao that entity objects of this type may be updated in
     * place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
