/*
 * Lets the user pick a destination album for a list of images handed over through ObjectCache,
 * then confirms a move or copy to it. The static launchers store the list under a cache key, and
 * onCreate reads it back, loads and sorts albums from DBManager, and marks the album every image
 * already shares. A click on the header row asks for a new album name, while a click on any other
 * album opens a confirmation dialog whose positive listener does the transfer. isMove picks the
 * move or copy wording.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.prisario.gallery.actions.GalleryFileUtils;
import com.prisario.gallery.actions.ObjectCache;
import com.prisario.gallery.adapter.GroupAdapter;
import com.prisario.gallery.ads.MediaLoader;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.dialog.DialogFactory;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageParams;

import image.photoedit.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoveActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List groupList = new ArrayList<GroupEntity>();
    private GroupAdapter adapter;
    /**
     * Stays -1 when no sorted album matches the shared bucket id, so no album row is skipped on
     * click.
     */
    private int currentGroupIndex = -1;
    ImageView deleteSourceView;
    boolean isMove;
    List selectedImages = new ArrayList();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The list travels through a process-wide cache, not the Intent, and onCreate reads it back
     * with getOrRemove.
     */
    public static void start(Context context, List list) {
        Intent intent = new Intent(context, MoveActivity.class);
        ObjectCache.put("move_or_cpoy_list", list);
        context.startActivity(intent);
    }

    public static void startPreview(Context context, List list) {
        Intent intent = new Intent(context, MoveActivity.class);
        intent.putExtra("is_in_preview", true);
        ObjectCache.put("move_or_cpoy_list", list);
        context.startActivity(intent);
    }

    /**
     * Passes a null directory, so the confirm listener gets only the typed album name for a new
     * album.
     */
    static void showNewAlbumTransferDialog(MoveActivity activity, String name) {
        activity.showTransferDialog(null, name);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_move);
        ListView listView = (ListView) findViewById(R.id.move_listview);
        this.deleteSourceView = (ImageView) findViewById(R.id.delete_source);
        this.deleteSourceView.setOnClickListener(new MoveSelectToggleListener(this));
        findViewById(R.id.move_cancel).setOnClickListener(new MoveBackListener(this));
        this.adapter = new GroupAdapter(this);
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.layout_new_album_item, null));
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
        this.selectedImages = (List) ObjectCache.getOrRemove("move_or_cpoy_list", true);
        // A missing cache entry, such as when the activity is recreated without the launcher, ends
        // with a toast and finish.
        if (this.selectedImages == null) {
        	ToastUtil.showToast(this, R.string.toast_change_setting_reoperation);
            finish();
            return;
        }
        this.groupList.clear();
        GalleryFileUtils.deleteAlbumDirectories();
        this.groupList = DBManager.getInstance().queryAlbums();
        // Preselect the album shared by all selected images, 0 if they differ
        int width = (this.selectedImages == null || this.selectedImages.size() != 1) ? 0 : ((ImageEntity) this.selectedImages.get(0)).getBucketId();
        // A single image is settled by the line above; for several images this loop compares each
        // bucket id with the first, so ids 5, 5, 7 reset width to 0 at the third. The variable
        // holds a bucket id despite its name.
        if (width == 0 && this.selectedImages != null && !this.selectedImages.isEmpty()) {
            width = ((ImageEntity) this.selectedImages.get(0)).getBucketId();
            for (int i = 0; i < this.selectedImages.size(); i++) {
                if (width != ((ImageEntity) this.selectedImages.get(i)).getBucketId()) {
                    width = 0;
                    break;
                }
            }
        }
        if (width != 0) {
            this.adapter.setSelectedGroupId(width);
        }
        // Sorting comes before the index search, so currentGroupIndex matches the adapter's row
        // order.
        MediaLoader.getInstance().sortGroups(this.groupList);
        for (int i2 = 0; i2 < this.groupList.size(); i2++) {
            if (((GroupEntity) this.groupList.get(i2)).getBucketId() == width) {
                this.currentGroupIndex = i2;
                break;
            }
        }
        this.adapter.setGroups(this.groupList);
        adjustActionBarMargin();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Position 0 is the header view added in onCreate, so album rows are offset by one, hence
        // i - 1 and currentGroupIndex + 1.
        if (i == 0) {
            try {
                new EditTextDialog(this, 2, new MoveAlbumNameCallback(this)).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i != this.currentGroupIndex + 1) {
            // The destination is the parent directory of the group's stored path, and its name is
            // shown in the dialog.
            File parentFile = new File(this.adapter.getGroup(i - 1).getPath()).getParentFile();
            showTransferDialog(parentFile, parentFile.getName());
        }
    }

    private void showTransferDialog(File file, String str) {
        MessageParams create = DialogFactory.createMessageParams(this);
        create.title = getString(this.isMove ? R.string.move_to : R.string.copy_to);
        // The message is formatted with the image count and the destination name.
        create.message = getString(this.isMove ? R.string.move_picture : R.string.copy_picture, new Object[]{Integer.valueOf(this.selectedImages.size()), str});
        create.negativeText = getString(R.string.cancel);
        create.positiveText = getString(R.string.confirm);
        create.positiveListener = new MoveConfirmListener(this, file, str);
        MessageDialog.show2(this, create);
    }
}
