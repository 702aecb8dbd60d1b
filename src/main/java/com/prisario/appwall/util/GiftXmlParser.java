/*
 * Turns gift XML text into GiftEntity objects with a pull parser. It reads only the attributes of
 * each gift start tag and ignores nesting, other elements and text. Numbers go through
 * AppWallConfig.parseLong and flags are compared against the exact string true, so bad values
 * become 0 or false instead of failing the parse.
 */
package com.prisario.appwall.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.prisario.appwall.GiftEntity;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the gift XML:
 * <pre>
 * &lt;gifts&gt;
 *   &lt;gift id="1" package="com.example.app" name="App" title="Headline" description="Text"
 *         icon="icons/app.png" poster="posters/app.jpg" apk="apk/app.apk" rating="5"
 *         priority="0" featured="true" hidden="false" excluded="false"/&gt;
 * &lt;/gifts&gt;
 * </pre>
 * Relative icon, poster and apk paths are resolved against the image base URL.
 */
public final class GiftXmlParser {

	/**
	 * Never returns null; unreadable XML gives the gifts read up to the fault.
	 */
	public static List parse(String xml, String baseUrl, boolean httpApk) {
		List gifts = new ArrayList();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Any element named gift counts, wherever it sits in the document.
				if (event != XmlPullParser.START_TAG || !"gift".equals(parser.getName())) {
					continue;
				}
				GiftEntity gift = new GiftEntity();
				gift.setId((int) AppWallConfig.parseLong(parser.getAttributeValue(null, "id")));
				gift.setPackageName(parser.getAttributeValue(null, "package"));
				gift.setName(parser.getAttributeValue(null, "name"));
				gift.setTitle(parser.getAttributeValue(null, "title"));
				gift.setDescription(parser.getAttributeValue(null, "description"));
				gift.setIconUrl(resolve(baseUrl, parser.getAttributeValue(null, "icon")));
				gift.setPosterUrl(resolve(baseUrl, parser.getAttributeValue(null, "poster")));
				String apk = parser.getAttributeValue(null, "apk");
				if (httpApk && !TextUtils.isEmpty(apk)) {
					gift.setDownloadUrl(resolve(baseUrl, apk));
				} else {
					gift.setDownloadUrl("market://details?id=" + gift.getPackageName());
				}
				gift.setRating((int) AppWallConfig.parseLong(parser.getAttributeValue(null, "rating")));
				gift.setPriority((int) AppWallConfig.parseLong(parser.getAttributeValue(null, "priority")));
				// Only the exact lowercase "true" sets a flag, so "TRUE" or "1" read as false.
				gift.setFeatured("true".equals(parser.getAttributeValue(null, "featured")));
				gift.setHidden("true".equals(parser.getAttributeValue(null, "hidden")));
				gift.setExcluded("true".equals(parser.getAttributeValue(null, "excluded")));
				// No validity check here: entries without a package or icon are still added.
				gifts.add(gift);
			}
		} catch (Exception e) {
			if (AppWallConfig.DEBUG) {
				Log.e("GiftXmlParser", "parse: " + e.getMessage());
			}
		}
		return gifts;
	}

	private static String resolve(String baseUrl, String path) {
		// An empty or missing path gives null, so the gift gets no icon or poster URL.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// A path with a scheme is already absolute and is kept as is, and with no base there is
		// nothing to resolve against.
		if (path.contains("://") || baseUrl == null) {
			return path;
		}
		// One leading slash is dropped because the base already ends in one. Example: base p/ with
		// "/icons/a.png" or "icons/a.png" both give p/icons/a.png.
		return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
	}
}
