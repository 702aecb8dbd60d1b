/*
 * Builds and inspects paths under a GalleryFolder directory on external storage. It picks free
 * album names under the Album folder by checking for existing directories.
 */
package com.prisario.gallery.actions;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import image.photoedit.photogallery.R;

import java.io.File;

public final class GalleryFileUtils {

	public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GalleryFolder/";
	public static final String albumPath = rootPath + "Album/";
	public static final String errorLogPath = rootPath + "errorlog/";
	public static final String imagePath = rootPath + "image/";
	public static final String cachePath = rootPath + "cache/";

	public static long getParentLastModified(String filePath) {
		String parentPath = new File(filePath).getParent();
		return new File(parentPath).lastModified();
	}

	public static String newUniqueAlbumName(Context context) {
		// Tries the plain name first, then numbered names 1 to 999. It returns the first name with
		// no existing directory, or an empty string when all are taken.
		for (int i = 0; i < 1000; i++) {
			String name;
			if (i == 0) {
				name = context.getString(R.string.new_album);
			} else {
				name = context.getString(R.string.new_album_count, String.valueOf(i));
			}
			if (!getAlbumDir(name).exists()) {
				return name;
			}
		}
		return "";
	}

	public static void deleteAlbumDirectories() {
		File[] file = (new File(albumPath)).listFiles(new DirectoryFilter());
		if (file != null && file.length != 0) {
			for (File afile : file) {
				if (afile.isDirectory()) {
					// File.delete removes a directory only when it is empty, so albums that still
					// hold files remain.
					afile.delete();
				}
			}
		}
	}

	public static File getAlbumDir(String name) {
		return new File(albumPath, name + File.separator);
	}

	public static int getParentHash(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		} else {
			// Lowercasing makes parent paths that differ only in letter case hash alike; empty or
			// null paths give 0.
			return new File(path).getParent().toLowerCase().hashCode();
		}
	}

	public static String getParentPath(String path) {
		if (path == null) return "";
		return new File(path).getParent();
	}
}
