/*
 * Generic grid adapter for a picker's pictures. Functions from the subclass give each picture's
 * path, its selection count, the pick action and the preview action. A full bind loads the
 * thumbnail and the count badge, while refreshSelection sends a payload so rows rebind only the
 * badge. One click listener per holder serves both the cell and its preview button, told apart by
 * view id.
 */
package lib.photo.editor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.ObjIntConsumer;
import java.util.function.ToIntFunction;

import image.photoedit.photogallery.R;

/**
 * A photo picker's grid of pictures (this picker's PhotoAdapter, the collage picker's
 * a5.ImageGridAdapter): a tap picks one (the picker checks it), the corner button previews the
 * grid from it; a picked picture shows how often it is in the selection. Each picker says what
 * these are for its pictures.
 */
public abstract class PickerPhotoAdapter<T> extends RecyclerView.Adapter<PickerPhotoAdapter.Holder> {
    private final Activity activity;
    private final Function<T, String> path;
    private final ToIntFunction<T> count;
    private final Consumer<T> pick;
    private final ObjIntConsumer<ArrayList<T>> preview;
    /**
     * setPhotos replaces this list wholesale and never edits it in place. The preview action
     * receives this list object itself.
     */
    private ArrayList<T> photos = new ArrayList<>();

    protected PickerPhotoAdapter(Activity activity, Function<T, String> path, ToIntFunction<T> count, Consumer<T> pick,
                                 ObjIntConsumer<ArrayList<T>> preview) {
        this.activity = activity;
        this.path = path;
        this.count = count;
        this.pick = pick;
        this.preview = preview;
    }

    public void setPhotos(List<? extends T> photos) {
        // Copying means later changes to the caller's list do not reach the grid unnoticed. A null
        // list gives an empty grid.
        this.photos = photos == null ? new ArrayList<T>() : new ArrayList<T>(photos);
        notifyDataSetChanged();
    }

    /** Shows the selection's counts again. */
    public void refreshSelection() {
        // The "selection" payload routes to the payload bind, which updates the counts without
        // reloading any thumbnail.
        notifyItemRangeChanged(0, getItemCount(), "selection");
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(activity.getLayoutInflater().inflate(R.layout.layout_picker_photo_item, parent, false));
        View.OnClickListener listener = v -> {
            // The position is read at click time. A holder without a position (-1) ignores the
            // tap.
            int position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (v.getId() == R.id.picker_photo_preview) {
                // The preview receives the whole grid list and the index to start from.
                preview.accept(photos, position);
            } else {
                pick.accept(photos.get(position));
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.itemView.findViewById(R.id.picker_photo_preview).setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(activity).load(path.apply(photos.get(position))).centerCrop().into(holder.image);
        bindCount(holder, position);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        // No payload means a full rebind; any payload rebinds only the badge.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindCount(holder, position);
        }
    }

    private void bindCount(Holder holder, int position) {
        int n = count.applyAsInt(photos.get(position));
        // The badge is hidden at 0; a path selected twice shows 2.
        holder.count.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        holder.count.setText(String.valueOf(n));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.picker_photo_image);
            count = itemView.findViewById(R.id.picker_photo_count);
        }
    }
}
