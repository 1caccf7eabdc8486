/*
 * Binds a list of Album items to grid cells, each showing a photo loaded through FinalBitmap and a
 * caption. A cell is inflated only when none is offered for reuse. Its child views are found once
 * and kept in a ViewHolder stored as the view's tag, which later binds read back. The list is
 * held, not copied, so the owner must call notifyDataSetChanged after changing it.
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
import com.norlemex.patient.app.activity.bean.Album;

import java.util.List;

/**
 * 专家风采: a grid of the doctor's photos with their captions.
 */
public class AlbumAdapter extends BaseAdapter {
	private Context context;
	private List<Album> list;
	private FinalBitmap finalBitmap;

	public AlbumAdapter(Context context, List<Album> list) {
		this.context = context;
		this.list = list;
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadfailImage(R.drawable.no_pic);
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
					R.layout.adapter_dictor_experts_style, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.desc_text = (TextView) convertView
					.findViewById(R.id.desc_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Album album = list.get(position);
		// No loading image is set, so a reused cell shows its old photo until the new one arrives
		// or no_pic replaces it.
		finalBitmap.display(viewHolder.imageView, album.getImageUrl());
		viewHolder.desc_text.setText(album.getDesc());
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView desc_text;
	}
}
