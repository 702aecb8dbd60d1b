/*
 * Computes, when the class loads, the camera and screenshot folder ids as the hash of each
 * folder's lower-cased absolute path under the public DCIM and Pictures directories.
 */
package bucket;

import android.os.Environment;

import java.io.File;

/**
 * The bucket ids of the camera and screenshot folders (written for its callers: the class was not
 * in the tree): as the media store makes them, the hash of the lower-cased folder path.
 */
public final class BucketIds {
    public static final int CAMERA = bucketId(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
    public static final int SCREENSHOT = bucketId(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots"));

    private static int bucketId(File folder) {
        // toLowerCase() without a Locale follows the device's default locale.
        return folder.getAbsolutePath().toLowerCase().hashCode();
    }
}
