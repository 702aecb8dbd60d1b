/*
 * Shared by the collage tests. It makes the same three single-colour PNGs with matching
 * ImageEntity values, and finds and removes the one picture a save left in a folder. It also
 * checks colours at fractions of a picture and counts pixels near a colour. Callers of saved must
 * let each save finish first, because it asserts the folder holds exactly one file.
 */
package com.prisario.photoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Pictures of one colour each for the collage editors' tests, and their saved pictures.
 */
public final class EditorPhotos {
    /**
     * Red, green and blue; tests index into it by the digit in pN.png.
     */
    public static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};

    private EditorPhotos() {
    }

    /** One width x height picture of each of COLORS in folder, as the gallery's entities. */
    public static List<ImageEntity> make(File folder, int width, int height) throws Exception {
        List<ImageEntity> photos = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            // The file name carries the index (p0.png is red), so tests can recover the colour
            // from a path.
            File file = new File(folder, "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageEntity entity = new ImageEntity();
            // Only path, width and height are set on the entity.
            entity.setPath(file.getPath());
            entity.setWidth(width);
            entity.setHeight(height);
            photos.add(entity);
        }
        return photos;
    }

    /** A width x height picture of the colour in folder, newer than the others (the pickers list it first). */
    public static void newest(File folder, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder, "newest.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Dated a minute in the future, so it is newer than any file the test wrote before.
        file.setLastModified(System.currentTimeMillis() + 60_000);
    }

    /** The one picture saved in dir, taken out of it (so that the next save is the next one). */
    public static Bitmap saved(File dir) {
        File[] files = dir.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        Bitmap bitmap = BitmapFactory.decodeFile(files[0].getPath());
        // Deleting the file once it is read leaves the folder empty for the next save's one-file
        // check.
        files[0].delete();
        return bitmap;
    }

    public static void assertColor(Bitmap bitmap, float x, float y, int color) {
        assertEquals(Integer.toHexString(color), Integer.toHexString(bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()))));
    }

    /** How many pixels of the picture have the colour (within a little, for the smoothed edges). */
    public static int count(Bitmap bitmap, int color) {
        int count = 0;
        // Samples every second pixel in each direction, so the result is about a quarter of the
        // matching pixels.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int pixel = bitmap.getPixel(x, y);
                // Red, green and blue must each be within 39 of the colour, and alpha is not
                // compared. For example 0xFF101010 counts as black because 16 < 40.
                if (Math.abs((pixel >> 16 & 0xFF) - (color >> 16 & 0xFF)) < 40 && Math.abs((pixel >> 8 & 0xFF) - (color >> 8 & 0xFF)) < 40
                        && Math.abs((pixel & 0xFF) - (color & 0xFF)) < 40) {
                    count++;
                }
            }
        }
        return count;
    }
}
