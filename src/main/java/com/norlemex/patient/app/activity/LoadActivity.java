package com.norlemex.patient.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HaoyideApplication;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.bean.UserBean;
import com.norlemex.patient.app.activity.mine.DaoHangActivity;
import com.norlemex.patient.app.net.NetUtils;

/**
 * Splash screen. After a two-second pause it opens the guide, attempts an automatic login, or
 * opens the main screen.
 */
public class LoadActivity extends FinalActivity {
	
	private SharedPreferences sharhPreferences;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Only the first run goes on: init sets user, and a later onStart's run finds it set.
			if (user == null) {
				init();
			}
		}
	};
	private UserBean user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_load);
	}
	@Override
	protected void onStart() {
		super.onStart();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		PushAgent.getInstance(this).enable();

		// The sleep runs off the main thread. The handler was created on the main thread, so
		// init() runs there and can start activities. Every onStart schedules a run; the handler
		// lets only the first one through.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	private void init() {
		user = UserInfoConfig.getUserBean(this);
		sharhPreferences = getSharedPreferences("config",Context.MODE_PRIVATE);
		// A missing flag counts as the first launch. The flag is cleared before navigating, so the
		// guide shows once.
		boolean isFrist = sharhPreferences.getBoolean("isFrist", true);
		if (isFrist) {
			// 第一次启动，显示 导航界面
			sharhPreferences.edit().putBoolean("isFrist", false).commit();
			goDaohang();
		} else {
			// Automatic login is tried only when both key and uid are stored. Otherwise the main
			// screen opens directly.
			if (user.getUkey() != null && user.getUid() != null) {
				doSystemLogin();
			} else {
				goMain();
			}
		}
	}
	private void doSystemLogin() {
		AjaxParams params = new AjaxParams();
		// postionX carries the latitude and postionY the longitude, both sent as strings.
		params.put("postionX", String.valueOf(HaoyideApplication.latitude));
		params.put("postionY", String.valueOf(HaoyideApplication.longitude));
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().SYSLOGIN, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						UserInfoConfig.isLogined = true;
						
						goMain();
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// If login fails the main screen opens logged out.
						goMain();
					}
				});
	}


	private void goDaohang() {
		startActivity(new Intent(LoadActivity.this, DaoHangActivity.class));
		finish();
	}

	private void goMain() {
			
			startActivity(new Intent(LoadActivity.this, MainActivity.class));
			finish();
					
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
}
