/*
 * Gives the editor tests a shared 400 by 300 test picture and the steps they all use. open puts
 * the picture in the photo editor, and use taps a tool on and off again and returns the shown
 * bitmap. save saves the picture and reads the stored file back through its media store path, and
 * assertNear compares colours with a small tolerance. Tests call open first, since use, shown and
 * save all work on the device it returns.
 */
package com.prisario.gallery.editor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.prisario.photoeditor.ui.PhotoEditorActivity;

import java.io.File;
import java.io.FileOutputStream;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The editor tests' shared start: a picture of their own in the photo editor, and what it shows and saves. */
final class Editor {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private Editor() {
    }

    /**
     * The halves differ by red 150 against 100 and blue 100 against 150, so a single channel tells
     * which half a pixel comes from.
     */
    static final int LEFT = Color.rgb(150, 100, 100);
    static final int RIGHT = Color.rgb(100, 100, 150);

    /** A 400x300 PNG in folder, under the media store: a reddish left half, a bluish right half, a red dot in the middle. */
    static File picture(File folder) throws Exception {
        File file = new File(folder, "Camera/IMG_1.png");
        // Camera/ is a subfolder, which must exist before the file is opened for writing.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(LEFT);
        Paint paint = new Paint();
        paint.setColor(RIGHT);
        // Covers x 200 to 400, the right half.
        canvas.drawRect(200, 0, 400, 300, paint);
        paint.setColor(Color.rgb(220, 30, 30));
        // The dot spans x 188 to 212 on row 150, and other tests look for its red of 220 there.
        canvas.drawCircle(200, 150, 12, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The media store is set up only once the file exists.
        Device.installMediaStore(folder);
        return file;
    }

    /** Opens the editor on the picture. */
    static Device open(File folder) throws Exception {
        File file = picture(folder);
        Device device = new Device(null, false);
        device.start(new Intent().setClass(Device.app(), PhotoEditorActivity.class).setData(Uri.fromFile(file)));
        // Lets the editor load the picture before the test reads or taps anything.
        device.waitFor(300);
        return device;
    }

    /** The picture that the editor shows now. */
    static Bitmap shown(Device device) {
        return ((BitmapDrawable) ((ImageView) device.find("photo_view")).getDrawable()).getBitmap();
    }

    /** Opens a tool, lets it work (more steps may follow), and closes it: its edit is in the picture. */
    static Bitmap use(Device device, String tool, String... steps) {
        // The first tap opens the tool and the second closes it, which applies its edit; the steps
        // run in between, in order.
        device.tap(tool);
        for (String step : steps) device.step(step);
        device.tap(tool);
        return shown(device);
    }

    /** Saves: the detail page opens on the saved picture, which is read back. */
    static Bitmap save(Device device) throws Exception {
        // Save opens the detail page, so the page is checked before its intent is read.
        device.tap("Save");
        device.waitFor(800);
        assertEquals("PhotoDetailActivity", device.top().getClass().getSimpleName());
        // Looks up the detail page's data uri for its _data column, the saved file's path, and
        // then decodes that file.
        try (Cursor c = Device.app().getContentResolver().query(device.top().getIntent().getData(),
                new String[]{"_data"}, null, null, null)) {
            // Fails the test if the uri has no row.
            assertTrue(c.moveToFirst());
            return BitmapFactory.decodeFile(c.getString(0));
        }
    }

    /** The colours are the same but for the JPEG's rounding. */
    static void assertNear(int expected, int actual) {
        // Each channel may differ by at most 7: an expected red of 150 passes with 157 and fails
        // with 158.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    /**
     * Returns the red channel of one pixel, which tells the halves and the dot apart.
     */
    static int red(Bitmap b, int x, int y) {
        return Color.red(b.getPixel(x, y));
    }

}
