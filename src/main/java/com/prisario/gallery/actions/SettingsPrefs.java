/*
 * Static accessors over three private SharedPreferences files. "security_sp" holds the lock data
 * (pattern and number passwords, lock type and modes, fingerprint, lockout end, security question
 * and answer) plus the view size, album list divide and sort-first flag. "app_sp" holds display,
 * sorting, slideshow, video and folder-exclusion choices, and "album_cover" maps album paths to
 * cover pictures. Every call looks the file up again through MyApplication.appContext, so that
 * context must be set before the first call, and no value is kept in fields here. Getters fall
 * back to a per-key default when the key was never written. A few writes use apply and most use
 * commit.
 */
package com.prisario.gallery.actions;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.prisario.gallery.base.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsPrefs {
    /**
     * volatile so that a thread seeing a non-null reference in the unlocked check also sees the
     * fully built object.
     */
    private static volatile SettingsPrefs settingsPrefs;

    private SettingsPrefs() {
    }

    /**
     * Double-checked locking: the first test skips the lock once the instance exists, and the
     * second stops two threads that both saw null from each making one. All accessors are static,
     * so calling them through the instance, as GroupEntity does, reads the same values as calling
     * them on the class.
     */
    public static SettingsPrefs getInstance() {
        if (settingsPrefs == null) {
            synchronized (SettingsPrefs.class) {
                if (settingsPrefs == null) {
                    settingsPrefs = new SettingsPrefs();
                }
            }
        }
        return settingsPrefs;
    }

    public static void setAlbumListDivide(int i) {
        // apply updates the in-memory values at once and writes the file in the background,
        // without reporting whether the write failed.
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putInt("key_album_list_divide", i).apply();
    }

    public static void setAnswer(String str) {
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putString("answer", str).apply();
    }

    public static void setSortFirstDefault(boolean z) {
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putBoolean("key_sort_first_def", z).apply();
    }

    public static int getAlbumListDivide() {
        // Returns 5 when the key was never written.
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getInt("key_album_list_divide", 5);
    }

    public static void setType(int i) {
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is dropped here, as in every setter of this class.
        MyApplication.appContext.getSharedPreferences("app_sp", 0).edit().putInt("type", i).commit();
    }

    public static void setQuestion(String str) {
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putString("question", str).apply();
    }

    public static void setAlbumReverse(boolean z) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putBoolean("is_album_reverse", z);
        // The put above only takes effect once commit runs; without it the value would be lost
        // with the editor.
        edit.commit();
    }

    public static void setPreferenceOpenCount(int i) {
        MyApplication.appContext.getSharedPreferences("app_sp", 0).edit().putInt("preference_open_count", i).commit();
    }

    public static void setPassword(String str) {
        // Written with commit, so the new value is on disk before the call returns; getPassword
        // returns null until this has run once.
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putString("password", str).commit();
    }

    public static void setPicReverse(boolean z) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putBoolean("is_pic_reverse", z);
        edit.commit();
    }

    public static boolean isSortFirstDefault() {
        // Defaults to true when never written.
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getBoolean("key_sort_first_def", true);
    }

    public static int getType() {
        // Default 0 when never written.
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getInt("type", 0);
    }

    public static void setPrivateSortType(int i) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putInt("private_sort_type", i);
        edit.commit();
    }

    public static void setAlbumViewAs(boolean z) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putBoolean("album_view_as", z);
        edit.commit();
    }

    public static int getPreferenceOpenCount() {
        // Default 0 until setPreferenceOpenCount stores a count.
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getInt("preference_open_count", 0);
    }

    public static void setAlbumSortType(int i) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putInt("album_sort_type", i);
        edit.commit();
    }

    public static void setAutoSlide(boolean z) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putBoolean("is_auto_slide", z);
        edit.commit();
    }

    public static int getPrivateSortType() {
        // Falls back to GalleryConfig.sortKeyName, a different default from getAlbumSortType's.
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getInt("private_sort_type", GalleryConfig.sortKeyName);
    }

    public static void setSlideTime(int i) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putInt("slide_time", i);
        edit.commit();
    }

    public static void setHidePic(boolean z) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putBoolean("is_hide_pic", z);
        edit.commit();
    }

    public static void setAutoSlideTime(int i) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putInt("auto_slide_time", i);
        edit.commit();
    }

    public static void setHideVideo(boolean z) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putBoolean("is_hide_video", z);
        edit.commit();
    }

    public static boolean isAlbumReverse() {
        // Default false; GroupEntity reads this to give a new album's sort -1 or 2.
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_album_reverse", false);
    }

    public static int getAlbumSortType() {
        // Falls back to GalleryConfig.sortKeySize when never written.
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getInt("album_sort_type", GalleryConfig.sortKeySize);
    }

    public static void setViewSize(int i) {
        // Kept in "security_sp", next to the album list divide, not in "app_sp" with the other
        // display settings.
        Editor edit = MyApplication.appContext.getSharedPreferences("security_sp", 0).edit();
        edit.putInt("key_view_size", i);
        edit.commit();
    }

    public static void setShowPicTime(boolean z) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putBoolean("is_show_pic_time", z);
        edit.commit();
    }

    public static void setShowPicAddr(boolean z) {
        Editor edit = MyApplication.appContext.getSharedPreferences("app_sp", 0).edit();
        edit.putBoolean("is_show_pic_addr", z);
        edit.commit();
    }

    public static boolean isPicReverse() {
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_pic_reverse", false);
    }

    public static boolean isAlbumViewAs() {
        // Defaults to true when never written.
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("album_view_as", true);
    }

    public static int getSlideTime() {
        // -1 marks that no int could be read and sends the return below to the string fallback.
        int i = -1;
        SharedPreferences sharedPreferences = MyApplication.appContext.getSharedPreferences("app_sp", 0);
        try {
            // getInt throws ClassCastException when the key holds a value of another type, such as
            // a String; the catch then leaves i at -1. A key never written gives 3.
            i = sharedPreferences.getInt("slide_time", 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback for a string-typed value: a stored "5" parses to 5, while a non-numeric string
        // makes parseInt throw NumberFormatException out of this method.
        return i == -1 ? Integer.parseInt(sharedPreferences.getString("slide_time", "3")) : i;
    }

    public static int getAutoSlideTime() {
        // Default 8 when never written; this key is separate from slide_time.
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getInt("auto_slide_time", 8);
    }

    public static boolean isAutoSlide() {
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_auto_slide", false);
    }

    public static boolean isHidePic() {
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_hide_pic", false);
    }

    public static boolean isHideVideo() {
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_hide_video", false);
    }

    public static boolean isShowPicTime() {
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_show_pic_time", false);
    }

    public static boolean isShowPicAddr() {
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_show_pic_addr", false);
    }

    public static int getViewSize() {
        SharedPreferences sharedPreferences = MyApplication.appContext.getSharedPreferences("security_sp", 0);
        sharedPreferences.edit().clear();
        // Falls back to GalleryConfig.viewModeMedium when never written.
        return sharedPreferences.getInt("key_view_size", GalleryConfig.viewModeMedium);
    }

    public static String getAnswer() {
        // null until setAnswer runs, and likewise for the question; callers must handle null.
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getString("answer", null);
    }

    public static String getQuestion() {
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getString("question", null);
    }

    public static String getPassword() {
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getString("password", null);
    }

    /**
     * The private area's lock: 0 a pattern (getPassword), 1 a number (getNumberPassword).
     */
    public static int getLockType() {
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getInt("lock_type", 0);
    }

    public static void setLockType(int type) {
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putInt("lock_type", type).commit();
    }

    public static String getNumberPassword() {
        // null until setNumberPassword runs; it is kept apart from the pattern password under
        // "password".
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getString("number_password", null);
    }

    public static void setNumberPassword(String str) {
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putString("number_password", str).commit();
    }

    /**
     * Lock mode none: the private area is not locked again when the app comes back.
     */
    public static boolean isLockModeNone() {
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getBoolean("lock_mode_none", false);
    }

    public static void setLockModeNone(boolean z) {
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putBoolean("lock_mode_none", z).commit();
    }

    public static boolean isLockModePrivate() {
        // Defaults to true when never written, unlike isLockModeNone's false.
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getBoolean("lock_mode_private", true);
    }

    public static void setLockModePrivate(boolean z) {
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putBoolean("lock_mode_private", z).commit();
    }

    public static boolean isFingerprintEnabled() {
        // Defaults to false when never written.
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getBoolean("fingerprint", false);
    }

    public static void setFingerprintEnabled(boolean z) {
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putBoolean("fingerprint", z).commit();
    }

    /**
     * When the lock screens' lockout after wrong entries ends (ms since the epoch), 0 when none runs.
     */
    public static long getLockoutEnd() {
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getLong("lockout_end", 0);
    }

    public static void setLockoutEnd(long time) {
        // Written with commit, so the end time is on disk before the call returns; storing 0
        // matches getLockoutEnd's default for no lockout.
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putLong("lockout_end", time).commit();
    }

    /**
     * Whether the full-screen preview shows the file name in its top bar.
     */
    public static boolean isShowTitle() {
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_show_title", true);
    }

    public static void setShowTitle(boolean z) {
        MyApplication.appContext.getSharedPreferences("app_sp", 0).edit().putBoolean("is_show_title", z).commit();
    }

    public static boolean isAutoPlayVideo() {
        // Defaults to false when never written.
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_auto_play_video", false);
    }

    /**
     * The folders (album paths) excluded from the gallery, the one list that ExcludeAlbumActivity
     * sets and the Pictures and Albums pages leave out.
     */
    public static List<String> getExcludedFolders() {
        // The set returned by getStringSet must not be changed, so it is copied into a new list,
        // and sorting gives a stable alphabetical order: {"/b", "/a"} reads as ["/a", "/b"]. A key
        // never written gives an empty list.
        List<String> folders = new ArrayList<>(MyApplication.appContext.getSharedPreferences("app_sp", 0)
                .getStringSet("excluded_folders", Collections.emptySet()));
        Collections.sort(folders);
        return folders;
    }

    public static void setFolderExcluded(String folder, boolean excluded) {
        // Works on a fresh HashSet copy, never on the stored set. Adding a folder already present,
        // or removing one that is absent, leaves the set unchanged; {"/a"} with ("/b", true)
        // becomes {"/a", "/b"}.
        Set<String> folders = new HashSet<>(getExcludedFolders());
        if (excluded) {
            folders.add(folder);
        } else {
            folders.remove(folder);
        }
        // Putting a new set instance, rather than the one read back, lets the change persist;
        // commit writes it before returning.
        MyApplication.appContext.getSharedPreferences("app_sp", 0).edit().putStringSet("excluded_folders", folders).commit();
    }

    /**
     * The picture chosen as the cover of the album at albumPath, or null.
     */
    public static String getAlbumCover(String albumPath) {
        // The "album_cover" file is keyed by the album path itself, so each album has at most one
        // cover; a path never set gives null.
        return MyApplication.appContext.getSharedPreferences("album_cover", 0).getString(albumPath, null);
    }

    public static void setAlbumCover(String albumPath, String cover) {
        // putString with a null cover removes the key, so getAlbumCover returns null afterwards.
        MyApplication.appContext.getSharedPreferences("album_cover", 0).edit().putString(albumPath, cover).commit();
    }

    /**
     * Whether the trash preview shows the file size.
     */
    public static boolean isShowSize() {
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_show_size", true);
    }

    /**
     * Whether the video player closes when a video has played to its end (else the next video of
     * its list plays).
     */
    public static boolean isExitOnPlayComplete() {
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_exit_on_play_complete", false);
    }

    public static void setExitOnPlayComplete(boolean exit) {
        MyApplication.appContext.getSharedPreferences("app_sp", 0).edit().putBoolean("is_exit_on_play_complete", exit).commit();
    }

    /**
     * Whether the videos page shows the private videos (the vault's) instead of the others.
     */
    public static boolean isVideoPrivacyMode() {
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_video_privacy_mode", false);
    }

    public static void setVideoPrivacyMode(boolean privacy) {
        MyApplication.appContext.getSharedPreferences("app_sp", 0).edit().putBoolean("is_video_privacy_mode", privacy).commit();
    }

    /**
     * Whether the security question screen offers its cancel item: once, the first time it shows.
     */
    public static boolean isShowSecurityCancel() {
        return MyApplication.appContext.getSharedPreferences("security_sp", 0).getBoolean("show_security_cancel", true);
    }

    public static void setShowSecurityCancel(boolean z) {
        MyApplication.appContext.getSharedPreferences("security_sp", 0).edit().putBoolean("show_security_cancel", z).commit();
    }

    /**
     * How a private album shows its items: SlideConfig.VIEW_AS_GRID or VIEW_AS_LIST.
     */
    public static int getSlideConfig() {
        // Default 0 when never written.
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getInt("privacy_view_as", 0);
    }

    public static void setSlideConfig(int viewAs) {
        MyApplication.appContext.getSharedPreferences("app_sp", 0).edit().putInt("privacy_view_as", viewAs).commit();
    }

    /**
     * The order of a private album's items (dialog.AlbumOptionsDialog): 0 newest first, 1 oldest
     * first, 2 by name, 3 largest first.
     */
    public static int getPrivacyAlbumSort() {
        // Default 0 when never written.
        return MyApplication.appContext.getSharedPreferences("app_sp", 0).getInt("privacy_album_sort", 0);
    }

    public static void setPrivacyAlbumSort(int sort) {
        MyApplication.appContext.getSharedPreferences("app_sp", 0).edit().putInt("privacy_album_sort", sort).commit();
    }
}
