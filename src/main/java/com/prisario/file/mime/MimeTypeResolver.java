package com.prisario.file.mime;

import java.util.HashMap;

public final class MimeTypeResolver {
	/**
	 * Raw HashMap from lower-case extension to MimeInfo; the null key holds the entry used for
	 * paths without any dot.
	 */
	private static HashMap mimeMap = new HashMap();

	static {
		// 应用程序文件
		register("apk", 5, "application/vnd.android.package-archive");
		register("bin", 7, "application/octet-stream");
		register("class", 7, "application/octet-stream");
		register("exe", 7, "application/octet-stream");
		// 任意类型
		register(null, 7, "*/*");

		// 文档文件
		register("doc", 3, "application/msword");
		register("pdf", 3, "application/pdf");
		register("rtf", 3, "application/rtf");
		register("mpc", 3, "application/vnd.mpohun.certificate");
		register("msg", 3, "application/vnd.ms-outlook");
		register("pps", 3, "application/vnd.ms-powerpoint");
		register("ppt", 3, "application/vnd.ms-powerpoint");
		register("wps", 3, "application/vnd.ms-works");
		register("wpl", 3, "application/vnd.ms-wpl");
		register("js", 3, "application/x-javascript");
		register("htm", 3, "text/html");
		register("html", 3, "text/html");
		register("c", 3, "text/plain");
		register("conf", 3, "text/plain");
		register("cpp", 3, "text/plain");
		register("h", 3, "text/plain");
		register("java", 3, "text/plain");
		register("log", 3, "text/plain");
		register("prop", 3, "text/plain");
		register("rc", 3, "text/plain");
		register("sh", 3, "text/plain");
		register("txt", 3, "text/plain");
		register("xml", 3, "text/plain");

		// 压缩文件
		register("jar", 6, "application/java-archive");
		register("tgz", 6, "application/x-compressed");
		register("gtar", 6, "application/x-gtar");
		register("gz", 6, "application/x-gzip");
		register("rar", 6, "application/x-rar-compressed");
		register("tar", 6, "application/x-tar");
		register("z", 6, "application/x-compress");
		register("zip", 6, "application/zip");

		// 音频文件
		register("amr", 1, "audio/amr");
		register("awb", 1, "audio/amr-wb");
		register("imy", 1, "audio/imelody");
		register("mid", 1, "audio/midi");
		register("xmf", 1, "audio/midi");
		register("rtttl", 1, "audio/midi");
		register("m4a", 1, "audio/mp4");
		register("4a", 1, "audio/mp4a-latm");
		register("m4b", 1, "audio/mp4a-latm");
		register("m4p", 1, "audio/mp4a-latm");
		register("mpga", 1, "audio/mpeg");
		register("ogg", 1, "audio/ogg");
		register("smf", 1, "audio/sp-midi");
		register("mp2", 1, "audio/x-mpeg");
		register("mp3", 1, "audio/x-mpeg");
		register("m3u", 1, "audio/x-mpegurl");
		register("wma", 1, "audio/x-ms-wma");
		// Later registrations replace earlier ones, so the video entry further down wins and wmv
		// resolves to type 2, video/x-ms-wmv.
		register("wmv", 1, "audio/x-ms-wmv");
		// Likewise replaced further down, so rmvb ends up as type 2, video/x-pn-realvideo.
		register("rmvb", 1, "audio/x-pn-realaudio");
		register("pls", 1, "audio/x-scpls");
		register("wav", 1, "audio/x-wav");

		// 图像文件
		register("bmp", 4, "image/bmp");
		register("gif", 4, "image/gif");
		register("jpeg", 4, "image/jpeg");
		register("jpg", 4, "image/jpeg");
		register("png", 4, "image/png");
		register("wbmp", 4, "image/vnd.wap.wbmp");

		// 视频文件
		register("3gp", 2, "video/3gpp");
		register("3gpp", 2, "video/3gpp");
		register("3g2", 2, "video/3gpp2");
		register("3gpp2", 2, "video/3gpp2");
		register("mp4", 2, "video/mp4");
		register("mpg4", 2, "video/mp4");
		register("mpe", 2, "video/mpeg");
		register("mpeg", 2, "video/mpeg");
		register("mpg", 2, "video/mpeg");
		register("mov", 2, "video/quicktime");
		register("m4u", 2, "video/vnd.mpegurl");
		register("m4v", 2, "video/x-m4v");
		register("asf", 2, "video/x-ms-asf");
		register("avi", 2, "video/x-msvideo");
		register("wmv", 2, "video/x-ms-wmv");
		register("rmvb", 2, "video/x-pn-realvideo");
	}

	/**
	 * "/sdcard/Music/Song.MP3" gives "mp3" and type 1; "/sdcard/a.b/readme" gives "b/readme",
	 * which misses and falls back; "Makefile" has no dot, so the null-key entry answers. A null
	 * path throws.
	 */
	public static MimeInfo getMimeInfo(String filePath) {
		String extension = null;
		int index = filePath.lastIndexOf(".");
		if (index >= 0) {
			extension = filePath.substring(index + 1).toLowerCase();
		}
		// Registered entries are shared instances, so every lookup of one extension returns the
		// same object.
		MimeInfo mimeInfo = (MimeInfo) mimeMap.get(extension);
		if (mimeInfo == null) {
			// Only reached for a non-null key missing from the table, since the null key is
			// registered in the static block.
			mimeInfo = new MimeInfo(7, "*/*");
		}
		return mimeInfo;
	}

	/**
	 * put replaces any earlier entry for the same extension, so the last registration wins.
	 */
	private static void register(String extension, int fileType, String mimeType) {
		mimeMap.put(extension, new MimeInfo(fileType, mimeType));
	}

}
