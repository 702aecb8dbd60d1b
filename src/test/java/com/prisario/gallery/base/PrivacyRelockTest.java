/*
 * Checks BaseActivity's relock rule through a small private page: after the page is stopped and
 * restarted, it starts LockActivity over itself unless lock mode none is on. leaveAndComeBack runs
 * one full lifecycle and returns whatever activity the page started. The test calls it once for
 * each setting of SettingsPrefs.setLockModeNone, and the setting is made before each call.
 */
package com.prisario.gallery.base;

import android.content.Intent;

import com.prisario.gallery.actions.SettingsPrefs;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import event.LockPrivateEvent;
import image.photoedit.photogallery.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The newer screens' private-area re-lock (BaseActivity's template): a private page that the app
 * leaves and comes back to puts the lock screen over itself, unless the lock mode is none.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRelockTest {
    /** A private page as the newer ones are written: a layout, isPrivate, a LockPrivateEvent subscriber. */
    public static class PrivatePage extends BaseActivity {
        @Override
        protected int getLayoutId() {
            // Any layout will do; the page only needs something to inflate.
            return R.layout.dialog_edittext;
        }

        @Override
        protected boolean isPrivate() {
            // Returning true is what puts the page under the relock rule.
            return true;
        }

        @Subscribe
        public void onLockPrivate(LockPrivateEvent event) {
            lockPrivacy();
        }
    }

    private Intent leaveAndComeBack() {
        // setup() takes the page through create, start and resume, so the pause and stop that
        // follow are a real leave.
        ActivityController<PrivatePage> page = Robolectric.buildActivity(PrivatePage.class).setup();
        page.pause().stop();
        // restart and resume are the coming back, and any lock screen is started here.
        page.restart().resume();
        // getNextStartedActivity returns null when nothing was started, which is what the
        // lock-mode-none case asserts.
        Intent started = shadowOf(page.get()).getNextStartedActivity();
        // The page is destroyed so that each call works on a fresh page of its own.
        page.pause().stop().destroy();
        return started;
    }

    @Test
    public void privatePageLocksAgainAfterTheAppLeftTheScreen() {
        SettingsPrefs.setLockModeNone(true);
        assertNull(leaveAndComeBack());

        SettingsPrefs.setLockModeNone(false);
        Intent lock = leaveAndComeBack();
        assertEquals("com.prisario.gallery.activity.LockActivity", lock.getComponent().getClassName());
    }
}
