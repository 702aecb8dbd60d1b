/*
 * Stand-in for the device's camera app (the host's part): answers the still-image camera intent
 * (android.media.action.STILL_IMAGE_CAMERA). Its user takes one picture: the app writes a new JPEG
 * into the Camera folder of the media store's folder, puts it into the media store as a camera
 * app does, and goes back to the app that opened it.
 */
package host;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

public class Camera {
    /** Whether the camera app is on the device (the start command installs it). */
    static boolean installed;
    private static int shots;

    public static void install() {
        installed = true;
    }

    /**
     * Takes a picture for a camera intent that caller sent, and returns to caller; false, and
     * nothing done, for any other intent.
     */
    static boolean answer(Intent intent, Activity caller, int requestCode) {
        // Unlike a real camera app, no activity of its own is opened and no user is waited for:
        // the picture is taken and the caller resumed within this one call.
        if (!installed || caller == null || !MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(intent.getAction())) {
            return false;
        }
        File dir = new File(MediaStoreProvider.folder, "Camera");
        dir.mkdirs();
        File photo = new File(dir, "CAM_" + System.currentTimeMillis() + "_" + (++shots) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 60, 90));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(250, 200, 60));
        new Canvas(bitmap).drawCircle(80, 60, 30, paint);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, photo.getAbsolutePath());
        Device.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        System.out.println("   (camera: took " + photo + ")");
        // The user goes back from the camera, which sets no result.
        shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        return true;
    }
}
