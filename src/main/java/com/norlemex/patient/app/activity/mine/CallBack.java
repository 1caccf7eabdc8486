/*
 * Hands a clicked row's index from a list adapter back to its activity.
 */
package com.norlemex.patient.app.activity.mine;

public interface CallBack {
	public void onclick(int index);
}
