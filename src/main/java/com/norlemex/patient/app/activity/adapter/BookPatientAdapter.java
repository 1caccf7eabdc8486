/*
 * Each row is one text view filled with getFullName. The row is inflated once and its text view
 * cached in a ViewHolder in the tag. getItem returns the PatientBean itself, so a spinner's
 * selected item can be cast back to it.
 */
package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.PatientBean;

import java.util.List;

/**
 * 就诊人选择: the patients' names, for the booking screen's spinner and its drop-down.
 */
public class BookPatientAdapter extends BaseAdapter {
	private Context context;
	private List<PatientBean> list;

	public BookPatientAdapter(Context context, List<PatientBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_book_patient, null);
			viewHolder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name_text.setText(list.get(position).getFullName());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The open list uses the same layout and binding as the closed spinner. A view passed in
		// here was built by getView, so its tag is a ViewHolder.
		return getView(position, convertView, parent);
	}

	static class ViewHolder {
		TextView name_text;
	}
}
