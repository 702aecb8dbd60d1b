/*
 * Hosts the image selection screen: a folder drawer, an image grid with a selection bar, and a
 * full-screen preview layered on the content view. onCreate builds the panels, starts the folder
 * load, seeds the selection from an "images" extra with videos removed, and shows all images. The
 * panels call back into this activity for folder choice, preview, drawer and back handling, and it
 * watches MediaStore images until destroyed.
 */
package com.prisario.photoeditor.puzzle.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.PuzzleActivityManager;
import com.lb.library.MainThreadHandler;
import com.lb.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PuzzleSelectActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;

    FolderListPanel folderPanel;
    ImageGridPanel imagePanel;
    private PreviewPanel previewPanel;

    /**
     * Created lazily by getImageStore and reused; ImageLoadTask shows it before a query and hides
     * it afterwards.
     */
    private ProgressHelper imageStore;
    private ContentObserver mediaObserver = new MediaObserver(this);

    static {
        // Lets AppCompat load vector drawables from resources; set once when the class loads.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_select);

        // An intent action of "action_pick_image" selects pick mode, where one tapped image is
        // returned to the caller.
        final boolean pickMode = "action_pick_image".equals(getIntent().getAction());
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The user cannot swipe the drawer open; the folder button opens it through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        folderPanel = new FolderListPanel(this, findViewById(R.id.folder_layout));
        folderPanel.loadFolders();

        imagePanel = new ImageGridPanel(this, findViewById(R.id.image_layout), pickMode);
        if (!pickMode) {
            List<String> paths = getIntent().getStringArrayListExtra("images");
            if (paths != null && !paths.isEmpty()) {
                boolean bad = false;
                List<String> badPaths = new ArrayList<>();
                final Uri extUri = MediaStore.Files.getContentUri("external");
                for (String path : paths) {
                    // Each path is looked up by its DATA column in the external files table to
                    // read its media type; a path with no matching row is kept.
                    Uri uri = Uri.parse("file://" + Uri.fromFile(new File(path)).getPath());
                    Cursor cursor = getContentResolver().query(extUri,
                            new String[] { MediaStore.Files.FileColumns.MEDIA_TYPE },
                            MediaStore.Files.FileColumns.DATA + "=?" , new String[] { uri.getEncodedPath() }, null);
                    if (cursor != null && cursor.moveToNext()) {
                        int grpType = cursor.getInt(0);
                        cursor.close();
                        // Video files are dropped from the initial selection
                        if (grpType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            badPaths.add(path);
                            bad = true;
                        }
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }

                // Videos are removed from the extra's list itself before it seeds the selection
                // bar, and one toast reports the skip.
                if (bad) {
                    paths.removeAll(badPaths);
                    ToastUtil.showToast(this, R.string.video_skipped);
                }

                imagePanel.getSelectionBar().addImages(paths);
            }
        }
        // Bucket id 0 in the combined entry makes the first grid show every image.
        imagePanel.showFolder(PhotoFolder.createAll(this));

        previewPanel = new PreviewPanel(this);

        PuzzleActivityManager.addActivity(this);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mediaObserver);
    }

    Runnable refreshTask = new LoadImagesRunnable(this);

    public final void onFolderSelected(PhotoFolder folder) {
        drawerLayout.closeDrawers();
        imagePanel.showFolder(folder);
    }

    public final void finishWithImage(String path) {
        Intent data = new Intent();
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        data.setData(uri);
        // The extra is the hashCode of the lowercased parent directory path, stored under
        // MediaStore's BUCKET_ID key.
        data.putExtra(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        setResult(Activity.RESULT_OK, data);
        previewPanel.hide();
        finish();
    }

    public final void showPreview(List items, int pos) {
        previewPanel.show((ViewGroup) findViewById(android.R.id.content), items, pos);
    }

    public final void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Back closes the preview first, then the drawer, and finishes only when neither is open.
        if (previewPanel.hide()) {
            return;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending post of refreshTask so it does not run after the activity is
        // destroyed.
        MainThreadHandler.getInstance().removeCallbacks(refreshTask);

        getContentResolver().unregisterContentObserver(mediaObserver);

        PuzzleActivityManager.removeActivity(this);

        // Clears Glide's memory cache as the screen goes away.
        Glide.get((Context) this).clearMemory();

        super.onDestroy();
    }

    public final ProgressHelper getImageStore() {
        if (imageStore == null) {
            imageStore = new ProgressHelper(this);
        }
        return imageStore;
    }

    public final SelectPanel getSelectionManager() {
        // The same SelectPanel the grid uses, so preview pages and grid cells change one shared
        // selection.
        return imagePanel.getSelectionBar();
    }
}
