/*
 * Offers the four sorts as a radio group in a MessageDialog, preselected from
 * SettingsPrefs.getPrivacyAlbumSort. OK reads the checked button, then stores the sort and posts
 * SortTypeChangeEvent only when it differs from the stored one. Cancel changes nothing.
 */
package dialog;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageParams;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.SortTypeChangeEvent;

import image.photoedit.photogallery.R;

/**
 * The private album's sort dialog (written for its callers: the class was not in the tree): newest
 * first, oldest first, by name, largest first (SettingsPrefs.getPrivacyAlbumSort); OK keeps the
 * choice and posts SortTypeChangeEvent when it changed. The group and the screen's view (1 grid,
 * 0 list) are those it sorts.
 */
public class AlbumOptionsDialog extends MessageDialog {
    /**
     * The index is the stored sort value: 0 for newest first through 3 for largest first.
     */
    private static final int[] OPTIONS = {R.string.sort_newest_first, R.string.sort_oldest_first, R.string.sort_by_name, R.string.sort_largest_first};

    public AlbumOptionsDialog(Context context, GroupEntity group, int viewType) {
        super(context, params(context));
    }

    private static MessageParams params(Context context) {
        RadioGroup choices = new RadioGroup(context);
        for (int i = 0; i < OPTIONS.length; i++) {
            RadioButton choice = new RadioButton(context);
            // Ids are the index plus 1, so they stay positive and away from -1, which RadioGroup
            // uses for no choice. Sort 2 is button 3.
            choice.setId(i + 1);
            choice.setText(OPTIONS[i]);
            choices.addView(choice);
        }
        choices.check(SettingsPrefs.getPrivacyAlbumSort() + 1);
        MessageParams params = MessageParams.create(context);
        params.title = context.getString(R.string.sort_by);
        params.customView = choices;
        params.positiveText = context.getString(R.string.confirm);
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            // With nothing checked the id is -1 and sort is -2, which the sort >= 0 test drops.
            int sort = choices.getCheckedRadioButtonId() - 1;
            // Confirming the sort already stored posts no event.
            if (sort >= 0 && sort != SettingsPrefs.getPrivacyAlbumSort()) {
                SettingsPrefs.setPrivacyAlbumSort(sort);
                EventBus.getInstance().post(SortTypeChangeEvent.create());
            }
        };
        params.negativeText = context.getString(R.string.cancel);
        return params;
    }
}
