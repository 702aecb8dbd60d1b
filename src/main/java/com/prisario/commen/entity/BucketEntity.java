/*
 * Counts the images and videos that share one parent directory. The first entity accepted by add
 * fixes that directory in file and is kept as album. Later entities are accepted only if their
 * data path has the same parent. Equality compares file alone.
 */
package com.prisario.commen.entity;

import java.io.File;

/**
*相同父文件的照片或视频的数量
*/
public class BucketEntity {
	private ParentEntity album;
	
	/**
	 * Stays -2 until setBucketId is called; add never changes it.
	 */
	private int bucketId=-2;
	private int imageSize;
	private int videoSize;
	
	private File file;
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BucketEntity other = (BucketEntity) obj;
		if (file == null) {
			if (other.file != null)
				return false;
		} else if (!file.equals(other.file))
			return false;
		return true;
	}

	/**
	 * For example, with file at /a/b, an image at /a/b/x.jpg passes check and raises imageSize by
	 * one. A video at /a/c/y.mp4 returns false and changes nothing.
	 */
	public boolean add(ParentEntity parentEntity){
		if(!check(parentEntity))return false;
		if(album==null)album=parentEntity;
		if(file==null)file=new File(parentEntity.getData()).getParentFile();
		if(parentEntity.isImage()) imageSize++;
		else videoSize++;
		return true;
	}
	
	public void setFile(File file) {
		this.file = file;
	}
	
	public File getFile() {
		return file;
	}
	
	public int getImageSize() {
		return imageSize;
	}
	
	
	
	public int getVideoSize() {
		return videoSize;
	}
	
	public int getBucketId() {
		return bucketId;
	}
	public void setBucketId(int bucketId) {
		this.bucketId = bucketId;
	}
	
	

	public boolean check(ParentEntity parentEntity){
		return file==null||file.equals(new File(parentEntity.getData()).getParentFile());
	}
	
	/**
	 * True until the first successful add sets album.
	 */
	public boolean isEmpty(){
		return album==null;
	}
	
	public ParentEntity getAlbum() {
		return album;
	}

	
	
	
}
