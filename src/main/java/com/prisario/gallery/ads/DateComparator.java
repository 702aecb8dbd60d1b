/*
 * Orders ImageEntity items by private time: newest first when GalleryConfig.showHidden is false,
 * oldest first when it is true. The flag is read on each compare.
 */
package com.prisario.gallery.ads;

import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.entity.ImageEntity;

import java.util.Comparator;

final class DateComparator implements Comparator {
    DateComparator() {
    }

    public final int compare(Object obj, Object obj2) {
        ImageEntity entity = (ImageEntity) obj;
        ImageEntity entity2 = (ImageEntity) obj2;
        // Example with showHidden false: an entity at time 5 against an entity2 at time 9 gives 1,
        // so time 9 sorts first. Equal times fall through to -1.
        if (entity2.getPrivateTime() > entity.getPrivateTime()) {
            if (!GalleryConfig.showHidden) {
                return 1;
            }
        } else if (GalleryConfig.showHidden) {
            return 1;
        }
        return -1;
    }
}
