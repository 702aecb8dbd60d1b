/*
 * Orders ImageEntity items by album name using the default locale's Collator, and puts any album
 * named exactly "Camera" before all others.
 */
package com.prisario.gallery.ads;

import com.prisario.gallery.entity.ImageEntity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class BucketNameComparator implements Comparator {
    BucketNameComparator() {
    }

    public final int compare(Object obj, Object obj2) {
        ImageEntity entity = (ImageEntity) obj;
        ImageEntity entity2 = (ImageEntity) obj2;
        // When both are Camera, this returns 0.
        if ("Camera".equals(entity2.getAlbumName()))
            return "Camera".equals(entity.getAlbumName()) ? 0 : 1;
        // The entity2 check above already handled an entity2 named Camera, so here only entity is
        // Camera and it sorts first. Both checks run before collation, so Camera leads whatever
        // the locale's order.
        if ("Camera".equals(entity.getAlbumName()))
            return -1;

        return Collator.getInstance(Locale.getDefault()).compare(entity.getAlbumName(), entity2.getAlbumName());
    }
}
