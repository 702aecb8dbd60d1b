/*
 * Draws a seek bar whose fill grows outward from the track's midpoint toward the progress
 * position: rightward when progress is above half of max, leftward otherwise. The constructor
 * copies the stock progress drawable for the track background and uses a solid seekProgress color
 * for the fill. setCustomDraw(false) hands drawing back to the stock seek bar.
 */
package com.prisario.photoeditor.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import image.photoedit.photogallery.R;
import com.lb.library.DensityUtil;

public class DoubleOriSeekBar extends AppCompatSeekBar {

  private Drawable backgroundDrawable;
  private Drawable progressDrawable;
  private int barHeight;
  private boolean customDraw;

  public DoubleOriSeekBar(Context context) {
    super(context);
  }

  public DoubleOriSeekBar(Context context, AttributeSet attr) {
    super(context, attr);
    backgroundDrawable = getProgressDrawable().getConstantState().newDrawable();
    progressDrawable = new ColorDrawable(context.getResources().getColor(R.color.seekProgress));
    barHeight = DensityUtil.dp2px(context, 2.0f);
    // The bar is 2 dp when that equals the stock progress drawable's height and 3 dp otherwise.
    // onDraw repeats this comparison to decide whether the background fills the whole view height.
    if (getProgressDrawable().getIntrinsicHeight() != barHeight) {
      barHeight = DensityUtil.dp2px(context, 3.0f);
    }
    customDraw = true;
  }

  public final void setCustomDraw(boolean customDraw) {
    this.customDraw = customDraw;
  }

  protected synchronized void onDraw(Canvas canvas) {
    if (customDraw) {
      int i = this.getWidth() - this.getPaddingRight() - this.getPaddingLeft();
      int j = (this.getHeight() - barHeight) / 2;
      if (getProgressDrawable().getIntrinsicHeight() != barHeight) {
        backgroundDrawable.setBounds(this.getPaddingLeft(), 0, this.getPaddingLeft() + i, this.getHeight());
      } else {
        backgroundDrawable.setBounds(this.getPaddingLeft(), j, this.getPaddingLeft() + i, j + barHeight);
      }
      backgroundDrawable.draw(canvas);
      // For example, a track width of 200 with max 100 and progress 75 gives f 0.75 and a fill
      // from 100 to 150 past the left padding. Progress 20 gives a fill from 40 to 100.
      float f = (float) this.getProgress() / (float) this.getMax();
      if (this.getProgress() > this.getMax() / 2) {
        progressDrawable.setBounds(i / 2 + this.getPaddingLeft(),
            j,
            (int) ((float) i * f) + this.getPaddingLeft(),
            j + barHeight);
      } else {
        progressDrawable.setBounds((int) ((float) i * f) + this.getPaddingLeft(),
            j,
            i / 2 + this.getPaddingLeft(),
            j + barHeight);
      }
      progressDrawable.draw(canvas);
      if (getThumb() != null) {
        // Saving and restoring the canvas keeps the thumb's translation from moving anything drawn
        // later.
        int saveCount = canvas.save();
        canvas.translate(this.getPaddingRight() - this.getThumbOffset(), this.getPaddingTop());
        getThumb().draw(canvas);
        canvas.restoreToCount(saveCount);
      }
    } else {
      super.onDraw(canvas);
    }
  }
}
