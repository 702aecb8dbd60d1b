/*
 * Static helpers shared by the app wall. The only state is the cache directory, which
 * AppWallManager.init sets and getCachePath reads. loadServerConfig turns a string resource into a
 * ServerConfig, fetchVersionInfo and GiftXmlParser build on downloadText and parseLong, and the
 * gift rules and openUrl serve the display and click paths. Every network or parse failure becomes
 * a null or zero result, and it is logged only when DEBUG is on.
 */
package com.prisario.appwall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.lb.library.Logger;
import com.lb.library.Md5Utils;
import com.lb.library.StreamUtil;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.ServerConfig;
import com.prisario.appwall.model.TransferRecord;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import image.photoedit.photogallery.R;

/**
 * Shared helpers of the app wall: server setting, downloads, image cache paths and gift rules.
 */
public final class AppWallConfig {

	/**
	 * Copied from Logger.enabled when the class loads. The field is public and not final, so
	 * assigning it later switches logging for every helper here.
	 */
	public static boolean DEBUG = Logger.enabled;

	private static File cacheDir;

	public static void setCacheDir(File dir) {
		cacheDir = dir;
	}

	/**
	 * Reads the gift servers from the setting R.string.appwall_server: one or two base URLs
	 * separated by spaces; one URL serves as both. An empty setting turns network loading off.
	 */
	public static ServerConfig loadServerConfig(Context context) {
		// Trimmed first, so a setting made only of whitespace counts as empty.
		String setting = context.getString(R.string.appwall_server).trim();
		if (TextUtils.isEmpty(setting)) {
			return null;
		}
		// Splits on runs of whitespace and uses at most the first two entries. Example: entries p
		// and s become bases p/ and s/, and a single entry p gives p/ for both.
		String[] urls = setting.split("\\s+");
		String primary = withSlash(urls[0]);
		String secondary = urls.length > 1 ? withSlash(urls[1]) : primary;
		return new ServerConfig(primary, secondary, context.getResources().getBoolean(R.bool.appwall_http_apk));
	}

	private static String withSlash(String url) {
		// Adds a trailing slash only when it is missing, so ServerConfig can append file names
		// directly.
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * Reads a version file such as
	 * {@code <config version="3" interval="86400000" subinterval="3600000"/>} into a record whose
	 * url is the version key, downloaded the update interval and total the sub-interval (ms).
	 * Returns null when the file cannot be had or read.
	 */
	public static TransferRecord fetchVersionInfo(String url) {
		String text = downloadText(url);
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(text));
			// Only the first config element counts: the method returns as soon as it finds one,
			// and a document without one yields null.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "config".equals(parser.getName())) {
					TransferRecord record = new TransferRecord();
					// A missing version attribute leaves url null.
					record.setUrl(parser.getAttributeValue(null, "version"));
					// Missing or non-numeric interval attributes become 0 through parseLong.
					record.setDownloaded(parseLong(parser.getAttributeValue(null, "interval")));
					record.setTotal(parseLong(parser.getAttributeValue(null, "subinterval")));
					return record;
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.e("AppWallConfig", "fetchVersionInfo: " + e.getMessage());
			}
		}
		return null;
	}

	static long parseLong(String value) {
		try {
			// null and unparsable text both give 0, so a missing value cannot be told apart from a
			// written 0. Surrounding spaces are trimmed, so " 42 " gives 42.
			return value == null ? 0L : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * GETs the URL as UTF-8 text; null on any failure or a status other than 200.
	 */
	public static String downloadText(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 15 s between reads, so a stalled server ends in null rather than
			// a hung thread. The call still blocks and must not run on the main thread.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getResponseCode sends the request, and any status other than 200, such as 204 or
			// 404, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			if (DEBUG) {
				Log.e("AppWallConfig", "downloadText " + url + ": " + e.getMessage());
			}
			return null;
		} finally {
			// The finally block runs on every exit path, including the early return on a bad
			// status.
			StreamUtil.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The file an image URL is cached in: its MD5 under the app wall cache directory.
	 */
	public static String getCachePath(String url) {
		if (url == null || cacheDir == null) {
			return null;
		}
		// The MD5 of the full URL names the file, so one URL always maps to the same path whether
		// or not the file exists yet.
		return new File(cacheDir, Md5Utils.md5(url)).getAbsolutePath();
	}

	/**
	 * Counts as new for the user: neither installed nor opened yet.
	 */
	public static boolean isAvailable(GiftEntity gift) {
		// Not the same rule as GiftEntity.isAvailable, which ignores clicks but requires a cached
		// icon. This one equals GiftEntity.isSkipped negated.
		return !gift.isInstalled() && !gift.isClicked();
	}

	/**
	 * A priority-0 gift keeps its place only until the user has opened it.
	 */
	public static boolean canShow(GiftEntity gift) {
		return !gift.isClicked();
	}

	/**
	 * Descriptions may carry simple HTML (line breaks, bold).
	 */
	public static CharSequence formatDescription(Context context, String description) {
		// An empty or null description gives an empty string rather than null, so the result can
		// go straight into a TextView.
		if (TextUtils.isEmpty(description)) {
			return "";
		}
		return Html.fromHtml(description);
	}

	public static void openUrl(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a non-activity context, such as the application context
		// AppWallManager keeps, requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// With no app able to handle the URL, startActivity throws. The exception is
			// swallowed, so the tap just does nothing.
			context.startActivity(intent);
		} catch (Exception e) {
			if (DEBUG) {
				Log.e("AppWallConfig", "openUrl " + url + ": " + e.getMessage());
			}
		}
	}
}
