/*
 * Plain holder for one sub-category: five strings, set through the constructor or setters and read
 * back by SubCategoryDao.
 */
package com.daltenix.dao;

/**
 * Entity mapped to table SUB_CATEGORY. Keyed by the server's id, so refreshing the categories replaces rows instead of adding copies.
 */
public class SubCategory {

    /**
     * Primary key of the table; SubCategoryDao uses this value, not a rowid, as the key after
     * insert, so it should be set before saving.
     */
    private String id;
    private String name;
    private String type;
    private String website;
    /**
     * Links the row to its parent; SubCategoryDao selects all rows whose parentId equals a given
     * value.
     */
    private String parentId;

    public SubCategory() {
    }

    /**
     * Parameter order matches the column order SubCategoryDao.readEntity passes in.
     */
    public SubCategory(String id, String name, String type, String website, String parentId) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.website = website;
        this.parentId = parentId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

}
