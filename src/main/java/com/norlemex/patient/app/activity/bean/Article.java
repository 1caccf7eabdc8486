/*
 * Carries one article record tied to a dicId: title, summary, body text, content URL, click count
 * and creation time, reached through plain accessors with no validation. Every numeric field
 * except createTime is a boxed Integer and may be null, while createTime is a primitive long that
 * starts at 0. The class is Serializable but fixes no serialVersionUID, so adding or removing
 * fields changes the derived one.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;

/**
 * 名医科普文章
 */

public class Article implements Serializable {

    private Integer articeId;
    private Integer dicId;
    private String tile;
    private String desc;
    private String content;
    private String contentUrl;
    private Integer clickCount;
    /**
     * Primitive, so neither constructor sets it and an unset value reads as 0 rather than null.
     */
    private long createTime;

    public Article() {
    }

    /**
     * Leaves articeId, content, clickCount and createTime unset; content and clickCount stay null
     * here, unlike in the six-argument form.
     */
    public Article(Integer dicId, String tile, String desc, String contentUrl) {
        this.dicId = dicId;
        this.tile = tile;
        this.desc = desc;
        this.contentUrl = contentUrl;
    }

    public Article(Integer dicId, String tile, String desc, String content, String contentUrl, Integer clickCount) {
        this.dicId = dicId;
        this.tile = tile;
        this.desc = desc;
        this.content = content;
        this.contentUrl = contentUrl;
        this.clickCount = clickCount;
    }

    public Integer getArticeId() {
        return articeId;
    }

    public void setArticeId(Integer articeId) {
        this.articeId = articeId;
    }

    public Integer getDicId() {
        return dicId;
    }

    public void setDicId(Integer dicId) {
        this.dicId = dicId;
    }

    public String getTile() {
        return tile;
    }

    public void setTile(String tile) {
        this.tile = tile;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * Returns the boxed value, so unboxing it into an int throws NullPointerException when no
     * count was ever set.
     */
    public Integer getClickCount() {
        return clickCount;
    }

    public void setClickCount(Integer clickCount) {
        this.clickCount = clickCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
