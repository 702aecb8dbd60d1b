/*
 * List adapter contract that also gives each item position a header id and a header view for that
 * position.
 */
package com.prisario.gallery.view.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    public abstract long getHeaderId(int position);

    public abstract View getHeaderView(int position, View convertView,
                                       ViewGroup parent);
}
