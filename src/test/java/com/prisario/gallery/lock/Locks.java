/*
 * Holds the steps that the lock tests import statically. Each input step ends by advancing the
 * main looper and settling the device, so that timed checks and shakes have already run when the
 * caller asserts.
 */
package com.prisario.gallery.lock;

import android.content.Intent;
import android.widget.TextView;

import host.Device;

/** The lock tests' shared steps: a screen started by name, a number typed on the keypad, a text shown. */
final class Locks {
    private Locks() {
    }

    static Intent screen(String name) {
        // Builds an explicit intent for an activity in the app's activity package from its simple
        // name.
        return new Intent().setClassName(Device.app(), "com.prisario.gallery.activity." + name);
    }

    /** Types the digits on the lock view's keypad; the view checks them 100 ms after the fourth. */
    static void typeNumber(Device device, String digits) {
        for (char digit : digits.toCharArray()) {
            device.tap("keypad_" + digit);
        }
        // 200 ms passes the view's 100 ms check, so the result is visible on return.
        later(device, 200);
    }

    /** Draws a pattern and lets the wrong-entry shake end. */
    static void drawPattern(Device device, String dots) {
        device.draw("pattern_lock", dots);
        // 700 ms lets the shake after a wrong pattern end before the next drawing.
        later(device, 700);
    }

    /** Lets ms of the main thread's clock pass at once, then follows what the screens did. */
    static void later(Device device, long ms) {
        // The main looper is paused, so idleFor runs every task posted within ms at once instead
        // of waiting in real time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        device.settle();
    }

    static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    static String top(Device device) {
        // Returns null when no activity is left, which the tests use to show that a screen has
        // closed.
        return device.top() == null ? null : device.top().getClass().getSimpleName();
    }
}
