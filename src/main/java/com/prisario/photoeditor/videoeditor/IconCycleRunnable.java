/*
 * Steps iconIndex through 1, 2, 3 and back to 1 (3 becomes 4, then wraps to 1), redraws the play
 * icons, and reposts seekRunnable every 200 ms until someone removes it.
 */
package com.prisario.photoeditor.videoeditor;

final class IconCycleRunnable implements Runnable {
    final VideoCutActivity activity;

    IconCycleRunnable(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void run() {
        activity.iconIndex++;
        if (activity.iconIndex > 3) {
            activity.iconIndex = 1;
        }
        activity.updatePlayIcons(activity.iconIndex);
        activity.seekHandler.postDelayed(activity.seekRunnable, 200);
    }
}
