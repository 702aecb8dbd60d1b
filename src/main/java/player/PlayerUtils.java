/*
 * Sets the player screen's window state (bar colours, full screen, cutout) and sizes the video
 * view. layoutVideo reads the video size from PlaybackController, so before a video is prepared
 * the view simply fills its frame. The layout therefore has to run again once preparation ends, or
 * when the mode, scale or frame size changes.
 */
package player;

import android.app.Activity;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lb.library.ScreenUtils;

/**
 * Window and picture layout of the player screen (written for its callers: the class was not in
 * the tree). A picture's scale mode ("offset"): 0 fits inside the screen, 1 fills it (cropped), 2
 * stretches to it, 3 keeps the video's own pixel size; the scale then zooms it.
 */
public final class PlayerUtils {
    private PlayerUtils() {
    }

    public static void setBarColor(Activity activity, int color) {
        // The status and navigation bars always get the same colour.
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().setNavigationBarColor(color);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The picture may use the display cutout's side of the screen too.
     */
    public static void adjustCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Sizes the texture view, centred in its frame, after the playing video's size and the mode.
     */
    public static void layoutVideo(Activity activity, TextureView textureView, View controlView, int mode, float scale) {
        View parent = (View) textureView.getParent();
        // A frame not yet laid out reports 0, so the screen size is used instead.
        int width = parent.getWidth() > 0 ? parent.getWidth() : ScreenUtils.getScreenWidth(activity);
        int height = parent.getHeight() > 0 ? parent.getHeight() : ScreenUtils.getScreenHeight(activity);
        int videoWidth = PlaybackController.getInstance().getVideoWidth();
        int videoHeight = PlaybackController.getInstance().getVideoHeight();
        int w = width;
        int h = height;
        // Mode 2 or an unknown video size keeps the frame size. For a 1080x1920 frame and a
        // 1920x1080 video, mode 0 takes min(0.5625, 1.78) and gives 1080x608. Mode 1 takes the max
        // and gives 3413x1920, and mode 3 gives 1920x1080. Any other mode value falls to the fit
        // branch.
        if (videoWidth > 0 && videoHeight > 0 && mode != 2) {
            if (mode == 3) {
                w = videoWidth;
                h = videoHeight;
            } else {
                float ratio = mode == 1 ? Math.max(width / (float) videoWidth, height / (float) videoHeight)
                        : Math.min(width / (float) videoWidth, height / (float) videoHeight);
                w = Math.round(videoWidth * ratio);
                h = Math.round(videoHeight * ratio);
            }
        }
        // The scale multiplies the result, so 1.5 turns 1080x608 into 1620x912. Gravity.CENTER
        // makes a view bigger than its frame overflow equally on each side. The params are
        // FrameLayout's, so the parent is expected to be a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(w * scale), Math.round(h * scale), android.view.Gravity.CENTER);
        textureView.setLayoutParams(params);
    }

    /**
     * The ad takes at most the screen's short side, so that it leaves the picture room in landscape.
     */
    public static void adjustAdsContainer(Activity activity, ViewGroup container) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = ScreenUtils.getMinScreenSide(activity);
        container.setLayoutParams(params);
    }
}
