/*
 * Describes one thumbnail request, and toString joins all six fields with dashes to form the cache
 * key, so two requests share a cached bitmap only when every field matches.
 */
package com.prisario.gallery.model.image;

public class ImageInfo {

	public String path;
	public int width;
	public int height;
	public int orientation;
	public String scheme;
	public int size;

	public ImageInfo(String scheme) {
		// Neither factory changes this 128x128 default.
		this.width = 128;
		this.height = 128;
		this.scheme = scheme;
	}
	
	@Override
	public String toString() {
		return scheme + "-" + path + "-" + width + "-" + height + "-" + orientation + "-" + size;
	}
	
	/** 获取Video的缩略图信息 */
	public static ImageInfo getVideoInfo(String path, int size) {
		ImageInfo info = new ImageInfo("video");
		info.path = path;
		info.size = size;
		return info;
	}

	/** 获取Image的缩略图信息 */
	public static ImageInfo getImageInfo(String path,int orientation) {
		ImageInfo info = new ImageInfo("image");
		info.path = path;
		info.orientation=orientation;
		return info;
	}

}
