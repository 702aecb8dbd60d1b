package core.kit.editor.panel.collage;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.myview.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.myview.collage.widget.JigsawModelView;

import java.util.ArrayList;
import java.util.List;

import core.kit.editor.panel.base.ToolPanel;
import image.photoedit.photogallery.R;
import lib.base.core.edit.filter.entity.AdjustFilter;
import lib.base.core.edit.filter.entity.Filter;

/**
 * Effects of the selected cell, or of all cells when none is selected: the filters (GL, through
 * the renderer's stand-in) and the adjustments (brightness, contrast, saturation).
 */
public class EffectTool extends ToolPanel {
    private static final int FILTERS = 6;
    private final JigsawModelLayout layout;
    private List<Photo> photos = new ArrayList<>();

    public EffectTool(Activity activity, JigsawModelLayout layout) {
        super(activity);
        this.layout = layout;
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        LinearLayout filters = row(column);
        for (int i = 0; i < FILTERS; i++) {
            final Filter filter = new Filter(i, i == 0 ? activity.getString(R.string.collage_effect_none) : activity.getString(R.string.collage_effect_filter, i));
            button(filters, filter.getName(), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apply(filter, true);
                }
            });
        }
        LinearLayout adjust = row(column);
        adjustButton(adjust, R.string.collage_effect_original, new AdjustFilter(0, 0, 0));
        adjustButton(adjust, R.string.collage_effect_bright, new AdjustFilter(30, 0, 0));
        adjustButton(adjust, R.string.collage_effect_dark, new AdjustFilter(-30, 0, 0));
        adjustButton(adjust, R.string.collage_effect_contrast, new AdjustFilter(0, 40, 0));
        adjustButton(adjust, R.string.collage_effect_mono, new AdjustFilter(0, 0, -100));
        adjustButton(adjust, R.string.collage_effect_vivid, new AdjustFilter(0, 0, 60));
        return column;
    }

    private void adjustButton(LinearLayout row, int name, final AdjustFilter filter) {
        button(row, activity.getString(name), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply(filter, false);
            }
        });
    }

    private void apply(Filter filter, boolean isFilter) {
        JigsawModelView selected = layout.getSelectedView();
        CollagePhoto photo = selected == null ? null : selected.getPhoto();
        if (photo != null && layout.getPhotos().contains(photo)) {
            layout.applyFilterAsync(photo, filter, 100, isFilter);
        } else {
            layout.applyFilterToAll(filter, 100, isFilter);
        }
    }

    /** Shows the effects (page effectIndex) for the collage's photos. */
    public void show(int effectIndex, List<Photo> photos, boolean firstTime) {
        setPhotos(photos);
        show(firstTime);
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = new ArrayList<>(photos);
    }

    /** Closes the panel when no photo is left to work on. */
    public void refresh() {
        if (photos.isEmpty() || layout.getPhotoCount() == 0) {
            hide();
        }
    }
}
