/*
 * Reads puzzle templates from app assets. Paths are built from the photo count and template index,
 * and the XML has a table element with rowCount and columnCount and image elements giving each
 * cell's row, column and spans. parseXml walks the document with a pull parser and returns a
 * Table, or null on any failure. getTemplateCount sets how many indices the thumbnail strip offers
 * for a photo count.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.content.Context;
import android.util.Xml;

import com.prisario.photoeditor.model.ImageUtils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class TableParser {
    private static final String TAG_TABLE = "table";
    private static final String TAG_IMAGE = "image";

    private static final String ATTR_ROW_SPAN = "rowSpan";
    private static final String ATTR_COLUMN_SPAN = "columnSpan";
    private static final String ATTR_ROW = "row";
    private static final String ATTR_COLUMN = "column";

    private static final String ATTR_ROW_COUNT = "rowCount";
    private static final String ATTR_COLUMN_COUNT = "columnCount";

    /**
     * Unknown attributes are skipped. Each value goes to the layout params' string setter, and any
     * attribute left out keeps the value set by the (0, 0) constructor.
     */
    private static TableLayout.LayoutParams createTableCeilFromParser(XmlPullParser parser) {
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(0, 0);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if (ATTR_ROW_SPAN.equals(name)) {
                layoutParams.setRowSpan(value);
            } else if (ATTR_COLUMN_SPAN.equals(name)) {
                layoutParams.setColumnSpan(value);
            } else if (ATTR_ROW.equals(name)) {
                layoutParams.setRow(value);
            } else if (ATTR_COLUMN.equals(name)) {
                layoutParams.setColumn(value);
            }
        }
        return layoutParams;
    }

    /**
     * Only rowCount and columnCount are read, and they are parsed by Table's setters.
     */
    private static Table createTableFromParser(XmlPullParser parser) {
        Table table = new Table();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if (ATTR_ROW_COUNT.equals(name)) {
                table.setRowCount(value);
            } else if (ATTR_COLUMN_COUNT.equals(name)) {
                table.setColumnCount(value);
            }
        }
        return table;
    }

    /**
     * A photo count of 0 is treated as 1, so getIconPath(0, 2) gives table_1_2.png. getXmlPath
     * does not apply this mapping.
     */
    public static String getIconPath(int photoCount, int index) {
        if (photoCount == 0) {
            photoCount = 1;
        }
        return "puzzle/template/icon/table_" + photoCount + "_" + index + ".png";
    }

    /**
     * 3 photos give 7 templates, 2 and 5 to 8 give 6, and 4, 9 and any other count give 5.
     */
    public static int getTemplateCount(int photoCount) {
        switch (photoCount) {
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
                return 6;
            case 3:
                return 7;
            case 4:
            case 9:
                return 5;
        }
        return 5;
    }

    public static String getXmlPath(int photoCount, int index) {
        return "puzzle/template/xml/table_" + photoCount + "_" + index + ".xml";
    }

    /**
     * Returns null if the asset cannot be opened or parsed. The stream is closed in every case.
     */
    public static Table parseXml(Context context, String xmlPath) {
        XmlPullParser parser = null;
        Table table = null;
        InputStream is = null;

        try {
            is = context.getAssets().open(xmlPath);
            parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A later table element replaces the earlier Table, along with the cells
                        // already added to it.
                        if (TAG_TABLE.equals(parser.getName())) {

                            table = createTableFromParser(parser);

                        } else if (TAG_IMAGE.equals(parser.getName())) {

                            TableLayout.LayoutParams layoutParams = createTableCeilFromParser(parser);
                            // Image elements that come before any table element are dropped.
                            if (table != null) {
                                table.addCeil(layoutParams);
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            table = null;
        } finally {
            ImageUtils.closeStream(is);
        }
        return table;
    }
}
