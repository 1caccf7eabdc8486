/*
 * Binds each order to a freshly inflated booking row: doctor name, position and photo, patient
 * name, and a time, address and message chosen by the list type given to the constructor. Type 1
 * compares the arrangement time with the current clock to choose between an expired notice and a
 * payment prompt, and the expired notice hides the action button. Types 2 and 3 always hide the
 * button. Button clicks go by position to the callback from setOnclick, and photo clicks open the
 * doctor's detail screen.
 */
package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlemex.afinal.FinalBitmap;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.OrderInfoBean;
import com.norlemex.patient.app.activity.findexperts.DictorInfoActivity;
import com.norlemex.patient.app.activity.mine.CallBack;
import com.norlemex.patient.app.utils.DateUtils;
import com.norlemex.patient.app.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Order rows for three list kinds: type 1 shows arranged orders awaiting payment and flags expired
 * ones, type 2 shows paid bookings and type 3 orders awaiting the patient's confirmation, both with
 * the action button hidden.
 */
public class BookingListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderInfoBean> bookings;
	/**
	 * Receives the row position when the action button is pressed; setOnclick must be called
	 * before any click reaches it.
	 */
	private CallBack call;
	/**
	 * Selects the binding branch in getView; any value other than 1, 2 or 3 leaves time, address
	 * and message at their layout defaults and the button visible.
	 */
	private int type;
	 private FinalBitmap finalBitmap;
	public BookingListAdapter(Context context, List<OrderInfoBean> bookings,int type) {
		this.context = context;
		this.bookings = bookings;
		this.type = type;
		finalBitmap = FinalBitmap.create(context);
        finalBitmap.configLoadfailImage(R.drawable.user_default_icon);
	}

	@Override
	public int getCount() {
		return bookings.size();
	}

	@Override
	public Object getItem(int position) {
		return bookings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnclick(CallBack call){
		this.call = call;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // A new row is inflated on every call and convertView is discarded, so a button hidden
		 // for one order never carries over to another row.
		 convertView = LayoutInflater.from(context).inflate(R.layout.adapter_booking, null);
		TextView dicName = (TextView) convertView.findViewById(R.id.dic_name_text);
		TextView postion_text = (TextView) convertView.findViewById(R.id.postion_text);
		TextView patient_text = (TextView) convertView.findViewById(R.id.patient_text);
		TextView messTextView = (TextView) convertView.findViewById(R.id.message_text);
		TextView order_time_text = (TextView) convertView.findViewById(R.id.order_time_text);
		TextView address_text = (TextView) convertView.findViewById(R.id.address_text);
		TextView dic_icon_img = (TextView) convertView.findViewById(R.id.dic_icon_img);
		Button sure_btn = (Button) convertView.findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  call.onclick(position);
			}
		});
		final OrderInfoBean order = bookings.get(position);
		dic_icon_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DictorInfoActivity.class);
		    	// Passes the order's doctor bean as is, with a fixed origin marker for the detail
		    	// screen.
		    	intent.putExtra("dictorInfoBean" , order.getDictorInfo());
		    	intent.putExtra("from", "attention");
		    	context.startActivity(intent);
			}
		});
		if (order.getDictorInfo() != null) {
			dicName.setText(order.getDictorInfo().getDictorUserInfo().getFullName());
			postion_text.setText(order.getDictorInfo().getPosition());
		}
		if (order.getPatient() != null) {
			patient_text.setText(order.getPatient().getFullName());
		}
		if (type==1) {
			if (order.getArrangementTime()!=null) {
				// Type 1 formats the time from its millisecond value and passes the address
				// through replaceRar; types 2 and 3 format the Date directly and show the raw
				// address.
				order_time_text.setText(DateUtils.getStringDate(order.getArrangementTime().getTime()));
			}
			if (order.getArrangementAddress()!=null) {
				address_text.setText(StringUtils.replaceRar(order.getArrangementAddress()));
			}
			//如果时间小于现在的时间则过期
			try {
				Calendar rightNow = Calendar.getInstance();
				rightNow.setTime(order.getArrangementTime());
				Date arrtime = rightNow.getTime();
				Date date = new Date();
				// Example: an arrangement one hour before now gives a smaller millisecond value,
				// so the expired notice shows and the button goes; a future time keeps the button
				// for payment. A null arrangement time makes setTime throw, and the catch leaves
				// the message at its layout default.
				if (arrtime.getTime()<date.getTime()) {
					messTextView.setText("该订单已过期,请重新预约");   
					sure_btn.setVisibility(View.GONE);
				}else{
					messTextView.setText("该专家已同意预约啦!,请尽快支付");   
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (type==2) {
			if (order.getArrangementTime()!=null) {
				order_time_text.setText(DateUtils.getStringTime(order.getArrangementTime()));
			}
			if (order.getArrangementAddress()!=null) {
				address_text.setText(order.getArrangementAddress());
			}
			messTextView.setText("您的预约已成功请务必准时就诊");   
			sure_btn.setVisibility(View.GONE);
		}else if (type==3) {
			if (order.getArrangementTime()!=null) {
				order_time_text.setText(DateUtils.getStringTime(order.getArrangementTime()));
			}
			if (order.getArrangementAddress()!=null) {
				address_text.setText(order.getArrangementAddress());
			}
			messTextView.setText("确认并反馈意见");   
			sure_btn.setVisibility(View.GONE);
			sure_btn.setText("确认");
		}
		if (order.getDictorInfo() != null) {
			// The photo loads last; if loading fails FinalBitmap shows the default user icon set
			// in the constructor.
			finalBitmap.display(dic_icon_img, order.getDictorInfo().getDictorUserInfo().getUserIcon());
		}
		return convertView;
	}

}
