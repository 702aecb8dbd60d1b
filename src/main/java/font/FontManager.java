/*
 * An eager singleton builds the fixed list of font families once, in its constructor, and hands it
 * out.
 */
package font;

import com.prisario.photoeditor.entity.FontEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts of the text stickers: the device's sans serif (the default, first), serif, monospace
 * and condensed families.
 */
public final class FontManager {
    /**
     * Created when the class loads, so every caller shares one list.
     */
    private static final FontManager INSTANCE = new FontManager();
    private final List<FontEntity> fonts = new ArrayList<>();

    /**
     * Order matters: index 0 is the default font.
     */
    private FontManager() {
        fonts.add(new FontEntity("Sans", "sans-serif"));
        fonts.add(new FontEntity("Serif", "serif"));
        fonts.add(new FontEntity("Mono", "monospace"));
        fonts.add(new FontEntity("Condensed", "sans-serif-condensed"));
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live list, so a caller that changes it changes it for everyone.
     */
    public List<FontEntity> getFonts() {
        return fonts;
    }
}
