/*
 * Static entry points. Collage, freestyle and stitch delegate to each activity's own start method,
 * while multiFit goes through startByName, which checks the package manager before starting.
 * Sharing is split over two calls: share remembers the activity weakly, and the next onSaved opens
 * PuzzleShareActivity on it with the saved path. share must therefore come before the save task
 * reports. selectPhoto starts PictureSelectActivity with an action string and the params.
 */
package k7;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import com.lb.library.ToastUtil;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PictureSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.puzzle.share.PuzzleShareActivity;

import java.lang.ref.WeakReference;

import image.photoedit.photogallery.R;

/**
 * The photo editor's entry points: opens an editor with its params for a result, and the share
 * screen after a save. The multi-fit editor is not in this app: it is asked for by name, and while
 * nothing answers the user is told so.
 */
public final class PhotoPicker {
    /** Whether a group's download shows its progress dialog over the details screen. */
    public static boolean showDownloadDialog;
    /**
     * Only the last share call is remembered, and onSaved clears it.
     */
    private static WeakReference<Activity> shareActivity;

    private PhotoPicker() {
    }

    public static void collage(Activity activity, int requestCode, CollageParams params) {
        CollageActivity.start(activity, requestCode, params);
    }

    public static void freestyle(Activity activity, int requestCode, FreestyleParams params) {
        FreestyleActivity.launch(activity, requestCode, params);
    }

    public static void stitch(Activity activity, int requestCode, StitchParams params) {
        StitchActivity.start(activity, requestCode, params);
    }

    public static void multiFit(Activity activity, int requestCode, MultiFitParams params) {
        // MultiFitParams.TAG is the extra key, and startByName joins the name under the editor
        // package.
        startByName(activity, "MultiFitActivity", MultiFitParams.TAG, params, requestCode);
    }

    /**
     * The share screen of the picture that the editor is saving: the editors' share screen (the
     * puzzle's) opens on it once the save task has written it (onSaved).
     */
    public static void share(Activity activity, ShareParams params) {
        // Stored weakly so a closed editor is not kept alive while the save runs.
        shareActivity = new WeakReference<>(activity);
    }

    /** Told by a save task of the file that it wrote. */
    public static void onSaved(String path) {
        Activity activity = shareActivity == null ? null : shareActivity.get();
        // Cleared at once, so each share opens at most one share screen. An onSaved with no share
        // before it does nothing.
        shareActivity = null;
        // A finishing or collected activity gets no share screen, and the path is then dropped.
        if (activity != null && !activity.isFinishing()) {
            PuzzleShareActivity.start(activity, path);
        }
    }

    /** The one-photo picker: PictureSelectActivity's single pick, which answers the first tapped photo. */
    public static void selectPhoto(Activity activity, int requestCode, PhotoSelectParams params) {
        // The params go under PhotoSelectParams.TAG, and the answer comes back under requestCode.
        activity.startActivityForResult(new Intent(activity, PictureSelectActivity.class)
                .setAction("PICTURE_SELECT_ACTIVITY_SELECT_ONE").putExtra(PhotoSelectParams.TAG, params), requestCode);
    }

    private static void startByName(Activity activity, String name, String key, Parcelable params, int requestCode) {
        // An explicit component: the activity's package plus the full editor class name.
        Intent intent = new Intent().setClassName(activity, "com.prisario.photoeditor.activity." + name).putExtra(key, params);
        try {
            // getActivityInfo throws NameNotFoundException when no such activity is declared; the
            // returned info is not used.
            activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil.showToast(activity, R.string.screen_not_in_app);
            // Nothing is started, so onActivityResult never hears requestCode for this attempt.
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
