/*
 * Maps CircleInfo objects to the sixteen-column CIRCLE_INFO table for greenDAO's AbstractDao,
 * keyed by the Long _id. createTable and dropTable manage the table. Inserts and updates call
 * bindValues to fill a reused statement, and queries call readKey and the two readEntity methods
 * to build or refill entities from a cursor row. Inserts end in updateKeyAfterInsert. Unlike
 * CategoryInfoDao, it keeps no session reference and attaches nothing, since CircleInfo has no
 * relations; the four public fields of CircleInfo have no column and never pass through this
 * class.
 */
package com.daltenix.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/** 
 * DAO for table CIRCLE_INFO.
*/
public class CircleInfoDao extends AbstractDao<CircleInfo, Long> {

    /**
     * createTable and dropTable repeat this name as a literal rather than reading the constant, so
     * a rename must change all three.
     */
    public static final String TABLENAME = "CIRCLE_INFO";

    /**
     * Properties of entity CircleInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run 0 to 15 in the same order as the CREATE TABLE columns and the readEntity
         * offsets. A new column must be appended here, in createTable, in bindValues at ordinal +
         * 1 and in both readEntity methods.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Topicid = new Property(1, String.class, "topicid", false, "TOPICID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Mobile = new Property(4, String.class, "mobile", false, "MOBILE");
        public final static Property Level = new Property(5, String.class, "level", false, "LEVEL");
        public final static Property OperationDate = new Property(6, String.class, "operationDate", false, "OPERATION_DATE");
        public final static Property AreaName = new Property(7, String.class, "areaName", false, "AREA_NAME");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property HeaderImg = new Property(9, String.class, "headerImg", false, "HEADER_IMG");
        public final static Property Imglist = new Property(10, String.class, "imglist", false, "IMGLIST");
        public final static Property ShareCount = new Property(11, String.class, "shareCount", false, "SHARE_COUNT");
        public final static Property CommentCount = new Property(12, String.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property PraiseCount = new Property(13, String.class, "praiseCount", false, "PRAISE_COUNT");
        public final static Property Ispraise = new Property(14, String.class, "ispraise", false, "ISPRAISE");
        public final static Property Isattention = new Property(15, String.class, "isattention", false, "ISATTENTION");
    };

    /**
     * Only the base setup; the session is passed on but not stored.
     */
    public CircleInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True makes creation a no-op when the table already exists; false makes execSQL throw in
        // that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and fills it on insert when
        // left NULL. Every other column is unconstrained TEXT, so duplicate and NULL values are
        // accepted.
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: _id
                "'TOPICID' TEXT," + // 1: topicid
                "'USER_ID' TEXT," + // 2: userId
                "'NICKNAME' TEXT," + // 3: nickname
                "'MOBILE' TEXT," + // 4: mobile
                "'LEVEL' TEXT," + // 5: level
                "'OPERATION_DATE' TEXT," + // 6: operationDate
                "'AREA_NAME' TEXT," + // 7: areaName
                "'CONTENT' TEXT," + // 8: content
                "'HEADER_IMG' TEXT," + // 9: headerImg
                "'IMGLIST' TEXT," + // 10: imglist
                "'SHARE_COUNT' TEXT," + // 11: shareCount
                "'COMMENT_COUNT' TEXT," + // 12: commentCount
                "'PRAISE_COUNT' TEXT," + // 13: praiseCount
                "'ISPRAISE' TEXT," + // 14: ispraise
                "'ISATTENTION' TEXT);"); // 15: isattention
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table turns into an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CircleInfo entity) {
        // The statement is reused between rows; clearing first makes each null field below end up
        // NULL instead of carrying the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // No bind happens for a null _id, so an insert receives a fresh rowid from SQLite.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String topicid = entity.getTopicid();
        if (topicid != null) {
            stmt.bindString(2, topicid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(6, level);
        }
 
        String operationDate = entity.getOperationDate();
        if (operationDate != null) {
            // Bound as plain text, so the date is stored exactly as given, with no conversion.
            stmt.bindString(7, operationDate);
        }
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(8, areaName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String headerImg = entity.getHeaderImg();
        if (headerImg != null) {
            stmt.bindString(10, headerImg);
        }
 
        String imglist = entity.getImglist();
        if (imglist != null) {
            stmt.bindString(11, imglist);
        }
 
        String shareCount = entity.getShareCount();
        if (shareCount != null) {
            // Counts are bound with bindString and stored as text. SQL ordering on SHARE_COUNT,
            // COMMENT_COUNT or PRAISE_COUNT therefore compares strings; for example, "9" sorts
            // after "10".
            stmt.bindString(12, shareCount);
        }
 
        String commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindString(13, commentCount);
        }
 
        String praiseCount = entity.getPraiseCount();
        if (praiseCount != null) {
            stmt.bindString(14, praiseCount);
        }
 
        String ispraise = entity.getIspraise();
        if (ispraise != null) {
            stmt.bindString(15, ispraise);
        }
 
        String isattention = entity.getIsattention();
        if (isattention != null) {
            // Index 16 is the last placeholder, matching ordinal 15 plus one.
            stmt.bindString(16, isattention);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CircleInfo readEntity(Cursor cursor, int offset) {
        // isNull is tested before each getter so NULL columns become Java null. offset + 15 is the
        // last column read, matching Isattention's ordinal.
        CircleInfo entity = new CircleInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // topicid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // level
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // operationDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // areaName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // headerImg
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imglist
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // shareCount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // commentCount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // praiseCount
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ispraise
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // isattention
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CircleInfo entity, int offset) {
        // Refills an instance already in memory instead of building one. All sixteen mapped fields
        // are overwritten, and the public unmapped fields are left untouched.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopicid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLevel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOperationDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAreaName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHeaderImg(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImglist(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setShareCount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCommentCount(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPraiseCount(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIspraise(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsattention(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CircleInfo entity, long rowId) {
        // Writes the SQLite-assigned rowid into _id so the object now identifies its row; the same
        // value is returned to the base class.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CircleInfo entity) {
        // Returns null for a null entity; an entity not yet inserted also yields null, because its
        // _id is still unset.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True tells the base class it may refill CircleInfo instances it holds through the
        // three-argument readEntity.
        return true;
    }

}
