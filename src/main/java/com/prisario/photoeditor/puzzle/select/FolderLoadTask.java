/*
 * Queries MediaStore on a worker thread for one row per image bucket (image count, bucket id, name
 * and a cover path), then on the main thread prepends an "all images" entry and hands the list to
 * the folder adapter.
 */
package com.prisario.photoeditor.puzzle.select;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

final class FolderLoadTask extends AsyncTask {
    final FolderListPanel panel;

    @Override
    protected final Object doInBackground(Object[] o) {
        List list = new ArrayList();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"count([_id])", "[bucket_id]", "[bucket_display_name]", "[_data]"};
        // The selection closes the WHERE clause so images are grouped per bucket, keeping the newest one as cover
        Cursor cursor = panel.resolver.query(uri,
                projection,
                "[_size] > -1 ) GROUP BY [bucket_id] HAVING ([datetaken] = max([datetaken])",
                null,
                "[bucket_display_name] COLLATE NOCASE ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PhotoFolder folder = new PhotoFolder();
                // Column indexes follow the projection order: count, bucket id, display name, data
                // path.
                folder.setImageCount(cursor.getInt(0));
                folder.setBucketId(cursor.getInt(1));
                folder.setName(cursor.getString(2));
                folder.setCoverPath(cursor.getString(3));
                list.add(folder);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    @Override
    protected final void onPostExecute(Object o) {
        List list = (List) o;
        // The combined entry keeps bucketId 0, which ImageLoadTask reads as no bucket filter.
        PhotoFolder all = PhotoFolder.createAll(panel.activity);
        if (!list.isEmpty()) {
            // The cover comes from the first folder, which is the first by name because the query
            // sorts case-insensitively by display name.
            all.setCoverPath(((PhotoFolder) list.get(0)).getCoverPath());
        }
        // Sum of every folder's count; for example folders of 3 and 5 images give 8, and with no
        // folders the entry shows 0 and has no cover.
        int totalImageCount = 0;
        for (PhotoFolder folder : (List<PhotoFolder>) list) {
            totalImageCount += folder.getImageCount();
        }
        all.setImageCount(totalImageCount);
        // Inserted at index 0 so the combined entry is always the top row.
        list.add(0, all);
        panel.adapter.setFolders(list);
    }


    private FolderLoadTask(FolderListPanel panel) {
        this.panel = panel;
    }

    FolderLoadTask(FolderListPanel panel, byte b) {
        this(panel);
    }
}
