/*
 * Defines the greenDAO schema for seven DAO classes and hands out process-wide single instances.
 * createAllTables and dropAllTables call each DAO's static table method in the same order, and the
 * private constructor registers the same seven classes so the base class keeps a config for each.
 * A DevOpenHelper singleton supplies the writable database, getInstance wraps that database, and
 * newSession passes the collected configs to DaoSession. The usual call order is helper, then
 * database, then master, then session.
 */
package com.daltenix.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base class and to SQLiteOpenHelper. Raising it makes
     * DevOpenHelper.onUpgrade drop and recreate every table, which loses the stored rows.
     */
    public static final int SCHEMA_VERSION = 3;


    /**
     * ifNotExists is forwarded unchanged to each DAO. A DAO added to the schema has to be listed
     * here, in dropAllTables and in the constructor.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MerchandiseInfoDao.createTable(db, ifNotExists);
        RecommendInfoDao.createTable(db, ifNotExists);
        AdvertInfoDao.createTable(db,ifNotExists);
        CategoryInfoDao.createTable(db, ifNotExists);
        SubCategoryDao.createTable(db, ifNotExists);
        CircleInfoDao.createTable(db, ifNotExists);
        ActionInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MerchandiseInfoDao.dropTable(db, ifExists);
        RecommendInfoDao.dropTable(db, ifExists);
        AdvertInfoDao.dropTable(db,ifExists);
        CategoryInfoDao.dropTable(db, ifExists);
        SubCategoryDao.dropTable(db, ifExists);
        CircleInfoDao.dropTable(db, ifExists);
        ActionInfoDao.dropTable(db, ifExists);
    }

    private static DaoMaster mInstance;
    /**
     * The first db passed wins. Later calls return the same master and ignore their argument, even
     * when it is a different database.
     */
    public static synchronized DaoMaster getInstance(SQLiteDatabase db){
        if (mInstance==null){
            mInstance=new DaoMaster(db);
        }
        return mInstance;
    }

    private DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MerchandiseInfoDao.class);
        registerDaoClass(RecommendInfoDao.class);
        registerDaoClass(AdvertInfoDao.class);
        registerDaoClass(CategoryInfoDao.class);
        registerDaoClass(SubCategoryDao.class);
        registerDaoClass(CircleInfoDao.class);
        registerDaoClass(ActionInfoDao.class);
    }

    /**
     * DaoSession.getInstance is itself a singleton, so both overloads return the first session
     * ever built, and the IdentityScopeType of any later call has no effect.
     */
    public DaoSession newSession() {
        return DaoSession.getInstance(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return DaoSession.getInstance(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is passed because SQLiteOpenHelper runs onCreate only when the database is
            // first created.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {

        public static DevOpenHelper mInstance;

        /**
         * As with DaoMaster, the arguments of the first call fix the helper, and later calls
         * ignore theirs.
         */
        public static synchronized DevOpenHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            if (mInstance == null) {
                mInstance = new DevOpenHelper(context, name, factory);
            }
            return mInstance;
        }

        public synchronized SQLiteDatabase getDatabase() {
            // Reads the static instance rather than this. SQLiteOpenHelper runs onCreate or
            // onUpgrade on the first open, when needed.
            return mInstance.getWritableDatabase();
        }

        private DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a table missing from an older schema does not halt the
            // upgrade before onCreate rebuilds everything.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
