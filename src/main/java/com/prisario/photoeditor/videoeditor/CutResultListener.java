/*
 * Receives the cutter's progress and result for the video cut screen: progress goes to the
 * activity's progress dialog, and a successful cut is reported with a toast and a media scan whose
 * listener then closes the screen.
 */
package com.prisario.photoeditor.videoeditor;

import android.media.MediaScannerConnection;

import com.lb.library.ToastUtil;

/**
 * 实现了CutCallback接口，更新剪切进度，剪切完成后提示结果并扫描文件。
 */
final class CutResultListener implements CutCallback {
    final VideoCutActivity activity;

    CutResultListener(VideoCutActivity videoCutActivity) {
        activity = videoCutActivity;
    }

    @Override
    public final void onProgress(int progress) {
        // Progress updates are dropped while the dialog is missing or not yet visible.
        if (activity.progressDialog != null && activity.progressDialog.isVisible()) {
            activity.progressDialog.setProgress(progress);
        }
    }

    @Override
    public final void onFinished(boolean success, String outputPath) {
        if (success) {
            ToastUtil.showToast(activity, outputPath);
            MediaScannerConnection.scanFile(activity, new String[]{outputPath}, new String[]{"video/*"}, new MediaScanListener(this));
        } else if (activity.progressDialog != null) {
            // On failure only the dialog is dismissed, and the cut screen stays open.
            activity.progressDialog.dismiss();
        }
    }
}
