package com.prisario.photoeditor.puzzle.editor.template2;

import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;

// falls back to the default skin when the requested one cannot be loaded
final class ApplyCallback implements com.a.a.h.e {

    final TemplatePanel panel;
    final String originalPath;

    ApplyCallback(TemplatePanel templatePanel, String originalPath) {
        this.panel = templatePanel;
        this.originalPath = originalPath;
    }

    /**
     * When loading fails, the first built-in skin is loaded and saved instead, unless it was the
     * one that failed.
     */
    @Override
    public final boolean a() {
        String path = TemplateParser.getIconPath(0);
        if (!path.equals(originalPath)) {
            StickerImageLoader.loadBackground(panel.stickerView, path, null);
            panel.activity.getTemplateManager().setFreeSkin(path);
            return true;
        } else {
            return true;
        }
    }
}
