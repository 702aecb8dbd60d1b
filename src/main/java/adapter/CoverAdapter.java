/*
 * Lays out an album's pictures as thumbnails and reports the tapped one to
 * SetCoverActivity.onCoverSelected. setData copies the pictures into the adapter's own list and
 * redraws everything. Each bind loads the thumbnail through ImageLoader and attaches a click
 * listener for that picture.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.imageload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The pictures of an album as a grid of thumbnails (written for SetCoverActivity: the class was
 * not in the tree); a tap makes the picture the album's cover.
 */
public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverHolder> {
    private final SetCoverActivity activity;
    /**
     * Filled only by setData, which clears it first, so a second call replaces the pictures rather
     * than adding to them.
     */
    private final List<ImageEntity> images = new ArrayList<>();

    public CoverAdapter(SetCoverActivity activity) {
        this.activity = activity;
    }

    public void setData(List<ImageEntity> data) {
        images.clear();
        images.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public CoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoverHolder(LayoutInflater.from(activity).inflate(R.layout.layout_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CoverHolder holder, int position) {
        ImageEntity image = images.get(position);
        ImageLoader.loadImage(activity, image, holder.imageView);
        // The listener sits on the image view, not the whole cell, and captures the picture bound
        // now; rebinding a recycled cell replaces it.
        holder.imageView.setOnClickListener(v -> activity.onCoverSelected(image));
    }

    static class CoverHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        CoverHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image_view);
        }
    }
}
