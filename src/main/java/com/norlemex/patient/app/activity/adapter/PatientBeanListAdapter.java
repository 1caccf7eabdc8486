/*
 * Shows patients as rows of name, gender, age, residence address and disease, reusing recycled
 * rows through a ViewHolder kept in the view tag.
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

public class PatientBeanListAdapter extends BaseAdapter {
	private Context context;
	private List<PatientBean> list;
	public PatientBeanListAdapter(Context context, List<PatientBean> list) {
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
					R.layout.adapter_treatment, null);

			viewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			viewHolder.gender_text = (TextView) convertView.findViewById(R.id.gender_text);
			viewHolder.age_text = (TextView) convertView.findViewById(R.id.age_text);
			viewHolder.address_text = (TextView) convertView.findViewById(R.id.address_text);
			viewHolder.disease_text = (TextView) convertView.findViewById(R.id.disease_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PatientBean patient = list.get(position);
		viewHolder.name_text.setText(patient.getFullName());
		// Gender code "0" maps to the first label; any other value, including null, maps to the
		// second.
		viewHolder.gender_text.setText("0".equals(patient.getGender())?"男":"女");
		viewHolder.age_text.setText(patient.getAge());
		viewHolder.address_text.setText(patient.getResidenceAddress());
		// Concatenating with an empty string turns the disease value into text, so a null disease
		// shows as the word null rather than failing.
		viewHolder.disease_text.setText(patient.getDiseaseName() + "");
		return convertView;
	}

	/**
	 * Holds the five row views so findViewById runs only on first inflation.
	 */
	static class ViewHolder {
		TextView name_text;
		TextView gender_text;
		TextView age_text;
		TextView address_text;
		TextView disease_text;
	}
}
