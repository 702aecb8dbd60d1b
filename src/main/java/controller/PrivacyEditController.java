/*
 * Shared base for the video pages' lists. attach inflates a three-column grid into the page,
 * registers on the event bus and loads items, and release undoes those steps. A load runs the
 * subclass's loadItems on a pool thread and applies the result on the UI thread unless the list
 * was released or the activity is gone. Select mode starts on a long press, is tracked in
 * selected, and is shown through the activity's album-view switch and the title and bottom views
 * built here. Bottom-bar buttons go through onMenuItemClick to onSelectAction with a copy of the
 * selection.
 */
package controller;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import dialog.AlbumNameDialog;
import event.MediaChangedEvent;
import image.photoedit.photogallery.R;
import menu.PopupMenuItem;

/**
 * A list of videos on the videos page (written for its callers: the class was not in the tree):
 * a grid in the page's content, read again when the page comes back or the media change; a tap
 * opens the preview, a long press starts selecting, whose title (count, select all) and bottom
 * bar (the subclass's actions) the page shows. The subclass gives the videos and the actions.
 */
public abstract class PrivacyEditController implements View.OnClickListener {
    /**
     * One thread shared by all instances, so first frames are decoded one after another. It is
     * never shut down, and queued work outlives the page that queued it.
     */
    private static final Executor THUMBNAILS = Executors.newSingleThreadExecutor();
    protected final VideoAlbumActivity activity;
    /**
     * The current list, changed only on the UI thread in reload's callback; the adapter reads it
     * directly.
     */
    private final List<ImageEntity> items = new ArrayList<>();
    /**
     * Selected entities, matched with equals. reload trims it to the entities that are still
     * listed.
     */
    private final List<ImageEntity> selected = new ArrayList<>();
    private ViewGroup container;
    private View root;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView countView;
    private boolean selectMode;
    /**
     * Set once by release. It stops late load results and select-mode exits from touching a list
     * that is going away.
     */
    private boolean released;
    /**
     * Adapter over items. Each bind loads that cell's thumbnail again.
     */
    private final RecyclerView.Adapter<Holder> adapter = new RecyclerView.Adapter<Holder>() {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_grid, parent, false));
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

    protected PrivacyEditController(VideoAlbumActivity activity) {
        this.activity = activity;
    }

    /**
     * The videos of this list, read on a pool thread.
     */
    protected abstract List<ImageEntity> loadItems();

    /**
     * The bottom bar's actions in select mode (their titles are the menu item ids).
     */
    protected abstract int[] getSelectActions();

    /**
     * Does an action of the bottom bar on the selected videos.
     */
    protected abstract void onSelectAction(int action, List<ImageEntity> selected);

    /**
     * Must run before reload, release or any select-mode call, because those use the views set
     * here. release undoes each step.
     */
    public void attach(ViewGroup container) {
        this.container = container;
        root = LayoutInflater.from(activity).inflate(R.layout.layout_video_grid, container, false);
        recyclerView = root.findViewById(R.id.video_grid);
        emptyView = root.findViewById(R.id.video_empty);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(adapter);
        container.addView(root);
        EventBus.getInstance().register(this);
        // The first load. Until it finishes, the grid is empty and the empty view keeps its layout
        // default.
        reload();
    }

    public void release() {
        released = true;
        // released is already true here, so leaving select mode clears the selection without
        // asking the activity to switch the album view back.
        exitSelectMode();
        EventBus.getInstance().unregister(this);
        // Requires a prior attach, which set container and root.
        container.removeView(root);
    }

    protected void reload() {
        ThreadPools.getPoolExecutor().execute(() -> {
            // loadItems runs on the pool thread, so subclasses must not touch views in it.
            List<ImageEntity> loaded = loadItems();
            activity.runOnUiThread(() -> {
                // A result that arrives after release, or after the activity is destroyed, is
                // dropped.
                if (released || activity.isDestroyed()) {
                    return;
                }
                items.clear();
                items.addAll(loaded);
                // Drops selections of entities that are no longer listed, for example after a
                // delete, so the count and the actions cover only listed videos.
                selected.retainAll(items);
                adapter.notifyDataSetChanged();
                // The empty view shows whenever the list has no items, including after every item
                // was deleted.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                updateCount();
            });
        });
    }

    /**
     * Both bus events only reload. MAIN delivery puts the call on the UI thread, and reload itself
     * moves the read to the pool.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaChanged(MediaChangedEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageChanged(ImageChangedEvent event) {
        reload();
    }

    /**
     * Leaves select mode; false when it was not on.
     */
    public boolean exitSelectMode() {
        // Returns false without changing anything when not selecting, so repeated calls do
        // nothing.
        if (!selectMode) {
            return false;
        }
        selectMode = false;
        selected.clear();
        adapter.notifyDataSetChanged();
        if (!released) {
            // Skipped once released, so the activity's view is not switched for a list that is
            // being removed.
            activity.switchAlbumView(false);
        }
        return true;
    }

    /**
     * The long-pressed entity becomes the first selected one. The full refresh shows check marks
     * on every cell.
     */
    private void enterSelectMode(ImageEntity first) {
        selectMode = true;
        selected.add(first);
        adapter.notifyDataSetChanged();
        activity.switchAlbumView(true);
        updateCount();
    }

    private void updateCount() {
        // countView exists only after createSelectTitleView has run; until then the count is not
        // shown anywhere.
        if (countView != null) {
            // The selection size fills the format; three selected videos put 3 into
            // video_selected_format.
            countView.setText(activity.getString(R.string.video_selected_format, selected.size()));
        }
    }

    public View createSelectTitleView() {
        // Inflated with no parent, so the page places it. Each call replaces countView, so only
        // the newest title view's count is updated.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_video_select_title, null);
        countView = view.findViewById(R.id.video_select_count);
        view.findViewById(R.id.video_select_close).setOnClickListener(v -> exitSelectMode());
        // Select all replaces the selection with every listed item, so earlier picks are not added
        // twice.
        view.findViewById(R.id.video_select_all).setOnClickListener(v -> {
            selected.clear();
            selected.addAll(items);
            adapter.notifyDataSetChanged();
            updateCount();
        });
        updateCount();
        return view;
    }

    public View createSelectBottomView() {
        ViewGroup bar = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_video_select_bottom, null);
        // Each button's text and tag are the action's string id; onClick reads the tag back as an
        // Integer.
        for (int action : getSelectActions()) {
            TextView button = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_video_action, bar, false);
            button.setText(action);
            button.setTag(action);
            button.setOnClickListener(this);
            bar.addView(button);
        }
        return bar;
    }

    @Override
    public void onClick(View v) {
        // Wraps the id in a PopupMenuItem, so taps take the same path as menu item clicks.
        onMenuItemClick(PopupMenuItem.create((Integer) v.getTag()), v);
    }

    /**
     * A select-mode action; nothing without a selection.
     */
    public void onMenuItemClick(PopupMenuItem item, View view) {
        if (!selected.isEmpty()) {
            // Passes a copy, so later changes to selected do not alter the list the action works
            // on. exitSelectMode in onActionDone clears selected, for example.
            onSelectAction(item.getId(), new ArrayList<>(selected));
        }
    }

    /**
     * After an action on the selection: select mode ends and the list is read again.
     */
    protected void onActionDone() {
        exitSelectMode();
        reload();
    }

    /**
     * Matches by path, scrolls the grid to the match and returns its index. Returns -1 without
     * scrolling when the image is not listed.
     */
    public int getPreviewPosition(ImageEntity image) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(image.getPath())) {
                recyclerView.scrollToPosition(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a copy, so callers keep a fixed list while reloads replace items.
     */
    public List getAllImages() {
        return new ArrayList<>(items);
    }

    public List getPreviewList() {
        return new ArrayList<>(items);
    }

    /**
     * Unlike the copies above, returns the live list, which changes on every reload.
     */
    public List getCurrentImages() {
        return items;
    }

    public List getSelectedImages() {
        return new ArrayList<>(selected);
    }

    /**
     * A video's first frame, read one video at a time (the videos' decoders are not run side by
     * side), shown if the view still shows that video.
     */
    private void loadThumbnail(ImageEntity entity, ImageView view) {
        // Clears the old picture and tags the view with this path first. A recycled cell then
        // shows nothing instead of another video's frame, and the tag check rejects a late frame
        // for an earlier entity.
        view.setImageDrawable(null);
        view.setTag(entity.getPath());
        THUMBNAILS.execute(() -> {
            Bitmap frame = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(entity.getPath());
                // Takes the sync frame closest to time 0, scaled to fit within 256 by 256.
                frame = retriever.getScaledFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 256, 256);
            } catch (RuntimeException e) {
                // not a readable video: no picture
            } finally {
                try {
                    // Errors on release are ignored; the frame, if one was read, is already held.
                    retriever.release();
                } catch (Exception e) {
                    // nothing held
                }
            }
            // An effectively final copy for the lambda, because frame is assigned more than once
            // above.
            Bitmap picture = frame;
            activity.runOnUiThread(() -> {
                // Shown only if the view still carries this path. A rebind to another video in the
                // meantime has changed the tag.
                if (picture != null && entity.getPath().equals(view.getTag())) {
                    view.setImageBitmap(picture);
                }
            });
        });
    }

    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView thumbnail;
        private final TextView duration;
        private final TextView album;
        private final View check;
        private ImageEntity entity;

        Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            duration = itemView.findViewById(R.id.video_item_duration);
            album = itemView.findViewById(R.id.video_item_album);
            check = itemView.findViewById(R.id.video_item_check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            loadThumbnail(entity, thumbnail);
            duration.setText(DateFormatUtils.formatDuration(entity.getDuration()));
            // Whether the album name shows is read from AlbumNameDialog on every bind.
            boolean showAlbum = AlbumNameDialog.isShown(activity, 1);
            album.setVisibility(showAlbum ? View.VISIBLE : View.GONE);
            // The album label is the name of the video file's parent folder.
            album.setText(new File(entity.getPath()).getParentFile().getName());
            // The check mark is visible only in select mode, and its selected state follows
            // membership in selected.
            check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            check.setSelected(selected.contains(entity));
        }

        @Override
        public void onClick(View v) {
            if (selectMode) {
                // Toggles membership: removes the entity if it was selected, otherwise adds it.
                // Only this cell's check mark is updated, not the whole grid.
                if (!selected.remove(entity)) {
                    selected.add(entity);
                }
                check.setSelected(selected.contains(entity));
                updateCount();
            } else {
                // Outside select mode, a tap opens the preview with a null second argument.
                activity.openPreview(entity, null);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press while already selecting changes nothing, but it is still consumed by
            // returning true, so no click follows it.
            if (!selectMode) {
                enterSelectMode(entity);
            }
            return true;
        }
    }
}
