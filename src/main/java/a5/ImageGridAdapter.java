package a5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import d5.ItemSelector;
import image.photoedit.photogallery.R;

/**
 * The collage picker's grid of photos: a tap picks one (the picker checks it), the corner button
 * previews the grid from it; a picked photo shows how often it is in the selection.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    private final CollageSelectActivity activity;
    private final ItemSelector selector;
    private List<ImageEntity> images = new ArrayList<>();

    public ImageGridAdapter(CollageSelectActivity activity, ItemSelector selector) {
        this.activity = activity;
        this.selector = selector;
    }

    public void setData(List images) {
        this.images = images == null ? new ArrayList<ImageEntity>() : new ArrayList<ImageEntity>(images);
        notifyDataSetChanged();
    }

    /** Shows the selection's counts again. */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount(), "selection");
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.layout_picker_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(activity).load(images.get(position).getPath()).centerCrop().into(holder.image);
        holder.bindCount(images.get(position));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindCount(images.get(position));
        }
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.picker_photo_image);
            count = itemView.findViewById(R.id.picker_photo_count);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.picker_photo_preview).setOnClickListener(this);
        }

        void bindCount(ImageEntity entity) {
            int n = Collections.frequency(selector.getSelected(), entity);
            count.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
            count.setText(String.valueOf(n));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (v.getId() == R.id.picker_photo_preview) {
                activity.showPreview(images, position);
            } else {
                activity.toggleImage(images.get(position));
            }
        }
    }
}
