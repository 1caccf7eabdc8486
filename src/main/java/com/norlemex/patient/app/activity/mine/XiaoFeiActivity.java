/*
 * Lists consumption records from the server in a pull-to-refresh list and shows the sum of their
 * amounts. One list instance is shared with XiaoFeiListAdapter. getData runs once at creation and
 * again on every pull, refills that list in place and notifies the adapter. The success path and
 * the failure path both end the refresh indicator.
 */
package com.norlemex.patient.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.XiaoFeiListAdapter;
import com.norlemex.patient.app.activity.bean.OrderInfoBean;
import com.norlemex.patient.app.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录
 */
public class XiaoFeiActivity extends FinalActivity{
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(id = R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	@ViewInject(id = R.id.money_all)
	TextView money_all;
	
	/**
	 * The adapter holds this same list, which is only cleared and refilled and never replaced, so
	 * the adapter always sees the current rows.
	 */
	private List<OrderInfoBean> list = new ArrayList<OrderInfoBean>();
	private XiaoFeiListAdapter orderPayListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaofei);
		// The adapter is set on the inner ListView that the pull-to-refresh widget wraps.
		ListView listview = pullToRefreshListView.getRefreshableView();
		orderPayListAdapter = new XiaoFeiListAdapter(XiaoFeiActivity.this, list);
		listview.setAdapter(orderPayListAdapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					getData();
				}
			});
		getData();
	}
	
	private void getData() {
		// An answer replaces the rows and the total; a failure keeps them.
		AjaxParams params = new AjaxParams();
		NetUtils.getIntence(XiaoFeiActivity.this).getResultWithKey(HttpConfig.getinstance().RECORDS_OF_CONSUME_LIST,params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String jsonObj) {
						List<OrderInfoBean> opbs = JSON.parseArray(jsonObj, OrderInfoBean.class);
						// Orders without an orderPay add nothing. For example, amounts 12.5 and
						// 7.5 plus one order with no payment give a total of 20.0.
						Float count = 0.0f;
						if(opbs!=null&&opbs.size()>0){
							for (OrderInfoBean infoBean:opbs) {
								if (infoBean.getOrderPay()!=null) {
									count = count+infoBean.getOrderPay().getAmountMoney();
								}
							}
						}
						// Concatenating with "" gives the Float's text form, so an empty answer
						// shows "0.0".
						money_all.setText(""+count);
						list.clear();
						// A null parse result leaves the list empty after clearing, and the
						// adapter is still notified.
						if(opbs!=null){
							list.addAll(opbs);
						}
						orderPayListAdapter.notifyDataSetChanged();
						// Stops the pull-to-refresh indicator.
						pullToRefreshListView.onRefreshComplete();
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void initTitleView() {
		title_text.setText("消费记录");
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
