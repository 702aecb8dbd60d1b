/*
 * Shows a MessageDialog with one switch for a page type's album-name setting, stored in the app_sp
 * preferences. The switch starts from isShown. OK writes the setting and posts MediaChangedEvent
 * so screens redraw; cancel writes nothing.
 */
package dialog;

import android.content.Context;
import android.widget.Switch;

import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageParams;
import com.prisario.gallery.module.event.EventBus;

import event.MediaChangedEvent;
import image.photoedit.photogallery.R;

/**
 * Whether a page's items show the name of their album (written for its callers: the class was not
 * in the tree): one switch, kept per page type (1 the videos page); OK keeps it and redraws.
 */
public class AlbumNameDialog extends MessageDialog {

    public AlbumNameDialog(Context context, int type) {
        super(context, params(context, type));
    }

    public static boolean isShown(Context context, int type) {
        // One key per type, e.g. show_album_name_1 for type 1; false until set.
        return context.getSharedPreferences("app_sp", 0).getBoolean("show_album_name_" + type, false);
    }

    private static MessageParams params(Context context, int type) {
        Switch toggle = new Switch(context);
        toggle.setText(R.string.toggle_album_name);
        toggle.setChecked(isShown(context, type));
        MessageParams params = MessageParams.create(context);
        params.customView = toggle;
        params.positiveText = context.getString(R.string.confirm);
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            // The switch is read at click time. apply writes to disk in the background, but
            // readers of the same preferences see the new value at once, before the event goes
            // out.
            context.getSharedPreferences("app_sp", 0).edit().putBoolean("show_album_name_" + type, toggle.isChecked()).apply();
            EventBus.getInstance().post(MediaChangedEvent.create());
        };
        params.negativeText = context.getString(R.string.cancel);
        return params;
    }
}
