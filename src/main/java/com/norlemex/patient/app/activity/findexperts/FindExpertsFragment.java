/*
 * Collects three search filters (a disease, an area and a date range) and then opens the doctor
 * list with them. Tapping a filter row starts a picker activity for a result with its own request
 * code: 1 for disease, 2 for area, 3 for date. onActivityResult writes the returned values into
 * that row's label and into private fields. The submit button reads only those fields, so a filter
 * counts as chosen only once its picker has returned. The back key is intercepted to ask for
 * confirmation before finishing.
 */
package com.norlemex.patient.app.activity.findexperts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.activity.AreaListActivity;
import com.norlemex.patient.app.activity.DateActivity;
import com.norlemex.patient.app.activity.JibingListActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.JiBingBean;
import com.norlemex.patient.app.utils.ToastUtils;

public class FindExpertsFragment extends FinalActivity {

	// 近期
	@ViewInject(click = "onClick", id = R.id.time_layout)
	RelativeLayout time_layout;
	@ViewInject(id = R.id.time_text)
	TextView time_text;

	// 疾病列表
	@ViewInject(click = "onClick", id = R.id.jibing_layout)
	RelativeLayout jibing_layout;
	@ViewInject(id = R.id.jibing_text)
	TextView jibing_text;

	// 查找地区
	@ViewInject(click = "onClick", id = R.id.area_layout)
	RelativeLayout area_layout;
	@ViewInject(id = R.id.area_text)
	TextView area_text;

	@ViewInject(click = "onClick", id = R.id.submit_btn)
	Button submit_btn;

	/**
	 * When non-null, these only prefill the disease and area labels in setText; they do not set
	 * the fields that submit checks.
	 */
	public static String AREA;
	public static String JIBING;
	/**
	 * Filled from picker results; disease and areaCode gate submission, while diseaseCode, not the
	 * disease name, is what gets sent.
	 */
	private String disease;
	private String diseaseCode;
	private String areaCode;
	private String area;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_find_expert);
		setText();
	}

	public void titleOnlick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data leaves every filter as it was.
		if (data != null) {
			if (requestCode == 1) {
				JiBingBean jiBingBean = (JiBingBean) data.getSerializableExtra("JiBingBean");
				jibing_text.setText(jiBingBean.getName());
				disease = jiBingBean.getName();
				diseaseCode = jiBingBean.getCode();
			} else if (requestCode == 2) {
				String tempArea = data.getStringExtra("area");
				String tempAreaCode = data.getStringExtra("code");
				area_text.setText(tempArea);
				areaCode = tempAreaCode;
				area = tempArea;
			} else if (requestCode == 3) {
				// The range is stored as the two strings joined by a dash, e.g. start "3" and end
				// "7" give "3-7", and this joined form is what submit sends as date.
				String start = data.getStringExtra("start");
				String end = data.getStringExtra("end");
				time_text.setText(start + "-" + end);
				date = start + "-" + end;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setText() {
		if (JIBING!=null) {
			jibing_text.setText(JIBING);
		}
		if (AREA!=null) {
			area_text.setText(AREA);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.submit_btn:
			goDictorList();
			break;
		case R.id.jibing_layout:
			goJiBingList();
			break;
		case R.id.area_layout:
			goAreaList();
			break;
		case R.id.time_layout:
			goDate();
			break;

		default:
			break;
		}
	}

	private void goAreaList() {
		Intent intent = new Intent(this, AreaListActivity.class);
		// Passes the current area to the picker only once the label no longer shows the 请选择
		// ("please choose") placeholder, that is after an area has been picked or prefilled.
		if (area_text.getText().toString().indexOf("请选择") == -1) {
			intent.putExtra("items", area_text.getText().toString());
		}
		startActivityForResult(intent, 2);
	}

	private void goDictorList() {
		// Checks disease, then area, then date; the first one missing stops the launch and shows
		// its own prompt toast.
		if (disease != null && !"".equals(disease)) {
			if (areaCode != null && !"".equals(areaCode)) {
				if (date!=null && !"".equals(date)) {
					Intent intent = new Intent(this, DictorListActivity.class);
					intent.putExtra("area", area);
					intent.putExtra("areaCode", areaCode);
					intent.putExtra("disease", diseaseCode);
					intent.putExtra("date", date);
					startActivity(intent);
				} else {
					ToastUtils.ToastShort(FindExpertsFragment.this, "请选择时间");
				}
			} else {
				ToastUtils.ToastShort(FindExpertsFragment.this, "请选择地区");
			}
		} else {
			ToastUtils.ToastShort(FindExpertsFragment.this, "请选择疾病");
		}

	}

	private void goJiBingList() {
		Intent intent = new Intent(this, JibingListActivity.class);
		startActivityForResult(intent, 1);
	}

	private void goDate() {
		Intent intent = new Intent(this, DateActivity.class);
		startActivityForResult(intent, 3);
	}

	public void onResume() {
		super.onResume();
		// Page start and end use the same class name so the analytics library can pair them across
		// onResume and onPause.
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so the activity stays open; it closes only
			// through finish() in the listener passed to the dialog.
			FinalDialog.getInstance(FindExpertsFragment.this).showDialog("退出提示", "是否退出程序?", "确定", "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
