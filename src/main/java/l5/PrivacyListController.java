/*
 * List form of the private album: a single linear column whose rows also show the item's real name
 * and formatted size through bindItem. realName is shared with PrivacyController, which sorts by
 * it.
 */
package l5;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CryptoUtil;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import image.photoedit.photogallery.R;

/**
 * A private album as a list: thumbnail, the item's real name (its hidden file's name is
 * encrypted) and its size.
 */
public class PrivacyListController extends PrivacyController {
    public PrivacyListController(AlbumPrivacyActivity activity, GroupEntity group) {
        super(activity, group);
    }

    /**
     * The name the item had before it was hidden.
     */
    static String realName(ImageEntity entity) {
        // The hidden file's name is decrypted. When decryption gives null, the stored file name is
        // used as it is, so the item still sorts and displays.
        String name = CryptoUtil.decrypt(new File(entity.getPath()).getName());
        return name == null ? new File(entity.getPath()).getName() : name;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_privacy_list;
    }

    /**
     * Runs on every bind, after the thumbnail and check are set. The size is passed to the
     * platform formatter as a byte count.
     */
    @Override
    protected void bindItem(View itemView, ImageEntity entity) {
        ((TextView) itemView.findViewById(R.id.privacy_item_name)).setText(realName(entity));
        ((TextView) itemView.findViewById(R.id.privacy_item_size)).setText(Formatter.formatFileSize(activity, entity.getSize()));
    }
}
