/*
 * Static helpers for media entities and album folders: changing the collected flag through the
 * store, creating, checking and clearing album directories under FolderCache.ALBUM_DIR, and
 * renaming through ImageStoreUtil.
 */
package com.prisario.gallery.model.media;

import android.content.ContentResolver;
import android.content.Context;

import com.prisario.commen.entity.ParentEntity;
import com.prisario.gallery.model.file.FolderCache;

import java.io.File;
import java.io.FileFilter;

public class ImageModel
{

	public static boolean updateCollection(ContentResolver resolver, ParentEntity entity, boolean isColltion)
	{
		if (ImageStoreUtil.updateCollection(resolver, entity.getId(), isColltion))
		{
			// The entity's collect time changes only when the store update touched a row.
			entity.setCollectTime(isColltion ? System.currentTimeMillis() : 0L);
		}
		// Reports whether the entity now matches the request; if the update fails but the entity
		// was already in the requested state, this still returns true.
		return isColltion == entity.isCollected();
	}

	public static boolean newFolder(String name)
	{
		// Returns false if the directory already exists or cannot be created.
		return getAlbumFile(name).mkdirs();
	}

	public static boolean exists(String name)
	{
		return getAlbumFile(name).exists();
	}

	public static File getAlbumFile(String name)
	{
		return new File(FolderCache.ALBUM_DIR, name + File.separator);
	}

	public static void clearExtraAlbums()
	{
		File[] dirs = new File(FolderCache.ALBUM_DIR).listFiles(new FileFilter()
		{

			@Override
			public boolean accept(File pathname)
			{
				return pathname.isDirectory();
			}
		});
		if (dirs == null || dirs.length == 0)
		{
			return;
		}
		for (File dir : dirs)
		{
			if (dir.isDirectory())
			{
				// File.delete removes only empty directories, so albums that still hold files
				// remain.
				dir.delete();
			}
		}
	}

	public static boolean setImageRename(Context context, long id, String renameStr)
	{
		return ImageStoreUtil.updateRename(context, id, renameStr);
	}
}
