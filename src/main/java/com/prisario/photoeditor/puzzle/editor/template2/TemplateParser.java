/*
 * Reads free layout templates from app assets. parseTemplates walks an XML file with a pull parser
 * and turns each image start tag into a TemplateImage through parseImage. It also builds the asset
 * path of each built-in skin icon by index. Any failure is printed and the images read so far are
 * returned, so a missing or broken file yields a short or empty list.
 */
package com.prisario.photoeditor.puzzle.editor.template2;

import android.content.Context;
import android.util.Xml;

import com.prisario.photoeditor.model.ImageUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class TemplateParser {

    public static String getIconPath(int index) {
        // Index 3 gives puzzle/free/icon/free_3.jpg.
        return "puzzle/free/icon/free_" + index + ".jpg";
    }

    /**
     * Reads the attributes of the parser's current start tag; unknown names are ignored and
     * missing ones leave the field at 0. A value that is not a number throws
     * NumberFormatException, which parseTemplates catches.
     */
    private static TemplateImage parseImage(XmlPullParser parser) {
        TemplateImage image = new TemplateImage();
        int i = 0;
        while (i < parser.getAttributeCount()) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("width".equals(name)) {
                if (value != null) {
                    image.width = Float.parseFloat(value);
                }
            } else if ("centerX".equals(name)) {
                if (value != null) {
                    image.centerX = Float.parseFloat(value);
                }
            } else if ("centerY".equals(name)) {
                if (value != null) {
                    image.centerY = Float.parseFloat(value);
                }
            } else if ("ratio".equals(name)) {
                if (value != null) {
                    image.ratio = Float.parseFloat(value);
                }
            } else if ("rotate".equals(name)) {
                if (value != null) {
                    image.rotate = Integer.parseInt(value);
                }
            }
            i++;
        }
        return image;
    }

    public static List parseTemplates(Context context, String path) {
        List<TemplateImage> list = new ArrayList<>();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
            XmlPullParser newPullParser = Xml.newPullParser();
            newPullParser.setInput(inputStream, "UTF-8");
            for (int eventType = newPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = newPullParser.next()) {
                switch (eventType) {
                    // 2 is XmlPullParser.START_TAG; other events and other tags are skipped.
                    case 2:
                        if ("image".equals(newPullParser.getName())) {
                            list.add(parseImage(newPullParser));
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ImageUtils.closeStream(inputStream);
        }
        return list;
    }
}
