/*
 * Holds one category row plus a lazily loaded list of its SubCategory children. CategoryInfoDao
 * gives it a DaoSession when it attaches the entity. getCategorylist then uses that session's
 * SubCategoryDao to fetch children by the text id and caches the result until setCategorylist
 * replaces it.
 */
package com.daltenix.dao;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table CATEGORY_INFO. Its sub-categories are SubCategory rows whose parentId is this category's id.
 */
public class CategoryInfo {

    private Long _id;
    private String id;
    private String name;
    private String uploadicon;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cache for the children; null means not loaded, so the next getCategorylist call queries
     * again.
     */
    private List<SubCategory> categorylist;

    public CategoryInfo() {
    }

    public CategoryInfo(Long _id, String id, String name, String uploadicon) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.uploadicon = uploadicon;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUploadicon() {
        return uploadicon;
    }

    public void setUploadicon(String uploadicon) {
        this.uploadicon = uploadicon;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SubCategory> getCategorylist() {
        // The query runs outside the lock and only the assignment is synchronized. If two threads
        // load at once, the first list stored wins, both callers return it and the other result is
        // discarded.
        if (categorylist == null) {
            if (daoSession == null) {
                // Instances built with new and never attached have no session to query through, so
                // they fail here.
                throw new DaoException("Entity is detached from DAO context");
            }
            SubCategoryDao targetDao = daoSession.getSubCategoryDao();
            // Children are matched on the text id, not on the local _id.
            List<SubCategory> categorylistNew = targetDao._queryCategoryInfo_Categorylist(id);
            synchronized (this) {
                if(categorylist == null) {
                    categorylist = categorylistNew;
                }
            }
        }
        return categorylist;
    }

    // KEEP METHODS - put your custom methods here
    public void setCategorylist(List<SubCategory> categorylist) {
        // Replaces the cached list only and writes nothing to the database; passing null makes the
        // next getCategorylist reload.
        this.categorylist = categorylist;
    }
    // KEEP METHODS END

}
