/*
 * Aggregates a profile record: hospital, department, titles, specialty text, fees and area, plus
 * nested DictorUserInfo and DictorOther objects and lists of Album, Article and Comment items, all
 * reached through plain getters and setters with no validation. The constructors fill only the
 * basic id and text fields, so the nested objects, lists, fees, title3, position, area, goodAtCode
 * and attentioned have to be set afterwards. Because it is Serializable, writing it out also
 * writes every non-null nested object and list element, and each of the nested types shown here is
 * Serializable too.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;
import java.util.List;

public class DictorInfoBean implements Serializable {

    /**
     * Starts as true, unlike attentioned, which starts false. The accessors isChecked and
     * setChecked expose it as the bean property checked, so accessor-based mapping sees that name
     * while field-based mapping sees isChecked.
     */
    private boolean isChecked=true;

    /**
     * Fixed so that serialized forms stay readable after compatible field changes; changing this
     * number makes previously written copies fail to load.
     */
    private static final long serialVersionUID = 7886528666360288671L;

    private String position; //职位
    private Integer dictorinfoId;
    private Integer uid;
    private String hospital;    //医院
    private String department;    //科室
    private String title1;  //职称
    private String title2;
    private String title3;
    private String goodAt;  //擅长
    private String introduction;    //个性签名
    private String achievement;
    private String licenseUrl;  //执照上传
    /**
     * Primitive float, so an unset fee reads as 0.0 and cannot be told apart from a real zero.
     * Float also stores decimal amounts only approximately; for example, 0.1f is not exactly 0.1.
     */
    private float money;  //医生定的钱
    private float someMoney;  //某些项的钱
    private String areaCode;
    private String area;
    private String goodAtCode;

    private  boolean attentioned; //是否关注医生
    private DictorUserInfo dictorUserInfo;
    private DictorOther dictorOther;

    /**
     * These lists are stored and returned by reference with no copy, so changes made through a
     * getter's result show in this bean; they stay null until set.
     */
    private List<Album> albums;
    private List<Article> articles;
    private List<Comment> comments;

    public DictorInfoBean() {
    }

    /**
     * The two Integer ids come first and eight Strings follow in a row, so swapping any two
     * Strings still compiles; arguments must follow the declared order.
     */
    public DictorInfoBean(Integer dictorinfoId, Integer uid, String hospital, String department, String title1, String title2, String goodAt, String introduction, String achievement, String areaCode) {
        this.dictorinfoId = dictorinfoId;
        this.uid = uid;
        this.hospital = hospital;
        this.department = department;
        this.title1 = title1;
        this.title2 = title2;
        this.goodAt = goodAt;
        this.introduction = introduction;
        this.achievement = achievement;
        this.areaCode = areaCode;
    }

    /**
     * Same as the ten-argument constructor but also sets licenseUrl, which sits between
     * achievement and areaCode. A call adapted from the shorter form by appending one more String
     * would put the area code into licenseUrl and the new value into areaCode.
     */
    public DictorInfoBean(Integer dictorinfoId, Integer uid, String hospital, String department, String title1, String title2, String goodAt, String introduction, String achievement, String licenseUrl, String areaCode) {
        this.dictorinfoId = dictorinfoId;
        this.uid = uid;
        this.hospital = hospital;
        this.department = department;
        this.title1 = title1;
        this.title2 = title2;
        this.goodAt = goodAt;
        this.introduction = introduction;
        this.achievement = achievement;
        this.licenseUrl = licenseUrl;
        this.areaCode = areaCode;
    }

    public Integer getDictorinfoId() {
        return dictorinfoId;
    }

    public void setDictorinfoId(Integer dictorinfoId) {
        this.dictorinfoId = dictorinfoId;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public DictorUserInfo getDictorUserInfo() {
        return dictorUserInfo;
    }

    public void setDictorUserInfo(DictorUserInfo dictorUserInfo) {
        this.dictorUserInfo = dictorUserInfo;
    }

    public DictorOther getDictorOther() {
        return dictorOther;
    }

    public void setDictorOther(DictorOther dictorOther) {
        this.dictorOther = dictorOther;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getGoodAtCode() {
        return goodAtCode;
    }

    public void setGoodAtCode(String goodAtCode) {
        this.goodAtCode = goodAtCode;
    }

    public boolean isAttentioned() {
        return attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public float getSomeMoney() {
        return someMoney;
    }

    public void setSomeMoney(float someMoney) {
        this.someMoney = someMoney;
    }
}
