/*
 * Pairs a numeric file-type code with its MIME string.
 */
package com.prisario.file.mime;

public final class MimeInfo {
	public int type;
	public String mimeType;
	
	MimeInfo(int fileType, String mimeType){
		this.type = fileType;
		this.mimeType = mimeType;
	}
}
