/*
 * Lists doctors as rows with name, titles, specialty, hospital, fee, recommendation rating and
 * photo, plus a checkbox for picking several doctors. Each row's checkbox writes straight into its
 * DictorInfoBean, and getCheckedDictors later scans the whole list for beans marked checked, so
 * the selection is held by the data rather than the views. Rows are recycled through a ViewHolder.
 */
package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlemex.afinal.FinalBitmap;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.DictorInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家列表
 */
public class DictorListAdapter extends BaseAdapter {
	private Context context;
	private List<DictorInfoBean> list;
	private FinalBitmap finalBitmap;
	/**
	 * True by default; setShowCheck(false) makes getView hide the checkbox on each row it binds.
	 */
	private boolean isShowCheck = true;

	public DictorListAdapter(Context context, List<DictorInfoBean> list) {
		this.context = context;
		this.list = list;
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadfailImage(R.drawable.user_default_icon);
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
					R.layout.adapter_dictor_list, null);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			viewHolder.userIcon = (TextView) convertView
					.findViewById(R.id.imageView);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name_text);
			viewHolder.title1 = (TextView) convertView
					.findViewById(R.id.title1_text);
			viewHolder.title2 = (TextView) convertView
					.findViewById(R.id.title2_text);
			viewHolder.good_at = (TextView) convertView
					.findViewById(R.id.good_at_text);
			viewHolder.hospital_text = (TextView) convertView
					.findViewById(R.id.hospital_text);
			viewHolder.fee_text = (TextView) convertView
					.findViewById(R.id.fee_text);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only hiding happens here and nothing in getView makes the box visible again, so the flag
		// takes effect on rows bound after it is set to false, and a row hidden once stays hidden.
		if (!isShowCheck) {
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		final DictorInfoBean dic = list.get(position);
		if (dic != null) {
			viewHolder.name.setText(dic.getDictorUserInfo().getFullName());
			viewHolder.title1.setText(dic.getTitle1());
			viewHolder.title2.setText(dic.getTitle2());
			viewHolder.good_at.setText(dic.getGoodAt());
			viewHolder.hospital_text.setText(dic.getHospital());
			// The fee is a fixed symbol and a space followed by the amount's string form.
			viewHolder.fee_text.setText("\uffe5 " + dic.getSomeMoney());
			// The recommendation count is truncated to an int for the rating; for example a count
			// of 3 sets the rating to 3.0.
			viewHolder.ratingBar.setRating(dic.getDictorOther()
					.getRecommendeCount().intValue());
			// Only an empty icon string skips loading; a null icon still reaches FinalBitmap.
			if (!"".equals(dic.getDictorUserInfo().getUserIcon())) {
				finalBitmap.display(viewHolder.userIcon, dic
						.getDictorUserInfo().getUserIcon());
			}

			// Checked state lives in the bean, not the row, so it survives row recycling and is
			// what getCheckedDictors reads. The recycled row's listener goes first, so setting the
			// box does not touch the row's previous doctor.
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			viewHolder.checkBox.setChecked(dic.isChecked());
			viewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							dic.setChecked(isChecked);
						}
					});
		}

		return convertView;
	}

	static class ViewHolder {
		CheckBox checkBox;
		TextView userIcon;
		TextView name;
		TextView title1;
		TextView title2;
		TextView good_at;
		TextView hospital_text;
		TextView fee_text;
		RatingBar ratingBar;
	}

	public boolean isShowCheck() {
		return isShowCheck;
	}

	public void setShowCheck(boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
	}
	
	/**
	 * Returns a new list of every bean whose checked flag is set, in list order, including doctors
	 * scrolled out of view; it is empty when none are checked.
	 */
	public List<DictorInfoBean> getCheckedDictors() {
		List<DictorInfoBean> dictors = new ArrayList<DictorInfoBean>();
		for (int i = 0; i < list.size(); i++) {
			DictorInfoBean dic = list.get(i);
			if(dic.isChecked()){
				dictors.add(dic);
			}
		}
		return dictors;
	}

}
