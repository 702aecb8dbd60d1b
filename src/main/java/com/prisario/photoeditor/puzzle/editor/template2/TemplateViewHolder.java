/*
 * Binds one row of the background strip and reacts to its clicks and to download events for that
 * row's URL. Row 0 launches PuzzleSelectActivity to pick an image, and rows 1 and 2 apply built-in
 * skins at once. Rows 3 to 7 need their file downloaded before a tap applies it. The
 * DownloadProgressView state gates clicks: a tap on the progress view starts a download only in
 * state 0. A row tap acts only in state 3, which a successful download sets and which rows with
 * nothing to download get on bind.
 */
package com.prisario.photoeditor.puzzle.editor.template2;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.download.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;
import com.lb.library.ToastUtil;

final class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        DownloadListener {

    final TemplatePanel panel;
    private ImageView icon;
    private final DownloadProgressView progressView;
    private View selectedMark;

    TemplateViewHolder(TemplatePanel outer, View paramView) {
        super(paramView);
        panel = outer;
        icon = (ImageView) paramView.findViewById(R.id.free_icon);
        selectedMark = paramView.findViewById(R.id.free_selected);
        progressView = (DownloadProgressView) paramView.findViewById(R.id.download_progress);
        progressView.setMaskView(paramView.findViewById(R.id.download_mask));
        progressView.setOnClickListener(this);
        paramView.setOnClickListener(this);
    }

    /**
     * Events are compared against the URL of the row now shown, since listeners are registered per
     * URL while holders are reused. An unbound holder gives null and ignores every event.
     */
    private String expectedUrl() {
        int position = getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? null : panel.adapter.downloadUrls[position];
    }

    @Override
    public final void onDownloadStart(String url) {
        String expected = expectedUrl();
        if (expected != null && url.equals(expected)) {
            progressView.setState(2);
            progressView.setProgress(0.0F);
        }
    }

    @Override
    public final void onDownloadProgress(String url, long current, long total) {
        String expected = expectedUrl();
        if (expected != null && url.equals(expected)) {
            progressView.setState(2);
            // The fraction runs from 0 to 1, so 512 of 1024 shows 0.5.
            progressView.setProgress(((float) current) / total);
        }
    }

    @Override
    public final void onDownloadFinish(String url, boolean success) {
        String expected = expectedUrl();
        if (expected != null && url.equals(expected)) {
            if (success) {
                progressView.setState(3);
                ToastUtil.showToast(panel.activity, R.string.download_success);
            } else {
                progressView.setState(0);
                ToastUtil.showToast(panel.activity, R.string.download_failed);
            }
        }
    }

    final void bind(int position, boolean selected) {
        if (position == 0) {
            progressView.setState(3);
            StickerImageLoader.loadResource(icon, R.drawable.free_pick_image);
        } else {
            // Position p shows built-in icon p - 1, matching TemplateAdapter's indexing.
            StickerImageLoader.loadImageDefault(icon, TemplateParser.getIconPath(position - 1));
            if (position > 2) {
                // Only download rows take their state from DownloadManager and subscribe to its
                // events; the other rows are set to the ready state 3.
                progressView.setState(DownloadManager.getState(panel.adapter.downloadUrls[position]));
                DownloadManager.registerListener(panel.adapter.downloadUrls[position], this);
            } else {
                progressView.setState(3);
            }
        }
        selectedMark.setVisibility(selected ? 0 : 8);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.download_progress) {
            if (progressView.getState() == 0) {
                progressView.setState(1);
                // Setting state 1 first keeps repeated taps from starting a second download.
                DownloadManager.download(panel.adapter.downloadUrls[getAdapterPosition()], this);
            }
        } else {
            if (progressView.getState() != 3)
                return;
            // Request code 2 sends the picked image to TemplatePanel.onImageResult, which applies
            // it as the skin.
            if (getAdapterPosition() == 0) {
                PuzzleActivity puzzleActivity = panel.activity;
                Intent intent = new Intent(puzzleActivity, PuzzleSelectActivity.class);
                intent.setAction("action_pick_image");
                puzzleActivity.startActivityForResult(intent, 2);
            } else {
                String path;
                if (getAdapterPosition() <= 2) {
                    path = TemplateParser.getIconPath(getAdapterPosition() - 1);
                    panel.loadImage(path);
                    // The adapter holds the same path at that index, so the value is unchanged.
                    path = panel.adapter.getIconPath(getAdapterPosition() - 1);
                } else {
                    path = DownloadManager.getSavePath(panel.adapter.downloadUrls[getAdapterPosition()]);
                    panel.loadImage(path);
                }
                panel.activity.getTemplateManager().setFreeSkin(path);
                // selectPath moves the highlight to this row and scrolls it into view.
                panel.adapter.selectPath(path);
            }
        }
    }
}
