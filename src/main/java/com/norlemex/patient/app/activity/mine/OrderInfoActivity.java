/*
 * Shows one booking order in detail and lets the patient pay its deposit, confirm it or ignore it.
 * onCreate takes the order bean and a "type" string from the starting Intent, then fetches the
 * diagnosis fee; only when that answer arrives does initView fill the text fields and choose which
 * pay, diagnosis and confirm sections are visible from the order status and type. Paying first
 * posts the chosen options to the server, then starts Alipay or UnionPay, and the UnionPay result
 * comes back through onActivityResult. The UnionPay result dialog, ignoring and confirming each
 * send a broadcast on the action named by BookingMessageListActivity.
 */
package com.norlemex.patient.app.activity.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalDialog;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.ActivityUtils;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.FuKuanxieyiActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.OrderInfoBean;
import com.norlemex.patient.app.net.NetUtils;
import com.norlemex.patient.app.pay.ali.PayDemoActivity;
import com.norlemex.patient.app.pay.union.UnionPayUtils;
import com.norlemex.patient.app.utils.DateUtils;
import com.norlemex.patient.app.utils.JIsuan;
import com.norlemex.patient.app.utils.MidHander;
import com.norlemex.patient.app.utils.StringUtils;
import com.norlemex.patient.app.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 订单详情
 */
public class OrderInfoActivity extends FinalActivity
{

	@ViewInject(id = R.id.title_text)
	TextView title_text;

	@ViewInject(id = R.id.order_no_text)
	TextView order_no_text;

	@ViewInject(id = R.id.type_text)
	TextView type_text;

	@ViewInject(id = R.id.disease_text)
	TextView disease_text;

	@ViewInject(id = R.id.order_status_text)
	TextView order_status_text;

	@ViewInject(id = R.id.oder_time_text)
	TextView oder_time_text;

	@ViewInject(id = R.id.arrangement_time_text)
	TextView arrangement_time_text;

	@ViewInject(id = R.id.order_address_text)
	TextView order_address_text;

	@ViewInject(id = R.id.arrangement_address_text)
	TextView arrangement_address_text;

	@ViewInject(id = R.id.pay_layout)
	LinearLayout pay_layout;

	@ViewInject(id = R.id.des_text)
	TextView des_text;

	@ViewInject(id = R.id.dictor_des_text)
	TextView dictor_des_text;

	@ViewInject(id = R.id.with_dianossid_layout)
	LinearLayout with_dianossid_layout;

	@ViewInject(id = R.id.yinlian_layout, click = "onClick")
	RelativeLayout yinlian_layout;

	@ViewInject(id = R.id.yinlian_radio)
	RadioButton yinlian_radio;

	@ViewInject(id = R.id.zfb_layout, click = "onClick")
	RelativeLayout zfb_layout;

	@ViewInject(id = R.id.zfb_radio)
	RadioButton zfb_radio;

	@ViewInject(id = R.id.fuwuxieyi_check)
	CheckBox fuwuxieyi_check;

	@ViewInject(id = R.id.lianxikefu_btn, click = "onClick")
	TextView lianxikefu_btn;

	@ViewInject(id = R.id.fuwuxieyi_text)
	TextView fuwuxieyi_text;

	@ViewInject(id = R.id.arrangement_time_layout)
	LinearLayout arrangement_time_layout;

	@ViewInject(id = R.id.arrangement_address_layout)
	LinearLayout arrangement_address_layout;

	@ViewInject(id = R.id.with_money_text)
	TextView with_money_text;

	@ViewInject(id = R.id.with_money_layout)
	LinearLayout with_money_layout;

	@ViewInject(id = R.id.yuyue_money_text)
	TextView yuyue_money_text;

	@ViewInject(id = R.id.is_with_text)
	TextView is_with_text;

	@ViewInject(id = R.id.tran_time_text)
	TextView tran_time_text;

	@ViewInject(id = R.id.tran_time_layout)
	LinearLayout tran_time_layout;

	@ViewInject(id = R.id.is_with_layout)
	LinearLayout is_with_layout;

	// 是否带诊断费
	@ViewInject(id = R.id.is_with_dianossid_check)
	CheckBox is_with_dianossid_check;

	@ViewInject(id = R.id.is_with_dianossid_layout)
	LinearLayout is_with_dianossid_layout;

	@ViewInject(id = R.id.with_dianossid_money_text)
	TextView with_dianossid_money_text;

	// 确定订单相关
	@ViewInject(id = R.id.sure_layout)
	LinearLayout sure_layout;

	@ViewInject(id = R.id.pay_money_text)
	TextView pay_money_text;

	@ViewInject(id = R.id.pay_status_text)
	TextView pay_status_text;

	@ViewInject(id = R.id.go_pay_btn, click = "onClick")
	Button go_pay_btn;

	@ViewInject(id = R.id.ignore_btn, click = "onClick")
	Button ignore_btn;

	@ViewInject(id = R.id.sure_btn, click = "onClick")
	Button sure_btn;
	
	@ViewInject(id = R.id.oder_create_time_text)
	TextView oder_create_time_text;

	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;

	@ViewInject(id = R.id.right_text, click = "titlleOnClick")
	TextView right_text;

	/**
	 * Loading dialog opened by doUnionPay and closed by registrUnionOrder's callbacks; it stays
	 * null until the first UnionPay attempt.
	 */
	private ProgressDialog mLoadingDialog = null;
	/**
	 * Passed unchanged as the mode argument to UnionPayUtils.doStartUnionPayPlugin.
	 */
	private final String mMode = "00";

	/**
	 * Order shown here, read from the "booking" Intent extra in onCreate; every other method reads
	 * it and none replace it.
	 */
	private OrderInfoBean bookingBean;

	public static final String LOG_TAG = "PayDemo";

	/**
	 * Diagnosis fee fetched in getWithMoney. Being static, it is shared by every instance and
	 * keeps the last fetched value; initView, the checkbox listener and both payment paths read
	 * it.
	 */
	public static float withDiagnosisMoney;

	/**
	 * The "type" Intent extra; only "payed" and "toSure" are checked, and only for status 3.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_info);
		ActivityUtils.addOrderActivity(this);
		bookingBean = (OrderInfoBean) getIntent().getSerializableExtra("booking");
		type = getIntent().getStringExtra("type");

		// Filling the view waits for the fee, because the totals and the fee text need it.
		getWithMoney();
	}

	// 获取带诊断费用的费用
	private void getWithMoney()
	{

		// The response body is parsed as a float, e.g. "20.5" gives 20.5; initView is called only
		// from this success callback, so until it succeeds the detail fields stay as the layout
		// left them.
		MidHander.getWithDiagnosisMoney(this, new AjaxCallBack<String>() {
			public void onSuccess(String t)
			{
				withDiagnosisMoney = Float.parseFloat(t);
				initView();
			};
		});

	}

	private void initView()
	{
		// type_text and des_text both show the patient message; the creation time is formatted
		// from its millisecond value.
		order_no_text.setText(bookingBean.getOderNo());
		oder_create_time_text.setText(DateUtils.getStringDate1(bookingBean.getCreateTime().getTime()));
		type_text.setText(bookingBean.getPatientMessage());
		// Statuses 0 to 2 come before payment, so payment time, the with-diagnosis answer and the
		// paid diagnosis fee are hidden.
		if (bookingBean.getOrderStatusId() <= 2)
		{
			tran_time_layout.setVisibility(View.GONE);
			is_with_layout.setVisibility(View.GONE);
			with_money_layout.setVisibility(View.GONE);

		} else
		{
			if (bookingBean.getOrderPay()!=null&&bookingBean.getOrderPay().getPayTime() != null)
			{
				tran_time_text.setText(DateUtils.getStringDate(bookingBean
						.getOrderPay().getPayTime()));
			}
			// Only an explicit 0 reads as "否"; a null id shows "是".
			is_with_text.setText(bookingBean.getWithDiagnosisId() != null
					&& bookingBean.getWithDiagnosisId() == 0 ? "否" : "是");
			if (bookingBean.getOrderPay() != null)
			{
				with_money_text.setText(""
						+ bookingBean.getOrderPay().getDiagnosisMoney());
			}
		}

		// payStatus 1 is shown as paid, and the payment time then overwrites the one set above,
		// using the getStringDate1 format.
		if (bookingBean.getOrderPay() != null
				&& bookingBean.getOrderPay().getPayStatus() == 1)
		{
			pay_status_text.setText("支付成功");
			pay_status_text.setTextColor(getResources()
					.getColor(R.color.green));
			tran_time_text.setText(DateUtils.getStringDate1(bookingBean
					.getOrderPay().getPayTime().getTime()));
		} else
		{
			pay_status_text.setText("未支付");
			pay_status_text.setTextColor(getResources().getColor(R.color.red));
		}

		// 设置订单状态
		System.out.println(bookingBean.getOrderStatusId());
		// Each status sets the status label and shows or hides the pay, diagnosis and confirm
		// sections; only status 2 shows the pay section, and only status 3 with type "toSure"
		// shows the confirm section.
		switch (bookingBean.getOrderStatusId())
		{
		case 0: // 待派单
			
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			
			break;
		case 1:// 待接单 已预约
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;

		case 2:// 待付定金
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.VISIBLE);
			with_dianossid_layout.setVisibility(View.VISIBLE);
			sure_layout.setVisibility(View.GONE);
			break;

		case 3:// 确认订单
			// For status 3 with any other type, no label or section is touched here.
			if ("payed".equals(type))
			{
				order_status_text.setText("付款完成");
				pay_layout.setVisibility(View.GONE);
				with_dianossid_layout.setVisibility(View.GONE);
				sure_layout.setVisibility(View.GONE);
				right_text.setVisibility(View.GONE);
			} else if ("toSure".equals(type))
			{
				order_status_text.setText(MidHander.getOrderStatus(bookingBean
						.getOrderStatusId()));
				pay_layout.setVisibility(View.GONE);
				with_dianossid_layout.setVisibility(View.GONE);
				sure_layout.setVisibility(View.VISIBLE);
				right_text.setVisibility(View.GONE);
			}

			break;

		case 4:// 已拒绝
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;

		case 5:// 待上门
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;
		case 6:// 已上门
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;

		case 7:// 订单完成
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;
		case 8:// 评论完成
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);
			break;
		case 9:// 失效
			order_status_text.setText(MidHander.getOrderStatus(bookingBean
					.getOrderStatusId()));
			pay_layout.setVisibility(View.GONE);
			with_dianossid_layout.setVisibility(View.GONE);
			sure_layout.setVisibility(View.GONE);

			break;

		default:
			break;
		}

		oder_time_text.setText(bookingBean.getOrderTime());
		order_address_text.setText(bookingBean.getOrderAddress());
		// Arrangement data is formatted per status: status 0 hides both rows, status 2 uses
		// getStringDate on the millisecond value and passes the address through
		// StringUtils.replaceRar, and other statuses use getStringTime and the raw address.
		if (bookingBean.getOrderStatusId() == 0)
		{
			arrangement_time_layout.setVisibility(View.GONE);
			arrangement_address_layout.setVisibility(View.GONE);
			// 待派单状态 下面两个都为空
		} else if (bookingBean.getOrderStatusId() == 2)
		{
			if (bookingBean.getArrangementTime() != null)
			{
				arrangement_time_text.setText(DateUtils
						.getStringDate(bookingBean.getArrangementTime()
								.getTime()));

			}
			if (bookingBean.getArrangementAddress() != null)
			{
				String address = StringUtils.replaceRar(bookingBean
						.getArrangementAddress());
				arrangement_address_text.setText(address);
			}

		} else
		{
			if (bookingBean.getArrangementTime() != null)
			{
				arrangement_time_text.setText(DateUtils
						.getStringTime(bookingBean.getArrangementTime()));

			}
			if (bookingBean.getArrangementAddress() != null)
			{
				arrangement_address_text
						.setText(bookingBean.getArrangementAddress());
			}
		}

		des_text.setText(bookingBean.getPatientMessage());

		dictor_des_text.setText(bookingBean.getDictorMessage());

		if (bookingBean.getPatient() != null)
		{
			disease_text.setText(bookingBean.getPatient().getDiseaseName());
		}

		if (bookingBean.getOrderPay() != null)
		{
			yuyue_money_text.setText(bookingBean.getOrderPay()
					.getAppointmentMoney() + "");

			if (bookingBean != null)
			{
				// The checkbox starts from the order's own withDiagnosisId: 0 unticks it and shows
				// only the appointment money, e.g. 50.0; anything else, null included, ticks it
				// and shows the JIsuan.add sum, e.g. 50.0 plus a 20.0 fee.
				if (bookingBean.getWithDiagnosisId() != null
						&& bookingBean.getWithDiagnosisId() == 0)
				{
					is_with_dianossid_check.setChecked(false);
					String payMoney = bookingBean.getOrderPay()
							.getAppointmentMoney()
							+ "";
					pay_money_text.setText(payMoney);
					is_with_dianossid_layout.setVisibility(View.GONE);
					pay_money_text.setText(payMoney);
				} else
				{
					is_with_dianossid_check.setChecked(true);
					String pamoney = JIsuan.add(withDiagnosisMoney, bookingBean
							.getOrderPay().getAppointmentMoney());
					is_with_dianossid_layout.setVisibility(View.VISIBLE);
					pay_money_text.setText(pamoney);
				}

			}

		}

		with_dianossid_money_text.setText(withDiagnosisMoney + "");

		// The initial setChecked calls above run before this listener is attached, so they do not
		// trigger it; afterwards ticking recomputes the total the same way, and unticking shows
		// the appointment money alone.
		is_with_dianossid_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (isChecked)
						{
							String pamoney = JIsuan.add(withDiagnosisMoney,
									bookingBean.getOrderPay()
											.getAppointmentMoney());
							is_with_dianossid_layout.setVisibility(View.VISIBLE);
							pay_money_text.setText(pamoney);
						} else
						{
							is_with_dianossid_layout.setVisibility(View.GONE);
							float payMoney = bookingBean.getOrderPay()
									.getAppointmentMoney();
							pay_money_text.setText(payMoney + "");
						}
					}
				});

		// Overrides the switch's choice: the diagnosis section is visible just for status 2, until
		// the expiry check below.
		if (bookingBean.getOrderStatusId() == 2)
		{
			with_dianossid_layout.setVisibility(View.VISIBLE);
		} else
		{
			with_dianossid_layout.setVisibility(View.GONE);
		}

		// The two radios are kept opposite: ticking Alipay unticks UnionPay, whose callback then
		// sets Alipay to true, which is already its state, so the chain stops.
		zfb_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				yinlian_radio.setChecked(!isChecked);
			}
		});

		yinlian_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				zfb_radio.setChecked(!isChecked);
			}
		});

		// Underlines the service agreement link; tapping it opens FuKuanxieyiActivity.
		fuwuxieyi_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fuwuxieyi_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(OrderInfoActivity.this,
						FuKuanxieyiActivity.class);
				startActivity(intent);

			}
		});

		// 已过期订单 不支持
		// 已过期
		try
		{
			// Runs last so it overrides the visibility set above: once the arrangement time has
			// passed, the pay and diagnosis sections are hidden whatever the status. A null
			// arrangement time makes Calendar.setTime throw, which is caught, leaving the sections
			// as they were.
			Calendar rightNow = Calendar.getInstance();
			rightNow.setTime(bookingBean.getArrangementTime());
			Date arrtime = rightNow.getTime();
			Date date = new Date();
			if (arrtime.getTime() < date.getTime())
			{
				pay_layout.setVisibility(View.GONE);
				with_dianossid_layout.setVisibility(View.GONE);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.sure_btn:
			doSure();
			break;

		case R.id.zfb_layout:
			zfb_radio.setChecked(true);
			yinlian_radio.setChecked(false);
			break;

		case R.id.yinlian_layout:
			zfb_radio.setChecked(false);
			yinlian_radio.setChecked(true);
			break;

		case R.id.go_pay_btn:
			submitOrderinfo();
			break;

		case R.id.ignore_btn:
			doIgnore();
			break;

		default:
			break;
		}
	}

	private void doIgnore()
	{

		// Posts the order number to PATIENT_IGNORE; on success it broadcasts "topay" and closes
		// the screen.
		AjaxParams params = new AjaxParams();
		params.put("oderNo", bookingBean.getOderNo());

		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().PATIENT_IGNORE,
				params, new AjaxCallBack<String>()
				{
					public void onSuccess(String t)
					{
						sendToBookMessage();
						finish();
					}
				});

	}

	// 提交订单
	private void submitOrderinfo()
	{

		// Payment starts only with the agreement box ticked; otherwise a toast asks for agreement
		// and nothing is sent.
		if (!fuwuxieyi_check.isChecked())
		{
			ToastUtils.ToastShort(this, "请先同意服务协议");
			return;
		}

		// The order update goes first, with invoice off, the diagnosis choice as "1" or "0", and
		// the fetched fee sent whether or not it is ticked; the payment method is acted on only
		// after the server answers with success.
		AjaxParams params = new AjaxParams();
		params.put("needInvoice", "0");
		params.put("oderNo", bookingBean.getOderNo());
		params.put("withDiagnosisId", is_with_dianossid_check.isChecked() ? "1"
				: "0");
		params.put("diagnosisMoney", withDiagnosisMoney + "");
		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().ORDER_INFO_UPDATE,
				params, new AjaxCallBack<String>()
				{
					public void onSuccess(String t)
					{
						// If neither radio is ticked, the update is sent but no payment starts.
						if (yinlian_radio.isChecked())
						{
							doUnionPay();
						} else if (zfb_radio.isChecked())
						{
							float appointmentMoney = bookingBean.getOrderPay()
									.getAppointmentMoney();
							float diagnosisMoney = is_with_dianossid_check.isChecked() ? withDiagnosisMoney
									: 0;
							// The Alipay amount is the one shown and sent: the appointment plus the
							// fetched fee when diagnosis is ticked, e.g. 50.0 + 20.0 = 70.0.
							float price = appointmentMoney + diagnosisMoney;
							PayDemoActivity payDemoActivity = new PayDemoActivity(
									OrderInfoActivity.this);
							payDemoActivity.pay(bookingBean.getOderNo(), price);
						}
					};
				});

	}

	private void doSure()
	{

		// Posts the order number to PATIENTA_SURE; on success it broadcasts "tosure" and opens
		// ScoringActivity with the order's dic id as a string, leaving this screen open.
		AjaxParams params = new AjaxParams();
		params.put("oderNo", bookingBean.getOderNo());

		NetUtils.getIntence(this).getResultWithKey(HttpConfig.getinstance().PATIENTA_SURE,
				params, new AjaxCallBack<String>()
				{
					public void onSuccess(String t)
					{
						sendToBookMessageSure();

						Intent intent = new Intent(OrderInfoActivity.this,
								ScoringActivity.class);
						intent.putExtra("dic_id", "" + bookingBean.getDicId());
						startActivity(intent);
					}
				});

	}

	public void onResume()
	{
		super.onResume();
		// Page analytics: the start and resume calls here pair with the end and pause calls in
		// onPause, keyed by the class name.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	// 支付
	private void doUnionPay()
	{
		// This dialog is closed when registrUnionOrder answers.
		mLoadingDialog = ProgressDialog.show(this, "", "正在努力的获取数据中...",
				true);
		registrUnionOrder();
	}

	// 获取订单号
	public void registrUnionOrder()
	{
		// Registers the UnionPay order with the amount in fen and the order number; the server's
		// reply string is what gets passed to the payment plugin.
		AjaxParams params = new AjaxParams();
		// 单位为分
		float appointmentMoney = bookingBean.getOrderPay()
				.getAppointmentMoney();
		float diagnosisMoney = is_with_dianossid_check.isChecked() ? withDiagnosisMoney : 0;

		// Yuan to fen, the amount shown: 50.0 + 20.5 = 70.5, which becomes 7050. Rounding keeps a
		// float just below a whole fen from losing it.
		int money = Math.round(JIsuan.addReturnFloat(appointmentMoney,
				diagnosisMoney) * 100);

		params.put("money", money + "");
		params.put("orderNo", bookingBean.getOderNo());

		NetUtils.getIntence(this).getResult(HttpConfig.getinstance().REGISTR_UNION_ORDER, params, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String tn)
			{

				// The dialog is closed on both outcomes; a null or empty reply closes it without
				// starting the plugin.
				if (mLoadingDialog.isShowing())
				{
					mLoadingDialog.dismiss();
				}

				if (tn != null && !"".equals(tn))
				{
					System.out.println(tn);
					UnionPayUtils.doStartUnionPayPlugin(
							OrderInfoActivity.this, tn, mMode);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				mLoadingDialog.dismiss();
			}
		});
	}

	// 接收交易返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// With no result data there is nothing to report and the screen stays as it is.
		if (data == null)
		{
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 1）success：支付成功 2）fail：支付失败
		 * 3）cancel：取消支付
		 */
		String str = data.getExtras().getString("pay_result");
		// Any other result string leaves the message empty, but the dialog is still shown.
		if (str.equalsIgnoreCase("success"))
		{
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail"))
		{
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel"))
		{
			msg = "用户取消了支付";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		// Whatever the result, pressing OK broadcasts "topay" and closes this screen.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				sendToBookMessage();
				finish();

			}
		});
		builder.create().show();
	}

	private void sendToBookMessage()
	{
		// Tagged "topay"; sent after a successful ignore and after the payment result dialog is
		// dismissed.
		Intent intent = new Intent(BookingMessageListActivity.BROADCASTRECEIVER_ACTION);
		intent.putExtra("type", "topay");
		sendBroadcast(intent);
	}

	private void sendToBookMessageSure()
	{
		// Same broadcast action tagged "tosure", sent after a confirmation succeeds.
		Intent intent = new Intent(BookingMessageListActivity.BROADCASTRECEIVER_ACTION);
		intent.putExtra("type", "tosure");
		sendBroadcast(intent);
	}

	@Override
	public void initTitleView()
	{
		// Sets the title and shows the right-hand "忽略" action; the status 3 branches of initView
		// set it GONE.
		title_text.setText("订单详情");
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("忽略");
	}

	@Override
	public void titlleOnClick(View v)
	{
		// The right title action asks before ignoring; the left one closes the screen.
		switch (v.getId())
		{
		case R.id.right_text:
			showIgnoreDialog();
			break;
		case R.id.left_text:
			finish();
			break;

		default:
			break;
		}
	}

	private void showIgnoreDialog()
	{

		// Only a confirm listener is passed; it runs doIgnore, the same request as the ignore
		// button.
		FinalDialog dialog = FinalDialog.getInstance(this);

		dialog.showDialog("删除提示", "是否忽略该笔订单",
				"确定", "取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						doIgnore();
					}
				});
	}

}
