/*
 * Shows comments with a star rating, text, author name and author icon, reusing recycled rows
 * through a ViewHolder; icons load through FinalBitmap with the default user icon as the failure
 * image.
 */
package com.norlemex.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlemex.afinal.FinalBitmap;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.Comment;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> list;
	
	private FinalBitmap bitMap;
	
	public CommentAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;
		this.bitMap = FinalBitmap.create(context);
		this.bitMap.configLoadfailImage(R.drawable.user_default_icon);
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
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_dictor_patient_share, null);

			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			viewHolder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			viewHolder.user_icon_img = (TextView) convertView.findViewById(R.id.user_icon_img);
			viewHolder.comment_name_text = (TextView) convertView.findViewById(R.id.comment_name_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(arg0);
		
		// The score from getSocre sets the rating bar directly.
		viewHolder.ratingBar.setRating(comment.getSocre());
		viewHolder.content_text.setText(comment.getContent());
		// Only a non-null, non-empty icon URL is loaded; otherwise the default icon is set as the
		// view's background without any network load.
		if(comment.getUserIcon() != null && !"".equals(comment.getUserIcon())){
			bitMap.display(viewHolder.user_icon_img, comment.getUserIcon());
		}else{
			viewHolder.user_icon_img.setBackgroundResource(R.drawable.user_default_icon);
		}
		// A null name is blanked so a recycled row does not show the previous commenter.
		if(comment.getUserName() != null){
			viewHolder.comment_name_text.setText(comment.getUserName());
		}else{
			viewHolder.comment_name_text.setText("");
		}
		
		
		return convertView;
	}

	/**
	 * Caches the four views of a comment row in the view tag so they are looked up once per
	 * inflated row.
	 */
	static class ViewHolder {
		TextView user_icon_img;
		TextView content_text;
		TextView comment_name_text;
		RatingBar ratingBar;
	}
}
