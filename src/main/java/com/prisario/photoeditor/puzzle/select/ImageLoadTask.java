/*
 * Loads the image paths of the panel's current folder from MediaStore on a worker thread, newest
 * first, showing the activity's progress indicator meanwhile and handing the list to the grid
 * adapter at the end. A row whose file no longer exists is replaced, where possible, by a matching
 * image file found in the same directory.
 */
package com.prisario.photoeditor.puzzle.select;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lb.library.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ImageLoadTask extends AsyncTask {
    final ImageGridPanel panel;

    @Override
    protected final Object doInBackground(Object[] o) {
        return queryImages();
    }

    private ImageLoadTask(ImageGridPanel panel) {
        this.panel = panel;
    }

    private List queryImages() {
        List list = new ArrayList();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {"[_data]", "_display_name"};
        String selection = null;
        String[] selectionArgs = null;
        // Bucket id 0 marks the combined "all images" folder, so no filter is applied and every
        // image is returned.
        if (panel.folder.getBucketId() != 0) {
            selection = "[bucket_id] = ?";
            selectionArgs = new String[]{String.valueOf(panel.folder.getBucketId())};
        }
        Cursor cursor = panel.resolver.query(uri, columns, selection, selectionArgs, "[datetaken] DESC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(0);
                if (FileUtil.fileExists(path)) {
                    list.add(path);
                } else {
                    // The stored path is missing: look for an image with the same base name in its folder
                    File[] files;
                    try {
                        // Example: a missing "/a/b/IMG_1.jpg" with display name "IMG_1.jpg" lists
                        // "/a/b" and searches for "IMG_1".
                        files = new File(path.substring(0, path.lastIndexOf("/"))).listFiles();
                        String name = cursor.getString(1);
                        name = name.substring(0, name.lastIndexOf("."));
                        // The first regular file whose full path contains the base name, is not
                        // yet in the list and has an image MIME type is added; a null listing or a
                        // name without a dot throws, which is caught and skips the row.
                        for (File file : files) {
                            if (file.isFile() && file.exists()) {
                                String path2 = file.getAbsolutePath();
                                if (path2.contains(name)  && !list.contains(path2)&& FileUtil.getMimeType(path2).contains("image")){
                                    list.add(path2);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the main thread before the query starts.
        panel.activity.getImageStore().show();
    }

    @Override
    protected final void onPostExecute(Object o) {
        List list = (List) o;
        panel.activity.getImageStore().hide();
        panel.adapter.setItems(list);
    }

    ImageLoadTask(ImageGridPanel panel, byte b) {
        this(panel);
    }
}
