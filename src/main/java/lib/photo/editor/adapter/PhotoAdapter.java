package lib.photo.editor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.PictureSelectActivity;
import com.prisario.photoeditor.entity.OriginalPhoto;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The picker's grid of pictures: a tap picks one (PictureSelectActivity.addPhoto checks it), the
 * corner button previews it; a picked picture shows how often it is selected.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {
    private final Activity activity;
    private final SelectedPhotoManager manager;
    private ArrayList<OriginalPhoto> photos = new ArrayList<>();

    public PhotoAdapter(Activity activity, SelectedPhotoManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    public void setPhotos(List<OriginalPhoto> photos) {
        this.photos = photos == null ? new ArrayList<OriginalPhoto>() : new ArrayList<>(photos);
        notifyDataSetChanged();
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "selection");
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.layout_picker_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String path = photos.get(position).getPath();
        Glide.with(activity).load(path).centerCrop().into(holder.image);
        holder.bindCount(path);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindCount(photos.get(position).getPath());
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

        void bindCount(String path) {
            int n = manager.count(path);
            count.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
            count.setText(String.valueOf(n));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            PictureSelectActivity picker = (PictureSelectActivity) activity;
            if (v.getId() == R.id.picker_photo_preview) {
                picker.updatePreview(photos, position);
            } else {
                picker.addPhoto(photos.get(position).getPath());
            }
        }
    }
}
