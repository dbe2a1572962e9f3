/*
 * greenDAO data-access object that maps BookDeskInnerDataBean to a nine-column SQLite table with
 * no primary key. createTable and dropTable issue the DDL, bindValues copies an entity into an
 * insert or update statement, and readEntity turns a cursor row back into an entity. String fields
 * are nullable and pass through as SQL NULL. The two int fields, bookFlowCount and sort, are NOT
 * NULL columns that are bound and read directly. Ordinals in Properties, the DDL column order, the
 * 1-based bind indexes and the 0-based read offsets line up, so a column added in one place must
 * be added in all four.
 */
package com.norvevia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvevia.bean.BookDeskInnerDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_DESK_INNER_DATA_BEAN": the books inside each desk group, keyed by nothing;
 * BOOK_GROUP_ID holds the group's name.
 */
public class BookDeskInnerDataBeanDao extends AbstractDao<BookDeskInnerDataBean, Void> {

    /**
     * Must match the quoted table name inside the DDL strings below.
     */
    public static final String TABLENAME = "BOOK_DESK_INNER_DATA_BEAN";

    /** Properties of entity BookDeskInnerDataBean, in column order. */
    public static class Properties {
        /**
         * The DDL declares no index, foreign key or uniqueness, so the link between a row and its
         * group is this text value alone.
         */
        public final static Property BookGroupId = new Property(0, String.class, "bookGroupId", false, "BOOK_GROUP_ID");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        /**
         * Primitive int, hence INTEGER NOT NULL in the DDL; sort at ordinal 7 is handled the same
         * way.
         */
        public final static Property BookFlowCount = new Property(2, int.class, "bookFlowCount", false, "BOOK_FLOW_COUNT");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        /**
         * createTime and maxReleaseTime are TEXT columns, so SQL ordering or comparison on them is
         * by string, not by date.
         */
        public final static Property MaxReleaseTime = new Property(5, String.class, "maxReleaseTime", false, "MAX_RELEASE_TIME");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        /**
         * Nothing in the table enforces unique or consecutive sort values within a group.
         */
        public final static Property Sort = new Property(7, int.class, "sort", false, "SORT");
        public final static Property Author = new Property(8, String.class, "author", false, "AUTHOR");
    }

    public BookDeskInnerDataBeanDao(DaoConfig config) {
        super(config);
    }

    public BookDeskInnerDataBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_DESK_INNER_DATA_BEAN\" (" +
                "\"BOOK_GROUP_ID\" TEXT," + // 0: bookGroupId
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"BOOK_FLOW_COUNT\" INTEGER NOT NULL ," + // 2: bookFlowCount
                "\"COVER\" TEXT," + // 3: cover
                "\"CREATE_TIME\" TEXT," + // 4: createTime
                "\"MAX_RELEASE_TIME\" TEXT," + // 5: maxReleaseTime
                "\"NAME\" TEXT," + // 6: name
                "\"SORT\" INTEGER NOT NULL ," + // 7: sort
                "\"AUTHOR\" TEXT);"); // 8: author
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an SQL
        // error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_DESK_INNER_DATA_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookDeskInnerDataBean entity) {
        // Clearing first resets every parameter to NULL, so each null string skipped below is
        // stored as SQL NULL rather than as the previous entity's value.
        stmt.clearBindings();
        String bookGroupId = entity.getBookGroupId();
        if (bookGroupId != null) {
            stmt.bindString(1, bookGroupId);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        // The bind index is always ordinal plus one: bookFlowCount (ordinal 2) goes to index 3,
        // and sort (ordinal 7) goes to index 8. Ints are widened to long and need no null check.
        stmt.bindLong(3, entity.getBookFlowCount());
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
        String maxReleaseTime = entity.getMaxReleaseTime();
        if (maxReleaseTime != null) {
            stmt.bindString(6, maxReleaseTime);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getSort());
        String author = entity.getAuthor();
        if (author != null) {
            // author is ordinal 8 and therefore bind index 9, the last parameter of the statement.
            stmt.bindString(9, author);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; the two
     * overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookDeskInnerDataBean entity) {
        stmt.clearBindings();
        String bookGroupId = entity.getBookGroupId();
        if (bookGroupId != null) {
            stmt.bindString(1, bookGroupId);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        stmt.bindLong(3, entity.getBookFlowCount());
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
        String maxReleaseTime = entity.getMaxReleaseTime();
        if (maxReleaseTime != null) {
            stmt.bindString(6, maxReleaseTime);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getSort());
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(9, author);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read.
        return null;
    }

    @Override
    public BookDeskInnerDataBean readEntity(Cursor cursor, int offset) {
        // Arguments are read from columns offset+0 to offset+8 and must follow the entity's
        // constructor parameter order. For example, with offset 0, getInt(2) gives bookFlowCount
        // and getInt(7) gives sort, while a NULL text column becomes null.
        return new BookDeskInnerDataBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookGroupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.getInt(offset + 2), // bookFlowCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // maxReleaseTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getInt(offset + 7), // sort
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // author
        );
    }

    @Override
    public void readEntity(Cursor cursor, BookDeskInnerDataBean entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // path above.
        entity.setBookGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookFlowCount(cursor.getInt(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMaxReleaseTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSort(cursor.getInt(offset + 7));
        entity.setAuthor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Void updateKeyAfterInsert(BookDeskInnerDataBean entity, long rowId) {
        // The SQLite row id is discarded, because the entity has no key field to receive it.
        return null;
    }

    @Override
    public Void getKey(BookDeskInnerDataBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(BookDeskInnerDataBean entity) {
        // Always false, so an entity never counts as having a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
