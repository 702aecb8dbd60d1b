/*
 * Event carrying an index and optionally an image; AlbumPopupHolder reloads its album lists
 * whenever one arrives.
 */
package com.prisario.gallery.module.event;

import com.prisario.gallery.entity.ImageEntity;

public final class ImageSelectEvent {
	public final int index;
	/**
	 * Null when built through create; set only by createWithEntity, so getEntity callers must
	 * handle null.
	 */
	private ImageEntity entity;

	private ImageSelectEvent(int index) {
		this.index = index;
	}

	private ImageSelectEvent(int index, ImageEntity entity) {
		this.index = index;
		this.entity = entity;
	}

	public static ImageSelectEvent create(int index) {
		return new ImageSelectEvent(index);
	}

	public static ImageSelectEvent createWithEntity(int index, ImageEntity entity) {
		return new ImageSelectEvent(index, entity);
	}

	public final ImageEntity getEntity() {
		return entity;
	}
}
