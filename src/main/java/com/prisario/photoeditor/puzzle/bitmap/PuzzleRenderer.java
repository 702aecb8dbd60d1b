/*
 * GLSurfaceView renderer that draws one bitmap texture through a GlFilter onto a full-viewport
 * quad. The image is scaled to cover the viewport and the overflow is cropped through the texture
 * coordinates. Bitmaps arrive through uploadBitmap as queued TextureUploadTask runnables, which
 * onDrawFrame runs before drawing. Each task writes textureId and the image size back into this
 * renderer and rebuilds the buffers. onSurfaceChanged records the viewport size and rebuilds the
 * buffers as well, so both the image size and the view size feed updateBuffers.
 */
package com.prisario.photoeditor.puzzle.bitmap;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.prisario.photoeditor.gpu.filter.GlFilter;
import com.prisario.photoeditor.gpu.util.FilterMode;
import com.prisario.photoeditor.gpu.util.TextureCoords;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@TargetApi(11)
public final class PuzzleRenderer implements GLSurfaceView.Renderer {

    /**
     * Corners of the quad in the order bottom-left, bottom-right, top-left, top-right.
     */
    static final float[] QUAD_VERTICES = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
    /**
     * Notified after every onSurfaceChanged, so any thread waiting on it wakes once the viewport
     * size is set.
     */
    public final Object frameLock = new Object();
    int imageWidth;
    int imageHeight;
    /**
     * -1 means no texture yet; the first upload generates one and later uploads reuse it.
     */
    int textureId = -1;
    private final Queue pendingBitmaps;
    private final Queue pendingActions;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    private int viewWidth;
    private int viewHeight;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private int rotation;
    private GlFilter filter;
    private SurfaceTexture surfaceTexture = null;

    public PuzzleRenderer(GlFilter filter) {
        this.filter = filter;
        this.pendingBitmaps = new LinkedList();
        this.pendingActions = new LinkedList();
        this.vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(QUAD_VERTICES).position(0);
        this.texCoordBuffer = ByteBuffer.allocateDirect(TextureCoords.DEFAULT_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.rotation = FilterMode.NORMAL;
        this.flipHorizontal = false;
        this.flipVertical = false;
        this.updateBuffers();
    }

    /**
     * Moves a texture coordinate inward by the crop amount: 0 becomes the amount and any other
     * value becomes 1 minus it. With an amount of 0.1, 0 gives 0.1 and 1 gives 0.9.
     */
    private static float flipCoord(float origin, float coord) {
        return origin == 0.0F ? coord : 1.0F - coord;
    }

    final void updateBuffers() {
        float viewWidth = (float) this.viewWidth;
        float viewHeight = (float) this.viewHeight;
        // For quarter turns the view's sides swap, so the crop is worked out against the rotated
        // frame.
        if (this.rotation == FilterMode.ROTATION_270 || this.rotation == FilterMode.ROTATION_90) {
            viewWidth = (float) this.viewHeight;
            viewHeight = (float) this.viewWidth;
        }

        // Scale the image to cover the view and crop the overflow from the texture coordinates.
        float ratio = Math.max(viewWidth / (float) this.imageWidth, viewHeight / (float) this.imageHeight);
        int w = Math.round((float) this.imageWidth * ratio);
        int h = Math.round((float) this.imageHeight * ratio);

        float[] vertices = QUAD_VERTICES;
        float[] texCoords = TextureCoords.forRotation(this.rotation, this.flipHorizontal, this.flipVertical);
        // The inset is the share of the scaled image that overflows. With a 100×100 view and a
        // 200×100 image, ratio = max(0.5, 1) = 1, w = 200 and h = 100, so insetWidth = 1 − 1/2 =
        // 0.5 and each side loses 0.25 of the texture width, while insetHeight is 0.
        float insetWidth = 1.0F - 1.0F / ((float) w / viewWidth);
        float insetHeight = 1.0F - 1.0F / ((float) h / viewHeight);
        float[] float1 = new float[]{flipCoord(texCoords[0], insetWidth * 0.5F), flipCoord(texCoords[1], insetHeight * 0.5F), flipCoord(texCoords[2], insetWidth * 0.5F), flipCoord(texCoords[3], insetHeight * 0.5F),
                flipCoord(texCoords[4], insetWidth * 0.5F), flipCoord(texCoords[5], insetHeight * 0.5F), flipCoord(texCoords[6], insetWidth * 0.5F),
                flipCoord(texCoords[7], insetHeight * 0.5F)};
        this.vertexBuffer.clear();
        this.vertexBuffer.put(vertices).position(0);
        this.texCoordBuffer.clear();
        this.texCoordBuffer.put(float1).position(0);

    }

    /**
     * The queue stays locked for the whole drain, so an uploadBitmap call from another thread
     * waits until every queued task has run.
     */
    private static void drainQueue(Queue queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                ((Runnable) queue.poll()).run();
            }
        }

    }

    public final void uploadBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        TextureUploadTask textureUploadTask = new TextureUploadTask(this, bitmap);
        synchronized (this.pendingBitmaps) {
            this.pendingBitmaps.add(textureUploadTask);
        }

    }

    @Override
    public final void onDrawFrame(GL10 glUnused) {
        // The frame is cleared first, then pending uploads run so that this frame shows the newest
        // bitmap, then the filter draws, then any queued actions run.
        GLES20.glClear(16640);
        drainQueue(this.pendingBitmaps);
        this.filter.draw(this.textureId, this.vertexBuffer, this.texCoordBuffer);
        drainQueue(this.pendingActions);
        if (this.surfaceTexture != null) {
            this.surfaceTexture.updateTexImage();
        }

    }

    @Override
    public final void onSurfaceChanged(GL10 glUnused, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The filter's program is made current before the filter is told the new output size.
        GLES20.glUseProgram(this.filter.getProgram());
        this.filter.onOutputSizeChanged(width, height);
        this.updateBuffers();
        synchronized (this.frameLock) {
            this.frameLock.notifyAll();
        }

    }

    @Override
    public final void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glDisable(2929);
        this.filter.init();
    }
}
