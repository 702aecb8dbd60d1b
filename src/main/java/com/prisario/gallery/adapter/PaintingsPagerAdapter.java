/*
 * Pages full-screen GestureImageView items over a list of media entities, loading each one through
 * ImageLoader when its page is bound. Bound views are kept in a map keyed by position so
 * getGestureImageView can reach a page's view, and each entry is removed when the pager recycles
 * its holder. A tap on an image toggles the host activity's overlay. Showing the overlay schedules
 * updateThread to hide it after 5000 ms, and hiding it cancels that runnable. The context must be
 * an ImagePagerActivity, because the click handler and the runnable cast it.
 */
package com.prisario.gallery.adapter;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;

import com.prisario.commen.entity.ParentEntity;
import com.prisario.editor.ui.ImagePagerActivity;
import com.prisario.editor.view.photo.GestureControllerForPager;
import com.prisario.editor.view.photo.GestureImageView;
import com.prisario.editor.view.photo.RecyclePagerAdapter;
import com.prisario.gallery.model.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PaintingsPagerAdapter extends RecyclePagerAdapter<PaintingsPagerAdapter.ViewHolder> {
	private final ViewPager mViewPager;
	HashMap<Integer, GestureImageView> map = new HashMap<Integer, GestureImageView>();
	Handler handler = new Handler();
	private final ArrayList<ParentEntity> list;
	private Context context;
	private boolean isClick;

	public PaintingsPagerAdapter(Context context, ViewPager viewPager, ArrayList<ParentEntity> list) {
		mViewPager = viewPager;
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
		ViewHolder holder = new ViewHolder(container);
		// Set once per holder at creation, so the gesture controller works alongside the pager's
		// own scrolling.
		holder.image.getController().enableScrollInViewPager(mViewPager);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Holders are reused across pages, so the controller is reset before the new entity is
		// loaded into the view.
		holder.image.getController().resetSetting();
		// set the resource
		ImageLoader.getInstance().loadImage(holder.image, list.get(position), 3);
		holder.image.getController().setImageclickListener(new GestureControllerForPager.ImageclickListener() {

			@Override
			public void getOnclick() {
				// Taps are ignored while the activity's isSelected or isFrist flag is set.
				if (((ImagePagerActivity) context).isSelected || ((ImagePagerActivity) context).isFrist) {
					return;
				}
				if (((ImagePagerActivity) context).isShow()) {
					((ImagePagerActivity) context).hideView();
					isClick = false;
					handler.removeCallbacks(updateThread);
				} else {
					((ImagePagerActivity) context).showView();
					// isClick records that a tap showed the overlay, and updateThread hides the
					// overlay only while isClick is still true.
					isClick = true;
					handler.postDelayed(updateThread, 5000);
				}
			}
		});
		map.put(position, holder.image);
	}

	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			if (isClick) {
				((ImagePagerActivity) context).hideView();
			}

		}
	};

	@Override
	public void onRecycleViewHolder(int position, ViewHolder viewHolder) {
		// Once the entry is removed, getGestureImageView returns null for that position until it
		// is bound again.
		map.remove(Integer.valueOf(position));
	}

	public GestureImageView getGestureImageView(int position) {
		return map.get(position);
	}

	public static GestureImageView getImage(RecyclePagerAdapter.ViewHolder holder) {
		return ((ViewHolder) holder).image;
	}

	static class ViewHolder extends RecyclePagerAdapter.ViewHolder {

		public final GestureImageView image;

		public ViewHolder(ViewGroup container) {
			super(new GestureImageView(container.getContext()));
			this.image = (GestureImageView) itemView;
		}

	}
}
