/*
 * Maps an integer filter type from MagicFilterType to a GPU image filter. Callers pass one of
 * those constants with an Android Context, and getFilters builds a new object on every call, so
 * two calls with the same type give two separate filters rather than a shared one. Most filters
 * take the Context in their constructor, but the toon and vignette filters are built without it. A
 * type with no matching case, including MagicFilterType.NONE, gives null.
 */
package com.prisario.photoeditor.glfilter.base;

import android.content.Context;

import com.prisario.photoeditor.glfilter.GPUImageToonFilter;
import com.prisario.photoeditor.glfilter.MagicAmaroFilter;
import com.prisario.photoeditor.glfilter.MagicAntiqueFilter;
import com.prisario.photoeditor.glfilter.MagicBeautyFilter;
import com.prisario.photoeditor.glfilter.MagicBilateralFilter;
import com.prisario.photoeditor.glfilter.MagicBlackCatFilter;
import com.prisario.photoeditor.glfilter.MagicBrannanFilter;
import com.prisario.photoeditor.glfilter.MagicCoolFilter;
import com.prisario.photoeditor.glfilter.MagicEarlyBirdFilter;
import com.prisario.photoeditor.glfilter.MagicEvergreenFilter;
import com.prisario.photoeditor.glfilter.MagicFairytaleFilter;
import com.prisario.photoeditor.glfilter.MagicHudsonFilter;
import com.prisario.photoeditor.glfilter.MagicInkwellFilter;
import com.prisario.photoeditor.glfilter.MagicKevinFilter;
import com.prisario.photoeditor.glfilter.MagicLatteFilter;
import com.prisario.photoeditor.glfilter.MagicN1977Filter;
import com.prisario.photoeditor.glfilter.MagicNashvilleFilter;
import com.prisario.photoeditor.glfilter.MagicNostalgiaFilter;
import com.prisario.photoeditor.glfilter.MagicPixarFilter;
import com.prisario.photoeditor.glfilter.MagicRomanceFilter;
import com.prisario.photoeditor.glfilter.MagicSketchFilter;
import com.prisario.photoeditor.glfilter.MagicSkinWhitenFilter;
import com.prisario.photoeditor.glfilter.MagicSunriseFilter;
import com.prisario.photoeditor.glfilter.MagicSunsetFilter;
import com.prisario.photoeditor.glfilter.MagicWaldenFilter;
import com.prisario.photoeditor.glfilter.MagicWarmFilter;
import com.prisario.photoeditor.glfilter.VignetteFilter;

public class MagicFilterFactory {

	/**
	 * Callers must handle a null return. Every constant from 1 to 27 has a case, while 0 (NONE)
	 * and any value outside that range do not. For example, getFilters(28, context) falls through
	 * to default and returns null.
	 */
	public static GPUImageFilter getFilters(int type, Context context) {
		// Starts as null so that an unmatched type reaches the return unchanged.
		GPUImageFilter filter = null;
		// Case labels must be compile-time constants, which is why MagicFilterType declares static
		// final ints. Each case assigns a filter and then breaks, so exactly one constructor runs
		// for a matched type.
		switch (type) {
		case MagicFilterType.BEAUTY:
			filter = new MagicBeautyFilter(context);
			break;
		case MagicFilterType.SKINWHITEN:
			filter = new MagicSkinWhitenFilter(context);
			break;
		case MagicFilterType.ROMANCE:
			filter = new MagicRomanceFilter(context);
			break;
		case MagicFilterType.FAIRYTALE:
			filter = new MagicFairytaleFilter(context);
			break;
		case MagicFilterType.WALDEN:
			filter = new MagicWaldenFilter(context);
			break;
		case MagicFilterType.BRANNAN:
			filter = new MagicBrannanFilter(context);
			break;
		case MagicFilterType.AMARO:
			filter = new MagicAmaroFilter(context);
			break;
		case MagicFilterType.NASHVILLE:
			filter = new MagicNashvilleFilter(context);
			break;
		case MagicFilterType.PIXAR:
			filter = new MagicPixarFilter(context);
			break;
		case MagicFilterType.SUNRISE:
			filter = new MagicSunriseFilter(context);
			break;
		case MagicFilterType.SUNSET:
			filter = new MagicSunsetFilter(context);
			break;
		case MagicFilterType.BLACKCAT:
			filter = new MagicBlackCatFilter(context);
			break;
		case MagicFilterType.WARM:
			filter = new MagicWarmFilter(context);
			break;
		case MagicFilterType.EARLYBIRD:
			filter = new MagicEarlyBirdFilter(context);
			break;
		case MagicFilterType.KEVIN:
			filter = new MagicKevinFilter(context);
			break;
		case MagicFilterType.HUDSON:
			filter = new MagicHudsonFilter(context);
			break;
		case MagicFilterType.COOL:
			filter = new MagicCoolFilter(context);
			break;
		case MagicFilterType.ANTIQUE:
			filter = new MagicAntiqueFilter(context);
			break;
		case MagicFilterType.NOSTALGIA:
			filter = new MagicNostalgiaFilter(context);
			break;
		case MagicFilterType.LATTE:
			filter = new MagicLatteFilter(context);
			break;
		case MagicFilterType.EVERGREEN:
			filter = new MagicEvergreenFilter(context);
			break;
		case MagicFilterType.N1977:
			filter = new MagicN1977Filter(context);
			break;
		case MagicFilterType.INKWELL:
			filter = new MagicInkwellFilter(context);
			break;
		case MagicFilterType.SKETCH:
			filter = new MagicSketchFilter(context);
			break;
		case MagicFilterType.TOON:
			// Besides the vignette filter below, this is the only filter built with a no-argument
			// constructor, so the Context is not passed to it.
			filter = new GPUImageToonFilter();
			break;
		case MagicFilterType.BILATERAL:
			filter = new MagicBilateralFilter(context);
			break;
		case MagicFilterType.VIGNETTE:
			// This is the glfilter VignetteFilter from the import. It is not
			// com.prisario.photoeditor.filter.VignetteFilter, which shares the simple name.
			filter = new VignetteFilter();
			break;
		// Reached for NONE and for any unknown value, leaving filter null.
		default:
			break;
		}
		// When a case matched, this holds the newly built filter; otherwise it still holds null.
		return filter;
	}
}
