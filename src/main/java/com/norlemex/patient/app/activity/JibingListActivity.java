/*
 * A two-level picker. The left list shows categories (list), and the right list (list2) shows the
 * entries of the chosen category. Data comes from the "diseases" value in the "config"
 * preferences, or from MidHander.getDiseaseList when that value is absent. Once the data is
 * loaded, the right list is filled with the first category's entries. Tapping a category swaps the
 * right list's contents. Tapping an entry returns that JiBingBean as "JiBingBean" with result code
 * 1 and closes the screen.
 */
package com.norlemex.patient.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.patient.app.activity.adapter.JibingListAdapter;
import com.norlemex.patient.app.activity.bean.JiBingBean;
import com.norlemex.patient.app.activity.findexperts.DictorListActivity;
import com.norlemex.patient.app.utils.MidHander;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class JibingListActivity extends FinalActivity{
    
	@ViewInject(id=R.id.listView1)
	ListView listView1;
	@ViewInject(id=R.id.listView2)
	ListView listView2;
	private JibingListAdapter adapter;
	private JibingListAdapter adapter2;
	private List<JiBingBean> list=new ArrayList<JiBingBean>();
	private List<JiBingBean> list2=new ArrayList<JiBingBean>();
	/**
	 * 存储数据
	 */
	private SharedPreferences share;
	
	/**
	 * Refreshes both adapters for any message it receives, whatever its content.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			adapter2.notifyDataSetChanged();
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jibinglist);
		// Must be set before getData, which reads the cache from it.
		share=this.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The adapters must exist before getData. With a cached value, getData refreshes them
		// right away on this same call.
		initAdapter();
		getData();
	}
	
	
	/**
	 * The "diseases" cache is read first. The list is fetched only when nothing is cached, and the
	 * response is stored once it has parsed, so later opens use the stored copy.
	 */
	private void getData(){
		String json=share.getString("diseases", null);
		if(json!=null){
			List<JiBingBean> jiBingBeans=JSON.parseArray(json, JiBingBean.class);
			list.addAll(jiBingBeans);
			notifyDataSetChanged();
		}else{
			MidHander.getDiseaseList(JibingListActivity.this, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					List<JiBingBean> jiBingBeans=JSON.parseArray(t, JiBingBean.class);
					share.edit().putString("diseases", t).commit();
					list.addAll(jiBingBeans);
					notifyDataSetChanged();
				}
			});
		}
		
		
	}
	/**
	 * Appends the first category's entries to list2 without clearing it first. For example,
	 * categories [A(a1,a2), B(b1)] give list2 = [a1,a2]. An empty category list leaves list2 as it
	 * is, and both adapters are refreshed either way.
	 */
	private void notifyDataSetChanged(){
		if(list.size()>0){
			list2.addAll(list.get(0).getList());
		}
		adapter.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
	}
	
	private void initAdapter(){
		adapter=new JibingListAdapter(this, list,false);
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Cleared first so that the right list holds only the tapped category's entries.
				list2.clear();
				list2.addAll(list.get(arg2).getList());
				
				// The left adapter is told which position is selected. The right adapter is
				// refreshed separately, because its backing list changed.
				adapter.setSelectedItem(arg2);
				adapter2.notifyDataSetChanged();
			}
		});
		adapter2=new JibingListAdapter(this, list2,true);
		
		listView2.setAdapter(adapter2);
		
		listView2.setOnItemClickListener(new OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				adapter2.setSelectedItem(arg2);
				
				Intent intent=new Intent();
				// The tapped entry itself is returned, taken from list2 at the same position as
				// the tap.
				intent.putExtra("JiBingBean", list2.get(arg2));
				setResult(1, intent);
				finish();
			}
		});
	}
	private void goAreaList(){
		Intent intent=new Intent(JibingListActivity.this, AreaListActivity.class);
		startActivity(intent);
	}
	
	private void goDictorList(){
		Intent intent=new Intent(JibingListActivity.this, DictorListActivity.class);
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


	@Override
	public void initTitleView() {}


	@Override
	public void titlleOnClick(View v) {}
}
