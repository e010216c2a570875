/*
 * Maps ActionInfo objects to rows of the ACTION_INFO SQLite table through greenDAO's AbstractDao,
 * which calls the overrides here to bind, read and key rows. Column order is shared by four places
 * that must change together: the Properties ordinals, the CREATE TABLE column list, the 1-based
 * bind indexes in bindValues and the 0-based cursor offsets in both readEntity methods. _id is the
 * INTEGER PRIMARY KEY and the only non-text column; counts, dates and coordinates are all TEXT.
 * After an insert, updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.daltenix.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/** 
 * DAO for table ACTION_INFO.
*/
public class ActionInfoDao extends AbstractDao<ActionInfo, Long> {

    /**
     * createTable and dropTable hardcode the same table name instead of reading this constant, so
     * a rename must touch all three.
     */
    public static final String TABLENAME = "ACTION_INFO";

    /**
     * Properties of entity ActionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true makes _id the key. Each ordinal must equal the
         * cursor offset used in readEntity and be one less than the bind index in bindValues.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * id is a TEXT column separate from _id; nothing in the schema makes it unique, so two
         * rows may carry the same id string.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Activityimage = new Property(2, String.class, "activityimage", false, "ACTIVITYIMAGE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * Column names put an underscore before each capital, so activityendDate becomes
         * ACTIVITYEND_DATE; queries built from these Property objects use the column name.
         */
        public final static Property ActivityendDate = new Property(5, String.class, "activityendDate", false, "ACTIVITYEND_DATE");
        public final static Property AdminId = new Property(6, String.class, "adminId", false, "ADMIN_ID");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property ActivityopenDate = new Property(8, String.class, "activityopenDate", false, "ACTIVITYOPEN_DATE");
        public final static Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        public final static Property Lng = new Property(10, String.class, "lng", false, "LNG");
        public final static Property Lat = new Property(11, String.class, "lat", false, "LAT");
        /**
         * Counts are TEXT columns, so ORDER BY on praiseTotal, shareTotal or commentTotal sorts as
         * strings, putting "10" before "9".
         */
        public final static Property PraiseTotal = new Property(12, String.class, "praiseTotal", false, "PRAISE_TOTAL");
        public final static Property ShareTotal = new Property(13, String.class, "shareTotal", false, "SHARE_TOTAL");
        public final static Property CommentTotal = new Property(14, String.class, "commentTotal", false, "COMMENT_TOTAL");
        public final static Property OperationDate = new Property(15, String.class, "operationDate", false, "OPERATION_DATE");
        public final static Property JoinTotal = new Property(16, String.class, "joinTotal", false, "JOIN_TOTAL");
        public final static Property Peoplecount = new Property(17, String.class, "peoplecount", false, "PEOPLECOUNT");
        public final static Property Name = new Property(18, String.class, "name", false, "NAME");
        public final static Property ActivityTypeId = new Property(19, String.class, "activityTypeId", false, "ACTIVITY_TYPE_ID");
        public final static Property Nickname = new Property(20, String.class, "nickname", false, "NICKNAME");
        public final static Property HeaderImg = new Property(21, String.class, "headerImg", false, "HEADER_IMG");
        public final static Property Mobile = new Property(22, String.class, "mobile", false, "MOBILE");
        public final static Property Isnotpra = new Property(23, String.class, "isnotpra", false, "ISNOTPRA");
        /**
         * Dis is ordinal 24, the last of 25 columns; a new property would take ordinal 25, bind
         * index 26 and cursor offset 25.
         */
        public final static Property Dis = new Property(24, String.class, "dis", false, "DIS");
    };

    /**
     * Passes the config and session straight to AbstractDao and keeps no state of its own.
     */
    public ActionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals. Because _id is INTEGER PRIMARY KEY it
        // aliases SQLite's rowid, so an insert that leaves _id unbound receives a new id.
        db.execSQL("CREATE TABLE " + constraint + "'ACTION_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'ACTIVITYIMAGE' TEXT," + // 2: activityimage
                "'TITLE' TEXT," + // 3: title
                "'CONTENT' TEXT," + // 4: content
                "'ACTIVITYEND_DATE' TEXT," + // 5: activityendDate
                "'ADMIN_ID' TEXT," + // 6: adminId
                "'STATUS' TEXT," + // 7: status
                "'ACTIVITYOPEN_DATE' TEXT," + // 8: activityopenDate
                "'ADDRESS' TEXT," + // 9: address
                "'LNG' TEXT," + // 10: lng
                "'LAT' TEXT," + // 11: lat
                "'PRAISE_TOTAL' TEXT," + // 12: praiseTotal
                "'SHARE_TOTAL' TEXT," + // 13: shareTotal
                "'COMMENT_TOTAL' TEXT," + // 14: commentTotal
                "'OPERATION_DATE' TEXT," + // 15: operationDate
                "'JOIN_TOTAL' TEXT," + // 16: joinTotal
                "'PEOPLECOUNT' TEXT," + // 17: peoplecount
                "'NAME' TEXT," + // 18: name
                "'ACTIVITY_TYPE_ID' TEXT," + // 19: activityTypeId
                "'NICKNAME' TEXT," + // 20: nickname
                "'HEADER_IMG' TEXT," + // 21: headerImg
                "'MOBILE' TEXT," + // 22: mobile
                "'ISNOTPRA' TEXT," + // 23: isnotpra
                "'DIS' TEXT);"); // 24: dis
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; pass true
        // where the table may be absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTION_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActionInfo entity) {
        // The statement is reused across entities and null fields below are skipped, so clearing
        // first makes every skipped parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves parameter 1 NULL, so SQLite assigns the next rowid on insert; a set
        // _id is stored as given.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            // Bind indexes are the property ordinal plus one, so id at ordinal 1 binds at 2 and
            // dis at ordinal 24 binds at 25.
            stmt.bindString(2, id);
        }
 
        String activityimage = entity.getActivityimage();
        if (activityimage != null) {
            stmt.bindString(3, activityimage);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String activityendDate = entity.getActivityendDate();
        if (activityendDate != null) {
            // An empty string is still bound as text and reads back as "", not null; only a null
            // field skips the bind.
            stmt.bindString(6, activityendDate);
        }
 
        String adminId = entity.getAdminId();
        if (adminId != null) {
            stmt.bindString(7, adminId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
 
        String activityopenDate = entity.getActivityopenDate();
        if (activityopenDate != null) {
            stmt.bindString(9, activityopenDate);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }
 
        String lng = entity.getLng();
        if (lng != null) {
            // Coordinates are bound as the entity's strings with no numeric conversion, so the
            // stored text is exactly what was set.
            stmt.bindString(11, lng);
        }
 
        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(12, lat);
        }
 
        String praiseTotal = entity.getPraiseTotal();
        if (praiseTotal != null) {
            stmt.bindString(13, praiseTotal);
        }
 
        String shareTotal = entity.getShareTotal();
        if (shareTotal != null) {
            stmt.bindString(14, shareTotal);
        }
 
        String commentTotal = entity.getCommentTotal();
        if (commentTotal != null) {
            stmt.bindString(15, commentTotal);
        }
 
        String operationDate = entity.getOperationDate();
        if (operationDate != null) {
            stmt.bindString(16, operationDate);
        }
 
        String joinTotal = entity.getJoinTotal();
        if (joinTotal != null) {
            stmt.bindString(17, joinTotal);
        }
 
        String peoplecount = entity.getPeoplecount();
        if (peoplecount != null) {
            stmt.bindString(18, peoplecount);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(19, name);
        }
 
        String activityTypeId = entity.getActivityTypeId();
        if (activityTypeId != null) {
            stmt.bindString(20, activityTypeId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(21, nickname);
        }
 
        String headerImg = entity.getHeaderImg();
        if (headerImg != null) {
            stmt.bindString(22, headerImg);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(23, mobile);
        }
 
        String isnotpra = entity.getIsnotpra();
        if (isnotpra != null) {
            stmt.bindString(24, isnotpra);
        }
 
        String dis = entity.getDis();
        if (dis != null) {
            // Parameter 25 is the last, matching the 25 columns, so the statement the base class
            // prepares must list columns in the same order for these indexes to land.
            stmt.bindString(25, dis);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so a NULL key comes back as null rather than a number, since getLong
        // cannot signal NULL on its own.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActionInfo readEntity(Cursor cursor, int offset) {
        // offset is where _id sits among the cursor's columns, and table column k is read at
        // offset + k, so this works even when a query puts other columns first. Values are passed
        // by position, so this order must match ActionInfo's constructor parameters.
        ActionInfo entity = new ActionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // activityimage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // activityendDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // adminId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // activityopenDate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lng
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lat
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // praiseTotal
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // shareTotal
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // commentTotal
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // operationDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // joinTotal
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // peoplecount
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // name
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // activityTypeId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // nickname
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // headerImg
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // mobile
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // isnotpra
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // dis
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionInfo entity, int offset) {
        // Refills an existing entity instead of creating one, using the same offset rule; a NULL
        // column sets the field to null and overwrites any earlier value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActivityimage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActivityendDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdminId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setActivityopenDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLng(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLat(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPraiseTotal(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShareTotal(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCommentTotal(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOperationDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setJoinTotal(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPeoplecount(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setActivityTypeId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNickname(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setHeaderImg(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMobile(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIsnotpra(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // Offset 24 must match dis at ordinal 24; keep both readEntity methods in step when
        // columns change.
        entity.setDis(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ActionInfo entity, long rowId) {
        // The rowid returned by the insert is the _id value because _id is the INTEGER PRIMARY
        // KEY; writing it back lets later updates and deletes of this object find its row.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ActionInfo entity) {
        // A null entity gives a null key instead of throwing; an entity whose _id was never set
        // also gives null.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity type; those updates
        // locate the row by the key from getKey.
        return true;
    }

}
