/*
 * Reads a picture's EXIF tags once, in parseExif, and keeps them as the raw strings ExifInterface
 * returns; the getters turn some of them into display text. A tag the file lacks stays null, and
 * its getter returns null. When the file can't be read, the IOException is printed and an ExifInfo
 * with every field null is still returned, so parseExif never returns null.
 */
package com.prisario.gallery.entity;

import android.content.Context;
import android.content.res.Resources;
import android.media.ExifInterface;

import image.photoedit.photogallery.R;

import java.io.IOException;

public final class ExifInfo {
    private String exposureTime;
    private String fNumber;
    private String flash;
    private String focalLength;
    private String isoSpeed;
    private String whiteBalance;
    private String make;
    private String model;

    public static ExifInfo parseExif(String str) {
        ExifInfo exifInfo = new ExifInfo();
        try {
            ExifInterface exifInterface = new ExifInterface(str);
            exifInfo.focalLength = exifInterface.getAttribute("FocalLength");
            exifInfo.fNumber = exifInterface.getAttribute("FNumber");
            exifInfo.isoSpeed = exifInterface.getAttribute("ISOSpeedRatings");
            exifInfo.whiteBalance = exifInterface.getAttribute("WhiteBalance");
            exifInfo.flash = exifInterface.getAttribute("Flash");
            exifInfo.exposureTime = exifInterface.getAttribute("ExposureTime");
            exifInfo.make = exifInterface.getAttribute("Make");
            exifInfo.model = exifInterface.getAttribute("Model");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exifInfo;
    }

    public final String getFocalLength() {
        if (focalLength == null) {
            return focalLength;
        }
        // FocalLength is a rational "num/den": "35/10" gives 3.5 and the text "3.5mm", and "4/1"
        // gives "4.0mm". A value without "/" throws ArrayIndexOutOfBoundsException.
        return String.valueOf(Float.valueOf(focalLength.split("/")[0]).floatValue() / Float.valueOf(focalLength.split("/")[1]).floatValue()) + "mm";
    }

    public final String getWhiteBalanceText(Context context) {
        if (whiteBalance == null) {
            return whiteBalance;
        }
        Resources resources;
        int i;
        // Only the tag value "0" maps to the auto text; any other value, such as "1", gives
        // manual.
        if (whiteBalance.equals("0")) {
            resources = context.getResources();
            i = R.string.detail_white_balance_auto;
        } else {
            resources = context.getResources();
            i = R.string.detail_white_balance_manual;
        }
        return resources.getString(i);
    }

    public final String getFNumber() {
        return fNumber;
    }

    public final String getFlashText(Context context) {
        if (flash == null) {
            return flash;
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric tag.
        int intValue = Integer.valueOf(flash).intValue();
        Resources resources;
        int i;
        // Only the values 1, 9 and 25 give the on text; 0 or 16, for example, give off.
        if (intValue == 9 || intValue == 1 || intValue == 25) {
            resources = context.getResources();
            i = R.string.detail_flash_on;
        } else {
            resources = context.getResources();
            i = R.string.detail_flash_off;
        }
        return resources.getString(i);
    }

    public final String getIsoSpeed() {
        return isoSpeed;
    }

    public final String getExposureTimeText() {
        if (exposureTime == null) {
            return exposureTime;
        }
        // The tag holds seconds as a decimal: "0.008" gives 1 / 0.008 = 125 and the text "1/125
        // s".
        return "1/" + Math.round(1.0f / Float.valueOf(exposureTime).floatValue()) + " s";
    }

    /**
     * The camera's maker and model, as the picture's EXIF names them (null when absent).
     */
    public final String getMake() {
        return make;
    }

    public final String getModel() {
        return model;
    }
}
