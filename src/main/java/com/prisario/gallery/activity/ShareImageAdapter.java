/*
 * Header-capable adapter over ShareActivity.selectedItems: the item count and each bound item are
 * read straight from that list, so the adapter must be notified whenever the list changes.
 */
package com.prisario.gallery.activity;

import android.view.ViewGroup;

import com.prisario.gallery.adapter.HeaderAdapter;
import com.prisario.gallery.adapter.HeaderHolder;
import com.prisario.gallery.entity.ImageEntity;

import image.photoedit.photogallery.R;

import java.util.List;

/**
 * Adapter for recycler view
 */
final class ShareImageAdapter extends HeaderAdapter {
    final ShareActivity activity;

    private ShareImageAdapter(ShareActivity activity) {
        this.activity = activity;
    }

    /**
     * Package-visible entry point that delegates to the private constructor; the byte argument
     * plays no part in construction.
     */
    ShareImageAdapter(ShareActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void bindItemHolder(HeaderHolder itemHolder, int position, List payloads) {
        ((ShareImageViewHolder) itemHolder).bind((ImageEntity) activity.selectedItems.get(position));
    }

    @Override
    public final HeaderHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ShareImageViewHolder(activity, activity.getLayoutInflater().inflate(R.layout.share_image_item, parent, false));
    }

    @Override
    protected final int getDataCount() {
        // A null list counts as zero items.
        return activity.selectedItems == null ? 0 : activity.selectedItems.size();
    }
}
