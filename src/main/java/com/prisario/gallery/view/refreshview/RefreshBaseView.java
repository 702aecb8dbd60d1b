/*
 * A vertical LinearLayout that puts a header above a GalleryRecyclerView and lets the user pull it
 * down to refresh. The constructor adds the subclass's header, hidden by a negative top margin,
 * and sets up an animator whose frames HeaderAnimatorListener turns into header moves. A touch is
 * intercepted only when the finger moves down past the touch slop while the list cannot scroll
 * further up. onTouchEvent then moves the header at half the finger's speed through
 * updateHeaderParams, and on release startRefresh picks the animation. setRecyclerView must be
 * called before touches arrive, because interception asks that list whether it can scroll up.
 */
package com.prisario.gallery.view.refreshview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

public abstract class RefreshBaseView extends LinearLayout {
	protected Context context;
	protected View headerView;
	protected RefreshCallback refreshCallback;
	protected GalleryRecyclerView recyclerView;
	private int touchSlop;
	/**
	 * 当前偏移量
	 */
	protected int currentOffset;
	protected ObjectAnimator offsetAnimator;

	/**
	 * ANIM_UP hides the header, ANIM_DOWN shows it in full, and ANIM_IDLE collapses the margin
	 * while keeping the height. HeaderAnimatorListener reads the mode on each frame.
	 */
	protected int animationMode = ANIM_IDLE;
	static final int ANIM_IDLE = -2;
	static final int ANIM_DOWN = -1;
	static final int ANIM_UP = -3;

	static final int STATUS_IDLE = 0;
	static final int STATUS_PULLING = 1;
	static final int STATUS_REFRESHING = 2;
	static final int STATUS_REFRESHED = 3;
	static final int STATUS_END = 4;
	protected int refreshState = STATUS_IDLE;

	/**
	 * Negative: minus 30dp in pixels, for example -90 at density 3. The header's height is
	 * -hiddenOffset and its hidden top margin is hiddenOffset.
	 */
	protected int hiddenOffset = 0;
	private boolean interceptEnabled = true;
	/**
	 * Raw screen Y of the last recorded event, shared by both touch handlers.
	 */
	private int lastTouchY;
	RefreshStatusListener statusListener;

	public RefreshBaseView(Context context) {
		this(context, null);
	}

	public RefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		int tempOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
		hiddenOffset = -tempOffset;
		touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
		headerView = createHeaderView();
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, -hiddenOffset);
		layoutParams.topMargin = hiddenOffset;
		addView(headerView, layoutParams);
		currentOffset = hiddenOffset;
		// Runs from 0 to 1. HeaderAnimatorListener reads each value as the fraction of the
		// remaining gap to close.
		offsetAnimator = ObjectAnimator.ofFloat(headerView, "ypx", 0, 1);
		offsetAnimator.addUpdateListener(new HeaderAnimatorListener(this));
	}

	protected abstract View createHeaderView();

	protected abstract void updateHeaderParams(LinearLayout.LayoutParams layoutParams, int offset);

	protected abstract void startRefresh();

	/**
	 * The mode is switched even while the animator runs, which only changes the target. In that
	 * case the new duration is not applied.
	 */
	protected final void startAnimation(int duration, int animationMode) {
		this.animationMode = animationMode;
		if (!offsetAnimator.isRunning()) {
			offsetAnimator.start();
			offsetAnimator.setDuration(duration);
		}
	}

	/**
	 * Restores the hidden offset, full height, idle mode and idle state. The top margin is left as
	 * the animation placed it.
	 */
	protected final void resetHeader() {
		currentOffset = hiddenOffset;
		animationMode = ANIM_IDLE;
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.height = -hiddenOffset;
		headerView.setLayoutParams(lp);
		headerView.invalidate();
		setStateIdle();
	}

	protected final void setStateIdle() {
		refreshState = STATUS_IDLE;
	}

	protected final void setStatePulling() {
		refreshState = STATUS_PULLING;
	}

	protected final void setStateRefreshing() {
		refreshState = STATUS_REFRESHING;
	}

	protected final void setStateLoading() {
		refreshState = STATUS_REFRESHING;
	}

	/**
	 * Ignored while a refresh is under way or the animator is running, so a release during an
	 * animation does not start another one.
	 */
	private void onPullRelease() {
		if (refreshState == STATUS_REFRESHING || refreshState == STATUS_END || refreshState == STATUS_REFRESHED) {
			return;
		}
		if (offsetAnimator.isRunning()) {
			return;
		}
		headerView.getLayoutParams();
		startRefresh();
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!interceptEnabled) {
			return false;
		}
		int action = ev.getAction();
		int currentY = (int) ev.getRawY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// 如果都没有超过拦截距离
				if (Math.abs(currentY - lastTouchY) < touchSlop) {
					return false;
				}
				// Screen Y grows downward, so this is a downward pull while the list is already at
				// its top.
				if (currentY > lastTouchY && !ViewCompat.canScrollVertically(recyclerView, -1)) {
					return true;
				}
				// A move that is not a downward pull at the top ends the refresh. Collapsing the
				// header is posted to run after this event's dispatch.
				if (refreshState == STATUS_REFRESHING) {
					refreshState = STATUS_REFRESHED;
					new Handler().post(new RefreshRunnable(this));
				}
				break;
			default:
				return false;
		}
		// Moves under the slop return earlier without updating this, so the slop is measured from
		// the last recorded point, usually the ACTION_DOWN.
		lastTouchY = currentY;
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int currentY = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// After interception the first delta is measured from the point saved in
				// onInterceptTouchEvent, so the slop distance also moves the header.
				int distance = currentY - lastTouchY;

				if (refreshState == STATUS_REFRESHING || refreshState == STATUS_REFRESHED || refreshState == STATUS_END) {
					break;
				}
				if (offsetAnimator.isRunning()) {
					break;
				}
				LinearLayout.LayoutParams headerParams = (LayoutParams) headerView.getLayoutParams();
				// Half speed: a 40px drag adds 20. Moving up can push currentOffset below
				// hiddenOffset, and the header then stays put until the offset climbs back.
				currentOffset += distance * 0.5;
				if (currentOffset >= hiddenOffset) {
					updateHeaderParams(headerParams, currentOffset);
					headerView.setLayoutParams(headerParams);
					headerView.invalidate();
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onPullRelease();
				return true;
			default:
				// Returning true keeps the rest of the gesture coming to this view.
				return true;
		}
		lastTouchY = currentY;
		return true;
	}

	public final void setRecyclerView(GalleryRecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}


}
