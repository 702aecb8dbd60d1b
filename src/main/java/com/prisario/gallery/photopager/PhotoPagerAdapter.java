/*
 * ViewPager adapter whose page objects are PageHolders rather than views. It keeps every live
 * holder in a list so that subclasses can reach pages on screen. Subclasses supply createHolder,
 * bindHolder and isItemChanged, and each instantiated page is created, given its position, bound,
 * and then added to the container.
 */
package com.prisario.gallery.photopager;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * ViewPager适配器，记录当前已创建的页面
 */
public abstract class PhotoPagerAdapter extends PagerAdapter {

	/**
	 * Holds exactly the pages created but not yet destroyed.
	 */
	private final List items = new LinkedList();

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy the page and create it again. This happens
		// when the data is empty, when the page's position is past the end (for example, position
		// 4 after the count drops from 5 to 3), or when the subclass reports the content changed.
		if (getCount() == 0) {
			return POSITION_NONE;
		}
		PageHolder pageHolder = (PageHolder) object;
		return pageHolder.getPosition() >= getCount() ? POSITION_NONE
				: (isItemChanged(pageHolder) ? POSITION_NONE : POSITION_UNCHANGED);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		PageHolder holder = createHolder();
		// The position has to be set before binding because bindHolder reads it.
		holder.setPosition(position);
		bindHolder(holder);
		container.addView(holder.itemView);
		items.add(holder);
		return holder;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		PageHolder holder = (PageHolder) object;
		container.removeView(holder.itemView);
		items.remove(holder);
	}

	public abstract void bindHolder(PageHolder holder);

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == ((PageHolder) object).itemView;
	}

	public abstract boolean isItemChanged(PageHolder holder);

	/**
	 * Returns the live list itself, which changes as pages are created and destroyed.
	 */
	public final List getItems() {
		return items;
	}

	public abstract PageHolder createHolder();

}
