/*
 * Builds the three JPEGs that the similar-photo and trash tests share, then registers their folder
 * with the host media store. The files are returned in the order IMG_A, IMG_A2, IMG_B, and callers
 * index the list by that order. The first two are drawn from the same gradient, circle and
 * rectangle, while IMG_B is a checkerboard, so a similarity check can group the first pair and
 * leave IMG_B apart.
 */
package com.prisario.gallery.scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.Device;

/** The similar-photo and trash tests' folder: Camera/IMG_A, IMG_A2 (IMG_A a shade lighter, one dot more), IMG_B (another picture). */
public final class Pictures {
    private Pictures() {
    }

    /**
     * Returns the files in creation order; the Camera subdirectory is created on the first pass if
     * it is absent.
     */
    public static List<File> make(File folder) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // Indexes 0 and 1 share every shape; only the gradient's end color differs, plus a
            // small white dot for index 1.
            if (i < 2) {
                paint.setShader(new LinearGradient(0, 0, 0, 120, 0xFF204080, i == 0 ? 0xFFF0C040 : 0xFFF8CC48, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, 160, 120, paint);
                paint.setShader(null);
                paint.setColor(0xFFC02020);
                canvas.drawCircle(50, 60, 30, paint);
                paint.setColor(0xFF20A040);
                canvas.drawRect(100, 20, 145, 100, paint);
                if (i == 1) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(5, 5, 2, paint);
                }
            } else {
                for (int x = 0; x < 160; x += 40) {
                    for (int y = 0; y < 120; y += 40) {
                        // Alternates two grays over 40-pixel squares: (0,0) gives 0 and the first
                        // gray, (0,40) gives 40 and the second, and (40,40) gives 80 and the first
                        // again.
                        paint.setColor((x + y) % 80 == 0 ? 0xFF9A9A9A : 0xFF666666);
                        canvas.drawRect(x, y, x + 40, y + 40, paint);
                    }
                }
            }
            File file = new File(folder, "Camera/" + (i == 0 ? "IMG_A" : i == 1 ? "IMG_A2" : "IMG_B") + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Sets modification times one minute apart from a fixed base, so the three files keep
            // the same order on every run.
            file.setLastModified(1700000000000L + i * 60000L);
            files.add(file);
        }
        // Called only once all three files exist, so the media store sees the whole set.
        Device.installMediaStore(folder);
        return files;
    }
}
