/*
 * Lets a PagerAdapterBase drive the androidx ViewPager by wrapping it in AdapterBridge, which
 * forwards each call and translates what differs. The bridge sets itself as the adapter's data set
 * observer when it is built, so the adapter's change notices become the pager's
 * notifyDataSetChanged.
 */
package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager that takes a {@link PagerAdapterBase}: the adapter is bridged to the androidx pager, and
 * its notifyDataSetChanged reaches the pager through the bridge.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapterBase adapter) {
        // A null adapter clears the pager. Each call builds a new bridge, which sets a new
        // observer on the adapter.
        setAdapter(adapter == null ? null : new AdapterBridge(adapter));
    }

    private static final class AdapterBridge extends PagerAdapter {
        private final PagerAdapterBase adapter;

        AdapterBridge(PagerAdapterBase adapter) {
            this.adapter = adapter;
            adapter.setDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The adapter's destroyItem takes no position; it goes by the object alone.
            adapter.destroyItem(container, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = adapter.getItemPosition(object);
            // The adapter's own sentinel constants are mapped to the androidx ones; any other
            // value is passed on as the new position.
            if (position == PagerAdapterBase.POSITION_UNCHANGED) {
                return POSITION_UNCHANGED;
            }
            if (position == PagerAdapterBase.POSITION_NONE) {
                return POSITION_NONE;
            }
            return position;
        }
    }
}
