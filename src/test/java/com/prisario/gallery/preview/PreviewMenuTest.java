/*
 * Drives the preview screen's overflow menu on one picture and checks each action's visible
 * result. The test writes a red-and-blue JPEG with EXIF tags over the newest of three camera
 * photos and opens the Pictures grid, then opens that picture in preview. It then runs Details,
 * favourite toggling, Rotate, Set as wallpaper, Add to album and Rename in one sequence. The steps
 * depend on each other: the rotate check reads the details the earlier steps left, and the
 * thumbnail is compared before and after the turn.
 */
package com.prisario.gallery.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The preview menu: details with EXIF, favourite, rotate, set as, add to album, rename. */
@RunWith(RobolectricTestRunner.class)
public class PreviewMenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every id the test reads this way must resolve to a TextView, or the cast throws.
     */
    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /**
     * Runs one menu item from the preview, so each call leaves the preview in whatever screen or
     * dialog that item opens.
     */
    private static void menu(Device device, String item) {
        // The short wait lets the previous action finish before the menu is looked for.
        device.waitFor(600);
        // The bars hide after 5 s without a touch; a tap on the picture brings them back.
        if (device.viewsById("preview_menu").isEmpty()) device.tap("preview_image_view");
        device.tap("preview_menu");
        device.tap(item);
    }

    /** The colour of the first grid thumbnail at (x, y), fractions of its width and height. */
    private static int thumbnail(Device device, float x, float y) {
        // Reads the bitmap behind grid item 0, so that item must currently show a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) ((ImageView) device.find("item_image_view#0")).getDrawable()).getBitmap();
        // Scaling by width minus one keeps fraction 1 on the last pixel: for a 160-pixel-wide
        // bitmap, x = 1 gives column 159 and x = 0 gives column 0.
        return b.getPixel((int) (x * (b.getWidth() - 1)), (int) (y * (b.getHeight() - 1)));
    }

    /**
     * The loose bounds allow for JPEG and thumbnail scaling: pure red (255, 0, 0) passes, and pure
     * blue (0, 0, 255) fails on both tests.
     */
    private static boolean reddish(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    @Test
    public void menuActionsOnTheShownPicture() throws Exception {
        // The false flag gives three photos with no clip, and photos.get(2) is the one grid item 0
        // shows, which the thumbnail checks rely on.
        List<File> photos = Gallery.threeInCamera(tmp.newFolder("pictures"), false);
        // The shown picture is red on its left half and blue on its right, so a turn shows.
        Bitmap halves = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        Canvas canvas = new Canvas(halves);
        canvas.clipRect(80, 0, 160, 120);
        canvas.drawColor(Color.BLUE);
        // Writing over the existing file keeps its name and place, so the grid still lists it as
        // the first item.
        try (FileOutputStream out = new FileOutputStream(photos.get(2))) {
            halves.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The tags are saved into the JPEG just written, so the details screen reads them back
        // from the file.
        ExifInterface exif = new ExifInterface(photos.get(2).getPath());
        exif.setAttribute("FNumber", "2.8");
        exif.setAttribute("ISOSpeedRatings", "200");
        exif.setAttribute("FocalLength", "4500/1000");
        exif.setAttribute("WhiteBalance", "0");
        exif.setAttribute("Flash", "1");
        exif.setAttribute("ExposureTime", "0.008");
        exif.saveAttributes();
        Device device = Gallery.openPictures();
        device.waitFor(1000);
        // Before the turn the top-right corner (1, 0) lies in the blue half.
        assertFalse(reddish(thumbnail(device, 1, 0)));
        device.tap("item_image_view#0");

        menu(device, "Details");
        assertEquals("IMG_1002", text(device, "detail_name"));
        assertEquals("2.8", text(device, "detail_aperture"));
        assertEquals("200", text(device, "detail_iso"));
        // The rational 4500/1000 is 4.5, shown with a millimetre suffix; the exposure 0.008 s is
        // 1/125 s, since 1 / 0.008 = 125.
        assertEquals("4.5mm", text(device, "detail_focal_length"));
        assertEquals("Auto", text(device, "detail_white_balance"));
        assertEquals("On", text(device, "detail_flash"));
        assertEquals("1/125 s", text(device, "detail_expoture_time"));
        assertEquals("160", text(device, "detail_width"));
        device.tap("detail_confirm");

        // Adding then removing should leave the picture unfavourited.
        menu(device, "Add to favorites");
        menu(device, "Remove from favorites");
        // The menu is opened by hand, not through menu(), so the item's label can be read instead
        // of tapped; Back then closes the menu.
        device.waitFor(600);
        device.tap("preview_menu");
        assertEquals(1, device.viewsByText("Add to favorites").size());
        device.back();

        // Rotating a quarter turn swaps the width and height shown in the details.
        menu(device, "Rotate");
        menu(device, "Details");
        assertEquals("120", text(device, "detail_width"));
        assertEquals("160", text(device, "detail_height"));
        device.tap("detail_confirm");
        // The grid's thumbnail follows the turn: the red left half is now on top.
        device.back();
        device.waitFor(1500);
        assertTrue(reddish(thumbnail(device, 1, 0)));
        assertFalse(reddish(thumbnail(device, 0, 1)));
        device.tap("item_image_view#0");

        menu(device, "Set as wallpaper");
        // The last intent sent out of the app is a chooser that wraps an ATTACH_DATA intent.
        Intent chooser = device.outsideIntents.get(device.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("android.intent.action.ATTACH_DATA",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        menu(device, "Add to album");
        assertEquals("MoveActivity", device.top().getClass().getSimpleName());
        device.back();

        // Rename: 60 characters at most, no character that a file name cannot hold.
        menu(device, "Rename");
        // The caret is set to the end so the appended characters land after "a".
        EditText name = (EditText) device.find("dialog_edittext");
        name.setText("a");
        name.setSelection(1);
        // "a" plus 60 appended "b"s would be 61 characters, yet the length stays at 60, so the
        // last append is dropped.
        for (int i = 0; i < 60; i++) name.getText().append("b");
        assertEquals(60, name.length());
        // The "/" must be refused as well, leaving the length unchanged.
        name.getText().append("/");
        assertEquals(60, name.length());
        name.setText("Renamed");
        device.tap("OK");
        device.waitFor(1500);
        // The renamed file keeps the .jpg extension and stays in the folder the original was in.
        assertTrue(new File(photos.get(2).getParentFile(), "Renamed.jpg").exists());
    }
}
