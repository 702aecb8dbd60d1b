/*
 * Draws a seek bar as a strip of colour cells, one per entry of a colour array resource, where
 * each progress value is a colour index. Size changes set the cell width and split the height in
 * half, and rebuild the outline for cell 0. Draw paints the cells in the lower half and, when
 * enabled, a marker in the upper half above the chosen cell. The stock background, thumb and
 * progress drawable are cleared so only this painting shows.
 */
package com.prisario.photoeditor.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lb.library.DensityUtil;

import image.photoedit.photogallery.R;

public class ColorSeekBar extends AppCompatSeekBar {
   private int cellWidth;
   private int[] colors;
   private Paint paint;
   private float barHeight;
   private Path borderPath;
   private int strokeWidth;
   private boolean showIndicator;

   public ColorSeekBar(Context context, AttributeSet set) {
      super(context, set);
      setBackground(null);
      setThumb(null);
      setProgressDrawable(null);
      paint = new Paint();
      colors = getResources().getIntArray(R.array.color_seek_bar_colors);
      // A max of length - 1 keeps every progress value a valid index into colors, which draw
      // relies on.
      setMax(colors.length - 1);
      strokeWidth = DensityUtil.dp2px(context, 1f);
      paint.setStrokeWidth(strokeWidth);
      borderPath = new Path();
   }

   /**
    * An index outside the colour array throws ArrayIndexOutOfBoundsException.
    */
   public int getColor(int index) {
      return colors[index];
   }

   public void setShowIndicator(boolean show) {
      showIndicator = show;
   }

   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
      int i = 0;
      while (true) {
         int[] colors = this.colors;
         if (i >= colors.length)
            break;
         Paint paint = this.paint;
         if (i == 0) {
            // The first cell is drawn as a red outline crossed by a diagonal
            paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(0xffff0000);
            canvas.drawPath(borderPath, this.paint);
         } else {
            paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.colors[i]);
            int cell = this.cellWidth;
            canvas.drawRect((float) (i * cell), this.barHeight, (float) ((i + 1) * cell), (float) this.getHeight(), this.paint);
         }
         ++i;
      }
      if (showIndicator) {
         this.paint.setColor(colors[getProgress()]);
         // The marker spans the selected cell widened by one stroke on each side and ends three
         // strokes above the cells: with cell 30, stroke 2, progress 3 and barHeight 20 it covers
         // x 88 to 122, y 0 to 14.
         float left = (float) (getProgress() * this.cellWidth - this.strokeWidth);
         int right = (getProgress() + 1) * this.cellWidth;
         int stroke = this.strokeWidth;
         canvas.drawRect(left, (float) 0, (float) (right + stroke), (float) (this.barHeight - (float) (stroke * 3)), this.paint);
      }
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Integer division leaves any remainder unpainted at the right, e.g. width 305 with 10
      // colours gives cells of 30 and 5 spare pixels.
      this.cellWidth = this.getWidth() / this.colors.length;
      float centerY = this.barHeight = (float) this.getHeight() * 0.5f;
      this.borderPath.reset();
      // The path runs along the top, down the right side, diagonally back to the top-left, down
      // the left side and along the bottom, inset one pixel on the right and bottom.
      this.borderPath.moveTo((float) 0, centerY);
      this.borderPath.lineTo((float) (this.cellWidth - 1), this.barHeight);
      this.borderPath.lineTo((float) (this.cellWidth - 1), (float) (this.getHeight() - 1));
      this.borderPath.lineTo((float) 0, this.barHeight);
      this.borderPath.lineTo((float) 0, (float) (this.getHeight() - 1));
      this.borderPath.lineTo((float) (this.cellWidth - 1), (float) (this.getHeight() - 1));
   }
}
