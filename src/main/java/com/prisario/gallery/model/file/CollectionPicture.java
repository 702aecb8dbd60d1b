/*
 * Sets or clears the collected flag of one image in the media store through ImageModel and returns
 * that call's result; it reports no inserted or deleted entity.
 */
package com.prisario.gallery.model.file;

import android.content.ContentResolver;

import com.prisario.commen.entity.ParentEntity;
import com.prisario.gallery.model.media.ImageModel;

public class CollectionPicture extends FileOperation {
	private boolean isCollected;

	public CollectionPicture(ParentEntity pe, boolean collection) {
		super(pe);
		isCollected = collection;
	}

	@Override
	public boolean doFileOperation(ContentResolver resolver) {
		return ImageModel.updateCollection(resolver, mEntity, isCollected);
	}
}
