/*
 * Shows one image that another app hands over by intent, in a pager with a title bar and a bottom
 * action bar. onCreate turns the intent's Uri into a filesystem path with getPathFromUri, looks
 * that path up in the MediaStore files table with loadMediaItem, and passes the resulting list to
 * the pager adapter; onCreate adds at most one item to it. A crop intent skips loading and sends
 * the Uri to the photo editor; onActivityResult then hands the editor's result back to the caller.
 * Controls show on start and hide through a delayed runnable that every click reschedules, and the
 * ad layout is only revealed while the controls are hidden.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.file.core.operation.FileManager;
import com.prisario.file.core.operation.FileOperationListener;
import com.prisario.file.model.FileOperation;
import com.prisario.gallery.activity.base.BaseActivity;
import com.prisario.gallery.adapter.ListItem;
import com.prisario.gallery.adapter.ViewPager;
import com.prisario.gallery.data.manager.DatabaseManager;
import com.prisario.gallery.dialog.DeleteDialog;
import com.prisario.gallery.dialog.ImageMenu;
import com.prisario.gallery.model.EditableItem;
import com.prisario.gallery.model.GalleryItem;
import com.prisario.gallery.util.ActionUtil;
import com.prisario.gallery.util.AppStateUtil;
import com.prisario.gallery.util.BitmapUtil;
import com.prisario.gallery.util.ShareUtil;
import com.prisario.gallery.util.ThemeUtil;
import com.prisario.gallery.view.SlideView;
import com.prisario.photoeditor.model.PhotoEditor;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;

import image.photoedit.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerIntentActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    /**
     * Raw list of GalleryItem shared with the pager adapter; onCreate adds at most one item, and
     * the more, share and delete actions read index 0 after checking it is not empty.
     */
    List mediaItems = new ArrayList();
    /**
     * Filled in onCreate in the same order as bottomMenuIds, so indexes 0 and 1 are the privacy
     * and public buttons that onCreate hides.
     */
    private View[] bottomMenuViews;
    /**
     * While true, hideControls may reveal the ad layout; the ad close button sets it false, and
     * onSaveInstanceState and onCreate carry it across recreation under the key "isAdvclose".
     */
    private boolean advClosed = true;
    /**
     * When true, onCreate calls showControls, which also arms the delayed hide.
     */
    public boolean autoHideControls = true;
    /**
     * The open more-menu, if any; hideControls and onDestroy dismiss it and set it back to null.
     */
    private ImageMenu menuDialog;
    private SlideView slideView;
    private TextView titleName;
    private ImageView titleMoreView;
    private ImageView titleCheckedView;
    private LinearLayout titleLayout;
    private LinearLayout editLayout;
    private LinearLayout advLayout;
    private LinearLayout advBannerLayout;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Posted on editLayout with a 5000 ms delay by showControls and onClick, and removed by
     * hideControls.
     */
    private Runnable hideControlsRunnable = new HideControlsTask(this);
    /**
     * The three arrays are parallel: entry i of the ids, icons and names describes the same bottom
     * button, so they must keep the same length and order.
     */
    private static final int[] bottomMenuIds = new int[]{
            R.id.bottom_menu_privacy,
            R.id.bottom_menu_public,
            R.id.bottom_menu_puzzle,
            R.id.bottom_menu_editor,
            R.id.bottom_menu_share,
            R.id.bottom_menu_delete
    };
    private static final int[] bottomMenuIcons = new int[]{
            R.drawable.pager_private_icon,
            R.drawable.pager_public_icon,
            R.drawable.pager_puzzle_icon,
            R.drawable.pager_editor_icon,
            R.drawable.pager_share_icon,
            R.drawable.pager_delete_icon
    };
    private static final int[] bottomMenuNames = new int[]{
            R.string.main_private,
            R.string.main_public,
            R.string.puzzle_title,
            R.string.main_edit,
            R.string.main_share,
            R.string.main_delete
    };

    // 从Uri加载GalleryItem
    private GalleryItem loadMediaItem(Uri uri) {
        // Stays null when the Uri gives no path or the query returns no row, so callers must check
        // for null.
        GalleryItem item = null;
        String path = getPathFromUri(uri);
        if (path != null) {
            try {
                Uri queryUri = MediaStore.Files.getContentUri("external");
                // Matches the row whose DATA column equals the resolved path exactly, on the
                // external volume of the files table.
                String selection = MediaStore.MediaColumns.DATA + "=?";
                String[] args = new String[]{path};
                Cursor cursor = getContentResolver().query(queryUri, null, selection, args, null);
                if (cursor != null && cursor.moveToFirst()) {
                    item = new EditableItem();
                    item.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE)));
                    item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                    item.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
                    item.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
                    item.setSize(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                    item.setDateTaken(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)));
                    item.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
                    long bookmark = 0L;
                    // The bookmark column is read in its own try, so a failure here leaves the
                    // bookmark at 0 without dropping the rest of the item.
                    try {
                        bookmark = cursor.getLong(cursor.getColumnIndex("bookmark"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.setBookmark(bookmark);
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Returns null only for a null Uri; every other Uri yields some string, even if no media row
     * matches it.
     */
    private String getPathFromUri(Uri uri) {
        String result = null;
        if (uri != null) {
            if ("file".equals(uri.getScheme())) {
                result = uri.getPath();
            } else {
                try {
                    // Other schemes ask the content resolver for the DATA column of the first row.
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        result = null;
                    } else {
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    result = uri.toString().replace("file://", "");
                }
            }
        }
        return result;
    }

    // 将图片旋转90度
    public final void rotateItem(GalleryItem item) {
        // The cast holds for items built by loadMediaItem, which always creates an EditableItem.
        EditableItem editItem = (EditableItem) item;
        int tempWidth = editItem.getWidth();
        int tempHeight = editItem.getHeight();
        // Each call adds 90 degrees modulo 360 and swaps the dimensions: rotation 270 on a
        // 4000x3000 item becomes 0 on 3000x4000.
        int tempDegree = (editItem.getRotation() + 90) % 360;
        editItem.setWidth(tempHeight);
        editItem.setHeight(tempWidth);
        editItem.setRotation(tempDegree);
        ImagePagerAdapter pagerAdapter = this.pagerAdapter;
        int showPosition = viewPager.getCurrentItem();
        // Only the holder whose position equals the current page gets a fresh bitmap; other
        // holders are left as they are.
        List<ListItem> holders = (List<ListItem>) pagerAdapter.getHolders();
        for (ListItem holder : holders) {
            if (holder.getPosition() == showPosition) {
                ((PagerItemHolder) holder).imageView.setImageBitmap(BitmapUtil.createBitmap(editItem));
            }
        }
        // Stores the new rotation and the swapped dimensions in the database.
        DatabaseManager.getInstance().updateItem(editItem);
    }

    /**
     * Wraps the single path and hide flag in one FileOperation and passes it to
     * FileManager.setHidden; ShareCallback receives the same item and flag.
     */
    public final void shareItem(GalleryItem item, boolean hide) {
        List<FileOperation> fileOperations = new ArrayList<FileOperation>();
        FileOperation fileOperation = new FileOperation();
        fileOperation.path = item.getPath();
        fileOperation.hide = hide;
        fileOperations.add(fileOperation);
        FileManager.getInstance().setHidden(fileOperations, new ShareCallback(this, item, hide), new FileOperationListener());
    }

    // 相关业务方法begin
    // 显示控件
    public final void showControls() {
        // Light grey background while controls show; hideControls switches it to black.
        viewPager.setBackgroundColor(0xFFF5F5F5);
        titleLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        advLayout.setVisibility(View.GONE);
        // Arms the auto-hide after 5000 ms; onClick restarts this delay on each click.
        editLayout.postDelayed(hideControlsRunnable, 5000L);
    }

    // 隐藏控件
    public final void hideControls() {
        viewPager.setBackgroundColor(0xFF000000);
        titleLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        // Reveals the ad only when the banner layout is visible, the user has not closed the ad
        // (advClosed still true) and it is not already shown.
        if (advBannerLayout.getVisibility() == View.VISIBLE && advClosed && advLayout.getVisibility() == View.GONE) {
            advLayout.setVisibility(View.VISIBLE);
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        // Cancels any pending auto-hide, since the controls are already hidden.
        editLayout.removeCallbacks(hideControlsRunnable);
    }

    public final boolean isControlsVisible() {
        // editLayout alone stands for all controls, because showControls and hideControls toggle
        // it together with titleLayout.
        return editLayout.getVisibility() == View.VISIBLE;
    }
    // 相关业务方法end

    // 重写方法
    @Override
    public void finish() {
        super.finish();
        // Leaves with no enter animation and popupwindow_out for this activity.
        overridePendingTransition(0, R.anim.popupwindow_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code that onCreate passes to PhotoEditor.openCrop; the crop result is
        // passed unchanged to whoever started this activity, which then ends.
        if (requestCode == 101) {
            setResult(resultCode, data);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        // While AppStateUtil reports busy, every click is ignored, including the auto-hide reset.
        if (!AppStateUtil.isBusy()) {
            // Removing before posting makes each click restart the 5000 ms countdown instead of
            // queueing more runnables.
            editLayout.removeCallbacks(hideControlsRunnable);
            editLayout.postDelayed(hideControlsRunnable, 5000L);
            switch (view.getId()) {
                case R.id.pager_title_back:
                    onBackPressed();
                    break;
                case R.id.pager_title_more:
                    if (mediaItems.isEmpty()) break;
                    // The menu is anchored to the more icon and kept in menuDialog so hideControls
                    // and onDestroy can dismiss it.
                    menuDialog = new ImageMenu(this, (GalleryItem) mediaItems.get(0), 1);
                    menuDialog.show(titleMoreView);
                    break;
                case R.id.bottom_menu_share:
                    if (mediaItems.isEmpty()) break;
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    // Shares a file Uri built straight from the item's path.
                    uris.add(Uri.fromFile(new File(((GalleryItem) mediaItems.get(0)).getPath())));
                    ShareUtil.shareFiles((Context) this, uris);
                    break;
                case R.id.bottom_menu_delete:
                    if (mediaItems.isEmpty()) break;
                    DeleteDialog.newInstance(1, (GalleryItem) mediaItems.get(0)).show(getSupportFragmentManager(), null);
                    break;
                case R.id.bottom_menu_editor:
                    ActionUtil.execute(this, new EditorCallback(this));
                    break;
                case R.id.bottom_menu_puzzle:
                    ActionUtil.execute(this, new PuzzleCallback(this));
                    break;
                case R.id.pager_adv_close:
                    // Clearing advClosed stops hideControls from showing the ad again in this
                    // activity and after recreation.
                    advClosed = false;
                    advLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ThemeUtil.apply(this);
        if (savedInstanceState != null) {
            // Restores whether the user closed the ad before recreation.
            advClosed = savedInstanceState.getBoolean("isAdvclose");
        }
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            String action = intent.getAction();
            if (uri != null && action != null) {
                // A crop intent loads no item, so mediaItems stays empty and the actions guarded
                // by isEmpty do nothing.
                if (action.equals("com.android.camera.action.CROP")) {
                    try {
                        PhotoEditor.openCrop(this, uri, 101);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Null when the Uri cannot be matched to a media row, which also leaves the
                    // list empty.
                    GalleryItem item = loadMediaItem(uri);
                    if (item != null) {
                        mediaItems.add(item);
                    }
                }
            }
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        slideView = (SlideView) findViewById(R.id.slideView);
        titleLayout = (LinearLayout) findViewById(R.id.pager_title_layout);
        titleLayout.findViewById(R.id.pager_title_back).setOnClickListener(this);
        titleName = (TextView) titleLayout.findViewById(R.id.pager_title_name);
        titleMoreView = (ImageView) titleLayout.findViewById(R.id.pager_title_more);
        titleCheckedView = (ImageView) titleLayout.findViewById(R.id.pager_title_checked);
        titleMoreView.setOnClickListener(this);
        // Sized from bottomMenuIds so it lines up with the parallel arrays.
        bottomMenuViews = new View[bottomMenuIds.length];
        editLayout = (LinearLayout) findViewById(R.id.pager_edit_layout);
        for (int i = 0; i < bottomMenuIds.length; i++) {
            View layout = editLayout.findViewById(bottomMenuIds[i]);
            ImageView icon = (ImageView) layout.findViewById(R.id.menu_banner_icon);
            TextView name = (TextView) layout.findViewById(R.id.menu_banner_name);
            icon.setImageResource(bottomMenuIcons[i]);
            name.setText(bottomMenuNames[i]);
            bottomMenuViews[i] = layout;
            layout.setOnClickListener(this);
        }
        advLayout = (LinearLayout) findViewById(R.id.pager_adv_layout);
        advLayout.findViewById(R.id.pager_adv_close).setOnClickListener(this);
        advBannerLayout = (LinearLayout) advLayout.findViewById(R.id.adv_banner_layout);
        // The adapter gets the same list object, so it sees the item added above.
        pagerAdapter = new ImagePagerAdapter(this, this, mediaItems);
        viewPager.initPager();
        viewPager.setPageMargin(DensityUtil.dp2px(this, 20.0F));
        viewPager.setAdapter(pagerAdapter);
        // The privacy and public buttons are hidden in this activity.
        bottomMenuViews[0].setVisibility(View.GONE);
        bottomMenuViews[1].setVisibility(View.GONE);
        // The title comes from the only loaded item and stays unset when nothing loaded.
        if (mediaItems.size() > 0) {
            titleName.setText(((GalleryItem) mediaItems.get(0)).getTitle());
        }
        if (autoHideControls) {
            showControls();
        }
        // The banner goes into advBannerLayout, whose visibility hideControls checks before it
        // shows the ad.
        ActionUtil.loadBanner(advBannerLayout, new AdvBannerCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Dismisses an open more-menu before the activity is destroyed.
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves advClosed under the same key onCreate reads back.
        outState.putBoolean("isAdvclose", advClosed);
        super.onSaveInstanceState(outState);
    }
    // 重写方法end
}
