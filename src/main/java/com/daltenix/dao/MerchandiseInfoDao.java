/*
 * Maps MerchandiseInfo objects to rows of one SQLite table through greenDAO's AbstractDao, keyed
 * by a Long that SQLite can assign. The column order is fixed in four places that must agree: the
 * Properties ordinals, the CREATE TABLE list, the 1-based bind indexes in bindValues and the
 * cursor offsets in both readEntity methods. Writes go from entity through bindValues into a
 * statement, and reads go from a cursor through readEntity; after an insert, updateKeyAfterInsert
 * copies the new row id back into the entity. Every column except the key is TEXT, so prices,
 * counts and dates are stored and compared as strings.
 */
package com.daltenix.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;


/** 
 * DAO for table MERCHANDISE_INFO.
*/
public class MerchandiseInfoDao extends AbstractDao<MerchandiseInfo, Long> {

    /**
     * Must equal the name quoted in createTable and dropTable; those SQL strings do not use this
     * constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "MERCHANDISE_INFO";

    /**
     * Properties of entity MerchandiseInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position, equal to its cursor offset and to its bind
         * index minus one; only _id is flagged as primary key, and its column name keeps the
         * leading underscore.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property CategoryName = new Property(4, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property Dis = new Property(5, String.class, "dis", false, "DIS");
        public final static Property ViewCount = new Property(6, String.class, "viewCount", false, "VIEW_COUNT");
        public final static Property ExchangeDate = new Property(7, String.class, "exchangeDate", false, "EXCHANGE_DATE");
        public final static Property Marketprice = new Property(8, String.class, "marketprice", false, "MARKETPRICE");
        public final static Property Typeflag = new Property(9, String.class, "typeflag", false, "TYPEFLAG");
        public final static Property ImagePath = new Property(10, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property ImagePath1 = new Property(11, String.class, "imagePath1", false, "IMAGE_PATH1");
        public final static Property ImagePath4b3 = new Property(12, String.class, "imagePath4b3", false, "IMAGE_PATH4B3");
        public final static Property Price = new Property(13, String.class, "price", false, "PRICE");
        public final static Property Inventory_remain = new Property(14, String.class, "inventory_remain", false, "INVENTORY_REMAIN");
        public final static Property Inventory_total = new Property(15, String.class, "inventory_total", false, "INVENTORY_TOTAL");
        public final static Property LimitTime = new Property(16, String.class, "limitTime", false, "LIMIT_TIME");
    };

    /**
     * Passes both straight to AbstractDao; this class keeps no state of its own.
     */
    public MerchandiseInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the column SQLite's rowid, so inserting a row with a
        // null _id gets the next free integer; the TEXT columns mean ORDER BY PRICE sorts as text,
        // for example '10' before '9'.
        db.execSQL("CREATE TABLE " + constraint + "'MERCHANDISE_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'NAME' TEXT," + // 2: name
                "'NICKNAME' TEXT," + // 3: nickname
                "'CATEGORY_NAME' TEXT," + // 4: categoryName
                "'DIS' TEXT," + // 5: dis
                "'VIEW_COUNT' TEXT," + // 6: viewCount
                "'EXCHANGE_DATE' TEXT," + // 7: exchangeDate
                "'MARKETPRICE' TEXT," + // 8: marketprice
                "'TYPEFLAG' TEXT," + // 9: typeflag
                "'IMAGE_PATH' TEXT," + // 10: imagePath
                "'IMAGE_PATH1' TEXT," + // 11: imagePath1
                "'IMAGE_PATH4B3' TEXT," + // 12: imagePath4b3
                "'PRICE' TEXT," + // 13: price
                "'INVENTORY_REMAIN' TEXT," + // 14: inventory_remain
                "'INVENTORY_TOTAL' TEXT," + // 15: inventory_total
                "'LIMIT_TIME' TEXT);"); // 16: limitTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and all its rows; without ifExists, dropping a table that is absent
        // makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MERCHANDISE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MerchandiseInfo entity) {
        // A statement may be reused for many rows, so every slot is reset to NULL first; otherwise
        // a null field could keep the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves slot 1 NULL, which on insert lets SQLite pick the rowid; a non-null
        // value forces that key.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        // Each following field uses its ordinal plus one as index; for example an entity with name
        // 'Tea' and a null price binds slot 3 to 'Tea' and leaves slot 14 NULL.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(5, categoryName);
        }
 
        String dis = entity.getDis();
        if (dis != null) {
            stmt.bindString(6, dis);
        }
 
        String viewCount = entity.getViewCount();
        if (viewCount != null) {
            stmt.bindString(7, viewCount);
        }
 
        String exchangeDate = entity.getExchangeDate();
        if (exchangeDate != null) {
            stmt.bindString(8, exchangeDate);
        }
 
        String marketprice = entity.getMarketprice();
        if (marketprice != null) {
            stmt.bindString(9, marketprice);
        }
 
        String typeflag = entity.getTypeflag();
        if (typeflag != null) {
            stmt.bindString(10, typeflag);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(11, imagePath);
        }
 
        String imagePath1 = entity.getImagePath1();
        if (imagePath1 != null) {
            stmt.bindString(12, imagePath1);
        }
 
        String imagePath4b3 = entity.getImagePath4b3();
        if (imagePath4b3 != null) {
            stmt.bindString(13, imagePath4b3);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(14, price);
        }
 
        String inventory_remain = entity.getInventory_remain();
        if (inventory_remain != null) {
            stmt.bindString(15, inventory_remain);
        }
 
        String inventory_total = entity.getInventory_total();
        if (inventory_total != null) {
            stmt.bindString(16, inventory_total);
        }
 
        // limitTime is the last column, slot 17; adding a column means extending this chain,
        // createTable, Properties and both readers with the same index.
        String limitTime = entity.getLimitTime();
        if (limitTime != null) {
            stmt.bindString(17, limitTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query and
        // higher when other columns come first; a NULL key gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MerchandiseInfo readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must match the MerchandiseInfo constructor's
        // parameters; each isNull check keeps SQL NULL as Java null instead of relying on what
        // getLong or getString return for NULL.
        MerchandiseInfo entity = new MerchandiseInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // categoryName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dis
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // viewCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // exchangeDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // marketprice
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // typeflag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imagePath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imagePath1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imagePath4b3
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // price
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // inventory_remain
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // inventory_total
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // limitTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MerchandiseInfo entity, int offset) {
        // Overwrites every field of an existing instance, with null where the column is NULL, so
        // no old value survives a reload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategoryName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDis(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setViewCount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExchangeDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMarketprice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTypeflag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImagePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImagePath1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImagePath4b3(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPrice(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInventory_remain(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setInventory_total(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLimitTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MerchandiseInfo entity, long rowId) {
        // Because _id aliases the rowid, the rowId SQLite reports after insert is the new key;
        // storing it lets later update or delete calls find this row.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MerchandiseInfo entity) {
        // A null entity yields a null key instead of throwing.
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
