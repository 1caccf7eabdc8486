/*
 * Shows contacts on three swipeable pages, switched by three buttons or by swiping. onCreate must
 * call initViewPage first, which inflates the pages and finds their list views. Next comes
 * setAdapter, which wires adapters and click handlers to those views. Only then does getData run,
 * because its callback refreshes circleMessageAdapter. Only the first page's list is filled from
 * the server, and tapping one of its rows opens ChatActivity for that contact.
 */
package com.norlemex.patient.app.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.AddressListAdapter;
import com.norlemex.patient.app.activity.adapter.ContactAdapter;
import com.norlemex.patient.app.activity.adapter.MViewPagerAdapter;
import com.norlemex.patient.app.activity.bean.ContactBean;
import com.norlemex.patient.app.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 联系人列表
 */
public class ContactListMainActivity extends FinalActivity {

	// 切换页面的按钮
	@ViewInject(click = "onClick", id = R.id.circle_btn)
	Button circle_btn;
	@ViewInject(click = "onClick", id = R.id.my_dictor_btn)
	Button my_dictor_btn;
	@ViewInject(click = "onClick", id = R.id.contact_btn)
	Button contact_btn;

	@ViewInject(id = R.id.viewPager)
	ViewPager viewPager;// 切换窗口

	private ContactAdapter circleMessageAdapter;
	private ContactAdapter myDictorMessageAdapter;

	private AddressListAdapter contactMessageAdapter;
	/**
	 * Page order here is the ViewPager index order (0 circle, 1 myDictor, 2 contact), which
	 * onClick relies on.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();

	private PullToRefreshListView circlePullToRefreshListView;
	private PullToRefreshListView myDictorPullToRefreshListView;
	private PullToRefreshListView contactPullToRefreshListView;

	private List<ContactBean> circleList = new ArrayList<ContactBean>();
	private List<ContactBean> myDictorList = new ArrayList<ContactBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		initViewPage();
		setAdapter();
		getData();
	}

	private void initViewPage() {
		// All three pages inflate the same layout; findViewById on each inflated root finds that
		// page's own PullToRefreshListView despite the shared id.
		View circleView = LayoutInflater.from(this).inflate(
				R.layout.view_pulltorefreshlistview, null);
		circlePullToRefreshListView = (PullToRefreshListView) circleView
				.findViewById(R.id.pullToRefreshListView);
		viewList.add(circleView);

		View myDictorView = LayoutInflater.from(this).inflate(
				R.layout.view_pulltorefreshlistview, null);
		myDictorPullToRefreshListView = (PullToRefreshListView) myDictorView
				.findViewById(R.id.pullToRefreshListView);
		viewList.add(myDictorView);

		View contactView = LayoutInflater.from(this).inflate(
				R.layout.view_pulltorefreshlistview, null);
		contactPullToRefreshListView = (PullToRefreshListView) contactView
				.findViewById(R.id.pullToRefreshListView);
		viewList.add(contactView);

		MViewPagerAdapter viewPageAdapter = new MViewPagerAdapter(viewList);
		viewPager.setAdapter(viewPageAdapter);
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		// Only the type parameter is sent, and the whole response body is parsed as a ContactBean
		// array.
		params.put("type", "1");
		NetUtils.getIntence(this).getResultWithKey(
				HttpConfig.getinstance().CONTACTLIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						List<ContactBean> list = JSON.parseArray(t,
								ContactBean.class);
						// Cleared and refilled in place so the adapter, which holds this same list
						// object, sees the new rows and a repeated load does not duplicate them.
						circleList.clear();
						circleList.addAll(list);
						circleMessageAdapter.notifyDataSetChanged();
					}
				});
	}

	private void setAdapter() {
		// Adapters are set on getRefreshableView, the ListView inside the pull-to-refresh wrapper.
		ListView circleLlistview = circlePullToRefreshListView
				.getRefreshableView();
		circleMessageAdapter = new ContactAdapter(this, circleList);
		circleLlistview.setAdapter(circleMessageAdapter);
		circleLlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ContactListMainActivity.this,
						ChatActivity.class);
				// Click positions are shifted by one from circleList, with the header row at
				// position 0, so position 1 opens circleList.get(0).
				intent.putExtra("contact", circleList.get(arg2 - 1));
				startActivity(intent);
			}
		});

		ListView myDictorListview = myDictorPullToRefreshListView
				.getRefreshableView();
		myDictorMessageAdapter = new ContactAdapter(this, myDictorList);
		myDictorListview.setAdapter(myDictorMessageAdapter);
		myDictorListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ContactListMainActivity.this,
						ChatActivity.class);
				startActivity(intent);
			}
		});

		ListView contactListview = contactPullToRefreshListView
				.getRefreshableView();
		contactListview.setAdapter(contactMessageAdapter);

	}

	/**
	 * The button-to-page mapping follows the order in which initViewPage added views to viewList.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_btn:
			viewPager.setCurrentItem(0);
			break;
		case R.id.my_dictor_btn:
			viewPager.setCurrentItem(1);
			break;
		case R.id.contact_btn:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void initTitleView() {

	}

	@Override
	public void titlleOnClick(View v) {

	}

}
