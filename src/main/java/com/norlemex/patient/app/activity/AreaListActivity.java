/*
 * Shows areas fetched from the server as a tickable list and returns the chosen one to the caller.
 * onCreate reads the earlier choice from the "items" extra and opens the "config" preferences. It
 * then binds the adapter to list and requests the list with type "china". When the response
 * arrives, it is parsed into areas and copied into list for display. Matching names are ticked
 * again, and the raw JSON is saved. Sure returns the adapter's selected code and name; cancel only
 * closes.
 */
package com.norlemex.patient.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.adapter.AreaAdapter;
import com.norlemex.patient.app.activity.bean.AreaBean;
import com.norlemex.patient.app.activity.findexperts.DictorListActivity;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AreaListActivity extends FinalActivity{
   
	@ViewInject(click="onClick",id=R.id.cannel_btn)
	Button cannel_btn;
	@ViewInject(click="onClick",id=R.id.sure_btn)
	Button sure_btn;
	@ViewInject(id=R.id.listView)
	ListView listView;
	private AreaAdapter adapter;
	private List<AreaBean> list=new ArrayList<AreaBean>();
	private SharedPreferences share;
	private  List<AreaBean> areas;
	private String items;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_arealist);
		items=this.getIntent().getStringExtra("items");
		share=this.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The adapter must exist before the request starts, because the success callback calls
		// adapter.notifyDataSetChanged().
		initAdapter();
		initList();
		
	}
	/**
	 * Runs only from onSuccess, after areas has been parsed. Names must match exactly. For
	 * example, items "A,B" ticks the areas named A and B and leaves the others unchanged, so
	 * nothing is unticked here. list holds the same AreaBean objects as areas, so the flags show
	 * up in the list view.
	 */
	private void selectAreas(String[] items){
		for (int j=0;j<areas.size();j++) {
			AreaBean area=areas.get(j);
			for (int i=0;i<items.length;i++) {					
				if(area.getName().equals(items[i])){
					area.setChecked(true);
					areas.set(j, area);
					break;
				}						
			}
		}
		adapter.notifyDataSetChanged();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cannel_btn:
			finish();
			break;
		case R.id.sure_btn:
			// The adapter's selected name decides whether anything was chosen; an empty string
			// counts as no choice, and the screen stays open.
			if("".equals(adapter.getSelectedName())){
				ToastUtils.ToastShort(this, "未选中一项");
			}else{
				Intent intent=new Intent();
				intent.putExtra("code",adapter.getSelectedCode());
				intent.putExtra("area", adapter.getSelectedName());
				// Result code 1 carries "code" and "area" back to the caller.
				setResult(1, intent);
				finish();
			}
			break;
		default:
			break;
		}
		
	}
	private void initList(){
		// Emptied first so that a repeated fetch does not append a second copy of every area.
		list.clear();
		AjaxParams params=new AjaxParams();
		params.put("type", "china");
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().AREALIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				areas=JSON.parseArray(t, AreaBean.class);
				list.addAll(areas);
				adapter.notifyDataSetChanged();
				// The areas named in "items", the earlier choice, are ticked again.
				if (items!=null) {
					selectAreas(items.split(","));
				}
				// The raw response text, not the parsed list, is kept under "area" in the "config"
				// preferences.
				share.edit().putString("area", t).commit();
			}
		});
	}
	private void initAdapter(){
		adapter=new AreaAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes list, the adapter's backing list. Each tap flips the flag, so
				// tapping twice unticks the entry.
				AreaBean area=list.get(arg2);
				area.setChecked(!area.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
	}
	private void goJiBingList(){
		Intent intent=new Intent(AreaListActivity.this, JibingListActivity.class);
		startActivity(intent);
	}
	
	private void goDictorList(){
		Intent intent=new Intent(AreaListActivity.this, DictorListActivity.class);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
}
