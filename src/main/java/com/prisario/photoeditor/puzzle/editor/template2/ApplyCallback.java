/*
 * Glide request listener for loading a skin into the panel's sticker view. When a load fails it
 * swaps in the first built-in icon and saves that as the free skin. Successful loads are left to
 * Glide's normal handling.
 */
package com.prisario.photoeditor.puzzle.editor.template2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prisario.photoeditor.puzzle.bitmap.StickerImageLoader;

// falls back to the default skin when the requested one cannot be loaded
final class ApplyCallback implements RequestListener {

    final TemplatePanel panel;
    final String originalPath;

    ApplyCallback(TemplatePanel templatePanel, String originalPath) {
        this.panel = templatePanel;
        this.originalPath = originalPath;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // The fallback is loaded only when it differs from the failed path, and with no listener,
        // so a failing default cannot loop back here.
        String path = TemplateParser.getIconPath(0);
        if (!path.equals(originalPath)) {
            StickerImageLoader.loadSticker(panel.stickerView, path, null);
            panel.activity.getTemplateManager().setFreeSkin(path);
            return true;
        } else {
            return true;
        }
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
