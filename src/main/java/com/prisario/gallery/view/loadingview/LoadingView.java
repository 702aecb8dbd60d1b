/*
 * Shows an animated loading drawable as this image view's image and runs it only while the view is
 * attached and visible. The constructor passes its default config to setLoadingStyle, so the
 * config also serves as a LoadingStyle. Window attach and detach and visibility callbacks then
 * start and stop whichever drawable is current.
 */
package com.prisario.gallery.view.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import t6.LoadingDrawable;
import t6.LoadingStyle;

public class LoadingView extends AppCompatImageView {

    private LoadingDrawable loadingDrawable;
    private LoadingConfig loadingConfig;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingConfig = new LoadingConfig.Builder(context).build();
        setLoadingStyle(loadingConfig);
    }

    private void startLoading() {
        if (loadingDrawable != null) {
            loadingDrawable.start();
        }
    }

    private void stopLoading() {
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
    }
    
    public void setLoadingSpeed(int speed) {
        loadingConfig.setSpeed(speed);
    }

    public void setLoadingStyle(LoadingStyle style) {
        // A new drawable replaces the current one, and later start and stop calls act only on the
        // new one.
        loadingDrawable = new LoadingDrawable(style);
        setImageDrawable(loadingDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility argument belongs to changedView, which may be an ancestor, so this view's
        // own flag must also be VISIBLE before the animation starts.
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            startLoading();
        } else {
            stopLoading();
        }
    }
}
