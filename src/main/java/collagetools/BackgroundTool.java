package collagetools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;

import java.io.File;

import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * What shows behind the collage's cells: tab 0 a colour, tab 1 a picture (one of the collage's
 * photos, or one picked from the device for request 52), stretched over the canvas.
 */
public class BackgroundTool extends Operation {
    private final CollageView collageView;
    private LinearLayout colors;
    private LinearLayout pictures;
    private int index;
    private String imagePath;

    public BackgroundTool(Activity activity, CollageView collageView) {
        super(activity);
        this.collageView = collageView;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void createContent(LinearLayout column) {
        colors = row(column);
        for (int i = 0; i < Colors.VALUES.length; i++) {
            final int color = Colors.VALUES[i];
            button(colors, activity.getString(Colors.NAMES[i]), color, v -> setColor(color));
        }
        button(colors, activity.getString(R.string.collage_pattern_pick), 0, v -> {
            index = 1;
            onShown();
        });
        pictures = row(column);
    }

    @Override
    protected void onShown() {
        ((View) colors.getParent()).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        ((View) pictures.getParent()).setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        pictures.removeAllViews();
        button(pictures, activity.getString(R.string.background_pick), 0, v -> activity.startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 52));
        int number = 1;
        for (final CollagePhoto photo : collageView.getPhotos()) {
            button(pictures, activity.getString(R.string.background_photo, number++), 0, v -> applyImagePath(photo.getRealPath()));
        }
    }

    private View canvas() {
        return (View) collageView.getParent();
    }

    private void setColor(int color) {
        imagePath = null;
        canvas().setBackgroundColor(color);
    }

    public void applyImage(ImageEntity image) {
        applyImagePath(image.getPath());
    }

    public void applyImagePath(String path) {
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imagePath = path;
            canvas().setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }

    /** A background picture whose file is gone gives way to white. */
    public void refresh() {
        if (imagePath != null && !new File(imagePath).isFile()) {
            setColor(0xFFFFFFFF);
        }
    }
}
