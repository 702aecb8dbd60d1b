/*
 * Reads the player's subtitle look and play options from SharedPreferences each time a getter is
 * called. Nothing is cached, so a value written elsewhere shows on the next read. Of these keys,
 * only control_panel_pending and play_speed are written here; the rest give their defaults until
 * other code stores them.
 */
package player;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.prisario.gallery.base.MyApplication;

/**
 * The player's subtitle settings (written for its callers: the class was not in the tree): shown
 * or not, and its look, kept in the app's preferences "play_mode" with these defaults.
 */
public final class PlayModeManager {
    /**
     * Created eagerly and holding no state of its own, so one instance serves all callers.
     */
    private static final PlayModeManager INSTANCE = new PlayModeManager();

    public static PlayModeManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Mode 0 keeps the file private to the app. The file is fetched through the application
        // context on every call.
        return MyApplication.appContext.getSharedPreferences("play_mode", 0);
    }

    public boolean isSubtitleEnabled() {
        return prefs().getBoolean("subtitle_enabled", true);
    }

    public int getFontType() {
        return prefs().getInt("font_type", 0);
    }

    public int getFontColor() {
        return prefs().getInt("font_color", Color.WHITE);
    }

    /**
     * In scaled pixels.
     */
    public float getTextSize() {
        return prefs().getFloat("text_size", 16f);
    }

    /**
     * Where the subtitle line stands across the screen (SubtitleDragLayout.setSubtitlePosition):
     * 0 start, 1 centre, 2 end.
     */
    public int getSubtitlePosition() {
        return prefs().getInt("subtitle_position", 1);
    }

    public int getStrokeWidth() {
        return prefs().getInt("stroke_width", 0);
    }

    public int getStrokeColor() {
        return prefs().getInt("stroke_color", Color.BLACK);
    }

    public float getShadowRadius() {
        return prefs().getFloat("shadow_radius", 0f);
    }

    public int getShadowColor() {
        return prefs().getInt("shadow_color", Color.BLACK);
    }

    public float getBackgroundAlpha() {
        return prefs().getFloat("background_alpha", 0f);
    }

    public int getBackgroundColor() {
        return prefs().getInt("background_color", Color.BLACK);
    }

    /**
     * The player opens with its control panel (VideoControlFragment) once, when asked for.
     */
    public boolean isControlPanelPending() {
        return prefs().getBoolean("control_panel_pending", false);
    }

    public void clearControlPanelPending() {
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // following isControlPanelPending already sees false.
        prefs().edit().putBoolean("control_panel_pending", false).apply();
    }

    /**
     * Whether the user chose a play speed (the player's control panel), which the player takes
     * again when it opens.
     */
    public boolean isSettingSaved() {
        // contains means any stored speed counts, even 1, while a speed never saved answers false.
        return prefs().contains("play_speed");
    }

    /**
     * The saved play speed, 1 being normal.
     */
    public float getSavedSetting() {
        return prefs().getFloat("play_speed", 1f);
    }

    public void saveSetting(float speed) {
        prefs().edit().putFloat("play_speed", speed).apply();
    }
}
