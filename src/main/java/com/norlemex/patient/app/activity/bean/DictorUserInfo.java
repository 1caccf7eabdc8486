/*
 * Carries personal account data for one uid: name, icon, birth date, gender, bank card details and
 * a sorce value, reached through plain accessors that never check their input. The two longer
 * constructors differ in whether the card fields and sorce are filled, and the shorter ones leave
 * those fields null.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 医生用户信息
 */

public class DictorUserInfo implements Serializable {

    /**
     * Fixed at 1 so the serialized form stays loadable across compatible field changes; altering
     * it makes previously written copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Integer uid;
    private String fullName;
    private String userIcon;
    /**
     * java.util.Date is mutable and the getter returns this same object, so a caller that changes
     * the returned Date also changes the stored value.
     */
    private Date birtherday;
    private Integer gender;
    /**
     * Text, as a bank card number has sixteen or more digits.
     */
    private String cardNo;
    private String cardBank;
    private Integer sorce;

    public DictorUserInfo() {
    }

    /**
     * Sets only uid; every other field stays null.
     */
    public DictorUserInfo(Integer uid) {
        this.uid = uid;
    }

    /**
     * Only gender and sorce share the Integer type. A mix-up between those two still compiles.
     */
    public DictorUserInfo(Integer uid, String fullName, String userIcon, Date birtherday, Integer gender, String cardNo, String cardBank, Integer sorce) {
        this.uid = uid;
        this.fullName = fullName;
        this.userIcon = userIcon;
        this.birtherday = birtherday;
        this.gender = gender;
        this.cardNo = cardNo;
        this.cardBank = cardBank;
        this.sorce = sorce;
    }

    /**
     * Leaves cardNo, cardBank and sorce null; only the eight-argument form fills them.
     */
    public DictorUserInfo(Integer uid, String fullName, String userIcon, Date birtherday, Integer gender) {
        this.uid = uid;
        this.fullName = fullName;
        this.userIcon = userIcon;
        this.birtherday = birtherday;
        this.gender = gender;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public Date getBirtherday() {
        return birtherday;
    }

    public void setBirtherday(Date birtherday) {
        this.birtherday = birtherday;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardBank() {
        return cardBank;
    }

    public void setCardBank(String cardBank) {
        this.cardBank = cardBank;
    }

    public Integer getSorce() {
        return sorce;
    }

    public void setSorce(Integer sorce) {
        this.sorce = sorce;
    }
}
