package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform list: a few platforms to share to.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
