/*
 * Receives the saved image's content URI, which is null when saving failed.
 */
package com.prisario.photoeditor.model;

import android.net.Uri;

public interface UriCallback {
    public void onUriReady(Uri uri);
}
