/*
 * Shows the signed-in patient's profile page: it fetches the user info from the server on
 * creation, fills in the icon, name and user number, and sends each tapped row to its own screen.
 * The loaded UserInfoBean is kept in a field so later clicks can pass it or its score on. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, reloads the data whenever
 * another screen sends MAIN_BROADCASTRECEIVER_ACTION. The back key asks for confirmation instead
 * of closing at once.
 */
package com.norlemex.patient.app.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalBitmap;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.UserInfoBean;
import com.norlemex.patient.app.activity.findexperts.AttentionActivity;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.MidHander;

public class MineActivity extends FinalActivity {

	/**
	 * Action string shared with senders such as MySocreActivity.sendToMe; a broadcast with this
	 * action makes this page reload its user info.
	 */
	public static final String MAIN_BROADCASTRECEIVER_ACTION = "com.norlemex.patient.app.activity.MineActivity";

	@ViewInject(id = R.id.user_icon_img)
	TextView user_icon_img;
	@ViewInject(id = R.id.name_text)
	TextView name_text;
	@ViewInject(id = R.id.no_text)
	TextView no_text;
	@ViewInject(id = R.id.message_layout)
	RelativeLayout message_layout;
	/**
	 * The annotation names onClick as the click handler, so each row tagged this way is routed
	 * through the switch in onClick.
	 */
	@ViewInject(click = "onClick", id = R.id.my_info_layout)
	RelativeLayout my_info_layout;
	@ViewInject(click = "onClick", id = R.id.attention_dictor_layout)
	RelativeLayout attention_dictor_layout;
	@ViewInject(click = "onClick", id = R.id.history_book_layout)
	RelativeLayout history_book_layout;
	@ViewInject(click = "onClick", id = R.id.my_score_layout)
	RelativeLayout my_score_layout;
	@ViewInject(id = R.id.count_text)
	TextView count_text;
	@ViewInject(click = "onClick", id = R.id.xiaofei_layout)
	RelativeLayout xiaofei_layout;
	@ViewInject(click = "onClick", id = R.id.jiankang_layout)
	RelativeLayout jiankang_layout;
	@ViewInject(click = "onClick", id = R.id.setting_layout)
	RelativeLayout setting_layout;
	@ViewInject(click = "onClick", id = R.id.exit_btn)
	Button exit_btn;
	
	/**
	 * Null until the first GET_USERINFO response arrives, so click handlers that read it must
	 * allow for null.
	 */
	private UserInfoBean userInfo;
	private FinalBitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		finalBitmap = FinalBitmap.create(this);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or
		// unregisterReceiver will fail.
		registerBroadcastReceiver();
		finalBitmap.configLoadfailImage(R.drawable.user_default_icon);
		finalBitmap.configLoadingImage(R.drawable.user_default_icon);
		this.getUserInfoData();
	}

	private void getUserInfoData() {
		// Resets the label to the bare prefix first, so a stale name is cleared until the response
		// arrives and stays cleared if the response has no name.
		name_text.setText("姓名:");
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().GET_USERINFO,
				new AjaxParams(), new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						userInfo = JSON.parseObject(result, UserInfoBean.class);

						// Only loads the icon when the value starts with "http", so a null, empty
						// or relative value leaves the configured default image in place.
						if (userInfo.getUserIcon() != null && userInfo.getUserIcon().startsWith("http")) {
							finalBitmap.display(user_icon_img, userInfo.getUserIcon());
						}

						if (userInfo.getName() != null) {
							name_text.setText("姓名:" + userInfo.getName());
						}
						// The number comes from the locally stored user bean, not from this
						// response.
						no_text.setText("编号:" + UserInfoConfig.getUserBean(MineActivity.this).getUid());
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_info_layout:
			goUserInfo();
			break;
		case R.id.attention_dictor_layout:// 关注医生
			goAttentionActivity();
			break;
		case R.id.history_book_layout:// 历史预约
			historyBooking();
			break;
		case R.id.my_score_layout:// 我的积分
			myScore();
			break;
		case R.id.xiaofei_layout:// 消费记录
			xiaofei();
			break;
		case R.id.setting_layout:
			goSetting();
			break;
		case R.id.jiankang_layout:// 健康管理
			goHP();
			break;
		case R.id.exit_btn:
			MidHander.exitLogin(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 用户信息
	 */
	private void goUserInfo() {
		Intent intent = new Intent(this, UserInfoActivity.class);
		// userInfo may still be null here if the request has not returned yet; request code 1
		// marks this as a result-returning launch.
		intent.putExtra("userinfo", userInfo);
		startActivityForResult(intent, 1);
	}

	/**
	 * 跳到软件设置
	 */
	private void goSetting() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 关注医生
	 */
	private void goAttentionActivity() {
		Intent intent = new Intent(this, AttentionActivity.class);
		startActivity(intent);
	}

	/**
	 * 历史预约记录
	 */
	private void historyBooking() {
		Intent intent = new Intent(this, HistoryMakeListActivity.class);
		startActivity(intent);
	}

	/**
	 * 我的积分
	 */
	private void myScore() {
		Intent intent = new Intent(this, MySocreActivity.class);
		// When the info is not loaded the extra is left out, and MySocreActivity then falls back
		// to its default of 0.
		if (userInfo != null) {
			intent.putExtra("score", userInfo.getSorce());
		}
		startActivity(intent);
	}

	/**
	 * 消费记录
	 */
	private void xiaofei() {
		Intent intent = new Intent(this, XiaoFeiActivity.class);
		startActivity(intent);
	}

	/**
	 * 健康管理
	 */
	private void goHP() {
		Intent intent = new Intent(this, HealthyPackageActivity.class);
		startActivity(intent);
	}

	/**
	 * 刷新数据
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent arg1) {
			// Runs on each broadcast with MAIN_BROADCASTRECEIVER_ACTION, so the name, icon and
			// score-related data are fetched again.
			getUserInfoData();
		}
	};

	private void registerBroadcastReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(MAIN_BROADCASTRECEIVER_ACTION);
		registerReceiver(mBroadcastReceiver, intentfilter);
	}

	private void unRegisterBroadcastReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onDestroy() {
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls are paired in onResume and onPause so the analytics SDK can
		// time each visit to this screen.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the listener passed here calls finish(), so the activity closes only through
			// this dialog.
			FinalDialog.getInstance(MineActivity.this).showDialog("退出提示", "是否退出程序?", "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			// Returning true consumes the back press, so the default handling does not close the
			// activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
