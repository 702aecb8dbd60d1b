package com.prisario.gallery.preview;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import host.Device;

/** The photos the preview tests start from, and the way to the Pictures page. */
final class Gallery {
    private Gallery() {
    }

    /**
     * Three photos in Camera (newest first on the Pictures page: Jul 20, Jun 12, May 1) and, when
     * withVideo, an unreadable clip dated Aug 1 that the media store still lists as a video.
     */
    static List<File> make(File folder, boolean withVideo) throws Exception {
        List<File> photos = Device.makePhotos(folder, new Object[][]{
                {"Camera", "2024:05:01 09:30:00", null, null},
                {"Camera", "2024:06:12 12:00:00", null, null},
                {"Camera", "2024:07:20 08:05:00", null, null},
        });
        if (withVideo) {
            File video = new File(folder, "Camera/VID_2000.mp4");
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(new byte[2048]);
            }
            Calendar c = Calendar.getInstance();
            c.set(2024, Calendar.AUGUST, 1, 10, 0, 0);
            video.setLastModified(c.getTimeInMillis());
        }
        Device.installMediaStore(folder);
        return photos;
    }

    /** Starts from the launcher and agrees to the privacy policy: the Pictures page is on top. */
    static Device pictures() {
        Device device = new Device(null, false);
        device.launch();
        device.waitFor(2500);
        device.tap("Agree");
        device.waitFor(1000);
        return device;
    }
}
