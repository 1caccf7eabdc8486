/*
 * Shows the user's score, which MineActivity passes in as an extra, and links to the scoring-rules
 * page and a share action. After a share completes with status 200, it calls ADD_MYSCORE, then
 * reloads the user info, shows the new score, and broadcasts MineActivity's action so that page
 * reloads too. The steps are chained inside network callbacks, so each step starts only after the
 * one before it succeeds.
 */
package com.norlemex.patient.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.UserInfoBean;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.ToastUtils;
import com.norlemex.patient.share.ShareUtils;

public class MySocreActivity extends FinalActivity {
	@ViewInject(id=R.id.title_text)
	TextView title_text;
	@ViewInject(click="onClick",id=R.id.score_text)
	TextView score_text;
	@ViewInject(click="titlleOnClick",id=R.id.left_text)
	TextView left_text;
	
	@ViewInject(click="onClick",id=R.id.score_guize_layout)
	LinearLayout score_guize_layout;
	@ViewInject(click="onClick",id=R.id.share_layout)
	RelativeLayout share_layout;
	
	private int score;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);
		// Defaults to 0 when the caller sent no "score" extra.
		score=getIntent().getIntExtra("score", 0);
		score_text.setText(score+"");
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.score_guize_layout://积分规则点击事件
			goScoreGuize();
			break;
		case R.id.share_layout://分享
			doShare();
			break;
		default:
			break;
		}
	}
	/**
	 * 积分规则
	 */
	private void goScoreGuize(){
		Intent intent=new Intent(this, SocreGuiZeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 分享
	 */
	private void doShare(){
		ShareUtils share = new ShareUtils(this);
		share.setSnsPostListener(new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// 200 starts the server-side score increase, and -101 shows a "not authorized"
				// toast; any other status code is ignored.
				if (stCode == 200) {
					addMyScore();//在服务器添加积分
				} else if (stCode == -101) {
					ToastUtils.ToastShort(MySocreActivity.this, "没有授权");
				}
			}
		});
		share.openShare();
	}
	/**
	 * 在服务器添加积分
	 */
	private void addMyScore(){
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().ADD_MYSCORE, new AjaxParams(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// Reloads from the server rather than adding to the shown number locally, so the
				// display matches the stored score.
				getUserInfoData();//添加成功与后服务器再请求最新的数据
			}
		});
	}
	
	/**
	 * 获取当前用户最新积分 
	 */
	private void getUserInfoData() {
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().GET_USERINFO, new AjaxParams(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				UserInfoBean  userInfo=JSON.parseObject(result, UserInfoBean.class);
				score_text.setText(""+userInfo.getSorce());
				// Broadcasts only after the refreshed score is shown, and the "share succeeded"
				// toast appears only once this whole chain has completed.
				sendToMe();//通知我的页面刷新积分显示
				ToastUtils.ToastShort(MySocreActivity.this, "分享成功");
			}
		});
	}
	
	private void sendToMe() {
		Intent intent = new Intent(MineActivity.MAIN_BROADCASTRECEIVER_ACTION);
		sendBroadcast(intent);
	}
	
	
	@Override
	public void initTitleView() {
		title_text.setText("我的积分");
	}
	
	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		default:
			break;
		}
	}
}
