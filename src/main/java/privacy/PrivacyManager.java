/*
 * Serves the private vault's screens from one shared instance, rebuilding every list on each call.
 * getEntries flattens the groups that MediaLoader.scanImages returns. getAlbumEntries and
 * getAlbums then filter or group that flat list by each item's album name, so they always agree
 * with it. moveToAlbum is the only writer: it reloads MediaInfoStore, rewrites the album name and
 * id of the matching records and writes the list back. Albums made by addAlbum are kept only in an
 * in-memory set, so an empty album is listed only for the life of this process.
 */
package privacy;

import com.prisario.file.entity.FileEntity;
import com.prisario.file.operation.MediaInfoStore;
import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.db.TrashStore;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The private area of the newer screens (written for its callers: the class was not in the tree):
 * the one vault, the pictures and videos that the hide action put in the file library's hidden
 * list (ImageActions.hideImages / unhideImages), read through MediaLoader.
 */
public final class PrivacyManager {
    /**
     * Created eagerly with the class, so every caller shares the one madeAlbums set.
     */
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    /**
     * The private items, newest first as MediaLoader groups them; without videos when
     * withVideos is false.
     */
    public List<ImageEntity> getEntries(boolean withVideos) {
        List<ImageEntity> entries = new ArrayList<>();
        // scanImages returns untyped groups; each is cast to ImageGroupEntity and each item to
        // ImageEntity, so any other element type throws ClassCastException. The order follows the
        // groups, then each group's items.
        for (Object group : MediaLoader.scanImages()) {
            for (Object item : ((ImageGroupEntity) group).getImages()) {
                ImageEntity entity = (ImageEntity) item;
                // With withVideos false, only items whose isImage is true are kept.
                if (withVideos || entity.isImage()) {
                    entries.add(entity);
                }
            }
        }
        return entries;
    }

    /**
     * The items in the trash (TrashStore), the last deleted first.
     */
    public List<ImageEntity> getTrashItems() {
        return TrashStore.query();
    }

    /**
     * Keeps a private video's subtitle and its place on screen (the database's video table, by the
     * hidden file's path).
     */
    public void setVideo(ImageEntity entity) {
        // Writes straight through to DBManager.insertVideo; nothing is cached here.
        DBManager.getInstance().insertVideo(entity);
    }

    /**
     * The player's save of the video it plays (its subtitle file once read), as setVideo.
     */
    public void update(ImageEntity entity) {
        // A separate entry point for the player whose effect is exactly setVideo's.
        setVideo(entity);
    }
    /**
     * The names of the private albums made in this run that may hold no item yet.
     */
    private final Set<String> madeAlbums = new LinkedHashSet<>();

    /**
     * The private items of one private album: those whose album in the hidden list (the album
     * they were hidden from, or the one they were moved to) has this name.
     */
    public List<ImageEntity> getAlbumEntries(String album) {
        List<ImageEntity> entries = new ArrayList<>();
        // Scans the whole vault on each call and keeps exact, case-sensitive name matches; a null
        // album gives an empty list rather than matching items that have no album name.
        for (ImageEntity entity : getEntries(true)) {
            if (album != null && album.equals(entity.getAlbumName())) {
                entries.add(entity);
            }
        }
        return entries;
    }

    /**
     * The private albums, each with its item count and its first item as cover.
     */
    public List<GroupEntity> getAlbums() {
        List<GroupEntity> albums = new ArrayList<>();
        // One pass over the vault. The first item met for a name creates the album and lends it
        // that item's bucket id and path, which makes it the cover. Every item then adds one to
        // its album's count. For example, items in albums A, B, A list A before B.
        for (ImageEntity entity : getEntries(true)) {
            GroupEntity album = find(albums, entity.getAlbumName());
            if (album == null) {
                album = new GroupEntity(entity.getBucketId(), entity.getAlbumName());
                album.setPath(entity.getPath());
                albums.add(album);
            }
            album.setCount(album.getCount() + 1);
        }
        // Names from addAlbum that no item uses yet are appended after the item albums, in the
        // order they were added, with the id that albumId derives and no path set.
        for (String name : madeAlbums) {
            if (find(albums, name) == null) {
                albums.add(new GroupEntity(albumId(name), name));
            }
        }
        return albums;
    }

    /**
     * Linear search by exact bucket name; returns null when none matches, and a null name never
     * matches.
     */
    private static GroupEntity find(List<GroupEntity> albums, String name) {
        for (GroupEntity album : albums) {
            if (album.getBucketName() != null && album.getBucketName().equals(name)) {
                return album;
            }
        }
        return null;
    }

    /**
     * Puts the private items into the private album of this name ("": into none): their album in
     * the hidden list, which both the Privacy page and the private album screens group by. False
     * when none of them is in the hidden list.
     */
    public boolean moveToAlbum(List list, String name) {
        // Reloads first, so the edits apply to, and the write saves, the records as stored now
        // rather than an earlier load.
        MediaInfoStore.reload();
        // The id defaults to albumId(name). If any stored record already carries this album name,
        // its bucket id is reused instead (the last such record wins), so moved items join that
        // album. name must not be null, since name.equals is called on it.
        int id = albumId(name);
        for (FileEntity file : (List<FileEntity>) MediaInfoStore.items) {
            if (name.equals(file.bucketName)) {
                id = (int) file.bucketId;
            }
        }
        int moved = 0;
        // Each item is matched to records by exact path; every matching record and the item itself
        // get the new name and id, and each match is counted.
        for (Object item : list) {
            ImageEntity entity = (ImageEntity) item;
            for (FileEntity file : (List<FileEntity>) MediaInfoStore.items) {
                if (file.data != null && file.data.equals(entity.getPath())) {
                    file.bucketName = name;
                    file.bucketId = id;
                    entity.setAlbumName(name);
                    entity.setBucketId(id);
                    moved++;
                }
            }
        }
        // Short-circuits: when nothing matched, nothing is written and false comes back; otherwise
        // the result is whatever writeItems returns.
        return moved > 0 && MediaInfoStore.writeItems(MediaInfoStore.items);
    }

    /**
     * A new private album's id: a private album has no folder of its own.
     */
    private static int albumId(String name) {
        // The String hash of "privacy/" followed by the name, so the same name gives the same id
        // in every run; for example "Trips" hashes "privacy/Trips".
        return ("privacy/" + name).hashCode();
    }

    /**
     * Lists a new private album among the private albums, though no item is in it yet.
     */
    public void addAlbum(String name) {
        // A set, so adding a name twice lists it once; nothing here ever removes a name.
        madeAlbums.add(name);
    }
}
