/*
 * Holds three strings with plain getters and setters and no checks, and any of them may be null
 * until set. Being Serializable, it can be passed whole in an Intent extra or Bundle.
 */
package com.norlemex.patient.app.activity.bean;

import java.io.Serializable;

/**
 * 检查项目: name, description and the report image's address.
 */
public class CheckItemsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String des;
	private String report_url;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getReport_url() {
		return report_url;
	}
	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}
}
