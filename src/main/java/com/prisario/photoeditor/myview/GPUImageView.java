/*
 * Hosts a GLSurfaceView driven by an ImageRenderer and forwards image, filter and brightness,
 * contrast and saturation settings to that renderer. Its own onMeasure shrinks the frame to fit a
 * requested aspect ratio inside the offered space. The inner surface view sizes itself to
 * imageSize once that public field is set. setFilter asks for a new frame right away, while
 * setImage and setAdjustment leave the redraw to a later requestRender call.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import core.app.photo.gl.image.ImageRenderer;
import core.app.photo.gl.image.filter.ImageFilter;

public class GPUImageView extends FrameLayout {
    private GLSurfaceView glView;
    private ImageRenderer renderer;
    private ImageFilter filter;
    /**
     * Width divided by height; 0 means no aspect constraint.
     */
    private float aspectRatio = 0f;
    /**
     * When non-null, the exact pixel size the GL surface measures itself to, whatever the frame
     * offers.
     */
    public ImageSize imageSize;

    public static class ImageSize {
        int width, height;
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        glView = new FitGLSurfaceView(context, attrs);
        addView(glView);

        renderer = new ImageRenderer(context);
        renderer.setGLSurfaceView(glView);
    }

    public ImageFilter getFilter() {
        // Falls back to the renderer's filter until setFilter has been called here.
        return filter == null ? renderer.getFilter() : filter;
    }

    public ImageRenderer getRenderer() {
        return renderer;
    }

    public void requestRender() {
        glView.requestRender();
    }

    public void setAdjustment(float brightness, float contrast, float saturation) {
        renderer.setAdjustment(brightness, contrast, saturation);
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
        renderer.setFilter(filter);
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        renderer.setImage(bitmap);
    }

    public void setAspectRatio(float aspect) {
        aspectRatio = aspect;
        glView.requestLayout();
        renderer.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the largest box of this ratio inside the offered size: 1080x1500 with ratio 1.5
        // gives 1080x720, and with ratio 0.5 gives 750x1500.
        if (aspectRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            if ((float) width / aspectRatio < height) {
                height = Math.round((float) width / aspectRatio);
            } else {
                width = Math.round((float) height * aspectRatio);
            }

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class FitGLSurfaceView extends GLSurfaceView {
        public FitGLSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (imageSize != null) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(imageSize.width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(imageSize.height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
