/*
 * Binds JiBingBean names to rows for a two-level picker, where one instance lists categories and
 * another lists the chosen category's diseases. The row at selectedItem gets green text, and in
 * the category list it also gets a white background against gray ones. setSelectedItem stores the
 * position and redraws the list.
 */
package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.JiBingBean;

import java.util.List;

/**
 * 疾病列表: the category list (isChild false) on gray rows, the disease list (isChild true) on
 * white rows; the selected row is marked.
 */
public class JibingListAdapter extends BaseAdapter {
	private Context context;
	private List<JiBingBean> list;
	private boolean isChild;
	/**
	 * The first category is selected at the start, as its diseases are shown first.
	 */
	private int selectedItem;

	public JibingListAdapter(Context context, List<JiBingBean> list,
			boolean isChild) {
		this.context = context;
		this.list = list;
		this.isChild = isChild;
		// In the disease list, -1 matches no position, so nothing is marked until setSelectedItem
		// is called.
		this.selectedItem = isChild ? -1 : 0;
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
		notifyDataSetChanged();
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
					R.layout.adapter_disease_list, null);
			viewHolder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name_text.setText(list.get(position).getName());
		boolean selected = position == selectedItem;
		if (isChild) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			// Example: with selectedItem 2 in the category list, row 2 is white with green text
			// and every other row is #EEEEEE with #333333 text. Both colors are set on every bind
			// because rows are reused.
			convertView.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#EEEEEE"));
		}
		viewHolder.name_text.setTextColor(selected ? context.getResources()
				.getColor(R.color.green) : Color.parseColor("#333333"));
		return convertView;
	}

	static class ViewHolder {
		TextView name_text;
	}
}
