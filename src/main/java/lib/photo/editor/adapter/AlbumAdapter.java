/*
 * Builds the album list by grouping PhotoCache's photos by album name. It then hands the resulting
 * Album entries to PickerAlbumAdapter, which shows each one's cover, name and count and calls
 * loadAlbum on a tap.
 */
package lib.photo.editor.adapter;

import com.prisario.photoeditor.activity.PictureSelectActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.OriginalPhoto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.photo.editor.model.cache.PhotoCache;

/**
 * The picker's list of albums, made from the pictures last read (PhotoCache): each with its newest
 * picture and count; a tap opens the album's grid.
 */
public class AlbumAdapter extends PickerAlbumAdapter<Album> {

    public AlbumAdapter(PictureSelectActivity activity) {
        // The list is filled right away, so the adapter is never empty while the cache holds
        // photos.
        super(activity, Album::getCover, Album::getName, Album::getCount, album -> activity.loadAlbum(album, true, false));
        refreshAlbums();
    }

    public void refreshAlbums() {
        // The LinkedHashMap keeps albums in the order each first appears in the cache. An album
        // with no cached photos never appears.
        Map<String, List<OriginalPhoto>> byAlbum = new LinkedHashMap<>();
        for (OriginalPhoto photo : PhotoCache.getInstance().getPhotos()) {
            List<OriginalPhoto> list = byAlbum.get(photo.getAlbum());
            if (list == null) {
                list = new ArrayList<>();
                byAlbum.put(photo.getAlbum(), list);
            }
            list.add(photo);
        }
        List<Album> albums = new ArrayList<>();
        for (Map.Entry<String, List<OriginalPhoto>> entry : byAlbum.entrySet()) {
            // The cover is the first photo listed in each group, and the count is the group size.
            // For example, three cached photos of one album give a count of 3.
            albums.add(new Album(entry.getKey(), entry.getValue().get(0).getPath(), entry.getValue().size()));
        }
        setAlbums(albums);
    }
}
