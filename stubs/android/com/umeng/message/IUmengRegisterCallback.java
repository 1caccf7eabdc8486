package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's registration callback: receives the device's registration id.
 */
public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
