package a5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The collage picker's albums page: cover, name and count of each album; a tap opens its photos.
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.Holder> {
    private final CollageSelectActivity activity;
    private List<GroupEntity> groups = new ArrayList<>();

    public FolderListAdapter(CollageSelectActivity activity) {
        this.activity = activity;
    }

    public void setData(List groups) {
        this.groups = groups == null ? new ArrayList<GroupEntity>() : new ArrayList<GroupEntity>(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.layout_picker_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GroupEntity group = groups.get(position);
        Glide.with(activity).load(group.getPath()).centerCrop().into(holder.cover);
        holder.name.setText(group.getBucketName());
        holder.count.setText(String.valueOf(group.getCount()));
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.picker_album_cover);
            name = itemView.findViewById(R.id.picker_album_name);
            count = itemView.findViewById(R.id.picker_album_count);
            itemView.setOnClickListener(v -> activity.selectGroup(groups.get(getAdapterPosition())));
        }
    }
}
