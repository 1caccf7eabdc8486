/*
 * Holds one chat message with plain accessors. MessageAdapter compares fromId with the user's uid
 * to pick a side and turns time into a Date. toId is not read there.
 */
package com.norlemex.patient.app.activity.bean;

/**
 * 聊天消息: sender, receiver, text and the time in milliseconds.
 */
public class MessageBean {

	private String fromId;
	private String toId;
	private String text;
	private long time;

	public String getFromId() {
		return fromId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public String getToId() {
		return toId;
	}
	public void setToId(String toId) {
		this.toId = toId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
