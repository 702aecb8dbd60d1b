/*
 * Draws a background (a solid color or a bitmap fitted to the view) with a stack of cutout layers
 * on top, and lets the user move, scale, rotate, flip, copy and delete the topmost layer by touch.
 * The last element of the layers list is the selected layer: onDraw gives it a border and handle
 * icons, and handleTouchDown hit-tests the icon bounds that onDraw last set. Dragging snaps the
 * layer centre to the view centre and rotation to right angles, and on finger up a 150 ms animator
 * slides a centre that left the view back to its edge. exportCutout and renderAllLayers redraw the
 * same stack into an off-screen bitmap.
 */
package com.prisario.photoeditor.view.cutout.edit;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.ServerImage;

import layer.CutoutLayer;
import layer.OnLayerSelectListener;

import java.util.ArrayList;
import java.util.List;

import app.base.editor.util.GestureMath;
import geometry.MathUtil;
import app.base.editor.util.MatrixUtil;

import image.photoedit.photogallery.R;

import com.lb.library.DensityUtil;
import util.VersionUtil;

public class CutoutEditView extends View implements ValueAnimator.AnimatorUpdateListener {
	/**
	 * Turns on anti-aliasing and bitmap filtering for every canvas it is set on, both on screen
	 * and in the export methods.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * View-sized region, reset in onSizeChanged and passed to each layer's getRegion when a tap is
	 * hit-tested.
	 */
	private final Region clipRegion = new Region();
	/**
	 * Either an Integer color or a Bitmap; any other value, including null, draws no background.
	 */
	private Object content;
	private ServerImage serverImage;
	private Paint contentPaint;
	private Matrix contentMatrix;
	private Paint layerPaint;
	/**
	 * Holds CutoutLayer objects in drawing order; the last one is drawn on top and is the one all
	 * edit gestures act on.
	 */
	private List layers = new ArrayList();
	private int viewHeight;
	private int viewWidth;
	/**
	 * Previous positions of the first and second pointers; handleTouchMove overwrites them after
	 * each move, so every gesture step is measured from the last event.
	 */
	private final PointF touchStart = new PointF();
	private final PointF touchSecond = new PointF();
	private boolean translating;
	private boolean transforming;
	private Drawable rotateIcon;
	private Drawable scaleIcon;
	private Drawable deleteIcon;
	private Drawable flipIcon;
	private Paint borderPaint;
	private Drawable guideIconX;
	private Drawable guideIconY;
	/**
	 * Per-move drag offset, which translateLayer may shorten or zero before applying it.
	 */
	private float dragX;
	private float dragY;
	private OnLayerSelectListener listener;
	/**
	 * Per-move scale and rotation steps written by handleTouchMove and then clamped or snapped by
	 * scaleLayer and rotateLayer.
	 */
	private float scaleFactor;
	private float rotateDelta;
	/**
	 * Movement pushed while the layer sits exactly on the centre line or a right angle; the layer
	 * stays put until this reaches 40 px or 10 degrees.
	 */
	private float accumulatedDx;
	private float accumulatedRotation;
	private float accumulatedDy;
	private String contentPath;
	private boolean fromFile;
	private Paint dashPaint;
	private boolean showGuides;
	private ValueAnimator animator;
	/**
	 * Last animated offset of the snap-back animation, used to turn absolute animated values into
	 * per-frame steps.
	 */
	private float bounceX;
	private float bounceY;
	/**
	 * Holds the random argument of setColorContent, not whether the content is a color.
	 */
	private boolean contentIsColor;

	public CutoutEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CutoutEditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (!VersionUtil.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		contentMatrix = new Matrix();
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(ContextCompat.getColor(context, R.color.themeColor));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(DensityUtil.dp2px(context, 2.0F));
		deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_cutout_delete);
		flipIcon = ContextCompat.getDrawable(context, R.drawable.ic_cutout_flip);
		scaleIcon = ContextCompat.getDrawable(context, R.drawable.ic_cutout_copy);
		rotateIcon = ContextCompat.getDrawable(context, R.drawable.ic_cutout_rotate);
		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setColor(ContextCompat.getColor(context, R.color.themeColor));
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeWidth(DensityUtil.dp2px(context, 2.0F));
		// Dashes of 10 px drawn, 5 px gap.
		dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
		guideIconX = ContextCompat.getDrawable(context, R.drawable.guide_line_vertical);
		guideIconY = ContextCompat.getDrawable(context, R.drawable.guide_line_horizontal);
		// A LightingColorFilter with zero add multiplies each channel by the theme color, so white
		// parts of the guide drawables come out in the theme color.
		guideIconX.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, R.color.themeColor), 0));
		guideIconY.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, R.color.themeColor), 0));

		// Starts with no values; startSnapAnimation sets the property holders each time it runs.
		animator = ValueAnimator.ofFloat();
		animator.setDuration(150);
		animator.addUpdateListener(this);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Each holder runs from the needed offset down to 0, so the layer is moved by previous
		// minus current value per frame; for a 30 px offset with frames at 30, 20 and 0 the moves
		// are 10 and 20, totalling 30. An axis without a holder returns null and is skipped.
		Object animatedX = animation.getAnimatedValue("translateX");
		float offsetX = 0;
		if (animatedX != null) {
			offsetX = bounceX - (Float) animatedX;
			bounceX = (Float) animatedX;
		}
		Object animatedY = animation.getAnimatedValue("translateY");
		float offsetY = 0;
		if (animatedY != null) {
			offsetY = bounceY - (Float) animatedY;
			bounceY = (Float) animatedY;
		}
		if (offsetX != 0 || offsetY != 0) {
			CutoutLayer layer = (CutoutLayer) layers.get(layers.size() - 1);
			layer.matrix.postTranslate(offsetX, offsetY);
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Keeps the hit-test region and the background fit in step with the new size.
		clipRegion.set(new Rect(0, 0, viewWidth, viewHeight));
		fitContentToView(getWidth(), getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(drawFilter);

		// 画背景
		if (content instanceof Integer) {
			canvas.drawColor((Integer) content);
		} else if (content instanceof Bitmap) {
			canvas.drawBitmap((Bitmap) content, contentMatrix, contentPaint);
		}

		// 画所有图层
		for (int i = 0; i < layers.size(); i++) {
			CutoutLayer layer = (CutoutLayer) layers.get(i);
			// Layer alpha is a percentage from 0 to 100; 50 gives a paint alpha of 127.
			layerPaint.setAlpha((int) (255 * layer.alpha / 100f));
			canvas.drawBitmap(layer.bitmap, layer.matrix, layerPaint);
		}
		if (layers.size() > 0) {
			CutoutLayer layer = (CutoutLayer) layers.get(layers.size() - 1);
			// Corner pairs at indices 0-1, 2-3, 4-5 and 6-7 place the delete, flip, copy and
			// rotate icons; drawing them also sets the bounds handleTouchDown tests.
			float[] array = layer.getBorderPoints();
			Path path = layer.getPath(array);
			canvas.drawPath(path, borderPaint);
			// The delete icon appears only when more than one layer exists, matching the size
			// check in handleTouchDown.
			if (layers.size() > 1) {
				setIconBounds(deleteIcon, array[0], array[1]);
				deleteIcon.draw(canvas);
			}
			setIconBounds(flipIcon, array[2], array[3]);
			flipIcon.draw(canvas);
			setIconBounds(scaleIcon, array[4], array[5]);
			scaleIcon.draw(canvas);
			setIconBounds(rotateIcon, array[6], array[7]);
			rotateIcon.draw(canvas);

			if (showGuides) {
				float[] center = layer.getCenter();
				// When the layer centre sits on the vertical centre line, short 10 px wide, 100 px
				// long guide marks are drawn at the top and bottom edges.
				if (MathUtil.isEqual(center[0], getWidth() / 2f)) {
					guideIconX.setBounds((int) center[0] - 5, 0, (int) center[0] + 5, 100);
					guideIconX.draw(canvas);
					guideIconX.setBounds((int) center[0] - 5, getHeight() - 100, (int) center[0] + 5, getHeight());
					guideIconX.draw(canvas);
				}

				if (MathUtil.isEqual(center[1], getHeight() / 2f)) {
					guideIconY.setBounds(0, (int) center[1] - 5, 100, (int) center[1] + 5);
					guideIconY.draw(canvas);
					guideIconY.setBounds(getWidth() - 100, (int) center[1] - 5, getWidth(), (int) center[1] + 5);
					guideIconY.draw(canvas);
				}

				// Rotation is rounded to 3 decimals so a near-right angle still compares equal; at
				// a multiple of 90 degrees a dashed cross of half the layer size is drawn from the
				// centre.
				float loop = MathUtil.round(MatrixUtil.getRotation(layer.matrix), 3);
				float modRotation = loop % 90f;
				if (MathUtil.isEqual(modRotation, 0f)) {
					float length = layer.getSize() / 2f;
					canvas.drawLine(center[0], center[1], center[0] - length, center[1],
							dashPaint);
					canvas.drawLine(center[0], center[1], center[0] + length, center[1],
							dashPaint);
					canvas.drawLine(center[0], center[1], center[0], center[1] - length,
							dashPaint);
					canvas.drawLine(center[0], center[1], center[0], center[1] + length,
							dashPaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int actionMasked = event.getActionMasked();
		switch (actionMasked) {
			case MotionEvent.ACTION_DOWN:
				translating = false;
				transforming = false;
				// Returning false here ends delivery of the rest of the gesture to this view, so
				// taps on the copy, flip or delete icons never reach the move and up handling.
				return handleTouchDown(event);
			case MotionEvent.ACTION_MOVE:
				handleTouchMove(event);
				break;
			case MotionEvent.ACTION_UP:
				handleTouchUp(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// 第二个手指按下
				touchStart.x = event.getX(0);
				touchStart.y = event.getY(0);
				touchSecond.x = event.getX(1);
				touchSecond.y = event.getY(1);
				translating = false;
				transforming = false;
				showGuides = true;
				break;
		}
		return true;
	}

	private boolean handleTouchDown(MotionEvent event) {
		touchStart.x = event.getX(0);
		touchStart.y = event.getY(0);
		// Icons are tested in the order rotate, copy, flip, delete; only the rotate icon keeps the
		// gesture alive, entering the pivot scale and rotate mode.
		if (rotateIcon.getBounds().contains((int) touchStart.x, (int) touchStart.y)) {
			transforming = true; // 可以进行缩放和旋转
			showGuides = true;
			return true;
		} else if (scaleIcon.getBounds().contains((int) touchStart.x, (int) touchStart.y)) {
			// 复制图层
			CutoutLayer layer = ((CutoutLayer) layers.get(layers.size() - 1)).copy();
			layers.add(layer);
		} else if (flipIcon.getBounds().contains((int) touchStart.x, (int) touchStart.y)) {
			CutoutLayer layer = ((CutoutLayer) layers.get(layers.size() - 1));
			layer.flip();
		} else {
			// 删除
			if (layers.size() > 1 && deleteIcon.getBounds().contains((int) touchStart.x, (int) touchStart.y)) {
				layers.remove(layers.size() - 1);
				invalidate();
				return false;
			} else {
				CutoutLayer selectedLayer = null;
				// All layers are checked and the last match kept, so the topmost layer under the
				// finger wins.
				for (CutoutLayer candidate : (List<CutoutLayer>) layers) {
					Region region = candidate.getRegion(clipRegion);
					if (region.contains((int) touchStart.x, (int) touchStart.y)) {
						selectedLayer = candidate;
					}
				}
				if (selectedLayer != null) {
					// Moving the hit layer to the end of the list makes it the selected, top-drawn
					// layer.
					layers.remove(selectedLayer);
					layers.add(selectedLayer);
					listener.onLayerSelected(selectedLayer);
					translating = true; // 可以进行移动
					showGuides = true;
					invalidate();
				}
				// True even when nothing is hit, so a second finger can still arrive for a
				// two-finger gesture.
				return true;
			}
		}
		invalidate();
		return false;
	}

	private void handleTouchMove(MotionEvent event) {
		if (event.getPointerCount() == 1) {
			if (translating) {
				dragX = event.getX(0) - touchStart.x;
				dragY = event.getY(0) - touchStart.y;
				translateLayer();
			} else if (transforming) { // 缩放和旋转操作
				CutoutLayer layer = (CutoutLayer) layers.get(layers.size() - 1);
				float[] center = layer.getCenter();
				// Scale and rotation are measured around the layer centre from the previous touch
				// point to the current one, and scaling is applied before the centre could shift.
				scaleFactor = GestureMath.getPivotScale(center[0], center[1], touchStart.x, touchStart.y, event.getX(0), event.getY(0));
				scaleLayer(center[0], center[1]);
				rotateDelta = GestureMath.getPivotRotation(center[0], center[1], touchStart.x, touchStart.y, event.getX(0), event.getY(0));
				rotateLayer(center[0], center[1]);
			}
			touchStart.x = event.getX(0);
			touchStart.y = event.getY(0);
		} else if (event.getPointerCount() == 2) { // 两个手指
			// Scale comes from the change in distance between the two fingers and rotation from
			// the change in their angle, both pivoting on the midpoint of the previous positions.
			scaleFactor = GestureMath.getScale(touchStart.x, touchStart.y, touchSecond.x, touchSecond.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			scaleLayer((touchStart.x + touchSecond.x) / 2f, (touchStart.y + touchSecond.y) / 2f);

			rotateDelta = GestureMath.getRotation(touchStart.x, touchStart.y, touchSecond.x, touchSecond.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			rotateLayer((touchStart.x + touchSecond.x) / 2f, (touchStart.y + touchSecond.y) / 2f);

			touchStart.x = event.getX(0);
			touchStart.y = event.getY(0);
			touchSecond.x = event.getX(1);
			touchSecond.y = event.getY(1);
		}
	}

	private void handleTouchUp(MotionEvent event) {
		translating = false;
		transforming = false;
		showGuides = false;
		invalidate();
		if (layers.isEmpty()) {
			return;
		}
		CutoutLayer layer = (CutoutLayer) layers.get(layers.size() - 1);
		float[] xy = layer.getCenter();
		float deltaX = 0;
		// Computes how far the top layer's centre must move to reach the nearest edge; a centre at
		// x = -40 gives deltaX = 40, ending at x = 0.
		if (xy[0] < 0) {
			deltaX = 0 - xy[0];
		} else if (xy[0] > getWidth()) {
			deltaX = getWidth() - xy[0];
		}
		float deltaY = 0;
		if (xy[1] < 0) {
			deltaY = 0 - xy[1];
		} else if (xy[1] > getHeight()) {
			deltaY = getHeight() - xy[1];
		}
		PropertyValuesHolder xHolder = null;
		if (deltaX != 0) {
			xHolder = PropertyValuesHolder.ofFloat("translateX", deltaX, 0);
		}
		PropertyValuesHolder yHolder = null;
		if (deltaY != 0) {
			yHolder = PropertyValuesHolder.ofFloat("translateY", deltaY, 0);
		}
		// Seeds the animator's starting values so the first frame's step is measured from the full
		// offset.
		bounceX = deltaX;
		bounceY = deltaY;
		startSnapAnimation(xHolder, yHolder);
	}

	private void startSnapAnimation(PropertyValuesHolder xHolder, PropertyValuesHolder yHolder) {
		// A running snap is cancelled before new holders are installed.
		if (animator != null) {
			if (animator.isRunning()) {
				animator.cancel();
			}
		}
		List holders = new ArrayList();
		if (xHolder != null) {
			holders.add(xHolder);
		}

		if (yHolder != null) {
			holders.add(yHolder);
		}

		// When the centre is already inside the view no animation is started.
		if (holders.isEmpty()) {
			return;
		}

		animator.setValues((PropertyValuesHolder[]) holders.toArray(new PropertyValuesHolder[0]));
		animator.start();
	}

	// 移动图层
	private void translateLayer() {
		CutoutLayer layer = (CutoutLayer) layers.get(layers.size() - 1);
		float[] array = layer.getCenter();
		float centerX = viewWidth / 2f;
		float centerY = viewHeight / 2f;
		// When the drag heads toward the centre and the centre is within 20 px of it, the step is
		// shortened to land exactly on it; with centerX 540, centre at 530 and dragX 15, dragX
		// becomes 10.
		if (dragX > 0) {
			if (array[0] < centerX && array[0] > centerX - 20) {
				dragX = centerX - array[0];
			}
		} else {
			if (array[0] > centerX && array[0] < centerX + 20) {
				dragX = centerX - array[0];
			}
		}
		if (dragY > 0) {
			if (array[1] < centerY && array[1] > centerY - 20) {
				dragY = centerY - array[1];
			}
		} else {
			if (array[1] > centerY && array[1] < centerY + 20) {
				dragY = centerY - array[1];
			}
		}

		// Once on the centre line, drags add up and movement stays at zero until their sum reaches
		// 40 px; leaving the line resets the sum.
		if (MathUtil.isEqual(array[0], centerX)) {
			accumulatedDx += dragX;
			if (Math.abs(accumulatedDx) < 40) {
				dragX = 0;
			}
		} else {
			accumulatedDx = 0;
		}

		if (MathUtil.isEqual(array[1], centerY)) {
			accumulatedDy += dragY;
			if (Math.abs(accumulatedDy) < 40) {
				dragY = 0;
			}
		} else {
			accumulatedDy = 0;
		}

		layer.matrix.postTranslate(dragX, dragY);
		invalidate();
	}

	private void scaleLayer(float pivotX, float pivotY) {
		CutoutLayer layer = (CutoutLayer) layers.get(layers.size() - 1);
		float currentScale = MatrixUtil.getScale(layer.matrix);
		// Keeps the total scale between 0.1 and 8; at scale 6 a factor of 1.5 would give 9, so it
		// becomes 8 / 6 ≈ 1.333.
		if (currentScale * scaleFactor > 8) {
			scaleFactor = 8f / currentScale;
		} else if (currentScale * scaleFactor < 0.1f) {
			scaleFactor = 0.1f / currentScale;
		}
		layer.matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
		invalidate();
	}

	private void rotateLayer(float pivotX, float pivotY) {
		CutoutLayer layer = (CutoutLayer) layers.get(layers.size() - 1);
		float totalRotation = MatrixUtil.getRotation(layer.matrix);
		float numDecimalPlaces = 3;
		totalRotation = MathUtil.round(totalRotation, (int) numDecimalPlaces);
		// Within 5 degrees of 0, ±90 or ±180 the step is replaced by the distance to that angle,
		// keeping the sign of the user's rotation; at 3 degrees with a positive step, rotateDelta
		// becomes 3.
		if (rotateDelta > 0) {
			if ((totalRotation > -5 && totalRotation < 0) || (totalRotation > 0 && totalRotation < 5)) {
				rotateDelta = Math.abs(totalRotation);
			} else if ((totalRotation > 85 && totalRotation < 90) || (totalRotation > 90 && totalRotation < 95)) {
				rotateDelta = Math.abs(totalRotation - 90);
			} else if (totalRotation > 175 && totalRotation < 180) {
				rotateDelta = Math.abs(totalRotation - 180);
			} else if (totalRotation > -180 && totalRotation < -175) {
				rotateDelta = Math.abs(totalRotation + 180);
			} else if ((totalRotation > -90 && totalRotation < -85) || (totalRotation > -95 && totalRotation < -90)) {
				rotateDelta = Math.abs(totalRotation + 90);
			}
		} else {
			if ((totalRotation > -5 && totalRotation < 0) || (totalRotation > 0 && totalRotation < 5)) {
				rotateDelta = -Math.abs(totalRotation);
			} else if ((totalRotation > 85 && totalRotation < 90) || (totalRotation > 90 && totalRotation < 95)) {
				rotateDelta = -Math.abs(totalRotation - 90);
			} else if (totalRotation > 175 && totalRotation < 180) {
				rotateDelta = -Math.abs(totalRotation - 180);
			} else if (totalRotation > -180 && totalRotation < -175) {
				rotateDelta = -Math.abs(totalRotation + 180);
			} else if ((totalRotation > -90 && totalRotation < -85) || (totalRotation > -95 && totalRotation < -90)) {
				rotateDelta = -Math.abs(totalRotation + 90);
			}
		}
		// 垂直或水平
		if (MathUtil.isEqual(totalRotation % 90f, 0f)) {
			// 累计角度
			accumulatedRotation += rotateDelta;
			// At an exact right angle, rotation steps add up and no rotation is applied until
			// their sum reaches 10 degrees.
			if (Math.abs(accumulatedRotation) < 10) {
				rotateDelta = 0;
			}
		} else {
			accumulatedRotation = 0;
		}
		layer.matrix.postRotate(rotateDelta, pivotX, pivotY);
		invalidate();
	}

	private void setIconBounds(Drawable d, float x, float y) {
		// Icons are 32 dp squares centred on the given point.
		float half = DensityUtil.dp2px(getContext(), 16.0F);
		d.setBounds((int) (x - half), (int) (y - half), (int) (x + half), (int) (y + half));
	}

	/**
	 * Sets the top layer's opacity as a percentage, 0 to 100.
	 */
	public void setLayerAlpha(int alpha) {
		CutoutLayer layer = (CutoutLayer) layers.get(layers.size() - 1);
		layer.alpha = alpha;
		invalidate();
	}

	public void addLayer(Bitmap bitmap) {
		CutoutLayer layer = new CutoutLayer(getContext(), bitmap, false);
		layer.alpha = 100;
		layer.matrix = new Matrix();
		int bmW = bitmap.getWidth();
		int bmH = bitmap.getHeight();
		// Fits the bitmap fully inside the view and centres it; a 2000x1000 bitmap in a 1080x1920
		// view is scaled by 0.54 to 1080x540 and moved down by 690. viewWidth and viewHeight must
		// already be set by onSizeChanged.
		float aspectRatio = bmW * 1f / bmH;
		float viewRatio = viewWidth * 1f / viewHeight;
		// 完整显示
		if (aspectRatio >= viewRatio) {
			float factor = viewWidth / (float) bmW; // （宽撑满，缩放）
			layer.matrix.setScale(factor, factor);
			layer.matrix.postTranslate(0, (viewHeight - viewWidth / aspectRatio) / 2f);
		} else {
			float factor = viewHeight / (float) bmH; // 高撑满，缩放
			layer.matrix.setScale(factor, factor);
			layer.matrix.postTranslate((viewWidth - viewHeight * aspectRatio) / 2f, 0);
		}
		// Halves the fitted size around the view centre, so the new layer starts at half the
		// fitting size.
		layer.matrix.postScale(.5f, .5f, viewWidth / 2f, viewHeight / 2f);
		layers.add(layer);
		invalidate();
	}

	/**
	 * Draws the background and every layer at view size, then crops according to the background
	 * type.
	 */
	public Bitmap exportCutout() {
		// 画背景
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(drawFilter);

		if (content instanceof Integer) {
			canvas.drawColor((Integer) content);
		} else if (content instanceof Bitmap) {
			canvas.drawBitmap((Bitmap) content, contentMatrix, contentPaint);
		}

		// 画图层
		for (CutoutLayer layer : (List<CutoutLayer>) layers) {
			layerPaint.setAlpha((int) (255 * layer.alpha / 100f));
			canvas.drawBitmap(layer.bitmap, layer.matrix, layerPaint);
		}
		// A color background returns the whole view-sized image.
		if (content instanceof Integer) {
			return bitmap;
		} else if (content instanceof Bitmap) {
			Bitmap background = (Bitmap) content;
			float ratio = background.getWidth() * 1f / background.getHeight();
			float viewRatio = getWidth() * 1f / getHeight();

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			// For a bitmap background, the crop is the area the fitted background covers, using
			// the same width-or-height fit as fitContentToView.
			if (ratio > viewRatio) {
				// 宽撑满
				left = 0;
				right = getWidth();
				top = (int) ((getHeight() - getWidth() / ratio) / 2f);
				bottom = (int) ((getHeight() + getWidth() / ratio) / 2f);
			} else {
				// 高撑满
				left = (int) ((getWidth() - getHeight() * ratio) / 2f);
				right = (int) ((getWidth() + getHeight() * ratio) / 2f);
				top = 0;
				bottom = getHeight();
			}

			return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
		}

		// With no recognised content, the crop is the union of all layer corner points clamped to
		// the view; start values are inverted so the first layer sets the bounds.
		float minX = getWidth();
		float minY = getHeight();
		float maxX = 0;
		float maxY = 0;
		for (CutoutLayer layer : (List<CutoutLayer>) layers) {
			float[] bound = layer.getCorners();

			float layerMinX = MathUtil.min(bound[0], bound[2], bound[4], bound[6]);
			minX = Math.min(minX, layerMinX);

			float layerMinY = MathUtil.min(bound[1], bound[3], bound[5], bound[7]);
			minY = Math.min(minY, layerMinY);

			float layerMaxX = MathUtil.max(bound[0], bound[2], bound[4], bound[6]);
			maxX = Math.max(maxX, layerMaxX);

			float layerMaxY = MathUtil.max(bound[1], bound[3], bound[5], bound[7]);
			maxY = Math.max(maxY, layerMaxY);
		}

		minX = Math.max(0, minX);
		minY = Math.max(0, minY);
		maxX = Math.min(getWidth(), maxX);
		maxY = Math.min(getHeight(), maxY);

		return Bitmap.createBitmap(bitmap, (int) minX, (int) minY, (int) maxX - (int) minX, (int) maxY - (int) minY);
	}

	// 返回合成的图层
	public Bitmap renderAllLayers() {
		Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.setDrawFilter(drawFilter);

		for (CutoutLayer layer : (List<CutoutLayer>) layers) {
			layerPaint.setAlpha((int) (255 * layer.alpha / 100f));
			canvas.drawBitmap(layer.bitmap, layer.matrix, layerPaint);
		}

		return output;
	}

	public boolean isContentColor() {
		return contentIsColor;
	}

	/**
	 * A color clears the server image and path, so getters describe a color background afterwards.
	 */
	public void setColorContent(int color, boolean random) {
		this.contentIsColor = random;
		this.content = color;
		this.serverImage = null;
		this.contentPath = null;
		this.fromFile = false;
		invalidate();
	}

	public void setBitmapContent(Bitmap content, String path) {
		this.content = content;
		this.contentIsColor = false;
		this.serverImage = null;
		this.contentPath = path;
		this.fromFile = true;
		// Refits the new bitmap right away, since onSizeChanged fits only when the size changes.
		fitContentToView(getWidth(), getHeight());
		invalidate();
	}

	public void setServerImageContent(Bitmap picture, ServerImage serverImage) {
		this.content = picture;
		this.contentIsColor = false;
		this.serverImage = serverImage;
		// The stored path is the server image's unzip path followed by "/picture".
		this.contentPath = serverImage.getUnzipPath().concat("/picture");
		this.fromFile = false;
		fitContentToView(getWidth(), getHeight());
		invalidate();
	}

	public void setListener(OnLayerSelectListener listener) {
		this.listener = listener;
	}

	public Object getContent() {
		return content;
	}

	public String getContentPath() {
		return contentPath;
	}

	public ServerImage getServerImage() {
		return serverImage;
	}

	public boolean isFromFile() {
		return fromFile;
	}

	/**
	 * Computes a fit-inside, centred matrix for a bitmap background; a 1000x1000 bitmap in a
	 * 1080x1920 view is scaled by 1.08 and moved down by 420. Color content leaves the matrix
	 * unchanged.
	 */
	public void fitContentToView(int width, int height) {
		if (content instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) content;
			contentMatrix.reset();
			if ((float) bitmap.getWidth() / bitmap.getHeight() > width / (float) height) {
				float factor = width / (float) bitmap.getWidth();
				float deltaY = (height - bitmap.getHeight() * factor) / 2f;
				contentMatrix.postScale(factor, factor);
				contentMatrix.postTranslate(0, deltaY);
			} else {
				float factor = height / (float) bitmap.getHeight();
				float deltaX = (width - bitmap.getWidth() * factor) / 2f;
				contentMatrix.postScale(factor, factor);
				contentMatrix.postTranslate(deltaX, 0);
			}
		}
	}
}
