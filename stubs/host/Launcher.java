/*
 * Stand-in for the device that starts the app (the host's part): runs the app under Robolectric as
 * Android would. It creates the Application that the manifest names, puts the media store stand-in
 * over a folder of pictures, starts the LAUNCHER activity (or the activity, action, data and extras
 * given), then does the given steps, writing target/screens/NN-Activity.png after each. An
 * activity started by name finds the gallery scanned, as after an earlier start; an extra given as
 * album:NAME is the album of that folder name (a GroupEntity, as the app's screens hand it on).
 *
 * Options (system properties): start.folder, start.steps (separated by ';'), start.activity,
 * start.action, start.data, start.type, start.extras (key=value,...; a value uri:URI is a Uri,
 * int:N a number),
 * start.screens, start.sdcard (a folder that stands as a removable SD card).
 */
package host;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    // The reminders' code reads the device's clock (Robolectric's, which a clock step moves).
    @Config(shadows = {Places.class, MediaScanner.class, Retriever.class, Player.class, Extractor.class, Muxer.class, Wallpapers.class}, instrumentedPackages = "com.prisario.push")
    public static class Run {

        private static String option(String name) {
            String value = System.getProperty("start." + name);
            return value == null || value.isEmpty() || value.startsWith("${") ? null : value;
        }

        @Test
        public void start() throws Exception {
            File folder;
            if (option("folder") != null) {
                folder = new File(option("folder")).getAbsoluteFile();
            } else {
                folder = Files.createTempDirectory("pictures").toFile();
                Device.makePhotos(folder, new Object[][]{
                        {"Camera", "2024:05:01 09:30:00", 48.8584, 2.2945},
                        {"Camera", "2024:05:01 17:10:00", 48.8606, 2.3376},
                        {"Camera", "2024:06:12 12:00:00", 51.5007, -0.1246},
                        {"Holiday", "2024:06:12 15:45:00", 41.8902, 12.4922},
                        {"Holiday", "2024:07:20 08:05:00", null, null},
                });
                System.out.println("(pictures made in " + folder + ")");
            }
            if (option("sdcard") != null) {
                Device.installCard(new File(option("sdcard")));
            }
            Device.installMediaStore(folder);
            Apps.installShareTarget();
            Camera.install();
            String screens = option("screens") == null ? "target/screens" : option("screens");
            Device device = new Device(new File(screens), true);
            if (option("activity") == null && option("action") == null) {
                device.launch();
            } else {
                // The app has run on this device before: its gallery holds the folder's pictures.
                Device.scanGallery();
                Intent intent = new Intent(option("action"));
                if (option("activity") != null) {
                    String name = option("activity");
                    // A name with no dot is taken as a class in com.prisario.gallery.activity.
                    // Intent.setClassName itself takes only the full class name as given.
                    intent.setClassName(Device.app(), name.contains(".") ? name : "com.prisario.gallery.activity." + name);
                }
                if (option("data") != null || option("type") != null) {
                    intent.setDataAndType(option("data") == null ? null : Uri.parse(option("data")), option("type"));
                }
                putExtras(intent, option("extras"));
                device.start(intent);
            }
            device.screenshot("start");
            String steps = option("steps") == null ? "wait:3000" : option("steps");
            for (String step : steps.split(";")) {
                if (step.trim().isEmpty() || !device.isRunning()) continue;
                if (step.trim().startsWith("start:")) {
                    // start:NAME or start:NAME=key=value,...: the screen started over the ones shown.
                    String[] start = step.trim().substring(6).split("=", 2);
                    Intent intent = new Intent().setClassName(Device.app(), "com.prisario.gallery.activity." + start[0]);
                    putExtras(intent, start.length > 1 ? start[1] : null);
                    device.start(intent);
                } else {
                    device.step(step.trim());
                }
                device.screenshot(step.trim());
            }
        }

        private static void putExtras(Intent intent, String extras) {
            if (extras != null) {
                for (String pair : extras.split(",")) {
                    String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                    if (value.startsWith("uri:")) {
                        intent.putExtra(key, Uri.parse(value.substring(4)));
                    } else if (value.startsWith("int:")) {
                        intent.putExtra(key, Integer.parseInt(value.substring(4)));
                    } else if (value.startsWith("album:")) {
                        intent.putExtra(key, Device.album(value.substring(6)));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
        }
    }
}
