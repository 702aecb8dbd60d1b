/*
 * Builds full-screen pages in code, each an image view with a centred play button, and binds them
 * from the list it was given. A tap on a page walks up the view tree to the enclosing
 * PreviewLayout and asks it to refresh its bars. The play button hands the whole list and the
 * chosen video to PlaybackController, then starts the video screen by class name with autoplay on.
 * onPageChanged makes the page left behind rebind, which reloads its picture.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.module.preview.PreviewLayout;

import java.util.List;

import image.photoedit.photogallery.R;
import player.PlaybackController;

/**
 * The pages of the full-screen preview (written for its callers: the class was not in the tree):
 * one picture a page, a play button over a video. A tap shows or hides the preview's bars; the
 * play button plays the video with the list as its play list.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PageHolder> {
    private final BaseActivity activity;
    /**
     * Used as given, not copied: the caller's changes show on the next bind, and the player
     * receives this same list.
     */
    private final List<ImageEntity> items;

    public PreviewAdapter(BaseActivity activity, List<ImageEntity> items) {
        this.activity = activity;
        this.items = items;
    }

    public List<ImageEntity> getItems() {
        return items;
    }

    /**
     * The page left behind shows its picture again from the start (a zoom is not kept).
     */
    public void onPageChanged(int oldPosition) {
        // Out-of-range positions, such as -1 before a first page, are ignored.
        if (oldPosition >= 0 && oldPosition < items.size()) {
            notifyItemChanged(oldPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(parent.getContext());
        // Each page fills its parent in both directions, so one picture takes the whole pager.
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(parent.getContext());
        // FIT_CENTER keeps the whole picture in view, scaled to the page with its aspect ratio
        // kept.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(parent.getContext());
        play.setImageResource(R.drawable.preview_video_play);
        // The id lets other code find the play button inside a page.
        play.setId(R.id.preview_play);
        page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return new PageHolder(page, image, play);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        final ImageEntity entity = items.get(position);
        ImageLoader.loadImage(activity, entity, holder.image);
        // Set on every bind, so a recycled page that showed a video does not keep its button.
        holder.play.setVisibility(entity.isVideo() ? View.VISIBLE : View.GONE);
        holder.play.setOnClickListener(v -> {
            // Passes the whole list with this entity as the current one, and 0 as the third
            // argument.
            PlaybackController.getInstance().setPlaylist(items, entity, 0);
            // The player screen is named by a class string, and KEY_AUTO_PLAY is set to true in
            // the intent.
            activity.startActivity(new android.content.Intent().setClassName(activity, "com.prisario.gallery.activity.VideoPlayActivity")
                    .putExtra("KEY_AUTO_PLAY", true));
        });
        holder.itemView.setOnClickListener(v -> {
            // Starts at the page's parent and climbs while the parent is a View; reaching a parent
            // that is not a View ends the loop without action.
            for (View parent = (View) v.getParent(); parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
                if (parent instanceof PreviewLayout) {
                    ((PreviewLayout) parent).refreshVisibility();
                    // Only the nearest PreviewLayout is refreshed.
                    return;
                }
            }
        });
    }

    static final class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView play;

        PageHolder(View itemView, ImageView image, ImageView play) {
            super(itemView);
            this.image = image;
            this.play = play;
        }
    }
}
