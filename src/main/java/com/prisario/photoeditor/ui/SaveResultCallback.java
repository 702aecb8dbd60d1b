/*
 * Last step of the save chain started by BackOperationRunnable: it hides the progress indicator,
 * and for a non-null Uri stores it as resultUri and opens PhotoDetailActivity on it with request
 * code 23.
 */
package com.prisario.photoeditor.ui;

import android.content.Intent;
import android.net.Uri;

import com.prisario.photoeditor.model.UriCallback;

final class SaveResultCallback implements UriCallback {
    final BackOperationBitmapCallback parent;

    SaveResultCallback(BackOperationBitmapCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onUriReady(Uri uri) {
        parent.parent.parent.activity.hideProgress();
        // With a null Uri only progress is hidden; resultUri keeps any earlier value, which
        // ExitRunnable checks when deciding whether back reopens the detail screen.
        if (uri != null) {
            Intent intent = new Intent(parent.parent.parent.activity, PhotoDetailActivity.class);
            parent.parent.parent.activity.resultUri = uri;
            intent.setData(uri);
            parent.parent.parent.activity.startActivityForResult(intent, 23);
        }
    }
}
