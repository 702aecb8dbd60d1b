/*
 * Keeps the ordered list of selected photos, duplicates allowed, and reports every change to a
 * single listener with the new size. Every mutator ends in changed, even when nothing actually
 * changed. getSelectedPhotos returns the live list, which adapters read directly.
 */
package lib.photo.editor.adapter;

import com.prisario.photoeditor.entity.OriginalPhoto;
import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The picker's selection, in the order that the strip shows; the listener hears each change with
 * the new count.
 */
public class SelectedPhotoManager {
    public interface OnSelectChangedListener {
        void onSelectChanged(int count);
    }

    private final ArrayList<Photo> photos = new ArrayList<>();
    private OnSelectChangedListener listener;

    public ArrayList<Photo> getSelectedPhotos() {
        return photos;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
        changed();
    }

    /**
     * A position outside the list throws before changed runs, so the listener hears nothing.
     */
    public void removePhoto(int position) {
        photos.remove(position);
        changed();
    }

    public void clearPhotos() {
        photos.clear();
        changed();
    }

    public void movePhoto(int from, int to) {
        // Adjacent swaps carry the photo from one index to the other and keep the others' order.
        // Moving 0 to 2 in A,B,C,D gives B,A,C,D and then B,C,A,D.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            // When from equals to, neither loop runs, but the listener is still notified.
            for (int i = from; i > to; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }
        changed();
    }

    /** Drops the selected pictures that the media store no longer lists. */
    public void syncPhotos(List<OriginalPhoto> existing) {
        Set<String> paths = new HashSet<>();
        for (OriginalPhoto photo : existing) {
            paths.add(photo.getPath());
        }
        // Walking backwards means a removal never shifts an index that has not been checked yet.
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (!paths.contains(photos.get(i).getPath())) {
                photos.remove(i);
            }
        }
        changed();
    }

    /** Takes the list that the collage hands back (null keeps the selection). */
    public void updatePhotos(List<Photo> list) {
        // A null list keeps the current selection, but the listener is still notified.
        if (list != null) {
            photos.clear();
            photos.addAll(list);
        }
        changed();
    }

    /** How often path is selected (0 when not). */
    public int count(String path) {
        int n = 0;
        // Every occurrence counts, so a photo added twice returns 2.
        for (Photo photo : photos) {
            if (photo.getPath().equals(path)) {
                n++;
            }
        }
        return n;
    }

    private void changed() {
        if (listener != null) {
            listener.onSelectChanged(photos.size());
        }
    }
}
