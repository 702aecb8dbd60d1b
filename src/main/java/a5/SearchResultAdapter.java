/*
 * Builds one grid from the last search's albums, places and pictures. The grid runs three
 * selections over those rows: the image SelectionManager inherited from SectionAdapter, and one
 * GroupSelection each for albums and places. Taps, long presses and drags from the
 * SlidingSelectLayout all go through onItemClick, onItemLongClick and onRangeSelected. These
 * refuse to start a selection while another is running, so only one is ever active. The class and
 * position of a row decide its view type, which in turn picks the layout, the selection and the
 * tap action.
 */
package a5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchItem;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.SectionAdapter;
import d5.SelectionCallbacks;
import h5.SaveSearchTextEvent;
import image.photoedit.photogallery.R;

/**
 * The results of a search as one grid (written for SearchActivity: the class was not in the
 * tree): the albums found (under the list's header), then the places found, then the pictures
 * and videos found, each part under its title. Each part has its own selection, one at a time: a
 * long press starts it, a tap then adds or removes an item, and a drag across pictures selects
 * them all (the rows: an album, a title, a place, a picture; the pictures' selection is the
 * SectionAdapter's). Outside a selection, a tap opens the album, searches for the place, or opens the
 * picture in the preview.
 */
public class SearchResultAdapter extends SectionAdapter implements SlidingSelectLayout.SelectionListener {
    /**
     * These are the view types of group and picture rows. Title rows use the inherited
     * TYPE_HEADER.
     */
    private static final int TYPE_ALBUM = 1;
    private static final int TYPE_SUGGESTION = 2;
    private static final int TYPE_IMAGE = 3;

    private final SearchActivity activity;
    /**
     * This group is passed unchanged to openPreview together with the tapped picture.
     */
    private final GroupEntity group;
    /**
     * This list and the two after it are copies of the last setData arguments. Their sizes drive
     * the counts, and the albums' size drives getItemViewType.
     */
    private final List<GroupEntity> albums = new ArrayList<>();
    private final List<GroupEntity> suggestions = new ArrayList<>();
    private final List<ImageEntity> images = new ArrayList<>();
    private final GroupSelection albumSelection = new GroupSelection();
    private final GroupSelection suggestionSelection = new GroupSelection();
    /**
     * This stays null until attach is called, and until then setSelectable does nothing.
     */
    private SlidingSelectLayout slidingSelectLayout;

    public SearchResultAdapter(SearchActivity activity, GroupEntity group) {
        // The image selection is a new SelectionManager owned by this adapter.
        super(new SelectionManager());
        this.activity = activity;
        this.group = group;
    }

    /**
     * The grid's frame turns a sideways drag over pictures into a selection.
     */
    public void attach(SlidingSelectLayout layout, GalleryRecyclerView recyclerView) {
        slidingSelectLayout = layout;
        // This adapter becomes the layout's listener, so the layout's drag, toggle and press
        // events land in the overrides below.
        layout.setSelectionListener(this);
        layout.setSelectable(true);
    }

    public void setSelectable(boolean selectable) {
        if (slidingSelectLayout != null) {
            slidingSelectLayout.setSelectable(selectable);
        }
    }

    /**
     * Album rows start at row 0 with no title. A title row comes before places and before pictures
     * only when that part is not empty. For example, 2 albums, 1 place and 3 pictures give 8 rows:
     * album, album, places title, place, pictures title, picture, picture, picture.
     */
    public void setData(List<ImageEntity> images, List<GroupEntity> albums, List keywords) {
        this.images.clear();
        this.images.addAll(images);
        this.albums.clear();
        this.albums.addAll(albums);
        suggestions.clear();
        suggestions.addAll(keywords);
        rows.clear();
        rows.addAll(albums);
        if (!suggestions.isEmpty()) {
            rows.add(activity.getString(R.string.search_places));
            rows.addAll(suggestions);
        }
        if (!images.isEmpty()) {
            rows.add(activity.getString(R.string.pictures));
            rows.addAll(images);
        }
        // What is no longer found is no longer selected.
        selection.retainSelected(images);
        albumSelection.selected.retainAll(albums);
        suggestionSelection.selected.retainAll(suggestions);
        notifyDataSetChanged();
    }

    /**
     * Each selection is ended before the lists are emptied, so the listeners hear that select mode
     * is off.
     */
    public void clearSearch() {
        clearImageSelection();
        clearAlbumSelection();
        clearSuggestionSelection();
        setData(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public SelectionManager getImageTracker() {
        return selection;
    }

    public GroupSelection getAlbumSelection() {
        return albumSelection;
    }

    public GroupSelection getSuggestionSelection() {
        return suggestionSelection;
    }

    public List<ImageEntity> getDisplayedImages() {
        return images;
    }

    public int getImageCount() {
        return images.size();
    }

    public int getAlbumCount() {
        return albums.size();
    }

    public int getSuggestionCount() {
        return suggestions.size();
    }

    /**
     * The albums, or the places, that are selected.
     */
    public List<GroupEntity> getSelectedAlbums() {
        // When albums are not being selected, the places' list is returned. It is empty unless
        // places are being selected, because end clears it. A copy is returned.
        List selected = albumSelection.isSelecting() ? albumSelection.selected : suggestionSelection.selected;
        return new ArrayList<GroupEntity>(selected);
    }

    public void clearImageSelection() {
        // The grid is only redrawn if select mode was on, so repeated calls do nothing.
        if (selection.isSelectMode()) {
            selection.setSelectMode(false);
            notifyDataSetChanged();
        }
    }

    public void clearAlbumSelection() {
        albumSelection.end();
        notifyDataSetChanged();
    }

    public void clearSuggestionSelection() {
        suggestionSelection.end();
        notifyDataSetChanged();
    }

    /**
     * Selects every item of the part being selected, or none when all are.
     */
    public void toggleSelectAll() {
        // Image select mode is checked first. The group selections cannot run at the same time as
        // it, because a long press and a drag both refuse to start while one is active.
        if (selection.isSelectMode()) {
            // This selects every picture unless all are already selected, in which case it clears
            // them.
            selection.setSelectedAll(images, !selection.isAllSelected(images));
        } else if (albumSelection.isSelecting()) {
            albumSelection.setAll(albums);
        } else if (suggestionSelection.isSelecting()) {
            suggestionSelection.setAll(suggestions);
        }
        notifyDataSetChanged();
    }

    public void resetSelection() {
        notifyDataSetChanged();
    }

    public int positionOf(ImageEntity entity) {
        // The lookup uses equals and gives -1 for a picture that is not in the rows.
        return rows.indexOf(entity);
    }

    public boolean isAlbumItem(int position) {
        return getItemViewType(position) == TYPE_ALBUM;
    }

    public boolean isSuggestionItem(int position) {
        return getItemViewType(position) == TYPE_SUGGESTION;
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        // Title rows are the only String rows.
        if (row instanceof String) {
            return TYPE_HEADER;
        }
        if (row instanceof ImageEntity) {
            return TYPE_IMAGE;
        }
        // The places title sits at row albums.size(), so only places lie past it. For example,
        // with 3 albums the title is row 3 and row 4 is the first place. Albums are rows 0 to 2,
        // and 2 > 3 is false.
        return position > albums.size() ? TYPE_SUGGESTION : TYPE_ALBUM;
    }

    private boolean isSelecting() {
        return selection.isSelectMode() || albumSelection.isSelecting() || suggestionSelection.isSelecting();
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Picture rows have no name view (id 0 gives null). Album and place rows share the album
        // layout, so only they get a name.
        if (viewType == TYPE_IMAGE) {
            return new ItemHolder(inflater.inflate(R.layout.layout_image_item, parent, false), R.id.item_image_view, R.id.item_image_select, 0);
        }
        return new ItemHolder(inflater.inflate(R.layout.item_search_album, parent, false), R.id.search_album_cover, R.id.search_album_select, R.id.search_album_name);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, Object row, List<Object> payloads) {
        ItemHolder itemHolder = (ItemHolder) holder;
        boolean selecting;
        boolean selected;
        if (row instanceof ImageEntity) {
            ImageLoader.loadImage(activity, (ImageEntity) row, itemHolder.coverView);
            selecting = selection.isSelectMode();
            selected = selection.isSelected(row);
        } else {
            GroupEntity groupEntity = (GroupEntity) row;
            ImageLoader.loadGroupCover(activity, groupEntity, itemHolder.coverView);
            itemHolder.nameView.setText(activity.getString(R.string.search_group_format, groupEntity.getBucketName(), groupEntity.getCount()));
            // A group row's type comes from its position, so an album and a place that are equal
            // objects still read their own selection.
            GroupSelection groupSelection = getItemViewType(position) == TYPE_SUGGESTION ? suggestionSelection : albumSelection;
            selecting = groupSelection.isSelecting();
            selected = groupSelection.selected.contains(row);
        }
        // A row shows its check mark only while its own part is being selected.
        itemHolder.selectView.setVisibility(selecting ? View.VISIBLE : View.GONE);
        itemHolder.selectView.setSelected(selected);
    }

    private void onItemClick(int position) {
        // getAdapterPosition gives -1 while the list is changing, and this check drops that tap.
        if (position < 0 || position >= rows.size()) {
            return;
        }
        Object row = rows.get(position);
        int type = getItemViewType(position);
        if (type == TYPE_IMAGE) {
            if (selection.isSelectMode()) {
                selection.setSelected(row, !selection.isSelected(row));
                notifyItemChanged(position);
            } else if (!isSelecting()) {
                // The event is posted before leaving for the preview or the album. A place tap
                // instead searches through activity.onItemClick and posts nothing.
                EventBus.getInstance().post(new SaveSearchTextEvent());
                activity.openPreview((ImageEntity) row, group);
            }
        } else if (type != TYPE_HEADER) {
            // This picks the selection that matches the row's type, as bindItem does.
            GroupSelection groupSelection = type == TYPE_SUGGESTION ? suggestionSelection : albumSelection;
            if (groupSelection.isSelecting()) {
                groupSelection.toggle(row);
                notifyItemChanged(position);
            } else if (!isSelecting()) {
                if (type == TYPE_SUGGESTION) {
                    activity.onItemClick(new SearchItem(SearchItem.TYPE_PLACE, ((GroupEntity) row).getBucketName()));
                } else {
                    EventBus.getInstance().post(new SaveSearchTextEvent());
                    AlbumImageActivity.start(activity, (GroupEntity) row);
                }
            }
        }
    }

    /**
     * A long press starts the selection of the item's part, with the item selected.
     */
    private void onItemLongClick(int position) {
        // This check is refused while any selection is active, which keeps the three selections
        // exclusive. It also drops the -1 position.
        if (isSelecting() || position < 0 || position >= rows.size()) {
            return;
        }
        Object row = rows.get(position);
        int type = getItemViewType(position);
        if (type == TYPE_IMAGE) {
            selection.setSelectMode(true);
            selection.setSelected(row, true);
        } else if (type != TYPE_HEADER) {
            GroupSelection groupSelection = type == TYPE_SUGGESTION ? suggestionSelection : albumSelection;
            // start tells the listeners that select mode is on, and then toggle reports a count of
            // 1.
            groupSelection.start();
            groupSelection.toggle(row);
        }
        // The whole grid is redrawn, because every row of that part now shows its check mark.
        notifyDataSetChanged();
    }

    @Override
    public void onRangeSelected(int start, int end) {
        // A drag starts picture selection only when nothing else is being selected. If albums or
        // places are being selected, the next check returns and the drag changes nothing.
        if (!selection.isSelectMode() && !isSelecting()) {
            selection.setSelectMode(true);
        }
        if (!selection.isSelectMode()) {
            return;
        }
        List<Object> range = new ArrayList<>();
        // The range covers both ends, in either order, clamped to the rows, and takes only
        // pictures. For example, a start of 9 and an end of 4 scan rows 4 to 9 and skip titles and
        // groups.
        for (int i = Math.max(0, Math.min(start, end)); i <= Math.max(start, end) && i < rows.size(); i++) {
            if (rows.get(i) instanceof ImageEntity) {
                range.add(rows.get(i));
            }
        }
        // A drag only adds to the selection and never deselects.
        selection.setSelectedAll(range, true);
        notifyDataSetChanged();
    }

    @Override
    public void onItemToggled(int position) {
        // The layout's toggle and press events are routed to the tap and long-press handlers, so
        // both follow the same rules.
        onItemClick(position);
    }

    @Override
    public void onItemPressed(int position) {
        onItemLongClick(position);
    }

    @Override
    public void onSelectionEnd() {
    }

    /**
     * The holder is an inner class so that its listeners reach the adapter's handlers. Each
     * listener reads the position at event time, so a recycled holder acts on its current row.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final ImageView selectView;
        final TextView nameView;

        ItemHolder(View itemView, int coverId, int selectId, int nameId) {
            super(itemView);
            coverView = itemView.findViewById(coverId);
            selectView = itemView.findViewById(selectId);
            nameView = nameId == 0 ? null : (TextView) itemView.findViewById(nameId);
            itemView.setOnClickListener(v -> onItemClick(getAdapterPosition()));
            itemView.setOnLongClickListener(v -> {
                onItemLongClick(getAdapterPosition());
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            });
        }
    }

    /**
     * The selection of the found albums, or of the found places.
     */
    public static class GroupSelection {
        /**
         * Items are compared with equals. toggle never adds an item twice, but setAll adds the
         * whole given list.
         */
        private final List<Object> selected = new ArrayList<>();
        /**
         * Count listeners are only ever added, never removed.
         */
        private final List<SelectionCallbacks.SelectionCountListener> listeners = new ArrayList<>();
        private boolean selecting;

        public boolean isSelecting() {
            return selecting;
        }

        public List getSelected() {
            return selected;
        }

        public void addCountListener(SelectionCallbacks.SelectionCountListener listener) {
            listeners.add(listener);
        }

        /**
         * start does not clear items already selected, and only end clears them.
         */
        void start() {
            selecting = true;
            for (SelectionCallbacks.SelectionCountListener listener : listeners) {
                listener.onSelectModeChanged(true);
            }
        }

        void toggle(Object item) {
            // remove returns false when the item is absent, so one call flips whether the item is
            // in the list.
            if (!selected.remove(item)) {
                selected.add(item);
            }
            countChanged();
        }

        void setAll(List<GroupEntity> items) {
            // If everything is already selected, the list is cleared, and otherwise it becomes
            // exactly these items. For example, 3 places with 2 selected become all 3, and a
            // second call selects none. An empty list counts as all selected.
            boolean all = selected.containsAll(items);
            selected.clear();
            if (!all) {
                selected.addAll(items);
            }
            countChanged();
        }

        void end() {
            // Calling end when not selecting does nothing and tells no listener.
            if (!selecting) {
                return;
            }
            selected.clear();
            selecting = false;
            // Leaving select mode tells the listeners so, but it sends no count callback even
            // though the list was just emptied.
            for (SelectionCallbacks.SelectionCountListener listener : listeners) {
                listener.onSelectModeChanged(false);
            }
        }

        private void countChanged() {
            for (SelectionCallbacks.SelectionCountListener listener : listeners) {
                listener.onCountChanged(selected.size());
            }
        }
    }
}
