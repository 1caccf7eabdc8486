/*
 * Holds three strings with plain accessors and no checks. It is Serializable, so a contact can be
 * put whole into an Intent extra. The icon address is what ContactAdapter passes to FinalBitmap.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;

/**
 * 联系人: the contact's uid, name and icon address.
 */
public class ContactBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String name;
	private String icon;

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
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
