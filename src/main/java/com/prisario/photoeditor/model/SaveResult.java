/*
 * Save outcome filled in by ScanCompletedListener; it starts unsuccessful with a null URI.
 */
package com.prisario.photoeditor.model;

import android.net.Uri;

final class SaveResult {
    boolean success;
    Uri uri;
}
