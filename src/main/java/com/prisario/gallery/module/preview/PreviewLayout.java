/*
 * Full-screen preview overlay that pages through a list of image and video entities, shows top and
 * bottom control bars for the shown item, and can run an automatic slideshow. Each of the three
 * public show methods goes through setup, which copies the list, wires the views on first use,
 * builds the pager and adapter, registers this view on the event bus and, in read-only mode,
 * starts the slideshow at once. imageList and currentIndex are the shared state: page swipes and
 * bus events about deletes, inserts, privacy changes and edits rewrite them, then notify the
 * adapter, move the pager and refresh the info text. Every touch restarts an idle timer that
 * starts the slideshow when auto slide is on, and hide undoes the window flags, system bar styling
 * and bus registration.
 */
package com.prisario.gallery.module.preview;

import adapter.PreviewAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import anim.SpringAnimator;

import bucket.BucketIds;

import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.SlideUpLayout;

import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.dialog.InputDialogListener;

import subtitleevent.SubtitleDownloadEvent;

import event.CancelLockEvent;
import event.DataDeleteEvent;
import com.prisario.gallery.module.event.ItemListEvent;
import com.prisario.gallery.module.event.ImageChangedEvent;
import event.EditDataInSyncEvent;
import event.EditInsertEvent;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageSelectEvent;
import event.LockPrivateEvent;
import event.PrivacyChangeEvent;
import event.RotateImageEvent;
import event.SearchInsertEvent;

import com.prisario.gallery.actions.UiUtils;
import helper.ImageOps;
import com.prisario.gallery.actions.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionUtil;

import player.PlaybackController;

import popup.BottomPopupMenu;
import popup.PopupMenu;
import menu.PopupMenuItem;
import popup.PopupMenuProvider;
import popup.TopPopupMenu;

import recent.RecentFolder;

import image.photoedit.photogallery.R;

import select.SelectListener;

import u5.ColorTheme;

import slide.SlideHelper;

import playevent.SubtitleChangeEvent;

import j4.Theme;
import j4.ThemeManager;


import com.lb.library.KeyboardUtils;
import com.lb.library.FileUtil;
import com.lb.library.ToastUtil;
import util.ViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewLayout extends FrameLayout implements View.OnClickListener, PopupMenu.PopupMenuCallback {
    /**
     * Main-thread handler, used only to post and cancel autoHideRunnable.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Working copy of the shown items: setup clears and refills it, the bus handlers add to and
     * remove from it, and the adapter, slideshow and share action all receive this same list.
     */
    private final ArrayList<ImageEntity> imageList = new ArrayList<>();

    private ViewGroup topBarLayout, bottomBarLayout;
    private TextView titleText, dateText, addressText;
    private ImageView favoriteView;
    private ColorImageView selectCheckView;
    private ViewPager2 viewPager;
    private View backgroundView;
    private PreviewAdapter adapter;
    /**
     * Position of the shown item in imageList, updated by onPageSelected and rewritten by
     * currentEntity from the pager's own position.
     */
    private int currentIndex;
    private SelectListener selectListener;
    private BaseActivity activity;
    private GroupEntity group;
    private SlideHelper slideHelper;
    /**
     * Holds the system screen-off timeout in milliseconds once keepScreenAwake reads it, and caps
     * the idle delay in scheduleAutoHide.
     */
    private int screenTimeout = 15;
    /**
     * Left and right system insets last applied to the top bar, so applyInsets pads again only
     * when they change.
     */
    private int paddingLeft;
    private int paddingRight;
    private PopupMenu popupMenu;
    private boolean autoPlayVideo;
    /**
     * While true, autoHideRunnable does nothing; show resets it to false, and starting the
     * slideshow from the runnable, a slideshow step or pauseSlide sets it true.
     */
    private boolean paused;
    /**
     * Set by showReadOnly: the slideshow starts immediately, video autoplay is off and the screen
     * is kept on.
     */
    private boolean readOnly;
    /**
     * True when the first item has a private time; it picks which bottom buttons show and gates
     * the lock and cancel-lock events.
     */
    private boolean isPrivacy;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    // Starts the slideshow once the preview has been idle long enough
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Because paused is set right after starting, this runnable starts the slideshow at
            // most once per call to show.
            if (!paused && (slideHelper == null || !slideHelper.isRunning())) {
                startSlide();
                paused = true;
            }
        }
    };

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the preview layout into this frame; every findViewById below depends on it.
        View.inflate(getContext(), R.layout.layout_preview, this);
        com.lb.library.StatusBarUtil.fitViewToStatusBar(findViewById(R.id.preview_status_bar));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch, swipes included, pushes the idle countdown back before the event goes to the
        // children.
        scheduleAutoHide();
        // An exception thrown while children handle the touch is swallowed and the event reported
        // as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // A second tap arriving too soon after the last one is ignored.
        if (UiUtils.isFastDoubleClick()) return;

        // With nothing to show, the tap closes the preview instead of acting.
        if (imageList.isEmpty()) {
            ToastUtil.showToast(activity, R.string.media_not_found);
            hide();
            return;
        }
        int index = viewPager.getCurrentItem();
        // An out-of-range pager position only shows a toast; the preview stays open.
        if (index >= imageList.size() || index < 0) {
            ToastUtil.showToast(activity, R.string.media_not_found);
            return;
        }
        int id = v.getId();
        if (id == R.id.preview_back) {
            hide();
        } else if (id == R.id.preview_favorite) {
            SpringAnimator.getInstance().animate(v);
            List<ImageEntity> favoriteList = new ArrayList<>(1);
            ImageEntity imageEntity = imageList.get(index);
            favoriteList.add(imageEntity);
            // The icon is set to the toggled state, and the same inverted state is passed
            // to setFavorite.
            favoriteView.setSelected(!imageEntity.isCollected());
            ImageActions.setCollection(activity, favoriteList, !imageEntity.isCollected());
        } else if (id == R.id.preview_more) {
            // The more menu opens only while the top bar is shown.
            if (topBarLayout.getVisibility() == VISIBLE) {
                popupMenu = new TopPopupMenu(activity, menuProvider, this);
                popupMenu.show(v);
            }
        } else if (id == R.id.preview_move) {
            List<ImageEntity> moveList = new ArrayList<>(1);
            moveList.add(imageList.get(index));
            // The boolean argument picks move (false) or copy (true); copy is the one shown for
            // private lists.
            ImageOps.moveToAlbum(activity, moveList, false);
        } else if (id == R.id.preview_copy) {
            List<ImageEntity> moveList = new ArrayList<>(1);
            moveList.add(imageList.get(index));
            ImageOps.moveToAlbum(activity, moveList, true);
        } else if (id == R.id.preview_set_as) {
            // On Android 11 and above without all-files access, storage permission is requested
            // with code 2006, and onPermissionResult resumes this action when that code returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                PermissionUtil.requestStoragePermission(activity, 2006);
            } else {
                ImageActions.setAsPicture(activity, imageList.get(index));
            }
        } else if (id == R.id.preview_wallpaper) {
            ImageOps.setAsWallpaper(activity, imageList.get(viewPager.getCurrentItem()));
        } else if (id == R.id.preview_info) {
            // Same pattern as set-as, using code 2007 for the details view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                PermissionUtil.requestStoragePermission(activity, 2007);
            } else {
                ImageOps.showDetail(activity, currentEntity(), isPrivacy);
            }
        } else if (id == R.id.preview_share) {
            // Share receives the whole list together with the shown item.
            ShareActivity.startForEntity(activity, imageList, currentEntity());
        } else if (id == R.id.preview_delete) {
            List<ImageEntity> deleteList = new ArrayList<>(1);
            deleteList.add(imageList.get(index));
            // Only the shown item is passed for deletion; imageList is not changed here.
            ImageOps.deleteImages(activity, deleteList, null);
        } else if (id == R.id.preview_select) {
            // The listener is told the new state first, then the check icon follows it.
            boolean selected = !selectCheckView.isSelected();
            if (selectListener != null) {
                selectListener.setSelected(currentEntity(), selected);
            }
            selectCheckView.setSelected(selected);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A running slideshow is laid out again for the new configuration.
        if (slideHelper != null && slideHelper.isRunning()) {
            slideHelper.relayout();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus restarts the idle countdown only when a slideshow helper exists and is
        // not running; losing focus cancels any pending run.
        if (hasWindowFocus) {
            if (slideHelper != null && !slideHelper.isRunning()) {
                scheduleAutoHide();
            }
        } else {
            handler.removeCallbacks(autoHideRunnable);
        }
    }

    private void setupPager() {
        // An empty list closes the preview before any adapter is built.
        if (imageList == null || imageList.isEmpty()) {
            hide();
            return;
        }
        // The autoplay setting is read once per setup and used by every later page change.
        autoPlayVideo = SettingsPrefs.isAutoPlayVideo();
        keepScreenAwake();
        adapter = new PreviewAdapter(activity, imageList);
        viewPager.setAdapter(adapter);
        // Removing the previous callback keeps repeated setup calls from stacking page listeners.
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        // The jump to the start position happens before the new callback is registered, so that
        // callback does not receive this initial move.
        viewPager.setCurrentItem(currentIndex, false);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The old position is captured before currentIndex changes and handed to the
                // adapter after the current frame; e.g. a swipe from 4 to 5 calls
                // onPageChanged(4), sets currentIndex to 5 and scrolls the activity to item 5.
                int oldPosition = currentIndex;
                viewPager.post(() -> adapter.onPageChanged(oldPosition));
                currentIndex = position;
                updateActivityEntity(imageList.get(position));
                refreshInfo();
                autoPlayVideo();
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        // Privacy mode is judged from the first item only: private lists show copy instead of move
        // and hide the favorite button.
        if (imageList.size() > 0) {
            if (imageList.get(0).hasPrivateTime()) {
                findViewById(R.id.preview_move).setVisibility(GONE);
                findViewById(R.id.preview_copy).setVisibility(VISIBLE);
                favoriteView.setVisibility(GONE);
                isPrivacy = true;
            } else {
                findViewById(R.id.preview_move).setVisibility(VISIBLE);
                findViewById(R.id.preview_copy).setVisibility(GONE);
                favoriteView.setVisibility(VISIBLE);
                isPrivacy = false;
            }
        }

        // Selection mode shows only the top bar with the check box, with no bottom bar, favorite
        // or more menu, and skips video autoplay.
        if (selectListener != null) {
            topBarLayout.setVisibility(VISIBLE);
            bottomBarLayout.setVisibility(GONE);
            favoriteView.setVisibility(GONE);
            findViewById(R.id.preview_more).setVisibility(GONE);
            selectCheckView.setVisibility(VISIBLE);
            activity.showSystemBars();
        } else {
            topBarLayout.setVisibility(VISIBLE);
            findViewById(R.id.preview_more).setVisibility(VISIBLE);
            selectCheckView.setVisibility(GONE);
            autoPlayVideo();
        }
        // Runs after the privacy and mode branches so the bars and info reflect the final
        // visibility choices.
        showControls();
        refreshInfo();
    }

    private void autoPlayVideo() {
        // Read-only mode never autoplays, even when the setting is on.
        if (autoPlayVideo && !readOnly) {
            try {
                ImageEntity imageEntity = imageList.get(currentIndex);
                // Playback starts only when no slideshow is running, the item is a video, and
                // the controller's state is not 2. Any failure is logged and ignored.
                if ((slideHelper == null || !slideHelper.isRunning()) && imageEntity.isVideo()
                        && !PlaybackController.getInstance().isPlaying()) {
                    // The adapter's items become the playlist, starting at this entity, before the
                    // player activity is opened by class name with the auto-play extra.
                    PlaybackController.getInstance().setPlaylist(adapter.getItems(), imageEntity, 0);
                    activity.startActivity(new android.content.Intent().setClassName(activity, "com.prisario.gallery.activity.VideoPlayActivity").putExtra("KEY_AUTO_PLAY", true));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void keepScreenAwake() {
        // The screen is kept on only in read-only or auto-slide mode; hide and pauseSlide clear
        // the flag. If the setting is missing, screenTimeout keeps its earlier value.
        if (readOnly || SettingsPrefs.isAutoSlide()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                screenTimeout = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateActivityEntity(ImageEntity imageEntity) {
        // Keeps the host activity's own list scrolled to the shown item.
        activity.scrollToEntity(imageEntity);
    }

    private void initSlideTouch() {
        // Built once and reused until hide clears slideHelper; the touch layout's stop callback
        // pauses the slideshow, and each slideshow step comes back through scrollToEntity.
        if (slideHelper == null) {
            SlideTouchLayout slideLayout = findViewById(R.id.preview_slide_touch);
            slideLayout.setStopListener(this::pauseSlide);
            slideHelper = new SlideHelper(activity, slideLayout, this::scrollToEntity);
        }
    }

    private void scrollToEntity(ImageEntity imageEntity) {
        // Runs for each slideshow step: marks paused so the idle runnable cannot start the
        // slideshow again, moves the pager without animation, and shows the controls.
        paused = true;
        currentIndex = imageList.indexOf(imageEntity);
        viewPager.setCurrentItem(currentIndex, false);
        showControls();
    }

    private void initViews() {
        // View lookups and click listeners run only on the first setup; title, date and address
        // visibility are reapplied from settings on every setup.
        if (viewPager == null) {
            backgroundView = findViewById(R.id.preview_background);
            viewPager = findViewById(R.id.preview_pager);
            SlideUpLayout slideLayout = findViewById(R.id.preview_slide_up);
            // Sliding up opens the detail view of the shown item.
            slideLayout.setListener(() -> ImageOps.showDetail(activity, currentEntity(), isPrivacy));

            topBarLayout = findViewById(R.id.preview_top_bar);
            bottomBarLayout = findViewById(R.id.preview_bottom_bar);

            selectCheckView = findViewById(R.id.preview_select);
            selectCheckView.setOnClickListener(this);
            titleText = findViewById(R.id.preview_title);
            dateText = findViewById(R.id.preview_date);
            addressText = findViewById(R.id.preview_address);
            findViewById(R.id.preview_back).setOnClickListener(this);
            favoriteView = findViewById(R.id.preview_favorite);
            favoriteView.setOnClickListener(this);
            findViewById(R.id.preview_more).setOnClickListener(this);
            findViewById(R.id.preview_move).setOnClickListener(this);
            findViewById(R.id.preview_copy).setOnClickListener(this);
            findViewById(R.id.preview_set_as).setOnClickListener(this);
            findViewById(R.id.preview_info).setOnClickListener(this);
            findViewById(R.id.preview_delete).setOnClickListener(this);
            findViewById(R.id.preview_wallpaper).setOnClickListener(this);
            findViewById(R.id.preview_share).setOnClickListener(this);
        }
        updateTitleVisibility();
        dateText.setVisibility(SettingsPrefs.isShowPicTime() ? VISIBLE : GONE);
        addressText.setVisibility(SettingsPrefs.isShowPicAddr() ? VISIBLE : GONE);
    }

    private WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets) {
        // Only the horizontal insets are used, as left and right padding on the top bar; the
        // insets object is returned unchanged.
        if (topBarLayout != null && (insets.getSystemWindowInsetLeft() != paddingLeft || insets.getSystemWindowInsetRight() != paddingRight)) {
            paddingLeft = insets.getSystemWindowInsetLeft();
            paddingRight = insets.getSystemWindowInsetRight();
            topBarLayout.setPadding(paddingLeft, 0, paddingRight, 0);
        }
        return insets;
    }

    private void showRenameDialog() {
        // The entity is captured when the dialog opens, so the rename targets it even if the pager
        // moves meanwhile.
        final ImageEntity imageEntity = currentEntity();
        EditTextDialog renameDialog = new EditTextDialog(activity, 1, new InputDialogListener() {
            @Override
            public void initEditText(EditText editText) {
                editText.setText(FileUtil.getFileName(imageEntity.getPath()));
                editText.setHint(imageEntity.isVideo() ? R.string.rename_hint_video : R.string.rename_hint_image);
                editText.setSelectAllOnFocus(true);
                KeyboardUtils.showKeyboard(editText, getContext());
            }

            @Override
            public void onConfirm(android.app.AlertDialog dialog, String name) {
                // A blank or whitespace-only name shows a toast and leaves the dialog open; the
                // dialog closes only when renameImage returns true, and its completion callback
                // refreshes the title.
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtil.showToast(activity, activity.getString(R.string.name_empty));
                } else if (ImageActions.renameImage(activity, imageEntity, name, () -> onRenamed(true))) {
                    dialog.dismiss();
                }
            }

            private void onRenamed(boolean success) {
                refreshInfo();
            }
        });
        try {
            // A failure to show the dialog is logged and ignored.
            renameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared entry point of the public show methods. Fields are set first because initViews and
     * setupPager read activity, selectListener and readOnly; show then registers on the bus, and
     * read-only mode starts the slideshow directly.
     */
    private void setup(BaseActivity activity1, List<ImageEntity> images, int index, SelectListener selectListener1, GroupEntity group1, boolean isReadOnly) {
        this.activity = activity1;
        imageList.clear();
        imageList.addAll(images);
        this.currentIndex = index;
        this.selectListener = selectListener1;
        this.group = group1;
        this.readOnly = isReadOnly;
        initViews();
        setupPager();
        show();
        if (readOnly) {
            startSlide();
        }
        // Attached after the views exist, so applyInsets can pad the top bar.
        ViewCompat.setOnApplyWindowInsetsListener(this, this::applyInsets);
    }

    private void showControls() {
        // The bottom bar is never shown in selection mode.
        if (selectListener == null) {
            bottomBarLayout.setVisibility(VISIBLE);
        }
        topBarLayout.setVisibility(VISIBLE);
        // Light themes get a lighter preview background; the cast requires the current theme to be
        // a ColorTheme.
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        int color = getResources().getColor(R.color.PREVIEW_BACKGROUND);
        if (colorTheme.isLight()) {
            color = getResources().getColor(R.color.PREVIEW_BACKGROUND_LIGHT);
        }
        backgroundView.setBackgroundColor(color);
        activity.showSystemBars();
    }

    private void hideControls() {
        // The bottom bar becomes INVISIBLE and keeps its space, while the top bar becomes GONE.
        if (selectListener == null) {
            bottomBarLayout.setVisibility(INVISIBLE);
        }
        backgroundView.setBackgroundColor(getResources().getColor(R.color.PREVIEW_BACKGROUND));
        topBarLayout.setVisibility(GONE);
        activity.hideSystemBars();
    }

    private void scheduleAutoHide() {
        // Acts only while visible, outside selection mode and with auto slide on; the pending run
        // is removed first, so each touch postpones the slideshow.
        if (getVisibility() == VISIBLE && selectListener == null) {
            if (SettingsPrefs.isAutoSlide()) {
                handler.removeCallbacks(autoHideRunnable);
                // Example: a slide time of 5 gives 5000 ms; with a screenTimeout of 3000 the delay
                // drops to 3000, so the slideshow starts before the screen would turn off.
                long delay = SettingsPrefs.getSlideTime() * 1000L;
                if (delay > screenTimeout) {
                    delay = screenTimeout;
                }
                handler.postDelayed(autoHideRunnable, delay);
            }
        }
    }

    private void refreshEntity(ImageEntity imageEntity) {
        // Used after an edit insert to sync the activity and the info text with the new entity.
        activity.scrollToEntity(imageEntity);
        refreshInfo();
    }

    private ImageEntity currentEntity() {
        // An empty list yields a fresh ImageEntity instead of null, so callers need no null check.
        if (imageList == null || imageList.isEmpty()) {
            return new ImageEntity();
        }
        // The pager position is the source, clamped into the list and written back; e.g. pager at
        // 7 with 5 items gives index 4, and -1 gives 0.
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= imageList.size()) {
            currentIndex = imageList.size() - 1;
        }
        return imageList.get(currentIndex);
    }

    private void refreshInfo() {
        // Nothing to describe on an empty list, so the text views keep their content.
        if (imageList.size() == 0) return;

        ImageEntity imageEntity = currentEntity();
        titleText.setText(FileUtil.getFileName(imageEntity.getPath()));

        // A date taken of zero leaves the date text blank.
        if (imageEntity.getDateTaken() != 0L) {
            dateText.setText(DateFormatUtils.formatDate(imageEntity.getDateTaken()));
        } else {
            dateText.setText("");
        }
        // A null address and the literal sentinel string both blank the address line.
        if (imageEntity.getAddress() == null || imageEntity.getAddress().equals("unknow_address")) {
            addressText.setText("");
        } else {
            addressText.setText(imageEntity.getAddress());
        }
        favoriteView.setSelected(imageEntity.isCollected());
        if (selectListener != null) {
            boolean selected = selectListener.isSelected(imageEntity);
            selectCheckView.setSelected(selected);
        }
        // Set-as and wallpaper appear only for non-private images, and the info button only for
        // non-private videos.
        bottomBarLayout.findViewById(R.id.preview_set_as).setVisibility(imageEntity.isVideo() || imageEntity.hasPrivateTime() ? GONE : VISIBLE);
        bottomBarLayout.findViewById(R.id.preview_wallpaper).setVisibility(!imageEntity.isVideo() && !imageEntity.hasPrivateTime() ? VISIBLE : GONE);
        bottomBarLayout.findViewById(R.id.preview_info).setVisibility(imageEntity.isVideo() && !imageEntity.hasPrivateTime() ? VISIBLE : GONE);
    }

    private void updateTitleVisibility() {
        titleText.setVisibility(SettingsPrefs.isShowTitle() ? VISIBLE : INVISIBLE);
    }

    private void startSlide() {
        // Creates the helper if needed, hides the system bars, keeps the screen on, starts from
        // the shown item, hides both bars on the dark background and cancels any pending idle run.
        initSlideTouch();
        activity.hideSystemBars();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideHelper.setData(imageList, currentEntity());
        slideHelper.start();
        topBarLayout.setVisibility(GONE);
        bottomBarLayout.setVisibility(GONE);
        backgroundView.setBackgroundColor(getResources().getColor(R.color.PREVIEW_BACKGROUND));
        handler.removeCallbacks(autoHideRunnable);
    }

    public void onPermissionResult(int requestCode) {
        // These codes match the ones requested in onClick, so each permission grant resumes the
        // action that asked for it.
        if (requestCode == 2006) {
            // Reads the pager position directly rather than the clamped currentEntity.
            ImageActions.setAsPicture(activity, imageList.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            ImageOps.showDetail(activity, currentEntity(), isPrivacy);
        }
    }

    /**
     * Back first pauses a running slideshow, then closes a visible preview; false lets the
     * activity handle it.
     */
    public boolean onBackPressed() {
        if (slideHelper != null && slideHelper.isRunning()) {
            pauseSlide();
            return true;
        } else if (getVisibility() == VISIBLE) {
            hide();
            return true;
        }
        return false;
    }

    public void hide() {
        setVisibility(GONE);
        // An open popup is dismissed, and the remaining cleanup runs only once setup has set
        // activity.
        if (popupMenu != null) {
            popupMenu.onDismiss();
        }
        if (activity != null) {
            handler.removeCallbacks(autoHideRunnable);
            try {
                EventBus.getInstance().unregister(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.showSystemBars();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
            ViewUtil.setLightStatusBar(activity, colorTheme.isLightStatusBar());
            activity.setNavigationBarColor(colorTheme.getNavigationBarColor(), colorTheme.isLight());
            // Dropping the helper makes the next slideshow build a new one.
            slideHelper = null;
            activity.onPreviewClosed();
        }
    }

    protected void show() {
        setVisibility(VISIBLE);
        // A new showing lets the idle runnable start the slideshow once more; read-only mode skips
        // scheduling because setup starts the slideshow itself.
        paused = false;
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        ViewUtil.setLightStatusBar(activity, currentTheme.isLight());
        if (!readOnly) {
            scheduleAutoHide();
        }
        // The search activity is recognised by class name; focus moves to this view and the
        // keyboard is closed.
        if (activity.getClass().getName().equals("com.prisario.gallery.activity.SearchActivity")) {
            requestFocus();
            // The focus leaves the search field, and so does its keyboard.
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        }
        try {
            // Registered on every show and unregistered in hide; a failure to register is logged
            // and ignored.
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normal browsing of a group, with no selection and not read-only.
     */
    public void showGroup(BaseActivity activity, List<ImageEntity> images, int index, GroupEntity group1) {
        setup(activity, images, index, null, group1, false);
    }

    /**
     * Selection mode with no group, so every group-dependent event branch is skipped.
     */
    public void showSelectable(BaseActivity activity, List<ImageEntity> images, int index, SelectListener selectListener1) {
        setup(activity, images, index, selectListener1, null, false);
    }

    /**
     * Read-only preview from the first item, with the slideshow started immediately.
     */
    public void showReadOnly(BaseActivity activity, List<ImageEntity> images, GroupEntity group1) {
        setup(activity, images, 0, null, group1, true);
    }

    /**
     * Requires slideHelper to exist; clears the keep-screen flag and sets paused so the idle
     * runnable does not start the slideshow again.
     */
    public void pauseSlide() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideHelper.pause();
        paused = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelLock(CancelLockEvent event) {
        // Only a private preview closes on this event.
        if (isPrivacy) {
            hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChange(ImageSelectEvent event) {
        // Code 3 only refreshes the adapter; the codes are compared as given by the event.
        if (event.index == 3) {
            adapter.notifyDataSetChanged();
        }

        // Event types after which the shown item may have left this list
        if (event.index == 8
                || event.index == 10
                || event.index == 7
                || event.index == 6
                || (event.index == 4 && group != null)
                || (event.index == 1 && group != null && group.getId() == 2)) {
            // For code 4 the item stays when the group id is 2, 6, 3 or 8; every other matching
            // code removes the item at the pager position.
            if ((event.index != 4 || (group.getId() != 2 && group.getId() != 6 && group.getId() != 3 && group.getId() != 8))) {
                imageList.remove(viewPager.getCurrentItem());
            }
            // An emptied list closes the preview, posting an ImageChangedEvent first when there is
            // no group.
            if (imageList.size() == 0) {
                if (group == null) {
                    EventBus.getInstance().post(new ImageChangedEvent(false, false, true));
                }
                hide();
                return;
            }
            // currentIndex is kept, so the item after the removed one takes its slot; e.g.
            // removing index 2 of 5 leaves the former index 3 shown at 2.
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            adapter.notifyDataSetChanged();
            refreshInfo();
        }
        ImageEntity imageEntity = event.getEntity();
        // Code 5 without a group inserts the entity at the clamped currentIndex and then moves the
        // index up, so the pager stays on the same item; e.g. index 2 becomes 3 with the new
        // entity at 2.
        if (event.index == 5 && group == null && imageEntity != null) {
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            if (currentIndex > imageList.size()) {
                currentIndex = imageList.size();
            }
            imageList.add(currentIndex, imageEntity);
            currentIndex++;
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataDelete(DataDeleteEvent event) {
        List<ImageEntity> deleteList = event.getList();
        if (imageList != null) {
            // The shown entity is remembered before removal so the view can follow it to its new
            // position.
            ImageEntity currentEntity = imageList.get(currentIndex);
            imageList.removeAll(deleteList);
            if (imageList.size() == 0) {
                hide();
                return;
            }

            // If the shown item survived it is followed, otherwise the old index stays and the
            // next item fills the slot; e.g. [A,B,C,D] on C, deleting A, puts C and the index at
            // 1.
            int newIndex = imageList.indexOf(currentEntity);
            if (newIndex >= 0) {
                currentIndex = newIndex;
            }
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            adapter.notifyDataSetChanged();
            refreshInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataInsert(ItemListEvent event) {
        ImageEntity recentEntity = null;
        // Only batches whose first item lies in the group's bucket are handled; with no group the
        // event is ignored.
        boolean changed = group != null && !event.getItems().isEmpty() && ((ImageEntity) event.getItems().get(0)).getBucketId() == group.getBucketId();
        if (changed && imageList != null) {
            String recentName = RecentFolder.getInstance().getFolderName();
            // If several items match the recent folder name, the last one wins.
            for (ImageEntity image : (List<ImageEntity>) event.getItems()) {
                if (image.getName().equals(recentName)) {
                    recentEntity = image;
                }
            }
            if (recentEntity != null) {
                // A recent-folder match moves the batch to the front, jumps to 0 and later scrolls
                // the activity to that item.
                imageList.removeAll(event.getItems());
                imageList.addAll(0, event.getItems());
                currentIndex = 0;
            } else if (SettingsPrefs.isPicReverse()) {
                // In reverse order the batch is appended, so the index is unchanged.
                imageList.addAll(event.getItems());
            } else {
                // Otherwise the batch goes to the front and the shown item is followed; e.g.
                // [A,B,C] on C with [D,E] gives [D,E,A,B,C] and index 4.
                ImageEntity currentImage = imageList.get(currentIndex);
                imageList.removeAll(event.getItems());
                imageList.addAll(0, event.getItems());
                int index = imageList.indexOf(currentImage);
                if (index >= 0) {
                    currentIndex = index;
                }
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }

        if (recentEntity != null) {
            final ImageEntity finalImage = recentEntity;
            // The activity is scrolled 500 ms later, after the pager has moved.
            viewPager.postDelayed(() -> updateActivityEntity(finalImage), 500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditDataInSync(EditDataInSyncEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditInsert(EditInsertEvent event) {
        final ImageEntity newEntity = event.getEntity();
        // Group id 7 accepts only camera and screenshot buckets, other groups need a matching
        // bucket unless the id is 3, and no group accepts all; a private preview also drops
        // non-private entities.
        if (group != null && group.getId() == 7) {
            if (newEntity.getBucketId() != BucketIds.CAMERA && newEntity.getBucketId() != BucketIds.SCREENSHOT) return;
        } else if (group != null && newEntity.getBucketId() != group.getBucketId() && group.getId() != 3) {
            return;
        }
        if (isPrivacy && !newEntity.hasPrivateTime()) return;

        if (event.isAddToTop()) {
            // The last position is found before the first copy is removed; if it was there, it is
            // re-added at that position and becomes current.
            int index = imageList.lastIndexOf(newEntity);
            imageList.remove(newEntity);
            if (index >= 0) {
                imageList.add(index, newEntity);
                currentIndex = index;
            } else if (!SettingsPrefs.isPicReverse()) {
                imageList.add(0, newEntity);
                currentIndex = 0;
            } else {
                imageList.add(newEntity);
                currentIndex = imageList.size();
            }
        } else {
            // Otherwise the old copy is removed and the entity is inserted at currentIndex,
            // pushing the former item right so the new one is shown.
            imageList.remove(newEntity);
            imageList.add(currentIndex, newEntity);
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex, false);
        // After 500 ms the activity is scrolled to the entity and the info text is refreshed.
        viewPager.postDelayed(() -> refreshEntity(newEntity), 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockPrivate(LockPrivateEvent event) {
        if (isPrivacy) {
            // Only a private preview asks the host to lock.
            activity.lockPrivacy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyChange(PrivacyChangeEvent event) {
        if (!imageList.isEmpty()) {
            // Removes the shown item; this view itself posts this event after a privacy restore
            // from the menu.
            imageList.remove(viewPager.getCurrentItem());
        }
        if (imageList.size() == 0) {
            hide();
            return;
        }
        if (currentIndex > 0) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        adapter.notifyDataSetChanged();
        refreshInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRotateImage(RotateImageEvent event) {
        // The event's rotation is applied to the shown item.
        ImageOps.rotate(currentEntity(), event.rotation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchInsert(SearchInsertEvent event) {
        // An empty or missing batch changes nothing.
        if (imageList == null || event.getList() == null || event.getList().isEmpty()) return;

        if (SettingsPrefs.isPicReverse()) {
            imageList.addAll(event.getList());
        } else {
            // Prepending shifts the index by the batch size so the same item stays shown; e.g.
            // index 3 plus 2 items gives 5.
            imageList.addAll(0, event.getList());
            currentIndex += event.getList().size();
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // Copies the player's subtitle path onto the matching list entry; indexOf uses equals, and
        // the names are also compared ignoring case.
        ImageEntity currentEntity = PlaybackController.getInstance().getCurrentEntity();
        int index = imageList.indexOf(currentEntity);
        if (index > -1 && imageList.get(index).getName().equalsIgnoreCase(currentEntity.getName())) {
            imageList.get(index).setSubtitlePath(currentEntity.getSubtitlePath());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSubtitleChange(SubtitleChangeEvent event) {
        // Same copy as for a subtitle download, run when the subtitle changes.
        ImageEntity currentEntity = PlaybackController.getInstance().getCurrentEntity();
        int index = imageList.indexOf(currentEntity);
        if (index > -1 && imageList.get(index).getName().equalsIgnoreCase(currentEntity.getName())) {
            imageList.get(index).setSubtitlePath(currentEntity.getSubtitlePath());
        }
    }

    @Override
    public void onMenuItemClick(PopupMenuItem menuItem, View anchorView) {
        // true means copy, false means move.
        if (menuItem.getId() == R.string.copy_to_album) {
            List<ImageEntity> moveList = new ArrayList<>(1);
            moveList.add(currentEntity());
            ImageOps.moveToAlbum(activity, moveList, true);
        } else if (menuItem.getId() == R.string.move_to_album) {
            final ImageEntity currentEntity = currentEntity();
            List<ImageEntity> copyList = new ArrayList<>(1);
            copyList.add(currentEntity);
            // Private items are moved through the privacy album path instead.
            if (currentEntity.hasPrivateTime()) {
                ImageOps.moveToPrivacyAlbum(activity, copyList);
            } else {
                ImageOps.moveToAlbum(activity, copyList, false);
            }
        } else if (menuItem.getId() == R.string.slideshow) {
            startSlide();
        } else if (menuItem.getId() == R.string.rotate) {
            // Rotate opens a second popup from the same provider, anchored at the tapped item; the
            // rotate items it offers are handled below.
            popupMenu = new BottomPopupMenu(activity, menuProvider, this);
            popupMenu.show(anchorView);
        } else if (menuItem.getId() == R.string.rotate_left) {
            // Left rotation is passed as 270 degrees.
            ImageOps.rotate(currentEntity(), 270);
        } else if (menuItem.getId() == R.string.rotate_right) {
            ImageOps.rotate(currentEntity(), 90);
        } else if (menuItem.getId() == R.string.rotate_180) {
            ImageOps.rotate(currentEntity(), 180);
        } else if (menuItem.getId() == R.string.rename) {
            showRenameDialog();
        } else if (menuItem.getId() == R.string.subtitle_add || menuItem.getId() == R.string.subtitle_change) {
            ImageOps.selectSubtitle(activity, currentEntity());
        } else if (menuItem.getId() == R.string.subtitle_search) {
            ImageOps.selectSubtitle(activity, currentEntity());
        } else if (menuItem.getId() == R.string.media_info) {
            ImageOps.showDetail(activity, currentEntity(), isPrivacy);
        } else if (menuItem.getId() == R.string.open_folder) {
            ImageOps.openInFolder(activity, currentEntity());
        } else if (menuItem.getId() == R.string.privacy_restore) {
            List<ImageEntity> encryptList = new ArrayList<>(1);
            encryptList.add(currentEntity());
            // A successful restore shows a toast with a count of 1 and posts PrivacyChangeEvent,
            // which onPrivacyChange here handles by removing the shown item.
            if (ImageActions.unhideImages(activity, encryptList, null)) {
                ToastUtil.showToast(activity, activity.getString(R.string.privacy_restore_count, 1));
                EventBus.getInstance().post(new PrivacyChangeEvent());
            }
        } else if (menuItem.getId() == R.string.privacy_move_to) {
            List<ImageEntity> encryptList = new ArrayList<>(1);
            encryptList.add(currentEntity());
            ImageOps.moveToPrivacyAlbum(activity, encryptList);
        } else if (menuItem.getId() == R.string.details) {
            ImageOps.showDetail(activity, currentEntity(), isPrivacy);
        } else if (menuItem.getId() == R.string.hide_title) {
            // The title setting is saved and the title view updated at once.
            SettingsPrefs.setShowTitle(false);
            updateTitleVisibility();
        } else if (menuItem.getId() == R.string.show_title) {
            SettingsPrefs.setShowTitle(true);
            updateTitleVisibility();
        }
    }

    private final PopupMenuProvider menuProvider = new PopupMenuProvider() {
        @Override
        public List<PopupMenuItem> getTopItems() {
            List<PopupMenuItem> list = new ArrayList<>();
            list.add(PopupMenuItem.create(R.string.rotate_left));
            list.add(PopupMenuItem.create(R.string.rotate_right));
            list.add(PopupMenuItem.create(R.string.rotate_180));
            return list;
        }

        @Override
        public List<PopupMenuItem> getItems() {
            // Rebuilt for the shown item on each open: private items lose copy, move, rotate,
            // rename and subtitles, gaining privacy_move_to when the path is empty or move and
            // restore otherwise; slideshow, open folder, details and the title toggle are always
            // present.
            ImageEntity imageEntity = currentEntity();
            List<PopupMenuItem> menuItems = new ArrayList<>();
            if (!imageEntity.hasPrivateTime()) {
                menuItems.add(PopupMenuItem.create(R.string.copy_to_album));
                menuItems.add(PopupMenuItem.create(R.string.move_to_album));
            }
            menuItems.add(PopupMenuItem.create(R.string.slideshow));
            if (!imageEntity.isVideo() && !imageEntity.hasPrivateTime()) {
                menuItems.add(PopupMenuItem.createHighlighted(R.string.rotate));
            }
            if (!imageEntity.hasPrivateTime()) {
                menuItems.add(PopupMenuItem.create(R.string.rename));
                menuItems.add(PopupMenuItem.create(TextUtils.isEmpty(imageEntity.getSubtitlePath()) ? R.string.subtitle_add : R.string.subtitle_change));
            }
            if (imageEntity.isVideo() && !imageEntity.hasPrivateTime()) {
                menuItems.add(PopupMenuItem.create(R.string.subtitle_search));
                menuItems.add(PopupMenuItem.create(R.string.media_info));
            }
            if (imageEntity.hasPrivateTime()) {
                if (TextUtils.isEmpty(imageEntity.getPath())) {
                    menuItems.add(PopupMenuItem.create(R.string.privacy_move_to));
                } else {
                    menuItems.add(PopupMenuItem.create(R.string.move_to_album));
                    menuItems.add(PopupMenuItem.create(R.string.privacy_restore));
                }
            }
            menuItems.add(PopupMenuItem.create(R.string.open_folder));
            menuItems.add(PopupMenuItem.create(R.string.details));
            menuItems.add(PopupMenuItem.create(SettingsPrefs.isShowTitle() ? R.string.hide_title : R.string.show_title));
            return menuItems;
        }
    };

    public void refreshVisibility() {
        // Toggles the bars, but hides them only while the window has focus.
        if (topBarLayout.getVisibility() == VISIBLE) {
            if (hasWindowFocus()) {
                hideControls();
            }
        } else {
            showControls();
        }
    }

    public int getIndex() {
        return currentIndex;
    }

    public GroupEntity getGroup() {
        return group;
    }

    public ArrayList<ImageEntity> getImageList() {
        // Returns the field itself, the same list this view keeps changing.
        return imageList;
    }
}
