/*
 * Turns latitude and longitude into an address string through Geocoder with Locale.CHINA. A shared
 * instance is created on the first getInstance call. The text shown on failure comes from string
 * resources.
 */
package com.prisario.commen.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.prisario.commen.entity.ParentEntity;
import com.lb.library.Logger;

import image.photoedit.photogallery.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtil {

	private final String TAG = "LoadBDLocation";
	private static LocationUtil instance;
	private Geocoder geoder;

	private String failed;

	public LocationUtil(Context context) {
		failed = context.getString(R.string.get_location_failed);
		geoder = new Geocoder(context, Locale.CHINA);
	}

	/**
	 * Only the first call's context is used; later contexts are ignored once instance exists.
	 */
	public static LocationUtil getInstance(Context context) {
		if (instance == null)
			instance = new LocationUtil(context);
		return instance;
	}

	/**
	 * Stores the result as the entity's address even when it is the failure text or null.
	 */
	public String queryLocation(Context context, ParentEntity pe) {
		String value = queryLocation(context, pe.getLatitude(), pe.getLongitude());
		pe.setAddress(value);
		return value;
	}

	/**
	 * Joins the admin area, locality and sub-locality, using "" for any that is missing. If admin
	 * area and locality are equal, say "A", "A", "B", the result is "AB". If locality equals
	 * sub-locality, the result is admin area plus locality. An empty result list gives the failure
	 * text, and an IOException gives null.
	 */
	public String queryLocation(Context context, double latitude, double longitude) {
		String values = null;
		try {
			List<Address> list = geoder.getFromLocation(latitude, longitude, 1);
			if (list == null || list.size() == 0) {
				values = failed;
			} else {
				Address ad = list.get(0);
				String sheng = ad.getAdminArea() == null ? "" : ad.getAdminArea();
				String shi = ad.getLocality() == null ? "" : ad.getLocality();
				String qu = ad.getSubLocality() == null ? "" : ad.getSubLocality();
				if (sheng.equals(shi))
					values = sheng + qu;
				else
					values = sheng + shi + qu;

				if (shi.equals(qu))
					values = sheng + shi;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logError(TAG, "查询位置信息失败");
		}
		return values;
	}
}
