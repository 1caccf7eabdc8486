/*
 * Holds one image entry tied to a dicId, with an id, the image URL and a caption behind plain
 * accessors that check nothing, so any field may be null. It is Serializable with no fixed
 * serialVersionUID, so the JVM derives one from the class shape.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;

/**
 * 专辑
 */
public class Album implements Serializable {

    private Integer albumId;
    private Integer dicId;
    private String imageUrl;
    private String desc; //图片说明

    public Album() {
    }

    /**
     * Leaves albumId null; only setAlbumId fills it.
     */
    public Album(Integer dicId, String imageUrl, String desc) {
        this.dicId = dicId;
        this.imageUrl = imageUrl;
        this.desc = desc;
    }

    public Integer getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Integer albumId) {
        this.albumId = albumId;
    }

    public Integer getDicId() {
        return dicId;
    }

    public void setDicId(Integer dicId) {
        this.dicId = dicId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
