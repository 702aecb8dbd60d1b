/*
 * Builds the sticker panel from what lies on disk under DownloadUtils.rootDir/Sticker. The top row
 * holds the store button and then one button per group; the row below holds thumbnails for the
 * chosen group. createView makes both rows and fills the group row, and refreshGroups and
 * selectGroup do nothing before that because the rows are still null. Each thumbnail tap decodes
 * its file again and adds a new BitmapSticker to the shared StickerView.
 */
package core.kit.editor.panel.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.MoreActivity;
import com.prisario.photoeditor.model.download.DownloadUtils;
import com.prisario.photoeditor.myview.sticker.BitmapSticker;
import com.prisario.photoeditor.myview.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import image.photoedit.photogallery.R;

/**
 * The sticker panel: the sticker groups downloaded from the store (and "More" to open the store,
 * answered with request 7), the chosen group's stickers; a tap puts one on the collage.
 */
public class StickerEditor extends EditorPanel {
    private final StickerView stickerView;
    private LinearLayout groupRow;
    private LinearLayout itemRow;

    public StickerEditor(Activity activity, StickerView stickerView) {
        super(activity);
        this.stickerView = stickerView;
    }

    /** The downloaded groups of a kind ("Background" or "Sticker"): their folders, by name. */
    public static List<File> groups(String kind) {
        // listFiles gives null when the kind's folder is missing or unreadable, and the list is
        // then empty.
        File[] dirs = new File(DownloadUtils.rootDir, kind).listFiles();
        List<File> groups = new ArrayList<>();
        if (dirs != null) {
            // File sorts by path name, so group buttons appear in name order, e.g. "Animals"
            // before "Food".
            Arrays.sort(dirs);
            for (File dir : dirs) {
                // A folder counts as a group only if files() finds at least one file in it, so
                // empty folders get no button.
                if (!files(dir).isEmpty()) {
                    groups.add(dir);
                }
            }
        }
        return groups;
    }

    /** A group's downloaded files. */
    public static List<File> files(File group) {
        List<File> files = new ArrayList<>();
        File[] all = group.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                // Only plain files count: subfolders and names ending in .tmp are left out.
                if (file.isFile() && !file.getName().endsWith(".tmp")) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        groupRow = row(column);
        itemRow = row(column);
        refreshGroups();
        return column;
    }

    public void refreshGroups() {
        if (groupRow == null) {
            return;
        }
        // Cleared first, so a second call rebuilds the row instead of appending a second set of
        // buttons.
        groupRow.removeAllViews();
        button(groupRow, activity.getString(R.string.store_more), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreActivity.startForResult(activity, 1, 2, 7);
            }
        });
        // Each button's listener captures its own group folder and selects it by name.
        for (final File group : groups("Sticker")) {
            button(groupRow, group.getName(), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(group.getName());
                }
            });
        }
    }

    /** Shows the stickers of the downloaded group name. */
    public void selectGroup(String name) {
        if (itemRow == null || name == null) {
            return;
        }
        // Only one group's stickers show at a time; the previous group's thumbnails are dropped.
        itemRow.removeAllViews();
        // Thumbnails are 56dp squares, e.g. 168 px at a density of 3.
        int size = DensityUtil.dp2px(activity, 56);
        for (final File file : files(new File(new File(DownloadUtils.rootDir, "Sticker"), name))) {
            ImageView item = new ImageView(activity);
            // The whole file is decoded for the thumbnail. A file that does not decode gives null
            // and leaves the ImageView empty.
            item.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decoded again on each tap, so every sticker gets its own bitmap instead of
                    // sharing the thumbnail's.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    if (bitmap != null) {
                        stickerView.addSticker(new BitmapSticker(bitmap));
                    }
                }
            });
            itemRow.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }
}
