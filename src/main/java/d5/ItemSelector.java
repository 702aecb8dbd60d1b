/*
 * Keeps an ordered list of ImageEntity picks and tells one listener the new size after each add,
 * removal and clear. move reorders without telling the listener, since the count does not change.
 */
package d5;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photos picked for the collage editors, in the order picked (a drag reorders them: the
 * dragged list shows that itself); the listener hears each pick and removal with the new count.
 */
public class ItemSelector {
    public interface OnSelectorListener {
        void onSelectionChanged(int count);
    }

    /**
     * getSelected returns this list itself, so changes made through it reach no listener.
     */
    private final List<ImageEntity> selected = new ArrayList<>();
    private OnSelectorListener listener;

    public void setListener(OnSelectorListener listener) {
        this.listener = listener;
    }

    public List<ImageEntity> getSelected() {
        return selected;
    }

    public boolean contains(ImageEntity entity) {
        return selected.contains(entity);
    }

    public void add(ImageEntity entity) {
        // There is no check against contains, so the same entity can be added twice.
        selected.add(entity);
        changed();
    }

    /** Takes out the photo at index. */
    public void toggleAt(int index) {
        // An index out of range changes nothing and fires no callback.
        if (index >= 0 && index < selected.size()) {
            selected.remove(index);
            changed();
        }
    }

    public void move(int from, int to) {
        if (from < 0 || to < 0 || from >= selected.size() || to >= selected.size()) {
            return;
        }
        if (from < to) {
            // Moves one item and shifts the items between. With [A,B,C,D], move(0,2) rotates
            // [A,B,C] to [B,C,A], giving [B,C,A,D]; move(2,0) gives [C,A,B,D].
            Collections.rotate(selected.subList(from, to + 1), -1);
        } else {
            Collections.rotate(selected.subList(to, from + 1), 1);
        }
    }

    public void clear() {
        selected.clear();
        changed();
    }

    private void changed() {
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
    }
}
