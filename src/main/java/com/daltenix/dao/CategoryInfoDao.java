/*
 * Maps CategoryInfo objects to the CATEGORY_INFO table through greenDAO's AbstractDao, keyed by
 * the Long _id. Besides binding and reading the four columns, it attaches its DaoSession to every
 * entity it manages. That attachment is what lets CategoryInfo.getCategorylist reach
 * SubCategoryDao. Properties, createTable and the cursor offsets share the column positions 0 to
 * 3; the bind indices are one higher.
 */
package com.daltenix.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/** 
 * DAO for table CATEGORY_INFO.
*/
public class CategoryInfoDao extends AbstractDao<CategoryInfo, Long> {

    public static final String TABLENAME = "CATEGORY_INFO";

    /**
     * Properties of entity CategoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Uploadicon = new Property(3, String.class, "uploadicon", false, "UPLOADICON");
    };

    /**
     * The DAO's own reference to the session, kept so attachEntity can hand it to each entity; the
     * base constructor is also given it.
     */
    private DaoSession daoSession;

    public CategoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the four scalar columns exist. The sub-category list has no column here and is read
        // from the SubCategory table.
        db.execSQL("CREATE TABLE " + constraint + "'CATEGORY_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'NAME' TEXT," + // 2: name
                "'UPLOADICON' TEXT);"); // 3: uploadicon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATEGORY_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CategoryInfo entity) {
        // Clearing first means a null field leaves its parameter unbound and so NULL, instead of
        // keeping the value bound for the previous entity.
        stmt.clearBindings();
 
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
 
        String uploadicon = entity.getUploadicon();
        if (uploadicon != null) {
            stmt.bindString(4, uploadicon);
        }
    }

    @Override
    protected void attachEntity(CategoryInfo entity) {
        // The base attach step runs first. The session is then set so lazy loading in
        // getCategorylist works instead of throwing DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key column at offset + 0; a NULL value becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CategoryInfo readEntity(Cursor cursor, int offset) {
        CategoryInfo entity = new CategoryInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // uploadicon
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CategoryInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Only the scalar columns are refilled; a categorylist already cached on the entity is
        // kept as it was.
        entity.setUploadicon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CategoryInfo entity, long rowId) {
        // Stores the rowid SQLite assigned, so the instance can later be updated or deleted by
        // key.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CategoryInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows attached instances to be refilled in place through the three-argument readEntity.
        return true;
    }

}
