/*
 * Builds the collage style panel: a row of background groups from the resource store and a row of
 * the patterns in the open group. reload registers with DownloadManager, and its callback runs
 * showGroups on the UI thread. showGroups parses the stored download JSON and adds one button per
 * group. A downloaded group opens through openGroup, which fills the pattern row from that group's
 * folder. A group not on the device launches its details screen with request 34. Tapping a pattern
 * tiles it behind the cells through setPhotoPath. openGroup remembers the last name it was given,
 * so every time the group list is rebuilt the same patterns are shown again.
 */
package collagetools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.app.editor.util.ConfigManager;
import core.kit.editor.panel.sticker.StickerEditor;
import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * The collage's style: a pattern tiled behind the cells, from the background groups of the
 * resource store. A group that is on the device shows its patterns; one that is not opens its
 * details screen (request 34), which downloads it and hands its name back (openGroup).
 */
public class CollageStyleTool extends Operation {
    private final CollageParentView parentView;
    private LinearLayout groups;
    private LinearLayout patterns;
    /**
     * Name of the group whose patterns are shown. It is kept even before the rows exist, so
     * showGroups can restore it later.
     */
    private String openGroup;

    public CollageStyleTool(Activity activity, CollageParentView parentView) {
        super(activity);
        this.parentView = parentView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        groups = row(column);
        patterns = row(column);
    }

    @Override
    protected void onShown() {
        reload();
    }

    /** Lists the store's background groups again (one may have come down meanwhile). */
    public void reload() {
        // The rows exist only after createContent has run. Before that there is nowhere to list
        // the groups.
        if (groups == null) {
            return;
        }
        DownloadManager.register(activity, new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadLoaded() {
                // The listener may be called off the main thread, and views may only be changed on
                // it.
                activity.runOnUiThread(() -> showGroups());
            }

            @Override
            public void onDownloadError(int code) {
            }
        }, false);
    }

    private void showGroups() {
        // The rows are rebuilt from scratch, so repeated reloads never leave duplicate buttons.
        groups.removeAllViews();
        DownloadBean bean = new Gson().fromJson(ConfigManager.getInstance().getDownloadJson(), DownloadBean.class);
        // With no stored JSON or no background section, the group row stays empty. The pattern row
        // keeps whatever it already showed.
        if (bean == null || bean.getBackgrounds() == null) {
            return;
        }
        for (final DownloadBean.GroupBean group : bean.getBackgrounds()) {
            // A download state of 3 is the only one treated as downloaded here. It is checked
            // against the group's folder and its full list of file URLs.
            final boolean downloaded = DownloadUtils.getDownloadState(group.getGroup_name(), dir(group.getGroup_name()), urls(group)) == 3;
            button(groups, downloaded ? group.getGroup_name() : activity.getString(R.string.collage_style_download, group.getGroup_name()), 0, v -> {
                if (downloaded) {
                    openGroup(group.getGroup_name());
                } else {
                    ShopDetailsActivity.launch((AppCompatActivity) activity, 0, group, 34);
                }
            });
        }
        // Restores the previously open group's patterns. If no group was opened yet, openGroup
        // returns at once on the null name.
        openGroup(openGroup);
    }

    private static String dir(String group) {
        // Every background group lives in its own folder under DownloadUtils.rootDir +
        // "/Background/". The download-state check and openGroup both use this folder, so they
        // must agree on it.
        return DownloadUtils.rootDir + "/Background/" + group;
    }

    private static List<String> urls(DownloadBean.GroupBean group) {
        List<String> urls = new ArrayList<>();
        // Each data entry's URL is relative, so DownloadConfig.baseUrl is put in front of it. The
        // list order follows getDataList.
        for (DownloadBean.GroupBean.DataListBean item : group.getDataList()) {
            urls.add(DownloadConfig.baseUrl + item.getUrl());
        }
        return urls;
    }

    /** Shows the patterns of the downloaded group name. */
    public void openGroup(String name) {
        // Stored before the null checks so the choice survives until the rows are built.
        openGroup = name;
        if (patterns == null || name == null) {
            return;
        }
        patterns.removeAllViews();
        // Pattern thumbnails are 56dp squares; at density 2 that is 112 px per side.
        int size = DensityUtil.dp2px(activity, 56);
        for (final File file : StickerEditor.files(new File(dir(name)))) {
            ImageView item = new ImageView(activity);
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // decodeFile returns null for a file it cannot read. The thumbnail is then empty but
            // still clickable.
            item.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            item.setOnClickListener(v -> setPhotoPath(file.getPath()));
            patterns.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    /** Tiles the picture at path behind the cells. */
    public void setPhotoPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // An unreadable file leaves the current background as it is.
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            // REPEAT on both axes tiles the pattern instead of stretching it across the view.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            parentView.setBackground(drawable);
        }
    }

    /** A plain colour behind the cells (what the colour picker picked). */
    public void setSpacing(int color) {
        // Replaces any tiled pattern set by setPhotoPath, since both set the same view's
        // background.
        parentView.setBackgroundColor(color);
    }
}
