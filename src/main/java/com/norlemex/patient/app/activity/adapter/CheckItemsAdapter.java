/*
 * Shows check items as rows of report image, name and description, reusing recycled rows through a
 * ViewHolder kept in the view tag.
 */
package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.afinal.FinalBitmap;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.CheckItemsBean;

import java.util.List;

public class CheckItemsAdapter extends BaseAdapter {
	private Context context;
	private List<CheckItemsBean> list;
	private FinalBitmap finalBitmap;

	public CheckItemsAdapter(Context context, List<CheckItemsBean> list,
			boolean isUpdate) {
		this.context = context;
		this.list = list;
		finalBitmap = FinalBitmap.create(context);
		// The image shown when a report fails to load depends on the mode: an add-photo
		// placeholder when updating, a no-picture image otherwise.
		if (isUpdate) {
			finalBitmap.configLoadfailImage(R.drawable.icon_add_photo_normal);
		} else {
			finalBitmap.configLoadfailImage(R.drawable.no_pic);
		}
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
					R.layout.adapter_checkitems_list, null);
			viewHolder.check_items_img = (TextView) convertView
					.findViewById(R.id.check_items_img);
			viewHolder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			viewHolder.des_text = (TextView) convertView
					.findViewById(R.id.des_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CheckItemsBean check = list.get(position);
		// The report URL is loaded into a TextView by FinalBitmap, which falls back to the failure
		// image configured in the constructor.
		finalBitmap.display(viewHolder.check_items_img, check.getReport_url());
		viewHolder.name_text.setText(check.getName());
		// A null description is blanked explicitly, since a recycled row would otherwise keep the
		// previous item's text.
		if (check.getDes() != null) {
			viewHolder.des_text.setText(check.getDes());
		} else {
			viewHolder.des_text.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView check_items_img;
		TextView name_text;
		TextView des_text;
	}
}
