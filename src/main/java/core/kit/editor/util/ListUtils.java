/*
 * Two unrelated helpers: a check that all of a store group's files lie on disk, and the media
 * store row for a newly saved PNG.
 */
package core.kit.editor.util;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.DownloadBean.GroupBean.DataListBean;
import com.prisario.photoeditor.model.download.DownloadConfig;

import java.io.File;
import java.util.List;

/**
 * Small list and row helpers of the editor kit.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /** Whether every file of a store group lies in dir (named after the hash of its full URL). */
    public static boolean isDownloaded(List<DataListBean> items, String dir) {
        // A null or empty group counts as not downloaded.
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (DataListBean item : items) {
            // Each file is named by the decimal hashCode of baseUrl plus the item's url, which can
            // be negative, e.g. "-1523456789". One missing file fails the whole group.
            if (!new File(dir, String.valueOf((DownloadConfig.baseUrl + item.getUrl()).hashCode())).isFile()) {
                return false;
            }
        }
        return true;
    }

    /** The media store row of a saved PNG picture. */
    public static ContentValues createImageValues(String path, String name, long size, int width, int height) {
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, name);
        // The type is always PNG, whatever the file at path holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        // DATE_ADDED and DATE_MODIFIED are in seconds and DATE_TAKEN in milliseconds, all taken
        // from the same moment.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        return values;
    }
}
