/*
 * Runs a search screen over the gallery. Tags typed into the SpannableEditText start a SearchTask,
 * built with this activity as its listener. Its listener method search asks DBManager for matching
 * images, albums, keyword suggestions and tag suggestions, then hands them to the UI thread, where
 * updateResults fills a single SearchResultAdapter. Until a tag is typed, loadData and
 * onDataLoaded fill a landing view with image groups, albums and saved history chips. The result
 * adapter keeps three separate selections (images, albums, suggestions), each reporting to its own
 * listener; these update the shared selection title and bottom-bar buttons, and setSearchMode
 * switches between the normal and selecting bars using views looked up in initBars.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.SettingsPrefs;
import a5.HorizontalGroupAdapter;
import a5.SearchResultAdapter;
import a5.ThumbnailAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.ConfirmDialog;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.dialog.InputDialogListener;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchItem;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.search.SpannableEditText;
import com.lb.library.AndroidUtil;

import com.lb.library.dialog.BaseDialog;

import com.prisario.gallery.ads.MediaLoader;
import d5.SearchTask;
import d5.SelectionCallbacks;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.ads.SelectionListener2;

import com.prisario.gallery.module.event.PositionEvent;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;
import event.SearchInsertEvent;
import h5.SaveSearchTextEvent;

import com.lb.library.DensityUtil;
import com.lb.library.KeyboardUtils;
import ia.ListFilter;
import com.lb.library.ToastUtil;

import j4.Theme;

import com.prisario.gallery.db.DBManager;

import helper.ImageOps;
import p6.SlideConfig;
import com.prisario.gallery.actions.UiUtils;

import u5.ColorTheme;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that acts as the HorizontalGroupAdapter listener for tag-suggestion taps and as the
 * SearchTask listener that performs the query itself.
 */
public class SearchActivity extends BasePreviewActivity implements HorizontalGroupAdapter.HorizontalGroupListener,
        SearchTask.SearchTaskListener {
    private ThumbnailAdapter imageAdapter;
    private ThumbnailAdapter albumAdapter;
    private SearchResultAdapter resultAdapter;
    private SpannableEditText searchEdit;
    private GalleryRecyclerView slidingRecyclerView;
    private SearchTask searchTask;
    private ImageView clearButton;
    private Group imageGroup;
    private Group albumGroup;
    private Group historyGroup;
    private FlexboxLayout historyLayout;
    private GalleryRecyclerView imageList;
    private GalleryRecyclerView albumList;
    private HorizontalGroupAdapter suggestionAdapter;
    private GalleryRecyclerView suggestionList;
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView resultList;
    private ViewGroup selectionToolBar;
    private ViewGroup normalToolBar;
    private ViewAnimator viewAnimator;
    private TextView selectCountText;
    private TextView selectAllButton;
    private View toolBarView;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Latest image selection, refreshed by the tracker listener on each count change.
     */
    private List selectedEntities;
    /**
     * Adapter position of the entity passed to scrollToEntity; -1 when that entity is not in the
     * results.
     */
    private int currentIndex;
    /**
     * Listens to the suggestion selection of the result adapter. It only acts while that selection
     * is active, so counts reported by the other selections never overwrite the title.
     */
    private final SelectionCallbacks.SelectionCountListener selectionCountListener = new SelectionCallbacks.SelectionCountListener() {
        @Override
        public void onCountChanged(int count) {
            // Rename is always off while suggestions are selected; open stays on only for zero or
            // one selected item.
            if (resultAdapter.getSuggestionSelection().isSelecting()) {
                selectCountText.setText(getString(R.string.select_count, count));
                // Select-all shows as on only when every suggestion is chosen; for example 5 of 5
                // gives "deselect all", while 0 of 0 stays "select all" because count must be
                // above zero.
                boolean selectAll = count > 0 && count == resultAdapter.getSuggestionCount();
                selectAllButton.setSelected(selectAll);
                selectAllButton.setText(getString(selectAll ? R.string.deselect_all : R.string.select_all));
                normalToolBar.findViewById(R.id.album_rename).setEnabled(false);
                normalToolBar.findViewById(R.id.album_rename).setAlpha(0.3f);
                if (count > 1) {
                    normalToolBar.findViewById(R.id.album_open).setEnabled(false);
                    normalToolBar.findViewById(R.id.album_open).setAlpha(0.3f);
                } else {
                    normalToolBar.findViewById(R.id.album_open).setEnabled(true);
                    normalToolBar.findViewById(R.id.album_open).setAlpha(1f);
                }
            }
        }

        @Override
        public void onSelectModeChanged(boolean selecting) {
            setSearchMode(selecting);
        }
    };
    /**
     * Listens to the album selection and decides whether the open and rename album actions are
     * usable.
     */
    private final SelectionCallbacks.SelectionCountListener resultCountListener = new SelectionCallbacks.SelectionCountListener() {
        @Override
        public void onCountChanged(int count) {
            if (resultAdapter.getAlbumSelection().isSelecting()) {
                selectCountText.setText(getString(R.string.select_count, count));
                boolean selectAll = count > 0 && count == resultAdapter.getAlbumCount();
                selectAllButton.setSelected(selectAll);
                selectAllButton.setText(getString(selectAll ? R.string.deselect_all : R.string.select_all));
                // Outcomes by count: 0 leaves open and rename on; 1 leaves open on, and rename on
                // unless MediaLoader reports the album as a system album; 2 or more turns both
                // off, because execution falls through to the rename disabling below.
                if (count > 1) {
                    normalToolBar.findViewById(R.id.album_open).setEnabled(false);
                    normalToolBar.findViewById(R.id.album_open).setAlpha(0.3f);
                } else {
                    normalToolBar.findViewById(R.id.album_open).setEnabled(true);
                    normalToolBar.findViewById(R.id.album_open).setAlpha(1f);
                    // Short-circuit order matters: get(0) is only reached when exactly one album
                    // is selected, so an empty selection never indexes the list.
                    if (count != 1 || !MediaLoader.isSystemAlbum((GroupEntity) resultAdapter.getAlbumSelection().getSelected().get(0))) {
                        normalToolBar.findViewById(R.id.album_rename).setEnabled(true);
                        normalToolBar.findViewById(R.id.album_rename).setAlpha(1f);
                        return;
                    }
                }
                normalToolBar.findViewById(R.id.album_rename).setEnabled(false);
                normalToolBar.findViewById(R.id.album_rename).setAlpha(0.3f);
            }
        }

        @Override
        public void onSelectModeChanged(boolean selecting) {
            setSearchMode(selecting);
        }
    };
    /**
     * Tracker listener for image selection, the mode in which setSearchMode shows the image bar
     * instead of the album bar.
     */
    private final SelectionListener2 selectionTrackerListener = new SelectionListener2() {
        @Override
        public void onSelectionUpdated() {
            // Any change to the tracker's selection set makes the adapter rebuild its selection
            // state.
            resultAdapter.resetSelection();
        }

        @Override
        public void onSelectedCountChanged(int count) {
            selectCountText.setText(getString(R.string.select_count, count));
            // Compared with the image count only, so albums and suggestions in the same list never
            // count towards select-all.
            boolean selectAll = count > 0 && count == resultAdapter.getImageCount();
            selectAllButton.setSelected(selectAll);
            selectAllButton.setText(getString(selectAll ? R.string.deselect_all : R.string.select_all));
            selectedEntities = resultAdapter.getImageTracker().getSelected();
        }

        @Override
        public void onSelectModeChanged(boolean selecting) {
            setSearchMode(selecting);
        }
    };
    private View emptyView;
    private View resultView;
    /**
     * Stays true until onDataLoaded finds no image groups and no albums; onBackPressed uses it to
     * decide between leaving and clearing the query.
     */
    private boolean hasResults = true;
    /**
     * Ensures the first set of results scrolls to its starting end once; later searches keep the
     * current position.
     */
    private boolean firstLoad = true;
    /**
     * Handles the keyboard's search or done key by storing the first tag's text in history. It
     * returns true for every action, so the editor never applies its default handling.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                String firstTag = searchEdit.getFirstTagText();
                addSearchHistory(firstTag);
                KeyboardUtils.hideKeyboard(searchEdit, SearchActivity.this);
            }
            return true;
        }
    };
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // A non-empty box starts a search, and an empty one drops the results and returns to the
        // landing view. Clearing the text from anywhere (clear button, back key) ends up here.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                // Posted instead of run inline, so the search starts after this text-change
                // callback has returned.
                searchEdit.post(() -> startSearch());
            } else {
                resultAdapter.clearSearch();
                resultView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean hasSelection() {
        return true;
    }

    /**
     * Looks up and wires every view, then calls initLists last, because the adapters and layout
     * managers need the lists found here.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(textWatcher);
        clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        emptyView = findViewById(R.id.search_empty_view);
        resultView = findViewById(R.id.search_result_view);
        imageGroup = findViewById(R.id.search_image_group);
        albumGroup = findViewById(R.id.search_album_group);
        historyGroup = findViewById(R.id.search_history_group);
        findViewById(R.id.history_clear).setOnClickListener(this);
        imageList = findViewById(R.id.search_image_list);
        imageList.addItemDecoration(new SpacingDecoration(DensityUtil.dp2px(this, 2.0f)));
        albumList = findViewById(R.id.search_album_list);
        albumList.addItemDecoration(new SpacingDecoration(DensityUtil.dp2px(this, 2.0f)));
        historyLayout = findViewById(R.id.history_flexbox);
        suggestionList = findViewById(R.id.search_suggestion_list);
        slidingSelectLayout = findViewById(R.id.sliding_select_layout);
        resultList = findViewById(R.id.search_result_list);
        // The result list gets a spacing of 2 raw pixels, while the two landing lists use 2 dp
        // converted with DensityUtil.
        resultList.addItemDecoration(new SpacingDecoration(2));
        resultList.setAnimationEnabled(false);
        View headerView = findViewById(R.id.result_header);
        // The header above album results is bound once with the albums title, then hidden or shown
        // per search in updateResults.
        GroupEntity headerEntity = new GroupEntity(9, getString(R.string.albums));
        UiUtils.bindHeader(headerView, headerEntity);
        resultList.addHeaderView(headerView);
        initLists();
    }

    /**
     * Matches tags by name only, so two items with equal names but other differing fields count as
     * the same tag.
     */
    private static boolean containsEntity(List<SearchItem> items, SearchItem searchItem) {
        for (SearchItem item : items) {
            if (item.getName().equals(searchItem.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the found images that the result adapter is not currently displaying and posts them
     * in a SearchInsertEvent. An empty list is posted when all are displayed.
     */
    private void call_searchFromTask_PostUnselectedImages(List<ImageEntity> images) {
        List<ImageEntity> unselectedImages = new ArrayList<>();
        List<ImageEntity> displayedImages = resultAdapter.getDisplayedImages();
        for (ImageEntity image : images) {
            // contains relies on ImageEntity equality, so the result depends on how that class
            // defines equals.
            if (!displayedImages.contains(image)) {
                unselectedImages.add(image);
            }
        }
        EventBus.getInstance().post(new SearchInsertEvent(unselectedImages));
    }

    /**
     * Builds the landing adapters, the suggestion adapter (with this activity as click listener)
     * and the result adapter, then attaches the three selection listeners. Layout managers come
     * last because their span lookup queries resultAdapter.
     */
    private void initLists() {
        reloadData();
        imageAdapter = new ThumbnailAdapter(this);
        imageAdapter.setHasStableIds(false);
        imageList.setHasFixedSize(false);
        imageList.setAdapter(imageAdapter);
        albumAdapter = new ThumbnailAdapter(this);
        albumAdapter.setHasStableIds(false);
        albumList.setHasFixedSize(false);
        albumList.setAdapter(albumAdapter);
        suggestionAdapter = new HorizontalGroupAdapter(this, this);
        suggestionList.setAdapter(suggestionAdapter);
        resultAdapter = new SearchResultAdapter(this, new GroupEntity(9, null));
        resultAdapter.attach(slidingSelectLayout, resultList);
        resultList.setAdapter(resultAdapter);
        resultList.setEmptyView(findViewById(R.id.search_no_result));
        resultAdapter.getImageTracker().setListener(selectionTrackerListener);
        resultAdapter.getAlbumSelection().addCountListener(resultCountListener);
        resultAdapter.getSuggestionSelection().addCountListener(selectionCountListener);
        initLayoutManagers();
    }

    /**
     * UI-thread half of a search: shows the results, then tells the task it has finished.
     */
    private void call_loadSearchResult(List<ImageEntity> images, List<GroupEntity> albums,
                                       List keywords, List<SearchItem> tags) {
        updateResults(images, albums, keywords, tags);
        searchTask.finish();
    }

    /**
     * Saves an empty history and clears the chips; passed to ConfirmDialog, so it only runs once
     * the user confirms.
     */
    private void clearHistory(View v) {
        List<String> empty = new ArrayList<>();
        MediaLoader.getInstance().saveSearchHistory(empty);
        refreshHistory(empty);
        historyGroup.setVisibility(View.GONE);
    }

    private void call_refreshSelection() {
        clearSelection();
    }

    /**
     * Selection is kept when the move is cancelled or fails, so the user can try again.
     */
    private void call_resultDialogCallback(boolean success) {
        if (success) {
            clearSelection();
        }
    }

    private void call_scrollToInitialPosition() {
        // With reversed ordering the list starts at its last item; for example 40 items give
        // position 39, otherwise position 0.
        resultList.scrollToPosition(SettingsPrefs.isPicReverse() ? resultAdapter.getItemCount() - 1 : 0);
    }

    /**
     * The SearchTask is created once on first use and reused, so every later search runs through
     * the same task object.
     */
    private void startSearch() {
        if (searchTask == null) {
            searchTask = new SearchTask(this);
        }
        searchTask.execute();
    }

    /**
     * The preview pages through the pictures found.
     */
    @Override
    protected List getPreviewList() {
        return resultAdapter.getDisplayedImages();
    }

    @Override
    public void scrollToEntity(ImageEntity entity) {
        // Guards calls that arrive before initView and initLists have created the list and
        // adapter.
        if (resultAdapter == null || resultList == null) {
            return;
        }
        currentIndex = resultAdapter.positionOf(entity);
        if (currentIndex >= 0) {
            resultList.scrollToPosition(currentIndex);
        }
    }

    /**
     * Reads the current tags, runs the image, album and suggestion queries, and stores the found
     * albums with MediaLoader. It then builds tag suggestions from the images, drops the ones
     * already present, and moves the screen update onto the UI thread through runOnUiThread.
     */
    @Override
    public void search() {
        List<SearchItem> items = searchEdit.getTags();
        List<ImageEntity> searchResults = DBManager.getInstance().getImages(items);
        List<GroupEntity> searchAlbums = DBManager.getInstance().getAlbums(items);
        MediaLoader.setFilteredAlbums(searchAlbums);
        List keywordSuggestions = DBManager.getInstance().getSuggestions(items);
        List<SearchItem> imageSearchResult = MediaLoader.getInstance().filterSearchResults(searchResults);
        // tags that are already in the search box are not offered again
        ListFilter.removeIf(imageSearchResult, item -> containsEntity(items, item));
        call_searchFromTask_PostUnselectedImages(searchResults);
        runOnUiThread(() -> {
            call_loadSearchResult(searchResults, searchAlbums, keywordSuggestions, imageSearchResult);
        });
    }

    /**
     * Shows the result view and hides the landing view. The suggestion row is hidden when there
     * are no tag suggestions, and the album header is hidden when no album matched.
     */
    private void updateResults(List<ImageEntity> images, List<GroupEntity> albums,
                               List keywords, List<SearchItem> tags) {
        emptyView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        if (tags == null || tags.isEmpty()) {
            suggestionList.setVisibility(View.GONE);
        } else {
            suggestionList.setVisibility(View.VISIBLE);
            suggestionAdapter.setItems(tags);
        }
        resultAdapter.setData(images, albums, keywords);
        findViewById(R.id.result_header).setVisibility(albums.isEmpty() ? View.GONE : View.VISIBLE);
        // Posted so the scroll happens after the list has taken in the new data.
        if (firstLoad) {
            resultList.post(() -> call_scrollToInitialPosition());
            firstLoad = false;
        }
    }

    @Override
    protected void onDataLoaded(Object data) {
        SearchData result = (SearchData) data;
        hasResults = !result.imageGroups.isEmpty() || !result.albumGroups.isEmpty();
        if (result.imageGroups.isEmpty()) {
            imageGroup.setVisibility(View.GONE);
        } else {
            imageGroup.setVisibility(View.VISIBLE);
            imageAdapter.setItems(result.imageGroups);
        }
        if (result.albumGroups.isEmpty()) {
            albumGroup.setVisibility(View.GONE);
        } else {
            albumGroup.setVisibility(View.VISIBLE);
            albumAdapter.setItems(result.albumGroups);
        }
        if (result.historyItems.isEmpty()) {
            historyGroup.setVisibility(View.GONE);
        } else {
            historyGroup.setVisibility(View.VISIBLE);
            refreshHistory(result.historyItems);
        }
        if (hasResults && searchEdit.getTags().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object loadData() {
        SearchData result = new SearchData();
        result.imageGroups = DBManager.getInstance().getImageGroups(this);
        result.albumGroups = DBManager.getInstance().queryAlbums();
        result.historyItems = MediaLoader.getInstance().getSearchHistory();
        return result;
    }

    @Override
    protected void setSelectable(boolean selectable) {
        resultAdapter.setSelectable(selectable);
    }

    @Override
    protected List getSelectedItems() {
        // Copied into a new list, so callers can change it without altering the tracker's own
        // list.
        return new ArrayList<>(resultAdapter.getImageTracker().getSelected());
    }

    @Override
    public void clearSelection() {
        if (resultAdapter.getImageTracker().isSelectMode()) {
            resultAdapter.clearImageSelection();
        }
        if (resultAdapter.getAlbumSelection().isSelecting()) {
            resultAdapter.clearAlbumSelection();
        }
        if (resultAdapter.getSuggestionSelection().isSelecting()) {
            resultAdapter.clearSuggestionSelection();
        }
    }

    /**
     * Despite its name, the flag means "selecting". True shows the selection title (child 1),
     * picks the image or album bottom bar by which selection is active, and slides the bar in.
     * False returns to the search title and slides the bar out; the hide animation's listener
     * removes the bar at the end.
     */
    private void setSearchMode(boolean search) {
        if (suggestionAdapter != null) {
            // Tag suggestions in the horizontal row are hidden while a selection is active.
            suggestionAdapter.setSuggestionsVisible(!search);
        }
        if (search) {
            viewAnimator.setDisplayedChild(1);
            // Any running bar animation is cancelled first, so a quick toggle does not let one
            // animation finish on top of the other.
            toolBarView.clearAnimation();
            if (resultAdapter.getImageTracker().isSelectMode()) {
                selectionToolBar.setVisibility(View.VISIBLE);
                normalToolBar.setVisibility(View.GONE);
            } else {
                normalToolBar.setVisibility(View.VISIBLE);
                selectionToolBar.setVisibility(View.GONE);
            }
            toolBarView.setVisibility(View.VISIBLE);
            toolBarView.startAnimation(showAnimation);
        } else {
            viewAnimator.setDisplayedChild(0);
            toolBarView.clearAnimation();
            toolBarView.startAnimation(hideAnimation);
        }
        // Title count and select-all reset on every mode change; the count listeners refill them
        // on the next change.
        clearSelectCount();
        if (search) {
            UiUtils.hideKeyboard(this);
        }
    }

    /**
     * Rebuilds every chip from scratch, in list order, so the newest entry (stored at index 0)
     * appears first.
     */
    private void refreshHistory(List<String> history) {
        historyLayout.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            String keyword = history.get(i);
            View chip = getLayoutInflater().inflate(R.layout.item_search_history, null);
            TextView textView = chip.findViewById(R.id.history_item_text);
            textView.setText(keyword);
            // Each chip gets its own listener holding its keyword, since the loop index changes
            // before any click happens.
            chip.setOnClickListener(new HistoryClickListener(history.get(i)));
            historyLayout.addView(chip);
        }
    }

    /**
     * The result grid has getSpanCount(view size) × albumSpan columns, so images and albums can
     * share one grid. For example, with 4 and 3 the grid has 12 spans: headers take 12, album and
     * suggestion cells take 4 (3 per row), and images take 3 (4 per row).
     */
    private void initLayoutManagers() {
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageList.setLayoutManager(imageLayoutManager);
        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        albumList.setLayoutManager(albumLayoutManager);
        suggestionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        GridLayoutManager layoutManager = new GridLayoutManager(this, UiUtils.getSpanCount(SearchActivity.this, SettingsPrefs.getViewSize()) * SlideConfig.albumSpan);
        resultList.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (resultAdapter.isHeader(position)) {
                    return layoutManager.getSpanCount();
                }
                if (resultAdapter.isAlbumItem(position)
                        || resultAdapter.isSuggestionItem(position)) {
                    return layoutManager.getSpanCount() / SlideConfig.albumSpan;
                }
                return layoutManager.getSpanCount() / UiUtils.getSpanCount(SearchActivity.this, SettingsPrefs.getViewSize());
            }
        });
        // Selection state is rebuilt along with the layout, because this method also runs again
        // whenever columns or configuration change.
        resultAdapter.resetSelection();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ColorTheme colorTheme = (ColorTheme) theme;
        if (searchEdit != null) {
            searchEdit.setTextColor(colorTheme.getTextColor());
        }
    }

    /**
     * Opens a dialog prefilled with the album's name and selects all of it. An empty or
     * whitespace-only name shows a toast and keeps the dialog open. Otherwise a rename is
     * attempted: on success the album selection is cleared and the search re-run so the list shows
     * the new name, and the dialog closes either way.
     */
    public void showRenameAlbumDialog(GroupEntity entity) {
        EditTextDialog dialog = new EditTextDialog(this, 1, new InputDialogListener() {
            @Override
            public void initEditText(EditText editText) {
                editText.setText(entity.getBucketName());
                editText.setSelectAllOnFocus(true);
                KeyboardUtils.showKeyboard(editText, SearchActivity.this);
            }

            @Override
            public void onConfirm(AlertDialog dialog, String result) {
                if (TextUtils.isEmpty(result.trim())) {
                    ToastUtil.showToast(SearchActivity.this, R.string.name_empty);
                } else {
                    if (ImageActions.renameGroup(entity, result)) {
                        resultAdapter.clearAlbumSelection();
                        startSearch();
                    }
                    dialog.dismiss();
                }
            }
        });
        // An exception thrown while showing the dialog is printed and swallowed, so the activity
        // keeps running without the dialog.
        try {
            dialog.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Keeps history free of duplicates, with the most recent query first. A repeated query moves
     * from its old place to index 0, and a new one is added at index 0 and makes the history
     * section visible. Empty or null queries are ignored.
     */
    public void addSearchHistory(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        List<String> history = MediaLoader.getInstance().getSearchHistory();
        if (!history.contains(query)) {
            historyGroup.setVisibility(View.VISIBLE);
        } else if (history.contains(query)) {
            history.remove(query);
        } else {
            return;
        }
        history.add(0, query);
        MediaLoader.getInstance().saveSearchHistory(history);
        refreshHistory(history);
    }

    private void clearSelectCount() {
        selectCountText.setText(getString(R.string.select_count, 0));
        selectAllButton.setSelected(false);
    }

    public View getSlidingSelectView() {
        return findViewById(R.id.sliding_select_layout);
    }

    @Override
    protected void initBars() {
        // The title is the search bar (child 0) or, while selecting, the selection bar (child 1);
        // the bottom bar rises while selecting.
        viewAnimator = findViewById(R.id.search_title_animator);
        selectCountText = findViewById(R.id.select_count_text);
        selectAllButton = findViewById(R.id.select_all_button);
        // One button both selects and deselects everything; the count listeners then set its label
        // from the new count.
        selectAllButton.setOnClickListener(v -> resultAdapter.toggleSelectAll());
        // Closing the selection runs the same back handling, which clears the first active
        // selection before anything else.
        findViewById(R.id.select_close).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.search_back).setOnClickListener(v -> onBackPressed());
        toolBarView = findViewById(R.id.search_bottom_bar);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_bar_in);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_bar_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolBarView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        selectionToolBar = findViewById(R.id.image_bottom_bar);
        selectionToolBar.findViewById(R.id.image_bar_share).setOnClickListener(this);
        // The favorite action is hidden in the image bar on this screen.
        selectionToolBar.findViewById(R.id.image_bar_favorite).setVisibility(View.GONE);
        selectionToolBar.findViewById(R.id.image_bar_delete).setOnClickListener(this);
        selectionToolBar.findViewById(R.id.image_bar_copy).setOnClickListener(this);
        selectionToolBar.findViewById(R.id.image_bar_more).setOnClickListener(this);
        normalToolBar = findViewById(R.id.album_bottom_bar);
        normalToolBar.findViewById(R.id.album_delete).setOnClickListener(this);
        normalToolBar.findViewById(R.id.album_move).setOnClickListener(this);
        normalToolBar.findViewById(R.id.album_rename).setOnClickListener(this);
        normalToolBar.findViewById(R.id.album_open).setOnClickListener(this);
    }

    @Override
    protected void share() {
        // Shares from the full displayed image list together with the tracker, which holds the
        // chosen subset.
        ShareActivity.start(this, resultAdapter.getDisplayedImages(), resultAdapter.getImageTracker());
    }

    @Subscribe
    public void onDataChange(ImageSelectEvent message) {
        if (searchEdit.getText().toString().length() > 0) {
            startSearch();
        } else {
            reloadData();
        }
    }

    @Subscribe
    public void onDataChange(ImageChangedEvent message) {
        if (searchEdit.getText().toString().length() > 0) {
            startSearch();
        } else {
            reloadData();
        }
    }

    @Subscribe
    public void onSaveSearchText(SaveSearchTextEvent message) {
        if (searchEdit == null) {
            return;
        }
        String query = searchEdit.getPlainText();
        addSearchHistory(query);
    }

    @Subscribe
    public void onColumnsChange(PositionEvent event) {
        initLayoutManagers();
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        initLayoutManagers();
    }

    @Override
    public void onItemClick(SearchItem item) {
        UiUtils.hideKeyboard(this);
        if (searchEdit.getTags().contains(item)) {
            return;
        }
        addSearchHistory(searchEdit.getPlainText());
        searchEdit.appendTag(item);
    }

    @Override
    public void onBackPressed() {
        PreviewLayout preview = previewLayout;
        if (preview != null && preview.onBackPressed()) {
            return;
        }
        if (resultAdapter.getImageTracker().isSelectMode()) {
            resultAdapter.clearImageSelection();
            return;
        }
        if (resultAdapter.getAlbumSelection().isSelecting()) {
            resultAdapter.clearAlbumSelection();
            return;
        }
        if (resultAdapter.getSuggestionSelection().isSelecting()) {
            resultAdapter.clearSuggestionSelection();
            return;
        }
        if (!hasResults || emptyView.getVisibility() == View.VISIBLE) {
            AndroidUtil.end(this);
        } else {
            searchEdit.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.search_clear) {
            searchEdit.setText("");
        } else if (id == R.id.history_clear) {
            new ConfirmDialog(this, getString(R.string.clear_history),
                    getString(R.string.clear_history_message), this::clearHistory).show();

        } else if (id == R.id.album_delete) {
            List<GroupEntity> albums = resultAdapter.getSelectedAlbums();
            if (!albums.isEmpty()) {
                // The images of the selected albums are passed for deletion, and selection is
                // cleared once the delete completes.
                confirmDelete(albums, DBManager.getInstance().toImages(albums), this::call_refreshSelection);
            } else {
                ToastUtil.showToast(this, R.string.selected_empty);
            }
        } else if (id == R.id.album_move) {
            List<GroupEntity> albums = resultAdapter.getSelectedAlbums();
            if (!albums.isEmpty()) {
                ImageOps.moveToAlbum(this, DBManager.getInstance().toImages(albums), this::call_resultDialogCallback);
            } else {
                ToastUtil.showToast(this, R.string.selected_empty);
            }
        } else if (id == R.id.album_rename) {
            if (!resultAdapter.getAlbumSelection().getSelected().isEmpty()) {
                // Only the first selected album is renamed; the album count listener turns rename
                // off when several are selected.
                showRenameAlbumDialog((GroupEntity) resultAdapter.getAlbumSelection().getSelected().get(0));
            } else {
                ToastUtil.showToast(this, R.string.selected_empty);
            }
        } else if (id == R.id.album_open) {
            List<GroupEntity> selected = resultAdapter.getSelectedAlbums();
            if (!selected.isEmpty()) {
                // Opens the first selected album; the count listeners disable this button when
                // more than one is selected.
                DetailAlbumActivity.start(this, selected.get(0), true);
            } else {
                ToastUtil.showToast(this, R.string.selected_empty);
            }
        }
    }

    /**
     * Holder passed from loadData to onDataLoaded; onDataLoaded expects all three lists to be
     * non-null.
     */
    static class SearchData {
        List<GroupEntity> imageGroups;
        List<GroupEntity> albumGroups;
        List<String> historyItems;
    }

    /**
     * Click handler for one history chip: appends its keyword as a tag with id 0 and moves that
     * keyword to the front of the history.
     */
    class HistoryClickListener implements View.OnClickListener {
        String keyword;

        HistoryClickListener(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            searchEdit.appendTag(new SearchItem(0, keyword));
            addSearchHistory(keyword);
        }
    }
}
