/*
 * Lets a user reset a forgotten password with an SMS verification code. getCode checks the mobile
 * number and asks the server for a code. Only after the server accepts does enbleBtn start a
 * background thread, which counts down the seconds through the handler so the code button stays
 * disabled. doSubmitData checks the fields in a fixed order, then resetPassword sends the mobile
 * number, new password and code, and closes the screen on success. onResume and onPause pair the
 * analytics page-start and page-end calls.
 */
package com.norlemex.patient.app.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.MainActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.StringUtils;
import com.norlemex.patient.app.utils.ToastUtils;

/**
 * 找回密码
 * 
 */
public class FindPasswordActivity extends FinalActivity {

	/**
	 * The framework fills these views from their layout ids, and a click attribute names the
	 * method that gets that view's taps.
	 */
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.mobile_edit)
	EditText mobileEdit;
	@ViewInject(click = "onClick", id = R.id.verificationCode_btn)
	Button verificationCodeBtn;
	@ViewInject(click = "onClick", id = R.id.register_btn)
	Button register_btn;
	@ViewInject(id = R.id.verificationCode_edit)
	EditText verificationCodeEdit;
	@ViewInject(id = R.id.password1_edit)
	EditText password1Edit;
	@ViewInject(id = R.id.password2_edit)
	EditText password2Edit;
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	/**
	 * Read from the launching intent's extra in onCreate, so it is null when the caller sends no
	 * such extra.
	 */
	private String deviceToken;

	/**
	 * Countdown start in seconds. The loop sends every value from 120 down to 0, which is 121
	 * messages, one per EVERYTIME milliseconds.
	 */
	private static final int SUMTIME = 120;
	private static final int EVERYTIME = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		deviceToken = getIntent().getStringExtra("deviceToken");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verificationCode_btn:
			getMessageCode();
			break;
		case R.id.register_btn:
			doSubmitData();
			break;
		}
	}

	/**
	 * 提交数据
	 */
	@SuppressLint("NewApi")
	private void doSubmitData() {
		// Only the first failing check shows a toast, so the user fixes one field per tap; the
		// request goes out only when all four fields are non-empty and the two passwords are
		// equal.
		String mobile = mobileEdit.getText().toString();
		String verificationCode = verificationCodeEdit.getText().toString();
		String password1 = password1Edit.getText().toString();
		String password2 = password2Edit.getText().toString();
		if (mobile.isEmpty()) {
			ToastUtils.ToastShort(this, "手机号码不能为空");
		} else if (verificationCode.isEmpty()) {
			ToastUtils.ToastShort(this, "验证码不能为空");
		} else if (password1.isEmpty()) {
			ToastUtils.ToastShort(this, "密码不能为空");
		} else if (password2.isEmpty()) {
			ToastUtils.ToastShort(this, "确认密码不能为空");
		} else if (!password1.equals(password2)) {
			ToastUtils.ToastShort(this, "两次输入的密码不一致");
		} else {
			resetPassword();
		}
	}

	/**
	 * 跳转到主页面
	 */
	private void goMain() {
		startActivity(new Intent(FindPasswordActivity.this, MainActivity.class));
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// An empty number and a number that fails StringUtils.isMobile each get their own toast,
		// and neither reaches the network.
		String mobile = mobileEdit.getText().toString();
		if ("".equals(mobile)) {
			ToastUtils.ToastShort(FindPasswordActivity.this, "请输入手机号码");
		} else if (!StringUtils.isMobile(mobile)) {

			ToastUtils.ToastShort(FindPasswordActivity.this, "手机号码格式不合法");
		} else {

			AjaxParams params = new AjaxParams();
			params.put("mobile", mobile);
			// The type here is "1", while the registration screen sends "0" to the same
			// verification endpoint.
			params.put("type", "1");
			params.put("roleTypeId", "1");
			NetUtils.getIntence(FindPasswordActivity.this).getResult(
					HttpConfig.getinstance().VERIFICATIONCODE, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							// The countdown starts only in onSuccess, so a failed request leaves
							// the button enabled for another try.
							enbleBtn();
							ToastUtils.ToastShort(FindPasswordActivity.this,
									"验证码已发生");
						}
					});

		}
	}

	/**
	 * 重置密码
	 */
	private void resetPassword() {
		String mobile = mobileEdit.getText().toString();

		// 初始化params
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		// Taken from the first password field only; doSubmitData has already required the second
		// to match.
		params.put("password", password1Edit.getText().toString());
		params.put("code", verificationCodeEdit.getText().toString());
		params.put("roleTypeId", "1");
		NetUtils.getIntence(FindPasswordActivity.this).getResult(
				HttpConfig.getinstance().FIND_PASSWORD, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						ToastUtils.ToastShort(FindPasswordActivity.this, "成功");
						finish();
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getMessageCode() {
		getCode();
	}

	/**
	 * 重新获取验证码
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the seconds left: 120 shows "120秒", and 0 re-enables the button
			// with the retry text.
			int currTime = msg.what;
			if (currTime == 0) {
				verificationCodeBtn.setEnabled(true);
				verificationCodeBtn.setText("重新获取短信验证码");
			} else {
				verificationCodeBtn.setText(currTime + "秒");
			}
		}
	};

	/**
	 * 重新获取验证码
	 */
	private void enbleBtn() {
		// The button is disabled before the thread starts, so further taps cannot start a second
		// countdown while one is running.
		verificationCodeBtn.setEnabled(false);
		new Thread() {
			public void run() {
				// The loop also ends once the activity is finishing, so no more messages are
				// posted to a closed screen.
				for (int i = SUMTIME; i >= 0 && !isFinishing(); i--) {
					handler.sendEmptyMessage(i);
					try {
						sleep(EVERYTIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the class name, and onPause ends the same page, so the two calls stay
		// balanced.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void initTitleView() {
		title_text.setText("找回密码");
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			// The left title text only closes this screen.
			finish();
			break;
		}

	}

}
