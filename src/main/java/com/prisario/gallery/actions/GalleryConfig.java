/*
 * Holds gallery settings as mutable statics: sort key and order codes, grid span limits, display
 * toggles and view mode codes.
 */
package com.prisario.gallery.actions;

public final class GalleryConfig {

	public static int sortKeyName = 1;
	public static int sortKeyDate = 2;

	public static int sortKeySize = 0;

	public static int sortOrderAsc = 1;
	public static int sortOrderDesc = 2;

	public static int sortKeyType = 3;
	public static boolean showHidden = false;

	public static int defaultSpan = 3;
	public static int maxSpan = 8;
	public static boolean showTitles = false;
	public static boolean showDates = false;
	public static boolean showSizes = false;
	public static boolean showFolders = false;
	public static boolean showFavorites = false;
	public static boolean showPrivate = false;
	/**
	 * View mode codes 4 to 6 do not overlap the sort key codes 0 to 3, and UiUtils.getSpanCount
	 * maps them to grid columns.
	 */
	public static int viewModeSmall = 4;
	public static int viewModeMedium = 5;
	public static int viewModeLarge = 6;

	public static boolean animateTransitions = false;

}
