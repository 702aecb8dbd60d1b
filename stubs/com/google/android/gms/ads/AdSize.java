// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (an outside ad
// service). Only the two sizes the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width of the screen; -1 as in the SDK. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    /**
     * No getWidth or getHeight here, unlike the SDK.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
