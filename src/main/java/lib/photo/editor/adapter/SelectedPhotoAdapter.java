/*
 * Shows the manager's selected photos as a strip. It reads the manager's live list for the item
 * count and for each bound path instead of keeping its own copy.
 */
package lib.photo.editor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import image.photoedit.photogallery.R;

/**
 * The strip of selected pictures; the cross on one takes it out of the selection.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.Holder> {
    private final Activity activity;
    private final SelectedPhotoManager manager;

    public SelectedPhotoAdapter(Activity activity, SelectedPhotoManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public int getItemCount() {
        // The size is read from the manager on every call, so the count always matches the
        // manager's current list.
        return manager.getSelectedPhotos().size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.layout_picker_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(activity).load(manager.getSelectedPhotos().get(position).getPath()).centerCrop().into(holder.image);
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.picker_selected_image);
            itemView.findViewById(R.id.picker_selected_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked at click time and is -1 while the holder has none,
                    // in which case nothing is removed.
                    if (getAdapterPosition() >= 0) {
                        // Removes by the current adapter position. This click does not notify the
                        // adapter itself; the manager reports the new count to its listener.
                        manager.removePhoto(getAdapterPosition());
                    }
                }
            });
        }
    }
}
