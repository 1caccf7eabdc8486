/*
 * Holds one comment tied to a dicId and a commeId: its text, a Float socre, and the commenter's
 * icon and name for display. Every field is a nullable wrapper or string, set through the
 * constructor or plain setters, and nothing limits the range of socre.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;

/**
 * 评论
 */

public class Comment implements Serializable {

    private Integer commentId;
    private Integer dicId;
    private Integer commeId;
    private String content;
    /**
     * Boxed Float, so a comment with no score carries null, and code that reads it as a float must
     * check for that first.
     */
    private Float socre;//分数

    private  String userIcon;
    private  String userName;

    public Comment() {
    }

    /**
     * Sets only the four stored values; commentId, userIcon and userName stay null until their
     * setters are called.
     */
    public Comment(Integer dicId, Integer commeId, String content, Float socre) {
        this.dicId = dicId;
        this.commeId = commeId;
        this.content = content;
        this.socre = socre;
    }

    public Integer getCommentId() {
        return commentId;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public Integer getDicId() {
        return dicId;
    }

    public void setDicId(Integer dicId) {
        this.dicId = dicId;
    }

    public Integer getCommeId() {
        return commeId;
    }

    public void setCommeId(Integer commeId) {
        this.commeId = commeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Float getSocre() {
        return socre;
    }

    public void setSocre(Float socre) {
        this.socre = socre;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
