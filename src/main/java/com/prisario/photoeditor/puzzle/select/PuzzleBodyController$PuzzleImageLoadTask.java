/*
 * Loads the file paths of the current album's images off the main thread, newest first, and hands
 * them to the grid adapter. onPreExecute calls show() on the activity's image store, and
 * onPostExecute hides it again before setting the list. Because AsyncTask is used raw, the
 * Object-typed overrides only cast and forward to the typed overloads. The task reads
 * mController.mPuzzleAlbum, so an album must be set before execution.
 */
package com.prisario.photoeditor.puzzle.select;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lb.library.i;

import java.util.ArrayList;
import java.util.List;

class PuzzleBodyController$PuzzleImageLoadTask extends AsyncTask {
    final PuzzleBodyController mController;

    PuzzleBodyController$PuzzleImageLoadTask(PuzzleBodyController puzzlebodycontroller) {
        super();
        mController = puzzlebodycontroller;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return doInBackground((Void[]) params);
    }

    protected List doInBackground(Void voids[])
    {
        List list = new ArrayList();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String column = "[_data]";
        String selection;
        String selectionArgs[];
        // Bucket id 0, as in the recent album, means no filter, so every external image is
        // queried.
        if(mController.mPuzzleAlbum.getBucketId() == 0)
        {
            selection = null;
            selectionArgs = null;
        } else
        {
            // The two arguments bind in order to the two placeholders, so a row must match both
            // the bucket id and the display name.
            selectionArgs = (new String[] {
                String.valueOf(mController.mPuzzleAlbum.getBucketId())
, mController.mPuzzleAlbum.getName()
            });
            selection = "[bucket_id] = ? AND [bucket_display_name] = ?";
        }
        Cursor cursor = mController.mContentResolver.query(uri, (new String[] {
            column
        }), selection, ((String []) (selectionArgs)), "[datetaken] DESC");
        // A null cursor or an empty result leaves the list empty, so the grid shows no items.
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                String path = cursor.getString(0);
                // Only paths for which i.a returns true are kept.
                if(i.a(path))
                    list.add(path);
            } while(cursor.moveToNext());
        }
        // The cursor is closed whether or not it returned rows.
        if(cursor != null)
            cursor.close();
        return list;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onPostExecute((List) result);
    }

    protected void onPostExecute(List list)
    {
        // This runs on the main thread, so touching the store view and the adapter here is
        // allowed.
        mController.mActivity.getImageStore().hide();
        mController.mAdapter.setPuzzleImages(list);
    }

    @Override
    protected void onPreExecute()
    {
        mController.mActivity.getImageStore().show();
    }
}
