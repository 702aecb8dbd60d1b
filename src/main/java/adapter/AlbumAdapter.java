/*
 * Shows each picture album as a row with its cover, name and picture count, and hands a tapped
 * album back to the picking screen through activity.setGroup. setData replaces the rows and
 * redraws the whole list, and onBindViewHolder reads each row from that same list, so the list
 * should only change through setData.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.imageload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The albums to pick pictures from (written for AddSelectPictureActivity: the class was not in
 * the tree): a tap shows the album's pictures in the same tab.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    private final AddSelectPictureActivity activity;
    /**
     * The adapter's own copy of the albums: setData clears and refills it, so later changes to the
     * caller's list do not show here.
     */
    private final List<GroupEntity> groups = new ArrayList<>();

    public AlbumAdapter(AddSelectPictureActivity activity, int dataType) {
        this.activity = activity;
    }

    public void setData(List<GroupEntity> albums) {
        groups.clear();
        groups.addAll(albums);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changing it without a redraw leaves the rows out of step
     * with the data.
     */
    public List<GroupEntity> getGroups() {
        return groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(activity).inflate(R.layout.layout_album_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        GroupEntity group = groups.get(position);
        ImageLoader.loadGroupCover(activity, group, holder.coverView);
        holder.nameView.setText(group.getBucketName());
        // The album's count is the argument to the ALBUM_COUNT string resource; an album of 12
        // pictures passes 12.
        holder.countView.setText(activity.getString(R.string.ALBUM_COUNT, group.getCount()));
        // The listener captures this row's album, so a recycled row gets a new listener on every
        // bind.
        holder.itemView.setOnClickListener(v -> activity.setGroup(group));
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView nameView;
        final TextView countView;

        AlbumHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.album_item_image);
            nameView = itemView.findViewById(R.id.album_item_title);
            countView = itemView.findViewById(R.id.album_item_extra);
        }
    }
}
