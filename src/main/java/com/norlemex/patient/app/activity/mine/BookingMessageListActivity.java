/*
 * Shows the user's bookings in three swipeable tabs: to pay, paid and to confirm. Each tab is a
 * pull-to-refresh list filled by its own request to the same appointment-reminder endpoint with a
 * different "type" parameter. onCreate builds the pages, attaches the adapters, then starts all
 * three requests. Each successful answer refills its list, updates that tab's count badge and
 * broadcasts the total across all three lists to MainActivity. Tapping a row opens
 * OrderInfoActivity with the order and a tab tag, a receiver kept for the activity's life lets
 * other screens trigger reloads, and the back key asks before closing.
 */
package com.norlemex.patient.app.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.MainActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.BookingListAdapter;
import com.norlemex.patient.app.activity.adapter.MViewPagerAdapter;
import com.norlemex.patient.app.activity.bean.OrderInfoBean;
import com.norlemex.patient.app.net.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookingMessageListActivity extends FinalActivity {
	/**
	 * Action other screens broadcast to make this activity reload; the "type" extra picks which
	 * lists, as handled in mBroadcastReceiver.
	 */
	public static final String BROADCASTRECEIVER_ACTION = "com.norlemex.patient.app.activity.mine.BookingMessageListActivity";
	
	@ViewInject(id=R.id.viewPager)ViewPager viewPager;
	@ViewInject(id=R.id.to_pay_btn,click="onClick")Button to_pay_btn;
	@ViewInject(id=R.id.payed_btn,click="onClick")Button payed_btn;
	@ViewInject(id=R.id.to_sure_btn,click="onClick")Button to_sure_btn;
	@ViewInject(id=R.id.to_pay_message_layout)RelativeLayout to_pay_message_layout;
	@ViewInject(id=R.id.payed_message_layout)RelativeLayout payed_message_layout;
	@ViewInject(id=R.id.to_sure_message_layout)RelativeLayout to_sure_message_layout;
	@ViewInject(id=R.id.to_pay_count_text)TextView to_pay_count_text;
	@ViewInject(id=R.id.payed_count_text)TextView payed_count_text;
	@ViewInject(id=R.id.to_sure_count_text)TextView to_sure_count_text;
	/**
	 * Pages in the order 0 to pay, 1 paid, 2 to confirm; buttons uses the same order so that
	 * selectItem highlights the button of the shown page.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	/**
	 * Rows for the three tabs, handed to the adapters once and afterwards only cleared and
	 * refilled in place; the click handlers index into them directly.
	 */
	private List<OrderInfoBean> toPaylist = new ArrayList<OrderInfoBean>();
	private List<OrderInfoBean> payedList = new ArrayList<OrderInfoBean>();
	private List<OrderInfoBean> toSureList = new ArrayList<OrderInfoBean>();
	private PullToRefreshListView toPaypullToRefreshListView;
	private PullToRefreshListView payedPullToRefreshListView;
	private PullToRefreshListView toSurePullToRefreshListView;
	/**
	 * Tab buttons indexed like the pages in viewList, filled in initViewPage.
	 */
	private Button[] buttons = new Button[3];
	private BookingListAdapter toPaybookingListAdapter;
	private BookingListAdapter payedBookingListAdapter;
	private BookingListAdapter toSureBookingListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_list);
		registerBroadcastReceiver();
		// Order matters: setAdapter reads the list views that initViewPage creates, and the
		// request callbacks use the adapters, so both must exist before any get...Data call.
		initViewPage();
		setAdapter();
		getToPayData();
		getPayedData();
		getToSureData();
	}
	
	private void initViewPage(){
		buttons[0] = to_pay_btn;
		buttons[1] = payed_btn;
		buttons[2] = to_sure_btn;
		
		//待支付
		View toBeView = LayoutInflater.from(this).inflate(R.layout.view_pulltorefreshlistview, null);
		toPaypullToRefreshListView = (PullToRefreshListView)toBeView.findViewById(R.id.pullToRefreshListView);
		// Pulling down on a tab reloads only that tab's list.
		toPaypullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getToPayData();
			}
		});
		viewList.add(toBeView);
		
		//已支付
		View payedView = LayoutInflater.from(this).inflate(R.layout.view_pulltorefreshlistview, null);
		payedPullToRefreshListView = (PullToRefreshListView)payedView.findViewById(R.id.pullToRefreshListView);
		payedPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getPayedData();
			}
		});
		viewList.add(payedView);
		
		//待确认
		View toSureView = LayoutInflater.from(this).inflate(R.layout.view_pulltorefreshlistview, null);
		toSurePullToRefreshListView = (PullToRefreshListView)toSureView.findViewById(R.id.pullToRefreshListView);
		toSurePullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getToSureData();
			}
		});
		viewList.add(toSureView);
		
		// Swiping calls selectItem with the new page index, so the highlighted tab button follows
		// the page.
		MViewPagerAdapter viewPageAdapter = new MViewPagerAdapter(viewList);
		viewPager.setAdapter(viewPageAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				selectItem(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
	}
	
	private void setAdapter(){
		ListView toBelistview = toPaypullToRefreshListView.getRefreshableView();
		// Each adapter is given its tab's list and a distinct mode number (1, 2, 3); the to-pay
		// and to-confirm adapters also get a CallBack whose index is used on the list unshifted.
		toPaybookingListAdapter = new BookingListAdapter(this, toPaylist, 1);
		toPaybookingListAdapter.setOnclick(new CallBack() {
			
			@Override
			public void onclick(int position) {
				Intent intent = new Intent(BookingMessageListActivity.this, OrderInfoActivity.class);
				// The "type" extra tells OrderInfoActivity which tab the order came from: "toPay",
				// "payed" or "toSure".
				intent.putExtra("type", "toPay");
				intent.putExtra("booking", toPaylist.get(position));
				startActivity(intent);
			}
		});
		toBelistview.setAdapter(toPaybookingListAdapter);
		toBelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BookingMessageListActivity.this, OrderInfoActivity.class);
				intent.putExtra("type", "toPay");
				// The item listener's position counts rows of the whole ListView, which here puts
				// one row ahead of the data (the pull-to-refresh header), so position 1 maps to
				// toPaylist index 0.
				intent.putExtra("booking", toPaylist.get(position - 1));
				startActivity(intent);
			}
		});
		
		ListView processedListview = payedPullToRefreshListView.getRefreshableView();
		payedBookingListAdapter = new BookingListAdapter(this, payedList, 2);
		// The paid tab gets no CallBack, so its rows open details only through the item listener
		// below.
		processedListview.setAdapter(payedBookingListAdapter);
		processedListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BookingMessageListActivity.this, OrderInfoActivity.class); 
				intent.putExtra("type", "payed");
				intent.putExtra("booking", payedList.get(position - 1));
				startActivity(intent);
			}
		});
		
		ListView toSureListview = toSurePullToRefreshListView.getRefreshableView();
		toSureBookingListAdapter = new BookingListAdapter(this, toSureList, 3);
		toSureBookingListAdapter.setOnclick(new CallBack() {
			@Override
			public void onclick(int position) {
				Intent intent = new Intent(BookingMessageListActivity.this, OrderInfoActivity.class);
				intent.putExtra("booking", toSureList.get(position));
				intent.putExtra("type", "toSure");
				startActivity(intent);
			}
		});
		toSureListview.setAdapter(toSureBookingListAdapter);
		toSureListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BookingMessageListActivity.this, OrderInfoActivity.class);
				intent.putExtra("booking", toSureList.get(position - 1));
				intent.putExtra("type", "toSure");
				startActivity(intent);
			}
		});
	}
	
	private void getToPayData(){
		// The list is refilled when the request answers; a failure keeps the rows shown.
		AjaxParams toPayparams = new AjaxParams();
		toPayparams.put("type", "topay");
		// Same URL for all three tabs; the other two send "payed" and "sure" as type.
		NetUtils.getIntence(BookingMessageListActivity.this).getResultWithKey(HttpConfig.getinstance().APPOINTMENT_REMINDER_LIST, toPayparams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String strJson) {
				List<OrderInfoBean> orderInfos = JSON.parseArray(strJson, OrderInfoBean.class);
				// Sorts ascending by arrangement time: with times 500 and 200 compare returns 1,
				// so the 200 order comes first; equal times return 0 and keep their order, as
				// Collections.sort is stable. Only this tab is sorted; the other two keep the
				// server's order.
				Comparator<OrderInfoBean> comparator = new Comparator<OrderInfoBean>(){  
				   public int compare(OrderInfoBean oib1, OrderInfoBean oib2) {  
						long time1 = oib1.getArrangementTime().getTime();
						long time2 = oib2.getArrangementTime().getTime();
						return time1>time2 ? 1 : (time1 == time2 ? 0 : -1);  
				   }  
				};  
				Collections.sort(orderInfos, comparator);
				// Refilled in place, so the adapter and the click handlers keep reading the same
				// list object.
				toPaylist.clear();
				toPaylist.addAll(orderInfos);
				// The badge shows the row count when there is any, e.g. 3 orders show "3"; on an
				// empty answer the badge layout is hidden and its old text left as it was.
				if(orderInfos.size() > 0){
					to_pay_message_layout.setVisibility(View.VISIBLE);
					to_pay_count_text.setText(String.valueOf(toPaylist.size()));
				}else{
					to_pay_message_layout.setVisibility(View.GONE);
				}
				toPaybookingListAdapter.notifyDataSetChanged();
				// Ends the pull-to-refresh spinner.
				toPaypullToRefreshListView.onRefreshComplete();
				// Each successful answer broadcasts a fresh total, and lists not yet answered
				// count at their current size: if to pay answers with 2 first, the first total is
				// 2, rising as the others arrive.
				showMessage();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure only the spinner stops; the list, the badge and the broadcast total
				// stay as they were.
				toPaypullToRefreshListView.onRefreshComplete();
			}
		});
	}

	private void getPayedData() {
		AjaxParams payedparams = new AjaxParams();
		payedparams.put("type", "payed");
		NetUtils.getIntence(BookingMessageListActivity.this).getResultWithKey(HttpConfig.getinstance().APPOINTMENT_REMINDER_LIST, payedparams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String strJson) {
				// Same flow as getToPayData for the paid tab, without sorting.
				List<OrderInfoBean> orderInfos = JSON.parseArray(strJson, OrderInfoBean.class);
				payedList.clear();
				payedList.addAll(orderInfos);
				if(orderInfos.size() > 0){
					payed_message_layout.setVisibility(View.VISIBLE);
					payed_count_text.setText(String.valueOf(payedList.size()));
				}else{
					payed_message_layout.setVisibility(View.GONE);
				}
				payedBookingListAdapter.notifyDataSetChanged();
				payedPullToRefreshListView.onRefreshComplete();
				showMessage();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				payedPullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	private void getToSureData() {
		AjaxParams toSureparams = new AjaxParams();
		toSureparams.put("type", "sure");
		NetUtils.getIntence(BookingMessageListActivity.this).getResultWithKey(HttpConfig.getinstance().APPOINTMENT_REMINDER_LIST, toSureparams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String strJson) {
				// Same flow for the to-confirm tab.
				List<OrderInfoBean> orderInfos = JSON.parseArray(strJson, OrderInfoBean.class);
				toSureList.clear();
				toSureList.addAll(orderInfos);
				if(orderInfos.size() > 0){
					to_sure_message_layout.setVisibility(View.VISIBLE);
					to_sure_count_text.setText(String.valueOf(toSureList.size()));
				}else{
					to_sure_message_layout.setVisibility(View.GONE);
				}
				toSureBookingListAdapter.notifyDataSetChanged();
				toSurePullToRefreshListView.onRefreshComplete();
				showMessage();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				toSurePullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Sums the three tab sizes and sends them on MainActivity's action with type "me", e.g. 2 + 1
	 * + 0 gives count 3.
	 */
	private void showMessage(){
		int count = toPaylist.size() + payedList.size() + toSureList.size();
		Intent intent = new Intent(MainActivity.MAIN_BROADCASTRECEIVER_ACTION);
		intent.putExtra("type", "me");
		intent.putExtra("count", count);
		sendBroadcast(intent);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_pay_btn:
			selectItem(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.payed_btn:
			selectItem(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.to_sure_btn:
			selectItem(2);
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gives the button at index the background tab_item_ed and every other button tab_item; an
	 * index outside 0 to 2 leaves all three unselected.
	 */
	private void selectItem(int index){
		for (int i = 0; i < buttons.length; i++) {
			if(i == index){
				buttons[i].setBackgroundResource(R.drawable.tab_item_ed);
			}else{
				buttons[i].setBackgroundResource(R.drawable.tab_item);
			}
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		// "tosure" reloads only the to-confirm tab, and "topay" reloads both the to-pay and paid
		// tabs; a null intent or any other type does nothing.
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent == null) {
				return;
			}
			String type = intent.getStringExtra("type");
			if("tosure".equals(type)){
				getToSureData();
			}else if("topay".equals(type)){
				getToPayData();
				getPayedData();
			}
		}
	};

	/**
	 * Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
	 * activity.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(BROADCASTRECEIVER_ACTION);
		registerReceiver(mBroadcastReceiver, intentfilter);
	}

	private void unRegisterBroadcastReceiver() {
		this.unregisterReceiver(mBroadcastReceiver);
	}
	@Override
	public void onDestroy() {
		this.unRegisterBroadcastReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and session resume to Umeng analytics under the class name; onPause
		// closes what this opens.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens a confirm dialog and returns true so the default back action does not
		// close the screen; the activity finishes only through the dialog's listener. Other keys
		// go to the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			FinalDialog.getInstance(this).showDialog("退出提示", "是否退出程序?","确定","取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
