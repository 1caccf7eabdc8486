/*
 * Lists the user's past orders from HISTORY_ORDER_LIST in a pull-to-refresh list, loading once on
 * creation and again on each pull. Each answer replaces the rows in the order the server sent
 * them. Tapping a row opens OrderInfoActivity with that order, and the left title text closes the
 * screen.
 */
package com.norlemex.patient.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.norlemex.patient.app.activity.adapter.HistoryMakeListAdapter;
import com.norlemex.patient.app.activity.bean.OrderInfoBean;
import com.norlemex.patient.app.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryMakeListActivity extends FinalActivity {
	@ViewInject(click="titlleOnClick",id=R.id.left_text)TextView left_text;
	@ViewInject(id=R.id.title_text)TextView title_text;
	@ViewInject(id=R.id.pullToRefreshListView)PullToRefreshListView pullToRefreshListView;
	private HistoryMakeListAdapter historyMakeListAdapter;
	private List<OrderInfoBean> list = new ArrayList<OrderInfoBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_make_list);
		ListView listview = pullToRefreshListView.getRefreshableView();
		// The adapter is given list once; getData later refills that same list, so no new adapter
		// is needed.
		historyMakeListAdapter = new HistoryMakeListAdapter(this, list);
		listview.setAdapter(historyMakeListAdapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(HistoryMakeListActivity.this, OrderInfoActivity.class);
				// Position is shifted by one for the row ahead of the data in the pull-to-refresh
				// ListView, so position 1 is list index 0. Unlike the booking tabs, no "type"
				// extra is sent.
				intent.putExtra("booking", list.get(position - 1));
				startActivity(intent);
			}
		});
		getData();
	}
	
	private void getData(){
		// The shown orders stay until an answer replaces them; a failure keeps them.
		AjaxParams	 params = new AjaxParams();
		// Sent with empty parameters; the parsed orders replace the list as they arrive.
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().HISTORY_ORDER_LIST, params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String strJson) {
				List<OrderInfoBean> opbs = JSON.parseArray(strJson, OrderInfoBean.class);
				list.clear();
				list.addAll(opbs);
				historyMakeListAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Title hook from FinalActivity; sets the screen's heading text.
	 */
	@Override
	public void initTitleView() {
		title_text.setText("历史预约");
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
