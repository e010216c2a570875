/*
 * Stores SubCategory objects in SQLite using the text ID column as key, and answers one lookup:
 * all rows sharing a PARENT_ID. Column order is shared by Properties, createTable, bindValues and
 * both readEntity methods. The lookup query is built once, kept in a field and reused, with a
 * per-thread copy receiving each call's parentId.
 */
package com.daltenix.dao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;


/** 
 * DAO for table SUB_CATEGORY.
*/
public class SubCategoryDao extends AbstractDao<SubCategory, String> {

    public static final String TABLENAME = "SUB_CATEGORY";

    /**
     * Properties of entity SubCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Website = new Property(3, String.class, "website", false, "WEBSITE");
        public final static Property ParentId = new Property(4, String.class, "parentId", false, "PARENT_ID");
    };

    /**
     * Built on first use and then kept; guarded by the lock on this DAO.
     */
    private Query<SubCategory> categoryInfo_CategorylistQuery;

    public SubCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY, so it is unique but is not the rowid; SQLite keeps a separate
        // rowid and an index for ID.
        db.execSQL("CREATE TABLE " + constraint + "'SUB_CATEGORY' (" + //
                "'ID' TEXT PRIMARY KEY," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'TYPE' TEXT," + // 2: type
                "'WEBSITE' TEXT," + // 3: website
                "'PARENT_ID' TEXT);"); // 4: parentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUB_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SubCategory entity) {
        stmt.clearBindings();
 
        // Bind indexes are ordinal plus one: id is 1 through parentId at 5.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(4, website);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(5, parentId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is text, read as a String from the first column of this entity's part of the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SubCategory readEntity(Cursor cursor, int offset) {
        SubCategory entity = new SubCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // website
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // parentId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubCategory entity, int offset) {
        // Overwrites all five fields of the given object, so a reload also clears fields that are
        // NULL in the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWebsite(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SubCategory entity, long rowId) {
        // rowId is ignored because the key is the id the caller already set; the entity is left
        // unchanged.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(SubCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "categorylist" to-many relationship of CategoryInfo. */
    public List<SubCategory> _queryCategoryInfo_Categorylist(String parentId) {
        synchronized (this) {
            // Only the first caller builds the query; the synchronized block keeps two threads
            // from building it at once.
            if (categoryInfo_CategorylistQuery == null) {
                QueryBuilder<SubCategory> queryBuilder = queryBuilder();
                // eq(null) only reserves a parameter slot for PARENT_ID; its value is replaced
                // below on every call.
                queryBuilder.where(Properties.ParentId.eq(null));
                categoryInfo_CategorylistQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb a query another thread is running.
        Query<SubCategory> query = categoryInfo_CategorylistQuery.forCurrentThread();
        // Parameter 0 is the PARENT_ID condition; for example parentId '12' lists every
        // sub-category whose PARENT_ID is '12'.
        query.setParameter(0, parentId);
        return query.list();
    }

}
