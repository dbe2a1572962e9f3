/*
 * Maps UserDetailDaoBean objects to and from rows of one SQLite table through greenDAO's
 * AbstractDao, with the key type Void because the table has no key column. createTable and
 * dropTable manage the schema, the two bindValues methods copy entity getters into statement
 * parameters for writes, and the readEntity methods rebuild or refill an entity from a cursor row.
 * Four orderings must stay in step: the Properties ordinals, the column order in createTable, the
 * 1-based bind positions and the cursor offsets. Property n is created as column n, bound at
 * parameter n + 1 and read at offset + n. The key methods return null or false because no column
 * acts as a key.
 */
package com.norvevia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvevia.bean.UserDetailDaoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "USER_DETAIL_DAO_BEAN".
*/
public class UserDetailDaoBeanDao extends AbstractDao<UserDetailDaoBean, Void> {

    /**
     * Table name used by greenDAO for the generic statements it builds; createTable and dropTable
     * spell the same name out literally, so a rename has to change all three places.
     */
    public static final String TABLENAME = "USER_DETAIL_DAO_BEAN";

    /**
     * Properties of entity UserDetailDaoBean.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, property name, a primary-key flag and the
         * column name; the ordinal is the column's position in createTable and its offset in
         * readEntity, so attentionStatus at 0 is read at offset + 0 and bound at parameter 1.
         */
        public final static Property AttentionStatus = new Property(0, String.class, "attentionStatus", false, "ATTENTION_STATUS");
        public final static Property BookFlowCount = new Property(1, int.class, "bookFlowCount", false, "BOOK_FLOW_COUNT");
        public final static Property CoverId = new Property(2, String.class, "coverId", false, "COVER_ID");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property DelFlag = new Property(4, String.class, "delFlag", false, "DEL_FLAG");
        public final static Property ExpressNum = new Property(5, int.class, "expressNum", false, "EXPRESS_NUM");
        public final static Property FansNum = new Property(6, int.class, "fansNum", false, "FANS_NUM");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "FILE_PATH");
        /**
         * The column name here is firstGet, not a name derived from the property, and it is a
         * different column from FIRST_GET_EXPRESS_RECORD at ordinal 25; queries built on this
         * Property filter on firstGet.
         */
        public final static Property First_get_express_record = new Property(8, String.class, "first_get_express_record", false, "firstGet");
        public final static Property Grade = new Property(9, int.class, "grade", false, "GRADE");
        /**
         * Id is a plain nullable TEXT column with the primary-key flag false, like every property
         * in this class, so nothing here stops two rows from holding the same id.
         */
        public final static Property Id = new Property(10, String.class, "id", false, "ID");
        public final static Property Nickname = new Property(11, String.class, "nickname", false, "NICKNAME");
        public final static Property PersonalIntroduction = new Property(12, String.class, "personalIntroduction", false, "PERSONAL_INTRODUCTION");
        /**
         * Boolean properties are stored in INTEGER NOT NULL columns as 1 or 0 and turned back into
         * booleans when read.
         */
        public final static Property QqHasBang = new Property(13, boolean.class, "qqHasBang", false, "QQ_HAS_BANG");
        public final static Property ReadRecordTime = new Property(14, int.class, "readRecordTime", false, "READ_RECORD_TIME");
        public final static Property Sex = new Property(15, String.class, "sex", false, "SEX");
        public final static Property StarNum = new Property(16, int.class, "starNum", false, "STAR_NUM");
        public final static Property ThumbUpCount = new Property(17, int.class, "thumbUpCount", false, "THUMB_UP_COUNT");
        public final static Property WeiboHasBang = new Property(18, boolean.class, "weiboHasBang", false, "WEIBO_HAS_BANG");
        public final static Property WeixinHasBang = new Property(19, boolean.class, "weixinHasBang", false, "WEIXIN_HAS_BANG");
        public final static Property Telephone = new Property(20, String.class, "telephone", false, "TELEPHONE");
        public final static Property QqNickName = new Property(21, String.class, "qqNickName", false, "QQ_NICK_NAME");
        public final static Property WeixinNickName = new Property(22, String.class, "weixinNickName", false, "WEIXIN_NICK_NAME");
        public final static Property WeiboNickName = new Property(23, String.class, "weiboNickName", false, "WEIBO_NICK_NAME");
        /**
         * ThumbUpCounts at ordinal 24 has its own column, separate from ThumbUpCount at ordinal
         * 17; writing one leaves the other unchanged.
         */
        public final static Property ThumbUpCounts = new Property(24, int.class, "thumbUpCounts", false, "THUMB_UP_COUNTS");
        public final static Property FirstGetExpressRecord = new Property(25, String.class, "firstGetExpressRecord", false, "FIRST_GET_EXPRESS_RECORD");
        public final static Property HasPushBookFlow = new Property(26, String.class, "hasPushBookFlow", false, "HAS_PUSH_BOOK_FLOW");
        public final static Property HasPassword = new Property(27, String.class, "hasPassword", false, "HAS_PASSWORD");
        /**
         * Money and Gold are doubles kept in REAL NOT NULL columns, bound with bindDouble and read
         * with getDouble.
         */
        public final static Property Money = new Property(28, double.class, "money", false, "MONEY");
        public final static Property Gold = new Property(29, double.class, "gold", false, "GOLD");
        public final static Property NewUserRemind = new Property(30, String.class, "newUserRemind", false, "NEW_USER_REMIND");
        public final static Property NewUserTaskRemind = new Property(31, String.class, "newUserTaskRemind", false, "NEW_USER_TASK_REMIND");
        public final static Property NewUserTaskRemindTime = new Property(32, String.class, "newUserTaskRemindTime", false, "NEW_USER_TASK_REMIND_TIME");
        public final static Property NewUserReward = new Property(33, String.class, "newUserReward", false, "NEW_USER_REWARD");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session attached.
     */
    public UserDetailDaoBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with both its configuration and the owning session, passed on to AbstractDao.
     */
    public UserDetailDaoBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so a call against a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, 0 through 33. Primitive-typed properties get NOT
        // NULL, because bindValues always binds them, while String properties are nullable TEXT.
        // There is no PRIMARY KEY clause, which is why every key method below returns null or
        // false.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DETAIL_DAO_BEAN\" (" + //
                "\"ATTENTION_STATUS\" TEXT," + // 0: attentionStatus
                "\"BOOK_FLOW_COUNT\" INTEGER NOT NULL ," + // 1: bookFlowCount
                "\"COVER_ID\" TEXT," + // 2: coverId
                "\"CREATE_TIME\" TEXT," + // 3: createTime
                "\"DEL_FLAG\" TEXT," + // 4: delFlag
                "\"EXPRESS_NUM\" INTEGER NOT NULL ," + // 5: expressNum
                "\"FANS_NUM\" INTEGER NOT NULL ," + // 6: fansNum
                "\"FILE_PATH\" TEXT," + // 7: filePath
                "\"firstGet\" TEXT," + // 8: first_get_express_record
                "\"GRADE\" INTEGER NOT NULL ," + // 9: grade
                "\"ID\" TEXT," + // 10: id
                "\"NICKNAME\" TEXT," + // 11: nickname
                "\"PERSONAL_INTRODUCTION\" TEXT," + // 12: personalIntroduction
                "\"QQ_HAS_BANG\" INTEGER NOT NULL ," + // 13: qqHasBang
                "\"READ_RECORD_TIME\" INTEGER NOT NULL ," + // 14: readRecordTime
                "\"SEX\" TEXT," + // 15: sex
                "\"STAR_NUM\" INTEGER NOT NULL ," + // 16: starNum
                "\"THUMB_UP_COUNT\" INTEGER NOT NULL ," + // 17: thumbUpCount
                "\"WEIBO_HAS_BANG\" INTEGER NOT NULL ," + // 18: weiboHasBang
                "\"WEIXIN_HAS_BANG\" INTEGER NOT NULL ," + // 19: weixinHasBang
                "\"TELEPHONE\" TEXT," + // 20: telephone
                "\"QQ_NICK_NAME\" TEXT," + // 21: qqNickName
                "\"WEIXIN_NICK_NAME\" TEXT," + // 22: weixinNickName
                "\"WEIBO_NICK_NAME\" TEXT," + // 23: weiboNickName
                "\"THUMB_UP_COUNTS\" INTEGER NOT NULL ," + // 24: thumbUpCounts
                "\"FIRST_GET_EXPRESS_RECORD\" TEXT," + // 25: firstGetExpressRecord
                "\"HAS_PUSH_BOOK_FLOW\" TEXT," + // 26: hasPushBookFlow
                "\"HAS_PASSWORD\" TEXT," + // 27: hasPassword
                "\"MONEY\" REAL NOT NULL ," + // 28: money
                "\"GOLD\" REAL NOT NULL ," + // 29: gold
                "\"NEW_USER_REMIND\" TEXT," + // 30: newUserRemind
                "\"NEW_USER_TASK_REMIND\" TEXT," + // 31: newUserTaskRemind
                "\"NEW_USER_TASK_REMIND_TIME\" TEXT," + // 32: newUserTaskRemindTime
                "\"NEW_USER_REWARD\" TEXT);"); // 33: newUserReward
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists the statement becomes DROP TABLE IF EXISTS, so dropping a table that is
        // absent does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DETAIL_DAO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds every field of the entity into greenDAO's DatabaseStatement for an insert or update.
     * Parameter positions are the property ordinals plus one, because SQL parameters start at 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDetailDaoBean entity) {
        // Clearing comes first because null strings are skipped rather than bound. Without it, a
        // reused statement would keep the previous entity's value in those slots. With it, they go
        // in as NULL.
        stmt.clearBindings();
 
        String attentionStatus = entity.getAttentionStatus();
        if (attentionStatus != null) {
            // attentionStatus has ordinal 0, so it goes to parameter 1. A null value leaves the
            // slot cleared, which writes NULL into the nullable TEXT column.
            stmt.bindString(1, attentionStatus);
        }
        // Int fields are widened to long and always bound, since primitives can't be null; this
        // matches the NOT NULL columns created for them.
        stmt.bindLong(2, entity.getBookFlowCount());
 
        String coverId = entity.getCoverId();
        if (coverId != null) {
            stmt.bindString(3, coverId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        String delFlag = entity.getDelFlag();
        if (delFlag != null) {
            stmt.bindString(5, delFlag);
        }
        stmt.bindLong(6, entity.getExpressNum());
        stmt.bindLong(7, entity.getFansNum());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
 
        // The property named first_get_express_record is bound at parameter 9, which writes to the
        // firstGet column.
        String first_get_express_record = entity.getFirst_get_express_record();
        if (first_get_express_record != null) {
            stmt.bindString(9, first_get_express_record);
        }
        stmt.bindLong(10, entity.getGrade());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(11, id);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(12, nickname);
        }
 
        String personalIntroduction = entity.getPersonalIntroduction();
        if (personalIntroduction != null) {
            stmt.bindString(13, personalIntroduction);
        }
        // true is stored as 1 and false as 0; readEntity maps any nonzero value back to true, so a
        // stored 1 round-trips as true.
        stmt.bindLong(14, entity.getQqHasBang() ? 1L: 0L);
        stmt.bindLong(15, entity.getReadRecordTime());
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(16, sex);
        }
        stmt.bindLong(17, entity.getStarNum());
        stmt.bindLong(18, entity.getThumbUpCount());
        stmt.bindLong(19, entity.getWeiboHasBang() ? 1L: 0L);
        stmt.bindLong(20, entity.getWeixinHasBang() ? 1L: 0L);
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(21, telephone);
        }
 
        String qqNickName = entity.getQqNickName();
        if (qqNickName != null) {
            stmt.bindString(22, qqNickName);
        }
 
        String weixinNickName = entity.getWeixinNickName();
        if (weixinNickName != null) {
            stmt.bindString(23, weixinNickName);
        }
 
        String weiboNickName = entity.getWeiboNickName();
        if (weiboNickName != null) {
            stmt.bindString(24, weiboNickName);
        }
        stmt.bindLong(25, entity.getThumbUpCounts());
 
        String firstGetExpressRecord = entity.getFirstGetExpressRecord();
        if (firstGetExpressRecord != null) {
            stmt.bindString(26, firstGetExpressRecord);
        }
 
        String hasPushBookFlow = entity.getHasPushBookFlow();
        if (hasPushBookFlow != null) {
            stmt.bindString(27, hasPushBookFlow);
        }
 
        String hasPassword = entity.getHasPassword();
        if (hasPassword != null) {
            stmt.bindString(28, hasPassword);
        }
        // money and gold go to parameters 29 and 30 (ordinals 28 and 29) as doubles for the REAL
        // columns.
        stmt.bindDouble(29, entity.getMoney());
        stmt.bindDouble(30, entity.getGold());
 
        String newUserRemind = entity.getNewUserRemind();
        if (newUserRemind != null) {
            stmt.bindString(31, newUserRemind);
        }
 
        String newUserTaskRemind = entity.getNewUserTaskRemind();
        if (newUserTaskRemind != null) {
            stmt.bindString(32, newUserTaskRemind);
        }
 
        String newUserTaskRemindTime = entity.getNewUserTaskRemindTime();
        if (newUserTaskRemindTime != null) {
            stmt.bindString(33, newUserTaskRemindTime);
        }
 
        String newUserReward = entity.getNewUserReward();
        if (newUserReward != null) {
            // The last parameter is 34, ordinal 33 plus one, so the statement has 34 parameters,
            // one per column.
            stmt.bindString(34, newUserReward);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for an android SQLiteStatement; a new or
     * reordered column must be changed in both methods the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDetailDaoBean entity) {
        // Cleared for the same reason as the other overload: skipped null strings would otherwise
        // keep a value bound for an earlier entity.
        stmt.clearBindings();
 
        String attentionStatus = entity.getAttentionStatus();
        if (attentionStatus != null) {
            stmt.bindString(1, attentionStatus);
        }
        stmt.bindLong(2, entity.getBookFlowCount());
 
        String coverId = entity.getCoverId();
        if (coverId != null) {
            stmt.bindString(3, coverId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        String delFlag = entity.getDelFlag();
        if (delFlag != null) {
            stmt.bindString(5, delFlag);
        }
        stmt.bindLong(6, entity.getExpressNum());
        stmt.bindLong(7, entity.getFansNum());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
 
        String first_get_express_record = entity.getFirst_get_express_record();
        if (first_get_express_record != null) {
            stmt.bindString(9, first_get_express_record);
        }
        stmt.bindLong(10, entity.getGrade());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(11, id);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(12, nickname);
        }
 
        String personalIntroduction = entity.getPersonalIntroduction();
        if (personalIntroduction != null) {
            stmt.bindString(13, personalIntroduction);
        }
        stmt.bindLong(14, entity.getQqHasBang() ? 1L: 0L);
        stmt.bindLong(15, entity.getReadRecordTime());
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(16, sex);
        }
        stmt.bindLong(17, entity.getStarNum());
        stmt.bindLong(18, entity.getThumbUpCount());
        stmt.bindLong(19, entity.getWeiboHasBang() ? 1L: 0L);
        stmt.bindLong(20, entity.getWeixinHasBang() ? 1L: 0L);
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(21, telephone);
        }
 
        String qqNickName = entity.getQqNickName();
        if (qqNickName != null) {
            stmt.bindString(22, qqNickName);
        }
 
        String weixinNickName = entity.getWeixinNickName();
        if (weixinNickName != null) {
            stmt.bindString(23, weixinNickName);
        }
 
        String weiboNickName = entity.getWeiboNickName();
        if (weiboNickName != null) {
            stmt.bindString(24, weiboNickName);
        }
        stmt.bindLong(25, entity.getThumbUpCounts());
 
        String firstGetExpressRecord = entity.getFirstGetExpressRecord();
        if (firstGetExpressRecord != null) {
            stmt.bindString(26, firstGetExpressRecord);
        }
 
        String hasPushBookFlow = entity.getHasPushBookFlow();
        if (hasPushBookFlow != null) {
            stmt.bindString(27, hasPushBookFlow);
        }
 
        String hasPassword = entity.getHasPassword();
        if (hasPassword != null) {
            stmt.bindString(28, hasPassword);
        }
        stmt.bindDouble(29, entity.getMoney());
        stmt.bindDouble(30, entity.getGold());
 
        String newUserRemind = entity.getNewUserRemind();
        if (newUserRemind != null) {
            stmt.bindString(31, newUserRemind);
        }
 
        String newUserTaskRemind = entity.getNewUserTaskRemind();
        if (newUserTaskRemind != null) {
            stmt.bindString(32, newUserTaskRemind);
        }
 
        String newUserTaskRemindTime = entity.getNewUserTaskRemindTime();
        if (newUserTaskRemindTime != null) {
            stmt.bindString(33, newUserTaskRemindTime);
        }
 
        String newUserReward = entity.getNewUserReward();
        if (newUserReward != null) {
            stmt.bindString(34, newUserReward);
        }
    }

    /** Reads the key of the row at the offset; this entity has no key column. */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is nothing to read and the key is always null.
        return null;
    }    

    /** Builds a new entity from the row at the offset. */
    @Override
    public UserDetailDaoBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the all-fields constructor, whose argument order must match the
        // ordinals. offset is the cursor index of this entity's first column, so with offset 0
        // nickname is read from column 11, and with offset 5 from column 16. String columns are
        // checked with isNull so SQL NULL becomes Java null. Int, short and double columns are
        // read directly because their columns are NOT NULL. Booleans are read with getShort and
        // are true for any nonzero value.
        UserDetailDaoBean entity = new UserDetailDaoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // attentionStatus
            cursor.getInt(offset + 1), // bookFlowCount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coverId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // delFlag
            cursor.getInt(offset + 5), // expressNum
            cursor.getInt(offset + 6), // fansNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // filePath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // first_get_express_record
            cursor.getInt(offset + 9), // grade
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // nickname
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // personalIntroduction
            cursor.getShort(offset + 13) != 0, // qqHasBang
            cursor.getInt(offset + 14), // readRecordTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sex
            cursor.getInt(offset + 16), // starNum
            cursor.getInt(offset + 17), // thumbUpCount
            cursor.getShort(offset + 18) != 0, // weiboHasBang
            cursor.getShort(offset + 19) != 0, // weixinHasBang
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // telephone
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // qqNickName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // weixinNickName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // weiboNickName
            cursor.getInt(offset + 24), // thumbUpCounts
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // firstGetExpressRecord
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // hasPushBookFlow
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // hasPassword
            cursor.getDouble(offset + 28), // money
            cursor.getDouble(offset + 29), // gold
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // newUserRemind
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // newUserTaskRemind
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // newUserTaskRemindTime
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // newUserReward
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place from the row at offset, using the same offsets as the
     * constructor path. Every setter is called, so each field is overwritten, and a NULL string
     * column sets that field to null.
     */
    @Override
    public void readEntity(Cursor cursor, UserDetailDaoBean entity, int offset) {
        entity.setAttentionStatus(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookFlowCount(cursor.getInt(offset + 1));
        entity.setCoverId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDelFlag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExpressNum(cursor.getInt(offset + 5));
        entity.setFansNum(cursor.getInt(offset + 6));
        entity.setFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Column offset + 8 is firstGet, the column behind the first_get_express_record property,
        // not FIRST_GET_EXPRESS_RECORD, which is read at offset + 25.
        entity.setFirst_get_express_record(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGrade(cursor.getInt(offset + 9));
        entity.setId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNickname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPersonalIntroduction(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // A stored 0 gives false and any other value gives true, matching the 1/0 written by
        // bindValues.
        entity.setQqHasBang(cursor.getShort(offset + 13) != 0);
        entity.setReadRecordTime(cursor.getInt(offset + 14));
        entity.setSex(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStarNum(cursor.getInt(offset + 16));
        entity.setThumbUpCount(cursor.getInt(offset + 17));
        entity.setWeiboHasBang(cursor.getShort(offset + 18) != 0);
        entity.setWeixinHasBang(cursor.getShort(offset + 19) != 0);
        entity.setTelephone(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setQqNickName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setWeixinNickName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setWeiboNickName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setThumbUpCounts(cursor.getInt(offset + 24));
        entity.setFirstGetExpressRecord(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setHasPushBookFlow(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setHasPassword(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // Doubles come straight from the REAL columns; no null check is done because those columns
        // are NOT NULL.
        entity.setMoney(cursor.getDouble(offset + 28));
        entity.setGold(cursor.getDouble(offset + 29));
        entity.setNewUserRemind(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setNewUserTaskRemind(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setNewUserTaskRemindTime(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // offset + 33 is the last column, so one entity takes 34 cursor columns starting at
        // offset.
        entity.setNewUserReward(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
     }
    
    /** Key of the entity; always null, as there is no key column. */
    @Override
    public Void getKey(UserDetailDaoBean entity) {
        // No field serves as a key, so the entity's key is always null whatever its contents.
        return null;
    }    

    /**
     * Called with the SQLite row id after an insert; there is no key property to copy it into, so
     * the row id is not stored and null is returned.
     */
    @Override    
    protected final Void updateKeyAfterInsert(UserDetailDaoBean entity, long rowId) {
        return null;
    }
    
    /** Whether the entity has a key; never, as there is no key column. */
    @Override
    public boolean hasKey(UserDetailDaoBean entity) {
        // Returns false for every entity, so greenDAO never treats an instance of this type as
        // having a key.
        return false;
    }
    
    /** Entities of this table can be updated. */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, telling AbstractDao that entities of this type may be updated.
        return true;
    }
    
}
