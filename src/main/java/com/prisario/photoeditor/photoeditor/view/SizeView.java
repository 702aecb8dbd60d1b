/*
 * Shows three size circles aligned to the right edge; when collapsed, only the selected circle
 * stays visible. Children are added in order, so child indices 0, 1 and 2 are imageView1,
 * imageView2 and imageView3, and the same indices address the animator arrays and selectedIndex. A
 * click while collapsed expands the row. A click while expanded selects the clicked circle,
 * collapses the row, recolors the circles and reports the index to the listener. The collapsed
 * state is read from the views' alpha rather than stored in a field.
 */
package com.prisario.photoeditor.photoeditor.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import image.photoedit.photogallery.R;
import com.lb.library.DensityUtil;

public class SizeView extends FrameLayout implements View.OnClickListener {

  // view用于显示
  private ImageView imageView1;
  private ImageView imageView2;
  private ImageView imageView3;

  private OnSizeSelectedListener listener;
  // 整个view的图层
  private LayerDrawable layer1;
  private LayerDrawable layer2;
  private LayerDrawable layer3;

  // 整个视图项的大小
  private int iconSize;
  // 透明度动画
  private ObjectAnimator fadeAnimators[];
  // 位移动画
  private ObjectAnimator slideAnimators[];
  // 选中图层
  private int selectedIndex;
  /**
   * Holds the last color given to setColor or setSelectedColor, which is reapplied to the newly
   * chosen circle on each selecting click.
   */
  private int selectedColor;

  public SizeView(Context context) {
    super(context, null);
  }

  public SizeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    iconSize = DensityUtil.dp2px(context, 28.0f);

    imageView1 = new ImageView(context);
    LayoutParams layoutParams1 = new LayoutParams(iconSize, iconSize);
    layoutParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    layoutParams1.rightMargin = 0;
    imageView1.setLayoutParams(layoutParams1);
    // mutate gives each circle its own drawable state, so recoloring layer 1 of one circle leaves
    // the other two unchanged. The layer-1 inset sizes the inner dot: with the 28 dp icon, insets
    // of 11, 9 and 7 dp leave dots of 6, 10 and 14 dp.
    layer1 = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.sizeCircle).mutate();
    int margin1 = DensityUtil.dp2px(context, 11.0f);
    layer1.setLayerInset(1, margin1, margin1, margin1, margin1);
    imageView1.setImageDrawable(layer1);
    imageView1.setOnClickListener(this);

    imageView2 = new ImageView(context);
    LayoutParams layoutParams2 = new LayoutParams(iconSize, iconSize);
    layoutParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    // Right margins of 0, 1.2 and 2.4 icon sizes leave a gap of 0.2 icon size between neighboring
    // circles.
    layoutParams2.rightMargin = (int) (iconSize * 1.2f);
    imageView2.setLayoutParams(layoutParams2);
    layer2 = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.sizeCircle).mutate();
    int margin2 = DensityUtil.dp2px(context, 9.0f);
    layer2.setLayerInset(1, margin2, margin2, margin2, margin2);
    imageView2.setImageDrawable(layer2);
    imageView2.setOnClickListener(this);

    imageView3 = new ImageView(context);
    LayoutParams layoutParams3 = new LayoutParams(iconSize, iconSize);
    layoutParams3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    layoutParams3.rightMargin = (int) (iconSize * 2.4f);
    imageView3.setLayoutParams(layoutParams3);
    layer3 = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.sizeCircle).mutate();
    int margin3 = DensityUtil.dp2px(context, 7.0f);
    layer3.setLayerInset(1, margin3, margin3, margin3, margin3);
    imageView3.setImageDrawable(layer3);
    imageView3.setOnClickListener(this);

    addView(imageView1);
    addView(imageView2);
    addView(imageView3);

    ObjectAnimator animator1 = ObjectAnimator.ofFloat(imageView1, "x", 0.0f);
    // The clones serve only as templates; collapse and onClick set each animator's target and
    // values before starting it.
    slideAnimators = new ObjectAnimator[]{animator1, animator1.clone(), animator1.clone()};
    ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(imageView1, "alpha", 1.0f, 0.0f);
    fadeAnimators = new ObjectAnimator[]{fadeAnimator, fadeAnimator.clone(),
        fadeAnimator.clone()};
    // 默认选择中间的圆圈
    selectedIndex = 1;
  }

  public SizeView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private boolean isFaded() {
    // Any alpha other than 1 counts as collapsed, including a fade that is still running.
    return imageView1.getAlpha() != 1.0f || imageView2.getAlpha() != 1.0f
        || imageView3.getAlpha() != 1.0f;
  }

  // 在收起时将周围的圆圈都隐藏起来
  public final void collapse() {
    // Returns early when the row is already collapsed or mid-fade, so repeated calls do not
    // restart the animations.
    if (isFaded()) {
      return;
    }
    for (int index = 0; index < getChildCount(); ++index) {
      if (selectedIndex != index) {
        fadeAnimators[index].setFloatValues(1.0f, 0.0f);
        fadeAnimators[index].setTarget(getChildAt(index));
        fadeAnimators[index].start();
      }
      // Every circle, the selected one included, slides to x = width - iconSize and stacks at the
      // right edge, where only the selected circle stays opaque.
      slideAnimators[index].setFloatValues(getWidth() - iconSize);
      slideAnimators[index].setTarget(getChildAt(index));
      slideAnimators[index].start();
    }
  }

  public final void setColor(int color) {
    // Only the currently selected circle's inner layer is recolored. White gets a 1 px gray
    // stroke, and any other color removes the stroke.
    this.selectedColor = color;
    LayerDrawable drawable = (selectedIndex == 0 ? layer1
        : selectedIndex == 1 ? layer2 : layer3);
    GradientDrawable gradientDrawable = (GradientDrawable) drawable.getDrawable(1);
    if (Color.WHITE == color) {
      gradientDrawable.setStroke(1, Color.GRAY);
    } else {
      gradientDrawable.setStroke(0, 0);
    }
    gradientDrawable.setColor(color);
  }

  public final void setSelectedColor(int selectIndex, int clickColor) {
    this.selectedColor = clickColor;
    // 三个view {1，2，3，}的样式
    GradientDrawable drawable1 = (GradientDrawable) this.layer1.getDrawable(1);
    GradientDrawable drawable2 = (GradientDrawable) this.layer2.getDrawable(1);
    GradientDrawable drawable3 = (GradientDrawable) this.layer3.getDrawable(1);
    // 如果选中角标为0 ，则图层1的视图颜色等于点击颜色
    int color1 = selectIndex == 0 ? clickColor : 0x33000000;
    // Unselected circles get the fixed color 0x33000000, and the same white-gets-gray-stroke rule
    // from setColor is then applied to each circle.
    drawable1.setColor(color1);
    int color2 = selectIndex == 1 ? clickColor : 0x33000000;
    drawable2.setColor(color2);
    int color3 = selectIndex == 2 ? clickColor : 0x33000000;
    drawable3.setColor(color3);
    if (Color.WHITE == color1) {
      drawable1.setStroke(1, Color.GRAY);
    } else {
      drawable1.setStroke(0, 0);
    }
    if (Color.WHITE == color2) {
      drawable2.setStroke(1, Color.GRAY);
    } else {
      drawable2.setStroke(0, 0);
    }
    if (Color.WHITE == color3) {
      drawable3.setStroke(1, Color.GRAY);
    } else {
      drawable3.setStroke(0, 0);
    }
  }

  public final void setListener(OnSizeSelectedListener listener) {
    this.listener = listener;
  }

  // {1,2,3}三个view进行点击
  public void onClick(View view) {
    // 判断是否处于收起状态
    boolean shouldFade = this.isFaded();
    // 被点击的view的角标
    int selectedIndex = 0;
    // A click while collapsed only expands the row; it neither changes the selection nor notifies
    // the listener.
    if (shouldFade) {
      // 收起状态下，通过属性动画方式将view展开
      int i = 0;
      for (int len = getChildCount(); i < len; ++i) {
        if (this.selectedIndex != i) {
          this.fadeAnimators[i].setFloatValues(0.0f, 1.0f);
          this.fadeAnimators[i].setTarget(this.getChildAt(i));
          this.fadeAnimators[i].start();
        }
        // Each circle returns to the x its layout margin implies; for example, width 300 and
        // iconSize 84 give 216, 115.2 and 14.4 for indices 0, 1 and 2.
        this.slideAnimators[i]
            .setFloatValues(this.getWidth() - this.iconSize * (i + 1) - this.iconSize * 0.2f * i);
        this.slideAnimators[i].setTarget(this.getChildAt(i));
        this.slideAnimators[i].start();
      }
    } else {
      // 展开状态下
      if (view == this.imageView1) {
        selectedIndex = 0;
      } else if (view == this.imageView2) {
        selectedIndex = 1;
      } else if (view == this.imageView3) {
        selectedIndex = 2;
      }
      // 将已选中的view的只设置为被点击的目标
      this.selectedIndex = selectedIndex;
      // 将view收起
      this.collapse();
      // 然后将被点击的view设置为已选中状态
      this.setSelectedColor(selectedIndex, selectedColor);
      // The field already held the new index when collapse ran, so the chosen circle is the one
      // left opaque. The listener receives 0, 1 or 2, and it receives 0 when the clicked view
      // matched none of the circles.
      if (listener != null) {
        listener.onSizeSelected(selectedIndex);
      }
    }
  }
}
