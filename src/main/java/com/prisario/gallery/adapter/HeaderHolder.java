package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * A item holder with header view
 *
 */
public class HeaderHolder extends RecyclerView.ViewHolder {

    /**
     * Holds either the shared header view or an item view from createItemHolder.
     */
    public HeaderHolder(View itemView) {
        super(itemView);
    }
}
