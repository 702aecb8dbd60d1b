/*
 * Base for one action on a media entity. Subclasses perform it against a ContentResolver and may
 * expose the entity they inserted or deleted; both getters return null by default.
 */
package com.prisario.gallery.model.file;

import android.content.ContentResolver;

import com.prisario.commen.entity.ParentEntity;

public abstract class FileOperation {
	protected ParentEntity mEntity;
	public FileOperation(ParentEntity entity) {
		mEntity = entity;
	}


	public abstract boolean doFileOperation(ContentResolver resolver);
	

	public ParentEntity getDeleteEntity() {
		return null;
	}

	public ParentEntity getInsertEntity() {
		return null;
	}
}
