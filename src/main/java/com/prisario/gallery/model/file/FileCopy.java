/*
 * Copies one image file into a target directory and registers the copy with the media store. For a
 * move it also deletes the source file and its store entry. FileModel runs the operation and then
 * reads the inserted and deleted entities.
 */
package com.prisario.gallery.model.file;

import android.content.ContentResolver;

import com.prisario.commen.entity.ParentEntity;
import com.prisario.commen.util.FileCopyUtil;
import com.prisario.gallery.model.media.ImageStoreUtil;
import com.lb.library.FileUtil;

import java.io.File;

public class FileCopy extends FileOperation {
	private boolean hasDeleted;
	private String mTargetDir;
	private ParentEntity mInsertEntity;
	private boolean delete;
	private int bucketId=0;
	public FileCopy(ParentEntity pe, String dst, boolean delete,int bucketId) {
		super(pe);
		mTargetDir = dst;
		this.delete = delete;
		this.bucketId = bucketId;
	}


	@Override
	public boolean doFileOperation(ContentResolver resolver) {
		boolean success = true;
		File src = new File(mEntity.getData());
		File dst = new File(mTargetDir, src.getName());
		// Copying a file onto itself is skipped and counts as success, with no inserted entity.
		if (!src.equals(dst)) {
			File copyFile = new File(FileUtil.createFileAutoIncrement(dst.getAbsolutePath()));
			if (FileCopyUtil.writeFile(src, copyFile, null, null)) {
				mInsertEntity = ImageStoreUtil.insertImage(resolver, mEntity, copyFile.getAbsolutePath());
				if (mInsertEntity != null) {
					mInsertEntity.setBucketId(bucketId);
					mInsertEntity.setBucketName(copyFile.getParentFile().getName());
				}
				// Returning here when registration fails leaves the source in place, even for a
				// move.
				if (mInsertEntity == null) {
					return false;
				}
				if (delete) {
					// The store row is removed only after the file is really gone. A failed delete
					// keeps both the file and the row and reports failure.
					if (src.delete()) {
						hasDeleted = true;
						ImageStoreUtil.deleteImage(resolver, mEntity.getId());
					} else {
						success = false;
					}
				}
			} else {
				success = false;
			}
		}
		return success;
	}


	@Override
	public ParentEntity getInsertEntity() {
		return mInsertEntity;
	}


	@Override
	public ParentEntity getDeleteEntity() {
		if (hasDeleted) {
			return mEntity;
		}
		return null;
	}
}
