package k7;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import com.lb.library.ToastUtil;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import image.photoedit.photogallery.R;

/**
 * The photo editor's entry points: opens an editor with its params for a result. The share
 * screen, the one-photo picker and the multi-fit editor are not in this app: they are asked for by
 * name, and while nothing answers the user is told so.
 */
public final class PhotoPicker {
    /** Whether a group's download shows its progress dialog over the details screen. */
    public static boolean showDownloadDialog;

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
        startByName(activity, "MultiFitActivity", MultiFitParams.TAG, params, requestCode);
    }

    public static void share(Activity activity, ShareParams params) {
        startByName(activity, "ShareActivity", ShareParams.TAG, params, -1);
    }

    public static void selectPhoto(Activity activity, int requestCode, PhotoSelectParams params) {
        startByName(activity, "PhotoSelectActivity", PhotoSelectParams.TAG, params, requestCode);
    }

    private static void startByName(Activity activity, String name, String key, Parcelable params, int requestCode) {
        Intent intent = new Intent().setClassName(activity, "com.prisario.photoeditor.activity." + name).putExtra(key, params);
        try {
            activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil.showToast(activity, R.string.screen_not_in_app);
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
