package com.norlemex.patient.app.activity.bean;

/**
 * The logged-in user: uid, name and the session key ukey.
 */
public class UserBean {

	private String uid;
	private String name;
	private String ukey;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
}
