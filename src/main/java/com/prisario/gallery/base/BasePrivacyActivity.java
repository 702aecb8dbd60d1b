/*
 * Specializes the preview host for the private area. isPrivate always answers true, and the
 * selection manager's count and cleared notices are forwarded to updateSelectionCount and
 * resetSelectionTitle. deleteMedia and deleteAlbum both use toItems to flatten the chosen mix of
 * albums and single items into one image list, then hand it to ImageActions.hideImages.
 * deleteAlbum then files the hidden copies under a named private album through PrivacyManager.
 */
package com.prisario.gallery.base;

import com.lb.library.CryptoUtil;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import privacy.PrivacyManager;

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
        // Read by the selection bar's details action in BasePreviewActivity, which passes it on to
        // ImageOps.showDetail.
        return true;
    }

    /**
     * The selection (com.prisario.gallery.ads.SelectionManager) of the screen changed: its count
     * and title follow.
     */
    public void onSelectedCountChanged(int count) {
        updateSelectionCount(count);
    }

    public void onSelectionCleared(boolean wasEmpty) {
        // Inverts the flag: clearing a selection that had items asks for an adapter reset, while
        // clearing an empty one does not.
        resetSelectionTitle(!wasEmpty);
    }

    public void updateSelectionCount(int count) {
    }

    public void resetSelectionTitle(boolean needResetAdapters) {
    }

    /**
     * Redraws the screen's lists.
     */
    public void refreshAdapters() {
    }

    /**
     * Puts the chosen pictures and videos (those of the chosen albums too) into the private area,
     * as the gallery's Hide does; done runs once they are hidden.
     */
    protected void deleteMedia(List selected, Runnable done) {
        // Nothing is deleted here. The items, with albums expanded first, are hidden, and done
        // runs from hideImages' callback.
        ImageActions.hideImages(this, toItems(selected), done::run);
    }

    /**
     * As deleteMedia, then the hidden items go into the private album of this name.
     */
    protected void deleteAlbum(String album, List selected, boolean hide, Runnable done) {
        List<ImageEntity> items = toItems(selected);
        // Runs only after hiding has finished, so the hidden files exist under their new names
        // when the album is filled.
        ImageActions.hideImages(this, items, () -> {
            List<ImageEntity> hidden = new ArrayList<>();
            for (ImageEntity item : items) {
                File file = new File(item.getPath());
                ImageEntity entity = new ImageEntity();
                // Each hidden entry keeps the item's folder and takes CryptoUtil.encrypt of its
                // file name; only the path is set on the new entity.
                entity.setPath(new File(file.getParent(), CryptoUtil.encrypt(file.getName())).getPath());
                hidden.add(entity);
            }
            PrivacyManager.getInstance().moveToAlbum(hidden, album);
            done.run();
        });
    }

    /**
     * Splits a mixed selection. GroupEntity elements are albums, and every other element is cast
     * to ImageEntity, so any other type fails here with ClassCastException.
     */
    private static List<ImageEntity> toItems(List selected) {
        List<ImageEntity> items = new ArrayList<>();
        List<GroupEntity> albums = new ArrayList<>();
        for (Object item : selected) {
            if (item instanceof GroupEntity) {
                albums.add((GroupEntity) item);
            } else {
                items.add((ImageEntity) item);
            }
        }
        // Album contents come after the single items, from DBManager.toImages. An image chosen
        // both on its own and through its album appears twice.
        items.addAll(DBManager.getInstance().toImages(albums));
        return items;
    }
}
