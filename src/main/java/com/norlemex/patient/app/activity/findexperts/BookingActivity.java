/*
 * Collects an appointment request with one or more experts and posts it to the server. The caller
 * passes order time, expert ids, address, amounts and area code as intent extras; when no time is
 * passed, the time row is shown and DateActivity fills it through onActivityResult. Patients are
 * fetched into patientList, which backs the patient spinner, and a broadcast with
 * MAIN_BROADCASTRECEIVER_ACTION triggers a refetch that selects the last patient. doBook validates
 * the input, adds the area service fee to each amount and sends the request. Success closes the
 * booking activities tracked by ActivityUtils, and failure offers a resend.
 */
package com.norlemex.patient.app.activity.findexperts;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.ActivityUtils;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.DateActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.BookPatientAdapter;
import com.norlemex.patient.app.activity.bean.AreaBean;
import com.norlemex.patient.app.activity.bean.PatientBean;
import com.norlemex.patient.app.activity.patient.CreatePatientActivity;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.utils.JIsuan;
import com.norlemex.patient.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 预约单
 */
public class BookingActivity extends FinalActivity {

	/**
	 * Action this screen listens for while it is alive; receiving it reloads the patient list and
	 * selects the last entry.
	 */
	public static final String MAIN_BROADCASTRECEIVER_ACTION = "com.norlemex.patient.app.activity.BookActivity";            // 广播

	@ViewInject(id=R.id.title_text)     // title
	TextView title_text;
	@ViewInject(id=R.id.left_text,click="titlleOnClick")      // 返回
	TextView left_text;

	@ViewInject(id = R.id.booking_person_spinner)      // 就诊人的选择
	Spinner booking_person_spinner;
	@ViewInject(id = R.id.booking_type_spinner)        // 预约类型的选择
	Spinner booking_type_spinner;
	@ViewInject(id = R.id.patient_message_edit)       // 预约信息
	EditText patient_message_edit;
	@ViewInject(id = R.id.book_time_all_layout)        // 预约时间
	RelativeLayout book_time_all_layout;
	@ViewInject(id = R.id.book_time_text)             // 预约时间
	TextView book_time_text;
	@ViewInject(id = R.id.book_time_layout,click="onClick")
	RelativeLayout book_time_layout;
	@ViewInject(id = R.id.submit_btn,click="onClick")             // 提交
	Button submit_btn;


	/**
	 * Null until either the intent supplies it or DateActivity returns a range; doBook refuses to
	 * send while it is null or empty.
	 */
	private String orderTime;            // 预约时间
	private String dicIds;               // 专家ids
	private String orderAddress;         // 预约地址
	/**
	 * Either a single amount or a comma-separated list; doBook derives the fee-added totals from
	 * it on every send.
	 */
	private String moneys;               // 预约金额

	private String[] moneyss;            // 数组预约金额
	private String areaCode;             // 地区code
	private SharedPreferences share;

	
    private List<PatientBean> patientList = new ArrayList<PatientBean>();
	/**
	 * Labels shown in the type spinner. doBook sends the label at the selected position as
	 * patientMessage, so this order defines both what is shown and what is sent.
	 */
	private String[] bookTypes = { "看病", "住院", "手术", "复查", "看片" };
	private BookPatientAdapter bookPatientAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);
		// Registers this activity with ActivityUtils, which finshBookActivitys later uses after a
		// successful booking.
		ActivityUtils.addBookActivity(this);
		orderTime = getIntent().getStringExtra("orderTime");
		dicIds = getIntent().getStringExtra("dicIds");
		orderAddress = getIntent().getStringExtra("orderAddress");
		moneys = getIntent().getStringExtra("moneys");
        areaCode = getIntent().getStringExtra("area_code");

		initSpinner();
		getPatientListData(false);
		// A time supplied by the caller hides the picker row; otherwise the user must choose one
		// before submitting.
		if(orderTime == null){
			book_time_all_layout.setVisibility(View.VISIBLE);
		}else{
			book_time_all_layout.setVisibility(View.GONE);
		}
		// Paired with the unregister in onDestroy.
		registerBroadcastReceiver();
	}

	@Override
	public void initTitleView() {
		title_text.setText("预约表单");

	}

	/**
	 * Looks up the service fee of the area whose code equals areaCode in the JSON area list cached
	 * in the "config" preferences under "area". Returns 0 when nothing is cached or no code
	 * matches. The preferences are re-read and re-parsed on every call, and doBook calls this once
	 * per amount.
	 */
	private float getAreaMoney(){
		share = getSharedPreferences("config", MODE_PRIVATE);
		String areas_string = share.getString("area", null);
		if (areas_string != null) {
			List<AreaBean> areas = JSON.parseArray(areas_string, AreaBean.class);
			Iterator<AreaBean> iterator = areas.iterator();
			while (iterator.hasNext()) {
				AreaBean areaBean = iterator.next();
				if(areaBean.getCode().equals(areaCode)){
					return areaBean.getServiceFee();
				}
			}
		}
		return 0;
	}
	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:        // 返回
			finish();
			break;
		}

	}

	private void initSpinner() {                       // 预约类型和就诊人的初始化
		// 将可选内容与ArrayAdapter连接起来
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, bookTypes);
        booking_type_spinner.setAdapter(adapter);
	    //初始化就诊人信息
        bookPatientAdapter=new BookPatientAdapter(this, patientList);
        booking_person_spinner.setAdapter(bookPatientAdapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:            // 提交预约
			doBook();
			break;
		case R.id.book_time_layout:      // 预约时间的选择
			Intent intent = new Intent(this,DateActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			// Request code 1 matches the DateActivity launch in onClick. The result code is not
			// checked, so any returned data counts: start "9:00" and end "10:00" give orderTime
			// "9:00-10:00".
			if(requestCode == 1 ){
				String start = data.getStringExtra("start");
				String end = data.getStringExtra("end");
				book_time_text.setText(start+"-"+end);
				orderTime = start+"-"+end ;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 获取就诊人列表数据
	 * @param isAdd 是否是新增就诊人返回的显示，是就选中最后一个
	 */
	private void getPatientListData(final boolean isAdd){
		AjaxParams params=new AjaxParams();
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().PATIENT_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				List<PatientBean> patients=JSON.parseArray(t, PatientBean.class);
				patientList.clear();
				// An empty result leaves the spinner with no selection, so doBook's patient check
				// fails, and a dialog asks whether to create a patient.
				if(patients.size()==0){
					showIsAddPatientDialog();
				}else{
					patientList.addAll(patients);
					if(isAdd){
						// Selects the last patient returned; with three patients this is position
						// 2.
						booking_person_spinner.setSelection(patients.size()-1);
					}
				}
				bookPatientAdapter.notifyDataSetChanged();
				
			}

		});
	}
	
	private void showIsAddPatientDialog(){
		FinalDialog dialog = FinalDialog.getInstance(this);
		dialog.showDialog("系统提示","未检测到有就诊人,是否添加就诊人",  "确定", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(BookingActivity.this,CreatePatientActivity.class);
				startActivity(intent);
			}
		});
	}

	private void doBook() {
		// Checks run in order, time first and then patient. A position below 0 means the spinner
		// has no selection, as when the patient list is empty.
		if(orderTime == null || "".equals(orderTime)){            // 预约时间未选择
			ToastUtils.ToastShort(BookingActivity.this, "预约时间不能为空");
		}else if(booking_person_spinner.getSelectedItemPosition() < 0){     // 就诊人未选择
			ToastUtils.ToastShort(BookingActivity.this, "请选择就诊人");
		}else{
			NetUtils net = NetUtils.getIntence(this);
			net.setShowDialog(true);
			AjaxParams params = new AjaxParams();     // 传值
			params.put("orderTime",orderTime);
			// The spinner position indexes patientList directly because the adapter is built on
			// that same list.
			int PatienId=patientList.get(booking_person_spinner.getSelectedItemPosition()).getPatienId();
			params.put("patientId", PatienId+"");
			params.put("dicIds", dicIds);
			params.put("orderAddress", orderAddress);
			params.put("patientMessage", bookTypes[booking_type_spinner.getSelectedItemPosition()]);
			// 每个金额加上地区服务费，不改动原金额，以免重新发送时重复累加
			String totalMoneys;
			// With moneys "100,200", the loop passes "100" and "200" to JIsuan.add, each with the
			// fee string, and joins the two results with a single comma in the same order. The fee
			// is a float, so a zero fee becomes "0.0". A value without a comma takes the single
			// call below.
			if(moneys.indexOf(",") != -1){
				moneyss = moneys.split(",");
				totalMoneys = "";
				for(int i =0;i<moneyss.length;i++){
					String m = JIsuan.add(moneyss[i], getAreaMoney()+"");
					totalMoneys += m;
					if(i<moneyss.length-1){
						totalMoneys+=",";
					}
				}
			}else{
				totalMoneys = JIsuan.add(moneys, getAreaMoney()+"");
			}
			params.put("moneys",totalMoneys);
			net.getResultWithKey(HttpConfig.getinstance().MAKE_APPOINTMENT, params, new AjaxCallBack<String>() {
				// Created once with the callback object and used by onFailure.
				FinalDialog dialog = FinalDialog.getInstance(BookingActivity.this);
				@Override
				public void onSuccess(String t) {
					AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);             // 预约成功后的提示
					// The dialog is not cancelable, so it closes only through the confirm button,
					// which calls ActivityUtils.finshBookActivitys; this activity was registered
					// there in onCreate.
					builder.setCancelable(false);
					builder.setTitle("预约提示");
					builder.setMessage("您的预约成功发出，请等待专家确认");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityUtils.finshBookActivitys();
						}
					});
					
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}

				/**
				 * 预约失败时提示，可重新发送
				 */
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dialog.showDialog("预约提示", strMsg, "重新发送", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The resend reruns all of doBook, repeating validation and
							// recomputing totals from the current time, spinner choices and the
							// unchanged moneys.
							doBook();
						}
					});
				}
			});
		}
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

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent carrying the registered action triggers the reload; its extras are not
			// read.
			if(null!=intent){            // 如果返回的数据不为空，则重新获取就诊人列表数据
				getPatientListData(true);
			}
		}
	};

	/**
	 * 注册广播
	 */
	private void registerBroadcastReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(MAIN_BROADCASTRECEIVER_ACTION);
		registerReceiver(mBroadcastReceiver, intentfilter);
	}

	/**
	 * 取消注册广播
	 */
	private void unRegisterBroadcastReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 当Activity销毁的时候调用此方法
	 */
	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy matches the registration in onCreate; skipping it
		// would leak the receiver, which holds a reference to this activity.
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}

}
