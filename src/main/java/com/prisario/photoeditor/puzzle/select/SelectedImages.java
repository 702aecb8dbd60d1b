/*
 * Ordered list of SelectImage entries behind the selection tray. Adding never checks isFull, so
 * callers must enforce the nine-image limit before calling addImage or addImages. getImages hands
 * out the backing list itself, so edits made through it change this selection.
 */
package com.prisario.photoeditor.puzzle.select;

import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public final class SelectedImages {
    private final ArrayList images = new ArrayList();

    /**
     * Out-of-range indexes, including -1, are ignored rather than thrown.
     */
    public final void removeAt(int i) {
        if (i >= 0 && i < this.images.size()) {
            this.images.remove(i);
        }
    }

    public final void toggleImage(SelectImage selectImage) {
        // The matcher accepts entries equal to selectImage and is handed to
        // CollectionUtil.removeMatching together with the backing list.
        CollectionUtil.removeMatching(this.images, new SelectImageMatcher(this, selectImage));
    }

    /**
     * Updates the path of every entry equal to selectImage, not just the first; with no match,
     * nothing changes.
     */
    public final void setImagePath(SelectImage selectImage, String str) {
        ArrayList arrayList = this.images;
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            SelectImage selectImage2 = (SelectImage) obj;
            if (selectImage2.equals(selectImage)) {
                selectImage2.path = str;
            }
        }
    }

    public final void addImage(String str) {
        this.images.add(new SelectImage(str));
    }

    public final void addImages(List list) {
        ArrayList arrayList = this.images;
        int size = list.size();
        int i = 0;
        while (i < size) {
            Object obj = list.get(i);
            i++;
            arrayList.add(new SelectImage((String) obj));
        }
    }

    /**
     * True once 9 or more images are held; for example, 8 gives false and 9 gives true.
     */
    public final boolean isFull() {
        return this.images.size() >= 9;
    }

    public final String getImagePath(int i) {
        return ((SelectImage) this.images.get(i)).path;
    }

    public final void clear() {
        this.images.clear();
    }

    /**
     * Compares by path string; a null argument throws NullPointerException as soon as the list is
     * non-empty.
     */
    public final boolean contains(String str) {
        ArrayList arrayList = this.images;
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            if (str.equals(((SelectImage) obj).path)) {
                return true;
            }
        }
        return false;
    }

    public final int size() {
        return this.images.size();
    }

    public final ArrayList getImages() {
        return this.images;
    }
}
