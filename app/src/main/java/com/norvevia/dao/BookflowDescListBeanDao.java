/*
 * Maps BookflowDescListBean objects to a twenty-column SQLite table through greenDAO's
 * AbstractDao, which drives the table creation, statement binding and cursor reading defined here.
 * A single column order links everything: Properties ordinal n is cursor offset n in both
 * readEntity overloads and bind index n + 1 in both bindValues overloads, and createTable lists
 * the columns in that same order. The DAO is keyless (key type Void, with key lookups answering
 * null or false), and although an ID column exists it is an ordinary TEXT column made distinct
 * only by a unique index, not a primary key. Counters are NOT NULL INTEGER, weight is a NOT NULL
 * REAL and every other field is nullable TEXT.
 */
package com.norvevia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvevia.bean.BookflowDescListBean;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOKFLOW_DESC_LIST_BEAN".
*/
public class BookflowDescListBeanDao extends AbstractDao<BookflowDescListBean, Void> {

    public static final String TABLENAME = "BOOKFLOW_DESC_LIST_BEAN";

    /**
     * Properties of entity BookflowDescListBean.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 starts the shared order; the false flag on every property, including Id at
         * ordinal 16, means none is a primary key, which is why the DAO's key type is Void.
         */
        public final static Property UserCoverFilePath = new Property(0, String.class, "userCoverFilePath", false, "USER_COVER_FILE_PATH");
        public final static Property BookCoverFilePath = new Property(1, String.class, "bookCoverFilePath", false, "BOOK_COVER_FILE_PATH");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property Idea = new Property(3, String.class, "idea", false, "IDEA");
        public final static Property BrowseNumber = new Property(4, int.class, "browseNumber", false, "BROWSE_NUMBER");
        /**
         * The only double field, so it is the only one stored as REAL and moved with bindDouble
         * and getDouble.
         */
        public final static Property Weight = new Property(5, double.class, "weight", false, "WEIGHT");
        public final static Property Snippe = new Property(6, String.class, "snippe", false, "SNIPPE");
        public final static Property DelFlag = new Property(7, String.class, "delFlag", false, "DEL_FLAG");
        public final static Property BookName = new Property(8, String.class, "bookName", false, "BOOK_NAME");
        public final static Property UserId = new Property(9, String.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(10, String.class, "bookId", false, "BOOK_ID");
        public final static Property CommentCount = new Property(11, int.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property ShareCount = new Property(12, int.class, "shareCount", false, "SHARE_COUNT");
        public final static Property CreateTime = new Property(13, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Nickname = new Property(14, String.class, "nickname", false, "NICKNAME");
        public final static Property HandPush = new Property(15, String.class, "handPush", false, "HAND_PUSH");
        /**
         * Despite its name this is a plain column; its uniqueness comes from the index built in
         * createTable, not from greenDAO key handling.
         */
        public final static Property Id = new Property(16, String.class, "id", false, "ID");
        public final static Property ThumbUpCount = new Property(17, int.class, "thumbUpCount", false, "THUMB_UP_COUNT");
        public final static Property PrivatePush = new Property(18, String.class, "privatePush", false, "PRIVATE_PUSH");
        public final static Property Page = new Property(19, String.class, "page", false, "PAGE");
    }


    public BookflowDescListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BookflowDescListBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Sharing the prefix between the table and index statements makes a repeated call with
        // ifNotExists true a no-op, while with false either statement fails if its object already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly the primitive fields (browseNumber, weight,
        // commentCount, shareCount, thumbUpCount), which bindValues binds on every call; the
        // unique index that follows rejects a second plain insert with an ID already stored, while
        // rows whose ID is NULL may repeat, as SQLite allows in unique indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKFLOW_DESC_LIST_BEAN\" (" +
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
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BOOKFLOW_DESC_LIST_BEAN_ID" +
                " ON \"BOOKFLOW_DESC_LIST_BEAN\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table in SQLite also removes its ID index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKFLOW_DESC_LIST_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies the entity into an insert statement, field by field in ordinal order; each bind index
     * is the ordinal plus one because SQL parameters are 1-based.
     */
    protected final void bindValues(DatabaseStatement stmt, BookflowDescListBean entity) {
        // Statements are reused by the base class and null strings below are simply not bound, so
        // this clear is what makes a null field land as NULL rather than as the value left from
        // the previous entity.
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
        // browseNumber has ordinal 4, so it goes to parameter 5; ints and the double are never
        // null and need no check.
        stmt.bindLong(5, entity.getBrowseNumber());
        // Binding a double keeps the fractional part that the REAL column stores; bindLong here
        // would truncate it.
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
        // Parameters 12 and 13 are ordinals 11 and 12, the two adjacent counters, so a new field
        // inserted between them would shift every later index.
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
 
        // Worked mapping for the indexed column: Id is ordinal 16, bound as parameter 17 here and
        // read at offset + 16 in readEntity.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(17, id);
        }
        stmt.bindLong(18, entity.getThumbUpCount());
 
        String privatePush = entity.getPrivatePush();
        if (privatePush != null) {
            stmt.bindString(19, privatePush);
        }
 
        // page is the last ordinal, 19, so the statement has exactly 20 parameters, matching the
        // 20 columns created.
        String page = entity.getPage();
        if (page != null) {
            stmt.bindString(20, page);
        }
    }

    /**
     * Same binding sequence for a raw Android SQLiteStatement; any change to the DatabaseStatement
     * overload has to be repeated here.
     */
    protected final void bindValues(SQLiteStatement stmt, BookflowDescListBean entity) {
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
     * With no key column, every row yields a null key.
     */
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Constructs a new entity from twenty consecutive cursor columns beginning at offset, which
     * lets the table be read out of a larger joined result; the argument list must match the bean
     * constructor's parameter order exactly, since swapping two String arguments would compile but
     * store data in the wrong fields.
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
     * Refills an existing object instead of creating one, using the same offsets and null handling
     * as the constructor path, so the two readEntity overloads must change together.
     */
    public void readEntity(Cursor cursor, BookflowDescListBean entity, int offset) {
        entity.setUserCoverFilePath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookCoverFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdea(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBrowseNumber(cursor.getInt(offset + 4));
        // weight comes back through getDouble, the read-side partner of bindDouble, so fractional
        // values survive the round trip.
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
        // A NULL ID becomes Java null here; the unique index does not prevent such rows.
        entity.setId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setThumbUpCount(cursor.getInt(offset + 17));
        entity.setPrivatePush(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPage(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /**
     * The row id from the insert is dropped because the entity has no field to receive it.
     */
    protected final Void updateKeyAfterInsert(BookflowDescListBean entity, long rowId) {
        return null;
    }
    
    /**
     * Entities expose no key, so key-based identity tracking has nothing to work with.
     */
    public Void getKey(BookflowDescListBean entity) {
        return null;
    }
    
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Always false, telling the base class that no entity carries a key.
     */
    public boolean hasKey(BookflowDescListBean entity) {
        return false;
    }

}
