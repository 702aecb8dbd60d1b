package lib.photo.editor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.PictureSelectActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.OriginalPhoto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import image.photoedit.photogallery.R;
import lib.photo.editor.model.cache.PhotoCache;

/**
 * The picker's list of albums, made from the pictures last read (PhotoCache): each with its newest
 * picture and count; a tap opens the album's grid.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final PictureSelectActivity activity;
    private final List<Album> albums = new ArrayList<>();

    public AlbumAdapter(PictureSelectActivity activity) {
        this.activity = activity;
        refreshAlbums();
    }

    public void refreshAlbums() {
        Map<String, List<OriginalPhoto>> byAlbum = new LinkedHashMap<>();
        for (OriginalPhoto photo : PhotoCache.getInstance().getPhotos()) {
            List<OriginalPhoto> list = byAlbum.get(photo.getAlbum());
            if (list == null) {
                list = new ArrayList<>();
                byAlbum.put(photo.getAlbum(), list);
            }
            list.add(photo);
        }
        albums.clear();
        for (Map.Entry<String, List<OriginalPhoto>> entry : byAlbum.entrySet()) {
            albums.add(new Album(entry.getKey(), entry.getValue().get(0).getPath(), entry.getValue().size()));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.layout_picker_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Album album = albums.get(position);
        Glide.with(activity).load(album.getCover()).centerCrop().into(holder.cover);
        holder.name.setText(album.getName());
        holder.count.setText(String.valueOf(album.getCount()));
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
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() >= 0) {
                        activity.loadAlbum(albums.get(getAdapterPosition()), true, false);
                    }
                }
            });
        }
    }
}
