/*
 * Gathers the gallery's media queries and helpers for albums, search, sharing and the private
 * (hidden) area, mostly as static methods over DBManager, TaskManager, SettingsPrefs and the media
 * store. For the private area, scanImages turns TaskManager's hidden FileEntity records into
 * ImageEntity items. groupImages then splits them into ImageGroupEntity groups, by day or by album
 * according to the private sort setting, using this package's comparators. sortGroups reorders
 * album lists in place with the Group comparators and updates sort-related preferences. The single
 * instance from getInstance serves the non-static search and sort methods.
 */
package com.prisario.gallery.ads;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;

import com.prisario.file.core.task.TaskManager;
import com.prisario.file.entity.FileEntity;
import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.base.MyApplication;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.db.ImageScanner;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchItem;
import com.lb.library.StreamUtil;

import image.photoedit.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class MediaLoader {
    /**
     * Order matters. sortGroups gives an album matching entry N the sort index N, and allPinnedOf
     * reads the first and last entries by position. The array is built when the class loads, so
     * MyApplication.appContext must be set by then, and the strings take the locale current at
     * that moment.
     */
    private static final String[] defaultDirs = {Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera", MyApplication.appContext.getString(R.string.video), MyApplication.appContext.getString(R.string.my_favorite), MyApplication.appContext.getString(R.string.screenshot), MyApplication.appContext.getString(R.string.address), MyApplication.appContext.getString(R.string.collages), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()};
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MediaLoader instance;

    /** Where the collage editors save their pictures (the Collages album). */
    public static String outputDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Collage";

    /** The albums that hold photos, for the collage picker's albums page. */
    public static List<GroupEntity> queryAllImages(Context context) {
        return DBManager.getInstance().queryPhotoAlbums();
    }

    /**
     * The items of an album for the collage picker, newest first: its photos alone when type is
     * SlideConfig.TYPE_IMAGE (1), else all.
     */
    public static List<ImageEntity> queryImages(GroupEntity group, int type) {
        List<ImageEntity> images = new ArrayList<>();
        // Type 1 picks the photo-only day groups. Each group's items are appended in turn, so the
        // result keeps the group order and the item order within each group.
        List<ImageGroupEntity> days = type == 1 ? DBManager.getInstance().queryGroupedPhotos(group)
                : DBManager.getInstance().queryGroupedImages(group);
        for (ImageGroupEntity day : days) {
            images.addAll(day.getImages());
        }
        return images;
    }

    private MediaLoader() {

    }

    public static MediaLoader getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (MediaLoader.class) {
                if (instance == null)
                    instance = new MediaLoader();
            }
        }
        return instance;
    }

    public static ImageEntity getImageFromUri(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        if (path == null) return null;

        ImageEntity entity = null;
        try {
            // Matches the exact path in the external Files table, limited to media_type 1 and 3
            // (the media store's image and video types), and fills a new entity from the first
            // row.
            Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data=? AND media_type in (1, 3)", new String[]{path}, null);
            // No matching row, or any exception while querying, leaves entity null.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    entity = new ImageEntity();
                    ImageScanner.fillEntity(cursor, entity);
                }
                cursor.close();
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    // Looks up the file path of a media store item by its display name and size.
    private static String queryAudioPath(Context context, String displayName, long size) {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Audio.Media.DATA};
            String selection = "_display_name=? and _size = ?";
            // Both columns must match exactly, with the size given as its decimal string. The
            // first row's path is returned, and the finally block passes the cursor to
            // closeQuietly.
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, new String[]{displayName, String.valueOf(size)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String obj = cursor.getString(0);
                return obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
        }
        return null;
    }

    public static ArrayList buildShareUris(Context context, List selectedList) {
        ArrayList shareUris = new ArrayList();
        for (ImageEntity entity : (List<ImageEntity>) selectedList) {
            // The check runs before each add, so at most ten uris are collected; fifteen selected
            // items share only the first ten.
            if (shareUris.size() > 9) break;
            String path = entity.getPath();
            File file = new File(path);
            shareUris.add(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file));
        }
        return shareUris;
    }

    public static boolean isValidGroup(GroupEntity group) {
        // True only for group ids 1 through 5, the same range isSystemAlbum accepts without a path
        // check.
        return group.getId() == 2 || group.getId() == 5 || group.getId() == 4 || group.getId() == 1 || group.getId() == 3;
    }

    private static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // A file uri carries the path itself. Other schemes are queried through the content
            // resolver.
            if ("file".equals(uri.getScheme())) return uri.getPath();
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            String path;
            if (cursor != null && cursor.moveToFirst()) {
                // When the provider exposes a _data column, its value is returned as the path,
                // even if that value is null.
                int columnIndex = cursor.getColumnIndex("_data");
                if (columnIndex != -1) {
                    path = cursor.getString(columnIndex);
                    return path;
                }
                // No data column: fall back to matching by display name and size
                columnIndex = cursor.getColumnIndex("_display_name");
                int columnIndex2 = cursor.getColumnIndex("_size");
                // Without both name and size columns the media store lookup cannot run, so the
                // result is null.
                if (columnIndex == -1 || columnIndex2 == -1) return null;
                // The display name and size are used to look up a path in the media store (a
                // FileProvider's uri, the app's own too, comes back to its file).
                String executeAudioQuery = queryAudioPath(context, cursor.getString(columnIndex), cursor.getLong(columnIndex2));
                return executeAudioQuery;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(cursor);
        }
        return null;
    }

    public static List scanImages() {
        ArrayList list = new ArrayList();
        // Only hidden files whose data path still exists on disk become items; the rest are
        // skipped silently.
        List<FileEntity> files = (List<FileEntity>) TaskManager.listHiddenFiles();
        for (FileEntity fileEntity : files) {
            if (fileEntity.data != null && new File(fileEntity.data).exists()) {
                ImageEntity entity = new ImageEntity();
                entity.setId(fileEntity.id);
                entity.setPath(fileEntity.data);
                // A recorded size of 0 is replaced by the file's length on disk.
                entity.setSize(fileEntity.size == 0L ? new File(fileEntity.data).length() : fileEntity.size);
                entity.setDateTaken(fileEntity.dateTaken);
                entity.setDateModified(new File(fileEntity.data).lastModified());
                entity.setLatitude(fileEntity.longitude);
                entity.setLongitude(fileEntity.latitude);
                entity.setTitle(fileEntity.location);
                // infoType 1 becomes item type 3, and every other value becomes type 1.
                if (fileEntity.infoType == 1)
                    entity.setType(3);
                else
                    entity.setType(1);

                // groupImages reads the bucket id back as the album key.
                entity.setBucketId((int) fileEntity.bucketId);
                entity.setAlbumName(fileEntity.bucketName);
                entity.setOrientation(fileEntity.orientation);
                // An encryptTime of 0 falls back to dateTaken. This private time is what
                // DateComparator sorts on and what the day headers format.
                entity.setPrivateTime(0L == fileEntity.encryptTime ? fileEntity.dateTaken : fileEntity.encryptTime);
                entity.setWidth(fileEntity.width);
                entity.setHeight(fileEntity.height);
                entity.setDuration(fileEntity.duration);
                list.add(entity);
            }
        }
        return groupImages(list);
    }

    /**
     * Returns true as soon as any entity is not an image; empty lists give false.
     */
    public static boolean hasUnfinished(List list) {
        for (ImageEntity entity : (List<ImageEntity>) list) {
            if (!entity.isImage())
                return true;

        }
        return false;
    }

    private static ArrayList groupImages(List list) {
        // The private sort setting picks grouping by day when it equals GalleryConfig.sortKeyDate,
        // and by album for any other value.
        int privateSortType = SettingsPrefs.getInstance().getPrivateSortType();
        ArrayList groups = new ArrayList();
        if (list.isEmpty()) {
            return groups;
        }
        ImageGroupEntity img = null;
        if (privateSortType == GalleryConfig.sortKeyDate) {
            // After sorting, items of the same formatted day sit together. A new group opens each
            // time the formatted string changes, so days D1, D1, D2 give groups of two and one.
            Collections.sort(list, new DateComparator());
            String dateStr = null;
            for (int i = 0; i < list.size(); i++) {
                ImageEntity entity = (ImageEntity) list.get(i);
                String currentDate = DateFormatUtils.formatDisplayTime(MyApplication.appContext, entity.getPrivateTime());
                // The null checks hold only for the first item, which always opens the first
                // group.
                if (img == null || dateStr == null || !currentDate.equals(dateStr)) {
                    img = new ImageGroupEntity();
                    groups.add(img);
                    img.setName(currentDate);
                    dateStr = currentDate;
                }
                img.getImages().add(entity);
            }
        } else {
            int bucketId = 0;
            // These are two stable sorts, by id and then by name with Camera first, so items end
            // up ordered by name and by bucket id within a name. Two buckets sharing a name
            // therefore form separate adjacent groups.
            Collections.sort(list, new BucketIdComparator());
            Collections.sort(list, new BucketNameComparator());
            for (int i = 0; i < list.size(); i++) {
                ImageEntity entity = (ImageEntity) list.get(i);
                int currentBucketId = entity.getBucketId();
                // An item joins the current group while its bucket id matches the previous item's.
                // A change of id opens a new group named after that item's album.
                if (img == null || bucketId == 0 || currentBucketId != bucketId) {
                    img = new ImageGroupEntity();
                    groups.add(img);
                    img.setName(entity.getAlbumName());
                    bucketId = currentBucketId;
                }
                img.getImages().add(entity);
            }
            // Move the Camera and Screenshots groups to the front
            List tempList = new ArrayList();
            Iterator iterator = groups.iterator();
            while (iterator.hasNext()) {
                ImageGroupEntity group = (ImageGroupEntity) iterator.next();
                // Names must match exactly, case included. Matches are pulled out in the order
                // they appear in groups.
                if (group.getName().equals("Camera") || group.getName().equals("Screenshots")) {
                    iterator.remove();
                    tempList.add(group);
                }
            }
            // Inserting at index i keeps the found order at the front, so [A, Camera, B,
            // Screenshots] becomes [Camera, Screenshots, A, B].
            for (int i = 0; i < tempList.size(); i++)
                groups.add(i, tempList.get(i));

        }
        return groups;
    }

    public final void sortGroups(List list) {
        int albumSortType = SettingsPrefs.getInstance().getAlbumSortType();
        boolean albumReverse = SettingsPrefs.getInstance().isAlbumReverse();
        // GalleryConfig.animateTransitions acts as a one-shot switch. When set, it is cleared and
        // the list is sorted by bucket id and then by the chosen album key, skipping the sort
        // indexes. This path returns early, so albumReverse stays saved.
        if (GalleryConfig.animateTransitions) {
            GalleryConfig.animateTransitions = false;
            Collections.sort(list, new GroupDateComparator(this, albumReverse));
            Collections.sort(list, new GroupSortComparator(this, albumSortType, albumReverse));
            return;
        }
        // On the first run, each album whose path equals a defaultDirs entry gets that entry's
        // index as its sort value.
        if (SettingsPrefs.getInstance().isSortFirstDefault()) {
            for (int index = 0; index < defaultDirs.length; ++index) {
                String defaultDir = defaultDirs[index];
                for (Object obj2 : list) {
                    GroupEntity entity = (GroupEntity) obj2;
                    if (entity.getAlbumPath().equals(defaultDir))
                        entity.setSort(index);
                }
            }

            // The first-run flag is cleared only once some albums were seen, so an empty first
            // load tries again next time.
            if (list.size() > 0)
                SettingsPrefs.getInstance().setSortFirstDefault(false);
        } else {
            // Later runs copy each saved album's sort value onto the first listed album with the
            // same path.
            for (GroupEntity entity : (List<GroupEntity>) DBManager.getInstance().querySavedAlbums()) {
                for (Object obj2 : list) {
                    GroupEntity groupEntity = entity;
                    GroupEntity entity2 = (GroupEntity) obj2;
                    if (groupEntity.getAlbumPath().equals(entity2.getAlbumPath())) {
                        entity2.setSort(groupEntity.getSort());
                        break;
                    }
                }
            }

        }
        // Sorts by the sort values just set, reversed when albumReverse is on. albumReverse is
        // then saved as false, so a reversal applies to this call only.
        Collections.sort(list, new GroupCountComparator(albumReverse));
        SettingsPrefs.getInstance().setAlbumReverse(false);
    }


    /**
     * The albums of the gallery, the excluded ones too (their isHide() set), with their counts of
     * pictures and videos.
     */
    public static List<GroupEntity> getAlbumGroups(Context context) {
        // The same list is passed to countVideos before it is returned.
        List<GroupEntity> albums = DBManager.getInstance().queryAlbums(true);
        DBManager.getInstance().countVideos(albums);
        return albums;
    }

    /**
     * The albums that the Albums page lists, only those with pictures for SlideConfig.TYPE_IMAGE.
     */
    public static List<GroupEntity> getAlbumGroups(Context context, int dataType) {
        // Data type 1 returns only the albums holding photos; any other value returns all albums.
        return dataType == 1 ? DBManager.getInstance().queryPhotoAlbums() : DBManager.getInstance().queryAlbums();
    }

    /**
     * Whether the album's folder holds pictures of the private area (the hidden list).
     */
    public static boolean isPrivateAlbum(GroupEntity group) {
        // Only bucket ids are compared: one hidden file recorded under the album's bucket makes it
        // private. The hidden list is fetched on each call.
        for (FileEntity file : (List<FileEntity>) TaskManager.listHiddenFiles()) {
            if (file.bucketId == group.getBucketId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The albums that the last search found.
     */
    private static List<GroupEntity> filteredAlbums = new ArrayList<>();

    public static void setFilteredAlbums(List<GroupEntity> albums) {
        // Keeps a reference to the given list itself.
        filteredAlbums = albums;
    }

    /**
     * The albums that the gallery keeps by itself (the camera's, Downloads, the special groups):
     * they are not renamed.
     */
    public static boolean isSystemAlbum(GroupEntity group) {
        // Ids 1 to 5 count as system albums without any path check. Otherwise the album path must
        // equal a defaultDirs entry exactly, case included.
        if (group.getId() > 0 && group.getId() < 6) {
            return true;
        }
        for (String dir : defaultDirs) {
            if (dir.equals(group.getAlbumPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The searches made, the latest first.
     */
    public List<String> getSearchHistory() {
        // The history is one string with entries joined by newlines. An empty store splits into
        // [""], which the isEmpty check drops, giving an empty list.
        String history = MyApplication.appContext.getSharedPreferences("app_sp", 0).getString("search_history", "");
        List<String> list = new ArrayList<>();
        for (String query : history.split("\n")) {
            if (!query.isEmpty()) {
                list.add(query);
            }
        }
        return list;
    }

    public void saveSearchHistory(List<String> history) {
        // commit writes synchronously, and the list is stored in the given order, which
        // getSearchHistory returns unchanged. An entry holding a newline reads back as several
        // entries.
        MyApplication.appContext.getSharedPreferences("app_sp", 0).edit().putString("search_history", String.join("\n", history)).commit();
    }

    /**
     * The tags that the items found offer to narrow the search: their albums, places and days, in
     * the order found, at most twelve.
     */
    public List<SearchItem> filterSearchResults(List<ImageEntity> images) {
        // LinkedHashSet drops repeated tags by SearchItem's equals and hashCode while keeping
        // first-seen order. Each image adds at most three tags.
        LinkedHashSet<SearchItem> tags = new LinkedHashSet<>();
        for (ImageEntity image : images) {
            tags.add(new SearchItem(SearchItem.TYPE_ALBUM, image.getBucketName()));
            // A null address or the "unknow_address" marker adds no place tag.
            if (image.getAddress() != null && !"unknow_address".equals(image.getAddress())) {
                tags.add(new SearchItem(SearchItem.TYPE_PLACE, image.getAddress()));
            }
            tags.add(new SearchItem(SearchItem.TYPE_DATE, DateFormatUtils.formatDate(image.getTime())));
        }
        List<SearchItem> list = new ArrayList<>(tags);
        // Keeps the first twelve tags, copied so the result is not a view of the larger list.
        return list.size() > 12 ? new ArrayList<>(list.subList(0, 12)) : list;
    }

    /**
     * Whether every item lies in a pinned album (GroupEntity.isPin: the camera's, Downloads).
     */
    public static boolean allPinnedOf(List<ImageEntity> items) {
        for (ImageEntity item : items) {
            // Parent folders are compared case-insensitively with the first and last defaultDirs
            // entries. A path with no parent gives false, and an empty list gives true.
            String folder = new File(item.getPath()).getParent();
            if (!defaultDirs[0].equalsIgnoreCase(folder) && !defaultDirs[defaultDirs.length - 1].equalsIgnoreCase(folder)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The items grouped as the Privacy page groups them (by album or by date, its sort setting).
     */
    public static List toGroups(List list) {
        // groupImages sorts in place, so the input is copied first and the caller's list keeps its
        // order.
        return groupImages(new ArrayList(list));
    }

    /**
     * A name for a new album that none of the albums has.
     */
    public static String getNewAlbumName(Context context, List<GroupEntity> albums) {
        String name = com.prisario.gallery.actions.GalleryFileUtils.newUniqueAlbumName(context);
        // Tries the base name, then the base plus " 2", " 3" and so on, until isAlbumNameExists
        // finds no case-insensitive match. With X and X 2 taken the result is X 3.
        // newUniqueAlbumName is called again on each round.
        for (int i = 2; isAlbumNameExists(name, albums); i++) {
            name = com.prisario.gallery.actions.GalleryFileUtils.newUniqueAlbumName(context) + " " + i;
        }
        return name;
    }

    /**
     * Whether one of the albums has this name, whatever the case.
     */
    public static boolean isAlbumNameExists(String name, List<GroupEntity> albums) {
        for (GroupEntity album : albums) {
            // name must not be null; an album with a null name never matches.
            if (name.equalsIgnoreCase(album.getBucketName())) {
                return true;
            }
        }
        return false;
    }
}
