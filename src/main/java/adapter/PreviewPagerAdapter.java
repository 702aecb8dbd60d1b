/*
 * Reuses PreviewAdapter's pages for the trash preview. After each bind it hides the play button
 * and replaces the tap listener with the screen's toggleBars.
 */
package adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * The pages of the trash preview (written for its callers: the class was not in the tree): the
 * preview's pages, where a tap shows or hides the screen's bars and a trashed video is not played.
 */
public class PreviewPagerAdapter extends PreviewAdapter {
    /**
     * Kept as the trash screen type so toggleBars can be called on it.
     */
    private final PhotoPreviewTrashActivity activity;

    public PreviewPagerAdapter(PhotoPreviewTrashActivity activity, List<ImageEntity> items) {
        super(activity, items);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // The base bind must run first, because the two lines after it overwrite the play
        // visibility and click listener that it sets.
        super.onBindViewHolder(holder, position);
        holder.play.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> activity.toggleBars());
    }
}
