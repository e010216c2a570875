/*
 * Carries the card's four values as plain strings with paired getters and setters; nothing is
 * checked or converted, so any field stays null until it is set.
 */
package com.daltenix.dao;

/**
 * The 夺宝奇兵 card of the mall home ("second" in iMall/init): link of its H5 page, text, picture
 * path and how many took part. Not stored.
 */
public class DuoBaoQiBing {

    private String link;
    private String introduction;
    private String imgpath3b4;
    /**
     * Kept as text, not a number, so a caller that needs arithmetic must parse it and handle null
     * or non-numeric values itself.
     */
    private String count;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImgpath3b4() {
        return imgpath3b4;
    }

    public void setImgpath3b4(String imgpath3b4) {
        this.imgpath3b4 = imgpath3b4;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
