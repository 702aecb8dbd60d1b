/*
 * Holds the views of one grid cell and sets them from a picture. bind does the costly part,
 * loading the thumbnail and the video length, only when payloads is empty. A partial bind, such as
 * the "check" redraw, touches only the check box's visibility and selected state.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.imageload.ImageLoader;

import image.photoedit.photogallery.R;

/**
 * A cell of the newer screens' selectable grids (layout_image_item): the thumbnail, a video's
 * length, and the check box while the grid is in select mode.
 */
final class ImageItemHolder extends RecyclerView.ViewHolder {
    final ImageView thumbnail;
    final ImageView check;
    /**
     * Shown only for a video.
     */
    private final View mark;
    private final TextView time;

    ImageItemHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_item, parent, false));
        thumbnail = itemView.findViewById(R.id.item_image_view);
        check = itemView.findViewById(R.id.item_image_select);
        mark = itemView.findViewById(R.id.item_image_mark_view);
        time = itemView.findViewById(R.id.item_image_mark_time);
    }

    void bind(ImageEntity entity, List<Object> payloads, boolean selectMode, boolean selected) {
        if (payloads.isEmpty()) {
            ImageLoader.loadImage(itemView.getContext(), entity, thumbnail);
            mark.setVisibility(entity.isVideo() ? View.VISIBLE : View.GONE);
            // Set on every full bind, so a recycled cell never keeps the previous item's length.
            time.setText(DateFormatUtils.formatDuration(entity.getDuration()));
        }
        check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The selected state is set even outside select mode, when the box is hidden.
        check.setSelected(selected);
    }
}
