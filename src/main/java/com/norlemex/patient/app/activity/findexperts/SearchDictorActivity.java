/*
 * Searches doctors by a free-text keyword and shows the matches in a list. The adapter is built
 * over the same list instance that the search fills, so each change to list is followed by
 * notifyDataSetChanged to redraw. Tapping a row opens the detail screen with that row's bean.
 */
package com.norlemex.patient.app.activity.findexperts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.DictorListAdapter;
import com.norlemex.patient.app.activity.bean.DictorInfoBean;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDictorActivity extends FinalActivity {

	@ViewInject(click = "onClick", id = R.id.search_img)
	ImageView search_img;

	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;

	@ViewInject(id = R.id.title_text)
	TextView title_text;

	@ViewInject(id = R.id.listView)
	ListView listView;

	@ViewInject(id = R.id.search_content_edit)
	EditText search_content_edit;

	private DictorListAdapter dictorAdapter;
	/**
	 * Shared with dictorAdapter; it is changed in place rather than reassigned, so the adapter
	 * keeps seeing the current results.
	 */
	private List<DictorInfoBean> list = new ArrayList<DictorInfoBean>();

	@Override
	protected void onCreate(Bundle savedInstancesState) {
		super.onCreate(savedInstancesState);
		setContentView(R.layout.activity_search_dictor);
		dictorAdapter = new DictorListAdapter(this, list);
		dictorAdapter.setShowCheck(false);
		listView.setAdapter(dictorAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchDictorActivity.this, DictorInfoActivity.class);
				intent.putExtra("from", "attention");
				intent.putExtra("dictorInfoBean", list.get(position));
				startActivityForResult(intent, position - 1);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_img:
			doSearchDictor();
			break;
		default:
			break;
		}
	}

	private void doSearchDictor() {
		// Old results are cleared before the keyword is checked, so an empty search box simply
		// empties the list and sends no request.
		list.clear();
		dictorAdapter.notifyDataSetChanged();
		String content = search_content_edit.getText().toString();
		if (!content.equals("")) {
			AjaxParams params = new AjaxParams();
			params.put("key", content);
			// The keyword goes to the server as the "key" parameter; only onSuccess is handled
			// here.
			NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().SEARCH_DICTOR, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					// fastjson parses the response body as a JSON array of DictorInfoBean; a null
					// or empty result keeps the list empty and shows a "no experts of this type
					// found" toast instead.
					List<DictorInfoBean> dics = JSON.parseArray(result, DictorInfoBean.class);
					if (dics != null && dics.size() > 0) {
						// Clearing again keeps results from an earlier, overlapping search from
						// piling up with these.
						list.clear();
						list.addAll(dics);
						dictorAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.ToastShort(SearchDictorActivity.this, "未找到该类型专家");
					}
				}
			});
		}
	}

	public void initTitleView() {
		title_text.setText("搜索专家");
	}

	/**
	 * This is the back control in the title bar: tapping left_text closes the screen.
	 */
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}
}
