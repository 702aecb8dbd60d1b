/*
 * Video form of ParentEntity that adds category, duration and resolution. It fills them from a
 * cursor after the parent's fields and adds them to the parent's ContentValues. It reports itself
 * as not an image, so BucketEntity.add counts it in videoSize.
 */
package com.prisario.commen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore.Video;

public class VideoEntity extends ParentEntity {
	/**视频的分类*/
	private String category;
	/** 视频播放的时间 */
	private int duration;
	/**视频的分辨率*/
	private String resolution;
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	
	

	@Override
	public boolean isImage() {
		return false;
	}

	/**
	 * The cursor must hold the category, duration and resolution columns as well as the parent's.
	 * Here the method stays protected, while ImageEntity widens it to public.
	 */
	@Override
	protected void parseCursor(Cursor cursor) {
		super.parseCursor(cursor);
		setCategory(cursor.getString(cursor.getColumnIndex(Video.Media.CATEGORY)));
		setDuration(cursor.getInt(cursor.getColumnIndex(Video.Media.DURATION)));
		setResolution(cursor.getString(cursor.getColumnIndex(Video.Media.RESOLUTION)));
	}

	/**
	 * Starts from the parent's values and adds the three video columns. Category and resolution
	 * may be null, and are then put as null values.
	 */
	@Override
	public ContentValues createContentValues() {
		ContentValues values = super.createContentValues();
		values.put(Video.Media.CATEGORY, category);
		values.put(Video.Media.DURATION, duration);
		values.put(Video.Media.RESOLUTION, resolution);
		return values;
	}

	/**
	 * Copies every parent field plus the three video fields into a new VideoEntity. Any new field
	 * must be added here, or copies will lack it.
	 */
	@Override
	public ParentEntity copy() {
		VideoEntity entity = new VideoEntity();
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
		entity.setCategory(this.getCategory());
		entity.setDuration(this.getDuration());
		entity.setResolution(this.getResolution());
		return entity;
	}
	
	
}
