/*
 * Runs a missing-photo scan with a rotating radar and a live count, then shows the result in a
 * dialog. initView creates the scanner and submits the activity to the thread pool, where run
 * starts the scan with this activity as both context and listener. The scanner's count and
 * completion callbacks are moved onto the UI thread and ignored once the activity is destroyed.
 * Back asks for confirmation first; finish and onDestroy both stop the scanner and the radar.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lb.library.dialog.BaseDialog;

import dialog.ConfirmDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;

import java.util.List;

import scan.MissingPhotoScanner;

import com.prisario.gallery.actions.executor.ThreadPools;

import image.photoedit.photogallery.R;

public class MissingPhotoScanActivity extends BaseActivity implements Runnable, MissingPhotoScanner.ScanListener {
    private RadarView radarView;
    private TextView countView;
    private MissingPhotoScanner scanner;

    private void onCancelClick(View v) {
        // Used as the result dialog's button action.
        finish();
    }

    /**
     * The dialog appears when the scan is over and the activity is still alive: nothing found, or
     * how many photos came back. Its button closes the page, and neither back nor an outside tap
     * dismisses it.
     */
    private void showResult(List files) {
        // Results arriving after destruction are dropped without a dialog.
        if (!isDestroyed()) {
            if (radarView != null) {
                radarView.stopRotation();
            }
            // With no files the plain message is used; otherwise the count, for example 5, fills
            // the found string.
            BaseDialog dialog = new ConfirmDialog(
                    this,
                    getString(R.string.scan_result_title),
                    files.isEmpty() ? getString(R.string.scan_result_message) : getString(R.string.scan_result_found, files.size()),
                    true,
                    this::onCancelClick);
            dialog.setBackCancelable(false);
            dialog.setOutsideCancelable(false);
            dialog.show();
        }
    }

    private void updateCount(int count) {
        // Counts reported after destruction are ignored.
        if (!isDestroyed()) {
            countView.setText(String.valueOf(count));
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_missing_photo_scan;
    }

    @Override
    public void onCountChanged(int count) {
        // The scanner may report from another thread, so the view update is posted to the UI
        // thread.
        runOnUiThread(() -> updateCount(count));
    }

    @Override
    public void onScanComplete(List results) {
        runOnUiThread(() -> showResult(results));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        scanner = new MissingPhotoScanner();
        CustomToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbarLayout.setTitleRes(this, R.string.missing_photo_scan);
        ((TextView) findViewById(R.id.scan_tip_title)).setText(R.string.scan_tip_title);
        ((TextView) findViewById(R.id.scan_tip_message)).setText(R.string.scan_tip_message);

        countView = findViewById(R.id.scan_count);
        // The count reads 0 until the scanner's first report.
        countView.setText("0");
        radarView = findViewById(R.id.radar_view);
        radarView.startRotation();

        // The scan itself runs off the main thread through run.
        ThreadPools.getPoolExecutor().execute(this);
    }

    @Override
    public void finish() {
        // stop is called here and again from onDestroy, so a normal exit stops the scanner and the
        // radar twice.
        scanner.stop();
        radarView.stopRotation();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: only this dialog's confirm button calls finish.
        new ConfirmDialog(this, getString(R.string.exit_scan_title), getString(R.string.exit_scan_message), v -> onExitClick(v)).show();
    }

    private void onExitClick(View v) {
        finish();
    }


    @Override
    protected void onDestroy() {
        scanner.stop();
        radarView.stopRotation();
        super.onDestroy();
    }

    @Override
    public void run() {
        scanner.start(this, this);
    }
}
