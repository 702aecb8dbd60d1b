/*
 * Shows offered groups as a cover and a name each. A tap turns the group into a SearchItem and
 * passes it to the activity's onItemClick. The groups are copied into a list owned by the adapter,
 * and each bind sets a listener that captures that row's group.
 */
package a5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.SearchItem;
import com.prisario.gallery.imageload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The places or albums that the search page offers before anything is typed, a cover and a name
 * each (written for SearchActivity: the class was not in the tree); a tap searches for it.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
    private final SearchActivity activity;
    /**
     * Each setItems call replaces this list.
     */
    private final List<GroupEntity> groups = new ArrayList<>();

    public ThumbnailAdapter(SearchActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<GroupEntity> items) {
        // The list is cleared before adding, so an empty argument leaves no rows.
        groups.clear();
        groups.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the activity, so the rows use its theme.
        return new ThumbnailHolder(LayoutInflater.from(activity).inflate(R.layout.item_search_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
        GroupEntity group = groups.get(position);
        ImageLoader.loadGroupCover(activity, group, holder.coverView);
        holder.nameView.setText(group.getBucketName());
        // A place group (id 4) searches by place, any other by album.
        holder.itemView.setOnClickListener(v -> activity.onItemClick(new SearchItem(
                group.getId() == 4 ? SearchItem.TYPE_PLACE : SearchItem.TYPE_ALBUM, group.getBucketName())));
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView nameView;

        ThumbnailHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.thumbnail_cover);
            nameView = itemView.findViewById(R.id.thumbnail_name);
        }
    }
}
