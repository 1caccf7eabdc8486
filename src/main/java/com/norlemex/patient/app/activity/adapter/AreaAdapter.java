package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.AreaBean;

import java.util.List;

/**
 * 地区列表: each row shows an area and its checked state, which lives in the bean (the screen
 * toggles it on a tap).
 */
public class AreaAdapter extends BaseAdapter {
	private Context context;
	private List<AreaBean> list;

	public AreaAdapter(Context context, List<AreaBean> list) {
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

	/**
	 * The names of the checked areas joined with ",", or "" when none is checked.
	 */
	public String getSelectedName() {
		StringBuilder sb = new StringBuilder();
		for (AreaBean area : list) {
			if (area.isChecked()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(area.getName());
			}
		}
		return sb.toString();
	}

	/**
	 * The codes of the checked areas joined with ",", or "" when none is checked.
	 */
	public String getSelectedCode() {
		StringBuilder sb = new StringBuilder();
		for (AreaBean area : list) {
			if (area.isChecked()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(area.getCode());
			}
		}
		return sb.toString();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_area_list, null);
			viewHolder.area_name_text = (TextView) convertView
					.findViewById(R.id.area_name_text);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AreaBean area = list.get(position);
		viewHolder.area_name_text.setText(area.getName());
		viewHolder.checkBox.setChecked(area.isChecked());
		return convertView;
	}

	static class ViewHolder {
		TextView area_name_text;
		CheckBox checkBox;
	}
}
