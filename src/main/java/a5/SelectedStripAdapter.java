/*
 * Shows the selector's picked photos in selection order, each with a cross that removes it. The
 * count and each image are read from the ItemSelector at bind time, so the strip always mirrors
 * the selector's current list. The cross calls toggleAt with the holder's position.
 */
package a5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.CollageSelectActivity;

import d5.ItemSelector;
import image.photoedit.photogallery.R;

/**
 * The collage picker's strip of picked photos in their order; a photo's cross takes it out.
 */
public class SelectedStripAdapter extends RecyclerView.Adapter<SelectedStripAdapter.Holder> {
    private final CollageSelectActivity activity;
    private final ItemSelector selector;

    public SelectedStripAdapter(CollageSelectActivity activity, ItemSelector selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public int getItemCount() {
        // The count is read from the selector every time, and the adapter keeps no copy of its
        // own.
        return selector.getSelected().size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.layout_picker_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide loads the photo's path, center-cropped into the square cell.
        Glide.with(activity).load(selector.getSelected().get(position).getPath()).centerCrop().into(holder.image);
    }

    /**
     * The holder is an inner class so that the cross can reach the adapter's selector.
     */
    class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.picker_selected_image);
            // The position is read at click time, so after a removal shifts the strip the cross
            // still names its own photo.
            itemView.findViewById(R.id.picker_selected_delete).setOnClickListener(v -> selector.toggleAt(getAdapterPosition()));
        }
    }
}
