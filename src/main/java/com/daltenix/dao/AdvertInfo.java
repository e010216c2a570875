/*
 * Holds one advert row as a plain mutable bean. AdvertInfoDao builds it through the nine-argument
 * constructor when reading, reads it through the getters when binding statements, and writes the
 * generated key back with set_id after an insert. Every field except _id is kept as text, flags
 * such as isdownload included.
 */
package com.daltenix.dao;

/**
 * Entity mapped to table ADVERT_INFO. One row per advert; positionId tells the slot ("009" lock screen, "011" mall banner).
 */
public class AdvertInfo {

    /**
     * Local SQLite row key, separate from the text id. It is null until the row is first inserted,
     * when the DAO stores the assigned rowid here.
     */
    private Long _id;
    /**
     * Text identifier stored as an ordinary column; the DAO never uses it as a key.
     */
    private String id;
    private String preview;
    private String website;
    private String title;
    private String adtype;
    private String content;
    private String positionId;
    private String isdownload;

    public AdvertInfo() {
    }

    /**
     * Argument order matches column order, so readEntity passes cursor columns 0 to 8 straight
     * through.
     */
    public AdvertInfo(Long _id, String id, String preview, String website, String title, String adtype, String content, String positionId, String isdownload) {
        this._id = _id;
        this.id = id;
        this.preview = preview;
        this.website = website;
        this.title = title;
        this.adtype = adtype;
        this.content = content;
        this.positionId = positionId;
        this.isdownload = isdownload;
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

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(String isdownload) {
        this.isdownload = isdownload;
    }

}
