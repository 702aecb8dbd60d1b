/*
 * LinearLayout that inflates the native_ad layout into itself when constructed.
 */
package com.prisario.ads;

import android.content.Context;
import android.widget.LinearLayout;
import image.photoedit.photogallery.R;

public final class NativeAdLayout extends LinearLayout {
    public NativeAdLayout(Context context) {
        super(context);
        inflate(context, R.layout.native_ad, this);
    }
}
