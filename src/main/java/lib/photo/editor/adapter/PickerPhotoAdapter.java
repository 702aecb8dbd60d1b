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

import image.photoedit.photogallery.R;

/**
 * A photo picker's grid of pictures (this picker's PhotoAdapter, the collage picker's
 * a5.ImageGridAdapter): a tap picks one (the picker checks it), the corner button previews the
 * grid from it; a picked picture shows how often it is in the selection.
 */
public abstract class PickerPhotoAdapter<T> extends RecyclerView.Adapter<PickerPhotoAdapter.Holder> {
    protected final Activity activity;
    protected ArrayList<T> photos = new ArrayList<>();

    protected PickerPhotoAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setPhotos(List<? extends T> photos) {
        this.photos = photos == null ? new ArrayList<T>() : new ArrayList<T>(photos);
        notifyDataSetChanged();
    }

    /** Shows the selection's counts again. */
    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "selection");
    }

    protected abstract String pathOf(T photo);

    /** How often the picture is in the selection. */
    protected abstract int countOf(T photo);

    protected abstract void pick(T photo);

    protected abstract void preview(ArrayList<T> photos, int position);

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(activity.getLayoutInflater().inflate(R.layout.layout_picker_photo_item, parent, false));
        View.OnClickListener listener = v -> {
            int position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (v.getId() == R.id.picker_photo_preview) {
                preview(photos, position);
            } else {
                pick(photos.get(position));
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.itemView.findViewById(R.id.picker_photo_preview).setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(activity).load(pathOf(photos.get(position))).centerCrop().into(holder.image);
        bindCount(holder, position);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindCount(holder, position);
        }
    }

    private void bindCount(Holder holder, int position) {
        int n = countOf(photos.get(position));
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
