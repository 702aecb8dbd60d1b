/*
 * Shows the device's videos and hands the list, the selection and the menu actions to a
 * controller. The controller is either a privacy or a normal variant, picked from the stored video
 * privacy setting in initView. Toggling privacy in the menu saves the setting and calls
 * switchController, which swaps the controller. switchAlbumView swaps the title bar between its
 * two children and slides a controller-built bottom bar in or out. The two animations change the
 * content padding so the list fits around that bar. Back presses are taken first by an open
 * preview, then by selection mode, and only then close the activity.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dialog.AlbumNameDialog;
import dialog.ConfirmDialog;
import dialog.ToggleLockDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.lb.library.AndroidUtil;

import com.lb.library.dialog.BaseDialog;

import permission.PermissionUtil;

import com.prisario.gallery.module.event.EventBus;
import event.MediaChangedEvent;

import util.AppHolder;
import util.SimpleAnimationListener;

import java.util.List;

import controller.PrivacyEditController;
import controller.PrivacyVideoController;
import controller.NormalVideoController;

import menu.PopupMenuItem;

import helper.ImageOps;
import com.prisario.gallery.actions.SettingsPrefs;

import image.photoedit.photogallery.R;

public class VideoAlbumActivity extends BasePreviewActivity {
    private ViewFlipper viewFlipper;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;

    private ViewGroup contentContainer;
    /**
     * Replaced whenever switchController runs. The list getters and the menu fallback forward to
     * it.
     */
    private PrivacyEditController controller;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * The list's position of the item that the preview shows.
     */
    private int previewPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_album;
    }

    /**
     * Bottom padding equal to the bar height is added only when the slide-in ends. The list keeps
     * its full height while the bar is still moving in.
     */
    private void initShowAnimation() {
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_bar_in);
        showAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                contentContainer.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.bottom_bar_height));
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Padding is cleared as soon as the slide-out starts so the content fills the space. The bar
     * becomes GONE only at the end, so it stays visible while it animates away.
     */
    private void initHideAnimation() {
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_bar_out);
        hideAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                bottomContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                contentContainer.setPadding(0, 0, 0, 0);
            }
        });
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        viewFlipper = findViewById(R.id.view_flipper);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.title_videos);
        topContainer = viewFlipper.findViewById(R.id.select_title_container);
        bottomContainer = findViewById(R.id.bottom_container);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_menu).setOnClickListener(this);
        findViewById(R.id.title_search).setOnClickListener(this);
        contentContainer = findViewById(R.id.content_container);
        // The controller is built before the animations load, so switchAlbumView must not run
        // before initView has finished.
        switchController(SettingsPrefs.getInstance().isVideoPrivacyMode());
        initShowAnimation();
        initHideAnimation();
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }

        // Selection mode is left only when no preview took the back press.
        if (controller != null && controller.exitSelectMode()) {
            return;
        }

        // Open the launcher screen when this is the last activity left
        if (AppHolder.getInstance().getActivityCount() <= 1) {
            // Any exception from starting the launch intent is printed and does not stop the back
            // press below.
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A RESULT_OK on request code 6 or 8 ends selection mode in the current controller.
            if (requestCode == 6 || requestCode == 8) {
                if (controller != null) {
                    controller.exitSelectMode();
                }
            }
        }
    }

    /**
     * The activity is launched only from the storage permission callback, not directly.
     */
    public static void open(BaseActivity activity) {
        PermissionUtil.requestStorage(activity, () -> launch(activity));
    }

    private static void launch(BaseActivity activity) {
        AndroidUtil.start(activity, VideoAlbumActivity.class);
    }

    /**
     * The title bar's menu: privacy mode, album names, the page's note, the albums and settings.
     */
    @Override
    public List<PopupMenuItem> getMenuItems() {
        List<PopupMenuItem> items = new java.util.ArrayList<>();
        items.add(PopupMenuItem.create(R.string.menu_privacy_mode));
        items.add(PopupMenuItem.create(R.string.menu_album_name));
        items.add(PopupMenuItem.create(R.string.menu_confirm));
        items.add(PopupMenuItem.create(R.string.menu_album));
        items.add(PopupMenuItem.create(R.string.menu_settings));
        return items;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, final View view) {
        // Only the privacy and album-name branches assign the dialog. Every other branch returns
        // early, so show() below is reached only with a non-null dialog.
        BaseDialog dialog = null;
        if (item.getId() == R.string.menu_privacy_mode) {
            dialog = new ToggleLockDialog(this, 2, new ToggleLockDialog.ToggleListener() {
                @Override
                public boolean isChecked() {
                    return SettingsPrefs.getInstance().isVideoPrivacyMode();
                }

                @Override
                public void onToggle(boolean isLocked) {
                    // The setting is saved before the swap, so a later initView reads the same
                    // mode that is now active.
                    SettingsPrefs.getInstance().setVideoPrivacyMode(isLocked);
                    switchController(isLocked);
                }
            });
        } else if (item.getId() == R.string.menu_album_name) {
            dialog = new AlbumNameDialog(this, 1);
        } else if (item.getId() == R.string.menu_confirm) {
            // Gives 0 for the normal controller and 1 for the privacy one.
            int type = controller instanceof NormalVideoController ? 0 : 1;
            new ConfirmDialog(this, type).show();
            return;
        } else if (item.getId() == R.string.menu_album) {
            ImageOps.open(this);
            return;
        } else if (item.getId() == R.string.menu_settings) {
            SettingActivity.start(this);
            return;
        } else {
            // Items not handled above are passed to the controller, which may have added its own.
            if (controller != null) {
                controller.onMenuItemClick(item, view);
            }
            return;
        }
        dialog.show();
    }

    @Override
    public void scrollToEntity(ImageEntity image) {
        if (controller != null) {
            previewPosition = controller.getPreviewPosition(image);
        }
    }

    public List getAllImages() {
        return controller == null ? null : controller.getAllImages();
    }

    @Override
    public List getPreviewList() {
        return controller.getPreviewList();
    }

    public List getCurrentImages() {
        return controller == null ? null : controller.getCurrentImages();
    }

    public List getSelectedImages() {
        return controller == null ? null : controller.getSelectedImages();
    }

    protected boolean isVideoMode() {
        return true;
    }

    /**
     * The old controller is released before the new one attaches to the same container. For
     * example, turning privacy on replaces a NormalVideoController with a PrivacyVideoController.
     */
    public void switchController(boolean encrypted) {
        if (controller != null) {
            controller.release();
        }
        controller = encrypted ? new PrivacyVideoController(this) : new NormalVideoController(this);
        controller.attach(contentContainer);
    }

    /**
     * Package-level accessors that expose the containers without making the fields public.
     */
    static ViewGroup getBottomContainer(VideoAlbumActivity activity) {
        return activity.bottomContainer;
    }

    static ViewGroup getContentContainer(VideoAlbumActivity activity) {
        return activity.contentContainer;
    }

    /**
     * On true, the controller builds a new title view and bottom view on each call, and these
     * replace the containers' previous children. Flipper child 1 then shows the selection title.
     * On false, child 0 comes back and the bar slides out. clearAnimation cancels any slide still
     * running, so quick toggles start from a known state. The bar is made VISIBLE before the
     * slide-in because the hide animation left it GONE.
     */
    public void switchAlbumView(boolean isAlbumView) {
        if (isAlbumView) {
            View view = controller.createSelectTitleView();
            topContainer.removeAllViews();
            topContainer.addView(view);
            viewFlipper.setDisplayedChild(1);

            View view1 = controller.createSelectBottomView();
            bottomContainer.removeAllViews();
            bottomContainer.addView(view1);
            bottomContainer.clearAnimation();
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomContainer.clearAnimation();
            bottomContainer.startAnimation(hideAnimation);
        }
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().post(MediaChangedEvent.create());
    }
}
