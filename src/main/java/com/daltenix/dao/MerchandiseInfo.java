/*
 * Holds a merchandise-style record as plain mutable state: a Long _id plus 17 String fields.
 * DaoSession registers it as the entity type for MerchandiseInfoDao. The accessors store and
 * return values as given, with no checks or conversion. Unlike every other String field,
 * categoryId starts as an empty string instead of null and is left out of the full constructor, so
 * only setCategoryId changes it.
 */
package com.daltenix.dao;

public class MerchandiseInfo {
    /**
     * Boxed Long that may be null. It is independent of the String id, and nothing here keeps the
     * two consistent.
     */
    private Long _id;
    private String id;
    private String name;
    private String nickname;
    private String categoryName;
    private String dis;
    /**
     * The count is stored as text and must be parsed before any arithmetic.
     */
    private String viewCount;
    private String exchangeDate;
    /**
     * marketprice and price are separate Strings with no enforced relation. Compare them
     * numerically only after parsing, since text order puts "100" before "20".
     */
    private String marketprice;
    private String typeflag;
    private String imagePath;
    private String imagePath1;
    private String imagePath4b3;
    private String price;
    /**
     * Nothing keeps inventory_remain at or below inventory_total. A fill ratio needs both parsed:
     * "3" and "10" give 0.3, and a null or non-numeric value in either fails the parse.
     */
    private String inventory_remain;
    private String inventory_total;
    private String limitTime;
    /**
     * Defaults to "" so getCategoryId returns non-null on a new object unless setCategoryId(null)
     * has been called.
     */
    private String categoryId = "";

    /**
     * All fields are null except categoryId, which is "".
     */
    public MerchandiseInfo() {
    }

    /**
     * Sets only _id; categoryId keeps "" and the rest stay null.
     */
    public MerchandiseInfo(Long _id) {
        this._id = _id;
    }

    /**
     * Takes 16 positional String arguments after _id, so a swapped pair still compiles and
     * silently exchanges fields. categoryId is not among them and stays "".
     */
    public MerchandiseInfo(Long _id, String id, String name, String nickname, String categoryName, String dis, String viewCount, String exchangeDate, String marketprice, String typeflag, String imagePath, String imagePath1, String imagePath4b3, String price, String inventory_remain, String inventory_total, String limitTime) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.nickname = nickname;
        this.categoryName = categoryName;
        this.dis = dis;
        this.viewCount = viewCount;
        this.exchangeDate = exchangeDate;
        this.marketprice = marketprice;
        this.typeflag = typeflag;
        this.imagePath = imagePath;
        this.imagePath1 = imagePath1;
        this.imagePath4b3 = imagePath4b3;
        this.price = price;
        this.inventory_remain = inventory_remain;
        this.inventory_total = inventory_total;
        this.limitTime = limitTime;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getExchangeDate() {
        return exchangeDate;
    }

    public void setExchangeDate(String exchangeDate) {
        this.exchangeDate = exchangeDate;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getTypeflag() {
        return typeflag;
    }

    public void setTypeflag(String typeflag) {
        this.typeflag = typeflag;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath1() {
        return imagePath1;
    }

    public void setImagePath1(String imagePath1) {
        this.imagePath1 = imagePath1;
    }

    public String getImagePath4b3() {
        return imagePath4b3;
    }

    public void setImagePath4b3(String imagePath4b3) {
        this.imagePath4b3 = imagePath4b3;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInventory_remain() {
        return inventory_remain;
    }

    public void setInventory_remain(String inventory_remain) {
        this.inventory_remain = inventory_remain;
    }

    public String getInventory_total() {
        return inventory_total;
    }

    public void setInventory_total(String inventory_total) {
        this.inventory_total = inventory_total;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
