/*
 * Static helpers for the editor screens that share no state: a spinner drawable, a tab's icon and
 * label, two AlertDialogs, the free space, and an editor folder under the app's cache directory.
 */
package core.kit.editor.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.lb.library.DensityUtil;
import com.prisario.gallery.base.MyApplication;

import java.io.File;

import image.photoedit.photogallery.R;

/**
 * The editor screens' small pieces of UI and storage: the loading spinner, a tab button, the leave
 * and sticker-limit dialogs, the free space and the kit's cache folder.
 */
public final class LoadingDrawables {
    private LoadingDrawables() {
    }

    public static CircularProgressDrawable createLoadingDrawable(Context context) {
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStyle(CircularProgressDrawable.DEFAULT);
        // A single colour, so the spinner keeps one blue. It is returned stopped, and the caller
        // starts it.
        drawable.setColorSchemeColors(0xFF1565C0);
        return drawable;
    }

    /** Fills a tab with its icon above its title. */
    public static void setupButton(LinearLayout tab, int icon, int title) {
        Context context = tab.getContext();
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        // The icon is a 24dp square, e.g. 72 px at a density of 3.
        int size = DensityUtil.dp2px(context, 24);
        tab.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        // title is a string resource id, so setText(int) looks it up.
        text.setText(title);
        // 11sp, because setTextSize without a unit means scaled pixels.
        text.setTextSize(11);
        text.setTextColor(0xFF212121);
        tab.addView(text);
    }

    /** Asks whether to leave without saving: stay calls the first listener, leave the second. */
    public static void showConfirm(Activity activity, DialogInterface.OnClickListener stay,
                                   DialogInterface.OnClickListener leave) {
        // Stay is the negative button and leave is the positive one. Either listener may be null,
        // in which case the click only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.collage_exit_message)
                .setNegativeButton(R.string.collage_exit_stay, stay)
                .setPositiveButton(R.string.collage_exit_leave, leave)
                .show();
    }

    public static void showLimitDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.sticker_limit_tip)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Free bytes of the storage the collages are saved to. */
    public static long availableSpace() {
        // Measured on the primary external storage root.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static File cacheDir() {
        File dir = new File(MyApplication.appContext.getCacheDir(), "editor");
        // Created on every call so callers always get an existing folder; mkdirs does nothing when
        // it already exists.
        dir.mkdirs();
        return dir;
    }

    /** Deletes the kit's working files (effect and cutout pictures). */
    public static void clearCache() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // Only direct children are deleted. A subfolder with contents stays, because
                // File.delete fails on a folder that is not empty.
                file.delete();
            }
        }
    }
}
