package com.norvevia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvevia.bean.BookflowDescListBean;

import unnamed.DaoSession;
import unnamed.cnb;
import unnamed.cni;
import unnamed.cof;
import unnamed.coh;
import unnamed.cop;

/** 
 * DAO for table "BOOKFLOW_DESC_LIST_BEAN".
*/
public class BookflowDescListBeanDao extends cnb {

    /**
     * Maps BookflowDescListBean to a table with 20 columns and no key column. The entity carries
     * no key and is reported as not updateable.
     */
    public static final String TABLENAME = "BOOKFLOW_DESC_LIST_BEAN";

    /**
     * Properties of entity BookflowDescListBean.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each first argument is the column position used in createTable and readEntity, and is
         * one less than the bind index. For example, Id is 16, is read at offset + 16 and is bound
         * at 17. A field that is added or moved must keep all four in step.
         */
        public final static cni UserCoverFilePath = new cni(0, String.class, "userCoverFilePath", false, "USER_COVER_FILE_PATH");
        public final static cni BookCoverFilePath = new cni(1, String.class, "bookCoverFilePath", false, "BOOK_COVER_FILE_PATH");
        public final static cni Author = new cni(2, String.class, "author", false, "AUTHOR");
        public final static cni Idea = new cni(3, String.class, "idea", false, "IDEA");
        public final static cni BrowseNumber = new cni(4, int.class, "browseNumber", false, "BROWSE_NUMBER");
        /**
         * Weight is the only double. It maps to a REAL column and goes through bindDouble and
         * getDouble.
         */
        public final static cni Weight = new cni(5, double.class, "weight", false, "WEIGHT");
        public final static cni Snippe = new cni(6, String.class, "snippe", false, "SNIPPE");
        public final static cni DelFlag = new cni(7, String.class, "delFlag", false, "DEL_FLAG");
        public final static cni BookName = new cni(8, String.class, "bookName", false, "BOOK_NAME");
        public final static cni UserId = new cni(9, String.class, "userId", false, "USER_ID");
        public final static cni BookId = new cni(10, String.class, "bookId", false, "BOOK_ID");
        public final static cni CommentCount = new cni(11, int.class, "commentCount", false, "COMMENT_COUNT");
        public final static cni ShareCount = new cni(12, int.class, "shareCount", false, "SHARE_COUNT");
        public final static cni CreateTime = new cni(13, String.class, "createTime", false, "CREATE_TIME");
        public final static cni Nickname = new cni(14, String.class, "nickname", false, "NICKNAME");
        public final static cni HandPush = new cni(15, String.class, "handPush", false, "HAND_PUSH");
        public final static cni Id = new cni(16, String.class, "id", false, "ID");
        public final static cni ThumbUpCount = new cni(17, int.class, "thumbUpCount", false, "THUMB_UP_COUNT");
        public final static cni PrivatePush = new cni(18, String.class, "privatePush", false, "PRIVATE_PUSH");
        public final static cni Page = new cni(19, String.class, "page", false, "PAGE");
    }


    public BookflowDescListBeanDao(cop config) {
        super(config);
    }
    
    public BookflowDescListBeanDao(cop config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(cof db, boolean ifNotExists) {
        // The prefix also guards the index, so repeated calls with true leave both in place. With
        // false, a second call fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Uniqueness is on ID, column 16, not on the first column. Two rows with the same non-null
        // id cannot both be stored, while rows with a null id are not limited by the index.
        db.a("CREATE TABLE " + constraint + "\"BOOKFLOW_DESC_LIST_BEAN\" (" +
                "\"USER_COVER_FILE_PATH\" TEXT," + // 0: userCoverFilePath
                "\"BOOK_COVER_FILE_PATH\" TEXT," + // 1: bookCoverFilePath
                "\"AUTHOR\" TEXT," + // 2: author
                "\"IDEA\" TEXT," + // 3: idea
                "\"BROWSE_NUMBER\" INTEGER NOT NULL ," + // 4: browseNumber
                "\"WEIGHT\" REAL NOT NULL ," + // 5: weight
                "\"SNIPPE\" TEXT," + // 6: snippe
                "\"DEL_FLAG\" TEXT," + // 7: delFlag
                "\"BOOK_NAME\" TEXT," + // 8: bookName
                "\"USER_ID\" TEXT," + // 9: userId
                "\"BOOK_ID\" TEXT," + // 10: bookId
                "\"COMMENT_COUNT\" INTEGER NOT NULL ," + // 11: commentCount
                "\"SHARE_COUNT\" INTEGER NOT NULL ," + // 12: shareCount
                "\"CREATE_TIME\" TEXT," + // 13: createTime
                "\"NICKNAME\" TEXT," + // 14: nickname
                "\"HAND_PUSH\" TEXT," + // 15: handPush
                "\"ID\" TEXT," + // 16: id
                "\"THUMB_UP_COUNT\" INTEGER NOT NULL ," + // 17: thumbUpCount
                "\"PRIVATE_PUSH\" TEXT," + // 18: privatePush
                "\"PAGE\" TEXT);"); // 19: page
        // Add Indexes
        db.a("CREATE UNIQUE INDEX " + constraint + "IDX_BOOKFLOW_DESC_LIST_BEAN_ID" +
                " ON \"BOOKFLOW_DESC_LIST_BEAN\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(cof db, boolean ifExists) {
        // In SQLite, dropping the table removes IDX_BOOKFLOW_DESC_LIST_BEAN_ID with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKFLOW_DESC_LIST_BEAN\"";
        db.a(sql);
    }

    /**
     * Uses the same 1-based indices, 1 to 20, as the SQLiteStatement overload below, so a change
     * to one must be copied to the other.
     */
    protected final void bindValues(coh stmt, BookflowDescListBean entity) {
        stmt.d();
 
        String userCoverFilePath = entity.getUserCoverFilePath();
        if (userCoverFilePath != null) {
            stmt.a(1, userCoverFilePath);
        }
 
        String bookCoverFilePath = entity.getBookCoverFilePath();
        if (bookCoverFilePath != null) {
            stmt.a(2, bookCoverFilePath);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.a(3, author);
        }
 
        String idea = entity.getIdea();
        if (idea != null) {
            stmt.a(4, idea);
        }
        // browseNumber and weight are bound even when zero, because both columns are NOT NULL.
        stmt.a(5, entity.getBrowseNumber());
        stmt.a(6, entity.getWeight());
 
        String snippe = entity.getSnippe();
        if (snippe != null) {
            stmt.a(7, snippe);
        }
 
        String delFlag = entity.getDelFlag();
        if (delFlag != null) {
            stmt.a(8, delFlag);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.a(9, bookName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.a(10, userId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.a(11, bookId);
        }
        // Counts are never skipped, because COMMENT_COUNT and SHARE_COUNT reject NULL.
        stmt.a(12, entity.getCommentCount());
        stmt.a(13, entity.getShareCount());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.a(14, createTime);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.a(15, nickname);
        }
 
        String handPush = entity.getHandPush();
        if (handPush != null) {
            stmt.a(16, handPush);
        }
 
        // id is bound at 17 although its property ordinal is 16.
        String id = entity.getId();
        if (id != null) {
            stmt.a(17, id);
        }
        stmt.a(18, entity.getThumbUpCount());
 
        String privatePush = entity.getPrivatePush();
        if (privatePush != null) {
            stmt.a(19, privatePush);
        }
 
        String page = entity.getPage();
        if (page != null) {
            stmt.a(20, page);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, BookflowDescListBean entity) {
        // Null strings are skipped, not bound as NULL. Clearing first makes every skipped index
        // read as NULL instead of keeping an earlier bound value.
        stmt.clearBindings();
 
        String userCoverFilePath = entity.getUserCoverFilePath();
        if (userCoverFilePath != null) {
            stmt.bindString(1, userCoverFilePath);
        }
 
        String bookCoverFilePath = entity.getBookCoverFilePath();
        if (bookCoverFilePath != null) {
            stmt.bindString(2, bookCoverFilePath);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String idea = entity.getIdea();
        if (idea != null) {
            stmt.bindString(4, idea);
        }
        // Primitive fields need no null check and are bound unconditionally to their NOT NULL
        // columns.
        stmt.bindLong(5, entity.getBrowseNumber());
        stmt.bindDouble(6, entity.getWeight());
 
        String snippe = entity.getSnippe();
        if (snippe != null) {
            stmt.bindString(7, snippe);
        }
 
        String delFlag = entity.getDelFlag();
        if (delFlag != null) {
            stmt.bindString(8, delFlag);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(9, bookName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(11, bookId);
        }
        stmt.bindLong(12, entity.getCommentCount());
        stmt.bindLong(13, entity.getShareCount());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(14, createTime);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(15, nickname);
        }
 
        String handPush = entity.getHandPush();
        if (handPush != null) {
            stmt.bindString(16, handPush);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(17, id);
        }
        // thumbUpCount is always bound, like the other counts, because its column is NOT NULL.
        stmt.bindLong(18, entity.getThumbUpCount());
 
        String privatePush = entity.getPrivatePush();
        if (privatePush != null) {
            stmt.bindString(19, privatePush);
        }
 
        String page = entity.getPage();
        if (page != null) {
            stmt.bindString(20, page);
        }
    }

    /**
     * The table has no key column, so no key is read.
     */
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Columns are read from offset upward. With offset 0, page is column 19; with offset 5,
     * userCoverFilePath is column 5 and page is column 24. A NULL text column stays null.
     */
    public BookflowDescListBean readEntity(Cursor cursor, int offset) {
        BookflowDescListBean entity = new BookflowDescListBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userCoverFilePath
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookCoverFilePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // idea
            cursor.getInt(offset + 4), // browseNumber
            cursor.getDouble(offset + 5), // weight
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // snippe
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // delFlag
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bookName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bookId
            cursor.getInt(offset + 11), // commentCount
            cursor.getInt(offset + 12), // shareCount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // createTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // nickname
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // handPush
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // id
            cursor.getInt(offset + 17), // thumbUpCount
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // privatePush
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // page
        );
        return entity;
    }
     
    /**
     * Overwrites all 20 fields of an existing entity. A column read as NULL sets a string field to
     * null instead of keeping its old value.
     */
    public void fillEntity(Cursor cursor, BookflowDescListBean entity, int offset) {
        entity.setUserCoverFilePath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookCoverFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdea(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBrowseNumber(cursor.getInt(offset + 4));
        entity.setWeight(cursor.getDouble(offset + 5));
        entity.setSnippe(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDelFlag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBookId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCommentCount(cursor.getInt(offset + 11));
        entity.setShareCount(cursor.getInt(offset + 12));
        entity.setCreateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNickname(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHandPush(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setThumbUpCount(cursor.getInt(offset + 17));
        entity.setPrivatePush(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPage(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /**
     * rowId is dropped, and the entity gets nothing back after insert.
     */
    protected final Void updateKeyAfterInsert(BookflowDescListBean entity, long rowId) {
        return null;
    }
    
    public Void getKey(BookflowDescListBean entity) {
        return null;
    }
    
    @Override    
    public final boolean a() {
        return true;
    }
    
    public boolean isEntityUpdateable(BookflowDescListBean entity) {
        return false;
    }

    // Untyped overrides of the base DAO, delegating to the typed methods above.

    @Override
    public Object a(Object entity, long rowId) {
        // Throws ClassCastException if entity is not a BookflowDescListBean; every override below
        // casts the same way.
        return updateKeyAfterInsert((BookflowDescListBean) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        fillEntity(cursor, (BookflowDescListBean) entity, offset);
    }

    @Override
    public void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (BookflowDescListBean) entity);
    }

    @Override
    public void a(coh stmt, Object entity) {
        bindValues(stmt, (BookflowDescListBean) entity);
    }

    @Override
    public boolean a(Object entity) {
        return isEntityUpdateable((BookflowDescListBean) entity);
    }

    @Override
    public Object b(Object entity) {
        return getKey((BookflowDescListBean) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

}
