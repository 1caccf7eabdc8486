package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Stand-in for the Umeng social SDK's share service, called by ShareUtils. No platform is
 * contacted: the share is reported to the listener as started and then completed with 200.
 */
public class ShareStandIn {

	public static final int SHARED = 200;

	public static void share(Activity activity, SHARE_MEDIA platform, String imageUrl,
			String title, String content, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, SHARED, new SocializeEntity());
		}
	}
}
