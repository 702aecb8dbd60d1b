package com.prisario.gallery.adapter;

import android.support.v7.widget.eu;
import android.view.View;

/**
 * A item holder with header view
 *
 */
public class HeaderHolder extends eu {

    /**
     * Holds either the shared header view or an item view from createItemHolder.
     */
    public HeaderHolder(View itemView) {
        super(itemView);
    }
}
