/*
 * Runnable queued by PuzzleRenderer.uploadBitmap and run during onDrawFrame, which copies the
 * bitmap into the renderer's texture. It creates the texture on the first upload and overwrites it
 * on later uploads. It then writes textureId, the image size and fresh buffers back into the
 * renderer.
 */
package com.prisario.photoeditor.puzzle.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;

final class TextureUploadTask implements Runnable {

    final PuzzleRenderer renderer;
    final Bitmap bitmap;
    final boolean recycleSource;

    TextureUploadTask(PuzzleRenderer renderer, Bitmap bitmap) {
        this.renderer = renderer;
        this.bitmap = bitmap;
        // With recycleSource false the caller's bitmap stays usable, and only the padded copy is
        // recycled.
        this.recycleSource = false;
    }

    @Override
    public final void run() {
        Bitmap bmp = null;
        // Pad an odd width by one transparent column before uploading.
        if (this.bitmap.getWidth() % 2 == 1) {
            // A 301×200 bitmap is drawn onto a 302×200 transparent bitmap, and that copy is
            // uploaded.
            bmp = Bitmap.createBitmap(this.bitmap.getWidth() + 1, this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
        }

        PuzzleRenderer renderer = this.renderer;
        Bitmap source;
        if (bmp != null) {
            source = bmp;
        } else {
            source = this.bitmap;
        }

        int textureId = this.renderer.textureId;
        boolean recycle = this.recycleSource;
        int[] texture = new int[]{-1};
        if (source != null) {
            // texImage2D allocates storage at this bitmap's size, and later uploads write into
            // that storage with texSubImage2D at offset 0,0.
            if (textureId == -1) {
                GLES20.glGenTextures(1, texture, 0);
                GLES20.glBindTexture(3553, texture[0]);
                GLES20.glTexParameterf(3553, 10240, 9729.0F);
                GLES20.glTexParameterf(3553, 10241, 9729.0F);
                GLES20.glTexParameterf(3553, 10242, 33071.0F);
                GLES20.glTexParameterf(3553, 10243, 33071.0F);
                GLUtils.texImage2D(3553, 0, source, 0);
            } else {
                GLES20.glBindTexture(3553, textureId);
                GLUtils.texSubImage2D(3553, 0, 0, 0, source);
                texture[0] = textureId;

            }
            if (recycle) {
                source.recycle();
            }
        }

        renderer.textureId = texture[0];
        if (bmp != null) {
            bmp.recycle();
        }

        // The unpadded size is recorded, 301 rather than 302, so the crop in updateBuffers works
        // from the original image.
        this.renderer.imageWidth = this.bitmap.getWidth();
        this.renderer.imageHeight = this.bitmap.getHeight();
        this.renderer.updateBuffers();
    }
}
