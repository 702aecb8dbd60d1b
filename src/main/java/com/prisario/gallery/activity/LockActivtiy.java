/*
 * Shows the password check screen and connects its LockView to the shared LockCountdown. Use start
 * to open it. onViewReady makes this activity the view's listener and registers for countdown
 * ticks, and onDestroy unregisters again. A verified password posts PasswordVerifiedEvent and
 * closes the screen. Pressing back posts LockCancelledEvent. A PasswordResetEvent delivered to the
 * subscriber method also closes the screen. When the lock is dismissed, the view is reset and the
 * countdown restarted, and each tick then pushes the remaining time into the view.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.module.event.EventBus;
import lib.common.gallery.module.event.LockCancelledEvent;
import lib.common.gallery.module.event.PasswordResetEvent;
import lib.common.gallery.module.event.PasswordVerifiedEvent;
import lib.common.gallery.util.LockCountdown;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;
import com.prisario.gallery.view.lock.LockViewListener;
import com.lb.library.ScreenUtils;

import image.photoedit.photogallery.R;

public class LockActivtiy extends BaseActivity
    implements LockViewListener, LockCountdown.OnTickListener {

  private LockView lockView;

  public static void start(BaseActivity baseActivity) {
    Intent intent = new Intent(baseActivity, LockActivtiy.class);
    baseActivity.startActivity(intent);
  }

  @Override
  public void onTick(long j) {
    try {
      LockView lockView = this.lockView;
      if (lockView != null) {
        lockView.setRemainingTime(j);
      }
    } catch (Exception unused) {
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_password_set;
  }

  @Override
  protected boolean shouldShowToolbar() {
    return true;
  }

  @Override
  protected void onViewReady(View view, Bundle bundle) {
    super.onViewReady(view, bundle);
    ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout))
        .setup(this, R.string.lock_check_password);
    this.lockView = (LockView) findViewById(R.id.lock_view);
    this.lockView.setListener(this);
    // The registration lasts until onDestroy removes it. The countdown is a singleton, so without
    // that removal it would keep calling a destroyed activity.
    LockCountdown.getInstance().addListener(this);
  }

  @Override
  public void onLockStateChanged() {
  }

  @Override
  public void onBackPressed() {
    // Posted before the screen closes, so other screens learn that the check was cancelled rather
    // than passed.
    EventBus.getInstance().post(new LockCancelledEvent());
    super.onBackPressed();
  }

  @Subscribe
  public void onPasswordReset(PasswordResetEvent event) {
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Orientation is read again on every resume, so the lock view matches the current screen
    // orientation after rotation or return.
    this.lockView.setLandscape(ScreenUtils.isLandscape(this));
  }

  @Override
  protected void onDestroy() {
    LockCountdown.getInstance().removeListener(this);
    super.onDestroy();
  }

  @Override
  public void onPasswordVerified() {
    EventBus.getInstance().post(new PasswordVerifiedEvent());
    finish();
  }

  @Override
  public void onLockDismissed() {
    // The view is cleared first. The shared countdown then restarts, and its ticks reach onTick.
    this.lockView.reset();
    LockCountdown.getInstance().start();
  }
}
