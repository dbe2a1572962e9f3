/*
 * Maps PublishBookSaveBean objects to rows of a SQLite table keyed by an autoincrementing long,
 * through the hooks greenDAO's AbstractDao calls on write and read. bindValues puts property
 * ordinal n into statement slot n+1, and readEntity reads column offset+n. Properties, createTable
 * and both directions must therefore keep the same order. After an insert, updateKeyAfterInsert
 * stores the new row id on the entity, so getKey and hasKey then report it.
 */
package com.norvevia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvevia.bean.PublishBookSaveBean;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUBLISH_BOOK_SAVE_BEAN".
 */
public class PublishBookSaveBeanDao extends AbstractDao<PublishBookSaveBean, Long> {

    public static final String TABLENAME = "PUBLISH_BOOK_SAVE_BEAN";

    /**
     * Properties of entity PublishBookSaveBean.
     */
    public static class Properties {
        /**
         * The only property marked as primary key (fourth argument true), stored in the column
         * named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property OrderPotionType = new Property(3, int.class, "orderPotionType", false, "ORDER_POTION_TYPE");
        public final static Property OrderAsc = new Property(4, boolean.class, "orderAsc", false, "ORDER_ASC");
    }


    public PublishBookSaveBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PublishBookSaveBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means SQLite assigns the id when none is bound and does not reuse
        // ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLISH_BOOK_SAVE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"ORDER_POTION_TYPE\" INTEGER NOT NULL ," + // 3: orderPotionType
                "\"ORDER_ASC\" INTEGER NOT NULL );"); // 4: orderAsc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLISH_BOOK_SAVE_BEAN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, PublishBookSaveBean entity) {
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so an insert lets SQLite choose the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        stmt.bindLong(4, entity.getOrderPotionType());
        // The boolean is stored as 1 or 0 in an INTEGER NOT NULL column; for example, orderAsc
        // true binds 1L.
        stmt.bindLong(5, entity.getOrderAsc() ? 1L: 0L);
    }

    protected final void bindValues(SQLiteStatement stmt, PublishBookSaveBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        stmt.bindLong(4, entity.getOrderPotionType());
        stmt.bindLong(5, entity.getOrderAsc() ? 1L: 0L);
    }

    /**
     * Reads the key from column offset+0, and returns null when the _id value is SQL NULL.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Property ordinal n is read from column offset+n. The boolean comes back true for any
     * non-zero value, so a stored 1 yields true and a stored 0 yields false.
     */
    public PublishBookSaveBean readEntity(Cursor cursor, int offset) {
        PublishBookSaveBean entity = new PublishBookSaveBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.getInt(offset + 3), // orderPotionType
            cursor.getShort(offset + 4) != 0 // orderAsc
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place with the same column mapping as the constructor form
     * above.
     */
    public void readEntity(Cursor cursor, PublishBookSaveBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderPotionType(cursor.getInt(offset + 3));
        entity.setOrderAsc(cursor.getShort(offset + 4) != 0);
     }
    
    /**
     * rowId is the id SQLite gave the new row; it is set on the entity and returned. For example,
     * an insert with a null id that gets row 7 leaves getId() at 7.
     */
    protected final Long updateKeyAfterInsert(PublishBookSaveBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields null instead of throwing.
     */
    public Long getKey(PublishBookSaveBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike getKey. Returns true once an id has been set, either by
     * the caller or by updateKeyAfterInsert.
     */
    public boolean hasKey(PublishBookSaveBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
