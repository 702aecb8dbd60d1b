/*
 * Lists the albums a selection of images can be copied or moved into, with a search filter and a
 * leading row for creating a new album. start() passes the selection through ObjectCache and
 * launches the screen, and initData reads it back. initView builds the list and runs run() on a
 * thread pool; run() loads the album groups, drops the album every item already shares, and posts
 * the result to onGroupsLoaded on the UI thread. Tapping an album, or confirming a new path, calls
 * ImageOps copyToAlbum or moveToAlbum depending on isCopy. The callback finishWithResult then
 * closes the screen with RESULT_OK.
 */
package com.prisario.gallery.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseRecyclerAdapter;

import com.lb.library.dialog.BaseDialog;

import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.dialog.InputDialogListener;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchItem;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.search.SpannableEditText;
import com.lb.library.AndroidUtil;

import com.prisario.gallery.ads.MediaLoader;

import com.prisario.gallery.db.DBManager;

import com.lb.library.KeyboardUtils;
import ia.ListFilter;
import x4.PathUtils;
import com.lb.library.ToastUtil;

import j4.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import com.prisario.gallery.imageload.ImageLoader;

import helper.ImageOps;
import com.prisario.gallery.actions.ObjectCache;
import p6.SlideConfig;
import com.prisario.gallery.actions.StringUtils;

import com.prisario.gallery.actions.executor.ThreadPools;

import u5.ColorTheme;

import permission.PermissionUtil;

import image.photoedit.photogallery.R;

/**
 * The activity is both the background task that loads albums (run) and the ImageOps callback that
 * ends the screen once a copy or move completes.
 */
public class MoveToAlbumActivity extends BaseGalleryActivity implements Runnable, ImageOps.AlbumCallback {
    /**
     * Full list from the last load; the search filter always reads from here, while the adapter
     * keeps its own copy of whatever is currently shown.
     */
    private final List<GroupEntity> groupList = new ArrayList<>();
    private MoveToAlbumActivity.GroupAdapter groupAdapter;
    /**
     * Items to copy or move, taken from ObjectCache in initData; it stays null only if the cache
     * had nothing, and then the screen ends at once.
     */
    private List<ImageEntity> moveList = new ArrayList<>();
    private SpannableEditText searchEditText;
    private ViewFlipper viewFlipper;
    /**
     * allPinned is recomputed on every group update and passed to StringUtils.isLockedAlbum when
     * rows are bound and clicked.
     */
    private boolean allPinned, isCopy;
    /**
     * Consumes the keyboard's action key so it only hides the keyboard.
     */
    private final TextView.OnEditorActionListener editorActionListener = (textView, i, keyEvent) -> {
        KeyboardUtils.hideKeyboard(searchEditText, this);
        return true;
    };
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Matching uses the field's parsed tags, not the raw text: a group is kept if its
            // bucket name contains any tag name, ignoring case, so the tag "cam" keeps "Camera".
            // The break stops a group from being added twice when several tags match.
            if (charSequence.length() > 0) {
                List<GroupEntity> groups = new ArrayList<>();
                List<SearchItem> tags = searchEditText.getTags();
                for (GroupEntity group : groupList) {
                    for (SearchItem tag : tags) {
                        if (group.getBucketName().toLowerCase().contains(tag.getName().toLowerCase())) {
                            groups.add(group);
                            break;
                        }
                    }
                }
                // An empty field, for example after the search toggle clears it, restores the full
                // groupList.
                groupAdapter.setGroups(groups);
            } else groupAdapter.setGroups(groupList);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Returns the media type that all items share, or 0 when they differ or the list is empty. For
     * example, types A, A give A, while A, A, B return 0 as soon as B is reached.
     */
    private int getCommonImageType() {
        if (moveList != null && moveList.size() == 1) {
            return moveList.get(0).getMediaType();
        }
        if (moveList != null && !moveList.isEmpty()) {
            int mediaType = moveList.get(0).getMediaType();
            for (ImageEntity imageEntity : moveList) {
                if (mediaType != imageEntity.getMediaType()) {
                    return 0;
                }
            }
            return mediaType;
        }
        return 0;
    }

    private void showCreateAlbumDialog() {
        // The field starts with the default album path, fully selected so typing replaces it. On
        // confirm, a GroupEntity carrying only the path and the bucket name taken from it becomes
        // the target.
        EditTextDialog dialog = new EditTextDialog(this, 5, new InputDialogListener() {
            @Override
            public void initEditText(EditText editText) {
                editText.setText(PathUtils.getDefaultAlbumPath(MoveToAlbumActivity.this));
                editText.setSelectAllOnFocus(true);
                KeyboardUtils.showKeyboard(editText, MoveToAlbumActivity.this);
            }

            @Override
            public void onConfirm(AlertDialog dialog, String text) {
                dialog.dismiss();
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setAlbumPath(text);
                groupEntity.setBucketName(PathUtils.getNameFromPath(text));
                if (isCopy) {
                    ImageOps.copyToAlbum(MoveToAlbumActivity.this, moveList, groupEntity, MoveToAlbumActivity.this);
                } else {
                    ImageOps.moveToAlbum(MoveToAlbumActivity.this, moveList, groupEntity, MoveToAlbumActivity.this);
                }

            }
        });
        // Any exception from show() is printed and no dialog appears.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * The album that all the items lie in (they are not moved onto it), or 0.
     */
    private int getCommonBucket() {
        int bucketId = moveList.get(0).getBucketId();
        for (ImageEntity imageEntity : moveList) {
            if (imageEntity.getBucketId() != bucketId) {
                return 0;
            }
        }
        return bucketId;
    }

    /**
     * Used by run() to find the album the items already sit in.
     */
    private static boolean isSameBucket(int bucketId, GroupEntity group) {
        return bucketId == group.getBucketId();
    }

    private void onGroupsLoaded(List<GroupEntity> groups) {
        // PathUtils is reset before each refresh of the list.
        PathUtils.reset();
        updateGroups(groups);
    }

    private void updateGroups(List<GroupEntity> groups) {
        groupList.clear();
        groupList.addAll(groups);
        // allPinned is set before setGroups so that the rebinding it triggers already sees the new
        // value.
        allPinned = MediaLoader.allPinnedOf(moveList);
        groupAdapter.setGroups(groups);
    }

    @Override
    public void run() {
        // Runs off the UI thread, so it only touches the UI through runOnUiThread below.
        // groupAdapter must already exist, which initView ensures by creating it before scheduling
        // this task.
        List<GroupEntity> groups = MediaLoader.getAlbumGroups(this);
        int commonType = getCommonImageType();
        // Albums are pruned only when every item has the same media type. The removed group is the
        // one whose bucket id equals getCommonBucket(), which is computed again for each group.
        if (commonType != 0) {
            final int mediaType = commonType == SlideConfig.TYPE_ALL ? SlideConfig.TYPE_IMAGE : commonType;
            ListFilter.removeIf(groups, group -> isSameBucket(getCommonBucket(), (GroupEntity) group));
        }
        runOnUiThread(() -> onGroupsLoaded(groups));
    }



    /**
     * The list goes through ObjectCache under a fixed key instead of the Intent; initData reads it
     * back under the same key.
     */
    public static void start(BaseActivity act, List<ImageEntity> moveList, boolean isCopy) {
        Intent intent = new Intent(act, MoveToAlbumActivity.class);
        intent.putExtra("is_copy", isCopy);
        ObjectCache.put("move_or_cpoy_list", moveList);
        act.startActivityForResult(intent, 8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.MOVE_TO_ALBUM;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean initData(Bundle savedInstanceState) {
        isCopy = getIntent().getBooleanExtra("is_copy", false);
        // The key matches the one used by start().
        moveList = (List<ImageEntity>) ObjectCache.getOrRemove("move_or_cpoy_list", true);
        if (moveList == null) {
            ToastUtil.showToast(this, R.string.ERROR_LOAD);
            AndroidUtil.end(this);
            // Returns before super.initData when there is nothing to work on.
            return true;
        }
        return super.initData(savedInstanceState);
    }

    /**
     * Called through ImageOps.AlbumCallback after the copy or move; the caller gets RESULT_OK for
     * request code 8.
     */
    @Override
    public void finishWithResult(boolean isCopy) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        findViewById(R.id.BACK_BUTTON).setOnClickListener(this::onBackClicked);
        viewFlipper = findViewById(R.id.VIEW_FLIPPER);
        ((TextView) findViewById(R.id.TITLE_TEXT)).setText(getString(isCopy ? R.string.COPY_TITLE : R.string.MOVE_TITLE));
        searchEditText = findViewById(R.id.SEARCH_EDIT_TEXT);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchWatcher);
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        // The hint colour depends on whether the current theme is light: it is opaque light grey
        // on a dark theme and semi-transparent white on a light one.
        searchEditText.setHintTextColor(!colorTheme.isLight() ? 0xFFCCCCCC : 0xCCFFFFFF);
        searchEditText.setTextColor(colorTheme.getTextColor());
        searchEditText.setHint(R.string.SEARCH_HINT);
        ImageView searchToggle = findViewById(R.id.SEARCH_TOGGLE);
        searchToggle.setOnClickListener(v -> {
            // Flipper child 1 is the search field. Clearing the text before flipping back makes
            // the watcher restore the full list.
            if (viewFlipper.getDisplayedChild() == 1) {
                searchEditText.setText("");
                viewFlipper.setDisplayedChild(0);
                KeyboardUtils.hideKeyboard(searchEditText, this);
                searchToggle.setImageResource(R.drawable.SEARCH);
            } else {
                viewFlipper.setDisplayedChild(1);
                searchEditText.requestFocus();
                KeyboardUtils.showKeyboard(searchEditText, this);
                searchToggle.setImageResource(R.drawable.CLOSE);
            }
        });
        GalleryRecyclerView recyclerView = findViewById(R.id.RECYCLER_VIEW);
        groupAdapter = new MoveToAlbumActivity.GroupAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        groupAdapter.setHasStableIds(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAnimationEnabled(false);
        recyclerView.setAdapter(groupAdapter);
        // Scheduled last, after groupAdapter exists, because run() ends by updating it.
        ThreadPools.getPoolExecutor().execute(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2003 matches the storage-permission request made when a locked album is
        // tapped. Once all-files access is granted, the rows are rebound so isLockedAlbum is
        // checked again.
        if (requestCode == 2003 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }
        }
    }

    class GroupAdapter extends BaseRecyclerAdapter {

        final List<GroupEntity> groups = new ArrayList<>();

        // one extra row at the top for the "create album" entry
        @Override
        protected int getDataCount() {
            // With 4 groups the adapter shows 5 rows, and row r maps to groups.get(r - 1).
            return groups.size() + 1;
        }

        @Override
        public void bindHolder(ViewHolder holder, int pos, List payloads) {
            // Row 0 is the create-album entry and has nothing to bind.
            if (pos > 0) {
                GroupHolder albumHolder = (GroupHolder) holder;
                GroupEntity groupEntity = groups.get(pos - 1);
                // Albums that isLockedAlbum reports are drawn at 30% opacity; tapping them asks
                // for storage access instead of copying or moving.
                holder.itemView.setAlpha(StringUtils.isLockedAlbum(MoveToAlbumActivity.this, groupEntity.getAlbumPath(), allPinned) ? 0.3f : 1f);
                albumHolder.pinIcon.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
                albumHolder.colorView.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
                // The lock icon needs SlideConfig.enabled, an album that MediaLoader does not
                // treat as private, and a path that PathUtils treats as private.
                boolean isLocked = SlideConfig.enabled && !MediaLoader.isPrivateAlbum(groupEntity) && PathUtils.isPrivatePath(groupEntity.getPath());
                albumHolder.lockIcon.setVisibility(isLocked ? View.VISIBLE : View.GONE);
                albumHolder.nameText.setText(groupEntity.getBucketName());
                ImageLoader.loadGroupCover(MoveToAlbumActivity.this, groupEntity, albumHolder.coverView);
                albumHolder.countText.setText(getString(R.string.ALBUM_COUNT, groupEntity.getCount()));
            }
        }

        @Override
        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            // View type 0 comes only from position 0, as set by getItemViewType.
            if (viewType == 0) {
                return new AddAlbumHolder(LayoutInflater.from(MoveToAlbumActivity.this).inflate(R.layout.ITEM_ADD_ALBUM, parent, false));
            }
            return new GroupHolder(LayoutInflater.from(MoveToAlbumActivity.this).inflate(R.layout.ITEM_GROUP, parent, false));
        }

        /**
         * Copies the given list, so later changes to groupList do not affect the rows shown until
         * this is called again.
         */
        public void setGroups(List<GroupEntity> groups) {
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        class AddAlbumHolder extends ViewHolder implements View.OnClickListener {

            AddAlbumHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                showCreateAlbumDialog();
            }
        }

        class GroupHolder extends ViewHolder implements View.OnClickListener {
            public TextView nameText;
            public TextView countText;
            ImageView coverView;
            ImageView pinIcon;
            ColorImageView colorView;
            ImageView lockIcon;

            GroupHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.COVER_IMAGE);
                pinIcon = itemView.findViewById(R.id.PIN_ICON);
                colorView = itemView.findViewById(R.id.COLOR_VIEW);
                nameText = itemView.findViewById(R.id.NAME_TEXT);
                countText = itemView.findViewById(R.id.COUNT_TEXT);
                lockIcon = itemView.findViewById(R.id.LOCK_ICON);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Subtracting 1 skips the create-album row; for example, adapter position 3 maps
                // to groups.get(2).
                GroupEntity groupEntity = groups.get(getAdapterPosition() - 1);
                if (StringUtils.isLockedAlbum(MoveToAlbumActivity.this, groupEntity.getAlbumPath(), allPinned)) {
                    // Below Android R the tap does nothing for a locked album.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        PermissionUtil.requestStoragePermission(MoveToAlbumActivity.this, 2003);
                    }
                    return;
                }
                if (isCopy) {
                    ImageOps.copyToAlbum(MoveToAlbumActivity.this, moveList, groupEntity, MoveToAlbumActivity.this);
                } else {
                    ImageOps.moveToAlbum(MoveToAlbumActivity.this, moveList, groupEntity, MoveToAlbumActivity.this);
                }
            }
        }
    }
}
