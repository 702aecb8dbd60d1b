/*
 * Runs an endless slideshow over a list of entities, using two full-size ImageViews stacked on
 * black. Each animation zooms its view to 1.5x over five seconds and fades it out over the last
 * two, uncovering the view below. When one view's animation starts, the other view is loaded with
 * the next image. When it ends, that other view is brought to front and animated, so the pair
 * alternate. setData must run before startSlide, because it creates the views and the animations.
 */
package com.prisario.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prisario.commen.entity.ParentEntity;
import com.prisario.gallery.model.image.ImageLoader;
import com.lb.library.SimpleAnimationListener;

import java.util.ArrayList;

public class SlideView extends RelativeLayout {

	private ImageView mTopImage, mDownImage;
	private ArrayList<ParentEntity> list;
	private Animation mTopAnim, mDownAnim;
	private int index;
	private int max;
	/**
	 * Start time of the latest animation, which getIndex uses to tell which image is showing.
	 */
	private long mAnimStartTime = 0;

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(ArrayList<ParentEntity> list, int index) {
		this.list = list;
		this.index = index;
		// An empty list makes the first list.get throw.
		max = list.size();
		addView();
	}

	private void addView() {
		mTopImage = new ImageView(getContext());
		mDownImage = new ImageView(getContext());
		mTopImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTopImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mDownImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDownImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mTopImage.setBackgroundColor(Color.BLACK);
		mDownImage.setBackgroundColor(Color.BLACK);
		setNextImageBitmap(mTopImage);
		addView(mDownImage);
		addView(mTopImage);
		mTopAnim = createAnimation();
		mTopAnim.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mAnimStartTime = System.currentTimeMillis();
				setNextImageBitmap(mDownImage);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mDownImage.bringToFront();
				mDownImage.clearAnimation();
				mDownImage.startAnimation(mDownAnim);
			}
		});

		mDownAnim = createAnimation();
		mDownAnim.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mAnimStartTime = System.currentTimeMillis();
				setNextImageBitmap(mTopImage);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mTopImage.bringToFront();
				mTopImage.clearAnimation();
				mTopImage.startAnimation(mTopAnim);
			}
		});
	}

	public void startSlide() {
		mTopImage.clearAnimation();
		mDownImage.clearAnimation();
		mTopImage.startAnimation(mTopAnim);
	}

	private Animation createAnimation() {
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(5 * 1000);
		// Fill-after keeps the zoomed, faded state until that view's next clearAnimation.
		sa.setFillAfter(true);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setStartOffset(3 * 1000);
		aa.setDuration(2 * 1000);
		aa.setFillAfter(true);
		as.addAnimation(sa);
		as.addAnimation(aa);
		return as;
	}

	private void setNextImageBitmap(ImageView imageView) {
		// index wraps to 0 past the end and is left one past the image just loaded.
		if (index >= max)
			index = 0;
		ParentEntity icb = list.get(index);
		imageView.setImageBitmap(ImageLoader.getInstance().loadImageSync(icb, 3));
		index++;
	}

	public int getIndex() {
		int idx;
		long anim_time = System.currentTimeMillis() - mAnimStartTime;
		// Once the view beneath is loaded, index is two past the top image. From 3.5 s, late in
		// the fade, the image beneath counts instead. With five images and index 1, the top shows
		// 4 (-1 wraps to max-1), and late in the fade it shows 0.
		if (anim_time > 3500 && anim_time <= 5000)
			idx = index - 1;
		else
			idx = index - 2;
		if (idx < 0)
			idx = max - 1;
		return idx;
	}

	public void stopAnim() {
		mDownImage.clearAnimation();
		mTopImage.clearAnimation();
		removeAllViews();
		this.setVisibility(GONE);
	}

}
