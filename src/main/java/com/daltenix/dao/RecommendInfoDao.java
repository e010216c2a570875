/*
 * Binds the seven fields of a RecommendInfo into SQLite statements and rebuilds objects from
 * cursor rows, with a Long rowid as key. Column positions are shared by Properties, createTable,
 * bindValues and both readEntity methods, so changing one without the rest shifts every later
 * field. The key SQLite assigns on insert is written back into the entity through
 * updateKeyAfterInsert.
 */
package com.daltenix.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/** 
 * DAO for table RECOMMEND_INFO.
*/
public class RecommendInfoDao extends AbstractDao<RecommendInfo, Long> {

    /**
     * Duplicates the name written literally into the CREATE and DROP SQL; those strings do not
     * refer to it.
     */
    public static final String TABLENAME = "RECOMMEND_INFO";

    /**
     * Properties of entity RecommendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the column order; ID and CATEGORY_ID are ordinary text columns
         * with no index or uniqueness, so queries filtering on them scan the table.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Price = new Property(3, String.class, "price", false, "PRICE");
        public final static Property ViewCount = new Property(4, String.class, "viewCount", false, "VIEW_COUNT");
        public final static Property ImagePath1 = new Property(5, String.class, "imagePath1", false, "IMAGE_PATH1");
        public final static Property CategoryId = new Property(6, String.class, "categoryId", false, "CATEGORY_ID");
    };

    public RecommendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, letting startup code create the table every time
        // without an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the rowid, filled in automatically when inserted as NULL;
        // PRICE and VIEW_COUNT are TEXT, so comparisons on them are string comparisons.
        db.execSQL("CREATE TABLE " + constraint + "'RECOMMEND_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'NAME' TEXT," + // 2: name
                "'PRICE' TEXT," + // 3: price
                "'VIEW_COUNT' TEXT," + // 4: viewCount
                "'IMAGE_PATH1' TEXT," + // 5: imagePath1
                "'CATEGORY_ID' TEXT);"); // 6: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Deletes the table with its rows; callers that recreate it afterwards get an empty table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECOMMEND_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecommendInfo entity) {
        // Clears earlier bindings so that fields left null in this entity are written as NULL, not
        // as another row's value.
        stmt.clearBindings();
 
        // Indexes run from 1, one above each ordinal; for example a categoryId of '5' with a null
        // imagePath1 binds slot 7 to '5' and leaves slot 6 NULL.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(4, price);
        }
 
        String viewCount = entity.getViewCount();
        if (viewCount != null) {
            stmt.bindString(5, viewCount);
        }
 
        String imagePath1 = entity.getImagePath1();
        if (imagePath1 != null) {
            stmt.bindString(6, imagePath1);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(7, categoryId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the entity's starting offset; NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecommendInfo readEntity(Cursor cursor, int offset) {
        // Passes the seven columns positionally into the RecommendInfo constructor, whose
        // parameter order _id, id, name, price, viewCount, imagePath1, categoryId this must
        // follow.
        RecommendInfo entity = new RecommendInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // price
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // viewCount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imagePath1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // categoryId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecommendInfo entity, int offset) {
        // Refreshes an existing object in place, setting each field from the row, null included.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setViewCount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImagePath1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategoryId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecommendInfo entity, long rowId) {
        // The new rowid is the _id, so it is stored on the entity and returned as its key.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RecommendInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
