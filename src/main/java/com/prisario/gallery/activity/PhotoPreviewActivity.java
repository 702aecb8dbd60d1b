/*
 * A full-screen pager of gallery entries with show/hide controls, an info bar, a slide show and
 * per-entry actions. The three static starters pass the list and an optional selector through
 * ObjectCache. onCreate reads them back, finds the start position and builds the adapter. The
 * position field is the shared index that every action handler reads, and the event subscribers
 * keep previewList and position in step with changes made elsewhere. Two delayed tasks run: one
 * hides the controls and one runs after a period without touches. Each touch, focus change or
 * slide-show change reschedules or cancels both.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.text.InputFilter;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.gallery.photopager.PhotoPreviewAdapter;
import com.prisario.gallery.photopager.PhotoPreviewHolder;
import com.prisario.gallery.ads.AdHelper;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.GalleryFileUtils;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.actions.ObjectCache;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.prisario.gallery.db.ImageScanner;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.ItemListEvent;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.dialog.DialogFactory;
import com.prisario.gallery.dialog.PhotoPreviewMenu;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.custom.SlideView;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.FileUtil;
import com.lb.library.KeyboardUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.TimeUtil;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageParams;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles two kinds of clicks: popup-menu item clicks through onClick, and page changes from the
 * pager.
 */
public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener, OnPageChangeListener {
    /**
     * Replaced in onCreate by the cached list. Every insertion or removal below is followed by
     * notifyDataSetChanged so the adapter sees it.
     */
    private ArrayList<ImageEntity> previewList = new ArrayList<>();
    private PhotoPreviewAdapter adapter;

    /**
     * A non-null selector puts the screen in selection mode. showControls, showInfoBars and
     * scheduleSlideShow then do nothing, and the select toggle is shown instead of the menu.
     */
    private SelectionManager selector;
    private ImageView selectImage;

    private SlideView slideView;
    ViewGroup actionBarLayout;
    private ViewGroup bottomBarLayout;
    private ViewGroup infoLayout;
    ViewGroup adBannerParent;
    private TextView timeText;
    private TextView addressText;
    private ViewPager viewPager;

    private GroupEntity groupEntity;

    private boolean isSlide;
    /**
     * Set only for group id 2. It lets onDataInsert add items that fail its bucket check.
     */
    private boolean updateVideo;
    private boolean inSlideShow;
    /**
     * Set in onCreate when the first entry has a private time. While true, onDataInsert takes only
     * its updateVideo branch.
     */
    private boolean encrypted;// 图片是否加密
    /**
     * Index of the shown page in previewList. It is -1 when the start entry is not found in the
     * list.
     */
    private int position;
    /**
     * When true, showInfoBars keeps the banner hidden.
     */
    boolean adClosed;

    private BasePopup popupMenu;
    /**
     * Milliseconds. onCreate replaces it with the system screen-off timeout when it keeps the
     * screen on, and it caps the delay in scheduleSlideShow.
     */
    private int screenOffTimeout = 15000;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * hideControlsTask is posted on actionBarLayout and slideShowTask on handler. Each must be
     * removed through the same object it was posted on, or the removal has no effect.
     */
    private Runnable hideControlsTask = new PhotoPreviewControlsHideTask(this);
    private Runnable slideShowTask = new PhotoPreviewRunnable(this);

    /**
     * The list and selector go through ObjectCache, not the intent. The entry at index is sent so
     * onCreate can find the start page with indexOf, so index must be valid for the list.
     */
    public static void startFromSelector(Context context, List<ImageEntity> list, SelectionManager selectionManager, int index) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        ObjectCache.put("preview_data", list);
        ObjectCache.put("picture_selector", selectionManager);
        intent.putExtra("preview_position", (Parcelable) list.get(index));
        context.startActivity(intent);
    }

    /**
     * No "preview_position" is sent. onCreate then starts at the last entry in oldest-first order,
     * otherwise at 0. "is_slide" makes the screen open straight into the slide show.
     */
    public static void startFromGroup(Context context, List<ImageEntity> list, GroupEntity groupEntity) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra("is_slide", true);
        ObjectCache.put("preview_data", list);
        ObjectCache.put("picture_selector", null);
        context.startActivity(intent);
    }

    /**
     * Group id 2 adds "updata_video", which makes onDataInsert accept items regardless of its
     * bucket check.
     */
    public static void startFromActivity(BaseActivity baseActivity, List<ImageEntity> list, int index, GroupEntity groupEntity) {
        Intent intent = new Intent(baseActivity, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra("preview_position", (Parcelable) list.get(index));
        if (groupEntity != null && groupEntity.getId() == 2) {
            intent.putExtra("updata_video", true);
        }
        ObjectCache.put("preview_data", list);
        ObjectCache.put("picture_selector", null);
        baseActivity.startActivity(intent);
    }

    /**
     * Opens the slide show from the current page. In oldest-first order, the slides use a reversed
     * copy of the list, so the start index is looked up again. For example, with 5 entries and
     * position 1, the reversed start is 3.
     */
    final void startSlideShow() {
        int slideStart;
        // A copy, so the reverse below leaves previewList and the pager order untouched.
        List<ImageEntity> entities = new ArrayList<>(previewList);
        if (SettingsPrefs.getInstance().isPicReverse()) {
            ImageEntity entity = previewList.get(position);
            Collections.reverse(entities);
            slideStart = entities.indexOf(entity);
        } else
            slideStart = position;
        // All bars are hidden and both pending tasks are cancelled, so neither the auto-hide nor
        // the idle task fires during the show.
        inSlideShow = true;
        slideView.setImages(entities, slideStart);
        slideView.startSlide();
        actionBarLayout.setVisibility(ViewGroup.GONE);
        bottomBarLayout.setVisibility(ViewGroup.GONE);
        infoLayout.setVisibility(ViewGroup.GONE);
        adBannerParent.setVisibility(ViewGroup.GONE);
        viewPager.setBackgroundColor(getResources().getColor(R.color.black));
        actionBarLayout.removeCallbacks(hideControlsTask);
        handler.removeCallbacks(slideShowTask);
    }

    /**
     * Leaving the slide show maps the slide view's current image back to a pager index with
     * indexOf, because the slides may be in reversed order. Then it restores the controls and
     * restarts the idle timer.
     */
    private void exitSlideShow() {
        inSlideShow = false;
        position = previewList.indexOf(slideView.getCurrentImage());
        // position is set before the jump, so the page shown matches the index the actions use.
        viewPager.setCurrentItem(position, false);
        slideView.stopSlide();
        showControls();
        scheduleSlideShow();
    }

    /**
     * Nothing happens on an empty list or a -1 position. A date of 0 and the "unknow_address"
     * title both show as empty text.
     */
    final void updateInfo() {
        if (previewList.size() == 0 || position < 0)
            return;
        ImageEntity entity = previewList.get(position);
        timeText.setText(entity.getDateTaken() != 0 ? DateFormatUtils.formatDate(entity.getDateTaken()) : "");
        addressText.setText(entity.getTitle() != null && !entity.getTitle().equals("unknow_address") ? entity.getTitle() : "");
        if (selector != null)
            selectImage.setSelected(selector.isSelected(entity));
        // The cut button shows only for an entry that is not an image and has no private time.
        // Puzzle and edit show only for images.
        bottomBarLayout.findViewById(R.id.preview_cut).setVisibility(entity.isImage() || entity.hasPrivateTime() ? View.GONE : View.VISIBLE);
        bottomBarLayout.findViewById(R.id.preview_puzzle).setVisibility(entity.isImage() ? View.VISIBLE : View.GONE);
        bottomBarLayout.findViewById(R.id.preview_edit).setVisibility(entity.isImage() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the action and bottom bars and shows the info layout on black, with the banner shown
     * unless adClosed is set. It runs only outside selection mode.
     */
    final void showInfoBars() {
        if (selector == null) {
            actionBarLayout.setVisibility(ViewGroup.GONE);
            bottomBarLayout.setVisibility(ViewGroup.GONE);
            infoLayout.setVisibility(ViewGroup.VISIBLE);
            adBannerParent.setVisibility(adClosed ? View.GONE : View.VISIBLE);
            viewPager.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The reverse of showInfoBars: it shows both bars and hides the info layout and banner. It
     * also restarts the 5-second auto-hide, so the controls go away again on their own.
     */
    private void showControls() {
        if (selector == null) {
            actionBarLayout.setVisibility(ViewGroup.VISIBLE);
            bottomBarLayout.setVisibility(ViewGroup.VISIBLE);
            infoLayout.setVisibility(ViewGroup.GONE);
            adBannerParent.setVisibility(ViewGroup.GONE);
            viewPager.setBackgroundColor(getResources().getColor(R.color.preview_item_bg));
            scheduleHideControls();
        }
    }

    /**
     * Removing before posting keeps at most one pending hide. Each call pushes the hide back to
     * 5000 ms from now.
     */
    private void scheduleHideControls() {
        actionBarLayout.removeCallbacks(hideControlsTask);
        actionBarLayout.postDelayed(hideControlsTask, 5000);
    }

    /**
     * The delay is maxSpan seconds capped at screenOffTimeout. For example, a maxSpan of 30 gives
     * 30000 ms, which the 15000 default cuts to 15000, so the task runs before the screen would
     * turn off.
     */
    private void scheduleSlideShow() {
        if (GalleryConfig.showTitles && selector == null) {
            handler.removeCallbacks(slideShowTask);
            long delay = GalleryConfig.maxSpan * 1000;
            if (delay > screenOffTimeout)
                delay = screenOffTimeout;
            handler.postDelayed(slideShowTask, delay);
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int i1) {

    }

    @Override
    public final void onPageSelected(int i) {
        // Resets the zoom of the page that became current, when its image is ready, so a page left
        // zoomed in opens at normal scale.
        for (PhotoPreviewHolder holder : (List<PhotoPreviewHolder>) adapter.getItems()) {
            if (holder.getPosition() == i && holder.imageView.isReady())
                holder.imageView.resetScaleAndCenter();
        }
        // The index is stored before updateInfo, which reads it.
        position = i;
        updateInfo();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {

    }

    /**
     * While the bars are visible, a toggle switches to the info bars only if this window has
     * focus. Otherwise it shows the controls.
     */
    public final void toggleControls() {
        if (actionBarLayout.getVisibility() == ViewGroup.VISIBLE) {
            if (hasWindowFocus())
                showInfoBars();
        } else
            showControls();
    }

    /**
     * Every touch restarts both timers before normal dispatch. An exception thrown during dispatch
     * is swallowed and the touch is reported as not handled.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        scheduleHideControls();
        scheduleSlideShow();
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * -1 is RESULT_OK. Request 2 or 3 with OK, request 1 with any result, or request 4 with result
     * 4 start an async rescan. All other results are ignored.
     */
    protected void onActivityResult(int i, int i1, Intent intent) {
        if ((i == 3 || i == 2) && i1 == -1)
            ImageScanner.getInstance().rescanAsync();
        else if (i == 1 || (i == 4 && i1 == 4))
            ImageScanner.getInstance().rescanAsync();
    }

    /**
     * Back inside the slide show returns to the pager instead of closing the screen.
     */
    public void onBackPressed() {
        if (inSlideShow)
            exitSlideShow();
        else
            super.onBackPressed();
    }

    /**
     * Handles items from the popup menu. The popup is dismissed first, and each item acts on the
     * entry at position.
     */
    public void onClick(View view) {
        if (popupMenu != null)
            popupMenu.dismiss();
        switch (view.getId()) {
            case R.id.main_add_to:
                List<ImageEntity> addTo = new ArrayList<>(1);
                addTo.add(previewList.get(position));
                MoveActivity.startPreview(this, addTo);
                return;
            case R.id.main_slide:
                startSlideShow();
                return;
            case R.id.main_rotate:
                ImageActions.rotateImage(previewList.get(position));
                return;
            case R.id.main_set_up_photos:
                ImageActions.setAsPicture(this, previewList.get(position));
                return;
            case R.id.main_favorite:
                ImageEntity entity = previewList.get(position);
                List<ImageEntity> favorite = new ArrayList<>(1);
                favorite.add(entity);
                // The flag passed is the negation of hasHideTime for the current entry.
                ImageActions.setCollection(this, favorite, !entity.hasHideTime());
                return;
            case R.id.main_rename:
                ImageEntity entity2 = previewList.get(position);
                MessageParams messageParams = DialogFactory.createMessageParams(this);
                messageParams.customView = getLayoutInflater().inflate(R.layout.layout_dialog_edit, null);
                messageParams.title = getString(R.string.main_rename);
                messageParams.positiveText = getString(R.string.confirm);
                messageParams.negativeText = getString(R.string.cancel);
                EditText editText = (EditText) messageParams.customView.findViewById(R.id.dialog_edittext);
                // A watcher and a filter on the rename box check the text as it is typed. The
                // confirm listener receives the box and the entry.
                editText.addTextChangedListener(new RenameTextWatcher(this, editText));
                editText.setFilters(new InputFilter[]{new RenameInputFilter(this)});
                editText.setHint(entity2.isImage() ? R.string.new_picture_name : R.string.new_video_name);
                editText.setText(FileUtil.getFileName(entity2.getPath()));
                // The box is prefilled with the current file name, fully selected, so typing
                // replaces it.
                editText.selectAll();
                KeyboardUtils.showKeyboard(editText, this);
                messageParams.positiveListener = new RenameDialogClickListener(this, editText, entity2);
                MessageDialog.show2(this, messageParams);
                return;
            case R.id.main_exif:
                ImageEntity imageEntity = previewList.get(position);
                // The file size is shown in upper case.
                String size = Formatter.formatFileSize(this, imageEntity.getSize()).toUpperCase();
                Dialog dialog = new Dialog(this, R.style.CustomDialog);
                View inflate = getLayoutInflater().inflate(R.layout.layout_detail_dialog, null);
                TextView textView = (TextView) inflate.findViewById(R.id.detail_confirm);
                dialog.setContentView(inflate);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // A failure while showing is only printed, and the window sizing below still runs.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                // Tablets get a 480dp square. Other devices get the shorter screen side minus
                // 40dp. For example, 1080px at density 3 gives 1080 - 120 = 960px, used for both
                // width and height.
                attributes.width = ScreenUtils.isTablet(this) ? DensityUtil.dp2px(this, 480) : ScreenUtils.getMinScreenSide(this) - DensityUtil.dp2px(this, 40);
                attributes.height = attributes.width;
                dialog.getWindow().setAttributes(attributes);
                // Any failure while filling the rows is printed, and the dialog stays shown with
                // the rows filled up to that point.
                try {
                    String path = imageEntity.getPath();
                    ((TextView) inflate.findViewById(R.id.detail_name)).setText(FileUtil.getFileName(imageEntity.getPath()));
                    ((TextView) inflate.findViewById(R.id.detail_time)).setText(TimeUtil.formatTime(imageEntity.getDateTaken(), "yyyy-MM-dd HH:mm:ss"));
                    // The "unknow_address" title hides the whole location row instead of showing
                    // the title.
                    if (!imageEntity.getTitle().equals("unknow_address"))
                        ((TextView) inflate.findViewById(R.id.detail_locale)).setText(imageEntity.getTitle());
                    else
                        inflate.findViewById(R.id.view_locale).setVisibility(View.GONE);
                    ((TextView) inflate.findViewById(R.id.detail_size)).setText(size);
                    ((TextView) inflate.findViewById(R.id.detail_width)).setText(imageEntity.getWidth() + "");
                    ((TextView) inflate.findViewById(R.id.detail_height)).setText(imageEntity.getHeight() + "");
                    ((TextView) inflate.findViewById(R.id.detail_path)).setText(imageEntity.getPath());
                    // Width and height rows are hidden only when both are 0.
                    if (imageEntity.getWidth() == 0 && imageEntity.getHeight() == 0) {
                        inflate.findViewById(R.id.detail_width_view).setVisibility(View.GONE);
                        inflate.findViewById(R.id.detail_heiht_view).setVisibility(View.GONE);
                    }
                    // A duration of 0 hides the duration row.
                    if (imageEntity.getDuration() == 0)
                        inflate.findViewById(R.id.detail_duration_view).setVisibility(View.GONE);
                    else
                        ((TextView) inflate.findViewById(R.id.detail_duration)).setText(DateFormatUtils.formatDuration(imageEntity.getDuration()));
                    // Each EXIF value that is null hides its row. The others fill their text
                    // views.
                    ExifInfo parseExif = ExifInfo.parseExif(path);
                    if (parseExif.getFocalLength() != null)
                        ((TextView) inflate.findViewById(R.id.detail_focal_length)).setText(parseExif.getFocalLength());
                    else
                        inflate.findViewById(R.id.view_focal_length).setVisibility(View.GONE);
                    if (parseExif.getFNumber() != null)
                        ((TextView) inflate.findViewById(R.id.detail_aperture)).setText(parseExif.getFNumber());
                    else
                        inflate.findViewById(R.id.view_aperture).setVisibility(View.GONE);
                    if (parseExif.getIsoSpeed() != null)
                        ((TextView) inflate.findViewById(R.id.detail_iso)).setText(parseExif.getIsoSpeed());
                    else
                        inflate.findViewById(R.id.view_iso).setVisibility(View.GONE);
                    if (parseExif.getWhiteBalanceText(this) != null)
                        ((TextView) inflate.findViewById(R.id.detail_white_balance)).setText(parseExif.getWhiteBalanceText(this));
                    else
                        inflate.findViewById(R.id.view_white_balance).setVisibility(View.GONE);
                    if (parseExif.getFlashText(this) != null)
                        ((TextView) inflate.findViewById(R.id.detail_flash)).setText(parseExif.getFlashText(this));
                    else
                        inflate.findViewById(R.id.view_flash).setVisibility(View.GONE);
                    if (parseExif.getExposureTimeText() != null)
                        ((TextView) inflate.findViewById(R.id.detail_expoture_time)).setText(parseExif.getExposureTimeText());
                    else
                        inflate.findViewById(R.id.view_expoture_time).setVisibility(View.GONE);
                    textView.setOnClickListener(new PhotoPreviewDismissListener(this, dialog));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            default:
                return;
        }


    }

    /**
     * The order matters: views are bound before the data is read, the start position is found
     * before the adapter is set, and the mode is chosen last. A missing cached list ends the
     * screen right away.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // Registered before the early return, so onDestroy can always unregister.
        EventBus.getInstance().register(this);
        slideView = (SlideView) findViewById(R.id.preview_slideView);
        viewPager = (ViewPager) findViewById(R.id.preview_view_pager);
        viewPager.setPageMargin(DensityUtil.dp2px(this, 10));
        actionBarLayout = (ViewGroup) findViewById(R.id.actionbar_layout);
        bottomBarLayout = (ViewGroup) findViewById(R.id.bottombar_layotu);
        infoLayout = (ViewGroup) findViewById(R.id.preview_info);
        adBannerParent = (ViewGroup) findViewById(R.id.main_adv_banner_layout_parent);
        selectImage = (ImageView) findViewById(R.id.select_image);

        timeText = (TextView) findViewById(R.id.preview_time);
        if (GalleryConfig.showFolders)
            timeText.setVisibility(View.VISIBLE);

        addressText = (TextView) findViewById(R.id.preview_addr);
        if (GalleryConfig.showFavorites)
            addressText.setVisibility(View.VISIBLE);

        findViewById(R.id.ad_close).setOnClickListener(new PreviewHideClickListener(this));
        findViewById(R.id.preview_back).setOnClickListener(new PreviewPlayClickListener(this));
        findViewById(R.id.preview_menu).setOnClickListener(new PreviewPlayButtonListener(this));

        AdHelper.showBanner((ViewGroup) findViewById(R.id.main_adv_banner_layout), new PreviewAdShowCallback(this));

        previewList = (ArrayList) ObjectCache.getOrRemove("preview_data", false);
        if (previewList == null) {
            ToastUtil.showToast(this, R.string.data_error);
            AndroidUtil.end(this);
            return;
        }

        // The selector is read from the same cache. The group starter and activity starter store
        // null there, so those screens never enter selection mode.
        selector = (SelectionManager) ObjectCache.getOrRemove("picture_selector", false);
        groupEntity = getIntent().getParcelableExtra("group_entity");
        isSlide = getIntent().getBooleanExtra("is_slide", false);
        updateVideo = getIntent().getBooleanExtra("updata_video", false);
        ImageEntity imageEntity = getIntent().getParcelableExtra("preview_position");

        // When no start entry is sent, the position is the last entry in oldest-first order,
        // otherwise it keeps its default of 0. A start entry missing from the list gives -1.
        if (SettingsPrefs.getInstance().isPicReverse() && imageEntity == null) {
            position = previewList.size() - 1;
        } else if (imageEntity != null) {
            position = previewList.indexOf(imageEntity);
        }

        if (GalleryConfig.showTitles || isSlide) {
            // 128 is FLAG_KEEP_SCREEN_ON. The system timeout is then read in milliseconds to cap
            // the idle delay.
            getWindow().addFlags(128);
            try {
                screenOffTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        adapter = new PhotoPreviewAdapter(this, previewList);
        viewPager.setAdapter(adapter);
        // The page listener is added after the first setCurrentItem, so onPageSelected does not
        // run for the start page. updateInfo is called explicitly at the end instead.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);

        // Only the first entry decides whether the list counts as private. It swaps the encrypt
        // button for the decode one.
        if (previewList != null && previewList.size() > 0 && previewList.get(0).hasPrivateTime()) {
            findViewById(R.id.preview_encrypt).setVisibility(View.GONE);
            findViewById(R.id.preview_decode).setVisibility(View.VISIBLE);
            encrypted = true;
        }

        // There are three start modes: the slide show, selection mode with only the action bar and
        // select toggle, or normal controls.
        if (isSlide)
            startSlideShow();
        // 判断是否选择图片
        else if (selector != null) {
            actionBarLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.preview_menu).setVisibility(View.GONE);
            selectImage.setVisibility(View.VISIBLE);
        } else
            showControls();
        updateInfo();
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onDataChange(ImageSelectEvent changeEvent) {
        int state = changeEvent.index;
        if (state == 3)
            adapter.refreshPosition(position);

        if (state == 8 || state == 7 || state == 6 || (state == 4 && groupEntity != null) || (state == 1 && groupEntity != null && groupEntity.getId() == 1)) {
            // Code 4 with group id 1, 4 or 2 keeps the current entry. Every other case above
            // removes it at position without moving position.
            if (state != 4 || groupEntity == null || !(groupEntity.getId() == 1 || groupEntity.getId() == 4 || groupEntity.getId() == 2))
                previewList.remove(position);
            if (previewList.size() == 0)
                AndroidUtil.end(this);
            else {
                adapter.notifyDataSetChanged();
                updateInfo();
            }
        }

        ImageEntity entity = changeEvent.getEntity();
        // Code 5 with no group inserts the entity before the current page and moves position up
        // one to stay on it. For example, inserting at 2 pushes the shown entry to 3, and position
        // becomes 3.
        if (state == 5 && groupEntity == null && entity != null) {
            previewList.add(position, entity);
            position++;
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);
        }

    }

    /**
     * Pictures that a rescan found gone leave the pager as an in-app delete does; the shown page
     * stays on its picture while that is still there.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onDataChange(ImageChangedEvent changeEvent) {
        if (!changeEvent.removed)
            return;
        // Walking from the end means a removal never shifts an index not yet checked. For example,
        // with 5 entries at position 4, losing index 4 gives size 4, so position becomes 3. Losing
        // index 1 as well then gives 2.
        for (int i = previewList.size() - 1; i >= 0; i--) {
            if (!FileUtil.fileExists(previewList.get(i).getPath())) {
                previewList.remove(i);
                // A page gone before the shown one moves it down; the last page gone shows the one
                // before it.
                if (i < position || position == previewList.size())
                    position--;
            }
        }
        // An empty list ends the screen. Otherwise the pager jumps without animation to the
        // corrected position.
        if (previewList.size() == 0)
            AndroidUtil.end(this);
        else {
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position, false);
            updateInfo();
        }
    }

    /**
     * New items are accepted only if their first item's bucket id matches the parent hash of the
     * group path, and never for hidden lists. With showHidden on, items go at the end. Otherwise
     * they go at the front and position moves up by their count to keep the current page.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onDataInsert(ItemListEvent insertEvent) {
        boolean canInsertResult = true;
        // With a group, an empty item list or a first-item bucket id that differs from the group's
        // parent hash rejects the insert. Without a group, every insert passes this check.
        if (groupEntity != null && (insertEvent.getItems().size() == 0 || GalleryFileUtils.getParentHash(groupEntity.getPath()) != ((ImageEntity) insertEvent.getItems().get(0)).getBucketId()))
            canInsertResult = false;
        if (canInsertResult && !encrypted) {
            if (GalleryConfig.showHidden) {
                previewList.addAll(insertEvent.getItems());
            } else {
                previewList.addAll(0, insertEvent.getItems());
                // Items added in front push the shown entry back by their count. For example,
                // position 3 with 2 new items becomes 5.
                position += insertEvent.getItems().size();
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);
        }
        // This runs only when the check above did not add the items, so they are never added
        // twice.
        else if (updateVideo) {
            if (GalleryConfig.showHidden) {
                previewList.addAll(insertEvent.getItems());
            } else {
                previewList.addAll(0, insertEvent.getItems());
                position += insertEvent.getItems().size();
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Both pending tasks are cancelled before unregistering, so neither runs against a destroyed
     * screen.
     */
    protected void onDestroy() {
        actionBarLayout.removeCallbacks(hideControlsTask);
        handler.removeCallbacks(slideShowTask);
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * No thread mode is given, so greenrobot's default POSTING runs this on the posting thread. It
     * hides the current entry once a password is set.
     */
    @Subscribe
    public void onPasswordAndAnswerSet(PasswordSetEvent setEvent) {
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(previewList.get(position));
        ImageActions.hideImages(this, list, null);
    }

    /**
     * Handles the screen's own buttons and the slide view. A fast double click is ignored before
     * any of them runs.
     */
    public void onStartClick(View view) {
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.preview_slideView:
                exitSlideShow();
                return;
            case R.id.preview_back:
                onBackPressed();
                return;
            case R.id.preview_menu:
                // The menu opens only while the action bar is visible, and it is kept in popupMenu
                // so onClick can dismiss it.
                if (actionBarLayout.getVisibility() == ViewGroup.VISIBLE) {
                    popupMenu = new PhotoPreviewMenu(this, this, previewList.get(position));
                    popupMenu.show(view);
                }
                return;
            case R.id.select_image:
                if (selector != null)
                    selector.updateSelection(previewList.get(position), !selectImage.isSelected());
                selectImage.setSelected(!selectImage.isSelected());
                return;
            case R.id.preview_share:
                // Share receives the whole list plus the current entry.
                ShareActivity.startForEntity(this, previewList, previewList.get(position));
                return;
            case R.id.preview_decode:
                List<ImageEntity> decodes = new ArrayList<>(1);
                decodes.add(previewList.get(position));
                ImageActions.unhideImages(this, decodes, null);
                return;
            case R.id.preview_encrypt:
                List<ImageEntity> encrypts = new ArrayList<>(1);
                encrypts.add(previewList.get(position));
                ImageActions.hideImages(this, encrypts, null);
                return;
            case R.id.preview_delete:
                List<ImageEntity> deletes = new ArrayList<>(1);
                deletes.add(previewList.get(position));
                ImageActions.deleteImages(this, deletes, null);
                return;
            case R.id.preview_edit:
                ImageActions.editPhoto(this, previewList.get(position));

                return;
            case R.id.preview_cut:
                ImageActions.cutVideo(this, previewList.get(position));
                return;
            case R.id.preview_puzzle:
                ArrayList<ImageEntity> puzzle = new ArrayList<>();
                puzzle.add(previewList.get(position));
                ImageActions.openPuzzle(this, puzzle);
                return;
            default:
                return;
        }
    }

    /**
     * Gaining focus outside the slide show restarts both timers. Losing focus cancels both, so
     * neither fires while another window is on top.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!inSlideShow) {
                scheduleSlideShow();
                scheduleHideControls();
            }
        }
        else {
            actionBarLayout.removeCallbacks(hideControlsTask);
            handler.removeCallbacks(slideShowTask);
        }
    }
}
