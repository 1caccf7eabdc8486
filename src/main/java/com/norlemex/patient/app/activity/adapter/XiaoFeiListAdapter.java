/*
 * Shows orders as payment records with amount, doctor name and pay time. Each call inflates a
 * fresh row, so any field skipped by a null check keeps its layout default instead of a recycled
 * value.
 */
package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.OrderInfoBean;
import com.norlemex.patient.app.utils.DateUtils;

import java.util.List;

/**
 * 消费记录列表
 */
public class XiaoFeiListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderInfoBean> list;

	public XiaoFeiListAdapter(Context context, List<OrderInfoBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_xiaofei_list, null);
		
		OrderInfoBean opb = list.get(position);
		
		TextView amount_money = (TextView) convertView
				.findViewById(R.id.amount_money);
		TextView full_name = (TextView) convertView
				.findViewById(R.id.full_name);
		TextView pay_time = (TextView) convertView
				.findViewById(R.id.pay_time);
		
		if (opb != null) {
			if (opb.getOrderPay() != null) {
				// The amount is turned into text by string concatenation; a missing OrderPay
				// leaves this field at its layout default.
				amount_money.setText(opb.getOrderPay().getAmountMoney() + "");
			}
			if(opb.getDictorInfo() != null && opb.getDictorInfo().getDictorUserInfo() != null){
				full_name.setText(opb.getDictorInfo().getDictorUserInfo().getFullName());
			}
			// Both the payment and its pay time must exist before DateUtils.getStringDate formats
			// the time.
			if(opb.getOrderPay() != null && opb.getOrderPay().getPayTime() != null){
				pay_time.setText(DateUtils.getStringDate(opb.getOrderPay().getPayTime()));
			}
			
		}
		return convertView;
	}
}
