/*
 * Generic album list adapter whose per-album values come from functions that the subclass passes
 * in: cover path, name, count and the action for a tap. setAlbums replaces the whole list and
 * redraws it. Rows are built once per holder and bound by position.
 */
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
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import image.photoedit.photogallery.R;

/**
 * A photo picker's list of albums (this picker's AlbumAdapter, the collage picker's
 * a5.FolderListAdapter): each album's cover, name and count; a tap opens the album. Each picker
 * says what these are for its albums.
 */
public abstract class PickerAlbumAdapter<T> extends RecyclerView.Adapter<PickerAlbumAdapter.Holder> {
    private final Activity activity;
    private final Function<T, String> cover;
    private final Function<T, String> name;
    private final ToIntFunction<T> count;
    private final Consumer<T> open;
    /**
     * The adapter's own list. setAlbums copies into it, so the caller's collection is not kept.
     */
    private final List<T> albums = new ArrayList<>();

    protected PickerAlbumAdapter(Activity activity, Function<T, String> cover, Function<T, String> name, ToIntFunction<T> count, Consumer<T> open) {
        this.activity = activity;
        this.cover = cover;
        this.name = name;
        this.count = count;
        this.open = open;
    }

    protected void setAlbums(Collection<? extends T> albums) {
        this.albums.clear();
        // A null collection leaves the list empty and still redraws.
        if (albums != null) {
            this.albums.addAll(albums);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(activity.getLayoutInflater().inflate(R.layout.layout_picker_album_item, parent, false));
        // The listener is attached once per holder and reads the position at click time, so a
        // recycled holder opens the album it currently shows.
        holder.itemView.setOnClickListener(v -> {
            // The position is -1 while the holder has none, for example during a pending update;
            // such a tap is ignored.
            if (holder.getAdapterPosition() >= 0) {
                open.accept(albums.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        T album = albums.get(position);
        Glide.with(activity).load(cover.apply(album)).centerCrop().into(holder.cover);
        holder.name.setText(name.apply(album));
        // The count is converted to text explicitly; passing the int itself to setText would make
        // the platform treat it as a resource id.
        holder.count.setText(String.valueOf(count.applyAsInt(album)));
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
