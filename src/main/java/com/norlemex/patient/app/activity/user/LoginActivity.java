/*
 * Logs a user in and keeps a push device token ready for login and registration. onCreate starts
 * the push agent. If the agent is already registered the token is read at once; otherwise
 * mRegisterCallback fills it later through handlerUmeng, so a login sent before then carries a
 * null token. A successful login parses the reply into a UserBean, stores it, sets the logged-in
 * flag and broadcasts to the main screen. The showTitle extra controls both the title bar and
 * whether the screen closes after login.
 */
package com.norlemex.patient.app.activity.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HaoyideApplication;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.MainActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.UserBean;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.ToastUtils;

/**
 * 登录
 * 
 */
public class LoginActivity extends FinalActivity {

	@ViewInject(id = R.id.username_edit)
	EditText usernameEdit;
	@ViewInject(click = "onClick", id = R.id.login_btn)
	Button login_btn;
	@ViewInject(id = R.id.password_edit)
	EditText passwordEdit;
	@ViewInject(click = "onClick", id = R.id.find_password_text)
	TextView find_password_text;
	@ViewInject(click = "onClick", id = R.id.regiter_text)
	TextView regiter_text;
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;
	/**
	 * Set once from the intent; later read again in onSuccess to decide whether to finish.
	 */
	private boolean showTitle;
	private String deviceToken;
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 是否显示标题
		showTitle = getIntent().getBooleanExtra("showTitle", false);
		// Without the extra the default false applies, so the title bar is GONE.
		if (showTitle) {
			title_layout.setVisibility(View.VISIBLE);
		} else {
			title_layout.setVisibility(View.GONE);
		}
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		mPushAgent.enable();
		// A registered agent already has its id; otherwise enable(mRegisterCallback) supplies it
		// asynchronously.
		if (mPushAgent.isRegistered()) {
			deviceToken = mPushAgent.getRegistrationId();
		} else {
			mPushAgent.enable(mRegisterCallback);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password_text:// 忘记密码
			Intent intentFindPassword = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			startActivity(intentFindPassword);
			break;
		case R.id.regiter_text:// 跳转到注册
			// The current token, possibly still null, goes to the register screen, which sends it
			// as deviceNo.
			System.out.println("deviceToken=" + deviceToken);
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			intent.putExtra("deviceToken", deviceToken);
			startActivity(intent);
			break;
		case R.id.login_btn:// 提交数据
			doSubmitData();
			break;
		}
	}

	/**
	 * 提交数据
	 */
	@SuppressLint("NewApi")
	private void doSubmitData() {
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		if (username.isEmpty()) {
			ToastUtils.ToastShort(this, "用户名不能为空");
		} else if (password.isEmpty()) {
			ToastUtils.ToastShort(this, "密码不能为空");
		} else {
			doLogin();
		}
	}

	/**
	 * 登录
	 */
	private void doLogin() {
		// 初始化参数
		AjaxParams params = new AjaxParams();
		// The server key is "mobile" but the value is whatever the username field holds.
		params.put("mobile", usernameEdit.getText().toString());
		params.put("password", passwordEdit.getText().toString());
		params.put("roleTypeId", "1");
		// postionX receives the latitude and postionY the longitude, each turned into a string by
		// concatenation.
		params.put("postionX", HaoyideApplication.latitude + "");
		params.put("postionY", HaoyideApplication.longitude + "");
		params.put("deviceToken", deviceToken);
		NetUtils.getIntence(LoginActivity.this).getResult(
				HttpConfig.getinstance().LOGIN, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// The name typed by the user overwrites the parsed name before the bean is
						// stored.
						UserBean user = JSON.parseObject(t, UserBean.class);
						user.setName(usernameEdit.getText().toString());
						UserInfoConfig.commitUserInfo(user, LoginActivity.this);
						// Without showTitle the screen stays open, but the broadcast is still sent
						// in both cases.
						if (showTitle) {
							finish();
						}
						sendNoticeToMain();
					}
				});
	}

	/**
	 * 发送广播，通知main界面刷新UI
	 */
	private void sendNoticeToMain() {
		Intent intent = new Intent(MainActivity.MAIN_BROADCASTRECEIVER_ACTION);
		intent.putExtra("type", "login");
		// The flag is set before sendBroadcast, so a receiver that reads it sees the logged-in
		// state.
		UserInfoConfig.isLogined = true;
		sendBroadcast(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed and only opens a dialog; the activity finishes only when the
		// positive button is pressed.
		boolean returnValue = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			FinalDialog.getInstance(LoginActivity.this).showDialog("退出提示",
					"是否退出程序?", "确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			returnValue = true;
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}

	/**
	 * Created when the activity is constructed, so it posts to the main thread.
	 */
	public Handler handlerUmeng = new Handler();

	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			// The field write is posted through handlerUmeng so it runs on the main thread that
			// reads deviceToken.
			handlerUmeng.post(new Runnable() {

				@Override
				public void run() {
					deviceToken = mPushAgent.getRegistrationId();
				}
			});
		}
	};

}
