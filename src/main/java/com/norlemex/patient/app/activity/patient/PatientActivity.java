/*
 * Shows the patient list in a pull-to-refresh list, filled from a server response parsed as JSON
 * into PatientBean objects. getData runs on creation, on every pull, after a successful delete and
 * whenever the MAIN_BROADCASTRECEIVER_ACTION broadcast arrives, so other screens can make this one
 * reload. Each reload refills the list the adapter already holds. A tap opens the patient's
 * details, a long press deletes that patient on the server, and the add button opens the creation
 * screen. The receiver is registered in onCreate and unregistered in onDestroy, and Back asks for
 * confirmation before finishing.
 */
package com.norlemex.patient.app.activity.patient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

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
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.PatientBeanListAdapter;
import com.norlemex.patient.app.activity.bean.PatientBean;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PatientActivity extends FinalActivity {

	@ViewInject(id = R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;

	@ViewInject(id = R.id.add_btn, click = "onClick")
	Button add_btn;

	/**
	 * Action other screens broadcast to make this list reload; registerBroadcastReceiver uses it
	 * as the only action in its filter.
	 */
	public static final String MAIN_BROADCASTRECEIVER_ACTION = "com.norlemex.patient.app.activity.PatientActivity";

	/**
	 * Handed to the adapter by reference and indexed by the click handlers, so it is refilled by
	 * getData and never reassigned.
	 */
	private List<PatientBean> list = new ArrayList<PatientBean>();

	private PatientBeanListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient);
		// Registered before the first load; onDestroy pairs it with an unregister.
		registerBroadcastReceiver();
		ListView listView = pullToRefreshListView.getRefreshableView();
		adapter = new PatientBeanListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PatientActivity.this, PatientInfoActivity.class);
				// Item positions run one ahead of list indices here, so position 1 is list element
				// 0. The bean goes in as a serializable extra that PatientInfoActivity reads back
				// under the same "patient" key.
				intent.putExtra("patient", list.get(position - 1));
				startActivity(intent);

			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true marks the long press as handled, so no item click follows it.
				deletePatient(position);
				return true;
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}

		});

		listView.setDivider(null);

		// Initial load; the same method serves pull, broadcast and post-delete reloads.
		getData();
	}

	private void getData() {
		// The list is the adapter's backing list, so it is cleared and refilled in place rather
		// than replaced, when the answer comes; a failure keeps the rows and ends the animation.
		AjaxParams params = new AjaxParams();
		
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().PATIENT_LIST, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {

				// The response is parsed as a JSON array before the list is cleared, so the old
				// rows stay until the new ones are ready.
				List<PatientBean> lists = JSON.parseArray(response, PatientBean.class);
				list.clear();
				list.addAll(lists);
				adapter.notifyDataSetChanged();
				// Ends the pull animation; both callbacks call it, so the header never stays in
				// the refreshing state.
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pullToRefreshListView.onRefreshComplete();
			}

		});
	}

	private void deletePatient(int position) {
		AjaxParams params = new AjaxParams();
		// Uses the same one-off position offset as the click handler, and sends the id as text
		// under the "patienId" key.
		params.put("patienId", "" + list.get(position - 1).getPatienId());
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().DELETE_PATIENT, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				ToastUtils.ToastShort(PatientActivity.this, "删除成功");
				// Reloads the whole list from the server instead of removing the row locally, so
				// the view matches the server's state.
				getData();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:
			goCreateTreatment();
			break;
		}
	}

	private void goCreateTreatment() {
		Intent intent = new Intent(this, CreatePatientActivity.class);
		startActivity(intent);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName()); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	private void registerBroadcastReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(MAIN_BROADCASTRECEIVER_ACTION);
		registerReceiver(mBroadcastReceiver, intentfilter);

	}

	private void unRegisterBroadcastReceiver() {
		unregisterReceiver(mBroadcastReceiver);

	}

	/**
	 * Any broadcast matching the filter triggers a full reload; the intent's extras are not read.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getData();

		}

	};

	public void onDestroy() {
		// Pairs the registration done in onCreate, so the receiver does not outlive this activity.
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is consumed by returning true and only shows a confirm dialog; the activity
		// finishes only from the dialog's positive button. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			FinalDialog.getInstance(this).showDialog("退出提示", "是否退出程序?", "确定", "取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PatientActivity.this.finish();
				}
			});
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
