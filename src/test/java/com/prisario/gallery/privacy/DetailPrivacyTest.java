/*
 * Hides one of three camera photos and opens DetailPrivacyActivity on the first private entry. It
 * checks that the name shown is one of the original photo names, not the hidden file's name. The
 * date shown must be that photo's file date, formatted the same way, and no place rows may appear.
 * The expected dates are taken before hiding, while the original files still exist.
 */
package com.prisario.gallery.privacy;

import android.widget.TextView;

import com.prisario.file.core.task.TaskManager;
import com.prisario.file.entity.FileEntity;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Device;
import locale.LocaleUtil;
import privacy.PrivacyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The details of a private picture show its real name, not its hidden file's encrypted one, and its
 * file's date.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPrivacyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheRealNameOfAPrivateItem() throws Exception {
        List<File> photos = Gallery.threeInCamera(tmp.newFolder("pictures"), false);
        List<String> dates = new ArrayList<>();
        // The dates must be read now: after Hide the originals are gone, and File.lastModified
        // returns 0 for a missing file.
        for (File photo : photos) dates.add(LocaleUtil.formatDate(photo.lastModified(), "yyyy-MM-dd HH:mm"));
        Device device = Gallery.openPictures();
        SettingsPrefs.setPassword("0,1,2,5");
        SettingsPrefs.setQuestion("Q");
        SettingsPrefs.setAnswer("A");
        // With no select all, only the long-pressed item is hidden.
        device.longPress("item_image_view#0");
        device.tap("Hide");
        device.waitFor(1500);
        FileEntity hidden = (FileEntity) TaskManager.listHiddenFiles().get(0);
        // The name of the file behind the hidden entry's data path, which the details screen must
        // not show.
        String real = new File(hidden.data).getName();

        // The details screen is started directly from the current activity, and settle lets it
        // finish opening before any view is read.
        DetailPrivacyActivity.start((BaseActivity) device.top(), PrivacyManager.getInstance().getEntries(true).get(0));
        device.settle();
        assertEquals("DetailPrivacyActivity", device.top().getClass().getSimpleName());
        String shown = ((TextView) device.find("detail_name")).getText().toString();
        assertNotEquals(real, shown);
        // The shown name is matched against the original names to find that photo's date; if none
        // matches, the assertion fails with the shown name as its message.
        String date = null;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getName().equals(shown)) date = dates.get(i);
        }
        assertEquals(shown, true, date != null);
        // Added: the file's date; no place, and the no-place marker shows in no title row.
        assertEquals(date, ((TextView) device.find("detail_date")).getText().toString());
        assertTrue(device.viewsById("detail_address_layout").isEmpty());
        assertTrue(device.viewsById("detail_title_layout").isEmpty());
    }
}
