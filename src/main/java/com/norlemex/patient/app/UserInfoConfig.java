/*
 * Saves the logged-in user's uid, name and ukey in a private SharedPreferences file named by
 * USERINFO, and reads them back into a UserBean. Every public method opens the file from the given
 * activity on first use and reuses the static handle afterwards. Later calls therefore ignore
 * their activity argument. isLogined is neither read nor written here.
 */
package com.norlemex.patient.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norlemex.patient.app.activity.bean.UserBean;

public class UserInfoConfig {

	public static boolean isLogined = false;
	public static final String UID = "uid";
	public static final String NAME = "name";
	public static final String UKEY = "ukey";
	public static final String USERINFO = "userInfo";
	
	private static SharedPreferences sharhPreferences;
	
	private static void initSharhPreferences(Activity activity){
		sharhPreferences = activity.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
	}

	public static UserBean getUserBean(Activity activity){
		if(null == sharhPreferences) {
			initSharhPreferences(activity);
		}
		UserBean userInfo = new UserBean();
		// A key that was never stored or has been cleared comes back as null.
		userInfo.setUid(sharhPreferences.getString(UserInfoConfig.UID,null));
		userInfo.setName(sharhPreferences.getString(UserInfoConfig.NAME,null));
		userInfo.setUkey(sharhPreferences.getString(UserInfoConfig.UKEY,null));
		return userInfo;
	}
	
	public static void commitUserInfo(UserBean user,Activity activity){
		if(null == sharhPreferences) {
			initSharhPreferences(activity);
		}
		// Each key gets its own editor and its own synchronous commit, so the three values are
		// written one after another.
		sharhPreferences.edit().putString(UserInfoConfig.UID, user.getUid()).commit();
		sharhPreferences.edit().putString(UserInfoConfig.NAME, user.getName()).commit();
		sharhPreferences.edit().putString(UserInfoConfig.UKEY, user.getUkey()).commit();
	}

	
	public static void clearUserInfo(Activity activity){
		if(null == sharhPreferences) {
			initSharhPreferences(activity);
		}
		// Putting a null string removes the key, so getUserBean afterwards returns null for all
		// three.
		sharhPreferences.edit().putString(UserInfoConfig.UID, null).commit();
		sharhPreferences.edit().putString(UserInfoConfig.NAME, null).commit();
		sharhPreferences.edit().putString(UserInfoConfig.UKEY, null).commit();
	}
}
