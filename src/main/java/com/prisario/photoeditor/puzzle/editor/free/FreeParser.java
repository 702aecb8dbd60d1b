/*
 * Reads free-layout photo placements from XML assets. getXmlPath maps a photo count to an asset,
 * for example 3 to puzzle/free/xml/free_3.xml. parseXml walks that file with a pull parser and
 * turns each image element, in document order, into a StickerParams through
 * createFreeParamsFromParser. getIconPath gives the background thumbnail asset for an index, so 0
 * maps to puzzle/free/icon/free_0.jpg.
 */
package com.prisario.photoeditor.puzzle.editor.free;

import android.content.Context;
import android.util.Xml;

import com.prisario.photoeditor.model.ImageUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FreeParser {
    private static final String TAG_FREE = "free";
    private static final String TAG_IMAGE = "image";

    private static final String ATTR_WIDTH = "width";
    private static final String ATTR_CENTER_X = "centerX";
    private static final String ATTR_CENTER_Y = "centerY";
    private static final String ATTR_RATIO = "ratio";
    private static final String ATTR_ROTATE = "rotate";

    public static String getXmlPath(int holderCount) {
        return "puzzle/free/xml/free_" + holderCount + ".xml";
    }

    public static String getIconPath(int index) {
        return "puzzle/free/icon/free_" + index + ".jpg";
    }

    /**
     * The result is a raw list of StickerParams. On any exception, such as a missing asset,
     * malformed XML or an unparsable number, the error is logged and the elements parsed so far
     * are returned, possibly none.
     */
    public static List parseXml(Context context, String path) {
        //规定读取XML必须为UTF-8格式
        List list = new ArrayList();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // Only image elements produce entries; the free root and any other tags
                        // are passed over.
                        if (TAG_IMAGE.equals(parser.getName())) {
                            list.add(createFreeParamsFromParser(parser));
                        }
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ImageUtils.closeStream(inputStream);
        }
        return list;
    }

    /**
     * Attributes not in the five known names are ignored, and absent ones leave their field at 0.
     * A bad number throws out of the StickerParams setter and ends parsing in parseXml's catch.
     */
    private static StickerParams createFreeParamsFromParser(XmlPullParser parser) {
        StickerParams sticker = new StickerParams();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if (ATTR_WIDTH.equals(name)) {
                sticker.setWidth(value);
            } else if (ATTR_CENTER_X.equals(name)) {
                sticker.setCenterX(value);
            } else if (ATTR_CENTER_Y.equals(name)) {
                sticker.setCenterY(value);
            } else if (ATTR_RATIO.equals(name)) {
                sticker.setRatio(value);
            } else if (ATTR_ROTATE.equals(name)) {
                sticker.setRotateDegrees(value);
            }
        }
        return sticker;
    }

}
