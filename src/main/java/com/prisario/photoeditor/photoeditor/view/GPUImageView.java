/*
 * Hosts an OpenGL surface view in a FrameLayout and forwards image, rotation and filter calls to
 * an ImageRenderer linked to that surface. setFilter and requestRender ask the surface to redraw.
 * A nonzero aspectRatio makes onMeasure fit the view to that width-to-height ratio inside the
 * offered size.
 */
package com.prisario.photoeditor.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prisario.photoeditor.gpuimage.filter.ImageFilter;
import com.prisario.photoeditor.gpuimage.ImageRenderer;

public class GPUImageView extends FrameLayout {

  private GLSurfaceView glSurfaceView;
  private ImageRenderer renderer;
  public GPUImageHelper gpuImageHelper = null;
  private float aspectRatio = 0.0f;
  private ImageFilter filter;


  public GPUImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  public GPUImageView(Context context) {
    super(context);
    initView(context, null);
  }

  private void initView(Context context, AttributeSet attrs) {
    glSurfaceView = new GLImageView(this, context, attrs);
    addView(glSurfaceView);

    renderer = new ImageRenderer(context);
    renderer.setGLSurfaceView(glSurfaceView);
  }

  public final ImageRenderer getRenderer() {
    return renderer;
  }

  public final void setRotation(float degree, float scaleX, float scaleY) {
    this.renderer.setRotation(degree, scaleX, scaleY);
  }

  public final void setImage(Bitmap bitmap) {
    this.renderer.setImage(bitmap);
  }

  public final void setFilter(ImageFilter imageFilter) {
    filter = imageFilter;
    renderer.setFilter(imageFilter);
    glSurfaceView.requestRender();
  }

  public final ImageFilter getFilter() {
    // Returns the renderer's own filter until a filter has been set through this view.
    if (filter == null) {
      return this.renderer.getFilter();
    }
    return filter;
  }

  public final void requestRender() {
    glSurfaceView.requestRender();
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (this.aspectRatio != 0.0f) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);
      // Example with ratio 1.5: an offered 1000 by 1200 gives 1000/1.5 = 666.7, which is below
      // 1200, so the height shrinks to 667. An offered 1000 by 500 gives 666.7, which is not below
      // 500, so the width shrinks to round(1.5*500) = 750.
      if (((float) width) / this.aspectRatio < (float) height) {
        height = Math.round(((float) width) / this.aspectRatio);
      } else {
        width = Math.round(this.aspectRatio * (float) height);
      }
      // EXACTLY specs pin this layout to the fitted size instead of the offered one.
      super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

}
