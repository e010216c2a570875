/*
 * Builds one process-wide greenDAO session that owns a DAO for each of seven entity types. The
 * constructor clones each DaoConfig from the master's map and gives the clone an identity scope of
 * the requested type. It then creates the DAO on that clone and registers it by entity class so
 * the base session can route entity-typed calls. Because the instance is static, every later
 * getInstance call returns the first session regardless of its arguments. clear empties the
 * identity caches of all seven configs together.
 */
package com.daltenix.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    /**
     * Set once by getInstance and never reset here, so the session and its caches last for the
     * life of the process.
     */
    private static DaoSession mInstance;

    private final DaoConfig merchandiseInfoDaoConfig;
    private final DaoConfig recommendInfoDaoConfig;
    private final DaoConfig advertInfoDaoConfig;
    private final DaoConfig categoryInfoDaoConfig;
    private final DaoConfig subCategoryDaoConfig;
    private final DaoConfig circleInfoDaoConfig;
    private final DaoConfig actionInfoDaoConfig;

    private final MerchandiseInfoDao merchandiseInfoDao;
    private final RecommendInfoDao recommendInfoDao;
    private final AdvertInfoDao advertInfoDao;
    private final CategoryInfoDao categoryInfoDao;
    private final SubCategoryDao subCategoryDao;
    private final CircleInfoDao circleInfoDao;
    private final ActionInfoDao actionInfoDao;

    public static synchronized DaoSession getInstance(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap){
        if (mInstance==null){
            mInstance = new DaoSession(db, type, daoConfigMap);
        }
        return mInstance;
    }

    private DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap){
        super(db);

        // Cloning keeps the identity scope on this session's copy instead of the master's
        // template. If a DAO class was not registered in DaoMaster, get returns null and the clone
        // call throws a NullPointerException.
        merchandiseInfoDaoConfig = daoConfigMap.get(MerchandiseInfoDao.class).clone();
        merchandiseInfoDaoConfig.initIdentityScope(type);

        recommendInfoDaoConfig = daoConfigMap.get(RecommendInfoDao.class).clone();
        recommendInfoDaoConfig.initIdentityScope(type);

        advertInfoDaoConfig = daoConfigMap.get(AdvertInfoDao.class).clone();
        advertInfoDaoConfig.initIdentityScope(type);

        categoryInfoDaoConfig=daoConfigMap.get(CategoryInfoDao.class).clone();
        categoryInfoDaoConfig.initIdentityScope(type);

        subCategoryDaoConfig=daoConfigMap.get(SubCategoryDao.class).clone();
        subCategoryDaoConfig.initIdentityScope(type);

        circleInfoDaoConfig = daoConfigMap.get(CircleInfoDao.class).clone();
        circleInfoDaoConfig.initIdentityScope(type);

        actionInfoDaoConfig = daoConfigMap.get(ActionInfoDao.class).clone();
        actionInfoDaoConfig.initIdentityScope(type);

        merchandiseInfoDao = new MerchandiseInfoDao(merchandiseInfoDaoConfig, this);
        recommendInfoDao = new RecommendInfoDao(recommendInfoDaoConfig, this);
        // Unlike the other six, this DAO comes from its own getInstance factory instead of a
        // constructor.
        advertInfoDao = AdvertInfoDao.getInstance(advertInfoDaoConfig,this);
        categoryInfoDao = new CategoryInfoDao(categoryInfoDaoConfig,this);
        subCategoryDao = new SubCategoryDao(subCategoryDaoConfig,this);
        circleInfoDao = new CircleInfoDao(circleInfoDaoConfig,this);
        actionInfoDao = new ActionInfoDao(actionInfoDaoConfig,this);

        // Maps each entity class to its DAO; the base session looks this up for calls that take an
        // entity, such as insert or load.
        registerDao(MerchandiseInfo.class, merchandiseInfoDao);
        registerDao(RecommendInfo.class, recommendInfoDao);
        registerDao(AdvertInfo.class,advertInfoDao);
        registerDao(CategoryInfo.class,categoryInfoDao);
        registerDao(SubCategory.class,subCategoryDao);
        registerDao(CircleInfo.class,circleInfoDao);
        registerDao(ActionInfo.class,actionInfoDao);
    }

    /**
     * Discards cached entity objects only and leaves table rows untouched, so later loads build
     * new objects from the database.
     */
    public void clear() {
        merchandiseInfoDaoConfig.getIdentityScope().clear();
        recommendInfoDaoConfig.getIdentityScope().clear();
        advertInfoDaoConfig.getIdentityScope().clear();
        categoryInfoDaoConfig.getIdentityScope().clear();
        subCategoryDaoConfig.getIdentityScope().clear();
        circleInfoDaoConfig.getIdentityScope().clear();
        actionInfoDaoConfig.getIdentityScope().clear();
    }

    public MerchandiseInfoDao getMerchandiseInfoDao() {
        return merchandiseInfoDao;
    }

    public RecommendInfoDao getRecommendInfoDao() {
        return recommendInfoDao;
    }

    public synchronized AdvertInfoDao getAdvertInfoDao() {
        return advertInfoDao;
    }

    public CategoryInfoDao getCategoryInfoDao() {
        return categoryInfoDao;
    }

    public SubCategoryDao getSubCategoryDao() {
        return subCategoryDao;
    }

    public CircleInfoDao getCircleInfoDao() {
        return circleInfoDao;
    }

    public ActionInfoDao getActionInfoDao() {
        return actionInfoDao;
    }
}
