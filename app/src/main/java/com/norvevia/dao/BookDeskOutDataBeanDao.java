/*
 * Maps BookDeskOutDataBean objects to rows of a keyless SQLite table through greenDAO's
 * AbstractDao base class, which calls the methods here when it writes or reads entities. One
 * nine-column order is shared by the Properties ordinals, the column list in createTable, the bind
 * indexes in both bindValues overloads and the cursor offsets in both readEntity overloads, so
 * adding or moving a field means editing all of them together. The key type is Void and all four
 * key methods answer null or false, so the DAO never tracks rows by key; the unique index on
 * BOOK_GROUP_ID is the only identity the table itself enforces.
 */
package com.norvevia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvevia.bean.BookDeskOutDataBean;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_DESK_OUT_DATA_BEAN".
*/
public class BookDeskOutDataBeanDao extends AbstractDao<BookDeskOutDataBean, Void> {

    public static final String TABLENAME = "BOOK_DESK_OUT_DATA_BEAN";

    /**
     * Properties of entity BookDeskOutDataBean.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, a primary-key flag (false for
         * all nine) and the column name; the ordinal is the cursor offset readEntity adds and one
         * less than the bind index in bindValues, e.g. Name is ordinal 3 and bind index 4, and
         * these constants name columns in query conditions.
         */
        public final static Property BookGroupId = new Property(0, String.class, "bookGroupId", false, "BOOK_GROUP_ID");
        public final static Property BookFlowCount = new Property(1, int.class, "bookFlowCount", false, "BOOK_FLOW_COUNT");
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Cover = new Property(6, String.class, "cover", false, "COVER");
        public final static Property MaxReleaseTime = new Property(7, String.class, "maxReleaseTime", false, "MAX_RELEASE_TIME");
        public final static Property Author = new Property(8, String.class, "author", false, "AUTHOR");
    }


    public BookDeskOutDataBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BookDeskOutDataBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index, so with ifNotExists true a
        // repeated call is harmless, while with false it fails if either already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Int fields become INTEGER NOT NULL columns and String fields nullable TEXT, matching
        // bindValues, which binds every int but leaves null strings unbound; the unique index
        // added next makes a second plain insert with the same group id fail, though SQLite still
        // allows many rows whose group id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_DESK_OUT_DATA_BEAN\" (" +
                "\"BOOK_GROUP_ID\" TEXT," + // 0: bookGroupId
                "\"BOOK_FLOW_COUNT\" INTEGER NOT NULL ," + // 1: bookFlowCount
                "\"CREATE_TIME\" TEXT," + // 2: createTime
                "\"NAME\" TEXT," + // 3: name
                "\"SORT\" INTEGER NOT NULL ," + // 4: sort
                "\"TYPE\" TEXT," + // 5: type
                "\"COVER\" TEXT," + // 6: cover
                "\"MAX_RELEASE_TIME\" TEXT," + // 7: maxReleaseTime
                "\"AUTHOR\" TEXT);"); // 8: author
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BOOK_DESK_OUT_DATA_BEAN_BOOK_GROUP_ID" +
                " ON \"BOOK_DESK_OUT_DATA_BEAN\"" +
                " (\"BOOK_GROUP_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes its unique index, so no separate DROP INDEX
        // is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_DESK_OUT_DATA_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert statement from the entity; SQL parameters are 1-based, so each bind index is
     * the property ordinal plus one.
     */
    protected final void bindValues(DatabaseStatement stmt, BookDeskOutDataBean entity) {
        // The base class reuses statements, and a null string is skipped rather than bound, so
        // without this clear it would keep the previous entity's value instead of being written as
        // NULL.
        stmt.clearBindings();
 
        String bookGroupId = entity.getBookGroupId();
        if (bookGroupId != null) {
            stmt.bindString(1, bookGroupId);
        }
        // Primitive ints cannot be null, so they are bound with no check, which always satisfies
        // the NOT NULL columns.
        stmt.bindLong(2, entity.getBookFlowCount());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getSort());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
 
        String maxReleaseTime = entity.getMaxReleaseTime();
        if (maxReleaseTime != null) {
            stmt.bindString(8, maxReleaseTime);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(9, author);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; the two
     * must stay identical.
     */
    protected final void bindValues(SQLiteStatement stmt, BookDeskOutDataBean entity) {
        stmt.clearBindings();
 
        String bookGroupId = entity.getBookGroupId();
        if (bookGroupId != null) {
            stmt.bindString(1, bookGroupId);
        }
        stmt.bindLong(2, entity.getBookFlowCount());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getSort());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
 
        String maxReleaseTime = entity.getMaxReleaseTime();
        if (maxReleaseTime != null) {
            stmt.bindString(8, maxReleaseTime);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(9, author);
        }
    }

    /**
     * There is no key column, so the key read from any row is null.
     */
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Builds a fresh entity from the row starting at offset, so these columns can also be read out
     * of a wider joined cursor; arguments must follow the bean constructor's parameter order, with
     * isNull turning NULL TEXT into Java null while the NOT NULL int columns are read directly.
     */
    public BookDeskOutDataBean readEntity(Cursor cursor, int offset) {
        BookDeskOutDataBean entity = new BookDeskOutDataBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookGroupId
            cursor.getInt(offset + 1), // bookFlowCount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sort
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cover
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // maxReleaseTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // author
        );
        return entity;
    }
     
    /**
     * In-place counterpart of the method above: overwrites every field of an existing object from
     * the row at offset, using the same offsets and null handling.
     */
    public void readEntity(Cursor cursor, BookDeskOutDataBean entity, int offset) {
        entity.setBookGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookFlowCount(cursor.getInt(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMaxReleaseTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuthor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /**
     * The generated row id is discarded because the entity has no field to hold it.
     */
    protected final Void updateKeyAfterInsert(BookDeskOutDataBean entity, long rowId) {
        return null;
    }
    
    public Void getKey(BookDeskOutDataBean entity) {
        return null;
    }
    
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Always false, so no entity is ever reported to the base class as having a key.
     */
    public boolean hasKey(BookDeskOutDataBean entity) {
        return false;
    }

}
