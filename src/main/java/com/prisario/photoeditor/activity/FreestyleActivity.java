/*
 * Arranges the photos passed in through FreestyleParams as freely placed items on a canvas, adds
 * sticker and text layers on top, and exports the result. initView reads the params, wires every
 * view and listener, builds one FreeItem per photo, and posts the default template for that photo
 * count. applyRatio and applyCanvasSize then size the parent view to fit the space left between
 * the top bar and the tool strip. Tool menu clicks create operation objects on first use and run
 * them through one OperationManager, whose show and hide callbacks slide the top bar. Results from
 * other screens come back through onActivityResult, keyed by request code, and saving submits a
 * CollageSaveTask before moving on to sharing.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.myview.ColorPickerView;
import com.prisario.photoeditor.view.CustomHorizontalScrollView;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;
import com.prisario.photoeditor.view.freestyle.FreestyleGuideLineView;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageSpaceView;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.prisario.photoeditor.view.sticker.StickerListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.StickerViewHelper;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.prisario.photoeditor.model.ImageUtils;

import k7.PhotoPicker;

import operation.Operation;
import operation.OperationListener;
import operation.OperationManager;

import banner.SizeChangedListener;

import cache.CacheManager;

import dialog.ExitCallback;

import dialog.ProcessDialog;

import com.prisario.gallery.module.event.EventBus;

import com.prisario.gallery.actions.executor.ThreadPools;

import font.FontManager;

import collage.SquareHelper;
import collage.LayoutItem;
import collage.FreeItem;

import core.app.editor.util.ConfigManager;
import helper.BitmapLoader;
import core.kit.editor.util.KeyboardWatcher;
import helper.CutoutLauncher;
import core.kit.editor.util.LoadingDrawables;

import com.prisario.gallery.actions.UiUtils;
import com.lb.library.KeyboardUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import event.FontChangeEvent;
import event.ResourceUpdateEvent;
import event.StickerSelectEvent;

import resource.ResourceManager;
import resource.ResourceListener;
import resource.FileUtils;

import task.ExportTask;
import task.TaskManager;
import task.CollageSaveTask;

import operation.BackgroundOperation;
import collagetools.CollageStyleTool;
import operation.ColorOperation;
import operation.TextureOperation;
import operation.ShadowOperation;
import collagetools.FrameTool;
import operation.MirrorOperation;
import operation.StrokeOperation;
import operation.ShapeOperation;

import stickertools.ActiveTool;
import stickertools.StickerEditTool;
import stickertools.TextEditTool;

import image.photoedit.photogallery.R;

import eventregistry.EventRegistry;
import eventregistry.EventListener;

import com.prisario.photoeditor.view.sticker.StickerItem;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own resource, click, touch, color-pick, animator and event listener, so most
 * callbacks below are dispatched by the views and managers that initView registers it with.
 */
public class FreestyleActivity extends BaseEditorActivity
        implements ResourceListener, View.OnClickListener, View.OnTouchListener,
        ColorPickerView.OnColorPickListener, ValueAnimator.AnimatorUpdateListener, EventListener {
    /**
     * Read from the launching intent; initView finishes the activity when it is absent, so every
     * other method assumes it is set.
     */
    private FreestyleParams params;

    private View mainContainer;
    private FrameLayout panelLayout;
    /**
     * Shared layout params of the top bar; both animators and animatePanel write its topMargin to
     * slide the bar, with 0 as fully shown and minus its height as fully hidden.
     */
    private LinearLayout.LayoutParams panelParams;
    /**
     * Both animators start with an empty 0 to 0 range; animatePanel and showPanel set real values
     * from the bar height just before each start.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    private BannerAdsContainer bannerContainer;

    private FrameLayout bottomPanel;
    private CustomHorizontalScrollView toolScrollView;
    private CollageSpaceView spaceView;
    private CollageParentView parentView;
    private DrawBlankView blankView;
    private ColorPickerView colorPickerView;

    public FreeStyleView freeStyleView;
    public FreestyleFrameView frameView;
    private FreestyleGuideLineView guideLineView;
    private StickerView stickerView;
    private OperationManager actionManager;
    private StrokeOperation strokeOperation;
    private BackgroundOperation backgroundOperation;
    private ColorOperation colorOperation;
    private CollageStyleTool cutoutOperation;
    private ShadowOperation shadowOperation;
    private MirrorOperation mirrorOperation;
    private TextureOperation textureOperation;
    private FrameTool frameOperation;
    private ShapeOperation shapeOperation;
    /**
     * Last ratio given to applyRatio; kept so the banner size listener can size the canvas again
     * with the same ratio.
     */
    private RatioEntity ratio;
    /**
     * The text or sticker edit tool opened most recently; back presses and root touches are
     * swallowed while it is showing, and the toggle methods only close the tool that is current
     * here.
     */
    private ActiveTool currentPanel;
    private TextEditTool textEditPanel;
    private StickerEditTool stickerEditPanel;
    /**
     * Input overlay that consumes every touch; the keyboard callbacks show it, padded by the
     * keyboard height, and hide it again.
     */
    private View touchBlocker;
    /**
     * Holds the done button of the text input, which the text watcher shows only while the input
     * is non-empty.
     */
    private ImageView clearButton;
    private AppCompatEditText inputEditText;
    /**
     * Photo paths picked for the cutout style tool, newest first and without duplicates;
     * collectPhotoPaths lists them ahead of the canvas item paths.
     */
    private ArrayList selectedPaths;

    /**
     * Applies the ratio entry that RatioEntity returns for 2 and then sets the template; initView
     * posts this call so that the container heights read by applyRatio come from a layout pass.
     */
    private void applyTemplate(Template template) {
        applyRatio(RatioEntity.getRatioEntity(FreestyleActivity.this, 2));
        freeStyleView.setTemplate(template);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_freestyle;
    }

    private void openShare() {
        PhotoPicker.share(FreestyleActivity.this, new ShareParams().setGoHomeDelegate(params.getGoHomeDelegate()));
    }

    /**
     * The params travel as an extra under FreestyleParams.TAG, which is exactly where initView
     * reads them back, and the default window transition is switched off.
     */
    public static void launch(Activity activity, int requestCode, FreestyleParams params) {
        Intent starter = new Intent(activity, FreestyleActivity.class);
        starter.putExtra(FreestyleParams.TAG, params);
        activity.startActivityForResult(starter, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Clears item and sticker selection before the parent view goes to the save task, then starts
     * sharing right away without waiting for the task to finish.
     */
    private void saveAndShare() {
        // Saving needs about 50 MB of free storage
        if (LoadingDrawables.availableSpace() <= 50000000L) {
            ToastUtil.showToast(FreestyleActivity.this, R.string.storage_space_insufficient);
            return;
        }
        freeStyleView.clearSelection();
        stickerView.setSelectedSticker(null);
        // The export keeps the on-screen aspect ratio: with an export width of 1080 and a 720 by
        // 960 parent view, the scale is 1.5 and the output is 1080 by 1440.
        final int imageSize = ConfigManager.getInstance().getExportWidth();
        float scale = (float) imageSize / parentView.getWidth();
        ExportTask saveTask = new CollageSaveTask(parentView, imageSize, (int) (parentView.getHeight() * scale), scale, params.getOutputDir(), FileUtils.FORMATS[0]);
        saveTask.setListener(params.getPhotoSaveListener());
        TaskManager.getInstance().submit(saveTask);

        // When a share delegate is supplied it receives the runnable and decides when openShare
        // runs; otherwise sharing opens at once.
        IGoShareDelegate delegate = params.getGoShareDelegate();
        Runnable runnable = () -> openShare();
        if (delegate != null) {
            delegate.goShare(FreestyleActivity.this, runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Hands the current items' source entities back to the caller under "key_selected_photo" with
     * RESULT_OK; only the exit dialog callback calls it.
     */
    private void setSelectionResult() {
        Intent intent = new Intent();
        ArrayList selectedImages = collectPhotoEntities();
        intent.putParcelableArrayListExtra("key_selected_photo", selectedImages);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onDownloadComplete(String path) {

    }

    @Override
    public void onDownloadProgress(String path, long progress, long max) {
    }

    /**
     * Only status 0 is handled. A group owned by the text tool reloads that tool's content, and
     * any other path containing "font" is announced through a FontChangeEvent.
     */
    @Override
    public void onItemSelected(String path, int status) {
        if (status != 0) return;
        if (textEditPanel != null && textEditPanel.hasGroup(path)) {
            textEditPanel.refresh();
            textEditPanel.loadGroup(path);
        } else if (path.contains("font")) {
            EventBus.getInstance().post(new FontChangeEvent());
        }
    }

    /**
     * Drops blank items from the canvas and refreshes the background tool, if it has been created,
     * to match the new item set.
     */
    @Override
    public void refreshAll() {
        freeStyleView.removeBlankItems();
        if (backgroundOperation != null) {
            backgroundOperation.refreshState();
        }
    }

    /**
     * Stickers are capped at 25, so a new one shows the limit dialog instead. Only type 1 events
     * are recorded as recent stickers; cutout results come in as type 0 and skip that list.
     */
    @Subscribe
    public void onSelectedSticker(StickerSelectEvent event) {
        if (stickerView.getStickerCount() >= 25) {
            LoadingDrawables.showLimitDialog(this);
            return;
        }
        BitmapLoader.loadSticker(this, stickerView, event.getPath());
        if (event.getType() == 1) {
            StickerViewHelper.addRecentSticker(event.getPath());
            if (textEditPanel != null) {
                textEditPanel.notifyStickerChanged();
            }
        }
    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        if (textEditPanel != null)
            textEditPanel.refresh();
    }

    /**
     * Dispatches on request code. Most branches also need RESULT_OK, but codes 34, 39, 38 and 35
     * act on any result code, and the whole method returns early once the activity is destroyed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isDestroyed()) return;
        // Codes 65 and 66 replace the selected item's image path with the returned crop or mosaic
        // path; nothing changes when no item is selected.
        if (requestCode == 65 && RESULT_OK == resultCode) {
            FreeItem item = freeStyleView.getSelectedItem();
            if (item == null) return;
            item.setPath(data.getStringExtra("CROP_PATH"));
            freeStyleView.refreshAll();
        } else if (requestCode == 66 && RESULT_OK == resultCode) {
            FreeItem item = freeStyleView.getSelectedItem();
            if (item == null) return;
            item.setPath(data.getStringExtra("MOSAIC_PATH"));
            freeStyleView.refreshAll();
        } else if (requestCode == 34 || requestCode == 39) {
            if (cutoutOperation != null) {
                cutoutOperation.reload();
                if (data != null) {
                    String groupName = data.getStringExtra("key_use_group");
                    if (groupName != null) {
                        cutoutOperation.openGroup(groupName);
                    }
                }
            }
        } else if (requestCode == 33 && resultCode == RESULT_OK) {
            if (textEditPanel != null) {
                textEditPanel.refresh();
                String groupName = data.getStringExtra("key_use_group");
                if (groupName != null) {
                    textEditPanel.loadGroup(groupName);
                }
            }
        } else if (requestCode == 38) {
            if (textEditPanel != null) {
                textEditPanel.refresh();
            }
        } else if (requestCode == 35) {
            if (stickerEditPanel != null) {
                if (data != null) {
                    FontEntity entity = data.getParcelableExtra("key_use_font");
                    stickerEditPanel.applyFont(entity);
                }
            }
        } else if (requestCode == 36 && RESULT_OK == resultCode) {
            if (frameOperation != null) {
                if (data != null) {
                    FrameBean.Frame item = data.getParcelableExtra("key_use_frame");
                    frameOperation.setFrame(item);
                }
            }
        } else if (requestCode == 81 && RESULT_OK == resultCode) {
            if (data != null) {
                ImageEntity image = data.getParcelableExtra("key_selected_photo");
                if (image != null) {
                    CutoutLauncher.launch(this, image.getPath(), 1, 82);
                }
            }
        } else if (requestCode == 82 && RESULT_OK == resultCode) {
            if (this.textEditPanel != null) {
                textEditPanel.resetState();
            }
            // The limit is checked here as well, so a cutout that would exceed 25 stickers is
            // dropped without showing the limit dialog.
            if (stickerView.getStickerCount() < 25) {
                String cutoutImage = data.getStringExtra("CUTOUT_PATH");
                onSelectedSticker(new StickerSelectEvent(0, cutoutImage));
            }
        } else if (requestCode == 51 && RESULT_OK == resultCode) {
            if (data != null) {
                ImageEntity photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    // New paths go to the front of selectedPaths, and a path that is already
                    // present keeps its old position.
                    if (!selectedPaths.contains(photo.getPath())) {
                        selectedPaths.add(0, photo.getPath());
                    }
                    cutoutOperation.setPhotoPath(photo.getPath());
                }
            }
        } else if (requestCode == 52 && resultCode == RESULT_OK) {
            if (data != null && backgroundOperation != null) {
                // Only the first clip data entry is used, converted from a content URI to a file
                // path for the background tool.
                String path = ImageUtils.getPathFromUri(this, data.getClipData().getItemAt(0).getUri());
                backgroundOperation.setImagePath(path);
            }
        }
    }

    /**
     * Both animators feed this one callback; writing the animated value to topMargin and setting
     * the params again is what moves the top bar on each frame.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        panelParams.topMargin = (int) animator.getAnimatedValue();
        panelLayout.setLayoutParams(panelParams);
    }

    /**
     * Checks run in a fixed order. A progress dialog takes priority: while it is processing, back
     * is ignored; otherwise back only dismisses it. The color picker is closed but handling then
     * continues, and an open edit panel or a running operation consumes the press before the exit
     * dialog can appear.
     */
    @Override
    public void onBackPressed() {
        ProcessDialog processDialog = (ProcessDialog) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (processDialog != null) {
            if (processDialog.isProcessing()) {
                return;
            } else {
                dismissDialog(processDialog);
                return;
            }
        }
        if (colorPickerView.isShown()) {
            onPickFinished();
        }
        if (currentPanel != null && currentPanel.isShowing()) {
            return;
        }
        if (actionManager.isOperating()) {
            return;
        }
        showExitDialog(true, new ExitCallback() {
            @Override
            public void onExit() {
                // The result is set before the super call finishes the activity, so the caller
                // receives the current photo list.
                setSelectionResult();
                FreestyleActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Rapid repeat clicks are filtered out first, so one double tap cannot open a tool twice.
     */
    @Override
    public void onClick(View view) {
        if (UiUtils.isFastDoubleClick()) return;
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_save) {
            // An open edit panel is closed with false before saving, ahead of the selection
            // clearing in saveAndShare.
            if (currentPanel != null && currentPanel.isOpened()) {
                currentPanel.close(false);
            }
            saveAndShare();
        } else if (id == R.id.btn_shuffle) {
            freeStyleView.shuffle();
        } else if (id == R.id.text_input_restore) {
            StickerItem sticker = stickerView.getCurrentSticker();
            if (sticker instanceof TextSticker) {
                String text = ((TextSticker) sticker).getText();
                if (!TextUtils.isEmpty(text)) {
                    inputEditText.setText(text);
                    inputEditText.setSelection(text.length());
                }
            } else {
                inputEditText.setText("");
            }
            KeyboardUtils.hideKeyboard(inputEditText, this);
        } else if (id == R.id.text_input_done) {
            KeyboardUtils.hideKeyboard(inputEditText, this);
        } else if (id == R.id.menu_background) {
            openPhotoTool(0);
        } else if (id == R.id.menu_stroke) {
            openStrokeTool(0);
        } else if (id == R.id.menu_stroke_color) {
            openStrokeTool(1);
        } else if (id == R.id.menu_color) {
            openFrameTool();
        } else if (id == R.id.menu_cutout) {
            // The cutout style, texture and frame tools are created on first use and reused
            // afterwards, so their state survives between openings.
            if (cutoutOperation == null) {
                cutoutOperation = new CollageStyleTool(this, parentView);
            }
            actionManager.execute(cutoutOperation);
        } else if (id == R.id.menu_shadow) {
            openShadowTool(0);
        } else if (id == R.id.menu_shadow_color) {
            openShadowTool(1);
        } else if (id == R.id.menu_mirror) {
            openMirrorTool();
        } else if (id == R.id.menu_sticker) {
            toggleTextPanel(true);
        } else if (id == R.id.menu_texture) {
            if (textureOperation == null) {
                textureOperation = new TextureOperation(this, blankView);
            }
            actionManager.execute(textureOperation);
        } else if (id == R.id.menu_text) {
            // Same 25-sticker cap as onSelectedSticker, checked before the keyboard opens, because
            // new text becomes a sticker when the keyboard closes.
            if (stickerView.getStickerCount() >= 25) {
                LoadingDrawables.showLimitDialog(this);
                return;
            }
            showTextInput();
        } else if (id == R.id.menu_frame) {
            if (frameOperation == null) {
                frameOperation = new FrameTool(this);
            }
            actionManager.execute(frameOperation);
        }
    }

    /**
     * Unregisters what initView registered, clears the in-memory cache, and clears the drawable
     * cache on a pool thread so that work runs off the main thread.
     */
    @Override
    protected void onDestroy() {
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

    /**
     * Root view touch filter, checked only on ACTION_DOWN. Returning true swallows the gesture
     * while an operation or edit panel is showing. While a progress dialog is attached the touch
     * passes through, and the color picker is closed before either check.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ProcessDialog processDialog = (ProcessDialog) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (processDialog != null) return false;
            if (colorPickerView.isShown()) {
                onPickFinished();
            }
            if (actionManager.isOperating()) return true;
            if (currentPanel != null && currentPanel.isShowing()) return true;
        }
        return false;
    }

    protected boolean isEditorPage() {
        return true;
    }

    /**
     * Without params nothing else can be built, so the activity finishes before any view is wired.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(FreestyleParams.TAG);
        if (params == null) {
            finish();
            return;
        }

        view.setOnTouchListener(this);

        mainContainer = findViewById(R.id.freestyle_root);
        panelLayout = findViewById(R.id.top_bar);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_shuffle).setOnClickListener(this);
        panelParams = (LinearLayout.LayoutParams) panelLayout.getLayoutParams();
        // Placeholder ranges; real values are set before each start.
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        bannerContainer = findViewById(R.id.banner_layout);
        // A banner size change alters the height left for the canvas, so the last ratio is applied
        // again on a later main-thread pass, after the new size has taken effect.
        bannerContainer.setSizeChangedListener(new SizeChangedListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                spaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ratio != null) {
                            applyRatio(ratio);
                        }
                    }
                });
            }
        });

        bottomPanel = findViewById(R.id.bottom_panel);
        toolScrollView = findViewById(R.id.tool_scroll_view);
        spaceView = findViewById(R.id.freestyle_space_view);
        parentView = findViewById(R.id.freestyle_parent_view);
        spaceView.setParentView(parentView);
        blankView = findViewById(R.id.draw_blank_view);
        freeStyleView = findViewById(R.id.freestyle_view);
        // Canvas selection callbacks keep the per-item tools in step: when the shadow, mirror or
        // color tool is current it is executed again for the new state, and the shape tool is the
        // fallback on first selection.
        freeStyleView.setListener(new SquareHelper() {
            @Override
            public void onSelectionCleared() {
                if (actionManager.isCurrent(shadowOperation)) {
                    actionManager.execute(shadowOperation);
                } else if (actionManager.isCurrent(mirrorOperation)) {
                    actionManager.execute(mirrorOperation);
                } else if (actionManager.isCurrent(colorOperation)) {
                    actionManager.execute(colorOperation);
                } else if (actionManager.isCurrent(shapeOperation)) {
                    // The shape tool acts on a selected item, so losing the selection resets the
                    // operation manager instead of executing it again.
                    cancelOperation();
                }
            }

            @Override
            public void onItemUpdated() {
                if (strokeOperation != null) {
                    strokeOperation.refresh();
                }
            }

            @Override
            public void onItemsChanged() {
                // A changed item set resets an active shape tool, executes the background tool
                // again when it is current, and refreshes the stroke tool.
                if (actionManager.isCurrent(shapeOperation)) {
                    cancelOperation();
                }
                if (actionManager.isCurrent(backgroundOperation)) {
                    actionManager.execute(backgroundOperation);
                }
                if (strokeOperation != null) {
                    strokeOperation.refresh();
                }
            }

            @Override
            public void onItemSelected(LayoutItem item) {
                // The shape tool is created here rather than from a menu, because only selecting
                // an item opens it.
                if (shapeOperation == null) {
                    shapeOperation = new ShapeOperation(FreestyleActivity.this, freeStyleView);
                }
                if (actionManager.isCurrent(shadowOperation)) {
                    actionManager.execute(shadowOperation);
                } else if (actionManager.isCurrent(mirrorOperation)) {
                    actionManager.execute(mirrorOperation);
                } else if (actionManager.isCurrent(colorOperation)) {
                    actionManager.execute(colorOperation);
                } else {
                    actionManager.execute(shapeOperation);
                }
            }

            @Override
            public void onItemReselected(LayoutItem item) {
                if (actionManager.isCurrent(shadowOperation)) {
                    actionManager.execute(shadowOperation);
                } else if (actionManager.isCurrent(mirrorOperation)) {
                    actionManager.execute(mirrorOperation);
                } else if (actionManager.isCurrent(colorOperation)) {
                    actionManager.execute(colorOperation);
                } else if (actionManager.isCurrent(shapeOperation)) {
                    actionManager.execute(shapeOperation);
                }
            }
        });
        frameView = findViewById(R.id.freestyle_frame_view);
        guideLineView = findViewById(R.id.freestyle_guide_line_view);
        guideLineView.setFreeStyleView(freeStyleView);
        colorPickerView = findViewById(R.id.color_picker_view);
        colorPickerView.setOnColorPickListener(this);
        stickerView = findViewById(R.id.sticker_view);
        // Only text stickers open the sticker edit panel; editing one also brings up the keyboard,
        // and touching empty canvas closes both the text and sticker panels.
        stickerView.setStickerListener(new StickerListener() {
            @Override
            public void onStickerSelected(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    toggleStickerPanel(true);
                }
            }

            @Override
            public void onStickerReleased(StickerItem sticker) {
                toggleStickerPanel(false);
            }

            @Override
            public void onStickerEdit(StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    toggleStickerPanel(true);
                    showTextInput();
                }
            }

            @Override
            public void onStickerTouched(StickerItem sticker) {
                // Opens the panel for text stickers and closes it for any other sticker in one
                // call.
                toggleStickerPanel(sticker instanceof TextSticker);
            }

            @Override
            public void onStickerCanvasTouch(MotionEvent event) {
                toggleTextPanel(false);
                toggleStickerPanel(false);
            }
        });

        touchBlocker = findViewById(R.id.text_input_layout);
        // Returning true consumes every touch on the input overlay, so the canvas beneath cannot
        // be touched while the keyboard is up.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        clearButton = findViewById(R.id.text_input_done);
        findViewById(R.id.text_input_restore).setOnClickListener(this);
        findViewById(R.id.text_input_done).setOnClickListener(this);

        inputEditText = findViewById(R.id.text_input_edit);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The done button is visible only while the input holds text; an empty input hides
                // it.
                clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both keyboard callbacks do nothing while the stroke tool is current, so that tool's
        // keyboard use does not toggle the text overlay.
        KeyboardWatcher.register(this, new KeyboardWatcher.Callback() {
            @Override
            public void onKeyboardShown(int height) {
                if (actionManager.isCurrent(strokeOperation)) return;
                stickerView.setEditable(true);
                // Bottom padding equal to the keyboard height keeps the input row above the
                // keyboard, for example 800 pixels of padding for an 800-pixel keyboard.
                touchBlocker.setPadding(0, 0, 0, height);
                touchBlocker.setVisibility(View.VISIBLE);
                panelLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                if (actionManager.isCurrent(strokeOperation)) return;
                stickerView.setEditable(false);
                touchBlocker.setVisibility(View.GONE);
                panelLayout.setVisibility(View.VISIBLE);
                // Closing the keyboard commits the input. Empty input changes nothing. A current
                // text sticker is updated only when the text differs, and needs a rebuild and a
                // redraw to show it. Any other selection gets a new text sticker built from the
                // input.
                if (!TextUtils.isEmpty(inputEditText.getText())) {
                    StickerItem sticker = stickerView.getCurrentSticker();
                    if (sticker instanceof TextSticker) {
                        String text = inputEditText.getText().toString();
                        TextSticker textSticker = ((TextSticker) sticker);
                        if (text.equals(textSticker.getText())) return;
                        textSticker.setText(inputEditText.getText().toString()).rebuild();
                        stickerView.invalidate();
                    } else {
                        stickerView.addSticker(createTextSticker(inputEditText.getText().toString()));
                        stickerEditPanel.onStickerAdded();
                    }
                }
            }
        });

        // The manager reports each operation's visibility. A tool with its own panel hides the top
        // bar while showing and brings it back on hide; a tool without one keeps the bar shown.
        // Hiding any tool also clears the canvas selection.
        actionManager = new OperationManager(this, new OperationListener() {
            @Override
            public void onHide(Operation item) {
                if (item.hasPanel()) {
                    showPanel();
                }
                freeStyleView.clearSelection();
            }

            @Override
            public void onShow(Operation item) {
                if (item.hasPanel()) {
                    animatePanel(item.isShowing());
                } else {
                    showPanel();
                }
            }
        });

        // One FreeItem per incoming photo, in the order given; the default template is then chosen
        // by that count.
        List<ImageEntity> list = params.getPhotos();
        List<FreeItem> items = new ArrayList<>();
        for (ImageEntity imageEntity : list) {
            items.add(new FreeItem(this, imageEntity));
        }
        freeStyleView.setItems(items);
        final Template template = TemplateHelper.get().getDefaultTemplate(list.size());
        freeStyleView.post(() -> applyTemplate(template));

        // One-shot listener: it removes itself on the first layout pass, then stops any scroll and
        // auto-scrolls the tool strip with 1000.
        toolScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                toolScrollView.stopScroll();
                toolScrollView.autoScroll(1000);
            }
        });

        selectedPaths = new ArrayList();

        ResourceManager.getInstance().register(this);
        EventRegistry.register(this);// 注册事件接收器
    }

    /**
     * Builds a centered text sticker at size 24 in the first font the font manager lists; rebuild
     * runs after all the setters so the sticker reflects them.
     */
    public TextSticker createTextSticker(String text) {
        TextSticker sticker = new TextSticker(this, 0);
        sticker.setText(text);
        sticker.setTextSize(24);
        sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        sticker.setFont((FontEntity) FontManager.getInstance().getFonts().get(0));
        sticker.rebuild();
        return sticker;
    }

    /**
     * Returns the source entity of every canvas item, in the canvas item order.
     */
    public ArrayList collectPhotoEntities() {
        ArrayList selectedImages = new ArrayList();
        List<FreeItem> items = freeStyleView.getItemList();
        for (FreeItem item : items) {
            selectedImages.add(item.getSource());
        }
        return selectedImages;
    }

    /**
     * Merges the cutout picks with the canvas item paths without duplicates, cutout picks first:
     * picks [b, a] and items [a, c] give [b, a, c].
     */
    public ArrayList collectPhotoPaths() {
        ArrayList photoPaths = new ArrayList();
        for (String path : (ArrayList<String>) selectedPaths) {
            if (!photoPaths.contains(path)) {
                photoPaths.add(path);
            }
        }
        List<FreeItem> items = freeStyleView.getItemList();
        for (FreeItem item : items) {
            String path = item.getPath();
            if (!photoPaths.contains(path)) {
                photoPaths.add(path);
            }
        }
        return photoPaths;
    }

    public int getPhotoCount() {
        return freeStyleView.getItemList().size();
    }

    /**
     * Height left for the canvas once the top bar and tool strip are subtracted from the root
     * container.
     */
    public int getCanvasHeight() {
        return mainContainer.getHeight() - panelLayout.getHeight() - toolScrollView.getHeight();
    }

    public RatioEntity getRatio() {
        return ratio;
    }

    /**
     * A ratio with width 0 or less fills the screen width and the full canvas height. Otherwise
     * the ratio is fitted against the screen aspect: with a 1080 screen width and a 1440 canvas
     * height, the available aspect is 0.75, so 1:1 (1.0) is width-limited to 1080 by 1080, and
     * 9:16 (0.5625) is height-limited to 810 by 1440.
     */
    public void applyRatio(RatioEntity ratio) {
        this.ratio = ratio;
        int width;
        int height;
        if (ratio.getWidth() <= 0) {
            width = ScreenUtils.getScreenWidth(FreestyleActivity.this);
            height = mainContainer.getHeight() - panelLayout.getHeight() - toolScrollView.getHeight();
        } else {
            float canvasRatio = ratio.getWidth() / ratio.getHeight();
            if (canvasRatio > (float) ScreenUtils.getScreenWidth(FreestyleActivity.this) / getCanvasHeight()) {
                width = ScreenUtils.getScreenWidth(FreestyleActivity.this);
                height = (int) (ScreenUtils.getScreenWidth(FreestyleActivity.this) / canvasRatio + 0.5f);
            } else {
                width = (int) (getCanvasHeight() * canvasRatio + 0.5f);
                height = getCanvasHeight();
            }
        }
        applyCanvasSize(width, height, false);
    }

    /**
     * Sets the parent view's layout size directly. Unless shareCanvas is true, the view is then
     * scaled down uniformly to fit the space view's height and is never scaled up: a 1600-high
     * canvas in a 1400-high space gets a scale of 0.875, while its layout size stays 1600.
     */
    public void applyCanvasSize(int width, int height, boolean shareCanvas) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        parentView.setLayoutParams(layoutParams);
        if (!shareCanvas) {
            float scale = 1;
            if (layoutParams.height > spaceView.getHeight()) {
                scale = (float) spaceView.getHeight() / layoutParams.height;
            }
            parentView.setScaleX(scale);
            parentView.setScaleY(scale);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the banner's space reserved, so hiding it does not change
     * the height the canvas was sized against.
     */
    public void updateBannerVisibility() {
        bannerContainer.setVisibility(bottomPanel.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * true means an operation panel is showing: the top bar snaps to margin 0 and is hidden. false
     * slides the bar up by its own height, unless it is already there.
     */
    public void animatePanel(boolean showing) {
        if (showing) {
            if (panelParams.topMargin != 0) {
                panelParams.topMargin = 0;
                panelLayout.setLayoutParams(panelParams);
            }
            panelLayout.setVisibility(View.INVISIBLE);
            updateBannerVisibility();
        } else {
            updateBannerVisibility();
            if (panelParams.topMargin != -panelLayout.getHeight()) {
                hideAnimator.setIntValues(0, -panelLayout.getHeight());
                hideAnimator.start();
            }
        }
    }

    /**
     * Makes the bar visible and animates it down from minus its height to 0, only when it is
     * currently moved away.
     */
    public void showPanel() {
        panelLayout.setVisibility(View.VISIBLE);
        updateBannerVisibility();
        if (panelParams.topMargin != 0) {
            showAnimator.setIntValues(-panelLayout.getHeight(), 0);
            showAnimator.start();
        }
    }

    /**
     * The menus pass 0 or 1 here, and the value goes straight to setWidth before the tool runs.
     */
    public void openStrokeTool(int mode) {
        if (strokeOperation == null) {
            strokeOperation = new StrokeOperation(FreestyleActivity.this, freeStyleView);
        }
        strokeOperation.setWidth(mode);
        actionManager.execute(strokeOperation);
    }

    public void openPhotoTool(int mode) {
        if (backgroundOperation == null) {
            backgroundOperation = new BackgroundOperation(FreestyleActivity.this, freeStyleView);
        }
        backgroundOperation.setMode(mode);
        actionManager.execute(backgroundOperation);
    }

    /**
     * A progress of 0 is ignored. Any other value goes to whichever of the color, cutout style or
     * texture tools is current, and to none when none of them is.
     */
    @Override
    public void onColorChanged(int progress) {
        if (progress != 0) {
            if (actionManager.isCurrent(colorOperation)) {
                colorOperation.setProgress(progress);
            } else if (actionManager.isCurrent(cutoutOperation)) {
                cutoutOperation.setSpacing(progress);
            } else if (actionManager.isCurrent(textureOperation)) {
                textureOperation.setIntensity(progress);
            }
        }
    }

    public void openFrameTool() {
        if (colorOperation == null) {
            colorOperation = new ColorOperation(FreestyleActivity.this, freeStyleView);
        }
        actionManager.execute(colorOperation);
    }

    public void cancelOperation() {
        actionManager.reset();
    }

    /**
     * First opening passes true as the second argument and later openings pass false. Closing only
     * happens when the text tool is the current panel, so this call never closes the sticker
     * panel.
     */
    public void toggleTextPanel(boolean show) {
        if (show) {
            if (textEditPanel == null) {
                textEditPanel = new TextEditTool(this);
                textEditPanel.open(false, true);
            } else {
                textEditPanel.open(false, false);
            }
            currentPanel = textEditPanel;
        } else {
            if (textEditPanel != null && currentPanel instanceof TextEditTool) {
                textEditPanel.close(true);
            }
        }
    }

    /**
     * Any running operation is reset before the sticker panel opens. A panel that already exists
     * also refreshes its mode on reopening.
     */
    public void toggleStickerPanel(boolean show) {
        if (show) {
            cancelOperation();
            if (stickerEditPanel == null) {
                stickerEditPanel = new StickerEditTool(this, stickerView);
                stickerEditPanel.open(true, true);
            } else {
                stickerEditPanel.open(true, false);
                stickerEditPanel.refreshMode();
            }
            currentPanel = stickerEditPanel;
        } else {
            if (stickerEditPanel != null && currentPanel instanceof StickerEditTool) {
                stickerEditPanel.close(true);
            }
        }
    }

    /**
     * Prefills the input with the current text sticker's text, or empties it for any other
     * selection; a text sticker with empty text leaves the previous input in place. The input is
     * then focused and the keyboard shown.
     */
    public void showTextInput() {
        StickerItem sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            String text = ((TextSticker) sticker).getText();
            if (!TextUtils.isEmpty(text)) {
                inputEditText.setText(text);
                inputEditText.setSelection(text.length());
            }
        } else {
            inputEditText.setText("");
        }
        inputEditText.requestFocus();
        KeyboardUtils.showKeyboard(inputEditText, this);
    }

    /**
     * The menus pass 0 or 1, which becomes the tool's progress before it runs.
     */
    public void openShadowTool(int mode) {
        if (shadowOperation == null) {
            shadowOperation = new ShadowOperation(FreestyleActivity.this, freeStyleView);
        }
        shadowOperation.setProgress(mode);
        actionManager.execute(shadowOperation);
    }

    public void openMirrorTool() {
        if (mirrorOperation == null) {
            mirrorOperation = new MirrorOperation(FreestyleActivity.this, freeStyleView);
        }
        actionManager.execute(mirrorOperation);
    }

    /**
     * Restores exactly the views that showStickerControls hid, and hides the color picker again.
     */
    @Override
    public void onPickFinished() {
        findViewById(R.id.btn_shuffle).setVisibility(View.VISIBLE);
        findViewById(R.id.sticker_view).setVisibility(View.VISIBLE);
        findViewById(R.id.draw_blank_view).setVisibility(View.VISIBLE);
        colorPickerView.setVisibility(View.GONE);
    }

    /**
     * Showing the bottom panel also shows the banner and clears the sticker selection.
     */
    public void showBottomPanel() {
        bottomPanel.setVisibility(View.VISIBLE);
        updateBannerVisibility();
        stickerView.setSelectedSticker(null);
    }

    public void hideBottomPanel() {
        bottomPanel.setVisibility(View.INVISIBLE);
        updateBannerVisibility();
    }

    /**
     * Hides the shuffle button, sticker layer and blank view, then shows the color picker over a
     * bitmap exported from the canvas, with its position reset.
     */
    public void showStickerControls() {
        findViewById(R.id.btn_shuffle).setVisibility(View.GONE);
        findViewById(R.id.sticker_view).setVisibility(View.GONE);
        findViewById(R.id.draw_blank_view).setVisibility(View.GONE);
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setBitmap(freeStyleView.exportBitmap());
        colorPickerView.resetPosition();
    }


    /**
     * Passed on only when the background tool exists; otherwise the selected image is ignored.
     */
    @Override
    public void onImageSelected(ImageEntity image) {
        if (backgroundOperation != null) {
            backgroundOperation.setImage(image);
        }
    }
}
