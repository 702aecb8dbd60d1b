package com.prisario.gallery.base;

/**
 * Base of the newer pages that put items into the private area or between private albums: a
 * preview host inside the private area, so the lock events reach it (isPrivate).
 */
public abstract class BasePrivacyActivity extends BasePreviewActivity {
    /**
     * The list position of the item that the preview shows (scrollToEntity).
     */
    protected int currentPosition;

    @Override
    protected boolean isPrivate() {
        return true;
    }
}
