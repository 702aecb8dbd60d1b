/*
 * Shows a private album's items in a RecyclerView and keeps a selection over them. attach inflates
 * the content into the container and starts reload, which reads and sorts the entries on a pool
 * thread, then swaps them into items on the UI thread. The adapter and Holder read items,
 * selectMode and the selection directly, so every change to them is followed by a notify call.
 * Select mode is entered by a long press or toggleSelectAll and left by back or clearSelection; it
 * decides whether a tap toggles an item or opens the preview. release only works after attach,
 * because it removes the root that attach added.
 */
package l5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.imageload.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import image.photoedit.photogallery.R;
import privacy.PrivacyManager;

/**
 * The content of a private album (written for its callers: the class was not in the tree): the
 * album's private items (PrivacyManager) in the order of the album's sort setting, in a list
 * that the subclass lays out as a grid or a list. A tap opens the preview, a long press starts
 * selecting; the screen shows the selection's bars (setPanelVisible, updateSelectedCount).
 */
public abstract class PrivacyController {
    protected final AlbumPrivacyActivity activity;
    private final GroupEntity group;
    /**
     * This is the only list the adapter reads. reload refills it in place on the UI thread, so the
     * adapter's reference to it stays valid.
     */
    private final List<ImageEntity> items = new ArrayList<>();
    private final SelectionManager selection = new SelectionManager();
    private ViewGroup container;
    private View root;
    protected RecyclerView recyclerView;
    private TextView emptyView;
    private boolean selectMode;
    /**
     * Set by release. A reload still running when the content is removed checks this flag and
     * drops its result.
     */
    private boolean released;
    private final RecyclerView.Adapter<Holder> adapter = new RecyclerView.Adapter<Holder>() {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each subclass picks the row layout, and Holder finds the same image and check ids in
            // either one.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    protected PrivacyController(AlbumPrivacyActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract int getItemLayout();

    /**
     * Fills the row's own texts (the list shows the name and size).
     */
    protected void bindItem(View itemView, ImageEntity entity) {
    }

    public void attach(ViewGroup container) {
        this.container = container;
        // Inflating with attachToRoot false leaves the root unattached. It is added explicitly
        // below, so release can remove this exact view.
        root = LayoutInflater.from(activity).inflate(R.layout.layout_privacy_content, container, false);
        recyclerView = root.findViewById(R.id.privacy_recycler);
        emptyView = root.findViewById(R.id.privacy_empty);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        container.addView(root);
        // The first load runs only after the views exist, because the UI half of reload touches
        // emptyView and the adapter.
        reload();
    }

    public void release() {
        released = true;
        container.removeView(root);
    }

    public void reload() {
        ThreadPools.getPoolExecutor().execute(() -> {
            // This runs on a pool thread, so reading the album and sorting stay off the UI thread.
            // Only the finished list is handed over.
            List<ImageEntity> loaded = PrivacyManager.getInstance().getAlbumEntries(group.getBucketName());
            Collections.sort(loaded, order(SettingsPrefs.getPrivacyAlbumSort()));
            activity.runOnUiThread(() -> {
                // The task can finish after release or after the activity is gone. In that case
                // the result is dropped instead of touching removed views.
                if (released || activity.isDestroyed()) {
                    return;
                }
                items.clear();
                items.addAll(loaded);
                // The selection receives a copy of the reloaded items before the count is shown
                // again.
                selection.retainSelected(new ArrayList<>(items));
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                // The count is pushed only in select mode, because the selection bars are shown
                // only then.
                if (selectMode) {
                    activity.updateSelectedCount(selection.getSelected().size());
                }
            });
        });
    }

    /**
     * The sort setting picks the comparator: 1 puts the oldest hidden items first, 2 sorts by real
     * name ignoring case, 3 puts the largest first, and any other value puts the newest hidden
     * first. For example, private times 5, 9, 7 sort to 9, 7, 5 in the default case.
     */
    private static Comparator<ImageEntity> order(int sort) {
        switch (sort) {
            case 1:
                return (a, b) -> Long.compare(a.getPrivateTime(), b.getPrivateTime());
            case 2:
                return (a, b) -> PrivacyListController.realName(a).compareToIgnoreCase(PrivacyListController.realName(b));
            case 3:
                return (a, b) -> Long.compare(b.getSize(), a.getSize());
            default:
                return (a, b) -> Long.compare(b.getPrivateTime(), a.getPrivateTime());
        }
    }

    /**
     * Returns the live list, not a copy, and reload replaces its contents.
     */
    public List getItems() {
        return items;
    }

    /**
     * The selection itself (the share screen starts from it).
     */
    public SelectionManager getSelectedIds() {
        return selection;
    }

    /**
     * Returns a copy, so callers can keep it while the selection changes.
     */
    public List getSelectedItems() {
        return new ArrayList<>(selection.getSelected());
    }

    public boolean isSelected(ImageEntity entity) {
        return selection.isSelected(entity);
    }

    public void setSelectMode(boolean on) {
        // Repeating the current state returns here, so the selection is neither cleared nor
        // redrawn.
        if (selectMode == on) {
            return;
        }
        selectMode = on;
        // Both entering and leaving select mode start from an empty selection.
        selection.clearSelection();
        activity.setPanelVisible(on);
        // Every row is rebound so its check mark shows or hides.
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelectMode(false);
    }

    /**
     * Selects every item (entering select mode), or clears the selection when all are selected.
     */
    public void toggleSelectAll() {
        // If select mode was off, this call empties the selection, so the next line selects every
        // item. If select mode was on and everything was selected, the next line deselects them
        // all.
        setSelectMode(true);
        selection.setSelectedAll(new ArrayList<>(items), !selection.isAllSelected(items));
        adapter.notifyDataSetChanged();
        activity.updateSelectedCount(selection.getSelected().size());
    }

    public boolean handleBackPressed() {
        if (!selectMode) {
            return false;
        }
        setSelectMode(false);
        return true;
    }

    /**
     * The grid takes the columns setting again.
     */
    public void updateColumns() {
        // A new layout manager is built because the grid reads its column count only inside
        // createLayoutManager.
        recyclerView.setLayoutManager(createLayoutManager());
    }

    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView thumbnail;
        private final View check;
        /**
         * Holds the item last bound to this holder. Clicks act on it, and it changes whenever the
         * holder is recycled.
         */
        private ImageEntity entity;

        Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.privacy_item_image);
            check = itemView.findViewById(R.id.privacy_item_check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            ImageLoader.loadThumbnail(activity, entity, thumbnail);
            // The check view is shown only in select mode, and its selected state mirrors the
            // selection.
            check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            check.setSelected(selection.isSelected(entity));
            bindItem(itemView, entity);
        }

        @Override
        public void onClick(View v) {
            if (selectMode) {
                selection.setSelected(entity, !selection.isSelected(entity));
                check.setSelected(selection.isSelected(entity));
                activity.updateSelectedCount(selection.getSelected().size());
            } else {
                // The preview gets a copy of the list and the tapped item's index in it.
                activity.openPreview(new ArrayList<>(items), items.indexOf(entity), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!selectMode) {
                // Entering select mode first makes the following onClick take its select branch,
                // so the pressed item becomes the first one selected.
                setSelectMode(true);
                onClick(v);
            }
            // Returns true even in select mode, so the long press is consumed and no click follows
            // it.
            return true;
        }
    }
}
