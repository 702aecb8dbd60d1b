package core.app.editor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.prisario.gallery.base.MyApplication;

import java.io.File;

/**
 * The editor kit's settings (one preferences file): the store's last download data, the picker's
 * last tab and album, and where and how wide the grid collage saves.
 */
public final class ConfigManager {
    private static ConfigManager instance;
    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences("editor_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager(MyApplication.appContext);
        }
        return instance;
    }

    public String getDownloadJson() {
        return prefs.getString("download_json", "");
    }

    public void setDownloadJson(String json) {
        prefs.edit().putString("download_json", json).apply();
    }

    public int getSelectPage() {
        return prefs.getInt("select_page", 0);
    }

    public void setSelectPage(int page) {
        prefs.edit().putInt("select_page", page).apply();
    }

    public String getSelectAlbum() {
        return prefs.getString("select_album", "");
    }

    public void setSelectAlbum(String albumJson) {
        prefs.edit().putString("select_album", albumJson).apply();
    }

    public int getExportWidth() {
        return prefs.getInt("export_width", 1080);
    }

    public String getSaveDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Collage");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
