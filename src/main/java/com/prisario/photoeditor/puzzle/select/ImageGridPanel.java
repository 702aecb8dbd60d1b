/*
 * Drives the image grid screen: builds a four-column grid with spacing, wires the back and folder
 * buttons, and owns the selection bar. showFolder sets the title and starts an ImageLoadTask,
 * which reads folder, resolver and adapter from this panel and fills the grid when done. In pick
 * mode the selection bar is hidden and view holders treat a tap as picking a single image.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.ContentResolver;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.decoration.GridSpacingDecoration;
import com.lb.library.DensityUtil;

import java.util.concurrent.Executors;

public final class ImageGridPanel implements View.OnClickListener {
    PuzzleSelectActivity activity;
    SelectPanel selectionBar;
    ContentResolver resolver;
    ImageGridAdapter adapter;
    PhotoFolder folder;
    /**
     * When true, a tap returns one image to the caller instead of adding it to the selection.
     */
    boolean pickMode;

    private RecyclerView imageList;
    private GridLayoutManager gridLayout;
    private TextView folderTitle;
    private ImageLoadTask loadTask;

    public ImageGridPanel(PuzzleSelectActivity activity, View root, boolean pickMode) {
        int spacing;
        this.activity = activity;
        this.pickMode = pickMode;
        selectionBar = new SelectPanel(activity, root);
        if (pickMode) {
            // The bar is still created, so getSelectionBar never returns null.
            selectionBar.hide();
        }
        imageList = (RecyclerView) root.findViewById(R.id.image_recycler);
        imageList.setHasFixedSize(true);
        adapter = new ImageGridAdapter(this, activity.getLayoutInflater());
        resolver = activity.getContentResolver();
        gridLayout = new GridLayoutManager(activity, 4);
        imageList.setLayoutManager(gridLayout);
        // 2dp converted to pixels for the current screen density.
        spacing = DensityUtil.dp2px(this.activity, 2.0F);
        imageList.addItemDecoration(new GridSpacingDecoration(spacing));
        imageList.setAdapter(adapter);
        root.findViewById(R.id.back_button).setOnClickListener(this);
        root.findViewById(R.id.folder_button).setOnClickListener(this);
        folderTitle = (TextView) root.findViewById(R.id.folder_title);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            // Routed through the activity so an open preview or drawer is closed before the screen
            // finishes.
            activity.onBackPressed();
        } else if (view.getId() == R.id.folder_button) {
            activity.openDrawer();
        }
    }

    public final SelectPanel getSelectionBar() {
        return selectionBar;
    }

    public final void showFolder(PhotoFolder folder) {
        // Stored before the task starts because ImageLoadTask reads panel.folder on its worker
        // thread.
        this.folder = folder;
        folderTitle.setText(folder.getName());
        // Each folder change starts a fresh task on a new pool. The earlier task is cancelled,
        // so a slower earlier result cannot replace the grid.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        loadTask = new ImageLoadTask(this, (byte)0);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }
}
