package com.prisario.gallery.main;

import java.io.File;

import host.Device;

/** Opens the main screen from the launcher over photos in albums (one folder each). */
final class MainScreen {
    private MainScreen() {
    }

    /** albums[i] = {name, count}; photos get one date per album. */
    static Device open(File folder, Object[][] albums) throws Exception {
        int n = 0;
        for (Object[] album : albums) n += (Integer) album[1];
        Object[][] photos = new Object[n][];
        int i = 0;
        for (int a = 0; a < albums.length; a++) {
            for (int k = 0; k < (Integer) albums[a][1]; k++) {
                photos[i++] = new Object[]{albums[a][0], String.format("2024:%02d:%02d 10:%02d:00", 1 + a, 1 + a, k), null, null};
            }
        }
        Device.makePhotos(folder, photos);
        Device.installMediaStore(folder);
        Device device = new Device(null, false);
        device.launch();
        device.waitFor(2500);
        device.tap("Agree");
        device.waitFor(1000);
        return device;
    }

    static int files(File folder) {
        int n = 0;
        for (File f : folder.listFiles()) n += f.isDirectory() ? files(f) : 1;
        return n;
    }
}
