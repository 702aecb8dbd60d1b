/*
 * Drives the bottom tray of chosen images. Each mutator changes SelectedImages, notifies
 * SelectAdapter, then calls updateCount, which rewrites the count label and enables confirm only
 * when something is selected. Confirm numbers the images in their current order and sends them to
 * PuzzleActivity; clear empties the selection. SelectViewHolder edits the list and calls
 * updateCount itself, so list, adapter and label stay in step only if every change follows this
 * sequence.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.TouchAreaUtils;
import com.prisario.photoeditor.puzzle.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;

import java.util.ArrayList;
import java.util.List;

public final class SelectPanel implements View.OnClickListener {
    private PuzzleSelectActivity activity;
    SelectAdapter adapter;
    private TextView countText;
    private View emptyView;
    private View confirmButton;
    SelectedImages selectedImages;
    private RecyclerView recyclerView;

    public SelectPanel(PuzzleSelectActivity puzzleSelectActivity, View view) {
        this.activity = puzzleSelectActivity;
        // One spacing value serves both as the extra touch margin around the confirm button and as
        // the gap between thumbnails.
        int dimensionPixelOffset = puzzleSelectActivity.getResources().getDimensionPixelOffset(R.dimen.item_space);
        this.selectedImages = new SelectedImages();
        this.recyclerView = (RecyclerView) view.findViewById(R.id.select_recycler);
        this.emptyView = view.findViewById(R.id.select_empty);
        this.countText = (TextView) view.findViewById(R.id.select_count);
        this.confirmButton = view.findViewById(R.id.select_confirm);
        this.confirmButton.setOnClickListener(this);
        view.findViewById(R.id.select_clear).setOnClickListener(this);
        TouchAreaUtils.expandTouchArea(this.confirmButton, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset);
        this.adapter = new SelectAdapter(this, puzzleSelectActivity.getLayoutInflater());
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(puzzleSelectActivity);
        linearLayoutManager.setAutoMeasureEnabled(true);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the thumbnails scroll sideways.
        linearLayoutManager.setOrientation(0);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(0, dimensionPixelOffset, 0));
        this.recyclerView.setAdapter(this.adapter);
        // Runs once at construction so an empty tray starts with a zero count and a dimmed,
        // unclickable confirm button.
        updateCount();
    }

    /**
     * The count comes from the adapter, which reads selectedImages.size(). For example, 0 makes
     * the button unclickable at alpha 0.3, while 3 makes it clickable at full opacity.
     */
    final void updateCount() {
        int count = this.adapter.getItemCount();
        this.countText.setText(this.activity.getString(R.string.selected_count, new Object[]{Integer.valueOf(count)}));
        Log.e("PuzzleSelect", "setSelectCount count=" + count);
        this.confirmButton.setClickable(count > 0);
        this.confirmButton.setAlpha(count > 0 ? 1.0f : 0.3f);
    }

    public final void hide() {
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }

    /**
     * The whole list is refreshed because the changed position is not known here.
     */
    public final void toggleImage(SelectImage selectImage) {
        this.selectedImages.toggleImage(selectImage);
        this.adapter.notifyDataSetChanged();
        updateCount();
    }

    public final void setImagePath(SelectImage selectImage, String str) {
        this.selectedImages.setImagePath(selectImage, str);
        this.adapter.notifyDataSetChanged();
        updateCount();
    }

    /**
     * SelectedImages appends, so the new row sits at the last index: going from 2 to 3 items
     * notifies and scrolls to position 2. The add must come before getItemCount is read.
     */
    public final void addImage(String str) {
        this.selectedImages.addImage(str);
        this.adapter.notifyItemInserted(this.adapter.getItemCount() - 1);
        ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPosition(this.adapter.getItemCount() - 1);
        updateCount();
    }

    public final void addImages(List list) {
        this.selectedImages.addImages(list);
        // Several items may have been appended, so the whole list is refreshed.
        this.adapter.notifyDataSetChanged();
        ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPosition(this.adapter.getItemCount() - 1);
        updateCount();
    }

    public final SelectedImages getSelectedImages() {
        return this.selectedImages;
    }

    /**
     * Any click that is not on the clear button is treated as confirm. The size check repeats the
     * guard that updateCount sets up by making the button unclickable.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.select_clear) {
            this.selectedImages.clear();
            this.adapter.notifyDataSetChanged();
            updateCount();
        } else if (this.selectedImages.size() > 0) {
            Intent intent = new Intent(this.activity, PuzzleActivity.class);
            ArrayList images = this.selectedImages.getImages();
            // Writes each image's position into its index field, for example 0, 1, 2 for three
            // images, so the order survives parceling. These are the live objects held by
            // SelectedImages.
            for (int i = 0; i < images.size(); i++) {
                ((SelectImage) images.get(i)).index = i;
            }
            intent.putParcelableArrayListExtra("images", images);
            // Forwards the save_dir extra from this activity's own launch intent; if that extra is
            // absent, the forwarded value is null.
            if (this.activity.getIntent() != null) {
                intent.putExtra("save_dir", this.activity.getIntent().getStringExtra("save_dir"));
            }
            this.recyclerView.getContext().startActivity(intent);
        }
    }
}
