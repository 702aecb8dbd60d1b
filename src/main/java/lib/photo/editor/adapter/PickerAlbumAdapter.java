package lib.photo.editor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * A photo picker's list of albums (this picker's AlbumAdapter, the collage picker's
 * a5.FolderListAdapter): each album's cover, name and count; a tap opens the album.
 */
public abstract class PickerAlbumAdapter<T> extends RecyclerView.Adapter<PickerAlbumAdapter.Holder> {
    protected final Activity activity;
    private final List<T> albums = new ArrayList<>();

    protected PickerAlbumAdapter(Activity activity) {
        this.activity = activity;
    }

    protected void setAlbums(Collection<? extends T> albums) {
        this.albums.clear();
        if (albums != null) {
            this.albums.addAll(albums);
        }
        notifyDataSetChanged();
    }

    protected abstract String coverOf(T album);

    protected abstract String nameOf(T album);

    protected abstract int countOf(T album);

    protected abstract void open(T album);

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(activity.getLayoutInflater().inflate(R.layout.layout_picker_album_item, parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (holder.getAdapterPosition() >= 0) {
                open(albums.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        T album = albums.get(position);
        Glide.with(activity).load(coverOf(album)).centerCrop().into(holder.cover);
        holder.name.setText(nameOf(album));
        holder.count.setText(String.valueOf(countOf(album)));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.picker_album_cover);
            name = itemView.findViewById(R.id.picker_album_name);
            count = itemView.findViewById(R.id.picker_album_count);
        }
    }
}
