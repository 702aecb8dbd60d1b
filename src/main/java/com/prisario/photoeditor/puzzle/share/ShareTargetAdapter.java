/*
 * Feeds the share row: the item count is the length of shareKeys, and each bind takes the icon,
 * label and key at the same index from PuzzleShareActivity's parallel arrays.
 */
package com.prisario.photoeditor.puzzle.share;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import image.photoedit.photogallery.R;

final class ShareTargetAdapter extends RecyclerView.Adapter {
    final PuzzleShareActivity activity;
    private LayoutInflater inflater;

    public ShareTargetAdapter(PuzzleShareActivity puzzleShareActivity, LayoutInflater inflater) {
        this.activity = puzzleShareActivity;
        this.inflater = inflater;
    }

    @Override
    public final int getItemCount() {
        // shareIcons and shareLabels must have at least this many entries, or binding the extra
        // rows throws ArrayIndexOutOfBoundsException.
        return this.activity.shareKeys.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ShareTargetHolder(this.activity, this.inflater.inflate(R.layout.item_share, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ShareTargetHolder) viewHolder).bind(this.activity.shareIcons[i], this.activity.shareLabels[i], this.activity.shareKeys[i]);
    }
}
