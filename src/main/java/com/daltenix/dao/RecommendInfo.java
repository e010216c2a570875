/*
 * Holds one recommendation row as plain fields; RecommendInfoDao fills it from a cursor through
 * the full constructor or the setters and reads it back through the getters.
 */
package com.daltenix.dao;

/**
 * Entity mapped to table RECOMMEND_INFO.
 */
public class RecommendInfo {

    /**
     * Local key, null until the first insert, when the DAO writes in the rowid SQLite assigned;
     * inserting the same object again with _id still set clashes with the existing row.
     */
    private Long _id;
    /**
     * Text id separate from _id; the table puts no unique constraint on it, so the same id can be
     * stored in several rows.
     */
    private String id;
    private String name;
    private String price;
    private String viewCount;
    private String imagePath1;
    private String categoryId;

    public RecommendInfo() {
    }

    public RecommendInfo(Long _id, String id, String name, String price, String viewCount, String imagePath1, String categoryId) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.price = price;
        this.viewCount = viewCount;
        this.imagePath1 = imagePath1;
        this.categoryId = categoryId;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getImagePath1() {
        return imagePath1;
    }

    public void setImagePath1(String imagePath1) {
        this.imagePath1 = imagePath1;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

}
