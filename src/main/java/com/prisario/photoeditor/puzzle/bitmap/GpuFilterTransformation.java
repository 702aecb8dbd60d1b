/*
 * Glide bitmap transformation that can run a GPU filter over the loaded bitmap in an offscreen
 * OpenGL context and then flips and rotates the result. transform builds an OffscreenEglContext on
 * the calling thread and attaches a PuzzleRenderer that wraps the filter. It then queues the
 * bitmap upload, draws, reads the pixels back into a new bitmap and tears the EGL objects down.
 * The filter class, flip flags and rotation make up getId, which drives equals, hashCode and the
 * disk-cache key, so requests with the same settings match in the cache.
 */
package com.prisario.photoeditor.puzzle.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prisario.photoeditor.gpu.filter.GlFilter;

import java.nio.IntBuffer;
import java.security.MessageDigest;

import javax.microedition.khronos.egl.EGL10;

public final class GpuFilterTransformation extends BitmapTransformation {
    private Context context;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Null means no GPU pass; transform then applies only the matrix step, if one is needed.
     */
    private GlFilter filter;

    public GpuFilterTransformation(Context context) {
        this.context = context;
        this.filter = null;
    }

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        Bitmap b = bitmap;
        if (this.filter != null) {
            GlFilter filter = this.filter;

            int inWidth = bitmap.getWidth();
            int inHeight = bitmap.getHeight();
            // The filter is sized to the input bitmap, so the read-back result has the same width
            // and height as the input.
            filter.init();
            filter.onOutputSizeChanged(inWidth, inHeight);
            filter.onInputSizeChanged(inWidth, inHeight);

            // create egl
            OffscreenEglContext pb = new OffscreenEglContext(inWidth, inHeight);
            PuzzleRenderer renderer = new PuzzleRenderer(filter);
            pb.renderer = renderer;

            // The renderer callbacks run only on the thread whose name matches the one that made
            // the context current in the OffscreenEglContext constructor; on any other thread they
            // are skipped and an error is logged.
            if (!Thread.currentThread().getName().equals(pb.threadName)) {
                Log.e("PuzzlePixelBuffer", "setRenderer: This thread does not own the OpenGL context.");
            } else {
                pb.renderer.onSurfaceCreated(pb.gl, pb.config);
                pb.renderer.onSurfaceChanged(pb.gl, pb.width, pb.height);
            }

            // The upload is only queued here; the texture is created when onDrawFrame drains the
            // queue below.
            renderer.uploadBitmap(bitmap);

            // get bitmap
            Bitmap result;
            // A bitmap with no known config gives a result in ARGB_8888.
            Bitmap.Config config = bitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
            String text;
            if (pb.renderer == null) {
                text = "getBitmap: Renderer was not set.";
                Log.e("PuzzlePixelBuffer", text);
            } else if (Thread.currentThread().getName().equals(pb.threadName)) {
                // Each onDrawFrame call runs the queued uploads before the filter draws, so the
                // bitmap is already in the texture when the first pass draws.
                pb.renderer.onDrawFrame(pb.gl);
                pb.renderer.onDrawFrame(pb.gl);

                int w = result.getWidth();
                int h = result.getHeight();

                // The buffer holds one int per pixel of the result, w × h in all; a 4×3 bitmap
                // needs 12.
                int nbPixels = w * h;
                int[] pixelsArray = new int[nbPixels];

                IntBuffer pixelBuffer = IntBuffer.allocate(nbPixels);
                pb.gl.glReadPixels(0, 0, w, h, 6408, 5121, pixelBuffer);
                int[] pixels = pixelBuffer.array();

                // GL rows come bottom-up; copy them into the bitmap top-down.
                int lineIndex;
                // With h = 3, GL row 0 lands in bitmap row 2, row 1 stays at row 1, and row 2
                // lands in row 0.
                for (lineIndex = 0; lineIndex < h; ++lineIndex) {
                    System.arraycopy(pixels, lineIndex * w, pixelsArray, (h - lineIndex - 1) * w, w);
                }

                result.copyPixelsFromBuffer(IntBuffer.wrap(pixelsArray));
            } else {
                text = "getBitmap: This thread does not own the OpenGL context.";
                Log.e("PuzzlePixelBuffer", text);
            }

            // get and destroy
            filter.destroy();
            pb.renderer.onDrawFrame(pb.gl);
            pb.renderer.onDrawFrame(pb.gl);

            // The context is released from the thread before the surface and context are destroyed
            // and the display is terminated, and this runs on every filter pass.
            pb.egl.eglMakeCurrent(pb.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            pb.egl.eglDestroySurface(pb.display, pb.surface);
            pb.egl.eglDestroyContext(pb.display, pb.eglContext);
            pb.egl.eglTerminate(pb.display);
            // The input bitmap belongs to the image loader, which pools it; it is not recycled here.
            b=result;
        }

        // Each step is post-concatenated, so the vertical flip applies first, then the horizontal
        // flip, then the rotation.
        if (this.flipHorizontal || this.flipVertical || this.rotation != 0) {
            Matrix matrix = new Matrix();
            if (this.flipVertical) {
                matrix.postScale(1.0F, -1.0F);
            }

            if (this.flipHorizontal) {
                matrix.postScale(-1.0F, 1.0F);
            }

            if (this.rotation != 0) {
                matrix.postRotate((float) this.rotation);
            }

            // With a matrix, createBitmap returns new bounds, so a 400×300 bitmap rotated by 90
            // comes back as 300×400; the true flag turns on filtering while it resamples.
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        }
        return b;
    }

    /**
     * A transformation in this one's present state, which later changes to this one leave as it
     * is: the image loader takes a request with the same transformation object for the one it
     * has already done.
     */
    public final GpuFilterTransformation copy() {
        GpuFilterTransformation copy = new GpuFilterTransformation(context);
        copy.rotation = rotation;
        copy.flipHorizontal = flipHorizontal;
        copy.flipVertical = flipVertical;
        // The filter object itself is shared with the copy, not duplicated.
        copy.filter = filter;
        return copy;
    }

    /**
     * Two transformations are the same while their filter, flips and rotation are, so that the
     * image cache keeps one result per state.
     */
    @Override
    public final boolean equals(Object other) {
        return other instanceof GpuFilterTransformation && getId().equals(((GpuFilterTransformation) other).getId());
    }

    @Override
    public final int hashCode() {
        return getId().hashCode();
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes());
    }

    /**
     * Only the filter's class name enters the id, not its settings. No filter, no flips and
     * rotation 90 give GpuFilterTransformation-Nullfalsefalse90.
     */
    public final String getId() {
        return "GpuFilterTransformation-" + (this.filter == null ? "Null" : this.filter.getClass().getSimpleName()) + this.flipHorizontal + this.flipVertical + this.rotation;

    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final void setFilter(GlFilter filter) {
        this.filter = filter;
    }

    public final void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public final void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public final boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public final boolean isFlipVertical() {
        return flipVertical;
    }

    public final int getRotation() {
        return rotation;
    }
}
