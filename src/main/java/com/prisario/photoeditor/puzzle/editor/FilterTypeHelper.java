/*
 * Maps a filter type number from 0 to 25 to a label string resource and a thumbnail drawable
 * resource. The filter popup uses list positions directly as these type numbers. Any other number
 * falls back to the plain, unfiltered entry.
 */
package com.prisario.photoeditor.puzzle.editor;

import image.photoedit.photogallery.R;

public class FilterTypeHelper {
	/**
	 * Equals the number of mapped types, 0 to 25. PuzzleFilterDialog's adapter returns the same 26
	 * as its item count, so the two must change together.
	 */
	public static final int FILTER_COUNT = 26;

	/**
	 * Each value from 0 to 25 is tested exactly once, so the order of the checks does not change
	 * the result. For example, type 22 returns filter_n1977 and type 2 returns filter_skinwhiten.
	 */
	public static int filterType2Name(int type) {
		if (type == 0)
			return R.string.filter_none;
		else if (type == 12)
			return R.string.filter_blackcat;
		else if (type == 3)
			return R.string.filter_romance;
		else if (type == 7)
			return R.string.filter_amaro;
		else if (type == 6)
			return R.string.filter_brannan;
		else if (type == 14)
			return R.string.filter_Earlybird;
		else if (type == 16)
			return R.string.filter_hudson;
		else if (type == 23)
			return R.string.filter_inkwell;
		else if (type == 15)
			return R.string.filter_kevin;
		else if (type == 22)
			return R.string.filter_n1977;
		else if (type == 8)
			return R.string.filter_nashville;
		else if (type == 9)
			return R.string.filter_pixar;
		else if (type == 5)
			return R.string.filter_walden;
		else if (type == 18)
			return R.string.filter_antique;
		else if (type == 1)
			return R.string.filter_beauty;
		else if (type == 17)
			return R.string.filter_cool;
		else if (type == 21)
			return R.string.filter_evergreen;
		else if (type == 4)
			return R.string.filter_fairytale;
		else if (type == 19)
			return R.string.filter_nostalgia;
		else if (type == 20)
			return R.string.filter_latte;
		else if (type == 13)
			return R.string.filter_warm;
		else if (type == 10)
			return R.string.filter_sunrise;
		else if (type == 11)
			return R.string.filter_sunset;
		else if (type == 2)
			return R.string.filter_skinwhiten;
		else if (type == 24)
			return R.string.filter_sketch;
		else if (type == 25)
			return R.string.filter_toon;
		// Values outside 0 to 25, such as -1 or 26, get the same label as type 0.
		return R.string.filter_none;
	}

	/**
	 * Uses the same type numbering as filterType2Name. Types 1 and 2 map to the beauty_skin and
	 * beauty_white thumbnails.
	 */
	public static int filterType2Thumb(int type) {
		if (type == 0)
			return R.drawable.filter_thumb_original;
		else if (type == 12)
			return R.drawable.filter_thumb_blackcat;
		else if (type == 3)
			return R.drawable.filter_thumb_romance;
		else if (type == 7)
			return R.drawable.filter_thumb_amoro;
		else if (type == 6)
			return R.drawable.filter_thumb_brannan;
		else if (type == 14)
			return R.drawable.filter_thumb_earlybird;
		else if (type == 16)
			return R.drawable.filter_thumb_hudson;
		else if (type == 23)
			return R.drawable.filter_thumb_inkwell;
		else if (type == 15)
			return R.drawable.filter_thumb_kevin;
		else if (type == 22)
			return R.drawable.filter_thumb_1977;
		else if (type == 8)
			return R.drawable.filter_thumb_nashville;
		else if (type == 9)
			return R.drawable.filter_thumb_piaxr;
		else if (type == 5)
			return R.drawable.filter_thumb_walden;
		else if (type == 18)
			return R.drawable.filter_thumb_antique;
		else if (type == 1)
			return R.drawable.filter_thumb_beauty_skin;
		else if (type == 2)
			return R.drawable.filter_thumb_beauty_white;
		else if (type == 17)
			return R.drawable.filter_thumb_cool;
		else if (type == 21)
			return R.drawable.filter_thumb_evergreen;
		else if (type == 4)
			return R.drawable.filter_thumb_fairytale;
		else if (type == 19)
			return R.drawable.filter_thumb_nostalgia;
		else if (type == 20)
			return R.drawable.filter_thumb_latte;
		else if (type == 13)
			return R.drawable.filter_thumb_warm;
		else if (type == 10)
			return R.drawable.filter_thumb_sunrise;
		else if (type == 11)
			return R.drawable.filter_thumb_sunset;
		else if (type == 24)
			return R.drawable.filter_thumb_sketch;
		else if (type == 25)
			return R.drawable.filter_thumb_toon;
		// The fallback thumbnail is the same one used for type 0.
		return R.drawable.filter_thumb_original;
	}
}
