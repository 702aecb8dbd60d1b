/*
 * Image form of ParentEntity that adds orientation. It reads orientation from a cursor and writes
 * it into ContentValues on top of the parent's columns. It reports itself as an image, so
 * BucketEntity.add counts it in imageSize.
 */
package com.prisario.commen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore.Images;

/**
*图片信息类,
 */
public class ImageEntity extends ParentEntity {
	private int orientation;

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	
	@Override
	public boolean isImage() {
		return true;
	}

	@Override
	public void parseCursor(Cursor cursor) {
		// Parent fields are read first; the cursor must also contain the orientation column.
		super.parseCursor(cursor);
		setOrientation(cursor.getInt(cursor.getColumnIndex(Images.Media.ORIENTATION)));
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = super.createContentValues();
		values.put(Images.Media.ORIENTATION, orientation);
		return values;
	}

	@Override
	public ParentEntity copy() {
		ImageEntity entity = new ImageEntity();
		entity.setId(this.getId());
		entity.setMimeType(this.getMimeType());
		entity.setSize(this.getSize());
		entity.setTitle(this.getTitle());
		entity.setLatitude(this.getLatitude());
		entity.setLongitude(this.getLongitude());
		entity.setData(this.getData());
		entity.setDisplayName(this.getDisplayName());
		entity.setDateTaken(this.getDateTaken());
		entity.setWidth(this.getWidth());
		entity.setHeight(this.getHeight());
		entity.setBucketId(this.getBucketId());
		entity.setBucketName(this.getBucketName());
		entity.setCollectTime(this.getCollectTime());
		entity.setAddress(this.getAddress());
		entity.setOrientation(this.getOrientation());
		return entity;
	}

	

}
