/*
 * Runs the stitch editor. It reads StitchParams from the launching intent, fills a StitchView with
 * the given photos, and routes toolbar clicks to operations held by one OperationManager; each
 * operation is created on first use. The manager's show and hide callbacks slide the panel
 * container by animating its top margin through two shared ValueAnimators. Results from other
 * screens add, replace or repath photos in the view. Saving submits a StitchExportTask sized from
 * the view, then hands off to sharing. Leaving goes through an exit dialog that returns the
 * current photo list to the caller.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.view.stitch.StitchPreview;
import com.prisario.photoeditor.view.stitch.StitchView;

import com.prisario.gallery.actions.UiUtils;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import com.prisario.gallery.module.event.EventBus;
import resource.FileUtils;
import event.PhotosClearedListener;

import task.ExportTask;
import task.StitchExportTask;
import task.TaskManager;

import stitch.BorderOperation;
import stitch.CropOperation;
import stitch.EffectOperation;
import stitch.PhotoOperation;
import stitch.StyleOperation;

import operation.Operation;
import operation.OperationListener;
import operation.OperationManager;

import dialog.ExitCallback;

import util.CollectionUtils;
import util.LayoutUtils;
import core.kit.editor.util.LoadingDrawables;
import k7.PhotoPicker;

import image.photoedit.photogallery.R;

import com.prisario.gallery.actions.executor.ThreadPools;

import cache.CacheManager;

/**
 * 拼图页面
 */
public class StitchActivity extends BaseEditorActivity implements
        PhotosClearedListener, View.OnTouchListener, View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Read once in initView; supplies the photos, output directory, save listener and the share
     * and home delegates.
     */
    private StitchParams stitchParams;
    private FrameLayout panelContainer;
    /**
     * Every animator frame mutates this same LayoutParams object, so its topMargin always records
     * where the panel currently sits.
     */
    private ConstraintLayout.LayoutParams panelParams;
    /**
     * Both animators start as 0-to-0 placeholders; showPanel and hidePanel give them real values
     * just before starting them.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private View toolBar;
    private StitchView stitchView;
    private StitchPreview stitchPreview;
    private ImageView previewToggle;
    // 操作管理器
    private OperationManager operationManager;
    /**
     * Each operation below stays null until its tool is first used, and is then reused for the
     * life of the screen.
     */
    private EffectOperation effectOperation;
    private BorderOperation borderOperation;
    private StyleOperation styleOperation;
    private CropOperation cropOperation;
    private PhotoOperation photoOperation;

    /**
     * Launches the editor for a result. overridePendingTransition(0, 0) turns off the switch
     * animation, and the caller gets the photo list back under "key_selected_photo".
     */
    public static void start(Activity activity, int requestCode, StitchParams stitchParams) {
        Intent intent = new Intent(activity, StitchActivity.class);
        intent.putExtra(StitchParams.TAG, stitchParams);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Builds the result from the photos the view holds now, in its order, so additions and
     * replacements made here reach the caller.
     */
    private void setSelectedResult() {
        ArrayList<ImageEntity> selectedPhotos = getSelectedPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", selectedPhotos);
        setResult(RESULT_OK, intent);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_stitch;
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        stitchParams = getIntent().getParcelableExtra(StitchParams.TAG);
        // With no params or an empty photo list there is nothing to stitch, so the screen closes
        // before any view is wired up.
        if (stitchParams == null || CollectionUtils.isEmpty(stitchParams.getPhotos())) {
            finish();
            return;
        }
        List<ImageEntity> photos = stitchParams.getPhotos();
        rootView.setOnTouchListener(this);
        panelContainer = findViewById(R.id.panel_container);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        panelParams = (ConstraintLayout.LayoutParams) panelContainer.getLayoutParams();
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        toolBar = findViewById(R.id.tool_bar);
        LayoutUtils.setup(this, (LinearLayout) findViewById(R.id.menu_layout));

        stitchView = findViewById(R.id.stitch_view);
        stitchPreview = findViewById(R.id.stitch_preview);
        previewToggle = findViewById(R.id.btn_preview);
        previewToggle.setOnClickListener(this);
        // Deferred onto the view's message queue, so orientation 1 and the photos are applied
        // after initView returns.
        stitchView.post(new Runnable() {
            @Override
            public void run() {
                stitchView.setOrientation(1);
                List<StitchPhoto> items = new ArrayList<>();
                for (ImageEntity photo : photos) {
                    items.add(new StitchPhoto(StitchActivity.this, photo));
                }
                stitchView.setPhotos(items);
            }
        });
        // A tap on a photo, or a report of no photo, decides which operation is active; see
        // operatePhoto.
        stitchView.setOperateListener(photo -> operatePhoto(photo));
        operationManager = new OperationManager(this, new OperationListener() {
            @Override
            public void onShow(Operation operation) {
                if (operation.hasPanel()) {
                    hidePanel();
                } else {
                    showPanel();
                }
            }

            @Override
            public void onHide(Operation operation) {
                if (operation.hasPanel()) {
                    showPanel();
                }
                // Hiding any operation also drops the view's selected photo, so the next tap
                // starts a fresh selection.
                stitchView.setCurrentPhotoNull();
            }
        });
        EventBus.getInstance().register(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive after the activity is destroyed, when its views must not be touched.
        if (isDestroyed()) {
            return;
        }
        boolean disableRefresh = false;
        // Code 49 appends the returned photo and 50 passes it to replacePhoto; 65 and 66 rewrite
        // the current photo's path from "CROP_PATH" or "MOSAIC_PATH". Any other code, or a result
        // that is not OK, changes nothing.
        if (requestCode == 49 && resultCode == RESULT_OK) {
            if (data != null) {
                StitchPhoto photo = new StitchPhoto(this, (ImageEntity) data.getParcelableExtra("key_selected_photo"));
                stitchView.addPhoto(photo);
                // cropOperation is created only when the crop button is first pressed; before
                // that there is no trim panel to refresh.
                if (cropOperation != null) cropOperation.refresh();
            }
        } else if (requestCode == 50 && resultCode == RESULT_OK) {
            if (data != null) {
                StitchPhoto photo = new StitchPhoto(this, (ImageEntity) data.getParcelableExtra("key_selected_photo"));
                stitchView.replacePhoto(photo);
            }
        } else {
            StitchPhoto currentPhoto = null;
            if (requestCode == 65 && RESULT_OK == resultCode) {
                if (data == null) {
                    return;
                }
                // Only the 65 path passes true for both loadPhoto flags; the 66 path leaves them
                // false.
                disableRefresh = true;
                String path = data.getStringExtra("CROP_PATH");
                // This relies on a current photo still being selected when the result arrives.
                // With no photo selected, the result is dropped.
                currentPhoto = stitchView.getCurrentPhoto();
                if (currentPhoto != null) currentPhoto.setRealPath(path);
            } else if (requestCode == 66 && RESULT_OK == resultCode) {
                if (data == null) {
                    return;
                }
                String path = data.getStringExtra("MOSAIC_PATH");
                currentPhoto = stitchView.getCurrentPhoto();
                if (currentPhoto != null) currentPhoto.setRealPath(path);
            }
            if (currentPhoto != null) {
                stitchView.loadPhoto(currentPhoto, disableRefresh, disableRefresh);
            }
        }
    }

    /**
     * Maps each StitchPhoto back to its ImageEntity; an empty view gives an empty list.
     */
    public ArrayList<ImageEntity> getSelectedPhotos() {
        ArrayList<ImageEntity> selectedPhotos = new ArrayList<>();
        List<StitchPhoto> resultPhotos = stitchView.getPhotos();
        for (StitchPhoto photo : resultPhotos) {
            selectedPhotos.add(photo.getPhoto());
        }
        return selectedPhotos;
    }

    @Override
    public void onPhotosCleared() {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Runs on every animator frame; writing the margin back through setLayoutParams requests a
        // new layout, so the panel moves.
        panelParams.topMargin = (int) animation.getAnimatedValue();
        panelContainer.setLayoutParams(panelParams);
    }

    public void hidePanel() {
        // Skips the animation when the margin already equals minus the height. For a 200 px panel
        // the margin runs from 0 to -200, shifting the panel by its full height.
        if (panelParams.topMargin != -panelContainer.getHeight()) {
            hideAnimator.setIntValues(0, -panelContainer.getHeight());
            hideAnimator.start();
        }
    }

    public void showPanel() {
        // Made visible before animating, so it can be seen while the margin runs from minus its
        // height back to 0.
        panelContainer.setVisibility(View.VISIBLE);
        if (panelParams.topMargin != 0) {
            showAnimator.setIntValues(-panelContainer.getHeight(), 0);
            showAnimator.start();
        }
    }

    public void clearOperation() {
        operationManager.reset();
    }

    public void saveStitchedImage() {
        // Stops before exporting when availableSpace reports 50,000,000 or less.
        if (LoadingDrawables.availableSpace() <= 50000000L) {
            ToastUtil.showToast(this, R.string.storage_not_enough);
            return;
        }
        // Clears the selection first, so no selected state is carried into the export.
        stitchView.setCurrentPhotoNull();
        float ratio = 1.0f;
        int targetWidth;
        int targetHeight;
        // the side across the stitch direction is exported at 720 px
        if (stitchView.getOrientation() == 1) {
            targetWidth = 720;
            // The ratio scales view pixels to export pixels. Example: orientation 1, a view 360
            // wide and photos 1500 tall give a ratio of 2.0 and a 720 x 3000 export.
            ratio = (float) targetWidth / stitchView.getWidth();
            targetHeight = (int) (stitchView.getAllPhotoHeight() * ratio);
        } else {
            targetHeight = 720;
            ratio = (float) targetHeight / stitchView.getHeight();
            targetWidth = (int) (stitchView.getAllPhotoWidth() * ratio);
        }
        // The task goes to TaskManager; sharing below starts right after submission, without
        // waiting for the task to finish.
        ExportTask task = new StitchExportTask(stitchView, targetWidth, targetHeight, ratio, stitchParams.getOutputDir(), FileUtils.FORMATS[0]);
        task.setListener(stitchParams.getPhotoSaveListener());
        TaskManager.getInstance().submit(task);
        IGoShareDelegate goShareDelegate = stitchParams.getGoShareDelegate();
        Runnable runnable = () -> goShare();
        // A delegate receives the runnable and may run the share step itself; without one, the
        // share screen opens at once.
        if (goShareDelegate != null) {
            goShareDelegate.goShare(this, runnable);
        } else {
            runnable.run();
        }
    }

    private void goShare() {
        PhotoPicker.share(this, new ShareParams()
                .setGoHomeDelegate(stitchParams.getGoHomeDelegate()));
    }

    /**
     * Mode 0 comes from the border line button and mode 1 from the opacity button; both use one
     * BorderOperation.
     */
    public void applyBorderMode(int mode) {
        if (borderOperation == null) {
            borderOperation = new BorderOperation(this, stitchView);
        }
        borderOperation.setMode(mode);
        operationManager.setOperation(borderOperation);
    }

    public void applyStyle() {
        if (styleOperation == null) {
            styleOperation = new StyleOperation(this, stitchView);
        }
        operationManager.setOperation(styleOperation);
    }

    private void operatePhoto(StitchPhoto stitchPhoto) {
        if (stitchPhoto != null) {
            if (photoOperation == null) {
                photoOperation = new PhotoOperation(this, stitchView);
            }
            // If the border or style tool is already open, tapping a photo keeps that tool;
            // otherwise the photo tool opens.
            if (operationManager.isCurrent(borderOperation)) {
                operationManager.setOperation(borderOperation);
            } else if (operationManager.isCurrent(styleOperation)) {
                operationManager.setOperation(styleOperation);
            } else {
                operationManager.setOperation(photoOperation);
            }
        } else {
            // A null photo resets the manager, closing whatever operation was open.
            clearOperation();
        }
    }

    @Override
    public void onClick(View v) {
        // isFastDoubleClick returning true means the click came too soon after the last one, so it is
        // dropped.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_back) {
            onBackPressed();

        } else if (v.getId() == R.id.btn_save) {
            saveStitchedImage();
        } else if (v.getId() == R.id.btn_preview) {
            // Each press toggles the preview, and the button's selected state follows it. Opening
            // rebuilds the preview from the view's current photos, orientation and border
            // settings.
            if (stitchPreview.getVisibility() == View.VISIBLE) {
                stitchPreview.setVisibility(View.GONE);
                previewToggle.setSelected(false);
            } else {
                stitchPreview.setVisibility(View.VISIBLE);
                previewToggle.setSelected(true);
                stitchPreview.show(stitchView.getPhotos(), stitchView.getOrientation(), stitchView.getBorderColor(), stitchView.getBorderWidth());
            }
        } else if (v.getId() == R.id.btn_orientation) {
            // Only the value 1 flips to 0; any other orientation becomes 1.
            if (stitchView.getOrientation() == 1) {
                stitchView.setOrientation(0);
            } else {
                stitchView.setOrientation(1);
            }
        } else if (v.getId() == R.id.btn_effect) {
            if (effectOperation == null) {
                effectOperation = new EffectOperation(this, stitchView);
            }
            operationManager.setOperation(effectOperation);
        } else if (v.getId() == R.id.btn_border_line) {
            applyBorderMode(0);
        } else if (v.getId() == R.id.btn_border_opacity) {
            applyBorderMode(1);
        } else if (v.getId() == R.id.btn_style) {
            applyStyle();
        } else if (v.getId() == R.id.btn_crop) {
            if (cropOperation == null) {
                cropOperation = new CropOperation(this, stitchView);
            }
            operationManager.setOperation(cropOperation);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the drawable caches on a pool thread, so the UI thread does not wait during
        // teardown.
        EventBus.getInstance().unregister(this);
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
    public void onBackPressed() {
        // Back first closes an open preview, is then ignored while an operation is active, and
        // only otherwise asks to exit.
        if (stitchPreview.getVisibility() == View.VISIBLE) {
            stitchPreview.setVisibility(View.GONE);
            previewToggle.setSelected(false);
        } else {
            if (operationManager.isOperating()) {
                return;
            }
            showExitDialog(false, new ExitCallback() {
                @Override
                public void onExit() {
                    setSelectedResult();
                    // Calls the base class's onBackPressed directly, so this override and its
                    // dialog do not run again.
                    StitchActivity.super.onBackPressed();
                }
            });

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for ACTION_DOWN while an operation is active consumes the gesture that
        // reached the root view; otherwise the root view does not take it.
        return event.getAction() == MotionEvent.ACTION_DOWN && operationManager.isOperating();
    }
}
