/*
 * Creates or edits a patient record through a form, then submits it to the save or update
 * endpoint. The form's address choices come from area names cached in the "config" preferences; if
 * none are cached they are fetched first. The spinners, the check-item grid and the field values
 * are built only after those names exist. A patient passed as the "patient" extra fills the
 * fields; without one, isSave selects the save endpoint. Choosing a disease (request 3) reloads
 * the check items, and tapping an item opens UploadImgActivity (request 4), whose answer writes a
 * description and report path back into that item.
 */
package com.norlemex.patient.app.activity.patient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.JibingListActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.CheckItemsAdapter;
import com.norlemex.patient.app.activity.bean.AreaBean;
import com.norlemex.patient.app.activity.bean.CheckItemsBean;
import com.norlemex.patient.app.activity.bean.JiBingBean;
import com.norlemex.patient.app.activity.bean.PatientBean;
import com.norlemex.patient.app.activity.findexperts.BookingActivity;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建就诊人页面
 *
 */
public class CreatePatientActivity extends FinalActivity{
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(click = "titlleOnClick", id = R.id.left_text)
	TextView left_text;
	@ViewInject(id = R.id.right_text)
	TextView right_text;
	
	@ViewInject(id = R.id.name_edit)
	EditText name_edit;
	@ViewInject(id = R.id.gender_spinner)
	Spinner gender_spinner;
	@ViewInject(id = R.id.mobile_edit)
	EditText mobile_edit;
	@ViewInject(id = R.id.age_spinner)
	Spinner age_spinner;
	@ViewInject(id = R.id.address_spinner)
	Spinner address_spinner;
	@ViewInject(id = R.id.contact_mobile_edit)
	EditText contact_mobile_edit;
	@ViewInject(id = R.id.disease_text)
	TextView disease_text;
	@ViewInject(click = "onClick", id = R.id.disease_layout)
	RelativeLayout disease_layout;
	@ViewInject(id = R.id.disease_des_edit)
	EditText disease_des_edit;
	@ViewInject(id = R.id.gridView)
	GridView gridView;
	
	@ViewInject(click = "onClick", id = R.id.submit_btn)
	Button submit_btn;
	
	/**
	 * ages holds "1" to "99"; addresses holds the cached area names in the order the server sent
	 * them.
	 */
	private String[] ages,addresses;
	private CheckItemsAdapter checkItemsAdapter;
	private JiBingBean jiBingBean;
	/**
	 * Shared with CheckItemsAdapter and changed in place so the grid follows it; doSubmit sends it
	 * as JSON.
	 */
	private List<CheckItemsBean> checkItemsList = new ArrayList<CheckItemsBean>();
	private SharedPreferences share;
	/**
	 * Code of the disease now shown. It decides which check items load and must be set before a
	 * submit can be sent.
	 */
	private String diseaseCode;
	/**
	 * True only when no patient extra was given; initView sets it.
	 */
	private boolean isSave = false;
	private PatientBean patient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_patient1);
		patient = (PatientBean) getIntent().getSerializableExtra("patient");
		// On a fresh install no area names are cached yet: they are fetched and cached first.
		share = getSharedPreferences("config", MODE_PRIVATE);
		if (share.getString("area", null) == null) {
			// getAreas calls initForm itself once the areas are cached, so the form is not built
			// until the answer arrives.
			getAreas();
		} else {
			initForm();
		}
	}
	private void initForm() {
		// Must run before initView, which looks up the patient's address in the addresses array
		// and selects spinner positions.
		initSpinner();
		// Must run before initView, which may call getCheckItemsData and notify checkItemsAdapter.
		initAdapter();
		initView();
	}
	/**
	 * Caches the server's areas under "area" in the "config" preferences, as AreaListActivity
	 * does, then builds the form.
	 */
	private void getAreas() {
		AjaxParams params = new AjaxParams();
		params.put("type", "china");
		NetUtils netUtils = NetUtils.getIntence(this);
		netUtils.setShowDialog(true);
		netUtils.getResultWithKey(HttpConfig.getinstance().AREALIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// commit writes synchronously, so initSpinner reads back the value just stored.
				share.edit().putString("area", t).commit();
				initForm();
			}
		});
	}
	private void initAdapter() {
		checkItemsAdapter = new CheckItemsAdapter(CreatePatientActivity.this, checkItemsList,true);
		gridView.setAdapter(checkItemsAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				Intent intent = new Intent(CreatePatientActivity.this, UploadImgActivity.class);
				CheckItemsBean checkItemsBean = checkItemsList.get(position);
				// The position is sent as "potion" and comes back in the result, which tells
				// onActivityResult which item to update.
				intent.putExtra("potion", position);
				intent.putExtra("desc", checkItemsBean.getDes());
				intent.putExtra("path", checkItemsBean.getReport_url());
				startActivityForResult(intent, 4);
			}
		});
	}
	
	/**
	 * Check items come from the patient's stored reports when present and diseaseCode is still the
	 * patient's disease; otherwise they are fetched for diseaseCode.
	 */
	private void getCheckItemsData() {
		checkItemsList.clear();
		if (patient == null) {
			// With no patient extra, a blank bean is created on the first disease choice; from
			// then on patient is not null.
			patient = new PatientBean();
		}else{
			// For example, editing a patient with disease A shows its stored reports. Picking B
			// fetches B's items, and picking A again restores the stored reports.
			if (patient.getPatientReports()!=null && TextUtils.equals(diseaseCode, patient.getDiseaseCode())) {
				checkItemsList.addAll(patient.getPatientReports());
				checkItemsAdapter.notifyDataSetChanged();
				return;
			}
		}
		AjaxParams params = new AjaxParams();
		// The code at request time is kept so that a late answer for an earlier choice can be told
		// apart.
		final String code = diseaseCode;
		params.put("disease_code", diseaseCode);
		NetUtils.getIntence(CreatePatientActivity.this).getResultWithKey(HttpConfig.getinstance().CHECKITEM_LIST,params,
				new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String jsonObj) {
								List<CheckItemsBean> list = JSON.parseArray(jsonObj, CheckItemsBean.class);
								// The list is filled only while still empty and only with the items
								// of the disease picked last; other answers only redraw.
								if(checkItemsList.size()==0 && TextUtils.equals(code, diseaseCode)){
									checkItemsList.addAll(list);
								}
								checkItemsAdapter.notifyDataSetChanged();
							}
				});
	}
	private void initView() {
		if(patient!=null){
			name_edit.setText(patient.getFullName());
			// Gender "0" selects position 0; any other value, including null, selects position 1.
			// doSubmit sends the position back as the gender.
			int gender = 1;
			if ("0".equals(patient.getGender())) {
				gender = 0;
			}
			gender_spinner.setSelection(gender);
			mobile_edit.setText(patient.getMobile());
			if (patient.getAge()!=null) {
				// An age maps to its position minus one, so age 30 selects index 29, whose text is
				// "30".
				int age = Integer.parseInt(patient.getAge());
				age_spinner.setSelection(age-1);
			}else{
				age_spinner.setSelection(0);
			}
			// The address is matched by exact name; with no match the spinner keeps its current
			// selection.
			for (int i=0;i<addresses.length;i++) {
				if (addresses[i].equals(patient.getResidenceAddress())) {
					address_spinner.setSelection(i);
					break;
				}
			}
			contact_mobile_edit.setText(patient.getAgentMoble());
			disease_text.setText(patient.getDiseaseName());
			diseaseCode = patient.getDiseaseCode();
			disease_des_edit.setText(patient.getDiseaseDes());
			getCheckItemsData();
		}else{
			isSave = true;
		}
	}
	
	private void initSpinner() {
		// 99 entries, where index i-1 holds the text of i; index 0 is "1" and index 98 is "99".
		ages = new String[99];
		for (int i=1;i<100;i++) {
			ages[i-1] = i+"";
		}
		share = getSharedPreferences("config", MODE_PRIVATE);
		String areas_string = share.getString("area", null);
		if (areas_string!=null) {
			List<AreaBean> areas = JSON.parseArray(areas_string,AreaBean.class);
			addresses = new String[areas.size()];
			for (int i=0;i<areas.size();i++) {
				addresses[i] = areas.get(i).getName();
			}
		}
		
		// The gender positions, 0 and 1, are the values sent on submit, in the order of the
		// R.array.gender resource.
		ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(
				this, R.array.gender, R.layout.adapter_simple_spinner_item);
		arrayAdapter.setDropDownViewResource(R.layout.adapter_simple_spinner_dropdown_item);
		gender_spinner.setAdapter(arrayAdapter);
		
		ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(
				this, R.layout.adapter_simple_spinner_item, ages);
		ageAdapter.setDropDownViewResource(R.layout.adapter_simple_spinner_dropdown_item);
		age_spinner.setAdapter(ageAdapter);
		
		ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(
				this, R.layout.adapter_simple_spinner_item,addresses);
		addressAdapter.setDropDownViewResource(R.layout.adapter_simple_spinner_dropdown_item);
		address_spinner.setAdapter(addressAdapter);
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_btn:
				doSubmit();
			break;
			case R.id.disease_layout:
				goJiBingList();
			break;	
			default:
			break;
		}
	}
	private void goJiBingList() {
		Intent intent = new Intent(CreatePatientActivity.this, JibingListActivity.class);
		startActivityForResult(intent,3);
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored, whatever the result code.
		if (data!=null) {
			if (requestCode == 3) {
				JiBingBean jiBingBean = (JiBingBean) data.getSerializableExtra("JiBingBean");
				disease_text.setText(jiBingBean.getName());
				diseaseCode = jiBingBean.getCode();
				getCheckItemsData();
			}else if(requestCode == 4){
				String path = data.getStringExtra("path");
				String desc = data.getStringExtra("desc");
				// The default is -1 when the extra is missing, and then no item changes.
				int p = data.getIntExtra("potion", -1);
				if(p>-1){
					CheckItemsBean checkItemsBean = checkItemsList.get(p);
					checkItemsBean.setDes(desc);
					checkItemsBean.setReport_url(path);
					// The bean was already changed in place; set stores the same reference at the
					// same position.
					checkItemsList.set(p, checkItemsBean);
					checkItemsAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	private void doSubmit() {
		AjaxParams params = new AjaxParams();
		// When patient is set, its id is sent along with the form.
		if (patient!=null) {
			params.put("patienId", ""+patient.getPatienId());
		}
		String fullName = name_edit.getText().toString();
		// Only an exactly empty name is rejected; whitespace passes.
		if("".equals(fullName)){
			ToastUtils.ToastShort(this, "姓名不能为空");
			name_edit.requestFocus();
		}else{
			params.put("fullName", fullName);
			params.put("gender", gender_spinner.getSelectedItemPosition()+"");
			params.put("mobile", mobile_edit.getText().toString());
			// The selected positions index the same arrays that fed the spinner adapters, so the
			// text sent equals the text shown.
			params.put("residenceAddress", addresses[address_spinner.getSelectedItemPosition()]);
			params.put("agentMoble", contact_mobile_edit.getText().toString());
			params.put("age", ages[age_spinner.getSelectedItemPosition()]);
			params.put("diseaseCode", diseaseCode);
			params.put("diseaseDes", disease_des_edit.getText().toString());
			// Items are serialized with the descriptions and report paths written back from
			// UploadImgActivity.
			params.put("disease_checkitems", JSON.toJSON(checkItemsList).toString());
			params.put("cardNumber", "");
			// These checks run after the parameters are built; nothing is sent unless a disease is
			// chosen and at least one check item exists.
			if(diseaseCode==null){
				ToastUtils.ToastShort(this, "请选择所患疾病");
			}else if(checkItemsList.size()==0){
				ToastUtils.ToastShort(this, "请提交你的检查报告");
			}else{
				String url;
				// isSave is fixed in initView, so an opened patient always goes to the update
				// endpoint.
				if (isSave) {
					url = HttpConfig.getinstance().SAVE_PATIENT;
				}else{
					url = HttpConfig.getinstance().UPDATE_PATIENT;
				}
				NetUtils.getIntence(CreatePatientActivity.this).getResultWithKey(url,params,
					new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String jsonObj) {
								ToastUtils.ToastShort(CreatePatientActivity.this, "提交成功");
								// These broadcasts let PatientActivity and BookingActivity reload
								// after a save, before this screen closes.
								sendToPatient();
								sendToBook();
								finish();
							}
				});
			}
		}
		
	}
	
	private void sendToPatient() {
		// The action string is the one PatientActivity exposes; the broadcast carries no extras.
		Intent intent = new Intent(PatientActivity.MAIN_BROADCASTRECEIVER_ACTION);
		sendBroadcast(intent);
	}
	private void sendToBook() {
		Intent intent = new Intent(BookingActivity.MAIN_BROADCASTRECEIVER_ACTION);
		sendBroadcast(intent);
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
	@Override
	public void initTitleView() {
		title_text.setText("新建就诊人");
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
