package com.norlemex.patient.app.activity.bean;

/**
 * 地区: code, name and the area's service fee. checked is the row's state in the area picker.
 */
public class AreaBean {

	private String code;
	private String name;
	private float serviceFee;
	private boolean checked;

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
	public float getServiceFee() {
		return serviceFee;
	}
	public void setServiceFee(float serviceFee) {
		this.serviceFee = serviceFee;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
