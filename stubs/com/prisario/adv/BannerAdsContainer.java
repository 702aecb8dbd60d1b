// Stand-in for the maker's ad SDK's banner container (com.prisario.adv, an outside ad service):
// a view that would hold a banner ad. No network: no ad ever fills it, so it stays empty; it tells
// its listener when its size changes, as the SDK's container does.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import banner.SizeChangedListener;

public class BannerAdsContainer extends FrameLayout {
    private SizeChangedListener sizeChangedListener;

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangedListener(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }
}
