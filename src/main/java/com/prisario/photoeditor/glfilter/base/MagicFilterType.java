/*
 * Integer identifiers for the GPU filters that MagicFilterFactory.getFilters switches on, with
 * NONE meaning no filter. The constants are declared out of numeric order but use each value from
 * 0 through 27 exactly once.
 */
package com.prisario.photoeditor.glfilter.base;

public class MagicFilterType {
	
	/**
	 * Each value must stay distinct, because a duplicate would give the factory's switch two
	 * identical case labels and the code would not compile.
	 */
	public static final int NONE = 0;
	public static final int BEAUTY = 1;
	public static final int SKINWHITEN = 2;
	public static final int ROMANCE = 3;
	public static final int SUNRISE = 10;
	public static final int SUNSET = 11;
	public static final int WARM = 13;
	public static final int TOON = 25;
	public static final int VIGNETTE = 27;
	/**
	 * EVERGREEN (21) sits among the higher values here. When adding a type, the next unused number
	 * is 28.
	 */
	public static final int EVERGREEN = 21;
	
	public static final int N1977 = 22;
	public static final int NOSTALGIA = 19;
	public static final int LATTE = 20; 
	public static final int INKWELL = 23;
	public static final int SKETCH = 24;
	public static final int BLACKCAT = 12;
	public static final int ANTIQUE = 18;
	
	public static final int HUDSON = 16;
	public static final int WALDEN = 5;
	public static final int COOL = 17;
	public static final int KEVIN = 15;
	
	
	public static final int FAIRYTALE = 4;
	public static final int BILATERAL = 26;
	
	public static final int PIXAR = 9;
	public static final int AMARO = 7;
	public static final int NASHVILLE = 8;
	public static final int BRANNAN = 6;
	public static final int EARLYBIRD = 14;
	
	
}
