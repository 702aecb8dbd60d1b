package com.prisario.gallery.files;

import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;

/** The file-operation tests' shared start: five photos in two albums, the Pictures page open. */
final class Photos {
    private Photos() {
    }

    /** Camera: IMG_1000..1002, Holiday: IMG_1003, IMG_1004 (the newest, shown first). */
    static List<File> make(File folder) throws Exception {
        List<File> files = Device.makePhotos(folder, new Object[][]{
                {"Camera", "2024:05:01 09:30:00", 48.8584, 2.2945},
                {"Camera", "2024:05:01 17:10:00", null, null},
                {"Camera", "2024:06:12 12:00:00", null, null},
                {"Holiday", "2024:06:12 15:45:00", null, null},
                {"Holiday", "2024:07:20 08:05:00", null, null},
        });
        Device.installMediaStore(folder);
        return files;
    }

    static Device openPictures() {
        Device device = new Device(null, false);
        device.launch();
        device.waitFor(2500);
        device.tap("Agree");
        device.waitFor(1000);
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        return device;
    }

    /** The paths that the device's media store lists. */
    static List<String> mediaStorePaths() {
        List<String> paths = new ArrayList<>();
        try (Cursor c = Device.app().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_data"}, null, null, null)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    /** The paths that the app's own database lists. */
    static List<String> databasePaths() {
        List<String> paths = new ArrayList<>();
        for (Object entity : DBManager.getInstance().queryAllImages()) paths.add(((ImageEntity) entity).getPath());
        return paths;
    }
}
