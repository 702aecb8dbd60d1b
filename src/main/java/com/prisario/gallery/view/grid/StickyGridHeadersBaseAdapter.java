/*
 * Adapter contract for a sectioned grid: gives the section count, each section's item count and a
 * header view per section.
 */
package com.prisario.gallery.view.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    public abstract int getCountForHeader(int header);

    public abstract int getNumHeaders();

    public abstract View getHeaderView(int section, View convertView,
                                       ViewGroup parent);
}
