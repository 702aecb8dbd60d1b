/*
 * Shows one grid cell per group of media, using the group's first entity as the cover, or
 * ParentEntity.getDefault() when the group is empty. Text and layout depend on the current type in
 * ImageWrapper. Type 1 labels a cell with its bucket name and item count. Type 2 labels it with
 * the address and count, shows the cover's formatted date, and also switches the SquareLayout view
 * type and uses the large video icon. Views are recycled through a ViewHolder stored in each
 * cell's tag.
 */
package com.prisario.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.commen.entity.GroupEntity;
import com.prisario.commen.entity.ParentEntity;
import com.prisario.commen.util.Util;
import com.prisario.gallery.model.image.ImageLoader;
import com.prisario.gallery.model.media.ImageWrapper;
import com.prisario.gallery.view.SquareLayout;

import image.photoedit.photogallery.R;

import java.util.ArrayList;

public class GridViewToAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GroupEntity> list;
	private String notAddress;

	public GridViewToAdapter(Context context, ArrayList<GroupEntity> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		notAddress = context.getString(R.string.not_address);
	}

	public void refreshData(ArrayList<GroupEntity> list) {
		this.list = list;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public GroupEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_gridviewto_item, null);
			holder.layout = (SquareLayout) convertView.findViewById(R.id.gridto_layout);
			holder.album = (ImageView) convertView.findViewById(R.id.gridto_image);
			holder.cameroMark = (ImageView) convertView.findViewById(R.id.gridto_mark);
			holder.videoMark = (ImageView) convertView.findViewById(R.id.gridto_video_mark);
			holder.title = (TextView) convertView.findViewById(R.id.gridto_title);
			holder.size = (TextView) convertView.findViewById(R.id.gridto_extra);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cover entity drives the video mark, the thumbnail and the labels, so an empty group
		// still renders with the default entity instead of calling get(0) on an empty list.
		GroupEntity ge = list.get(position);
		ParentEntity pe;
		if (ge.list.isEmpty()) {
			pe = ParentEntity.getDefault();
		} else {
			pe = ge.list.get(0);
		}

		holder.videoMark.setVisibility(pe.isImage() ? View.GONE : View.VISIBLE);
		ImageLoader.getInstance().loadImage(holder.album, pe, 1);
		if (ImageWrapper.getInstance().getCurrentType() == 1) {
			// Example: a bucket holding 12 items gets the size text " (12)". A bucket named
			// exactly "Camera" gets the localized camera title and the camera mark, and any other
			// name hides the mark.
			holder.size.setText(" (" + ge.list.size() + ")");
			if ("Camera".equals(pe.getBucketName())) {
				holder.title.setText(R.string.camera);
				holder.cameroMark.setVisibility(View.VISIBLE);
			} else {
				holder.title.setText(pe.getBucketName());
				holder.cameroMark.setVisibility(View.GONE);
			}
		} else if (ImageWrapper.getInstance().getCurrentType() == 2) {
			// The value "unknow_address" is replaced by the localized not_address text, and in
			// both branches the count follows, as in "address (5)".
			if (pe.getAddress().equals("unknow_address")) {
				holder.title.setText(notAddress + " (" + ge.list.size() + ")");
			} else {
				holder.title.setText(pe.getAddress() + " (" + ge.list.size() + ")");
			}
			holder.size.setText(Util.formatTime(pe.getDateTaken()));
			holder.cameroMark.setVisibility(View.GONE);
		}

		// Every type other than 2 uses view type 0 and the normal video icon. Both are set on each
		// bind because the cell may be recycled from the other layout.
		if (ImageWrapper.getInstance().getCurrentType() != 2) {
			holder.layout.setViewType(0);
			holder.videoMark.setImageResource(R.drawable.gridview_item_video);
		} else {
			holder.layout.setViewType(1);
			holder.videoMark.setImageResource(R.drawable.gridview_item_video_large);
		}

		return convertView;
	}

	static class ViewHolder {
		SquareLayout layout;
		ImageView album;
		ImageView cameroMark;
		ImageView videoMark;
		TextView title;
		TextView size;
	}

}
