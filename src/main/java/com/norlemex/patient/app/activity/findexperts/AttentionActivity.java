/*
 * Shows the experts the user follows in a pull-to-refresh list. onCreate binds an adapter to the
 * shared list, then getData fetches the follow list from the server and replaces the list
 * contents, both on first open and on each pull-down. Tapping a row opens DictorInfoActivity with
 * that row's bean and a "from" marker of "attention". The title bar's left text closes the screen,
 * and onResume/onPause report page start and end to MobclickAgent.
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
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.DictorListAdapter;
import com.norlemex.patient.app.activity.bean.DictorInfoBean;
import com.norlemex.patient.app.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注专家列表
 */
public class AttentionActivity extends FinalActivity {

	@ViewInject(id=R.id.title_text)
	TextView title_text;
	@ViewInject(id=R.id.left_text,click="titlleOnClick")
	TextView left_text;

	@ViewInject(id = R.id.pullToRefreshListView)         // 专家列表
	PullToRefreshListView pullToRefreshListView;
	private DictorListAdapter dictorListAdapter;         // 专家列表adapter
	/**
	 * The same instance is handed to the adapter, so getData must change it in place with
	 * clear/addAll rather than reassign it; otherwise the list view would never see the new rows.
	 */
	private List<DictorInfoBean> list = new ArrayList<DictorInfoBean>();
	@ViewInject(id = R.id.step_btn,click="onClick")                   // 下一步
	Button stepBtn;

	@Override
	protected void onCreate(Bundle savedInstancesState) {
		super.onCreate(savedInstancesState);
		setContentView(R.layout.activity_dictor_list);
		ListView listview = pullToRefreshListView.getRefreshableView();
		dictorListAdapter = new DictorListAdapter(this,list);         // adapter
		dictorListAdapter.setShowCheck(false);
		listview.setAdapter(dictorListAdapter);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {            // 下拉刷新
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}

		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {      // 列表项的点击事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(AttentionActivity.this,DictorInfoActivity.class);
				intent.putExtra("from", "attention");
				// The refreshable view's positions count the header row that the pull-to-refresh
				// list puts above the items, so position 1 is list element 0.
				intent.putExtra("dictorInfoBean", list.get(arg2-1));
				startActivity(intent);
			}
		});
		getData();
		stepBtn.setVisibility(View.GONE);
	}

	private void getData(){
		AjaxParams params = new AjaxParams();            // 传值
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().ATTENTION_DICTOR_LIST, params, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				System.out.println(t);        // 获取到的所有关注的专家
				// The response body is parsed as a JSON array of DictorInfoBean before the old
				// rows are dropped. The refresh indicator is stopped on both success and failure.
				List<DictorInfoBean> dictorInfos = JSON.parseArray(t, DictorInfoBean.class);
				list.clear();
				list.addAll(dictorInfos);
				dictorListAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the previous rows stay and only the refresh indicator is cleared, so
				// the user can pull again.
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}

	/**
	 * title栏的 onClick
	 * @param v
	 */
	@Override
	public void titlleOnClick(View v) {
		switch(v.getId()){
		case R.id.left_text:           // 返回按钮
			finish(); 
			break;
		}
		
	}
	
	public void onClick(View v) {
	}

	/**
	 * 统计页面跳转的开始和结束
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void initTitleView() {
		title_text.setText("关注专家");
	}

}
