package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 疾病: a category holds its diseases in list; a disease's list is empty or null.
 */
public class JiBingBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	private List<JiBingBean> list;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<JiBingBean> getList() {
		return list;
	}
	public void setList(List<JiBingBean> list) {
		this.list = list;
	}
}
