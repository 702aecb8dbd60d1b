/*
 * Runs a collage editing screen. It reads CollageParams from the launching intent, builds the
 * collage canvas from the passed photos and a template, and wires the sticker, colour picker,
 * keyboard and tool listeners. Editing tools are created lazily and shown through one
 * OperationManager, whose show and hide callbacks slide the bottom panel by animating its top
 * margin. Results from other screens come back through onActivityResult, keyed by request code,
 * and update a photo, a sticker or a tool. Saving renders the parent view at the configured export
 * width on a background task and then opens sharing; initView's registrations are undone in
 * onDestroy.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.myview.ColorPickerView;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;
import com.prisario.photoeditor.view.collage.CollageGuideLineView;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageSpaceView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.sticker.ImageSticker;
import com.prisario.photoeditor.view.sticker.StickerListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.StickerViewHelper;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.prisario.photoeditor.model.ImageUtils;

import k7.PhotoPicker;

import collagetools.BackgroundTool;
import collagetools.BorderTool;
import collagetools.CollageStyleTool;
import collagetools.AdjustTool;
import collagetools.DrawTool;
import collagetools.FrameTool;
import collagetools.MaskTool;
import collagetools.PhotoTool;
import collagetools.RotateTool;
import collagetools.StickerOptionTool;
import collagetools.ToolsPopup;

import stickertools.ActiveTool;
import stickertools.StickerEditTool;
import stickertools.TextEditTool;

import operation.Operation;
import operation.OperationListener;
import operation.OperationManager;

import dialog.ExitCallback;

import com.prisario.gallery.actions.UiUtils;
import com.lb.library.KeyboardUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import eventregistry.EventListener;
import eventregistry.EventRegistry;

import resource.FileUtils;
import resource.ResourceListener;
import resource.ResourceManager;

import task.CollageSaveTask;
import task.TaskManager;

import com.prisario.gallery.actions.executor.ThreadPools;

import com.prisario.gallery.module.event.EventBus;

import font.FontManager;

import event.FontChangeEvent;
import event.ResourceUpdateEvent;
import event.StickerSelectEvent;

import core.app.editor.util.ConfigManager;
import helper.BitmapLoader;
import helper.CutoutLauncher;
import core.kit.editor.util.KeyboardWatcher;
import core.kit.editor.util.LoadingDrawables;

import org.greenrobot.eventbus.Subscribe;

import image.photoedit.photogallery.R;

import com.prisario.photoeditor.view.sticker.StickerItem;

import collage.CollageListener;
import collage.PhotoCell;
import collage.TouchState;

import cache.CacheManager;

/**
 * The activity itself is the listener for the colour picker, both panel animators, root touches
 * and button clicks, so all of these callbacks run against the same fields below.
 */
public class CollageActivity extends BaseEditorActivity implements ResourceListener, View.OnTouchListener, View.OnClickListener, ColorPickerView.OnColorPickListener, ValueAnimator.AnimatorUpdateListener, EventListener {
    /**
     * Read once in initView. If it is missing, the activity finishes before any other field is
     * set, and later code such as saveAndShare reads it without a null check.
     */
    private CollageParams collageParams;
    private RatioEntity ratio;
    private FontEntity fontEntity;
    /**
     * Paths picked through request 51, newest first and without duplicates. collectPhotoPaths
     * merges them with the canvas photos.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Together with openResourceGroupName, this decides in initView which tool opens 500 ms after
     * start.
     */
    private int openResourceType;
    private View contentView;
    private LinearLayout bottomPanel;
    /**
     * The same LayoutParams object is mutated by slideBottomPanel, showBottomPanel and
     * onAnimationUpdate, then reassigned so the change is laid out.
     */
    private LinearLayout.LayoutParams bottomPanelParams;
    /**
     * Both animators are created with a 0..0 range; their real range is set with setIntValues just
     * before each start.
     */
    private ValueAnimator showPanelAnimator;
    private ValueAnimator hidePanelAnimator;
    private View bottomBar;
    private HorizontalScrollView toolScroll;
    private CollageSpaceView spaceView;
    private CollageParentView parentView;
    public FreestyleFrameView frameView;
    private DrawBlankView blankView;
    private CollageView collageView;
    private CollageGuideLineView guideLineView;
    private StickerView stickerView;
    private ColorPickerView colorPicker;
    private String openResourceGroupName;
    /**
     * Read only in initView; when no resource group or font was passed, it selects the frame tool
     * as the startup tool.
     */
    private FrameBean.Frame frame;

    /**
     * Decides which tool is current. Most tool fields below stay null until first use, so
     * isCurrent is often called with a null tool.
     */
    private OperationManager operationManager;
    private ToolsPopup toolsPopup;
    private BorderTool borderTool;
    private CollageStyleTool collageStyleTool;
    private AdjustTool adjustTool;
    private RotateTool rotateTool;
    private DrawTool drawTool;
    private FrameTool frameTool;
    private BackgroundTool backgroundTool;
    private PhotoTool photoTool;
    private MaskTool maskTool;
    private View subToolbar;
    /**
     * Holds whichever of textEditTool or stickerEditTool was opened last. The toggle methods,
     * onBackPressed, onTouch and the save button consult it.
     */
    private ActiveTool activeTool;
    private TextEditTool textEditTool;
    private StickerEditTool stickerEditTool;
    private StickerOptionTool stickerOptionTool;
    private View stickerInputPanel;
    private ImageView clearTextButton;
    private AppCompatEditText stickerTextEdit;

    /**
     * Passes the params under CollageParams.TAG and suppresses the transition animation. The
     * caller receives the selected-photo list in its own onActivityResult under requestCode.
     */
    public static void start(Activity target, int requestCode, CollageParams params) {
        Intent intent = new Intent(target, CollageActivity.class);
        intent.putExtra(CollageParams.TAG, params);
        target.startActivityForResult(intent, requestCode);
        target.overridePendingTransition(0, 0);
    }

    /**
     * Builds a RESULT_OK intent whose "key_selected_photo" extra holds every photo on the canvas.
     * It is called from the exit callback just before super.onBackPressed, so the result is set
     * before the activity finishes.
     */
    private void returnSelectedPhotos() {
        ArrayList<ImageEntity> imageList = getSelectedPhotos();
        Intent result = new Intent();
        result.putParcelableArrayListExtra("key_selected_photo", imageList);
        setResult(Activity.RESULT_OK, result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage;
    }

    // 隐藏颜色选择器，返回编辑界面
    @Override
    public void onPickFinished() {
        // Undoes enterStickerMode by showing the sticker and drawing layers again and hiding the
        // picker. onBackPressed and onTouch call it whenever the picker is shown.
        findViewById(R.id.sticker_view).setVisibility(View.VISIBLE);
        findViewById(R.id.draw_blank_view).setVisibility(View.VISIBLE);
        colorPicker.setVisibility(View.GONE);
    }

    /**
     * Builds a centred text sticker of size 24. When no font came with the params, it uses the
     * first font from FontManager. rebuild is called last so the sticker is laid out with the
     * text, size, alignment and font already applied.
     */
    public TextSticker createTextSticker(String text) {
        TextSticker textSticker = new TextSticker(this, 0);
        textSticker.setText(text).setTextSize(24).setAlignment(Layout.Alignment.ALIGN_CENTER);
        textSticker.setFont(fontEntity == null ? (FontEntity) FontManager.getInstance().getFonts().get(0) : fontEntity);
        textSticker.rebuild();
        return textSticker;
    }

    /**
     * 收集图片路径
     *
     * @return list
     */
    public ArrayList collectPhotoPaths() {
        // Lists selectedPaths first, then each canvas photo's real path, skipping any path already
        // present, so first-seen order is kept. For example, selected [a, b] and canvas [b, c]
        // give [a, b, c].
        ArrayList<String> result = new ArrayList<>();
        for (String imagePath : selectedPaths) {
            if (!result.contains(imagePath)) {
                result.add(imagePath);
            }
        }
        for (CollagePhoto collagePhoto : collageView.getPhotos()) {
            if (!result.contains(collagePhoto.getRealPath())) {
                result.add(collagePhoto.getRealPath());
            }
        }
        return result;
    }

    /**
     * Subtracts the three panels from the content height. It uses measured heights, so the result
     * is meaningful only after layout.
     */
    public int getAvailableHeight() {
        return contentView.getHeight() - bottomPanel.getHeight() - bottomBar.getHeight() - toolScroll.getHeight();
    }

    public RatioEntity getRatio() {
        return ratio;
    }

    public int getPhotoCount() {
        return collageView.getPhotos().size();
    }

    /**
     * Returns the ImageEntity of every photo on the canvas in canvas order, not only a selected
     * one.
     */
    public ArrayList getSelectedPhotos() {
        ArrayList<ImageEntity> imageList = new ArrayList<>();
        for (CollagePhoto photo : collageView.getPhotos()) {
            imageList.add(photo.getPhoto());
        }
        return imageList;
    }


    /**
     * With hidden true, the margin snaps to 0 without animation and the panel becomes invisible.
     * With false, the margin animates from 0 to minus the panel height. The operation manager's
     * onShow passes operation.isShowing() here.
     */
    public void slideBottomPanel(boolean hidden) {
        if (hidden) {
            if (bottomPanelParams.topMargin != 0) {
                bottomPanelParams.topMargin = 0;
                bottomPanel.setLayoutParams(bottomPanelParams);
            }
            bottomPanel.setVisibility(View.INVISIBLE);
            updateToolbarVisibility();
        } else {
            updateToolbarVisibility();
            // Skips the animation when the margin already equals the target, so repeated calls do
            // not restart it.
            if (bottomPanelParams.topMargin != -bottomPanel.getHeight()) {
                hidePanelAnimator.setIntValues(0, -bottomPanel.getHeight());
                hidePanelAnimator.start();
            }
        }
    }

    public void resetOperationState() {
        operationManager.reset();
    }

    /**
     * Hiding the sub toolbar also hides bottomBar through updateToolbarVisibility.
     */
    public void hideSubToolbar() {
        subToolbar.setVisibility(View.INVISIBLE);
        updateToolbarVisibility();
    }

    /**
     * Hides the sticker and drawing layers and feeds the colour picker a snapshot of the collage
     * canvas, so the picker works on the rendered image. onPickFinished reverses this.
     */
    public void enterStickerMode() {
        findViewById(R.id.sticker_view).setVisibility(View.GONE);
        findViewById(R.id.draw_blank_view).setVisibility(View.GONE);
        colorPicker.setVisibility(View.VISIBLE);
        colorPicker.setBitmap(collageView.snapshot());
        colorPicker.resetPosition();
    }

    public void saveAndShare() {
        // The save is refused with a toast when LoadingDrawables.availableSpace() reports 50000000
        // or less.
        if (LoadingDrawables.availableSpace() <= 50000000L) {
            ToastUtil.showToast(this, R.string.photo_editor_save_error_space);
            return;
        }
        // Clears sticker and cell selection and turns on hideUnselected before rendering; onResume
        // switches hideUnselected off again.
        stickerView.setSelectedSticker(null);
        collageView.clearSelection();
        collageView.setHideUnselected(true);
        // The render is posted to the canvas so it runs after the selection changes above have
        // been applied to the views.
        collageView.post(new Runnable() {
            @Override
            public void run() {
                int maxBitmapSize = ConfigManager.getInstance().getExportWidth();
                // The output keeps the on-screen aspect ratio. For example, an export width of
                // 1080 and a parent width of 720 give a scale of 1.5, so a parent height of 960
                // becomes 1440.
                float scale = 1f * maxBitmapSize / parentView.getWidth();
                int targetHeight = (int) (parentView.getHeight() * scale);
                CollageSaveTask task = new CollageSaveTask(parentView, maxBitmapSize, targetHeight, scale, collageParams.getOutputDir(), FileUtils.FORMATS[0]);
                task.setListener(collageParams.getPhotoSaveListener());
                TaskManager.getInstance().submit(task);
                // The share screen opens directly, or the delegate receives the runnable and
                // decides when to run it. The save task was submitted first, so sharing does not
                // wait for it here.
                IGoShareDelegate goShareDelegate = collageParams.getGoShareDelegate();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        PhotoPicker.share(CollageActivity.this, new ShareParams().setGoHomeDelegate(collageParams.getGoHomeDelegate()));
                    }
                };
                if (goShareDelegate != null) {
                    goShareDelegate.goShare(CollageActivity.this, runnable);
                } else {
                    runnable.run();
                }
            }
        });
    }


    /**
     * bottomBar is visible only while subToolbar is visible; every method that changes either
     * panel calls this to keep the two in step.
     */
    public void updateToolbarVisibility() {
        boolean showing = subToolbar.getVisibility() == View.VISIBLE;
        bottomBar.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets the parent view's layout size. Unless initializing, it shrinks the view uniformly when
     * the height exceeds the space view; for example, height 1200 in a 1000 space gives a scale of
     * about 0.833. The scale never exceeds 1, and width is not checked.
     */
    public void setCollageSize(int width, int height, boolean initialize) {
        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        rootLayoutParams.width = width;
        rootLayoutParams.height = height;
        parentView.setLayoutParams(rootLayoutParams);
        if (!initialize) {
            float scale = 1;
            if (rootLayoutParams.height > spaceView.getHeight()) {
                scale = 1f * spaceView.getHeight() / rootLayoutParams.height;
            }
            parentView.setScaleX(scale);
            parentView.setScaleY(scale);
        }
    }

    //更改画板比例
    public void applyRatio(RatioEntity ratio) {
        this.ratio = ratio;
        // Compares the ratio with the screen's width to available height. Wider ratios fill the
        // screen width; others fill the available height, rounding by adding 0.5 before
        // truncation.
        float ratioValue = ratio.getWidth() / ratio.getHeight();
        int width, height;
        // With a 1080 screen width and 1400 available height, the threshold is about 0.771. A 16:9
        // ratio (1.778) gives 1080 by 608, and 9:16 (0.5625) gives 788 by 1400.
        if (ratioValue > 1f * ScreenUtils.getScreenWidth(this) / getAvailableHeight()) {
            width = ScreenUtils.getScreenWidth(this);
            height = (int) (ScreenUtils.getScreenWidth(this) / ratioValue + 0.5f);
        } else {
            height = getAvailableHeight();
            width = (int) (getAvailableHeight() * ratioValue + 0.5f);
        }
        setCollageSize(width, height, false);
    }

    /**
     * Inverse of slideBottomPanel(false): it makes the panel visible and animates the margin from
     * minus its height back to 0, unless it is already 0.
     */
    public void showBottomPanel() {
        bottomPanel.setVisibility(View.VISIBLE);
        updateToolbarVisibility();
        if (bottomPanelParams.topMargin != 0) {
            showPanelAnimator.setIntValues(-bottomPanel.getHeight(), 0);
            showPanelAnimator.start();
        }
    }

    /**
     * Like the other show methods, it creates the tool once and reuses it. setIndex picks the tab
     * before the operation manager shows the tool.
     */
    public void showBackgroundTool(int tabIndex) {
        if (backgroundTool == null) {
            backgroundTool = new BackgroundTool(this, collageView);
        }
        backgroundTool.setIndex(tabIndex);
        operationManager.show(backgroundTool);
    }


    /**
     * Prefills the input with the current text sticker's text and places the cursor at the end;
     * with no text sticker selected, it clears the field. Showing the keyboard triggers the
     * KeyboardWatcher callback, which shows the input panel, and hiding it applies the text.
     */
    public void showStickerTextInput() {
        StickerItem stickerItem = stickerView.getCurrentSticker();
        if (stickerItem instanceof TextSticker) {
            String textSticker = ((TextSticker) stickerItem).getText();
            if (!TextUtils.isEmpty(textSticker)) {
                stickerTextEdit.setText(textSticker);
                stickerTextEdit.setSelection(textSticker.length());
            }
        } else {
            stickerTextEdit.setText("");
        }
        stickerTextEdit.requestFocus();
        KeyboardUtils.showKeyboard(stickerTextEdit, this);
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    public void showAdjustTool(int tabIndex) {
        if (adjustTool == null) {
            adjustTool = new AdjustTool(this, collageView);
        }
        adjustTool.setIndex(tabIndex);
        operationManager.show(adjustTool);
    }

    public void showFrameTool() {
        if (frameTool == null) {
            frameTool = new FrameTool(this);
        }
        operationManager.show(frameTool);
    }

    /**
     * The image is passed on only if the background tool already exists; otherwise it is dropped.
     */
    @Override
    public void onImageSelected(ImageEntity image) {
        if (backgroundTool != null) {
            backgroundTool.applyImage(image);
        }
    }

    public void showRotateTool() {
        if (rotateTool == null) {
            rotateTool = new RotateTool(this, collageView);
        }
        operationManager.show(rotateTool);
    }

    public void showBorderTool(int tabIndex) {
        if (borderTool == null) {
            borderTool = new BorderTool(this, collageView, parentView);
        }
        borderTool.setIndex(tabIndex);
        operationManager.show(borderTool);
    }

    public void showSubToolbar() {
        subToolbar.setVisibility(View.VISIBLE);
        updateToolbarVisibility();
        stickerView.setSelectedSticker(null);
    }

    /**
     * Showing first resets the operation manager, so a collage tool and the sticker options are
     * not both active. The tool is created on the first call even when that call hides it.
     */
    public void toggleStickerOptionTool(boolean show) {
        if (show) {
            resetOperationState();
        }
        if (stickerOptionTool == null) {
            stickerOptionTool = new StickerOptionTool(this, stickerView);
        }
        stickerOptionTool.toggle(show);
    }

    @Override
    public void onDownloadProgress(String itemPath, long downloadSize, long totalSize) {

    }

    public void showMaskTool() {
        if (maskTool == null) {
            maskTool = new MaskTool(this, collageView);
        }
        operationManager.show(maskTool);
    }

    /**
     * The first open passes true as its second argument and later opens pass false. Hiding happens
     * only when the text tool is the active tool, so another active tool is left alone.
     */
    public void toggleTextEditTool(boolean show) {
        if (show) {
            if (textEditTool == null) {
                textEditTool = new TextEditTool(this);
                textEditTool.open(false, true);
            } else {
                textEditTool.open(false, false);
            }
            activeTool = textEditTool;
        } else if (textEditTool != null && activeTool instanceof TextEditTool) {
            textEditTool.close(true);
        }
    }

    @Override
    public void onDownloadComplete(String itemPath) {

    }

    /**
     * Showing resets the operation manager first. A reused tool also calls refreshMode after
     * opening. Hiding closes the tool only when it is the active tool.
     */
    public void toggleStickerEditTool(boolean show) {
        if (show) {
            resetOperationState();
            if (stickerEditTool == null) {
                stickerEditTool = new StickerEditTool(this, stickerView);
                stickerEditTool.open(true, true);
            } else {
                stickerEditTool.open(true, false);
                stickerEditTool.refreshMode();
            }
            activeTool = stickerEditTool;
        } else {
            if (stickerEditTool != null && activeTool instanceof StickerEditTool) {
                stickerEditTool.close(true);
            }
        }
    }

    @Override
    public void onColorChanged(int value) {
        // A value of 0 is ignored. Otherwise the value goes to the first current tool among
        // border, collage style and draw, as border width, spacing or brush size.
        if (value == 0) {
            return;
        }
        if (operationManager.isCurrent(borderTool)) {
            borderTool.setBorderWidth(value);
        } else if (operationManager.isCurrent(collageStyleTool)) {
            collageStyleTool.setSpacing(value);
        } else if (operationManager.isCurrent(drawTool)) {
            drawTool.setSize(value);
        }
    }


    @Override
    public void onItemSelected(String groupName, int style) {
        // Only style 0 is handled. A group the text tool knows reloads that tool, and any other
        // group whose name contains "font" posts a FontChangeEvent.
        if (style != 0) {
            return;
        }
        if (textEditTool != null && textEditTool.hasGroup(groupName)) {
            textEditTool.refresh();
            textEditTool.loadGroup(groupName);
        } else if (groupName.contains("font")) {
            EventBus.getInstance().post(new FontChangeEvent());
        }
    }

    @Override
    public void refreshAll() {
        // Drops canvas photos the view reports as invalid, then refreshes the background tool if
        // it exists.
        collageView.removeInvalidPhotos();
        if (backgroundTool != null) {
            backgroundTool.refresh();
        }

    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        if (textEditTool != null) {
            textEditTool.refresh();
        }
    }

    @Subscribe
    public void onSelectedSticker(StickerSelectEvent event) {
        // At 25 or more stickers, the limit dialog replaces the add. Only type 1 events are
        // recorded as recent stickers; the cutout path in onActivityResult posts type 0, so
        // cutouts are not recorded.
        if (stickerView.getStickerCount() >= 25) {
            LoadingDrawables.showLimitDialog(this);
            return;
        }
        BitmapLoader.loadSticker(this, stickerView, event.getPath());
        if (event.getType() == 1) {
            StickerViewHelper.addRecentSticker(event.getPath());
            if (textEditTool != null) {
                textEditTool.notifyStickerChanged();
            }
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        collageParams = (CollageParams) getIntent().getParcelableExtra(CollageParams.TAG);
        // Every later callback relies on these params, so without them the screen closes before
        // any view is wired.
        if (collageParams == null) {
            finish();
            return;
        }
        fontEntity = collageParams.getFontEntity();
        openResourceType = collageParams.getOpenResourceType();
        openResourceGroupName = collageParams.getOpenResourceGroupName();
        frame = collageParams.getFrame();
        // Root touches go to onTouch, which closes the picker and clears cell selection on each
        // press.
        rootView.setOnTouchListener(this);
        contentView = findViewById(R.id.content_layout);
        bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.tools_button).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);
        bottomPanelParams = (LinearLayout.LayoutParams) bottomPanel.getLayoutParams();
        showPanelAnimator = ValueAnimator.ofInt(0, 0);
        hidePanelAnimator = ValueAnimator.ofInt(0, 0);
        showPanelAnimator.addUpdateListener(this);
        hidePanelAnimator.addUpdateListener(this);
        bottomBar = findViewById(R.id.bottom_bar);
        subToolbar = findViewById(R.id.sub_toolbar);
        toolScroll = (HorizontalScrollView) findViewById(R.id.tool_scroll_view);
        spaceView = (CollageSpaceView) findViewById(R.id.collage_space_view);
        parentView = (CollageParentView) findViewById(R.id.collage_parent_view);
        frameView = (FreestyleFrameView) findViewById(R.id.collage_frame_view);
        blankView = (DrawBlankView) findViewById(R.id.draw_blank_view);
        // Gives the space view a reference to the parent view before any sizing takes place.
        spaceView.setParentView(parentView);
        //画板部分
        collageView = findViewById(R.id.collage_view);
        collageView.setListener(new CollageListener() {
            @Override
            public void onCellClicked(PhotoCell picture) {
                // A negative photo index means the cell has no photo, and touching it opens the
                // background tool on tab 0.
                if (picture.getPhotoIndex() < 0) {
                    showBackgroundTool(0);
                    return;
                }
                if (photoTool == null) {
                    photoTool = new PhotoTool(CollageActivity.this, collageView);
                }
                // If mask, adjust or rotate is current, it is shown again for the newly clicked
                // cell; otherwise the photo tool opens.
                if (operationManager.isCurrent(maskTool)) {
                    operationManager.show(maskTool);
                } else if (operationManager.isCurrent(adjustTool)) {
                    operationManager.show(adjustTool);
                } else if (operationManager.isCurrent(rotateTool)) {
                    operationManager.show(rotateTool);
                } else {
                    operationManager.show(photoTool);
                }
            }

            @Override
            public void onCellSelected(PhotoCell picture) {
                // Unlike a click, selection only re-shows mask, adjust or rotate and never opens
                // the photo tool.
                if (operationManager.isCurrent(maskTool)) {
                    operationManager.show(maskTool);
                } else if (operationManager.isCurrent(adjustTool)) {
                    operationManager.show(adjustTool);
                } else if (operationManager.isCurrent(rotateTool)) {
                    operationManager.show(rotateTool);
                }
            }

            @Override
            public void onTemplateChanged() {
                if (borderTool != null) {
                    borderTool.refresh();
                }
            }

            @Override
            public void onPhotoRemoved() {
                //重置
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getPhotos().size()));
            }

            @Override
            public void onPhotoOverflow() {
                // Like removal, an overflow replaces the template with the default one for the new
                // photo count.
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getPhotos().size()));
            }

            @Override
            public void onSelectionCleared() {
                // Selection loss closes adjust, rotate and photo tools; a current mask tool is
                // left open.
                if (operationManager.isCurrent(adjustTool) || operationManager.isCurrent(rotateTool)) {
                    resetOperationState();
                } else if (operationManager.isCurrent(photoTool)) {
                    resetOperationState();
                }
            }
        });

        guideLineView = (CollageGuideLineView) findViewById(R.id.guide_line_view);
        guideLineView.setCollageView(collageView);
        colorPicker = (ColorPickerView) findViewById(R.id.color_picker_view);
        colorPicker.setOnColorPickListener(this);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setStickerListener(new StickerListener() {
            @Override
            public void onStickerTouched(StickerItem sticker) {
                // Touching a text sticker opens the edit tool. Touching any other sticker while
                // the edit tool is showing only closes it and returns, so the option tool is not
                // toggled on that touch.
                if (sticker instanceof TextSticker) {
                    toggleStickerEditTool(true);
                } else if (stickerEditTool != null && stickerEditTool.isShowing()) {
                    toggleStickerEditTool(false);
                    return;
                }
                // Text stickers reach this point too and turn the option tool off; only image
                // stickers turn it on.
                if (sticker instanceof ImageSticker) {
                    toggleStickerOptionTool(true);
                } else {
                    toggleStickerOptionTool(false);
                }
            }

            @Override
            public void onStickerSelected(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    toggleStickerEditTool(true);
                }
                if (sticker instanceof ImageSticker) {
                    toggleStickerOptionTool(true);
                }
            }

            @Override
            public void onStickerReleased(StickerItem sticker) {
                // Releasing any sticker closes the edit tool; the option tool closes only for
                // image stickers.
                toggleStickerEditTool(false);
                if (sticker instanceof ImageSticker) {
                    toggleStickerOptionTool(false);
                }
            }

            @Override
            public void onStickerEdit(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    toggleStickerEditTool(true);
                    showStickerTextInput();
                }
            }

            @Override
            public void onStickerCanvasTouch(MotionEvent event) {
                // Touching empty canvas closes the text tool, the sticker edit tool and the option
                // tool together.
                toggleTextEditTool(false);
                toggleStickerEditTool(false);
                toggleStickerOptionTool(false);
            }
        });
        stickerInputPanel = findViewById(R.id.text_input_layout);
        // Consumes every touch on the input panel so it does not reach the views underneath.
        stickerInputPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        clearTextButton = (ImageView) findViewById(R.id.text_input_done);
        findViewById(R.id.text_input_cancel).setOnClickListener(this);
        findViewById(R.id.text_input_done).setOnClickListener(this);
        stickerTextEdit = (AppCompatEditText) findViewById(R.id.text_input_edit);
        stickerTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text_input_done view is shown only while the field holds text.
                clearTextButton.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // 键盘显示隐藏
        KeyboardWatcher.register(this, new KeyboardWatcher.Callback() {
            @Override
            public void onKeyboardShown(int height) {
                // While the border tool is current, keyboard changes leave the panels and sticker
                // state untouched.
                if (operationManager.isCurrent(borderTool)) {
                    return;
                }
                stickerView.setEditable(true);
                // Bottom padding equal to the keyboard height keeps the input row above the
                // keyboard.
                stickerInputPanel.setPadding(0, 0, 0, height);
                stickerInputPanel.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onKeyboardHidden(int height) {
                // The border tool check mirrors onKeyboardShown, so show and hide are skipped as a
                // pair.
                if (operationManager.isCurrent(borderTool)) {
                    return;
                }
                stickerView.setEditable(false);
                stickerInputPanel.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
                // 应用输入的文字：更新当前文字贴纸或新建一个
                if (!TextUtils.isEmpty(stickerTextEdit.getText())) {
                    StickerItem stickerItem = stickerView.getCurrentSticker();
                    if (stickerItem instanceof TextSticker) {
                        String text = stickerTextEdit.getText().toString();
                        TextSticker textSticker = (TextSticker) stickerItem;
                        // Unchanged text returns early without a rebuild. Empty text reaches none
                        // of this, so it neither clears a sticker nor creates one.
                        if (text.equals(textSticker.getText())) {
                            return;
                        }
                        textSticker.setText(stickerTextEdit.getText().toString()).rebuild();
                        stickerView.invalidate();
                    } else {
                        // With no text sticker selected, the entered text becomes a new sticker,
                        // and the edit tool is told about it.
                        stickerView.addSticker(createTextSticker(stickerTextEdit.getText().toString()));
                        stickerEditTool.onStickerAdded();
                    }
                }
            }
        });

        // onShow slides the bottom panel according to the operation's isShowing when the operation
        // has its own panel, and restores the bottom panel otherwise. onHide restores the panel
        // for panel operations and clears cell selection unless the canvas is in the SWAP2 touch
        // state.
        operationManager = new OperationManager(this, new OperationListener() {
            @Override
            public void onShow(Operation operation) {
                if (operation.hasPanel()) {
                    slideBottomPanel(operation.isShowing());
                } else {
                    showBottomPanel();
                }
            }

            @Override
            public void onHide(Operation operation) {
                if (operation.hasPanel()) {
                    showBottomPanel();
                }
                if (collageView.getTouchState() != TouchState.SWAP2) {
                    collageView.clearSelection();
                }
            }
        });
        int width = ScreenUtils.getScreenWidth(this);
        // Starts as a square of screen width. With initialize true, the scale step, which reads
        // the space view's height, is skipped.
        setCollageSize(width, width, true);
        // Index 6 gives the starting ratio; in this class, only getRatio reads it until applyRatio
        // replaces it.
        ratio = RatioEntity.getRatioEntity(this, 6);
        List<ImageEntity> images = collageParams.getPhotos();
        List<CollagePhoto> collagePhotos = new ArrayList<>();
        // 从界面上导入的imageEntity转换成culage类型
        for (ImageEntity imageEntity : images) {
            // Each ImageEntity is wrapped in a CollagePhoto bound to this activity, and the list
            // order becomes the canvas photo order.
            collagePhotos.add(new CollagePhoto(this, imageEntity));
        }
        collageView.setPhotos(collagePhotos);
        // A template passed in the params wins; otherwise the default for the photo count is used.
        // Applying it is posted so it runs after the current setup pass.
        final Template template = collageParams.getTemplate() == null ? TemplateHelper.get().getDefaultTemplate(images.size()) : collageParams.getTemplate();
        collageView.post(new Runnable() {
            @Override
            public void run() {
                collageView.setTemplate(template);
            }
        });
        // Collage风格
        if (openResourceType == 0 && !TextUtils.isEmpty(openResourceGroupName)) {
            // Only one startup tool opens, checked in order: type 0 with a group opens the collage
            // style tool, type 1 with a group opens the text tool, a passed font opens text input,
            // a frame opens the frame tool, and otherwise the border tool opens on tab 1. Each
            // waits 500 ms.
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collageStyleTool = new CollageStyleTool(CollageActivity.this, parentView);
                    collageStyleTool.openGroup(openResourceGroupName);
                    operationManager.show(collageStyleTool);
                }
            }, 500);
        } else if (openResourceType == 1 && !TextUtils.isEmpty(openResourceGroupName)) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleTextEditTool(true);
                    // toggleTextEditTool(true) has just created or reopened the tool, so it is
                    // non-null here.
                    textEditTool.loadGroup(openResourceGroupName);
                }
            }, 500);
        } else if (fontEntity != null) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showStickerTextInput();
                }
            }, 500);
        } else if (frame != null) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameView.setFrame(frame);
                    showFrameTool();
                }
            }, 500);
        } else {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBorderTool(1);
                }
            }, 500);
        }
        selectedPaths = new ArrayList<>();
        // Both registrations are paired with unregister calls in onDestroy.
        ResourceManager.getInstance().register(this);
        EventRegistry.register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive after destruction are ignored, so views and tools are not touched.
        if (isDestroyed()) {
            return;
        }
        String path;
        CollagePhoto selectedPhoto;
        // Codes 65 and 66 are the only branches that fall through. Each needs a selected canvas
        // photo and ends by giving it the returned CROP_PATH or MOSAIC_PATH; every other branch
        // returns.
        if (requestCode == 65 && RESULT_OK == resultCode) {
            path = data.getStringExtra("CROP_PATH");
            selectedPhoto = collageView.getSelectedPhoto();
            if (selectedPhoto == null) {
                return;
            }
        } else if (requestCode == 66 && RESULT_OK == resultCode) {
            path = data.getStringExtra("MOSAIC_PATH");
            selectedPhoto = collageView.getSelectedPhoto();
            if (selectedPhoto == null) {
                return;
            }
        } else if (requestCode == 34 || requestCode == 39) {
            if (collageStyleTool != null) {
                collageStyleTool.reload();
                String groupName;
                if (data != null && (groupName = data.getStringExtra("key_use_group")) != null) {
                    collageStyleTool.openGroup(groupName);
                }
            }
            return;
        } else if (requestCode == 33 && RESULT_OK == resultCode) {
            if (textEditTool != null) {
                textEditTool.refresh();
                String groupName;
                if ((groupName = data.getStringExtra("key_use_group")) != null) {
                    textEditTool.loadGroup(groupName);
                }
            }
            return;
        } else if (requestCode == 38) {
            if (textEditTool != null) {
                textEditTool.refresh();
            }
            return;
        } else if (requestCode == 35) {
            //文字样式管理返回
            if (stickerEditTool != null && data != null) {
                FontEntity fontEntity = data.getParcelableExtra("key_use_font");
                stickerEditTool.applyFont(fontEntity);
            }
            return;
        } else if (requestCode == 36 && RESULT_OK == resultCode) {
            //边框管理返回
            if (frameTool != null && data != null) {
                FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
                frameTool.setFrame(frame);
            }
            return;
        } else if (requestCode == 81 && RESULT_OK == resultCode) {
            //跳转到编辑抠像界面
            if (data != null) {
                ImageEntity imageEntity = data.getParcelableExtra("key_selected_photo");
                if (imageEntity != null) {
                    CutoutLauncher.launch(this, imageEntity.getPath(), 1, 82);
                }
            }
            return;
        } else if (requestCode == 82 && RESULT_OK == resultCode) {
            //抠图结果界面返回--点击完成
            if (textEditTool != null) {
                textEditTool.resetState();
            }
            if (stickerView.getStickerCount() < 25) {
                final String fileName = data.getStringExtra("CUTOUT_PATH"); // 文件路径
                onSelectedSticker(new StickerSelectEvent(0, fileName));
            }
            return;
        } else if (requestCode == 51 && RESULT_OK == resultCode) {
            if (data != null) {
                ImageEntity img = data.getParcelableExtra("key_selected_photo");
                if (img != null) {
                    // The path goes to the front of selectedPaths only if it is new; the style
                    // tool then receives it.
                    if (!selectedPaths.contains(img.getPath())) {
                        selectedPaths.add(0, img.getPath());
                    }
                    collageStyleTool.setPhotoPath(img.getPath());
                }
            }
            return;
        } else if (requestCode == 49 && RESULT_OK == resultCode) {
            // 贴图界面
            if (data != null) {
                final ImageEntity imageEntity = data.getParcelableExtra("key_selected_photo");
                if (imageEntity != null) {
                    // Loads at most 640 by 640 without disk caching and adds the bitmap as a new
                    // image sticker when it is ready; clearing the load does nothing.
                    Glide.with(this).asBitmap().load(imageEntity.getPath()).diskCacheStrategy(DiskCacheStrategy.NONE).override(640, 640).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            stickerView.addSticker(new ImageSticker(CollageActivity.this, bitmap, imageEntity.getPath(), 0));
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                }
            }
            return;
        } else if (requestCode == 97 && RESULT_OK == resultCode) {
            // 图片编辑
            if (data != null && stickerView.getSelectedImage() != null) {
                // Replaces the selected image sticker's path with the returned crop, and
                // updateSticker reloads it in place.
                final String cropPath = data.getStringExtra("CROP_PATH"); // 文件路径
                ImageSticker sticker = stickerView.getSelectedImage();
                sticker.setPath(cropPath);
                stickerView.updateSticker(this, sticker);
            }
            return;
        } else if (requestCode == 52 && RESULT_OK == resultCode) {
            if (data != null && backgroundTool != null) {
                // Only the first ClipData item is used. Its URI is turned into a file path for the
                // background tool.
                ClipData clipData = data.getClipData();
                Uri fileUri = clipData.getItemAt(0).getUri();
                String imagePath = ImageUtils.getPathFromUri(this, fileUri); // 文件路径
                backgroundTool.applyImagePath(imagePath);
            }
            return;
        } else {
            return;
        }
        // Reached only from codes 65 and 66, after selectedPhoto has been checked for null.
        selectedPhoto.setPath(path);
        collageView.refreshPhotos();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Both animators write here, so the panel's margin follows whichever one is running.
        bottomPanelParams.topMargin = (Integer) valueAnimator.getAnimatedValue();
        bottomPanel.setLayoutParams(bottomPanelParams);
    }

    @Override
    public void onBackPressed() {
        // Checks run in order. An open tools popup is dismissed and consumes the press; a shown
        // colour picker closes but checking continues. An open active tool, showing sticker
        // options or a running operation make the press do nothing here; otherwise the exit dialog
        // appears.
        if (toolsPopup != null && toolsPopup.isShowing()) {
            toolsPopup.dismiss();
            return;
        }
        if (colorPicker.isShown()) {
            onPickFinished();
        }
        if (activeTool != null && activeTool.isOpened()) {
            return;
        }
        if (stickerOptionTool != null && stickerOptionTool.isShowing()) {
            return;
        }
        if (operationManager.isOperating()) {
            return;
        }
        showExitDialog(true, new ExitCallback() {
            @Override
            public void onExit() {
                // The result is set before super.onBackPressed finishes the activity, so the
                // caller receives the current photos.
                returnSelectedPhotos();
                CollageActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped before any branch runs.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.back_button) {
            onBackPressed();
        } else if (viewId == R.id.tools_button) {
            if (toolsPopup == null) {
                toolsPopup = new ToolsPopup(this);
            }
            toolsPopup.show();
        } else if (viewId == R.id.save_button) {
            // Closes the active tool with false and hides the sticker options so neither stays
            // open during the save.
            if (activeTool != null && activeTool.isShowing()) {
                activeTool.close(false);
            }
            toggleStickerOptionTool(false);
            saveAndShare();
        } else if (viewId == R.id.text_input_cancel) {
            // Restores the field to the current sticker's text before hiding the keyboard. The
            // keyboard-hidden callback then sees unchanged text and returns; with no text sticker,
            // the field is cleared, so no sticker is created.
            StickerItem stickerItem = stickerView.getCurrentSticker();
            if (stickerItem instanceof TextSticker) {
                String textSticker = ((TextSticker) stickerItem).getText();
                if (!TextUtils.isEmpty(textSticker)) {
                    stickerTextEdit.setText(textSticker);
                    stickerTextEdit.setSelection(textSticker.length());
                }
            } else {
                stickerTextEdit.setText("");
            }
            KeyboardUtils.hideKeyboard(stickerTextEdit, this);
        } else if (viewId == R.id.text_input_done) {
            // Hiding the keyboard triggers onKeyboardHidden, which applies the entered text.
            KeyboardUtils.hideKeyboard(stickerTextEdit, this);
        } else if (viewId == R.id.border_first_tab) {
            // The four border tabs map to tool indexes 0 to 3.
            showBorderTool(0);
        } else if (viewId == R.id.border_second_tab) {
            showBorderTool(1);
        } else if (viewId == R.id.border_third_tab) {
            showBorderTool(2);
        } else if (viewId == R.id.border_fourth_tab) {
            showBorderTool(3);
        } else if (viewId == R.id.collage_style_button) {
            if (collageStyleTool == null) {
                collageStyleTool = new CollageStyleTool(this, parentView);
            }
            operationManager.show(collageStyleTool);
        } else if (viewId == R.id.adjust_first_tab) {
            showAdjustTool(0);
        } else if (viewId == R.id.adjust_second_tab) {
            showAdjustTool(1);
        } else if (viewId == R.id.rotate_button) {
            showRotateTool();
        } else if (viewId == R.id.text_edit_button) {
            toggleTextEditTool(true);
        } else if (viewId == R.id.draw_button) {
            if (drawTool == null) {
                drawTool = new DrawTool(this, blankView);
            }
            operationManager.show(drawTool);
        } else if (viewId == R.id.add_text_button) {
            // Same 25-sticker limit as onSelectedSticker, checked before the keyboard opens.
            if (stickerView.getStickerCount() >= 25) {
                LoadingDrawables.showLimitDialog(this);
                return;
            }
            showStickerTextInput();
        } else if (viewId == R.id.frame_button) {
            showFrameTool();
        } else if (viewId == R.id.background_button) {
            showBackgroundTool(0);
        } else if (viewId == R.id.photo_sticker_button) {
            // At most 4 image stickers are allowed. The picker takes one photo and returns under
            // request 49.
            if (stickerView.getImageCount() >= 4) {
                ToastUtil.showToast(this, getString(R.string.sticker_photo_count_limit, 4));
                return;
            }
            //贴图选择界面（图片）
            PhotoPicker.selectPhoto(this, 49, new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener()));
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the listeners registered in initView and clears the shared event registry and
        // cache. Clearing LoadingDrawables' cache runs on a pool thread rather than during
        // destruction on the main thread.
        ResourceManager.getInstance().unregister(this);
        EventRegistry.unregister(this);
        EventRegistry.clear();
        KeyboardWatcher.unregister(this);
        CacheManager.getInstance().clear();
        ThreadPools.getPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LoadingDrawables.clearCache();
            }
        });
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // collageView is null when initView returned early. Resetting hideUnselected here undoes
        // what saveAndShare turned on, once the user comes back from sharing.
        if (collageView != null) {
            collageView.setHideUnselected(false);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is examined. It always closes the picker and clears cell selection,
        // then consumes the gesture while an operation, an open active tool or sticker options are
        // showing.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (colorPicker.isShown()) {
                onPickFinished();
            }
            if (collageView.getSelected() != null) {
                collageView.clearSelection();
            }
            if (operationManager.isOperating()) {
                return true;
            }
            if (activeTool != null && activeTool.isOpened()) {
                return true;
            }
            if (stickerOptionTool != null && stickerOptionTool.isShowing()) {
                return true;
            }
        }
        // All other events, and presses with nothing open, are left for other handlers.
        return false;
    }

}
