/*
 * Orders GroupEntity albums by their sort index, ascending, or descending when built with land
 * true. sortGroups applies it last, after assigning sort indexes.
 */
package com.prisario.gallery.ads;

import com.prisario.gallery.entity.GroupEntity;

import java.util.Comparator;

final class GroupCountComparator implements Comparator {
    final boolean land;

    GroupCountComparator(boolean flag1) {
        land = flag1;
    }

    public final int compare(Object obj, Object obj2) {
        GroupEntity entity = (GroupEntity) obj;
        GroupEntity entity2 = (GroupEntity) obj2;
        // Equal indexes give 0, so the stable Collections.sort keeps their earlier relative order.
        if (entity.getSort() == entity2.getSort()) return 0;
        if (entity.getSort() < entity2.getSort()) {
            if (!land)
                return -1;
        } else {
            if (land) return -1;
        }
        return 1;
    }
}
