/*
 * File system helpers: listing mounted storage volumes, creating files or folders, and splitting a
 * path into a bare file name, an extension and a MIME type. getStorageVolumes fills a static cache
 * once and serves copies of it afterwards. createFile serializes all callers through one static
 * lock and is used by CrashHandler to prepare its report file.
 */
package com.lb.library;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class FileUtil {

    /**
     * Cache of mounted volume paths, filled by the first call to getStorageVolumes; once filled,
     * it always holds at least the primary path.
     */
    private static final List storageVolumePaths = new ArrayList(2);

    public static List getStorageVolumes(Context context) {
        if (!storageVolumePaths.isEmpty()) {
            // Returns a copy, so callers cannot change the cache.
            return new ArrayList(storageVolumePaths);
        }

        final List storageVolumes = new ArrayList();
        final StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths and getVolumeState are looked up on the StorageManager by reflection;
            // if a lookup or call fails, the stack trace is printed and only the paths found so
            // far are kept.
            final Method getPaths = sm.getClass().getMethod("getVolumePaths");
            final String[] paths = (String[]) getPaths.invoke(sm);
            if (paths != null) {
                final Method getVolumeState = sm.getClass().getMethod("getVolumeState", String.class);
                for (final String p : paths) {
                    final String state = (String) getVolumeState.invoke(sm, p);
                    // Only mounted volumes are kept.
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        storageVolumes.add(p);
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The primary external storage path always comes first; it is removed before being
        // inserted at index 0, so it is not listed twice, e.g. found [/x, /p] with primary /p
        // gives [/p, /x].
        if (storageVolumes.isEmpty()) {
            storageVolumes.add(primary);
        } else {
            storageVolumes.remove(primary);
            storageVolumes.add(0, primary);
        }
        storageVolumePaths.addAll(storageVolumes);
        return storageVolumes;
    }

    private static final Object lock = new Object();

    /**
     * @param filePathAndName 文件路径+文件名
     */
    public static void createFile(String filePathAndName, boolean coverOld) {

        synchronized (lock) {
            File file = new File(filePathAndName);
            // A trailing separator makes the path a folder, created with mkdir instead of
            // createNewFile.
            boolean isDir = filePathAndName.endsWith(File.separator);

            if (file.exists()) {
                // An existing path is left as is when coverOld is false; when it is true, the path
                // is deleted and then made again, empty.
                if (!coverOld) {
                    return;
                }
                file.delete();
            }
            File parentFile = file.getParentFile();
            // Missing parent folders are created first, since createNewFile and mkdir do not
            // create them.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            try {
                if (isDir) {
                    file.mkdir();
                } else {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String filePath) {
        // A null path gives false.
        File file = (null == filePath) ? null : new File(filePath);
        return null != file && file.exists();
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.endsWith(File.separator)) {
            return "";
        }
        // Example: for "a.b/c.txt" the separator is at 3, the name starts at 4 and the dot is at
        // 5, giving "c"; a dot at or before the last separator is ignored, so "a.b/c" gives "c".
        int separatorIx = path.lastIndexOf(File.separatorChar);
        int startIx = (separatorIx < 0 || separatorIx == path.length() - 1) ? 0 : (separatorIx + 1);
        int extensionIx = path.lastIndexOf(".");
        // Math.max keeps a leading dot in a name with no folder, so ".txt" stays ".txt".
        int endIx = (extensionIx <= Math.max(separatorIx, 0)) ? path.length() : extensionIx;
        return path.substring(startIx, endIx);
    }

    public static String getMimeType(String filename) {
        // Looks the name up in the platform's file name map; an unknown extension gives null.
        return URLConnection.getFileNameMap().getContentTypeFor(filename);
    }

    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.endsWith(File.separator) || path.endsWith(".")) {
            return "";
        }
        int extensionIx = path.lastIndexOf('.');
        if (extensionIx < 0) {
            return "";
        }
        int separatorIx = path.lastIndexOf(File.separatorChar);
        // A dot inside a folder name, or a file name that starts with a dot, gives "", e.g.
        // "/a/.cfg" has its separator at 2 and its dot at 3.
        if (separatorIx > extensionIx || separatorIx + 1 == extensionIx) {
            return "";
        }
        // The dot is kept and the result is lowercased, e.g. "/a/B.TXT" gives ".txt".
        return path.substring(extensionIx).toLowerCase();
    }

    private static final byte[] jpegHeader = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};
}
