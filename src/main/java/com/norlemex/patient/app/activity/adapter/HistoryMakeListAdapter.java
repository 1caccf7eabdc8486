/*
 * Shows past orders as rows of status label, doctor name and time, reusing recycled rows through a
 * ViewHolder.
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
import com.norlemex.patient.app.utils.MidHander;

import java.util.List;

/*
 * 历史预约订单列表
 */
public class HistoryMakeListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderInfoBean> list;
	 
	public HistoryMakeListAdapter(Context context, List<OrderInfoBean> list) {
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_history_make_list, null);

			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.full_name = (TextView) convertView.findViewById(R.id.full_name);
			viewHolder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderInfoBean opb = list.get(position);
		// A null entry skips binding, so the row keeps whatever a recycled view last showed.
		if (opb != null) {
			// The numeric status id is unboxed and mapped to a label by MidHander.getOrderStatus,
			// so the id must be non-null.
			viewHolder.status.setText(MidHander.getOrderStatus(opb.getOrderStatusId().intValue()));
			// The doctor name is set when both the doctor and its user info exist, else blanked.
			if(opb.getDictorInfo() != null && opb.getDictorInfo().getDictorUserInfo() != null){
				viewHolder.full_name.setText(opb.getDictorInfo().getDictorUserInfo().getFullName());
			} else {
				viewHolder.full_name.setText("");
			}
			// The pay_time view receives the order's creation time, formatted by
			// DateUtils.getStringTime.
			viewHolder.pay_time.setText(DateUtils.getStringTime(opb.getCreateTime()));
		}
		return convertView;
	}

	/**
	 * Caches the three row views in the view tag so lookups run once per inflated row.
	 */
	static class ViewHolder {
		TextView status;
		TextView full_name;
		TextView pay_time;
	}

}
