/*
 * Shows four tabs in a view pager whose pages are the window views of child activities started
 * through the local activity manager, and keeps a bottom bar of four icon and label pairs in step
 * with the shown page. Tab clicks and swipes both go through onSelectButton, which moves the pager
 * and recolours every pair. A receiver registered in onCreate and unregistered in onDestroy
 * updates an unread badge and, after a login broadcast, rebuilds the pages so the signed-in
 * screens replace the login screen. A popup menu from the title text opens feedback, a phone call,
 * sharing or followed doctors, and the back key asks before finishing.
 */
package com.norlemex.patient.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.update.UmengUpdateAgent;
import com.norlemex.afinal.FinalActivityGroup;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.ActivityUtils;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.adapter.MViewPagerAdapter;
import com.norlemex.patient.app.activity.findexperts.AttentionActivity;
import com.norlemex.patient.app.activity.findexperts.FindExpertsFragment;
import com.norlemex.patient.app.activity.findexperts.SearchDictorActivity;
import com.norlemex.patient.app.activity.mine.BookingMessageListActivity;
import com.norlemex.patient.app.activity.mine.FeedbacActivity;
import com.norlemex.patient.app.activity.mine.MineActivity;
import com.norlemex.patient.app.activity.patient.PatientActivity;
import com.norlemex.patient.app.activity.user.LoginActivity;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.share.ShareUtils;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MainActivity extends FinalActivityGroup {
	
	/**
	 * Action the receiver below is registered for; senders put a "type" extra of "me" (badge
	 * count) or "login" (rebuild pages).
	 */
	public static final String MAIN_BROADCASTRECEIVER_ACTION = "com.norlemex.patient.app.activity.MainActivity";
	
	@ViewInject(id = R.id.find_enpert_img)
	ImageView find_enpert_img;
	
	@ViewInject(id = R.id.find_enpert_text)
	TextView find_enpert_text;
	
	@ViewInject(id = R.id.exchangeRing_img)
	ImageView exchangeRing_img;
	
	@ViewInject(id = R.id.exchangeRing_text)
	TextView exchangeRing_text;
	
	@ViewInject(id = R.id.treatment_img)
	ImageView treatment_img;
	
	@ViewInject(id = R.id.treatment_text)
	TextView treatment_text;
	
	@ViewInject(id = R.id.mine_img)
	ImageView mine_img;
	
	@ViewInject(id = R.id.mine_text)
	TextView mine_text;

	@ViewInject(id =  R.id.viewPager)
	ViewPager viewPager;

	@ViewInject(click = "onClick", id =  R.id.exchangeRing_layout)
	RelativeLayout exchangeRing_btn;

	@ViewInject(click = "onClick", id = R.id.find_enpert_layout)
	LinearLayout find_enpertBtn;

	@ViewInject(click = "onClick", id = R.id.treatment_layout)
	LinearLayout treatmentBtn;

	@ViewInject(click = "onClick", id = R.id.mine_layout)
	LinearLayout mineBtn;

	@ViewInject(click = "onClick", id = R.id.right_text)
	TextView right_text;
	
	@ViewInject(click = "onClick", id = R.id.search_img)
	ImageView search_img;

	@ViewInject(id = R.id.message_layout)
	RelativeLayout message_layout;

	@ViewInject(id = R.id.count_text)
	TextView count_text;

	private PopupWindow pop;

	/**
	 * Indexed by tab position 0 to 3, the same order as the pager pages and the two drawable
	 * arrays; filled by initButtons, so onSelectButton must not run before it.
	 */
	private TextView[] textviews = new TextView[4];
	private ImageView[] Images = new ImageView[4];
	
	/**
	 * Icons for the selected tab; imgRes below holds the unselected icons in the same index order.
	 */
	private int[] imgResEd ={R.drawable.main_find_exp_ed,R.drawable.main_message_ed,
	                           R.drawable.main_patient_ed,R.drawable.main_me_ed};
	private int[] imgRes ={R.drawable.main_find_exp,R.drawable.main_message,
			                 R.drawable.main_patient,R.drawable.main_me};

	private ArrayList<View> fragmentList = new ArrayList<View>();
	
	/**
	 * Page the user last moved to, set only by the page listener; stays -1 until a page is
	 * selected after creation.
	 */
	private int lastItem = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityUtils.addMainActivity(this);
		PushAgent.getInstance(this).onAppStart();
		// Must precede initViewPager, which ends by calling onSelectButton(0) and so reads both
		// arrays.
		initButtons();
		initViewPager();
		registerBroadcastReceiver();
		// 友盟自动检查更新
		UmengUpdateAgent.setDefault();
		// Lets the update check run on any connection, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);	
		UmengUpdateAgent.update(this);
	}

	private void initButtons() {
		textviews[0]=find_enpert_text;
		textviews[1]=exchangeRing_text;
		textviews[2]=treatment_text;
		textviews[3]=mine_text;
		Images[0] = find_enpert_img;
		Images[1] = exchangeRing_img;
		Images[2] = treatment_img;
		Images[3] = mine_img;
	}

	/**
	 * Builds the four pages from child activities keyed "Module1" to "Module4"; it runs again from
	 * the login broadcast, reusing the same keys, with CLEAR_TOP on pages 2 to 4 so their children
	 * are started fresh.
	 */
	public void initViewPager(){
		fragmentList.clear();
		View v1 = getLocalActivityManager().startActivity("Module1", 
				new Intent(this,FindExpertsFragment.class)).getDecorView();
		View v2;
		View v3;
		View v4;
		// Login state is read only here; when signed out, pages 2, 3 and 4 each host their own
		// login activity under their own key.
		if(UserInfoConfig.isLogined){
			v2 = getLocalActivityManager().startActivity(
				"Module2",
				new Intent(this, BookingMessageListActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			v3 = getLocalActivityManager().startActivity(
				"Module3",
				new Intent(
						this,
						PatientActivity.class)
						.addFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
			v4 = getLocalActivityManager().startActivity(
				"Module4",
				new Intent(this, MineActivity.class)
					.addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		}else{
			v2 = getLocalActivityManager().startActivity(
					"Module2",
					new Intent(this, LoginActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			
			v3 = getLocalActivityManager().startActivity(
					"Module3",
					new Intent(this, LoginActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			
			v4 = getLocalActivityManager().startActivity(
					"Module4",
					new Intent(this, LoginActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		}
		
		// List order fixes the page index: 0 find experts, 1 messages, 2 patient, 3 mine, matching
		// textviews, Images and the drawable arrays.
		fragmentList.add(v1);
		fragmentList.add(v2);
		fragmentList.add(v3);
		fragmentList.add(v4);
		
		MViewPagerAdapter mViewPagerAdapter=new MViewPagerAdapter(fragmentList);
		viewPager.setAdapter(mViewPagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(
				new OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// onSelectButton calls setCurrentItem on the page already shown, which
						// fires no new selection, so this does not loop.
						onSelectButton(position);
						lastItem = position;
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
		// Colours the bar for page 0 directly instead of relying on the listener to report the
		// first page.
		onSelectButton(0);
	}

	
	/**
	 * Moves the pager to p, then colours pair p green with its selected icon and the rest gray;
	 * for p = 2, pairs 0, 1 and 3 get gray and imgRes, pair 2 gets green and imgResEd[2].
	 */
	private void onSelectButton(int p) {
		viewPager.setCurrentItem(p);
		for(int i=0;i<4;i++){
			if(p==i){
				textviews[i].setTextColor(getResources().getColor(R.color.green));
				Images[i].setImageResource(imgResEd[i]);
			}else{
				textviews[i].setTextColor(getResources().getColor(R.color.gray));
				Images[i].setImageResource(imgRes[i]);
			}
		}
	}
	
	/**
	 * Bound by the click attribute of the view injection for the four tab layouts, the search icon
	 * and the title text.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_enpert_layout://找专家
			onSelectButton(0);
			break;
		case R.id.exchangeRing_layout://消息
			onSelectButton(1);
			break;
		case R.id.treatment_layout://我的问诊
			onSelectButton(2);
			break;
		case R.id.mine_layout://我
			onSelectButton(3);
			break;			
		case R.id.search_img://搜索
			doSearch();
			break;			
		case R.id.right_text:
			showMenuItems();
			break;
		default:
			break;
		}
	}

	private void showMenuItems() {
		// A second tap on the title text closes an open menu; otherwise a new popup is inflated
		// and built every time.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
		    //將布局文件轉換成View
		    View view = LayoutInflater.from(this).inflate(
		            R.layout.view_main_menu, null);

		    //创建PopuWindow对象
		    pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
		            LayoutParams.MATCH_PARENT, false);

		    // Each menu item runs its action and then closes the popup.
		    view.findViewById(R.id.help1_text).setOnClickListener(
		            new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	//跳转到意见反馈界面
		                	Intent intent = new Intent(MainActivity.this,FeedbacActivity.class);
		                	startActivity(intent);
		                	pop.dismiss();
		                }
		            });

		    view.findViewById(R.id.help2_text).setOnClickListener(
		            new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	//导出手机拨打手机界面，拨打
		                	doPersonHelp();
		                	pop.dismiss();
		                }
		            });
		    view.findViewById(R.id.share_text).setOnClickListener(
		            new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	//调取分享代码
		                	goShare();
		                	pop.dismiss();
		                }
		            });
		    view.findViewById(R.id.guanzhu_text).setOnClickListener(
		            new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	//跳转到我的关注界面
		                	goAttitentDoctor();
		                	pop.dismiss();
		                }
		            });
		    // The popup fills the screen, so a tap anywhere outside the items lands on this root
		    // view and closes it.
		    view.setOnClickListener(new OnClickListener() {

		        @Override
		        public void onClick(View v) {
		            //使PopuWindow消失
		            pop.dismiss();
		        }
		    });

		    //显示PopuWindow
		    pop.showAsDropDown(right_text, 0, 20);
		}
	}

	protected void goAttitentDoctor() {
		Intent intent = new Intent(MainActivity.this,AttentionActivity.class);
		startActivity(intent);
	}

	private void doSearch() {
		Intent intent = new Intent(this,SearchDictorActivity.class);
		startActivity(intent);
	}
	private void goShare() {
		ShareUtils share = new ShareUtils(this);
		share.setSnsPostListener(new SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1,
					SocializeEntity arg2) {
				// 200 means shared; only a share earns the score.
				if (arg1 == 200) {
					AjaxParams params = new AjaxParams();
					// Sent with empty parameters, only when the share result code is 200; the
					// reply is ignored.
					NetUtils.getIntence(MainActivity.this).getResultWithKey(HttpConfig.getinstance().ADD_MYSCORE, params, new AjaxCallBack<String>(){
						@Override
						public void onSuccess(String t) {
						}
					});
				}
			
			}
		});
		// The listener is set before the share panel opens so the result of this share reaches it.
		share.openShare();
	}

	private void doPersonHelp() {
		String number = "400-000-0000";
        // ACTION_CALL places the call straight away rather than only opening the dialer with the
        // number.
        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
        startActivity(intent);
	} 

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed here and only opens a confirm dialog; the activity finishes
			// from the dialog listener, and other keys go to the group's own handling.
			FinalDialog.getInstance(this).showDialog("退出提示", "是否退出程序?", "确定", "取消", 
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * 注册广播监听器
	 */
	private void registerBroadcastReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(MAIN_BROADCASTRECEIVER_ACTION);
		registerReceiver(mBroadcastReceiver, intentfilter);
	}
	
	/**取消注册*/
	private void unRegisterBroadcastReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**声明广播接收器*/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Guards against a null intent before extras are read.
			if (intent == null)
				return;
			String type = intent.getStringExtra("type");
			if ("me".equals(type)) {
				// A missing count reads as 0 and hides the badge; a count of 3 shows "3" and makes
				// the badge visible.
				int count = intent.getIntExtra("count", 0);
				if (count > 0) {//消息
					count_text.setText(String.valueOf(count));
					message_layout.setVisibility(View.VISIBLE);
				} else {
					message_layout.setVisibility(View.GONE);
				}
			}else if("login".equals(type)){
				// Pages are rebuilt only when now signed in; a login broadcast while still signed
				// out leaves the pages unchanged.
				if(UserInfoConfig.isLogined){
					//重新加载一次
					initViewPager();
					// Returns to the page shown before the rebuild, since initViewPager itself
					// resets to page 0.
					viewPager.setCurrentItem(lastItem);
				}
			}
		}

	};
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate so the receiver is not left registered after
		// this activity is destroyed.
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts page and session analytics for this screen; onPause ends both with the same class
		// name.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	    MobclickAgent.onPause(this);
	}
}
