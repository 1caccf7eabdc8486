/*
 * Shows a user profile passed in as the serializable "userinfo" extra, filling read-only text
 * fields from it. The right title button opens UpdateUserInfoActivity with the same bean under
 * request code 1. When that screen returns RESULT_OK with data, the profile is fetched again from
 * the server, parsed with fastjson and the fields are refilled. The isUpdate flag records that
 * such a reload happened, so the back button can report RESULT_OK to the caller.
 */
package com.norlemex.patient.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalBitmap;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.UserInfoBean;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.DateUtils;

public class UserInfoActivity extends FinalActivity{
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(click = "titlleOnClick", id = R.id.right_text)
	TextView right_text;
	@ViewInject(id = R.id.user_icon_img)
	TextView userIcon;
	@ViewInject(id = R.id.user_icon_layout)
	RelativeLayout user_icon_layout;
	@ViewInject(id = R.id.name_edit)
	TextView name_edit;
	@ViewInject(id = R.id.gender_spinner)
	TextView gender_spinner;
	@ViewInject(id = R.id.birthday_text)
	TextView birthday_text;
	@ViewInject(id = R.id.mail_edit)
	TextView mail_edit;
	@ViewInject(id = R.id.address_edit)
	TextView address_edit;
	private UserInfoBean useInfo;
	private FinalBitmap finalBitmap;
	/**
	 * Becomes true only after a successful reload, and is read when the left title button closes
	 * the screen.
	 */
	private boolean isUpdate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// initView reads this bean with no null check, so the caller must supply the extra.
		useInfo = (UserInfoBean) getIntent().getSerializableExtra("userinfo");
		finalBitmap = FinalBitmap.create(this);
		// The default icon drawable is shown when loading the icon URL fails.
		finalBitmap.configLoadfailImage(R.drawable.user_default_icon);
		initView();
	}
	private void initView() {
		// This reset is why getUserInfoData sets the flag to true only after it calls initView.
		isUpdate = false;
		// Only values that start with "http" are loaded as an image; otherwise the icon view is
		// left as laid out.
		if(useInfo.getUserIcon()!=null&&useInfo.getUserIcon().startsWith("http")){
			finalBitmap.display(userIcon, useInfo.getUserIcon());
		}
		name_edit.setText(useInfo.getName()!=null?useInfo.getName():"");
		// Gender "1" selects the first label; any other value, including null, selects the second.
		if( "1".equals(useInfo.getGender())){
			gender_spinner.setText("女");
		}else{
			gender_spinner.setText("男");
		}
		if(useInfo.getBirtherday()!=null){
			// The birthday is held as the text of a number, parsed to a long and formatted by
			// DateUtils.getStringDate.
			Long l = Long.parseLong(useInfo.getBirtherday());
			birthday_text.setText(DateUtils.getStringDate(l));
		}
		address_edit.setText(useInfo.getAdress());
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the edit screen started from the right title button.
		if (data!=null&&requestCode == 1&&resultCode==RESULT_OK) {
			getUserInfoData();
		}
	}
	
	private void getUserInfoData() {
		AjaxParams params = new AjaxParams();
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().GET_USERINFO,params,
				new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String jsonObj) {
								// The reloaded bean replaces the old one, so a later tap on the
								// right button passes the fresh profile to the edit screen.
								useInfo = JSON.parseObject(jsonObj, UserInfoBean.class);
								initView();
								// Set after initView, because initView resets it to false.
								isUpdate = true;
							}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end, and resume and pause, are reported in matching pairs to the
		// analytics agent.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void initTitleView() {
		title_text.setText("用户信息");
		right_text.setText("修改");
		right_text.setVisibility(View.VISIBLE);
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			Intent intent = new Intent(UserInfoActivity.this, UpdateUserInfoActivity.class);
			// The current bean goes to the edit screen, and its RESULT_OK answer triggers the
			// reload in onActivityResult.
			intent.putExtra("userinfo", useInfo);
			startActivityForResult(intent,1);
			break;
		case R.id.left_text:
			// If no reload happened, no result is set, so the caller sees the default result.
			if(isUpdate){
				setResult(RESULT_OK, new Intent());
			}
			finish();
			break;
		default:
			break;
		}
	}
	
}
