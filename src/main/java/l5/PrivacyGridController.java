/*
 * Grid form of the private album. The column count comes from UiUtils.getSpanCount on the
 * view-size setting and is read each time createLayoutManager runs, so updateColumns picks up a
 * changed setting.
 */
package l5;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.actions.UiUtils;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;

import image.photoedit.photogallery.R;

/**
 * A private album as a grid of thumbnails, as many columns as the columns setting gives.
 */
public class PrivacyGridController extends PrivacyController {
    public PrivacyGridController(AlbumPrivacyActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(activity, UiUtils.getSpanCount(activity, SettingsPrefs.getViewSize()));
    }

    @Override
    protected int getItemLayout() {
        // The grid binds no texts, so only the image and check ids that Holder looks up are needed
        // here.
        return R.layout.item_privacy_grid;
    }
}
