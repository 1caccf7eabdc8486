package com.norlemex.patient.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.ShareStandIn;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Lets the user pick a platform from a list and shares the image, title and content there
 * through the share service. The listener, if set, hears the start and the result (200 = shared).
 */
public class ShareUtils {

	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };
	private static final String[] PLATFORM_NAMES = { "微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博" };

	private Activity activity;
	private String imageUrl;
	private String title;
	private String content;
	private SnsPostListener snsPostListener;

	/** Shares the app itself. */
	public ShareUtils(Activity activity) {
		this(activity, null, "找专家 约名医", "在线找专家、预约上门、付款评价，一个应用就够了。");
	}

	public ShareUtils(Activity activity, String imageUrl, String title, String content) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.title = title;
		this.content = content;
	}

	public void setSnsPostListener(SnsPostListener snsPostListener) {
		this.snsPostListener = snsPostListener;
	}

	public void openShare() {
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ShareStandIn.share(activity, PLATFORMS[which], imageUrl, title, content,
								snsPostListener);
					}
				}).setNegativeButton("取消", null).show();
	}
}
