/*
 * Runs on the UI thread for crop-action requests. It writes the cropped bitmap as JPEG at quality
 * 75 to the caller's output uri when one is given and isWritableTarget allows it, and sets
 * RESULT_OK. In every case it then recycles the bitmap and finishes the crop screen.
 */
package com.prisario.photoeditor.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.prisario.photoeditor.model.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

final class SaveBitmapTask implements Runnable {
    final Bitmap bitmap;
    final CropPrepareTask parentTask;

    SaveBitmapTask(CropPrepareTask task, Bitmap bitmap) {
        this.parentTask = task;
        this.bitmap = bitmap;
    }

    public final void run() {
        Bundle intentExtras = parentTask.activity.intent.getExtras();
        // Without an output extra no result is set, so the caller gets the activity's default
        // canceled result.
        Uri outputUri = intentExtras != null ? (Uri) intentExtras.getParcelable("output") : null;
        if (outputUri != null) {
            OutputStream outputStream = null;
            try {
                // A target that isWritableTarget rejects leaves the stream null, so nothing is
                // written but RESULT_OK is still set below.
                outputStream = isWritableTarget(outputUri)
                        ? parentTask.activity.getContentResolver().openOutputStream(outputUri) : null;
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                ImageUtils.closeSilently(outputStream);
            }
            Bundle extras = new Bundle();
            parentTask.activity.setResult(Activity.RESULT_OK, new Intent(bitmap.toString()).putExtras(extras));
        }
        bitmap.recycle();
        parentTask.activity.finish();
    }

    /**
     * Returns false for file uris with no path or that resolve to this app's data directory or
     * anything under it, and for content uris with no authority or whose provider belongs to this
     * package. An IOException while resolving paths also gives false. Other schemes and
     * unresolvable providers pass. For example, with dataDir /d/app, the paths /d/app and /d/app/f
     * are rejected, but /d/app2/f passes, because the prefix test appends the separator.
     */
    private boolean isWritableTarget(Uri uri) {
        Activity activity = parentTask.activity;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                return false;
            }
            try {
                String target = new File(path).getCanonicalPath();
                String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
                return !target.equals(dataDir) && !target.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String authority = uri.getAuthority();
            if (authority == null) {
                return false;
            }
            ProviderInfo info = activity.getPackageManager().resolveContentProvider(authority, 0);
            return info == null || !activity.getPackageName().equals(info.packageName);
        }
        return true;
    }
}
