/*
 * Lays out a row of group buttons over a row of sticker thumbnails; createView builds both rows,
 * fills the groups and shows the recent stickers. The group row holds, in order, the recent and
 * cutout buttons, one button per folder StickerEditor.groups finds for "Sticker", and then, once
 * DownloadManager reports loaded data, a download button for each store group not yet on the
 * device. loadGroup records the shown group in group, which notifyStickerChanged checks. Device
 * groups are looked up at DownloadUtils.rootDir/Sticker/<group name>.
 */
package stickertools;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUtils;
import com.prisario.photoeditor.view.sticker.StickerViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.app.editor.util.ConfigManager;
import core.kit.editor.panel.sticker.StickerEditor;
import event.StickerSelectEvent;
import eventregistry.EventRegistry;
import image.photoedit.photogallery.R;
import k7.PhotoPicker;

/**
 * The sticker library of the collage and freestyle editors: the recent stickers, the sticker
 * groups on the device, and the store's other groups (one opens its details screen, request 33,
 * which downloads it). A tap on a sticker posts it (StickerSelectEvent, type 1) to the editor.
 * Cutout picks one photo (request 81), which the editor hands to the cutout screen; the cut comes
 * back as a sticker.
 */
public class TextEditTool extends ActiveTool {
    private LinearLayout groups;
    private LinearLayout items;
    /**
     * Name of the group whose stickers are shown; null means the recent list.
     */
    private String group;

    public TextEditTool(Activity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        groups = row(column);
        items = row(column);
        refresh();
        loadGroup(null);
        return column;
    }

    private static File dir(String name) {
        return new File(DownloadUtils.rootDir + "/Sticker/" + name);
    }

    /** Lists the groups again (one may have come down). */
    public void refresh() {
        // Before createView has run there is no row to fill, so the call is dropped.
        if (groups == null) {
            return;
        }
        // The row is cleared first and rebuilt from scratch, so the fixed buttons are not added
        // twice.
        groups.removeAllViews();
        button(groups, activity.getString(R.string.sticker_recent), 0, v -> loadGroup(null));
        button(groups, activity.getString(R.string.collage_cutout), 0, v -> PhotoPicker.selectPhoto(activity, 81,
                new PhotoSelectParams().setMaxPhotoCount(1).setPhotoSelectListener(new PhotoSelectListener())));
        for (final File dir : StickerEditor.groups("Sticker")) {
            button(groups, dir.getName(), 0, v -> loadGroup(dir.getName()));
        }
        // Store buttons depend on the download list, so they are added only from the loaded
        // callback, through runOnUiThread so the row changes on the UI thread; an error adds no
        // store buttons.
        DownloadManager.register(activity, new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadLoaded() {
                activity.runOnUiThread(() -> addStoreGroups());
            }

            @Override
            public void onDownloadError(int code) {
            }
        }, false);
    }

    private void addStoreGroups() {
        // A null parse result or a missing sticker list leaves the row with only the local groups.
        DownloadBean bean = new Gson().fromJson(ConfigManager.getInstance().getDownloadJson(), DownloadBean.class);
        if (bean == null || bean.getStickers() == null) {
            return;
        }
        for (final DownloadBean.GroupBean store : bean.getStickers()) {
            // A store group whose folder already holds files StickerEditor lists gets no download
            // button.
            if (!hasGroup(store.getGroup_name())) {
                button(groups, activity.getString(R.string.collage_style_download, store.getGroup_name()), 0,
                        v -> ShopDetailsActivity.launch((AppCompatActivity) activity, 1, store, 33));
            }
        }
    }

    /** Whether the sticker group name is on the device. */
    public boolean hasGroup(String name) {
        return !StickerEditor.files(dir(name)).isEmpty();
    }

    /** Shows the stickers of the group name on the device (null: the recent ones). */
    public void loadGroup(String name) {
        // group is recorded even when items does not exist yet, so notifyStickerChanged sees the
        // choice.
        group = name;
        if (items == null) {
            return;
        }
        items.removeAllViews();
        List<String> paths = new ArrayList<>();
        if (name == null) {
            // Recent entries come from StickerViewHelper in the order it gives; only those whose
            // type is 1 are listed.
            for (Object item : StickerViewHelper.loadStickers(activity)) {
                if (((DefaultSticker) item).getType() == 1) {
                    paths.add(((DefaultSticker) item).getPath());
                }
            }
        } else {
            for (File file : StickerEditor.files(dir(name))) {
                paths.add(file.getPath());
            }
        }
        // Each thumbnail is a 56 dp square converted to pixels for this screen.
        int size = DensityUtil.dp2px(activity, 56);
        for (final String path : paths) {
            ImageView item = new ImageView(activity);
            // decodeFile returns null for a file it cannot read, which leaves that square empty.
            item.setImageBitmap(BitmapFactory.decodeFile(path));
            // path is final per iteration, so each tap posts its own sticker's path.
            item.setOnClickListener(v -> EventRegistry.post(new StickerSelectEvent(1, path)));
            items.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    /** The recent stickers changed: shown again when they show. */
    public void notifyStickerChanged() {
        // A change to the recent list is redrawn only while that list is shown; another group's
        // list stays as it is.
        if (group == null) {
            loadGroup(null);
        }
    }

    /** Back to the recent stickers. */
    public void resetState() {
        loadGroup(null);
    }
}
