/*
 * Shows up to pageSize albums as rows with a cover, a name and an item count. setData keeps only
 * the head of the given list, the bound rows read that kept copy, and a tap hands the tapped album
 * to the activity's loadGroup. The list stays null until setData is first called, and the adapter
 * reports no rows until then.
 */
package a5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.imageload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The albums of the add-to-privacy screen's list tab (written for its callers: the class was not
 * in the tree), at most pageSize of them: cover, name and count; a tap opens the album's items
 * (AddPrivacyActivity.loadGroup).
 */
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AddPrivacyActivity activity;
    /**
     * This is the most rows ever shown. It must not be negative, because setData passes it to
     * subList as an end index.
     */
    private final int pageSize;
    /**
     * This list is the adapter's own copy. It is null before the first setData, and getData also
     * returns null then.
     */
    private List<GroupEntity> data;

    public FileListAdapter(AddPrivacyActivity activity, int pageSize) {
        this.activity = activity;
        this.pageSize = pageSize;
    }

    public List getData() {
        return data;
    }

    public void setData(List list) {
        // The list is copied into a new ArrayList, so it is not a subList view that changes with
        // the caller's list. For example, 10 albums with a pageSize of 6 keep albums 0 to 5, and 3
        // albums keep all 3.
        data = new ArrayList<>(list.subList(0, Math.min(pageSize, list.size())));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be laid out before setData.
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_move_album, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // The listener is set once per holder and reads the position at tap time, so a recycled
        // holder still opens the album it currently shows.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // getAdapterPosition can be negative while the list is being changed, and that tap is
            // then dropped.
            if (position >= 0) {
                activity.loadGroup(data.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GroupEntity group = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.album_name)).setText(group.getBucketName());
        ((TextView) holder.itemView.findViewById(R.id.album_count)).setText(activity.getString(R.string.item_count, group.getCount()));
        ImageLoader.loadGroupCover(activity, group, (ImageView) holder.itemView.findViewById(R.id.album_thumbnail));
    }
}
