/*
 * Builds a two-tab panel. The colour tab is a row of colour buttons plus one that switches to the
 * picture tab. The picture tab is rebuilt on each showing, with a device-picker button and one
 * button per photo. A colour or picture goes straight onto the parent of the photos' view, and
 * imagePath remembers the picture so a later refresh can fall back to white when its file is gone.
 * setMode picks the tab before the tool is shown.
 */
package operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import collage.FreeItem;
import collagetools.Colors;
import image.photoedit.photogallery.R;

/**
 * What shows behind the editor's photos (the freestyle's; the collage's: collagetools.BackgroundTool):
 * mode 0 a colour, mode 1 a picture (one of the photos, or one picked from the device for request
 * 52), stretched over the canvas, the photos' view's parent.
 */
public class BackgroundOperation extends Operation {
    private final View photosView;
    private LinearLayout colors;
    private LinearLayout pictures;
    /**
     * Path of the background picture; null while the background is a colour.
     */
    private String imagePath;

    public BackgroundOperation(Activity activity, FreeStyleView freeStyleView) {
        this(activity, (View) freeStyleView);
    }

    /**
     * Used for other photo views; photoPaths casts to FreeStyleView, so a subclass built this way
     * overrides it.
     */
    protected BackgroundOperation(Activity activity, View photosView) {
        super(activity);
        this.photosView = photosView;
    }

    public void setMode(int mode) {
        setIndex(mode);
    }

    /** The files of the editor's photos, in their order. */
    protected List<String> photoPaths() {
        List<String> paths = new ArrayList<>();
        for (FreeItem item : ((FreeStyleView) photosView).getItemList()) {
            paths.add(item.getPath());
        }
        return paths;
    }

    @Override
    protected void createContent(LinearLayout column) {
        colors = row(column);
        for (int i = 0; i < Colors.VALUES.length; i++) {
            final int color = Colors.VALUES[i];
            button(colors, activity.getString(Colors.NAMES[i]), color, v -> setColor(color));
        }
        // Switches to the picture tab at once and rebuilds its list, without waiting for the next
        // showing.
        button(colors, activity.getString(R.string.collage_pattern_pick), 0, v -> {
            setIndex(1);
            onShown();
        });
        pictures = row(column);
    }

    @Override
    protected void onShown() {
        showTab(colors, pictures);
        refreshState();
    }

    private View canvas() {
        return (View) photosView.getParent();
    }

    private void setColor(int color) {
        // Cleared so refreshState does not later paint white over this colour because an old
        // picture's file is missing.
        imagePath = null;
        canvas().setBackgroundColor(color);
    }

    public void setImage(ImageEntity image) {
        setImagePath(image.getPath());
    }

    public void setImagePath(String path) {
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height: a 4000 by 3000 picture gives 1000 by 750,
        // sixteen times fewer pixels for a background.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that fails to decode leaves the background and imagePath as they were.
        if (bitmap != null) {
            imagePath = path;
            canvas().setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }

    /** Lists the photos again, and gives way to white when the background picture's file is gone. */
    public void refreshState() {
        if (imagePath != null && !new File(imagePath).isFile()) {
            // setColor also clears imagePath, so this runs only once per lost file.
            setColor(0xFFFFFFFF);
        }
        // Before createContent has run there is no row to fill, but the file check above still
        // applies.
        if (pictures == null) {
            return;
        }
        pictures.removeAllViews();
        // Request code 52 returns the picked picture to the activity's result handler.
        button(pictures, activity.getString(R.string.background_pick), 0, v -> activity.startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 52));
        int number = 1;
        for (final String path : photoPaths()) {
            // Labels count from 1 in the order of photoPaths, and each button keeps its own path.
            button(pictures, activity.getString(R.string.background_photo, number++), 0, v -> setImagePath(path));
        }
    }
}
