/*
 * Deletes one image file and, only if that succeeds, its media store row, then exposes the entity
 * as deleted so FileModel can report it.
 */
package com.prisario.gallery.model.file;

import android.content.ContentResolver;

import com.prisario.commen.entity.ParentEntity;
import com.prisario.gallery.model.media.ImageStoreUtil;

import java.io.File;

public class FileDelete extends FileOperation {
	private boolean deleteSuccessed;

	public FileDelete(ParentEntity entity) {
		super(entity);
	}

	@Override
	public boolean doFileOperation(ContentResolver resolver) {
		boolean success = true;
		File file = new File(mEntity.getData());
		// When File.delete returns false, the store row is left untouched and the operation counts
		// as failed.
		if (file.delete()) {
			deleteSuccessed = true;
			ImageStoreUtil.deleteImage(resolver, mEntity.getId());
		} else {
			success = false;
		}
		return success;
	}

	@Override
	public ParentEntity getDeleteEntity() {
		if (deleteSuccessed) {
			return mEntity;
		}
		return null;
	}
}
