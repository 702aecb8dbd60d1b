/*
 * Sets up the drawer's vertical folder list and starts loading folders in the background;
 * FolderLoadTask fills the adapter when its query completes, and each row's tap reaches the
 * activity through this panel.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.ContentResolver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.decoration.SpaceItemDecoration;

import java.util.concurrent.Executors;

public final class FolderListPanel {
    private RecyclerView folderList;
    FolderAdapter adapter;
    PuzzleSelectActivity activity;
    ContentResolver resolver;

    public FolderListPanel(PuzzleSelectActivity activity, View root) {
        this.activity = activity;
        folderList = (RecyclerView) root.findViewById(R.id.folder_recycler);
        // The adapter keeps this panel so its view holders can reach the activity.
        adapter = new FolderAdapter(this, activity.getLayoutInflater());
        resolver = activity.getContentResolver();
        folderList.setLayoutManager(new LinearLayoutManager(activity));
        folderList.addItemDecoration(new SpaceItemDecoration(0xFF303030, 1, 1));
        folderList.setAdapter(adapter);
    }

    public final void loadFolders() {
        // Runs on a new cached thread pool; the byte argument is ignored by the constructor.
        new FolderLoadTask(this, (byte)0).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }
}
