/*
 * Holds the fixtures and view helpers shared by the album tests. photos and places write sets of
 * JPEG files, video encodes an H.264 clip, and search opens SearchActivity over a scanned gallery.
 * The remaining helpers wrap Device to start screens by class name and to read text, visibility
 * and the top activity. Tests index into the returned file lists, so the order of the rows fixes
 * which file is which.
 */
package com.prisario.gallery.albums;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.Gallery;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.util.List;

import host.Device;

/** The pictures and screens of the album tests (albums, search, details). */
final class Albums {
    private Albums() {
    }

    /** Camera: IMG_1000..1002; Holiday: IMG_1003, IMG_1004; Family: IMG_1005. */
    static List<File> photos(File folder) throws Exception {
        // Each row holds an album, a colon-separated date-time and an optional latitude and
        // longitude, where nulls leave the photo without a place. The list comes back in row
        // order, so index 3 is the first Holiday photo.
        return Gallery.make(folder, new Object[][]{
                {"Camera", "2024:05:01 09:30:00", null, null},
                {"Camera", "2024:05:02 10:00:00", null, null},
                {"Camera", "2024:06:12 12:00:00", null, null},
                {"Holiday", "2024:07:20 15:45:00", null, null},
                {"Holiday", "2024:07:21 08:05:00", null, null},
                {"Family", "2024:03:03 18:00:00", null, null},
        });
    }

    /**
     * Camera: IMG_1000 (Paris, May 1), IMG_1001 (Paris, made by "Pixelcam", f/2.8), IMG_1002
     * (London, Jun 12); Holiday: IMG_1003 (Rome); Family: IMG_1004.
     */
    static List<File> places(File folder) throws Exception {
        // The files are written with Device.makePhotos, and the media store is installed over the
        // folder only after the EXIF edit below.
        List<File> files = Device.makePhotos(folder, new Object[][]{
                {"Camera", "2024:05:01 09:30:00", 48.8584, 2.2945},
                {"Camera", "2024:05:01 17:10:00", 48.8606, 2.3376},
                {"Camera", "2024:06:12 12:00:00", 51.5007, -0.1246},
                {"Holiday", "2024:07:20 15:45:00", 41.8902, 12.4922},
                {"Family", "2024:03:03 18:00:00", null, null},
        });
        // The second file gets a camera make and an f-number for the details screen to show, and
        // saveAttributes writes them back into the JPEG.
        ExifInterface exif = new ExifInterface(files.get(1).getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Pixelcam");
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, "2.8");
        exif.saveAttributes();
        Device.installMediaStore(folder);
        return files;
    }

    /** A 4 s, 160 x 120 H.264 video (100 frames at 25 a second). */
    static File video(File file) throws Exception {
        file.getParentFile().mkdirs();
        // 100 frames at 25 a second make the 4 s duration that DetailsTest reads as 00:04.
        SequenceEncoder encoder = SequenceEncoder.createWithFps(NIOUtils.writableChannel(file), new Rational(25, 1));
        for (int i = 0; i < 100; i++) {
            Picture picture = Picture.create(160, 120, ColorSpace.RGB);
            // Only plane 0 is filled, each frame with one value that cycles from -25 to 24 over 50
            // frames, so consecutive frames differ.
            java.util.Arrays.fill(picture.getPlaneData(0), (byte) (i % 50 - 25));
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    /** The search page over the gallery scanned (as after an earlier start), its places resolved. */
    static Device search() {
        Device device = new Device(null, false);
        // The gallery is scanned before SearchActivity starts, and the 2000 ms wait follows the
        // start.
        Device.scanGallery();
        device.start(screen("SearchActivity"));
        device.waitFor(2000);
        return device;
    }

    static Intent screen(String name) {
        // Screens are named by their simple class name inside the app's activity package.
        return new Intent().setClassName(Device.app(), "com.prisario.gallery.activity." + name);
    }

    /** The screen started over the ones shown. */
    static void start(Device device, Intent intent) {
        device.start(intent);
        // Each start waits 600 ms before the caller looks up views on the new screen.
        device.waitFor(600);
    }

    static String text(Device device, String id) {
        // The found view is cast to TextView, so the id must name a TextView or a
        // ClassCastException follows.
        return ((TextView) device.find(id)).getText().toString();
    }

    static boolean shown(Device device, String id) {
        return device.find(id).getVisibility() == View.VISIBLE;
    }

    static String top(Device device) {
        return device.top().getClass().getSimpleName();
    }

    /** Whether the picture shown has the colour of the photo at its centre. */
    static boolean sameColour(Bitmap shown, File photo) {
        Bitmap expected = BitmapFactory.decodeFile(photo.getPath());
        // Only the centre pixel of each bitmap is compared, and each channel may differ by at most
        // 23.
        int a = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        int b = expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2);
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }
}
