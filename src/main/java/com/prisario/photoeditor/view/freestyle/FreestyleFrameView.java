/*
 * Draws the current frame drawable over the whole view, scaled from the frame's own size. Every
 * call to setFrame redraws the view and posts a FrameChangeEvent on the event bus, even when the
 * frame is null.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;

import com.prisario.gallery.module.event.EventBus;

import frame.FrameDrawer;

import event.FrameChangeEvent;

public class FreestyleFrameView extends View {
    private FrameBean.Frame frame;

    public FreestyleFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        invalidate();
        EventBus.getInstance().post(new FrameChangeEvent());
    }

    public FreestyleFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            Drawable drawable = FrameDrawer.getDrawable(getContext(), frame);
            int[] size = FrameDrawer.getSize(getContext(), frame);
            float scale;
            float viewRatio = (float) getWidth() / getHeight();
            float frameRatio = (float) size[0] / size[1];
            // Scale makes the frame's own size fit the view along the tighter axis. For a 1000x500
            // view and a 600x600 frame, scale is 600/500 = 1.2, the bounds become 1200x600, and
            // drawing at 1/1.2 brings them back to 1000x500.
            if (viewRatio > frameRatio) {
                scale = size[1] / (float) getHeight();
            } else {
                scale = size[0] / (float) getWidth();
            }
            drawable.setBounds(0, 0, (int) (getWidth() * scale + 0.5f), (int) (getHeight() * scale + 0.5f));
            canvas.save();
            canvas.scale(1 / scale, 1 / scale);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
