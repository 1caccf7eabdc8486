/*
 * Binds a list of Article items to rows of title, summary and date. A row is inflated only when no
 * reusable view is offered, and its three text views are cached in a ViewHolder kept in the row's
 * tag. getCount and getItem read the held list directly, so changes to it show only after
 * notifyDataSetChanged.
 */
package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.Article;
import com.norlemex.patient.app.utils.DateUtils;

import java.util.List;

/**
 * 专家文章列表: title, summary and date of each article.
 */
public class ArticleAdapter extends BaseAdapter {
	private Context context;
	private List<Article> list;

	public ArticleAdapter(Context context, List<Article> list) {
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
					R.layout.adapter_dictor_experts_article, null);
			viewHolder.title_text = (TextView) convertView
					.findViewById(R.id.title_text);
			viewHolder.des_text = (TextView) convertView
					.findViewById(R.id.des_text);
			viewHolder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, including an empty date, so a reused row keeps nothing
		// from the article it showed before. A createTime of -5 is also shown as empty, since only
		// positive values are formatted.
		Article article = list.get(position);
		viewHolder.title_text.setText(article.getTile());
		viewHolder.des_text.setText(article.getDesc());
		// A createTime of 0 means none was sent.
		viewHolder.time_text.setText(article.getCreateTime() > 0 ? DateUtils
				.getStringDate(article.getCreateTime()) : "");
		return convertView;
	}

	static class ViewHolder {
		TextView title_text;
		TextView des_text;
		TextView time_text;
	}
}
