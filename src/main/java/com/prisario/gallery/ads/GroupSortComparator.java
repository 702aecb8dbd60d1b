/*
 * Orders GroupEntity albums by one of three keys, chosen by comparing defaults with GalleryConfig
 * values: item count for sortOrderDesc, last-modified time for sortKeyType, and bucket name under
 * the default locale's Collator for any other value. The land flag reverses each order. sortGroups
 * runs it after GroupDateComparator, so because Collections.sort is stable, albums that tie here
 * keep their bucket id order.
 */
package com.prisario.gallery.ads;

import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.entity.GroupEntity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class GroupSortComparator implements Comparator {
    final int defaults;
    final boolean land;

    GroupSortComparator(MediaLoader mediaLoader, int i, boolean z) {
        this.mediaLoader = mediaLoader;
        this.defaults = i;
        this.land = z;
    }

    public final int compare(Object o1, Object o2) {
        GroupEntity groupEntity1 = (GroupEntity) o1;
        GroupEntity groupEntity2 = (GroupEntity) o2;
        if (defaults == GalleryConfig.sortOrderDesc) {
            if (land) {
                // With land true, fewer items come first: counts 3 and 8 give -5, so the 3-item
                // album leads. With land false the operands swap and the 8-item album leads.
                return groupEntity1.getCount() - groupEntity2.getCount();
            } else {
                return groupEntity2.getCount() - groupEntity1.getCount();
            }
        } else if (defaults == GalleryConfig.sortKeyType) {
            // Equal times give 0. Otherwise, with land false the older album comes first (times
            // 100 and 200 give -1 for the 100 one), and land true puts the newest first.
            if (groupEntity1.getLastModify() == groupEntity2.getLastModify()) {
                return 0;
            } else if (groupEntity2.getLastModify() > groupEntity1.getLastModify()) {
                if (land) {
                    return 1;
                }
                return -1;
            } else {
                if (land) {
                    return -1;
                }
                return 1;
            }
        } else {
            Collator collator = Collator.getInstance(Locale.getDefault());
            // With land true the arguments swap, giving reverse collation order.
            if (land) {
                return collator.compare(groupEntity2.getBucketName(), groupEntity1.getBucketName());
            } else {
                return collator.compare(groupEntity1.getBucketName(), groupEntity2.getBucketName());
            }
        }
    }

    final MediaLoader mediaLoader;


}
