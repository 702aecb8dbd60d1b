/*
 * Orders GroupEntity albums by bucket id, ascending unless land is true. sortGroups runs it before
 * GroupSortComparator, and since that later sort is stable, its ties stay in bucket id order.
 */
package com.prisario.gallery.ads;

import com.prisario.gallery.entity.GroupEntity;

import java.util.Comparator;

final class GroupDateComparator implements Comparator {
    final boolean land;

    GroupDateComparator(MediaLoader mediaLoader, boolean z) {
        this.mediaLoader = mediaLoader;
        this.land = z;
    }

    public final int compare(Object obj, Object obj2) {
        GroupEntity entity = (GroupEntity) obj;
        GroupEntity entity2 = (GroupEntity) obj2;
        // Example with land false: ids 3 and 7 as entity and entity2 give -1, so id 3 comes first.
        if (entity2.getBucketId() > entity.getBucketId()) {
            if (!land) return -1;
        } else {
            if (land) return -1;
        }
        return 1;
    }


    final MediaLoader mediaLoader;


}
