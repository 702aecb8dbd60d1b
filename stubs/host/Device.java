/*
 * Stand-in for the device's launcher and activity manager (the host's part that Robolectric
 * lacks): starts the app's activities as Android would, follows each activity that the app starts
 * or finishes (with results), answers runtime permission requests as a user tapping "allow", gives
 * the surface views on screen their surface, does a user's steps (tap, long press, menu, type,
 * back, wait, swipe, draw, drag, slide) and after each step writes a
 * screenshot of the screen on top and lists its visible texts. Its clock moves on request (the alarms
 * then due reach their receivers), and it lists the notifications that the app posts and taps them.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a device and its user would, keeping a stack of Robolectric activity
 * controllers whose last entry is the screen on top. Every user step (tap, type, back and the
 * rest) finds its view in the windows on screen, acts on it directly and then calls settle().
 * settle() idles the main looper and follows what the app asked for: activities started or
 * finished, permission requests, surfaces to create and the soft keyboard. The static set-up calls
 * (installCard, then installMediaStore, makePhotos, scanGallery) prepare storage before launch()
 * or start(). step() parses one textual step, and screenshot() records the result.
 */
public class Device {

    /** One started activity: its controller, who started it and with which request code. */
    static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    /** Intents the app sent to other apps (camera, share, settings ...). */
    public final List<Intent> outsideIntents = new ArrayList<>();
    /** When true, permission requests are refused instead of granted. */
    public boolean denyPermissions;
    private final File screens;
    private final boolean print;
    private int shot;
    private ShadowActivity.PermissionsRequest answered;
    /** The notifications already printed. */
    private final List<android.app.Notification> printed = new ArrayList<>();

    public Device(File screens, boolean print) {
        this.screens = screens;
        this.print = print;
        // The GPU's OpenGL ES version, 3.2 as a device reports it (Robolectric reports none).
        android.content.pm.ConfigurationInfo gpu = new android.content.pm.ConfigurationInfo();
        gpu.reqGlEsVersion = 0x30002;
        shadowOf(app().getSystemService(android.app.ActivityManager.class)).setDeviceConfigurationInfo(gpu);
        // The primary shared storage, as a device has (the all-files access check looks for it).
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("primary");
        // The native runtime's Java class references are set up here, as a device's zygote does at
        // its start: left to the first decode of a file descriptor on an image loader thread, the
        // set-up could abort the process ("JniConstants: Class not found: java/nio/FloatBuffer").
        try {
            File empty = File.createTempFile("empty", null);
            try (java.io.FileInputStream in = new java.io.FileInputStream(empty)) {
                android.graphics.BitmapFactory.decodeFileDescriptor(in.getFD());
            }
            empty.delete();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the media store stand-in over a folder of pictures and videos. */
    public static void installMediaStore(File folder) {
        MediaStoreProvider.folder = folder;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Puts a removable card (an SD card) over a folder, before the media store: the storage service
     * lists it as the second volume, the media store indexes it too, the app's plain file writes
     * and deletes there are refused (a refused rename, mkdir or delete returns false, as on a
     * device: CardAgent), and the document provider serves it.
     */
    public static void installCard(File card) {
        ExternalStorageProvider.card = card.getAbsoluteFile();
        MediaStoreProvider.card = card.getAbsoluteFile();
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                ExternalStorageProvider.VOLUME, card.getAbsoluteFile(), "SD card", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        try {
            CardAgent.install();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setSecurityManager(new ExternalStorageProvider.Guard(card));
    }

    /**
     * Writes JPEG photos into folder/album/: one per entry of {album, "yyyy:MM:dd HH:mm:ss",
     * latitude, longitude} (latitude and longitude may be null).
     */
    public static List<File> makePhotos(File folder, Object[][] photos) throws Exception {
        List<File> files = new ArrayList<>();
        int i = 0;
        for (Object[] p : photos) {
            File dir = new File(folder, (String) p[0]);
            dir.mkdirs();
            File file = new File(dir, "IMG_" + (1000 + i) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.HSVToColor(new float[]{(i * 67) % 360, 0.7f, 0.9f}));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, (String) p[1]);
            exif.setAttribute(ExifInterface.TAG_DATETIME, (String) p[1]);
            if (p.length > 3 && p[2] != null) {
                exif.setLatLong((Double) p[2], (Double) p[3]);
            }
            exif.saveAttributes();
            String[] d = ((String) p[1]).split("[: ]");
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]),
                    Integer.parseInt(d[3]), Integer.parseInt(d[4]), Integer.parseInt(d[5]));
            file.setLastModified(c.getTimeInMillis());
            files.add(file);
            i++;
        }
        return files;
    }

    /**
     * The app has run on this device before: its gallery database holds the media store's
     * pictures, as the app's own scan (the one its splash starts) leaves them.
     */
    public static void scanGallery() {
        com.prisario.gallery.db.ImageScanner.getInstance().rescanAsync();
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        com.prisario.gallery.actions.executor.ThreadPools.getSingleExecutor().execute(done::countDown);
        try {
            done.await(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The album of the gallery whose folder has this name, as the app's screens hand it on. */
    public static com.prisario.gallery.entity.GroupEntity album(String name) {
        for (com.prisario.gallery.entity.GroupEntity group : com.prisario.gallery.db.DBManager.getInstance().queryAlbums(true)) {
            if (new File(group.getAlbumPath()).getName().equals(name)) return group;
        }
        throw new IllegalStateException("No album " + name);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest names as the LAUNCHER. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts the app's activity that the intent resolves to, as the first screen. */
    public Activity start(Intent intent) {
        startActivity(intent, null, -1);
        settle();
        return top();
    }

    private Class<? extends Activity> resolve(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            // Only activities of the app's own package start here. An intent that resolves to
            // another package, or to nothing, gives null and is only recorded in outsideIntents. A
            // device would start the other app's activity, or throw ActivityNotFoundException when
            // nothing handles the intent.
            if (info == null || !app().getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        } else if (!app().getPackageName().equals(component.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No class for " + component, e);
        }
    }

    private void startActivity(Intent intent, Activity caller, int requestCode) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return; // the system's permission prompt: answered in answerPermissions()
        }
        if (Intent.ACTION_OPEN_DOCUMENT_TREE.equals(intent.getAction()) && ExternalStorageProvider.card != null
                && caller != null) {
            // the system's folder picker: the user picks the card and allows access
            if (print) System.out.println("   (folder picker: the SD card granted)");
            shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent()
                    .setData(ExternalStorageProvider.treeUri()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
            return;
        }
        Class<? extends Activity> type = resolve(intent);
        if (type == null) {
            outsideIntents.add(intent);
            if (Camera.answer(intent, caller, requestCode)) return;
            if (print) System.out.println("   (outside app: " + intent + ")");
            return;
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.controller.windowFocusChanged(false).pause();
        stack.add(new Entry(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true), caller, requestCode));
        if (below != null && !below.controller.get().isFinishing()) below.controller.stop();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public boolean isRunning() {
        return !stack.isEmpty();
    }

    /** Runs what is due on the main thread and follows starts, finishes and permission requests. */
    public void settle() {
        // settle always runs exactly 20 rounds and sleeps 25 ms of real time in each round where
        // nothing changed, so it ends after a fixed number of passes, not when the app falls idle.
        // Work that appears after the last round waits for the next settle, where a device would
        // simply keep running it.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).controller.get();
                ShadowActivity.IntentForResult next;
                List<ShadowActivity.IntentForResult> started = new ArrayList<>();
                while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                    started.add(0, next); // the latest comes first: start them in the order asked
                }
                for (ShadowActivity.IntentForResult intent : started) {
                    startActivity(intent.intent, activity, intent.requestCode);
                    changed = true;
                }
            }
            changed |= finishActivities();
            changed |= answerPermissions();
            changed |= createSurfaces();
            changed |= softKeyboard();
            if (!changed) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private final java.util.Set<android.view.SurfaceView> surfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** The window's surface views that are laid out get their surface, as on a device: their holders' callbacks hear of it. */
    private boolean createSurfaces() {
        if (top() == null) return false;
        List<View> found = new ArrayList<>();
        collect(top().getWindow().getDecorView(), v -> v instanceof android.view.SurfaceView && v.getWidth() > 0, found);
        boolean changed = false;
        for (View view : found) {
            if (!surfaces.add((android.view.SurfaceView) view)) continue;
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            // Each surface view gets surfaceCreated and surfaceChanged only once, since the weak
            // set remembers it. surfaceDestroyed is never sent, where a device sends it when the
            // window goes away or the surface is hidden.
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
            holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            changed = true;
        }
        return changed;
    }

    private boolean finishActivities() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            // what it started before finishing still starts (with no result to give back)
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) started.add(0, next);
            stack.remove(i);
            entry.controller.pause().stop().destroy();
            if (entry.caller != null && entry.requestCode >= 0 && !entry.caller.isFinishing()) {
                shadowOf(entry.caller).callOnActivityResult(entry.requestCode,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            for (ShadowActivity.IntentForResult intent : started) startActivity(intent.intent, null, -1);
            if (wasTop && !stack.isEmpty() && started.isEmpty()) {
                stack.get(stack.size() - 1).controller.restart().resume().windowFocusChanged(true);
            }
            changed = true;
        }
        return changed;
    }

    /**
     * The device's soft keyboard: while the app asks for it (InputMethodManager.showSoftInput, until
     * hideSoftInputFromWindow) it covers the lower two fifths of the screen: the top window's
     * insets get the input method's, as on a device; it types nothing (type: sets a field's text).
     */
    private boolean softKeyboard() {
        Activity activity = top();
        if (activity == null || activity.getWindow().getDecorView().getViewRootImpl() == null) return false;
        boolean shown = shadowOf(app().getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible();
        android.view.InsetsController insets = activity.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        android.view.InsetsSource ime = insets.getState().getOrCreateSource(android.view.InsetsSource.ID_IME, android.view.WindowInsets.Type.ime());
        if (ime.isVisible() == shown) return false;
        DisplayMetrics metrics = app().getResources().getDisplayMetrics();
        ime.setFrame(0, metrics.heightPixels * 3 / 5, metrics.widthPixels, metrics.heightPixels).setVisible(shown);
        activity.getWindow().getDecorView().requestApplyInsets();
        return true;
    }

    private boolean answerPermissions() {
        Activity activity = top();
        if (activity == null) return false;
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return false;
        answered = request;
        // The array starts as all zeros, which is PERMISSION_GRANTED, so a granted request needs
        // no fill. Every permission of a request gets the same answer, where a device's user could
        // allow some and refuse others.
        int[] results = new int[request.requestedPermissions.length];
        if (denyPermissions) {
            shadowOf(app()).denyPermissions(request.requestedPermissions);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        } else {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        if (print) System.out.println("   (permission " + (denyPermissions ? "refused: " : "granted: ")
                + String.join(", ", request.requestedPermissions) + ")");
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Lets time pass on the main thread's clock. */
    public void waitFor(long ms) {
        long step = 100;
        for (long t = 0; t < ms; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - t)));
            settle();
        }
    }

    // ---- what the user sees ----

    /** The latest dialog while it shows, unless its screen is destroyed (a device removes that screen's windows). */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.content.Context context = dialog == null ? null : dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        boolean gone = context instanceof Activity && ((Activity) context).isDestroyed();
        return dialog != null && dialog.isShowing() && !gone ? dialog : null;
    }

    /** The windows on screen, topmost first: a shown popup, a shown dialog, the top activity. */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            windows.add(popup.getContentView().getRootView());
        }
        Dialog dialog = shownDialog();
        if (dialog != null) windows.add(dialog.getWindow().getDecorView());
        if (top() != null) windows.add(top().getWindow().getDecorView());
        return windows;
    }

    /** The texts of the shown text views of the windows on screen, topmost first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) collectTexts(window, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** The shown views with this id name (R.id.NAME) in the windows on screen, topmost first. */
    public List<View> viewsById(String name) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        List<View> found = new ArrayList<>();
        if (id != 0) for (View window : windows()) collect(window, v -> v.getId() == id, found);
        return found;
    }

    /** The shown text views whose text is this text (ignoring case), topmost first. */
    public List<View> viewsByText(String text) {
        List<View> found = new ArrayList<>();
        for (View window : windows()) {
            collect(window, v -> v instanceof TextView
                    && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text), found);
        }
        return found;
    }

    private static void collect(View view, java.util.function.Predicate<View> match, List<View> found) {
        if (!view.isShown()) return;
        if (match.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), match, found);
        }
    }

    /** The shown views of this class (its simple name, or a superclass's) in the windows on screen, topmost first. */
    public List<View> viewsByClass(String name) {
        List<View> found = new ArrayList<>();
        for (View window : windows()) {
            collect(window, v -> {
                for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
                    if (c.getSimpleName().equals(name)) return true;
                }
                return false;
            }, found);
        }
        return found;
    }

    /** A view by "idName", "idName#N" (the Nth shown one, from 0), its text, or "ClassName#N". */
    public View find(String target) {
        int index = 0;
        String name = target;
        int hash = target.lastIndexOf('#');
        if (hash > 0) {
            name = target.substring(0, hash);
            index = Integer.parseInt(target.substring(hash + 1));
        }
        List<View> views = viewsById(name);
        if (views.isEmpty()) views = viewsByText(target);
        if (views.isEmpty()) views = viewsByClass(name);
        if (views.size() <= index) throw new IllegalStateException("No view on screen: " + target);
        return views.get(index);
    }

    /** Taps a view, or the nearest clickable view around it. */
    public void tap(String target) {
        View view = find(target);
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            if (clickable.getParent() instanceof AdapterView) {
                // a row of a list: the list reports the tap on its row, as a finger's tap would
                AdapterView<?> list = (AdapterView<?>) clickable.getParent();
                int position = list.getPositionForView(clickable);
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            clickable = (View) clickable.getParent();
        }
        (clickable.isClickable() ? clickable : view).performClick();
        settle();
    }

    public void longPress(String target) {
        View view = find(target);
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performLongClick();
        settle();
    }

    /** Taps a menu item by its title: of a shown popup menu, else of the top activity's options menu. */
    public void menu(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            MenuItem item = findItem(popup.getMenu(), title);
            popup.dismiss();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        } else {
            Menu menu = shadowOf(top()).getOptionsMenu();
            if (menu == null) {
                top().openOptionsMenu();
                menu = shadowOf(top()).getOptionsMenu();
            }
            // The item goes straight to onOptionsItemSelected, with the menu built by
            // openOptionsMenu if none exists yet. On a device the user opens the overflow first
            // and the tap passes through the menu's own dispatch.
            top().onOptionsItemSelected(findItem(menu, title));
        }
        settle();
    }

    private static MenuItem findItem(Menu menu, String title) {
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
        }
        throw new IllegalStateException("No menu item: " + title);
    }

    /**
     * Draws a finger through the dots of a 3x3 pattern view (dots 0-8 row by row, spread over the
     * view's centred square), as a user unlocking would.
     */
    public void draw(String target, String dots) {
        View view = find(target);
        float side = Math.min(view.getWidth(), view.getHeight()), step = side / 3f;
        float x0 = (view.getWidth() - side) / 2f + step / 2f, y0 = (view.getHeight() - side) / 2f + step / 2f;
        String[] cells = dots.split(",");
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int cell = Integer.parseInt(cells[i].trim());
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            // Events go straight to the view in its own coordinates, with made-up times 50 ms
            // apart and no clock movement. A device delivers them through the window's root in
            // window coordinates. Example: a 300x300 view gives step 100 and x0 = y0 = 50, so dot
            // 5 (column 2, row 1) is touched at (250, 150).
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 50, action,
                    x0 + step * (cell % 3), y0 + step * (cell / 3), 0));
        }
        int last = Integer.parseInt(cells[cells.length - 1].trim());
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + cells.length * 50,
                android.view.MotionEvent.ACTION_UP, x0 + step * (last % 3), y0 + step * (last / 3), 0));
        settle();
    }

    /**
     * Drags a finger: touches the centre of TARGET, holds past the long-press timeout, moves in
     * steps to the centre of TARGET2 and lifts, as a user reordering a list would.
     */
    public void drag(String target, String target2) {
        View from = find(target), to = find(target2), root = from.getRootView();
        int[] a = new int[2], b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x0 = a[0] + from.getWidth() / 2f, y0 = a[1] + from.getHeight() / 2f;
        float x1 = b[0] + to.getWidth() / 2f, y1 = b[1] + to.getHeight() / 2f;
        // While the finger is down, frames come every 16 ms of the clock, as on a device (a list
        // scrolling under a finger at its edge asks for a frame after each frame).
        boolean paused = org.robolectric.shadows.ShadowChoreographer.isPaused();
        Duration frame = org.robolectric.shadows.ShadowChoreographer.getFrameDelay();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(frame);
        org.robolectric.shadows.ShadowChoreographer.setPaused(paused);
        // The frame asked for on the 16 ms schedule comes now, so later frames follow that mode.
        long due = org.robolectric.shadows.ShadowChoreographer.getNextVsyncTime() - android.os.SystemClock.uptimeMillis();
        if (due >= 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(due + 1));
        settle();
    }

    /**
     * Slides a finger along a view at its middle height, from and to fractions of its width (0 to
     * 1), as a user moving a slider or a range bar's handle would.
     */
    public void slide(String target, String fractions) {
        View view = find(target);
        String[] ends = fractions.split(",");
        // As in draw, the events reach the view directly with made-up times. The clamp keeps a
        // fraction of 1 inside the view: on a view 400 wide it gives 400, which becomes 399.
        float x0 = Math.min(view.getWidth() - 1, Float.parseFloat(ends[0].trim()) * view.getWidth());
        float x1 = Math.min(view.getWidth() - 1, Float.parseFloat(ends[1].trim()) * view.getWidth());
        float y = view.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 20,
                    android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 220, android.view.MotionEvent.ACTION_UP, x1, y, 0));
        settle();
    }

    public void type(String target, String text) {
        View view = find(target);
        if (!(view instanceof EditText)) throw new IllegalStateException("No text field: " + target);
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    /** Another app deletes a file of the media store's folder (path relative to it): the device's media store drops its row. */
    public void delete(String path) {
        File file = new File(MediaStoreProvider.folder, path);
        file.delete();
        for (android.net.Uri uri : new android.net.Uri[]{android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            app().getContentResolver().delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
        }
        settle();
    }

    public void back() {
        Dialog dialog = shownDialog();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else {
            // onBackPressed is called directly rather than sending KEYCODE_BACK through the
            // window, so key listeners and dispatchKeyEvent overrides never see a back press. A
            // showing popup is dismissed whatever its own back handling would do.
            top().onBackPressed();
        }
        settle();
    }

    /** Presses and releases a device key (VOLUME_UP, VOLUME_DOWN ...) on the screen on top. */
    public void key(String name) {
        int code = android.view.KeyEvent.keyCodeFromString("KEYCODE_" + name);
        // Keys go to the top activity's dispatchKeyEvent even while a dialog or popup shows. On a
        // device the focused window on top receives them.
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
        settle();
    }

    /** The user presses Home (the screen on top is paused and stopped), waits, and opens the app again from the recent apps. */
    public void home(long ms) {
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1).controller;
        controller.windowFocusChanged(false).pause().stop();
        waitFor(ms);
        controller.restart().resume().windowFocusChanged(true);
        settle();
    }

    /** Swipes the first shown pager to the next ("left") or previous ("right") page. */
    public void swipe(String direction) {
        int delta = direction.startsWith("l") ? 1 : -1;
        List<View> pagers = new ArrayList<>();
        for (View window : windows()) collect(window, v -> v instanceof ViewPager || v instanceof ViewPager2, pagers);
        if (pagers.isEmpty()) throw new IllegalStateException("No pager on screen");
        View pager = pagers.get(0);
        // The page is changed through setCurrentItem, with no touch events reaching the pager.
        // Past either end the pager keeps its index within range, so a swipe there leaves the page
        // as it is.
        if (pager instanceof ViewPager) {
            ((ViewPager) pager).setCurrentItem(((ViewPager) pager).getCurrentItem() + delta);
        } else {
            ((ViewPager2) pager).setCurrentItem(((ViewPager2) pager).getCurrentItem() + delta);
        }
        settle();
    }

    /**
     * Moves the device's clock on by +Nd, +Nh, +Nm or +Ns (clock:+49h) and delivers the alarms then due
     * to their receivers, as a device would. The clock is Robolectric's: the app's code reads it where
     * Robolectric instruments that code (the reminders, com.prisario.push: see Launcher).
     */
    public void clock(String by) {
        String amount = by.trim().replace("+", "");
        long n = Long.parseLong(amount.substring(0, amount.length() - 1));
        char unit = amount.charAt(amount.length() - 1);
        // The whole move happens before any alarm fires, so every receiver runs with the clock
        // already at its end. A device delivers each alarm at its own time: for example, with
        // +49h, an alarm due after 1h is seen here at 49h.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(unit == 'd' ? Duration.ofDays(n) : unit == 'h'
                ? Duration.ofHours(n) : unit == 'm' ? Duration.ofMinutes(n) : Duration.ofSeconds(n));
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf(app().getSystemService(android.app.AlarmManager.class));
        for (boolean fired = true; fired; ) {
            fired = false;
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean wall = alarm.type == android.app.AlarmManager.RTC || alarm.type == android.app.AlarmManager.RTC_WAKEUP;
                long now = wall ? org.robolectric.shadows.ShadowSystem.currentTimeMillis() : android.os.SystemClock.elapsedRealtime();
                if (alarm.triggerAtTime <= now) {
                    alarms.fireAlarm(alarm); // a repeating alarm is set again one interval later
                    settle();
                    fired = true;
                    break;
                }
            }
        }
        settle();
    }

    /** The notifications that the app has posted and that are still shown. */
    public List<android.service.notification.StatusBarNotification> notifications() {
        return java.util.Arrays.asList(app().getSystemService(android.app.NotificationManager.class).getActiveNotifications());
    }

    /** "title | text" of a notification. */
    public static String describe(android.app.Notification notification) {
        return notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " | "
                + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
    }

    /** Taps the shown notification whose title or text is this text (ignoring case): sends its intent. */
    public void tapNotification(String text) {
        for (android.service.notification.StatusBarNotification posted : notifications()) {
            android.app.Notification notification = posted.getNotification();
            if (!text.trim().equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))
                    && !text.trim().equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) {
                continue;
            }
            if ((notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
                app().getSystemService(android.app.NotificationManager.class).cancel(posted.getTag(), posted.getId());
            }
            try {
                notification.contentIntent.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            settle();
            return;
        }
        throw new IllegalStateException("No notification: " + text);
    }

    /**
     * Does one step: tap:TARGET, longpress:TARGET, menu:TITLE, type:TARGET=TEXT, back, wait:MS,
     * swipe:left|right, draw:TARGET=DOT,DOT,... (a pattern over a 3x3 dot view), drag:TARGET=TARGET2
     * (touch, hold, move to TARGET2, lift), slide:TARGET=FROM,TO (along the view, fractions of its width),
     * delete:PATH (another app deletes a file of the folder),
     * clock:+49h (moves the clock, delivers the alarms due),
     * notification:TEXT (taps the notification with this title or text), open:NAME (the app's
     * activity NAME, as -Dactivity names it, comes over the screen on top),
     * key:VOLUME_UP (presses a device key), home:MS (leaves the app for MS ms, then comes back). A target is an id name
     * (idName or idName#N), a view's text, or a class name and index (ImageView#4).
     */
    public void step(String step) {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        switch (verb.trim()) {
            case "tap": tap(arg); break;
            case "longpress": longPress(arg); break;
            case "menu": menu(arg); break;
            case "type": type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "draw": draw(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "drag": drag(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "slide": slide(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "back": back(); break;
            case "delete": delete(arg.trim()); break;
            case "wait": waitFor(Long.parseLong(arg.trim())); break;
            case "swipe": swipe(arg.trim()); break;
            case "clock": clock(arg); break;
            case "notification": tapNotification(arg); break;
            case "open": start(new Intent().setClassName(app(), arg.contains(".") ? arg.trim() : "com.prisario.gallery.activity." + arg.trim())); break;
            case "key": key(arg.trim()); break;
            case "home": home(Long.parseLong(arg.trim())); break;
            default: throw new IllegalArgumentException("Unknown step: " + step);
        }
    }

    /** Writes a picture of the screen on top to the screens folder and prints its texts. */
    public File screenshot(String label) throws Exception {
        Activity activity = top();
        String name = activity == null ? "none" : activity.getClass().getSimpleName();
        if (print) {
            System.out.println("== " + label + " -> " + name);
            for (String text : texts()) System.out.println("   | " + text);
            for (android.service.notification.StatusBarNotification posted : notifications()) {
                if (printed.contains(posted.getNotification())) continue;
                printed.add(posted.getNotification());
                System.out.println("   (notification: " + describe(posted.getNotification()) + ")");
            }
        }
        if (activity == null || screens == null) return null;
        screens.mkdirs();
        DisplayMetrics metrics = app().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            // A window that is not laid out yet (width 0) is measured and laid out here within the
            // screen size. Every window above the activity is drawn centred, whatever its gravity
            // or anchor, with no dimming and no status bar. A device places each window by its
            // layout parameters.
            if (window.getWidth() == 0) {
                window.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            }
            canvas.save();
            if (i < windows.size() - 1) {
                canvas.translate((metrics.widthPixels - window.getWidth()) / 2f,
                        (metrics.heightPixels - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (print) System.out.println("   (screen: " + file + ")");
        return file;
    }
}
