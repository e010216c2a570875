/*
 * Maps AdvertInfo objects to and from the ADVERT_INFO SQLite table for greenDAO's AbstractDao,
 * keyed by the Long _id. createTable and dropTable set up the schema. Writes go through
 * bindValues, which fills a prepared statement by 1-based parameter index. Reads go through
 * readKey and readEntity, which take columns by 0-based offset. The Property ordinal, the position
 * in CREATE TABLE and the cursor offset are always equal, and each bind index is one higher; after
 * an insert, updateKeyAfterInsert copies the new rowid into the entity.
 */
package com.daltenix.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/** 
 * DAO for table ADVERT_INFO.
*/
public class AdvertInfoDao extends AbstractDao<AdvertInfo, Long> {

    public static final String TABLENAME = "ADVERT_INFO";

    /**
     * Properties of entity AdvertInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks _id as the primary key. The last argument is the SQL
         * column name, so changing it needs the same change in createTable.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Preview = new Property(2, String.class, "preview", false, "PREVIEW");
        public final static Property Website = new Property(3, String.class, "website", false, "WEBSITE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Adtype = new Property(5, String.class, "adtype", false, "ADTYPE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property PositionId = new Property(7, String.class, "positionId", false, "POSITION_ID");
        public final static Property Isdownload = new Property(8, String.class, "isdownload", false, "ISDOWNLOAD");
    };

    /**
     * Shared instance handed out by getInstance; once set, it keeps the config and session of the
     * first call for the life of the process.
     */
    private static AdvertInfoDao mInstance;

    /**
     * Synchronized so two threads cannot both see null and build two instances. Only the first
     * call's arguments are used, and later calls get the same object whatever they pass. The
     * public constructor still allows separate instances.
     */
    public static synchronized AdvertInfoDao getInstance(DaoConfig config, DaoSession daoSession) {
        if (mInstance == null) {
            mInstance = new AdvertInfoDao(config, daoSession);
        }
        return mInstance;
    }

    public AdvertInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True yields CREATE TABLE IF NOT EXISTS, which leaves an existing table alone; with
        // false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ADVERT_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'PREVIEW' TEXT," + // 2: preview
                "'WEBSITE' TEXT," + // 3: website
                "'TITLE' TEXT," + // 4: title
                "'ADTYPE' TEXT," + // 5: adtype
                "'CONTENT' TEXT," + // 6: content
                "'POSITION_ID' TEXT," + // 7: positionId
                "'ISDOWNLOAD' TEXT);"); // 8: isdownload
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail, so callers unsure whether the
        // table exists pass true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADVERT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AdvertInfo entity) {
        // The statement is reused across entities, so old bindings are cleared first. Any field
        // skipped below because it is null then stays unbound, which SQLite stores as NULL.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 unbound, so on insert the INTEGER PRIMARY KEY column gets
        // a rowid chosen by SQLite.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(3, preview);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(4, website);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String adtype = entity.getAdtype();
        if (adtype != null) {
            stmt.bindString(6, adtype);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(8, positionId);
        }
 
        String isdownload = entity.getIsdownload();
        if (isdownload != null) {
            // Last column: Isdownload has ordinal 8, so it binds at index 9 here and is read at
            // offset + 8.
            stmt.bindString(9, isdownload);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row; the key is that
        // first column, and NULL gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdvertInfo readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter so a NULL column becomes Java null instead of
        // whatever getLong or getString return for it.
        AdvertInfo entity = new AdvertInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // preview
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // website
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // adtype
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // positionId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // isdownload
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvertInfo entity, int offset) {
        // Refills an existing instance in the constructor's column order; every field is
        // overwritten, with null where the column is NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPreview(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWebsite(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdtype(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPositionId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsdownload(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AdvertInfo entity, long rowId) {
        // rowId is the value SQLite assigned. Writing it into _id ties the object to its new row,
        // so later updates and deletes by key find it.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AdvertInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class refill instances it holds through the three-argument
        // readEntity.
        return true;
    }

}
