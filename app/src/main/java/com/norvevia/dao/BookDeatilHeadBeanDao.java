/*
 * greenDAO data-access object that maps BookDeatilHeadBean to a five-column SQLite table with no
 * primary key. createTable and dropTable run the DDL. bindValues writes an entity's fields into an
 * insert or update statement in column order, and the two readEntity methods build or refill an
 * entity from a cursor row, starting at a given offset. Column positions in Properties, the DDL,
 * bindValues (1-based) and readEntity (0-based plus offset) must stay in step, so a new field has
 * to be added in all four. Every key method returns null or false, so no entity is ever reported
 * as having a key.
 */
package com.norvevia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvevia.bean.BookDeatilHeadBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "BOOK_DEATIL_HEAD_BEAN": the head rows of the published-book lists, keyed by nothing. */
public class BookDeatilHeadBeanDao extends AbstractDao<BookDeatilHeadBean, Void> {

    /**
     * Must match the quoted table name inside the DDL strings below.
     */
    public static final String TABLENAME = "BOOK_DEATIL_HEAD_BEAN";

    /** Properties of entity BookDeatilHeadBean, in column order. */
    public static class Properties {
        /**
         * Each Property's ordinal is the cursor column offset used by readEntity, and ordinal plus
         * one is the bind index in bindValues; the last argument is the column name used in the
         * DDL.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        /**
         * publishCount is a primitive int, which is why its column is INTEGER NOT NULL and why it
         * is bound and read without a null check.
         */
        public final static Property PublishCount = new Property(4, int.class, "publishCount", false, "PUBLISH_COUNT");
    }

    public BookDeatilHeadBeanDao(DaoConfig config) {
        super(config);
    }

    public BookDeatilHeadBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_DEATIL_HEAD_BEAN\" (" +
                "\"BOOK_ID\" TEXT," + // 0: bookId
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"AUTHOR\" TEXT," + // 2: author
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"PUBLISH_COUNT\" INTEGER NOT NULL );"); // 4: publishCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does nothing instead of raising
        // an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_DEATIL_HEAD_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookDeatilHeadBean entity) {
        // Clearing first makes every parameter NULL, so a null string field below is stored as SQL
        // NULL and does not keep the value bound for the previous entity on a reused statement.
        stmt.clearBindings();
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        // Ordinal 4 binds to index 5; the int is widened to long, and no null check is needed.
        stmt.bindLong(5, entity.getPublishCount());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; the
     * two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookDeatilHeadBean entity) {
        stmt.clearBindings();
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        stmt.bindLong(5, entity.getPublishCount());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read.
        return null;
    }

    @Override
    public BookDeatilHeadBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments are read from columns offset+0 to offset+4, in the order of the
        // entity's constructor parameters. A NULL text column becomes a null String.
        return new BookDeatilHeadBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.getInt(offset + 4) // publishCount
        );
    }

    @Override
    public void readEntity(Cursor cursor, BookDeatilHeadBean entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // path above.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublishCount(cursor.getInt(offset + 4));
    }

    @Override
    protected final Void updateKeyAfterInsert(BookDeatilHeadBean entity, long rowId) {
        // The SQLite row id returned by the insert is discarded, because the entity has no key
        // field to hold it.
        return null;
    }

    @Override
    public Void getKey(BookDeatilHeadBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(BookDeatilHeadBean entity) {
        // Always false, so an entity never counts as having a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
