/*
 * Starts CutoutActivity with the picture's path under CutoutActivity.EXTRA_PATH through
 * startActivityForResult, so the answer reaches the caller's onActivityResult under requestCode.
 */
package helper;

import android.app.Activity;
import android.content.Intent;

import com.prisario.photoeditor.activity.CutoutActivity;

/**
 * Hands a picture to the cutout screen for a result: the path of the cut ("CUTOUT_PATH"). The
 * type says what the cut is for; the editors ask for one kind only (1: a sticker), which is all
 * that the screen makes.
 */
public final class CutoutLauncher {
    private CutoutLauncher() {
    }

    public static void launch(Activity activity, String path, int type, int requestCode) {
        Intent intent = new Intent(activity, CutoutActivity.class);
        intent.putExtra(CutoutActivity.EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }
}
