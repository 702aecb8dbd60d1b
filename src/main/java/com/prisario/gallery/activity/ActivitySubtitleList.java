/*
 * Lists subtitle files for a video from one of two sources picked in a spinner, with a search box
 * that narrows the list by name. reloadData runs loadSubtitles on a pool thread, which hands its
 * result back on the UI thread only if its source is still selected. ListAdapter keeps the full
 * list and a filtered copy, re-filtering on every load and keystroke and highlighting the match in
 * the theme color. Tapping a row stores the subtitle on the video, saves it, plays it, posts
 * change events and finishes. The browse button opens ActivitySubtitleBrowser with request code
 * 2023, and its RESULT_OK also closes this screen.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.prisario.gallery.view.CustomSpinner;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import com.prisario.gallery.db.DBManager;

import g6.SubtitleLoader;

import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;

import privacy.PrivacyManager;

import ia.ActivityUtil;
import com.lb.library.KeyboardUtils;
import com.prisario.commen.util.StringUtil;
import util.ViewUtil;

import j4.Theme;
import j4.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import p6.PathSettings;

import player.PlaybackController;

import image.photoedit.photogallery.R;

import playevent.SubtitleChangeEvent;

import com.prisario.gallery.actions.executor.ThreadPools;

import k3.ProgressDialog;

public class ActivitySubtitleList extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    private ListAdapter listAdapter;
    private EditText searchEditText;
    private CustomSpinner spinner;
    private ImageEntity videoEntity;
    private ImageView clearButton;

    private void dismissProgress() {
        ProgressDialog.dismiss();
    }

    // Colors the first match of the (lower-case) keyword in the text, ignoring the text's case.
    public static CharSequence highlightMatch(String text, String keyword, int color) {
        if (StringUtil.isEmpty(keyword)) {
            return text;
        }
        // Example: text "Movie.SRT" with keyword "srt" gives lower "movie.srt", start 6 and end 9,
        // so characters 6 to 9 ("SRT") are colored in the original text.
        String lower = text.toLowerCase();
        int start = lower.indexOf(keyword);
        int end = start + keyword.length();
        int length = text.length();
        // start below 0 means no match. end over length guards against lower-casing having changed
        // the text's length, keeping the span inside the original text.
        if (start >= 0 && start < end && end <= length) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }
        return text;
    }

    private class ListAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private final List<FolderFile> filteredItems;
        private List<FolderFile> allItems;
        /**
         * Starts empty so the first load shows every item with a name.
         */
        private String filterText = "";
        private final Theme matcher;

        public ListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            filteredItems = new ArrayList<>();
            matcher = ThemeManager.getInstance().getCurrentTheme();
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemCount() {
            return filteredItems != null ? filteredItems.size() : 0;
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_subtitle_list, parent, false);
            return new ListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindItem((ListViewHolder) holder, pos);
        }

        public void bindItem(ListViewHolder holder, int pos) {
            FolderFile file = filteredItems.get(pos);
            // filterText is already lower case from afterTextChanged, which is the form
            // highlightMatch expects for its keyword.
            holder.titleView.setText(highlightMatch(file.getName(), filterText, matcher.getThemeColor()));
            holder.pathView.setText(file.getParentPath());
            holder.file = file;
        }

        public void setAllItems(List<FolderFile> items) {
            this.allItems = items;
            // Re-applies the current search text, so a reload keeps the user's filter instead of
            // showing the whole list.
            filter(filterText);
        }

        public void filter(String query) {
            this.filterText = query;
            filteredItems.clear();
            if (allItems != null) {
                for (FolderFile file : allItems) {
                    // Items with a null name are always left out. An empty query matches every
                    // other item, because contains("") is true.
                    if (file.getName() != null && file.getName().toLowerCase().contains(query)) {
                        filteredItems.add(file);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    private class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView pathView;
        FolderFile file;
        TextView titleView;

        public ListViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.subtitle_item_name);
            pathView = itemView.findViewById(R.id.subtitle_item_path);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the screen finishes so it does not stay open over the
            // player.
            if (KeyboardUtils.isActive(searchEditText, ActivitySubtitleList.this)) {
                KeyboardUtils.hideKeyboard(searchEditText, ActivitySubtitleList.this);
            }
            videoEntity.setSubtitlePath(file.getPath());
            videoEntity.setSubtitleOffset(0);
            videoEntity.setSubtitleTrack(0);
            if (videoEntity.hasPrivateTime()) {
                PrivacyManager.getInstance().setVideo(videoEntity);
            } else {
                DBManager.getInstance().insertVideo(videoEntity);
            }
            // Unlike the browser, no result is set here; this screen is started without a request
            // code.
            PlaybackController.getInstance().playVideo(videoEntity);
            EventBus.getInstance().post(new SubtitleChangeEvent());
            EventBus.getInstance().post(ImageSelectEvent.create(0));
            finish();
        }
    }

    public static void start(Context context, ImageEntity entity) {
        Intent intent = new Intent(context, ActivitySubtitleList.class);
        intent.putExtra("KEY_VIDEO", entity);
        ActivityUtil.startActivity(context, intent);
    }

    private void showProgress() {
        ProgressDialog.show(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subtitle_list;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            videoEntity = getIntent().getParcelableExtra("KEY_VIDEO");
        }
        if (videoEntity == null) {
            return true;
        }
        ViewUtil.setFullScreen(this);
        ViewUtil.setLightStatusBar(this, false);
        setStatusBarColor(Color.BLACK, false);
        return super.initData(savedInstanceState);
    }

    protected boolean isActionBarEnabled() {
        return false;
    }

    @Override
    public void reloadData() {
        // The spinner index is read on the UI thread before the worker starts and is passed along.
        // loadSubtitles later compares it with the current selection.
        int option = spinner.getSelectedIndex();
        showProgress();
        Context context = getApplicationContext();
        // Each call starts its own load and shows the progress dialog; its result is delivered only
        // if its source is still the one selected when the load completes.
        ThreadPools.getPoolExecutor().execute(() -> loadSubtitles(option, context));
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        findViewById(R.id.btn_back).setOnClickListener(v1 -> onBackClick(v1));
        findViewById(R.id.btn_browse).setOnClickListener(v1 -> onBrowseClick(v1));
        GalleryRecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(listAdapter = new ListAdapter(getLayoutInflater()));
        recyclerView.setEmptyView(findViewById(R.id.empty_view));
        searchEditText = v.findViewById(R.id.search_edit);
        searchEditText.setHint(R.string.search_hint);
        searchEditText.addTextChangedListener(this);
        clearButton = v.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        spinner = v.findViewById(R.id.spinner);
        spinner.setItemsResource(R.array.subtitle_source_options);
        spinner.setOnItemClickListener(this);
        reloadData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The query is lower-cased once here, so filter and highlightMatch both compare it against
        // lower-cased names.
        String query = StringUtil.isTextEmpty(s) ? "" : s.toString().toLowerCase();
        // The clear button shows only while there is search text.
        clearButton.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
        listAdapter.filter(query);
    }

    private void loadSubtitles(int option, Context context) {
        List<FolderFile> items;
        // Index 0 looks for subtitles near the video. Any other index scans everything and then
        // reorders the result.
        if (option == 0) {
            items = SubtitleLoader.findNearby(videoEntity);
        } else {
            items = SubtitleLoader.findAll(context);
            // Move the entries from the stored folders to the end without duplicating them.
            List<FolderFile> excluded = SubtitleLoader.findInFolders(PathSettings.getExcludedFolders());
            items.removeAll(excluded);
            // Example: items [a, b, c] with stored-folder entries [b] become [a, c, b]. This
            // depends on FolderFile equality, and stored-folder entries missing from the full scan
            // are appended as well.
            items.addAll(excluded);
        }
        // The adapter and spinner are UI objects, so the result is handed to the main thread
        // before they are touched.
        runOnUiThread(() -> {
            // A result for a source that is no longer selected is dropped; the newer load delivers.
            if (option == spinner.getSelectedIndex()) {
                onSubtitlesLoaded(items);
            }
        });
    }

    private void onSubtitlesLoaded(List<FolderFile> items) {
        // A load can finish after the activity is destroyed. onDestroy has already dismissed the
        // dialog then, so nothing is touched.
        if (!isDestroyed()) {
            dismissProgress();
            listAdapter.setAllItems(items);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2023 is the request code used by onBrowseClick; a file picked in the browser closes this
        // list too.
        if (requestCode == 2023 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void onBackClick(View v) {
        if (KeyboardUtils.isActive(searchEditText, this)) {
            KeyboardUtils.hideKeyboard(searchEditText, this);
        }
        onBackPressed();
    }

    private void onBrowseClick(View v) {
        ActivitySubtitleBrowser.start(this, videoEntity, 2023);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Any spinner selection, including reselecting the current source, starts a fresh load.
        reloadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear) {
            // Clearing the text fires afterTextChanged, which hides the clear button and resets
            // the filter to show all items.
            searchEditText.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog that a pending load would otherwise leave open, since
        // onSubtitlesLoaded skips a destroyed activity.
        dismissProgress();
        if (KeyboardUtils.isActive(searchEditText, this)) {
            KeyboardUtils.hideKeyboard(searchEditText, this);
        }
        super.onDestroy();
    }

}
