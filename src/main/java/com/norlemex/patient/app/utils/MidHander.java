// Shared order labels, logout and the reference-data requests.
package com.norlemex.patient.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.ActivityUtils;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.MainActivity;
import com.norlemex.patient.app.net.NetUtils;

public class MidHander {

	/**
	 * Indexed by the status code: 0 is 待派单 and 9 is 失效.
	 */
	private static final String[] ORDER_STATUS = {"待派单", "待接单", "待付定金", "确认订单", "已拒绝",
			"待上门", "已上门", "订单完成", "评论完成", "失效"};

	public static String getOrderStatus(int status) {
		// Codes outside 0 to 9 give an empty label instead of throwing.
		return status >= 0 && status < ORDER_STATUS.length ? ORDER_STATUS[status] : "";
	}

	/** Forgets the stored user and opens a new, logged-out main screen in place of the old one. */
	public static void exitLogin(Activity activity) {
		// Both the stored user and the in-memory flag are cleared before the main screen starts,
		// so it opens logged out.
		UserInfoConfig.clearUserInfo(activity);
		UserInfoConfig.isLogined = false;
		activity.startActivity(new Intent(activity, MainActivity.class));
		// The new main screen is started first; then the older main screens are finished, and
		// finally the calling screen closes itself.
		ActivityUtils.finshMainActivitys();
		activity.finish();
	}

	public static void getDiseaseList(Activity activity, AjaxCallBack<String> callBack) {
		// Sends no user fields, unlike the request below, which adds uid and ukey through
		// getResultWithKey.
		NetUtils.getIntence(activity).getResult(HttpConfig.getinstance().DISEASELIST, new AjaxParams(), callBack);
	}

	public static void getWithDiagnosisMoney(Activity activity, AjaxCallBack<String> callBack) {
		NetUtils.getIntence(activity).getResultWithKey(HttpConfig.getinstance().WITH_DIAGNOSIS_MONEY, new AjaxParams(), callBack);
	}
}
