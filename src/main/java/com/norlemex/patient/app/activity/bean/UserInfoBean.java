/*
 * Holds one user's profile in plain fields that are read and written through getters and setters.
 * It implements Serializable, so Java serialization writes and reads these fields as a whole.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;

/**
 * 用户资料: gender "1" female, otherwise male; birtherday is a millisecond count as text; sorce is the
 * score.
 */
public class UserInfoBean implements Serializable {

	/**
	 * Fixed at 1, so streams written earlier still read back after compatible edits; changing it
	 * makes deserialization of those older streams fail.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String userIcon;
	private String gender;
	private String birtherday;
	private String adress;
	/**
	 * A primitive int, so an unset score reads as 0 rather than null.
	 */
	private int sorce;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirtherday() {
		return birtherday;
	}
	public void setBirtherday(String birtherday) {
		this.birtherday = birtherday;
	}
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
	public int getSorce() {
		return sorce;
	}
	public void setSorce(int sorce) {
		this.sorce = sorce;
	}
}
