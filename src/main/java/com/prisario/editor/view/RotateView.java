/*
 * Shows a drawable fitted and centred in the view and turned about the view centre by an angle the
 * user drags. A touch-down records the finger's angle around the centre. Each move adds the change
 * to the rotation, but only while flare-out mode is on; the rotation is clamped to -30..30 degrees
 * and the drawable's rect grows with the angle. Flare-out mode also draws a dashed grid and a
 * rotated cross over the image.
 */
package com.prisario.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lb.library.Logger;

public class RotateView extends ImageView {

	private Matrix matrix;
	private Rect mRect;
	private Drawable mDrawable;
	/** 要偏移的度数 */
	private float mRotateDegrees = 0;
	/**
	 * Holds the finger's atan2 angle in radians at the last processed event; mCurrDegrees holds
	 * the newest one.
	 */
	private float mLastDegrees;
	private float mCurrDegrees;
	private float mCenterX;
	private float mCenterY;
	private float mMaxDegrees;
	private float mMinDegrees;
	private Paint linePaint;
	private Paint selectPaint;
	/**
	 * Lets canvasLine size the grid cells x and y once, from the first fitted rect, so the grid
	 * keeps its size while the rect grows with rotation.
	 */
	private boolean isStart = true;
	private float x = 0;
	private float y = 0;
	int dx, dy;
	private boolean isFlareOut = false;

	public RotateView(Context context) {
		this(context, null);
	}

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	private void setupView() {
		matrix = new Matrix();
		mRect = new Rect();
		mMinDegrees = -30;
		mMaxDegrees = 30;

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		/** 设置画笔为描边 */
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.GRAY);
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		linePaint.setPathEffect(effects);
		linePaint.setStrokeWidth(1f);

		selectPaint = new Paint();
		selectPaint.setAntiAlias(true);
		/** 设置画笔为描边 */
		selectPaint.setStyle(Paint.Style.STROKE);
		selectPaint.setColor(Color.BLUE);
		selectPaint.setStrokeWidth(1f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != mDrawable) {
			canvas.save();
			canvas.rotate(mRotateDegrees, mCenterX, mCenterY);
			mDrawable.setBounds(mRect);
			mDrawable.draw(canvas);
			canvas.restore();
			if (isFlareOut)
				canvasLine(canvas);
		}

	}

	protected void canvasLine(Canvas canvas) {
		if (isStart) {
			x = mRect.width() / 4;
			y = mRect.height() / 4;
			isStart = false;
		}
		// The grid spans four cells each way and is centred on the view centre, so the loop draws
		// three inner lines in each direction.
		float left = mCenterX - 2 * x;
		float top = mCenterY - 2 * y;
		for (int i = 1; i < 4; i++) {
			canvas.drawLine(left + x * i, top + 0, left + x * i, top + 4 * y, linePaint);
			canvas.drawLine(left + 0, top + y * i, left + x * 4, top + y * i, linePaint);
		}
		// The rotation comes after the grid, so only the blue centre cross turns with the image.
		canvas.rotate(mRotateDegrees, mCenterX, mCenterY);
		canvas.drawLine(left + x * 2, top + 0, left + x * 2, top + 4 * y, selectPaint);
		canvas.drawLine(left + 0, top + y * 2, left + x * 4, top + y * 2, selectPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDegrees = calculateDegrees(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			mCurrDegrees = calculateDegrees(event.getX(), event.getY());
			if (isFlareOut)
				onRotated();
			break;
		}
		// Returning true keeps move events coming after the down.
		return true;
	}

	/**
	 * 根据触摸点计算出相对于中心点的旋转角
	 */
	private float calculateDegrees(float x, float y) {
		float tempX = x - mCenterX;
		float tempY = y - mCenterY;
		// The result is in radians within [-π, π], with y pointing down.
		return (float) Math.atan2(tempY, tempX);
	}

	/**
	 * 处理触摸事件
	 */
	private void onRotated() {
		float degrees = mCurrDegrees - mLastDegrees;
		mLastDegrees = mCurrDegrees;
		// atan2 jumps between π and -π left of the centre, and wrapping keeps the step small: 3.1
		// to -3.1 gives -6.2, then adding 2π gives about 0.08.
		if (degrees > Math.PI)
			degrees -= 2 * Math.PI;
		else if (degrees < -Math.PI)
			degrees += 2 * Math.PI;

		// 限制旋转角度
		degrees = mRotateDegrees + (float) (degrees * 180.0f / Math.PI);
		degrees %= 360; // 取degree除360的余数
		if (degrees < mMinDegrees) {
			degrees = mMinDegrees;
			float overshoot = (float) ((mRotateDegrees - degrees) / 180.0f * Math.PI);
		} else if (degrees > mMaxDegrees) {
			degrees = mMaxDegrees;
			float overshoot = (float) ((mRotateDegrees - degrees) / 180.0f * Math.PI);
		}
		mRotateDegrees = degrees;

		// The rect is rebuilt at the fitted size before the inset, so insets never pile up across
		// moves.
		mesureDrawableRect(getWidth(), getHeight());
		int w = mRect.width();
		int h = mRect.height();
		// f is negative, so inset grows the rect: at 30 degrees sin is 0.5 and f is -0.25, so a
		// 400-wide rect gains 100 on each side and becomes 600.
		float f = -(float) Math.sin(Math.PI * Math.abs(mRotateDegrees) / 180) / 2;
		Logger.logError("mRotateDegrees", mRotateDegrees + "<-->" + f);
		dx = (int) (w * f);
		dy = (int) (h * f);
		mRect.inset(dx, dy);
		invalidate();
	}

	/**
	 * 设置显示的图片
	 */
	public void setImage(Bitmap bm) {
		mDrawable = new BitmapDrawable(getResources(), bm);
		// Before the first layout the width is 0, and onSizeChanged measures the rect instead.
		if (getWidth() > 0)
			mesureDrawableRect(getWidth(), getHeight());
		invalidate();

	}

	/**
	 * 设置显示的图片
	 */
	public void setImage(int resId) {
		mDrawable = getResources().getDrawable(resId);
		if (getWidth() > 0)
			mesureDrawableRect(getWidth(), getHeight());
		invalidate();
	}

	public void setImage(Drawable drawable) {
		mDrawable = drawable;
		if (getWidth() > 0)
			mesureDrawableRect(getWidth(), getHeight());
		invalidate();
	}

	public void setFlareOut(boolean isFlareOut) {
		this.isFlareOut = isFlareOut;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCenterX = w / 2;
		mCenterY = h / 2;
		
		if (null != mDrawable)
			mesureDrawableRect(w, h);
	}

	private void mesureDrawableRect(int width, int height) {
		float bw = mDrawable.getIntrinsicWidth();
		float bh = mDrawable.getIntrinsicHeight();
		// The larger ratio makes the whole drawable fit: 1000x500 in a 500x500 view gives scale 2,
		// a 500x250 rect, and an offset to (0,125).
		float bitmapscale = Math.max(bw / width, bh / height);
		mRect.set(0, 0, (int) (bw / bitmapscale), (int) (bh / bitmapscale));
		mRect.offsetTo((width - mRect.width()) / 2, (height - mRect.height()) / 2);
	}

}
