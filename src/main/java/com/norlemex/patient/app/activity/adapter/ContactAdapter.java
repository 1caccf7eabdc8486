/*
 * Binds a list of ContactBean items to rows with an icon loaded through FinalBitmap and the
 * contact's name. Rows are inflated only when none is offered for reuse, and their two child views
 * are cached in a ViewHolder in the tag. One FinalBitmap is made per adapter and keeps the default
 * user icon as its failure picture.
 */
package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlemex.afinal.FinalBitmap;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.ContactBean;

import java.util.List;

/**
 * 联系人列表: each contact's icon and name.
 */
public class ContactAdapter extends BaseAdapter {
	private Context context;
	private List<ContactBean> list;
	private FinalBitmap finalBitmap;

	public ContactAdapter(Context context, List<ContactBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_contact, null);
			viewHolder.user_icon_img = (ImageView) convertView
					.findViewById(R.id.user_icon_img);
			viewHolder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ContactBean contact = list.get(position);
		// A null or empty icon, or one that fails to load, ends with user_default_icon. A reused
		// row keeps its previous icon until then, as no loading image is set.
		finalBitmap.display(viewHolder.user_icon_img, contact.getIcon());
		viewHolder.name_text.setText(contact.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView user_icon_img;
		TextView name_text;
	}
}
