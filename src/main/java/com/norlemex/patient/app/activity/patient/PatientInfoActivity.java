/*
 * Shows one patient's details from the "patient" serializable extra, in text fields and a grid of
 * check reports. initView fills the fields and turns the right title text into an edit action that
 * reopens CreatePatientActivity with the same bean. initAdapter copies the bean's reports into the
 * grid's list. Tapping a report that has a URL opens it in ShowImageActivity, and the left title
 * text closes the screen.
 */
package com.norlemex.patient.app.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.ShowImageActivity;
import com.norlemex.patient.app.activity.adapter.CheckItemsAdapter;
import com.norlemex.patient.app.activity.bean.CheckItemsBean;
import com.norlemex.patient.app.activity.bean.PatientBean;

import java.util.ArrayList;
import java.util.List;

public class PatientInfoActivity extends FinalActivity {

	@ViewInject(id = R.id.title_text)
	TextView title_text;

	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;

	@ViewInject(id = R.id.right_text)
	TextView right_text;

	@ViewInject(id = R.id.name_text)
	TextView name_text;

	@ViewInject(id = R.id.gender_text)
	TextView gender_text;

	@ViewInject(id = R.id.mobile_text)
	TextView mobile_text;

	@ViewInject(id = R.id.card_number_text)
	TextView card_number_text;

	@ViewInject(id = R.id.address_text)
	TextView address_text;

	@ViewInject(id = R.id.contact_mobile_text)
	TextView contact_mobile_text;

	@ViewInject(id = R.id.contact_type_text)
	TextView contact_type_text;

	@ViewInject(id = R.id.disease_text)
	TextView disease_text;

	@ViewInject(id = R.id.disease_des_text)
	TextView disease_des_text;

	@ViewInject(id = R.id.gridView)
	GridView gridView;

	private CheckItemsAdapter checkItemsAdapter;

	/**
	 * Backing list of the grid, filled once from the bean's reports and left empty when the bean
	 * has none.
	 */
	private List<CheckItemsBean> checkItemsList = new ArrayList<CheckItemsBean>();

	private PatientBean patient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_info);
		// Read before initView and initAdapter, since both dereference patient.
		patient = (PatientBean) getIntent().getSerializableExtra("patient");
		initView();
		initAdapter();
	}

	private void initAdapter() {

		// A null report list leaves the grid empty instead of reaching addAll.
		if (patient.getPatientReports() != null) {
			checkItemsList.addAll(patient.getPatientReports());
		}
		checkItemsAdapter = new CheckItemsAdapter(PatientInfoActivity.this, checkItemsList, false);
		gridView.setAdapter(checkItemsAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions map straight to list indices here. A report with a null URL does
				// nothing on tap.
				if (checkItemsList.get(position).getReport_url() != null) {
					Intent intent = new Intent(PatientInfoActivity.this, ShowImageActivity.class);
					intent.putExtra("url", checkItemsList.get(position).getReport_url());
					startActivity(intent);
				}

			}
		});
	}

	private void initView() {

		name_text.setText(patient.getFullName());
		// Gender code "0" shows as male; any other value, including null, shows as female because
		// "0".equals(null) is false.
		gender_text.setText("0".equals(patient.getGender()) ? "男" : "女");
		mobile_text.setText(patient.getMobile());
		card_number_text.setText(patient.getAge());

		address_text.setText(patient.getResidenceAddress());
		contact_mobile_text.setText(patient.getAgentMoble());
		disease_text.setText(patient.getDiseaseName());
		disease_des_text.setText(patient.getDiseaseDes());

		// The right title text is hidden by default in this layout's use and is shown here as the
		// edit button.
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("修改");

		title_text.setText(patient.getFullName() + "的详情");

		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(PatientInfoActivity.this, CreatePatientActivity.class);
				// Passes the same bean on so the create screen can open with its data. This screen
				// keeps the values it read in onCreate and does not reload them on return.
				intent.putExtra("patient", patient);
				startActivity(intent);

			}
		});
	}

	/**
	 * Writes a fixed title into the same view that initView fills with the patient's name, so the
	 * visible title is whichever was written last.
	 */
	@Override
	public void initTitleView() {
		title_text.setText("就诊人明细");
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

	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			PatientInfoActivity.this.finish();
			break;
		}
	}

}
