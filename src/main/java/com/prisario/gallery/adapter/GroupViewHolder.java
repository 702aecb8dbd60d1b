/*
 * Caches the four child views of one group row, so GroupAdapter looks them up only when a row is
 * first inflated.
 */
package com.prisario.gallery.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    public ImageView thumbnail;
    public ImageView markView;
    public TextView nameView;
    public TextView sizeView;
}
