/*
 * Shared helpers for the Robolectric tests. make writes photos through Device and installs a media
 * store over their folder. The open methods start the app from the launcher, accept the privacy
 * prompt and land on the main screen. The query helpers read back what the media store and the app
 * database hold, so tests can compare the screen with storage.
 */
package com.prisario.gallery;

import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;

/** The tests' shared start: photos in albums (one folder each) under the media store, and the way from the launcher to the main screen. */
public final class Gallery {
    private Gallery() {
    }

    /** Writes photos ({album, "yyyy:MM:dd HH:mm:ss", latitude, longitude} each) and puts the media store over folder. */
    public static List<File> make(File folder, Object[][] photos) throws Exception {
        List<File> files = Device.makePhotos(folder, photos);
        Device.installMediaStore(folder);
        return files;
    }

    /** Camera: IMG_1000..1002, Holiday: IMG_1003, IMG_1004 (the newest, shown first). */
    public static List<File> fiveInTwoAlbums(File folder) throws Exception {
        return make(folder, new Object[][]{
                {"Camera", "2024:05:01 09:30:00", 48.8584, 2.2945},
                {"Camera", "2024:05:01 17:10:00", null, null},
                {"Camera", "2024:06:12 12:00:00", null, null},
                {"Holiday", "2024:06:12 15:45:00", null, null},
                {"Holiday", "2024:07:20 08:05:00", null, null},
        });
    }

    /**
     * Three photos in Camera (newest first on the Pictures page: Jul 20, Jun 12, May 1) and, when
     * withVideo, an unreadable clip dated Aug 1 that the media store still lists as a video.
     */
    public static List<File> threeInCamera(File folder, boolean withVideo) throws Exception {
        List<File> photos = Device.makePhotos(folder, new Object[][]{
                {"Camera", "2024:05:01 09:30:00", null, null},
                {"Camera", "2024:06:12 12:00:00", null, null},
                {"Camera", "2024:07:20 08:05:00", null, null},
        });
        if (withVideo) {
            File video = new File(folder, "Camera/VID_2000.mp4");
            try (FileOutputStream out = new FileOutputStream(video)) {
                // The file holds 2048 zero bytes, so it is not a valid video, yet its .mp4 name
                // still gets it listed.
                out.write(new byte[2048]);
            }
            Calendar c = Calendar.getInstance();
            c.set(2024, Calendar.AUGUST, 1, 10, 0, 0);
            // The modified time of August 1 makes the clip newer than the July 20 photo.
            video.setLastModified(c.getTimeInMillis());
        }
        // The store is installed after the video is written, so it sees the clip. The returned
        // list still holds only the three photos.
        Device.installMediaStore(folder);
        return photos;
    }

    /** Photos in albums, albums[i] = {name, count}, one date per album; then the Pictures page. */
    public static Device open(File folder, Object[][] albums) throws Exception {
        List<Object[]> photos = new ArrayList<>();
        for (int a = 0; a < albums.length; a++) {
            for (int k = 0; k < (Integer) albums[a][1]; k++) {
                // Album a gets month and day a + 1, and photo k gets minute k. For example, album
                // index 1, photo 2 gives "2024:02:02 10:02:00". Minutes stay valid only for counts
                // up to 60, and months only for up to 12 albums.
                photos.add(new Object[]{albums[a][0], String.format("2024:%02d:%02d 10:%02d:00", 1 + a, 1 + a, k), null, null});
            }
        }
        make(folder, photos.toArray(new Object[0][]));
        return openPictures();
    }

    /** Starts from the launcher and agrees to the privacy policy: the Pictures page is on top. */
    public static Device openPictures() {
        Device device = new Device(null, false);
        device.launch();
        // Waits for the privacy prompt to be on screen before Agree is tapped.
        device.waitFor(2500);
        device.tap("Agree");
        device.waitFor(1000);
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
        return device;
    }

    /** As openPictures, then switches the main screen to its Albums page. */
    public static Device openAlbums() {
        Device device = openPictures();
        // Tapping type_title_text shows the page choice that the tap on Albums then picks.
        device.tap("type_title_text");
        device.tap("Albums");
        device.waitFor(1000);
        return device;
    }

    /** The paths that the device's media store lists. */
    public static List<String> mediaStorePaths() {
        List<String> paths = new ArrayList<>();
        try (Cursor c = Device.app().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_data"}, null, null, null)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    /** The paths that the app's own database lists. */
    public static List<String> databasePaths() {
        List<String> paths = new ArrayList<>();
        // queryAllImages yields plain Objects, so each row is cast to ImageEntity.
        for (Object entity : DBManager.getInstance().queryAllImages()) paths.add(((ImageEntity) entity).getPath());
        return paths;
    }

    /** The app database's row of the picture at path, or null. */
    public static ImageEntity stored(String path) {
        for (Object entity : DBManager.getInstance().queryAllImages()) {
            if (((ImageEntity) entity).getPath().equals(path)) return (ImageEntity) entity;
        }
        // Also null when the database has no rows at all.
        return null;
    }

    /** The number of files under folder, its subfolders included. */
    public static int files(File folder) {
        int n = 0;
        // Recurses into subfolders and counts only files, so the folders themselves add nothing.
        for (File f : folder.listFiles()) n += f.isDirectory() ? files(f) : 1;
        return n;
    }
}
