/*
 * Orders ImageEntity items by bucket id, lowest first. groupImages sorts with it before a stable
 * sort by album name, so buckets that share a name stay in id order.
 */
package com.prisario.gallery.ads;

import com.prisario.gallery.entity.ImageEntity;

import java.util.Comparator;

/**
 * Orders by bucket id, ascending.
 */
final class BucketIdComparator implements Comparator {
    BucketIdComparator() {
    }

    public final int compare(Object obj, Object obj2) {
        ImageEntity entity = (ImageEntity) obj;
        ImageEntity entity2 = (ImageEntity) obj2;
        return Integer.valueOf(entity.getBucketId()).compareTo(entity2.getBucketId());
    }
}
