/*
 * Turns lists of media entities into display groups. formatDateTime labels each entity by its date
 * taken and numbers runs of equal labels, so the list must already be sorted by date for equal
 * labels to sit next to each other. formatAlbum and formatAddress put entities into GroupEntity
 * buckets in first-seen order, using a linear search for each entity. formatCollection keeps only
 * collected entities, newest collect time first. The non-date groupings reset each entity's group
 * to 0.
 */
package com.prisario.gallery.model.media;

import android.content.Context;

import com.prisario.commen.entity.GroupEntity;
import com.prisario.commen.entity.ParentEntity;
import com.prisario.commen.util.Util;

import image.photoedit.photogallery.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageGroupUtil {

    public static void formatDateTime(Context context, List<ParentEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String today = context.getString(R.string.today);
        String Yesterday = context.getString(R.string.yesterday);
        // Comparisons below are strict: an item taken exactly at today's start is labelled
        // yesterday.
        long zerotime = Util.getTodayZero(locale);
        // Exactly 24 hours in milliseconds before today's start, with no daylight-saving
        // adjustment.
        long yesterdayTime = zerotime - 86400000L;
        long monthzero = Util.getMonthZero(locale);
        SimpleDateFormat mothFormat = new SimpleDateFormat(context.getString(R.string.date_format_month), locale);
        SimpleDateFormat yearFormat = new SimpleDateFormat(context.getString(R.string.date_format_year), locale);
        int groupIndex = 0;
        String timesStr = "";
        for (ParentEntity entity : list) {
            if (entity.getDateTaken() > zerotime) {
                entity.setTime(today);
            } else if (entity.getDateTaken() > yesterdayTime) {
                entity.setTime(Yesterday);
            } else if (entity.getDateTaken() > monthzero) {
                entity.setTime(mothFormat.format(new Date(entity.getDateTaken())));
            } else {
                entity.setTime(yearFormat.format(new Date(entity.getDateTaken())));
            }
            // A new group number starts whenever the label changes, so labels Today, Today,
            // Yesterday, Today give groups 1, 1, 2, 3; since timesStr starts empty, the first
            // non-empty label opens group 1.
            if (timesStr.equals(entity.getTime())) {
                entity.setGroup(groupIndex);
            } else {
                timesStr = entity.getTime();
                entity.setGroup(++groupIndex);
            }
        }
    }

    /**
     * Each group keeps its entities in input order, and groups appear in the order their bucket is
     * first seen.
     */
    public static ArrayList<GroupEntity> formatAlbum(List<ParentEntity> list) {
        ArrayList<GroupEntity> listGroup = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (ParentEntity entity : list) {
                entity.setGroup(0);
                GroupEntity groupEntity = findGroupWithAlbum(listGroup, entity);
                groupEntity.list.add(entity);
            }
        }
        return listGroup;
    }

    private static GroupEntity findGroupWithAlbum(ArrayList<GroupEntity> list, ParentEntity entity) {
        for (GroupEntity group : list) {
            if (group.flag.equals(entity.getBucketId())) {
                return group;
            }
        }
        GroupEntity group = new GroupEntity();
        // Two groups are matched by bucket id, not by name, so buckets that share a display name
        // stay separate.
        group.sortString = entity.getBucketName();
        group.flag = entity.getBucketId();
        list.add(group);
        return group;
    }

    public static ArrayList<GroupEntity> formatAddress(List<ParentEntity> list) {
        ArrayList<GroupEntity> listGroup = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (ParentEntity entity : list) {
                entity.setGroup(0);
                GroupEntity groupEntity = findGroupWithAddress(listGroup, entity);
                groupEntity.list.add(entity);
            }
        }
        return listGroup;
    }

    private static GroupEntity findGroupWithAddress(ArrayList<GroupEntity> list, ParentEntity entity) {
        for (GroupEntity group : list) {
            // A null address can become a group flag too, so the comparison is null-safe.
            if (group.flag == null ? entity.getAddress() == null : group.flag.equals(entity.getAddress())) {
                return group;
            }
        }
        GroupEntity group = new GroupEntity();
        group.flag = entity.getAddress();
        group.sortString = entity.getAddress();
        list.add(group);
        return group;
    }

    /**
     * Non-collected entities are dropped; on an empty or null input the returned list is empty.
     */
    public static ArrayList<ParentEntity> formatCollection(List<ParentEntity> list) {
        ArrayList<ParentEntity> listGroup = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (ParentEntity entity : list) {
                if (entity.isCollected()) {
                    entity.setGroup(0);
                    listGroup.add(entity);
                }
            }
            Collections.sort(listGroup, new Comparator<ParentEntity>() {
                public int compare(ParentEntity lhs, ParentEntity rhs) {
                    // Descending by collect time; Long.compare avoids the overflow that
                    // subtracting two longs could cause.
                    return Long.compare(rhs.getCollectTime(), lhs.getCollectTime());
                }
            });
        }
        return listGroup;
    }
}
