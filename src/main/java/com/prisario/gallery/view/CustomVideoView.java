/*
 * Wraps the platform video view so that an optional VideoStateListener hears about each start()
 * and pause() call. With no listener set, both calls behave as in VideoView.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private VideoStateListener listener;

    public void setListener(VideoStateListener listener) {
        this.listener = listener;
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener runs after super.pause() returns, so by then playback has already paused.
     */
    @Override
    public void pause() {
        super.pause();
        if (listener != null)
            listener.onPause();
    }

    @Override
    public void start() {
        super.start();
        if (listener != null)
            listener.onStart();
    }

    public interface VideoStateListener {
        void onPause();

        void onStart();
    }
}
