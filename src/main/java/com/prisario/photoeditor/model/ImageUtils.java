/*
 * Decodes, orients, shrinks, writes and filters bitmaps. loadBitmap resolves a URI to a file path
 * where the media store has one and decodes it with a sample size and a final scale that fit 1280
 * by 960 in either orientation. It then rotates the bitmap by the media store or EXIF orientation.
 * saveBitmap writes a bitmap and recycles it, blur runs the transposing box blur twice to cover
 * both axes, and pixelate paints flat 15-pixel squares.
 */
package com.prisario.photoeditor.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.exifinterface.media.ExifInterface;
import com.prisario.photoeditor.view.photoview.PhotoViewConfig;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

    // Horizontal box blur with a radius of 20; the result is written transposed.
    private static void boxBlur(int[] inPixels, int[] outPixels, int width, int height) {
        int x;
        int i;
        int tr;
        int tb;
        int tg;
        int ta;
        int y;
        int widthMinus1 = width - 1;
        // Divide table for a 41-sample window (offsets -20 to 20): a channel sum is at most 255 *
        // 41 = 10455, below 10496, so table[sum] is that channel's average.
        int[] table = new int[10496];
        for (i = 0; i < 10496; i++) {
            table[i] = i / 41;
        }
        int index = 0;
        for (y = 0; y < height; y++) {
            int k;
            int p;
            ta = 0;
            tr = 0;
            tg = 0;
            tb = 0;
            // Primes the window for x = 0, with out-of-row offsets clamped so edge pixels repeat.
            for (int offset = -20; offset <= 20; offset++) {
                k = offset;
                if (offset < 0) {
                    k = 0;
                } else if (offset > widthMinus1) {
                    k = widthMinus1;
                }
                p = inPixels[k + index];
                ta += (p >> 24) & 255;
                tr += (p >> 16) & 255;
                tg += (p >> 8) & 255;
                tb += p & 255;
            }
            // Row y, column x is written at x * height + y, so each input row becomes an output
            // column.
            int outIndex = y;
            for (x = 0; x < width; x++) {
                outPixels[outIndex] = ((((table[ta] << 24) | (table[tr] << 16)) | (table[tg] << 8)) | table[tb]);
                // Slides right by adding the pixel at x + 21 and dropping the one at x - 20, both
                // clamped. At x = 0 it adds column 21 and drops column 0, which the primed window
                // counted 21 times.
                k = (x + 20) + 1;
                if (k > widthMinus1) {
                    k = widthMinus1;
                }
                p = x - 20;
                if (p < 0) {
                    p = 0;
                }
                int nextPixel = inPixels[k + index];
                int prevPixel = inPixels[p + index];
                ta += ((nextPixel >> 24) & 255) - ((prevPixel >> 24) & 255);
                // Masking before subtracting keeps red and green in place, and the shift is exact
                // because both terms are multiples of 65536 or 256.
                tr += ((16711680 & nextPixel) - (16711680 & prevPixel)) >> 16;
                tg += ((65280 & nextPixel) - (65280 & prevPixel)) >> 8;
                tb += (nextPixel & 255) - (prevPixel & 255);
                outIndex += height;
            }
            index += width;
        }
    }


    /**
     * Synchronized on the class, so saves run one at a time. It creates missing parent folders,
     * writes at quality 90 and recycles the bitmap in every case, so callers must not use it
     * afterwards; it returns false only on an IOException.
     */
    public static synchronized boolean saveBitmap(Bitmap bitmap, File file, CompressFormat format) {
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(format, 90, fileOutputStream);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeStream(fileOutputStream);
            bitmap.recycle();
        }
    }

    /**
     * Returns null for a null URI or a failed decode; otherwise it returns the size-capped bitmap
     * turned upright.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = getPathFromUri(context, uri);
        if (path != null) {
            uri = Uri.parse("file://" + path);
        }
        Bitmap bitmap = decodeSampledBitmap(context, uri);
        if (bitmap == null) {
            return null;
        }
        int rotationDegrees;
        if ("file".equals(uri.getScheme())) {
            String encodedPath = uri.getEncodedPath();
            // Looks up the media store row by path; a row with more than two columns supplies the
            // orientation, otherwise EXIF is read.
            Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data=?", new String[]{encodedPath}, null);
            if (cursor == null || !cursor.moveToFirst() || cursor.getColumnNames().length <= 2) {
                rotationDegrees = getRotationDegrees(context, uri);
            } else {
                rotationDegrees = cursor.getInt(cursor.getColumnIndex("orientation"));
            }
            if (PhotoViewConfig.closeCursor) {
                closeSilently(cursor);
            }
        } else {
            rotationDegrees = getRotationDegrees(context, uri);
        }
        // Multiples of 360, including 0, return the bitmap unchanged.
        if (rotationDegrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate((float) rotationDegrees);
        // Filtered rotation into a new bitmap; the source is recycled only when a distinct copy
        // comes back.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (!(bitmap == rotated || bitmap == null)) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    private static Bitmap decodeSampledBitmap(Context context, Uri uri) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            if ("file".equals(uri.getScheme())) {
                inputStream = new FileInputStream(uri.getPath());
            } else {
                inputStream = context.getContentResolver().openInputStream(uri);
            }
            Options options = new Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass reads the URI's path directly and fills outWidth and outHeight
            // without allocating pixels.
            BitmapFactory.decodeFile(uri.getPath(), options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            // For example, 4000x3000 gives min(max(3, 3), max(4, 2)) = 3.
            int presetMaxRatio = getPresetMaxRatio(outWidth, outHeight, 1280, 960);
            // Sample more aggressively on devices with little heap
            if (Runtime.getRuntime().maxMemory() < 200000000) {
                // Heaps under 200,000,000 bytes get one extra step of sampling; Math.max keeps the
                // size at least 1 when the ratio is 0.
                options.inSampleSize = Math.max(presetMaxRatio, 1) + 1;
            } else {
                options.inSampleSize = Math.max(presetMaxRatio, 1);
            }
            options.inPreferredConfig = Config.ARGB_8888;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(inputStream);
        }
        return getPresetSizeBitmap(bitmap);
    }

    /**
     * Scales down, never up, to fit 1280x960 in whichever orientation allows the larger scale. For
     * example, 2000x1500 gives max(min(0.64, 0.64), min(0.48, 0.85)) = 0.64 and becomes 1280x960;
     * 1500x2000 becomes 960x1280.
     */
    private static Bitmap getPresetSizeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            float width = (float) bitmap.getWidth();
            float height = (float) bitmap.getHeight();
            float max = Math.max(Math.min(1280.0f / width, 960.0f / height), Math.min(960.0f / width, 1280.0f / height));
            if (max < 1.0f) {
                Matrix matrix = new Matrix();
                matrix.setScale(max, max);
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, false);
                if (!(bitmap == scaled || bitmap == null)) {
                    bitmap.recycle();
                }
                return scaled;
            }
        }
        return bitmap;
    }

    /**
     * For each orientation of the box, it takes the larger integer axis ratio and returns the
     * smaller of the two; images inside the box give 0.
     */
    private static int getPresetMaxRatio(int width, int height, int maxWidth, int maxHeight) {
        return Math.min(Math.max(width / maxWidth, height / maxHeight), Math.max(width / maxHeight, height / maxWidth));
    }

    // Reads the orientation from the media store, falling back to the EXIF orientation tag.
    private static int readExifOrientation(Context context, Uri uri) {
        int i = 1;
        Cursor cursor = null;
        // Returns 0 here, which getRotationDegrees maps to no rotation.
        if (uri == null || context == null) {
            return 0;
        }
        try {
            // Media store degrees become the matching EXIF codes (90 to 6, 180 to 3, 270 to 8),
            // and any other value becomes 1. When the query fails or finds no row, EXIF is read
            // below.
            cursor = context.getContentResolver().query(uri, new String[]{"orientation"}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int intValue = cursor.getInt(0);
                switch (intValue) {
                    case 90:
                        i = 6;
                        break;
                    case 180:
                        i = 3;
                        break;
                    case 270:
                        i = 8;
                        break;
                    default:
                        break;
                }
                return i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (PhotoViewConfig.closeCursor) {
                closeSilently(cursor);
            }
        }
        ExifInterface exifData = null;
        InputStream inputStream = null;
        try {
            // File URIs are read only when the extension maps to image/jpeg; other files report 1.
            if ("file".equals(uri.getScheme())) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                if (!"image/jpeg".equals(extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null)) {
                    return 1;
                }
                String path = uri.getPath();
                if (path == null) {
                    throw new IllegalArgumentException("Argument is null");
                }
                BufferedInputStream bufferedInputStream = null;
                try {
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(path));
                    exifData = new ExifInterface(bufferedInputStream);
                    // Closed here and in the catch, because the finally block closes only the
                    // content stream.
                    bufferedInputStream.close();
                } catch (IOException e) {
                    closeSilently(bufferedInputStream);
                    throw e;
                }
            } else {
                inputStream = context.getContentResolver().openInputStream(uri);
                exifData = new ExifInterface(inputStream);
            }
            // A missing tag reads as 0 and keeps the default 1; only codes 1 to 8 are taken.
            int[] values = {exifData.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)};
            if (values != null && values.length > 0) {
                int intValue = values[0];
                switch (intValue) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        i = intValue;
                        break;
                    default:
                        break;
                }
            }
            return i;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        } finally {
            closeSilently(inputStream);
        }
    }

    // Maps an EXIF orientation value to clockwise rotation degrees.
    private static int getRotationDegrees(Context context, Uri uri) {
        // Starts at 270 for code 8; codes 3 and 6 give 180 and 90, and every other code, mirrored
        // ones included, gives 0.
        int i = 270;
        switch (readExifOrientation(context, uri)) {
            case 3:
                i = 180;
                break;
            case 6:
                i = 90;
                break;
            case 8:
                break;
            default:
                i = 0;
                break;
        }
        return i;
    }

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * File URIs give their path directly. Other URIs give the _data column of the first row, or
     * null when the query fails or finds nothing.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Returns a new bitmap and leaves the input untouched. Each boxBlur pass blurs along rows and
     * transposes, so the second call, with width and height swapped, blurs the original columns
     * and transposes back.
     */
    public static Bitmap blur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[(width * height)];
        int[] buffer = new int[(width * height)];
        Bitmap blurred = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i <= 0; i++) {
            boxBlur(pixels, buffer, width, height);
            boxBlur(buffer, pixels, height, width);
        }
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Fills each 15-pixel cell with its top-left pixel's color. For example, a width of 100 gives
     * ceil(100 / 15) = 7 columns, and the last column is cut to x 90 to 100.
     */
    public static Bitmap pixelate(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap pixelated = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(pixelated);
        int columns = (int) Math.ceil((double) (((float) width) / 15.0f));
        int rows = (int) Math.ceil((double) (((float) height) / 15.0f));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int column = 0; column < columns; column++) {
            int row = 0;
            while (row < rows) {
                int right;
                int left = column * 15;
                int top = row * 15;
                int cellRight = left + 15;
                if (cellRight > width) {
                    right = width;
                } else {
                    right = cellRight;
                }
                int bottom = top + 15;
                if (bottom > height) {
                    bottom = height;
                }
                int pixel = bitmap.getPixel(left, top);
                paint.setColor(pixel);
                canvas.drawRect(new Rect(left, top, right, bottom), paint);
                row++;
            }
        }
        canvas.save();
        return pixelated;
    }
}
