package com.prisario.photoeditor.puzzle.select;

import android.content.ContentResolver;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.IdRes;
import com.prisario.photoeditor.puzzle.decoration.GridSpaceItemDecoration;
import com.lb.library.DisplayUtil;

import java.util.concurrent.Executors;

/**
 * Grid of images for the current folder together with the selection bar it owns.
 */
public final class ImageGridPanel implements View.OnClickListener {
    PuzzleSelectActivity activity;
    SelectPanel selectionBar;
    ContentResolver resolver;
    ImageGridAdapter adapter;
    PhotoFolder folder;
    boolean pickMode;

    private RecyclerView imageList;
    private GridLayoutManager gridLayout;
    private TextView folderTitle;

    public ImageGridPanel(PuzzleSelectActivity activity, View root, boolean pickMode) {
        int spacing;
        this.activity = activity;
        this.pickMode = pickMode;
        selectionBar = new SelectPanel(activity, root);
        if (pickMode) {
            // The bar is still created in pick mode, so getSelectionBar never returns null.
            selectionBar.hide();
        }
        imageList = (RecyclerView) root.findViewById(IdRes.image_recycler);
        imageList.setHasFixedSize(true);
        adapter = new ImageGridAdapter(this, activity.getLayoutInflater());
        resolver = activity.getContentResolver();
        // Four columns with 2dp gaps between cells.
        gridLayout = new GridLayoutManager(activity, 4);
        imageList.setLayoutManager(gridLayout);
        spacing = DisplayUtil.dpToPx(this.activity, 2.0F);
        imageList.addItemDecoration(new GridSpaceItemDecoration(spacing));
        imageList.setAdapter(adapter);
        root.findViewById(IdRes.back_button).setOnClickListener(this);
        root.findViewById(IdRes.folder_button).setOnClickListener(this);
        folderTitle = (TextView) root.findViewById(IdRes.folder_title);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == IdRes.back_button) {
            activity.onBackPressed();
        } else if (view.getId() == IdRes.folder_button) {
            activity.openDrawer();
        }
    }

    public final SelectPanel getSelectionBar() {
        return selectionBar;
    }

    public final void showFolder(PhotoFolder folder) {
        this.folder = folder;
        folderTitle.setText(folder.getName());
        // Each folder change starts a fresh task on a new pool. Earlier tasks are not cancelled,
        // so a slower earlier result can finish last and replace the grid.
        new ImageLoadTask(this, (byte)0).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }
}
