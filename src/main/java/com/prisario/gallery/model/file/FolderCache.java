/*
 * Holds fixed directory paths under the external storage root, computed once when the class loads.
 * Each path ends with a slash, so a file name can be appended directly.
 */
package com.prisario.gallery.model.file;

import android.os.Environment;

public class FolderCache {

	public static final String BASE_FOLDER=new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/GalleryFolder/").toString();
	
	public static final String ALBUM_DIR = new StringBuilder().append(BASE_FOLDER).append("Album/").toString();
	
	public static final String ERROR_DIR = new StringBuilder().append(BASE_FOLDER).append("errorlog/").toString();
		
	public static final String IMAGE_DIR = new StringBuilder().append(BASE_FOLDER).append("image/").toString();
	
	public static final String CACHE_DIR = new StringBuilder().append(BASE_FOLDER).append("cache/").toString();
	
}
