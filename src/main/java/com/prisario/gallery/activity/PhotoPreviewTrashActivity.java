/*
 * Receives the preview list and an optional selection manager through ObjectCache from one of two
 * static launch methods. initView sets up the window, views and settings-driven visibility, then
 * initPreview opens a ViewPager2 on the requested entity. Each page change updates currentIndex
 * and refreshes the title, size, location and select state. The restore and delete buttons and the
 * popup menu all go through onMenuItemClick, which acts on the current entity; a matching
 * ImageSelectEvent then drops that page and closes the screen when none are left.
 */
package com.prisario.gallery.activity;

import adapter.PreviewPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import com.prisario.gallery.ads.SelectionManager;

import x4.PathUtils;
import android.text.format.Formatter;
import util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import popup.PopupMenu;
import menu.PopupMenuItem;
import popup.PopupMenuView;

import helper.ImageOps;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.SettingsPrefs;
import p6.SlideConfig;
import com.prisario.gallery.actions.ObjectCache;
import com.prisario.gallery.actions.UiUtils;

import u5.ColorTheme;

import com.lb.library.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

import com.prisario.gallery.module.event.ImageSelectEvent;

import j4.ThemeManager;

/**
 * Full-screen pager over trash items read from CacheStore. When a SelectionManager is passed, the
 * screen is in select mode: the bottom bar is always shown and the menu button is hidden. Without
 * one, the menu offers restore and delete forever.
 */
public class PhotoPreviewTrashActivity extends BaseGalleryActivity implements PopupMenu.PopupMenuCallback {

    private ViewPager2 pager;
    private PreviewPagerAdapter pagerAdapter;

    private ViewGroup bottomBar;
    private TextView titleView;
    private TextView sizeView;
    private TextView pathView;
    private ImageView selectButton;
    private int currentIndex;
    private ArrayList<ImageEntity> previewList = new ArrayList<>();
    private SelectionManager selector;

    /**
     * Returns early on an empty list, because getCurrentEntity would otherwise fall back to index
     * 0. A zero size or empty location shows blank text.
     */
    private void updatePreviewInfo() {
        if (previewList.size() == 0) {
            return;
        }
        ImageEntity entity = getCurrentEntity();
        titleView.setText(PathUtils.getFileName(entity.getPath()));
        sizeView.setText(entity.getSize() != 0 ? Formatter.formatFileSize(this, entity.getSize()) : "");
        pathView.setText(!TextUtils.isEmpty(entity.getLocation()) ? entity.getLocation() : "");
        if (selector != null) {
            selectButton.setSelected(selector.isSelected(entity));
        }
    }

    private void updateTitleVisibility() {
        titleView.setVisibility(SettingsPrefs.getInstance().isShowTitle() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Bars are hidden only outside select mode; in select mode the bottom bar stays put.
     */
    private void hideBars() {
        if (selector == null) {
            bottomBar.setVisibility(View.GONE);
            pager.setBackgroundColor(getResources().getColor(R.color.preview_background));
            hideSystemBars();
        }
    }

    private void initPreview() {
        // Without a cached preview list the activity ends and nothing else is set up.
        previewList = (ArrayList<ImageEntity>) ObjectCache.getOrRemove("preview_data", false);
        if (previewList == null) {
            AndroidUtil.end(this);
            return;
        }

        // A null selector means normal mode, with the menu; non-null means select mode.
        selector = (SelectionManager) ObjectCache.getOrRemove("picture_selector", false);

        // Chooses the start page. With reverse order on and no position, it starts on the last
        // item (5 items gives index 4). With a position, it uses indexOf, which matches by equals.
        // Otherwise it stays at 0.
        ImageEntity position = getIntent().getParcelableExtra("preview_position");
        if (SettingsPrefs.isPicReverse() && position == null) {
            currentIndex = previewList.size() - 1;
        } else if (position != null) {
            currentIndex = previewList.indexOf(position);
        }
        pagerAdapter = new PreviewPagerAdapter(this, previewList);
        pager.setAdapter(pagerAdapter);
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(currentIndex, false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the page the user swipes to.
                currentIndex = position;
                updatePreviewInfo();
            }
        });
        // Select mode forces the bottom bar on, hides the menu button and shows the select toggle.
        // Normal mode goes through showBars instead.
        if (selector != null) {
            bottomBar.setVisibility(View.VISIBLE);
            findViewById(R.id.preview_more).setVisibility(View.GONE);
            selectButton.setVisibility(View.VISIBLE);
        } else {
            showBars();
        }
        updatePreviewInfo();
    }

    public static void launchPreview(BaseGalleryActivity activity, List<ImageEntity> entityList, int position) {
        Intent intent = new Intent(activity, com.prisario.gallery.activity.PhotoPreviewTrashActivity.class);
        // Hands over a fresh copy of the list. It also stores null for the selector so an earlier
        // select-mode launch cannot leak into this one. The int position is turned into the entity
        // extra that initPreview looks up again.
        ObjectCache.put("preview_data", new ArrayList<>(entityList));
        ObjectCache.put("picture_selector", null);
        intent.putExtra("preview_position", (Parcelable) entityList.get(position));
        activity.startActivity(intent);
    }

    public static void launchPreviewWithSelector(Context context, List<ImageEntity> entityList, SelectionManager selector, int position) {
        Intent intent = new Intent(context, com.prisario.gallery.activity.PhotoPreviewTrashActivity.class);
        // The list is cached exactly as passed, and initPreview casts it to ArrayList, so callers
        // must pass an ArrayList.
        ObjectCache.put("preview_data", entityList);
        ObjectCache.put("picture_selector", selector);
        intent.putExtra("preview_position", (Parcelable) entityList.get(position));
        context.startActivity(intent);
    }

    private ImageEntity getCurrentEntity() {
        // Reads the pager's page and clamps it into 0..size-1; a page of 5 with 3 items gives
        // index 2. The last line falls back to index 0, so the list must not be empty.
        currentIndex = pager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= previewList.size()) {
            currentIndex = previewList.size() - 1;
        }
        return currentIndex >= 0 && currentIndex < previewList.size() ? previewList.get(currentIndex) : previewList.get(0);
    }

    private void showBars() {
        if (selector == null) {
            bottomBar.setVisibility(View.VISIBLE);
            ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
            // Dark themes use the dark preview background; light themes use the normal one.
            int backgroundColor = getResources().getColor(R.color.preview_background);
            if (!theme.isLight()) {
                backgroundColor = getResources().getColor(R.color.preview_background_dark);
            }
            pager.setBackgroundColor(backgroundColor);
            showSystemBars();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview_trash;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    public void toggleBars() {
        // Hiding happens only while the window has focus; showing is unconditional.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            if (hasWindowFocus()) {
                hideBars();
            }
        } else {
            showBars();
        }
    }

    @Subscribe
    public void onDataChange(ImageSelectEvent eventMessage) {
        // Acts only on event index 8 or 10. It removes the entry at the pager's current page and
        // ends the activity when the list becomes empty. Otherwise it re-selects currentIndex
        // (when above 0) before refreshing the adapter and the info views.
        if (eventMessage.index == 8 || eventMessage.index == 10) {
            previewList.remove(pager.getCurrentItem());
            if (previewList.isEmpty()) {
                AndroidUtil.end(this);
                return;
            }
            if (currentIndex > 0) {
                pager.setCurrentItem(currentIndex, false);
            }
            pagerAdapter.notifyDataSetChanged();
            updatePreviewInfo();
        }
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View v) {
        // Wraps the current entity in a one-element list for the ImageOps calls, which get null as
        // their third argument.
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(getCurrentEntity());
        if (item.getId() == R.string.restore) {
            ImageOps.restoreFromTrash(this, list, null);
        } else if (item.getId() == R.string.delete_forever) {
            ImageOps.deleteFromTrash(this, list, null);
        }
    }

    @Override
    public List<PopupMenuItem> getMenuItems() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.create(R.string.restore));
        list.add(PopupMenuItem.create(R.string.delete_forever));
        return list;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // Goes full screen and matches the status-bar icon style, transparent status bar and
        // navigation bar colour to the current theme's lightness.
        ViewUtil.setFullScreen(this);
        ViewUtil.setLightStatusBar(this, ThemeManager.getInstance().getCurrentTheme().isLight());
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        ViewUtil.setLightStatusBar(this, theme.isLight());
        StatusBarUtil.setTransparentStatusBar(this, theme.isLight());
        setNavigationBarColor(theme.getNavigationBarColor(), !theme.isLight());
        pager = findViewById(R.id.preview_pager);
        bottomBar = findViewById(R.id.preview_bottom_bar);
        // The edit and favourite actions are hidden on this screen.
        findViewById(R.id.preview_edit).setVisibility(View.GONE);
        selectButton = findViewById(R.id.preview_select);
        selectButton.setOnClickListener(this::onStartClick);
        titleView = findViewById(R.id.preview_title);
        sizeView = findViewById(R.id.preview_size);
        // Size and location stay at their layout default unless their settings are on; title
        // visibility comes from updateTitleVisibility.
        if (SettingsPrefs.getInstance().isShowSize()) {
            sizeView.setVisibility(View.VISIBLE);
        }
        pathView = findViewById(R.id.preview_location);
        if (SettingsPrefs.getInstance().isShowPicAddr()) {
            pathView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.preview_favorite).setVisibility(View.GONE);
        updateTitleVisibility();
        findViewById(R.id.preview_back).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_more).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_restore).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_delete).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_share).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_info).setOnClickListener(this::onStartClick);
        // initPreview needs the views found above, so it runs last.
        initPreview();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions thrown while dispatching a touch are swallowed and the touch is reported as
        // not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public void onStartClick(View v) {
        // Ignores a second tap that comes too soon after the previous one.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.preview_back) {
            onBackPressed();
        } else if (id == R.id.preview_more) {
            new PopupMenuView(this, this).show(v);
        } else if (id == R.id.preview_select) {
            if (selector != null) {
                // The selector receives the inverse of the button's current state, and the button
                // is then flipped, so the two end up agreeing.
                selector.setSelected(getCurrentEntity(), !selectButton.isSelected());
            }
            selectButton.setSelected(!selectButton.isSelected());
        } else if (id == R.id.preview_restore || id == R.id.preview_delete) {
            // The bottom-bar restore and delete buttons reuse the menu path by building the
            // matching PopupMenuItem.
            onMenuItemClick(PopupMenuItem.create(id == R.id.preview_restore ? R.string.restore : R.string.delete_forever), v);
        } else if (id == R.id.preview_share) {
            ImageActions.shareImage(this, getCurrentEntity());
        } else if (id == R.id.preview_info) {
            ImageOps.showDetail(this, getCurrentEntity(), false);
        }
    }
}
