/*
 * Holds one shared list of pictures between picker openings, copied on the way in and out under
 * the instance lock. No caller's list is ever shared with the cache or with another caller, and
 * the list starts empty.
 */
package lib.photo.editor.model.cache;

import com.prisario.photoeditor.entity.OriginalPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures that the picker last read from the media store, shown at once when it opens again.
 */
public final class PhotoCache {
    private static final PhotoCache instance = new PhotoCache();
    private List<OriginalPhoto> photos = new ArrayList<>();

    public static PhotoCache getInstance() {
        return instance;
    }

    public synchronized List<OriginalPhoto> getPhotos() {
        return new ArrayList<>(photos);
    }

    /**
     * A null list throws here, since the ArrayList copy reads it.
     */
    public synchronized void setPhotos(List<OriginalPhoto> photos) {
        this.photos = new ArrayList<>(photos);
    }
}
