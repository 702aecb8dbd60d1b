/*
 * Lists folders as rows, each showing the folder's file name, a cover image and counts of images
 * and videos. Buckets that report empty show a default drawable and no video mark. Other buckets
 * load their album entity through ImageLoader and show the video mark when that entity is not an
 * image. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.prisario.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.commen.entity.BucketEntity;
import com.prisario.gallery.model.image.ImageLoader;

import image.photoedit.photogallery.R;

import java.util.List;

public class MoveAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BucketEntity> list;
	private String imageText;
	private String videoText;

	public MoveAdapter(Context context, List<BucketEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// Both labels get a leading space so they sit apart from the number they follow in the
		// size text.
		imageText = " " + context.getString(R.string.much_image);
		videoText = " " + context.getString(R.string.much_video);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public BucketEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_move_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.move_item_image);
			viewHolder.videoMark = (ImageView) convertView.findViewById(R.id.move_item_mark);
			viewHolder.name = (TextView) convertView.findViewById(R.id.move_item_name);
			viewHolder.size = (TextView) convertView.findViewById(R.id.move_item_size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BucketEntity be = list.get(position);
		viewHolder.name.setText(be.getFile().getName());
		// The video mark is set in both branches because the row may be recycled from a bucket
		// that showed it. Empty buckets never call getAlbum.
		if (be.isEmpty()) {
			viewHolder.videoMark.setVisibility(View.GONE);
			viewHolder.image.setImageResource(R.drawable.gridview_item_default);
		} else {
			viewHolder.videoMark.setVisibility(be.getAlbum().isImage() ? View.GONE : View.VISIBLE);
			ImageLoader.getInstance().loadImage(viewHolder.image, be.getAlbum(), 0);
		}
		// Example: 3 images and 1 video give "3" + imageText + ", " + "1" + videoText.
		viewHolder.size.setText(be.getImageSize() + imageText + ", " + be.getVideoSize() + videoText);

		return convertView;
	}

	static class ViewHolder {
		public ImageView image;
		public ImageView videoMark;
		public TextView name;
		public TextView size;
	}
}
