/*
 * Holds an id and two nullable counts, recommendeCount and sucessCount, for a dicId, with plain
 * accessors and no checks. It is Serializable with no fixed serialVersionUID.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;

/**
 *医生辅助
 */

public class DictorOther implements Serializable {

    private Integer id;
    private Integer dicId;
    private  Integer recommendeCount;//患者推荐次数
    private  Integer sucessCount;//自主接单手术成功率


    public DictorOther() {
    }

    /**
     * Leaves both counts null, so unboxing either into an int throws NullPointerException until a
     * setter or the three-argument constructor supplies a value.
     */
    public DictorOther(Integer dicId) {
        this.dicId = dicId;
    }

    public DictorOther(Integer dicId, Integer recommendeCount, Integer sucessCount) {
        this.dicId = dicId;
        this.recommendeCount = recommendeCount;
        this.sucessCount = sucessCount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDicId() {
        return dicId;
    }

    public void setDicId(Integer dicId) {
        this.dicId = dicId;
    }

    public Integer getRecommendeCount() {
        return recommendeCount;
    }

    public void setRecommendeCount(Integer recommendeCount) {
        this.recommendeCount = recommendeCount;
    }

    public Integer getSucessCount() {
        return sucessCount;
    }

    public void setSucessCount(Integer sucessCount) {
        this.sucessCount = sucessCount;
    }
}
