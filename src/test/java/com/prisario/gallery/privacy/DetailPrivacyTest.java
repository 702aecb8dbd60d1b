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
import java.util.List;

import host.Device;
import privacy.PrivacyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The details of a private picture show its real name, not its hidden file's encrypted one.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPrivacyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheRealNameOfAPrivateItem() throws Exception {
        List<File> photos = Gallery.threeInCamera(tmp.newFolder("pictures"), false);
        Device device = Gallery.openPictures();
        SettingsPrefs.setPassword("0,1,2,5");
        SettingsPrefs.setQuestion("Q");
        SettingsPrefs.setAnswer("A");
        device.longPress("item_image_view#0");
        device.tap("Hide");
        device.waitFor(1500);
        FileEntity hidden = (FileEntity) TaskManager.listHiddenFiles().get(0);
        String real = new File(hidden.data).getName();

        DetailPrivacyActivity.start((BaseActivity) device.top(), PrivacyManager.getInstance().getEntries(true).get(0));
        device.settle();
        assertEquals("DetailPrivacyActivity", device.top().getClass().getSimpleName());
        String shown = ((TextView) device.find("detail_name")).getText().toString();
        assertNotEquals(real, shown);
        boolean known = false;
        for (File photo : photos) {
            known |= photo.getName().equals(shown);
        }
        assertEquals(shown, true, known);
    }
}
