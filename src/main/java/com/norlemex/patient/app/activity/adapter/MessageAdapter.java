/*
 * Binds chat messages to rows that each hold two bubble layouts, one for the user and one for the
 * other side, and shows only the one matching the sender. A message counts as the user's when its
 * fromId equals the uid given to the constructor. Rows are inflated once and their views cached in
 * a ViewHolder in the tag.
 */
package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.MessageBean;
import com.norlemex.patient.app.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 聊天记录: the user's own messages (fromId equals uid) on the right, the others' on the left,
 * each under its time.
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<MessageBean> list;
	private String uid;

	public MessageAdapter(Context context, List<MessageBean> list, String uid) {
		this.context = context;
		this.list = list;
		this.uid = uid;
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
					R.layout.adapter_message, null);
			viewHolder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			viewHolder.other_send_layout = convertView
					.findViewById(R.id.other_send_layout);
			viewHolder.to_message_text = (TextView) convertView
					.findViewById(R.id.to_message_text);
			viewHolder.me_send_layout = convertView
					.findViewById(R.id.me_send_layout);
			viewHolder.send_message_text = (TextView) convertView
					.findViewById(R.id.send_message_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MessageBean msg = list.get(position);
		// The time is read as milliseconds since the epoch. A time of 0 is still formatted, as no
		// empty case is made.
		viewHolder.time_text.setText(DateUtils.getStringTime(new Date(msg.getTime())));
		// A null uid puts every message on the left. Both layouts' visibility is set on each bind
		// because a recycled row may come from a message on the other side. For instance, a row
		// that showed the user's message must hide me_send_layout again for a reply.
		if (uid != null && uid.equals(msg.getFromId())) {
			viewHolder.me_send_layout.setVisibility(View.VISIBLE);
			viewHolder.other_send_layout.setVisibility(View.GONE);
			viewHolder.send_message_text.setText(msg.getText());
		} else {
			viewHolder.other_send_layout.setVisibility(View.VISIBLE);
			viewHolder.me_send_layout.setVisibility(View.GONE);
			viewHolder.to_message_text.setText(msg.getText());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView time_text;
		View other_send_layout;
		TextView to_message_text;
		View me_send_layout;
		TextView send_message_text;
	}
}
