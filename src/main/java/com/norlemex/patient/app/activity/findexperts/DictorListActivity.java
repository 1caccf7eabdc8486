/*
 * Lists doctors for the area code and disease passed in the intent, lets the user check some, and
 * sends the checked ones to BookingActivity. getData asks the DICTORLIST endpoint for a page;
 * currPage is only ever 1 here, so both the first load and each pull-to-refresh fetch page 1.
 * Tapping a row opens DictorInfoActivity for a result, using the row's list index as the request
 * code. onActivityResult uses that code to mark the row checked when the detail screen confirms.
 * The right title text applies a select-all state that alternates on each tap.
 */
package com.norlemex.patient.app.activity.findexperts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.ActivityUtils;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.DictorListAdapter;
import com.norlemex.patient.app.activity.bean.DictorInfoBean;
import com.norlemex.patient.app.activity.bean.PageBean;
import com.norlemex.patient.app.activity.user.LoginActivity;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DictorListActivity extends FinalActivity{
	
	@ViewInject(click="titlleOnClick",id=R.id.left_text)
	TextView left_text;
	@ViewInject(id=R.id.title_text)
	TextView title_text;
	@ViewInject(click="titlleOnClick",id=R.id.right_text)
	TextView right_text;
	@ViewInject(id=R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	@ViewInject(click="onClick",id=R.id.step_btn)
	Button stepBtn;
	private String area;
	private String areaCode;
	private String date;
	private String disease;
	private DictorListAdapter dictorListAdapter;
	private List<DictorInfoBean> list = new ArrayList<DictorInfoBean>();
	private int currPage = 1;
	private static final String ALL_CHECKED ="全选";
	/**
	 * The state the next select-all tap applies. It starts true, so the first tap checks every row
	 * and the second unchecks them.
	 */
	private boolean checkEd  = true;
	@Override
	protected void onCreate(Bundle savedInstancesState) {
		super.onCreate(savedInstancesState);
		setContentView(R.layout.activity_dictor_list);
		ActivityUtils.addBookActivity(this);
		areaCode = getIntent().getStringExtra("areaCode");
		area = getIntent().getStringExtra("area");
		disease = getIntent().getStringExtra("disease");
		date = getIntent().getStringExtra("date");
		ListView listview = pullToRefreshListView.getRefreshableView();
		dictorListAdapter = new DictorListAdapter(this, list);
		listview.setAdapter(dictorListAdapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(DictorListActivity.this,DictorInfoActivity.class);
				intent.putExtra("from", "list");
				// Position 0 is the pull-to-refresh header, so position 1 is list index 0. The
				// same index becomes the request code read back in onActivityResult.
				intent.putExtra("dictorInfoBean", list.get(position-1));
				startActivityForResult(intent, position-1);
			}
		});
		getData();
		FindExpertsFragment.AREA = null;
		FindExpertsFragment.JIBING = null;
	}
	
	private void getData(){
		// The answer replaces the rows rather than appending to them; a failure keeps them.
		AjaxParams params = new AjaxParams();
		params.put("areas", areaCode);
		params.put("diseases", disease);
		params.put("currPage", currPage+"");
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().DICTORLIST, params, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				PageBean page = JSON.parseObject(t, PageBean.class);
				// The page's result list is turned back into a JSON string and parsed again as
				// DictorInfoBean rows.
				List<DictorInfoBean> dics = JSON.parseArray(page.getResultList().toString(), DictorInfoBean.class);
				System.out.println(page.getResultList().toString());
				list.clear();
				list.addAll(dics);
				dictorListAdapter.notifyDataSetChanged();
				// Called on both success and failure so the pull-to-refresh indicator always
				// stops.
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
		title_text.setText("专家列表");
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(ALL_CHECKED);
	}
	
	@Override
	public void titlleOnClick(View view){
		switch (view.getId()) {
		case R.id.right_text:
			doSelectAll();
			// Flipped after applying, so the value just used is inverted for the next tap.
			checkEd = !checkEd;
			break;
		case R.id.left_text:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void doSelectAll(){
		for(DictorInfoBean dictor:list){
			dictor.setChecked(checkEd);
		}
		dictorListAdapter.notifyDataSetChanged();
		
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.step_btn:
			doBookIng();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * A user who is not logged in is sent to login and no booking starts. Otherwise the checked
	 * doctors' ids and fees are joined in the same order, with commas only between entries. For
	 * example, ids 5 and 9 with fees 100 and 200 give "5,9" and "100,200". An empty selection
	 * shows a toast instead.
	 */
	private void doBookIng(){
		if(!UserInfoConfig.isLogined){
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("showTitle", true);
			startActivity(intent);
		}else{
			List<DictorInfoBean> dictors = dictorListAdapter.getCheckedDictors();
			if(dictors.size()==0){
				ToastUtils.ToastShort(this, "尚未选择医生");
			}else{
				String dicIds="";
				String moneys = "";
				for(int i=0;i<dictors.size();i++){
					DictorInfoBean dic = dictors.get(i);
					dicIds+=dic.getDictorinfoId();
					moneys +=dic.getMoney();
					if(i<dictors.size()-1){
						dicIds += ",";
						moneys +=",";
					}
				}
				Intent intent = new Intent(this, BookingActivity.class);
				intent.putExtra("orderTime", date);
				intent.putExtra("dicIds", dicIds);
				intent.putExtra("orderAddress", area);
				intent.putExtra("moneys", moneys);
				intent.putExtra("area_code", areaCode);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//未选中--->选中
		if(data!=null && resultCode==RESULT_OK){
			// requestCode is the list index set when the row was opened, so a confirmed detail
			// screen checks that row.
			DictorInfoBean dic = list.get(requestCode);
			dic.setChecked(true);
			list.set(requestCode, dic);
			dictorListAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
