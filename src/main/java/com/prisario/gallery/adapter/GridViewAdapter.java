/*
 * Binds a flat list of media entities to grid cells with sticky section headers. getHeaderId
 * groups items by their group value, and getHeaderString picks each header's text from the current
 * type held by ImageWrapper. Cells are recycled through ViewHolder tags, and each cell keeps one
 * CheckClickListener whose entity is swapped on every bind, so a tap toggles selection for
 * whatever item the cell shows at that moment. Selection mode is a shared flag that
 * startSelectedModel and stopSelectedModel flip before redrawing the grid. mPositionCache records
 * the position last bound to each cell.
 */
package com.prisario.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.commen.entity.ParentEntity;
import com.prisario.gallery.model.image.ImageLoader;
import com.prisario.gallery.model.media.ImageWrapper;
import com.prisario.gallery.view.grid.StickyGridHeadersSimpleAdapter;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView 主页面里面的适配器
 */
public class GridViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	private LayoutInflater inflater;
	private List<ParentEntity> list;
	private boolean isLongClick;
	private String collection;
	private String notCollection;

	public GridViewAdapter(Context context, List<ParentEntity> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		collection = context.getString(R.string.collection);
		notCollection = context.getString(R.string.not_collection);
	}

	/**
	 * Replaces the list reference and calls notifyDataSetInvalidated, so the grid drops its
	 * current views instead of just rebinding them.
	 */
	public void refreshData(List<ParentEntity> list) {
		this.list = list;
		notifyDataSetInvalidated();
	}

	/**
	 * Holds one entry per cell for its last bound position. The entries are Integer objects, so
	 * remove(pos) in getView removes by value, not by index.
	 */
	public ArrayList<Integer> mPositionCache = new ArrayList<Integer>();

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public ParentEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// On a cell's first use it inflates the layout, finds the views and attaches one
		// CheckClickListener. The listener is kept in the select icon's tag so later binds can
		// retarget it instead of creating a new one.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_gridview_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.gridview_image);
			holder.videoMark = (ImageView) convertView.findViewById(R.id.gridview_mark);
			holder.videoMark.setTag("ScrollPanel");
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.gridview_select);
			CheckClickListener listener = new CheckClickListener();
			holder.selectIcon.setOnClickListener(listener);
			holder.selectIcon.setTag(listener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list.size() >= 1) {
			// The cell's previous position is stored under the R.id.gridview_mark tag key, and
			// dropping it before adding the new one keeps one cache entry per cell. Example: a
			// cell recycled from position 3 to position 40 removes 3 and adds 40.
			Integer pos = (Integer) convertView.getTag(R.id.gridview_mark);
			if (pos != null) {
				mPositionCache.remove(pos);
			}
			convertView.setTag(R.id.gridview_mark, position);
			mPositionCache.add(position);

			ParentEntity pe = list.get(position);
			ImageLoader.getInstance().loadImage(holder.imageView, pe, 0);
			holder.videoMark.setVisibility(pe.isImage() ? View.GONE : View.VISIBLE);

			// The listener is retargeted only in selection mode. Otherwise the icon is GONE, so it
			// takes no taps and a stale entity is never toggled.
			if (isLongClick) {
				holder.selectIcon.setVisibility(View.VISIBLE);
				holder.selectIcon.setSelected(pe.isSelected);
				CheckClickListener listener = (CheckClickListener) holder.selectIcon.getTag();
				listener.setParentEntity(pe);
			} else {
				holder.selectIcon.setVisibility(View.GONE);
			}

			// Stores the header text on the video mark under a second tag key, with an empty
			// string when this type has no header.
			String str = getHeaderString(pe);
			holder.videoMark.setTag(R.id.gridView_text, str == null ? "" : str);
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Items with equal getGroup values share one header id, and a null or empty list yields 0.
		return (list != null && list.size() != 0) ? list.get(position).getGroup() : 0;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.activity_gridview_item_header, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.gridView_text);
			holder.textView.setTag("ScrollPanel");
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		if (list.size() >= 1) {
			if (!list.isEmpty()) {
				// A null header string hides the text view, which is what types 1 to 3 produce.
				String str = getHeaderString(list.get(position));
				if (str == null) {
					holder.textView.setVisibility(View.GONE);
				} else {
					holder.textView.setText(str);
					holder.textView.setVisibility(View.VISIBLE);
				}

				holder.textView.setTag(R.id.gridView_text, str == null ? "" : str);
			} else {
				holder.textView.setVisibility(View.GONE);
				holder.textView.setTag(R.id.gridView_text, "");
			}
		}

		return convertView;
	}

	/**
	 * 获取页面最上面的标题
	 */
	public String getHeaderString(ParentEntity pe) {
		String str = null;
		// Type 0 headers show the entity's time, and types 1, 2 and 3 get null, so they have no
		// header. Every other type splits items under the collected and not-collected labels read
		// in the constructor.
		switch (ImageWrapper.getInstance().getCurrentType()) {
		case 0:
			str = pe.getTime();
			break;
		case 1:
		case 2:
		case 3:
			break;
		default:
			str = pe.isCollected() ? collection : notCollection;
			break;
		}

		return str;
	}

	static class ViewHolder {
		public ImageView imageView;
		public ImageView videoMark;
		public ImageView selectIcon;
	}

	/**
	 * 头部信息
	 */
	public static class HeaderViewHolder {
		public TextView textView;
	}

	/**
	 * 选中点击事件
	 */
	class CheckClickListener implements View.OnClickListener {
		private ParentEntity pe;

		public void setParentEntity(ParentEntity pe) {
			this.pe = pe;
		}

		@Override
		public void onClick(View v) {
			// The icon's selected state comes from the return value of toggleSingleSelectedItem,
			// so it mirrors the state ImageWrapper keeps rather than flipping the view locally.
			v.setSelected(ImageWrapper.getInstance().toggleSingleSelectedItem(pe));
		}
	}

	/**
	 * notifyDataSetChanged rebinds the visible cells so their select icons appear and their
	 * listeners point at the entities now shown.
	 */
	public void startSelectedModel() {
		isLongClick = true;
		notifyDataSetChanged();
	}

	public void stopSelectedModel() {
		isLongClick = false;
		notifyDataSetChanged();
	}

	public boolean isLongClick() {
		return isLongClick;
	}
}
