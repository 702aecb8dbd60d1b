/*
 * Formats timestamps for the gallery: a fixed yyyy-MM-dd string, a relative label (today,
 * yesterday, this month's format or the year format) and a clock-style media duration.
 * formatDisplayTime computes its day and month boundaries, strings, locale and formats once and
 * keeps them in static fields. reset clears them all, so the next call rebuilds them from the
 * current time and configuration.
 */
package com.prisario.gallery.actions;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import image.photoedit.photogallery.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatUtils {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static String formatDate(long time) {
		return dateFormat.format(new Date(time));
	}

	/**
	 * Cached by formatDisplayTime; a zero or null value marks one still to compute.
	 */
	private static long todayStart;
	private static long yesterdayStart;
	private static long monthStart;
	private static Resources resources;
	private static Locale locale;
	private static String todayText;
	private static String yesterdayText;
	private static SimpleDateFormat monthFormat;
	private static SimpleDateFormat yearFormat;

	public static String formatDisplayTime(Context context, long dateTaken) {
		if (resources == null) {
			resources = context.getResources();
		}
		if (locale == null) {
			locale = resources.getConfiguration().locale;
		}
		if (todayText == null) {
			todayText = resources.getString(R.string.today);
		}
		if (yesterdayText == null) {
			yesterdayText = resources.getString(R.string.yesterday);
		}
		// Subtracts the time elapsed since local midnight but keeps the milliseconds: at
		// 14:30:15.250 it subtracts 52,215,000 ms, giving 00:00:00.250 today.
		if (todayStart == 0) {
			long current = System.currentTimeMillis();
			Date todayDate = new Date(current);
			todayStart = current - (todayDate.getHours() * 60 * 60 + todayDate.getMinutes() * 60
					+ todayDate.getSeconds()) * 1000;
		}
		if (yesterdayStart == 0) {
			yesterdayStart = todayStart - DateUtils.DAY_IN_MILLIS;
		}
		// Gives the first day of the current month at 00:00:01.
		if (monthStart == 0) {
			Calendar calendar = Calendar.getInstance(locale);
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.SECOND, 1);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.DATE, 1);
			monthStart = calendar.getTimeInMillis();
		}
		if (monthFormat == null) {
			monthFormat = new SimpleDateFormat(resources.getString(R.string.date_format_month), locale);
		}
		if (yearFormat == null) {
			yearFormat = new SimpleDateFormat(resources.getString(R.string.date_format_year), locale);
		}
		// Checked newest first with strict comparisons, so a value exactly on a boundary falls to
		// the older label.
		if (dateTaken > todayStart) {
			return todayText;
		} else if (dateTaken > yesterdayStart) {
			return yesterdayText;
		} else if (dateTaken > monthStart) {
			return monthFormat.format(new Date(dateTaken));
		} else {
			return yearFormat.format(new Date(dateTaken));
		}
	}

	public static void reset() {
		resources = null;
		locale = null;
		todayText = null;
		yesterdayText = null;
		todayStart = 0;
		yesterdayStart = 0;
		monthStart = 0;
		monthFormat = null;
		yearFormat = null;
	}

	/**
	 * Builds HH:MM:SS or MM:SS from milliseconds and drops the hour part when it is zero;
	 * 3,725,000 ms gives 01:02:05, 45,000 gives 00:45, and 120,000 gives 02:00.
	 */
	public static String formatDuration(long duration) {
		String videoTime = null;
		int second = (int) (duration / (1000));
		int hour = 0;
		int minute;
		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		} else {
			minute = 0;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}

		if (hour > 0) {
			videoTime = hour < 10 ? "0" + hour : String.valueOf(hour);
		} else {
			videoTime = null;
		}
		if (minute > 0) {
			if (videoTime != null) {
				videoTime = minute < 10 ? videoTime + ":0" + minute : videoTime + ":" + minute;
			} else {
				videoTime = minute < 10 ? "0" + minute : String.valueOf(minute);
			}
		} else if (videoTime != null) {
			videoTime += ":00";
		}
		if (second > 0) {
			if (videoTime != null) {
				videoTime = second < 10 ? videoTime + ":0" + second : videoTime + ":" + second;
			} else {
				videoTime = second < 10 ? "00:0" + second : "00:" + second;
			}
		} else if (videoTime != null) {
			videoTime += ":00";
		}

		// The value is still null only when the whole seconds are zero or negative, so anything
		// under one second shows 00:01.
		return videoTime == null ? "00:01" : videoTime;
	}
}
