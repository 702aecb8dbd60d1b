/*
 * Lets the user choose a private album for a list of images, or create a new album, and moves the
 * images there. launch puts the list into ObjectCache under "move_list" and starts the screen.
 * initView takes the list back and then runs run() on a pool thread, which reads the albums from
 * PrivacyManager and hands them to the UI thread to fill allGroups and the adapter. Typing in the
 * search field narrows the shown albums. Picking an album row or confirming a new name calls
 * moveToAlbum, posts an AlbumChangeEvent, sets RESULT_OK and finishes. Lock events from the event
 * bus close or lock the screen.
 */
package com.prisario.gallery.activity;

import adapter.BaseRecyclerAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lb.library.dialog.BaseDialog;

import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.dialog.InputDialogListener;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchItem;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.search.SpannableEditText;

import event.AlbumChangeEvent;
import event.CancelLockEvent;
import com.prisario.gallery.module.event.EventBus;
import event.LockPrivateEvent;

import privacy.PrivacyManager;

import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

import com.prisario.gallery.ads.MediaLoader;

import j4.ThemeManager;

import com.prisario.gallery.imageload.ImageLoader;

import com.prisario.gallery.actions.ObjectCache;
import x4.PathUtils;

import com.prisario.gallery.actions.executor.ThreadPools;

import u5.ColorTheme;

public class MoveToPrivacyAlbumActivity extends BaseGalleryActivity implements Runnable {

    private ViewFlipper viewFlipper;
    private SpannableEditText searchEdit;
    private GroupAdapter adapter;
    /**
     * Full, unfiltered album list. Search filtering and the new-album name checks read it, while
     * the adapter keeps its own copy of whatever is currently shown.
     */
    private final List<GroupEntity> allGroups = new ArrayList<>();
    /**
     * Replaced in initView by the cached list. Both move paths (existing album and new album) use
     * this same list and report its size in their toasts.
     */
    private List<ImageEntity> moveList = new ArrayList<>();

    /**
     * Only hides the keyboard and consumes the IME action. Filtering already happens on every text
     * change, so submitting adds nothing.
     */
    private final TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        KeyboardUtils.hideKeyboard(searchEdit, this);
        return true;
    };
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filtering matches against the field's tags (searchEdit.getTags()), not the raw text
            // s. A group is kept if its bucket name contains any tag, ignoring case. The break
            // stops a group being added twice when several tags match; for example, with tags
            // "cam" and "era", "Camera" is added once.
            if (s.length() > 0) {
                List<GroupEntity> list = new ArrayList<>();
                List<SearchItem> searchItems = searchEdit.getTags();
                for (GroupEntity entity : allGroups) {
                    for (SearchItem item : searchItems) {
                        if (entity.getBucketName().toLowerCase().contains(item.getName().toLowerCase())) {
                            list.add(entity);
                            break;
                        }
                    }
                }
                adapter.replaceItems(list);
            } else {
                // Empty text restores every album.
                adapter.replaceItems(allGroups);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClick(v));

        viewFlipper = findViewById(R.id.title_flipper);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.move_to);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(searchWatcher);
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        // Hint colour follows the theme: light grey on light themes, translucent white on dark
        // ones.
        searchEdit.setHintTextColor(theme.isLight() ? 0xFFCCCCCC : 0xCCFFFFFF);
        searchEdit.setTextColor(theme.getTextColor());
        searchEdit.setHint(R.string.search_hint);
        ImageView toggleSearchView = findViewById(R.id.search_toggle);
        toggleSearchView.setOnClickListener(v -> toggleSearch(toggleSearchView, v));

        GalleryRecyclerView groupRecyclerView = findViewById(R.id.album_recycler);
        adapter = new GroupAdapter(this);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        groupRecyclerView.setAdapter(adapter);

        // When nothing is cached under "move_list", the screen shows an error and finishes before
        // loading starts. The album loader and the click handlers therefore never see a null
        // moveList.
        moveList = (List<ImageEntity>) ObjectCache.getOrRemove("move_list", true);
        if (moveList == null) {
            ToastUtil.showToast(this, R.string.data_error);
            finish();
            return;
        }
        // Runs this activity's run() on a worker thread so album loading stays off the main
        // thread.
        ThreadPools.getPoolExecutor().execute(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void toggleSearch(ImageView iconView, View v) {
        // Child 1 of the flipper is the search field and child 0 is the title. Closing search
        // clears the text, and the watcher then restores the full album list.
        if (viewFlipper.getDisplayedChild() == 1) {
            searchEdit.setText("");
            viewFlipper.setDisplayedChild(0);
            KeyboardUtils.hideKeyboard(searchEdit, this);
            iconView.setImageResource(R.drawable.ic_search);
        } else {
            viewFlipper.setDisplayedChild(1);
            searchEdit.requestFocus();
            KeyboardUtils.showKeyboard(searchEdit, this);
            iconView.setImageResource(R.drawable.ic_close);
        }
    }

    @Override
    public void run() {
        PathUtils.reset();
        List<GroupEntity> groups = PrivacyManager.getInstance().getAlbums();
        // The list is built on the worker thread. allGroups and the adapter are only changed on
        // the UI thread, through runOnUiThread.
        runOnUiThread(() -> onGroupsLoaded(groups));
    }

    private void onGroupsLoaded(List<GroupEntity> list) {
        updateGroups(list);
    }

    private void updateGroups(List<GroupEntity> list) {
        // Replaces both the master list and the shown list with the loaded albums.
        allGroups.clear();
        allGroups.addAll(list);
        adapter.replaceItems(list);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_to_privacy_album;
    }

    /**
     * Row 0 is always the "new album" entry; album rows follow it, so album i sits at adapter
     * position i + 1.
     */
    private class GroupAdapter extends BaseRecyclerAdapter {

        private final BaseGalleryActivity activity;
        private final List<GroupEntity> items = new ArrayList<>();

        GroupAdapter(BaseGalleryActivity activity) {
            this.activity = activity;
        }

        public void replaceItems(List<GroupEntity> entities) {
            items.clear();
            items.addAll(entities);
            notifyDataSetChanged();
        }

        @Override
        public int getDataCount() {
            // Counts albums only, without the fixed header row.
            return items.size();
        }

        @Override
        public void bindHolder(ViewHolder holder, int position, List<Object> payloads) {
            // Position 0 is the header and needs no binding. Album rows read items[position - 1];
            // for example, position 3 shows items[2]. Alpha is reset to 1 so a recycled row is
            // never left faded.
            if (position > 0) {
                AlbumHolder viewHolder = (AlbumHolder) holder;
                GroupEntity entity = items.get(position - 1);
                viewHolder.itemView.setAlpha(1f);
                viewHolder.nameView.setText(entity.getBucketName());
                ImageLoader.loadGroupCover(activity, entity, viewHolder.thumbnail);
                viewHolder.countView.setText(activity.getString(R.string.item_count, entity.getCount()));
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the "new album" header.
            return items.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            // Each row's id is simply its position.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is the header and view type 1 is an album row; createHolder inflates
            // layouts to match.
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new AddAlbumHolder(LayoutInflater.from(activity).inflate(R.layout.item_new_album, parent, false));
            }
            return new AlbumHolder(LayoutInflater.from(activity).inflate(R.layout.item_move_album, parent, false));
        }

        private class AddAlbumHolder extends ViewHolder implements View.OnClickListener {

            AddAlbumHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                ((TextView) itemView.findViewById(R.id.add_album_text)).setText(R.string.new_album);
            }

            @Override
            public void onClick(View v) {
                showNewAlbumDialog();
            }
        }

        private class AlbumHolder extends ViewHolder implements View.OnClickListener {
            private final TextView nameView;
            private final TextView countView;

            private final ImageView thumbnail;

            AlbumHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.album_thumbnail);
                nameView = itemView.findViewById(R.id.album_name);
                countView = itemView.findViewById(R.id.album_count);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Subtracts the header row. Tapping position 2 picks items[1]. Because items holds
                // the filtered list, a tap during a search maps to the album actually shown.
                int position = getAdapterPosition() - 1;
                String name = items.get(position).getBucketName();
                // On success it shows a toast with the moved count (the plural string when more
                // than one item), notifies listeners, returns RESULT_OK and closes. On failure the
                // screen stays open so another album can be tried.
                if (PrivacyManager.getInstance().moveToAlbum(moveList, name)) {
                    boolean plural = moveList.size() > 1;
                    ToastUtil.showToast(MoveToPrivacyAlbumActivity.this,
                            getString(plural ? R.string.moved_items : R.string.moved_item, moveList.size()));
                    EventBus.getInstance().post(new AlbumChangeEvent());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(MoveToPrivacyAlbumActivity.this, R.string.move_failed);
                }
            }
        }
    }

    private void showNewAlbumDialog() {
        // The field starts with a suggested name computed from allGroups. Select-all-on-focus lets
        // typing replace that suggestion straight away.
        EditTextDialog dialog = new EditTextDialog(this, 2, new InputDialogListener() {
            @Override
            public void initEditText(EditText editText) {
                editText.setText(MediaLoader.getNewAlbumName(MoveToPrivacyAlbumActivity.this, allGroups));
                editText.setSelectAllOnFocus(true);
                editText.setHint(R.string.input_album_name);
                KeyboardUtils.showKeyboard(editText, MoveToPrivacyAlbumActivity.this);
            }

            @Override
            public void onConfirm(AlertDialog dialog, String name) {
                // The name is trimmed first, so input made only of spaces counts as empty. Empty
                // or already-used names (checked against the full allGroups, not the filtered
                // list) only show a toast and keep the dialog open for another try.
                name = name.trim();
                if (TextUtils.isEmpty(name) || MediaLoader.isAlbumNameExists(name, allGroups)) {
                    ToastUtil.showToast(MoveToPrivacyAlbumActivity.this,
                            TextUtils.isEmpty(name) ? R.string.input_album_name : R.string.album_name_exists);
                } else {
                    dialog.dismiss();
                    // The dialog is already dismissed at this point, so a failed move leaves the
                    // user on the album list. The album is registered with addAlbum only after the
                    // move succeeds.
                    if (PrivacyManager.getInstance().moveToAlbum(moveList, name)) {
                        PrivacyManager.getInstance().addAlbum(name);
                        boolean plural = moveList.size() > 1;
                        ToastUtil.showToast(MoveToPrivacyAlbumActivity.this,
                                getString(plural ? R.string.moved_items : R.string.moved_item, moveList.size()));
                        EventBus.getInstance().post(new AlbumChangeEvent());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(MoveToPrivacyAlbumActivity.this, R.string.move_failed);
                    }
                }
            }
        });
        // Any exception from show() is printed instead of crashing the activity.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent lockPrivateEvent) {
        // A LockPrivateEvent is handed to lockPrivacy from the base activity.
        lockPrivacy();
    }

    public static void launch(BaseActivity activity, List<ImageEntity> list) {
        Intent intent = new Intent(activity, MoveToPrivacyAlbumActivity.class);
        // The list is passed through ObjectCache rather than Intent extras. It must be stored
        // before the activity starts so that initView finds it; the caller receives the result
        // under request code 8.
        ObjectCache.put("move_list", list);
        activity.startActivityForResult(intent, 8);
    }
}
