/*
 * Keeps the local image table in step with the device media store. scanMedia runs on a worker
 * thread through ScanTask. It reads the stored rows and the store's image and video rows, and
 * matches them by file path. It inserts new files, updates newer ones and deletes rows whose file
 * is gone, then posts change events and starts location resolving. fillEntity maps one store row
 * to an ImageEntity, and two static fields keep equal taken times apart across consecutive rows.
 * The single instance also owns the content observer that triggers rescans.
 */
package com.prisario.gallery.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.gallery.ads.LocationResolver;
import com.prisario.gallery.ads.ResolveListener;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.base.MyApplication;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.ImageChangedEvent;
import com.prisario.gallery.module.event.ImageSelectEvent;
import com.prisario.gallery.module.event.ItemListEvent;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.FileUtil;
import com.lb.library.StreamUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageScanner
    implements ResolveListener
{
    @SuppressLint("StaticFieldLeak")
    private static ImageScanner instance;
    /**
     * The previous row's raw taken time and how many following rows repeated it. Both are static,
     * so they carry over from one query to the next.
     */
    private static long lastDatetaken;
    private static long sameTimeCounter;
    private final Context context = MyApplication.appContext;
    private final MediaChangeObserver observer = new MediaChangeObserver();

    private ImageScanner()
    {
        // Registers this scanner so that onResolved runs when the resolver reports back.
        notifier = new LocationResolver(context);
        notifier.setListener(this);
    }

    private static ImageEntity removeByPath(List list, String s)
    {
        // A linear search that also removes the match. Each stored row is matched at most once,
        // and the rows left afterwards are those the store did not list.
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            ImageEntity imageentity = (ImageEntity)iterator.next();
            if (s.equals(imageentity.getPath()))
            {
                iterator.remove();
                return imageentity;
            }
        }

        return null;
    }

    public static void fillEntity(Cursor cursor, ImageEntity imageentity)
    {
        imageentity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        imageentity.setPath(cursor.getString(cursor.getColumnIndex("_data")));
        imageentity.setSize(cursor.getLong(cursor.getColumnIndex("_size")));
        if (imageentity.getSize() == 0L)
        {
            // A zero size in the store falls back to the file's length on disk.
            imageentity.setSize((new File(imageentity.getPath())).length());
        }
        long l = cursor.getLong(cursor.getColumnIndex("datetaken"));
        // A zero taken time falls back to the file's last-modified time.
        if (l == 0L)
        {
            l = (new File(imageentity.getPath())).lastModified();
        }
        // Offset repeated taken times so each entry stays distinct
        if (l == lastDatetaken)
        {
            // Rows arrive sorted by taken time, newest first, so equal times are adjacent.
            // Example: three rows at 1000 become 1000, 1001 and 1002, because lastDatetaken stays
            // 1000 while the counter grows.
            sameTimeCounter = 1L + sameTimeCounter;
            l += sameTimeCounter;
        } else
        {
            lastDatetaken = l;
            sameTimeCounter = 0L;
        }
        imageentity.setDateTaken(l);
        long l1 = cursor.getLong(cursor.getColumnIndex("date_added"));
        if (0L == l1)
        {
            l1 = (new File(imageentity.getPath())).lastModified();
        }
        imageentity.setDateAdded(l1);
        // MediaStore keeps date_modified in seconds; the database's last_modify is in milliseconds.
        imageentity.setLastModify(cursor.getLong(cursor.getColumnIndex("date_modified")) * 1000L);
        imageentity.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        imageentity.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        String s = cursor.getString(cursor.getColumnIndex("description"));
        // A description starting with "ADDR:" holds the address after that five-character prefix.
        // A missing description becomes "unknow_address".
        if (s != null && s.startsWith("ADDR:"))
        {
            s = s.substring(5);
        }
        if (s == null)
        {
            s = "unknow_address";
        }
        imageentity.setAddress(s);
        imageentity.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));
        imageentity.setBucketId(cursor.getInt(cursor.getColumnIndex("bucket_id")));
        String s1 = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
        if (s1 == null)
        {
            s1 = "unknow_album";
        }
        imageentity.setBucketName(s1);
        long l2;
        // Any exception while reading the bookmark column leaves a bookmark of 0.
        try
        {
            l2 = cursor.getLong(cursor.getColumnIndex("bookmark"));
        }
        catch (Exception exception)
        {
            l2 = 0L;
        }
        imageentity.setBookmark(l2);
        imageentity.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        imageentity.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        imageentity.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
    }

    static void scanMedia(ImageScanner scanner, Context context)
    {
        List stored = DBManager.getInstance().queryAllImages();
        List added = new ArrayList();
        List updated = new ArrayList();
        List removed = new ArrayList();
        // Has to run before matching: it takes missing-file rows out of stored, so they are
        // deleted rather than compared.
        collectMissingFiles(stored, removed);
        List list = queryImageEntities(context);
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            ImageEntity imageentity = (ImageEntity)iterator.next();
            ImageEntity storedEntity = removeByPath(stored, imageentity.getPath());
            if (storedEntity == null)
            {
                added.add(imageentity);
            } else
            if (storedEntity.getDateModified() < imageentity.getDateModified())
            {
                // The row is updated by the database's own id, and keeps its favourite state.
                imageentity.setId(storedEntity.getId());
                imageentity.setCollectTime(storedEntity.getCollectTime());
                updated.add(imageentity);
            }
        }

        // Each list is written only when it is non-empty. Stored rows whose file still exists but
        // which the store no longer lists are neither updated nor deleted.
        if (!added.isEmpty())
        {
            DBManager.getInstance().insertImages(added);
        }
        if (!updated.isEmpty())
        {
            DBManager.getInstance().updateImages(updated);
        }
        if (!removed.isEmpty())
        {
            DBManager.getInstance().deleteImages(removed);
        }
        if (!removed.isEmpty() || !added.isEmpty() || !updated.isEmpty())
        {
            // One event says which kinds of change happened; a separate list event carries only
            // the added entities.
            EventBus.getInstance().post(new ImageChangedEvent(!added.isEmpty(), !updated.isEmpty(), !removed.isEmpty()));
            if (!added.isEmpty())
            {
                EventBus.getInstance().post(ItemListEvent.create(added));
            }
        }
        // Location resolving starts after every scan, even when nothing changed.
        if (scanner.notifier != null)
        {
            scanner.notifier.startResolving();
        }
    }

    private static void collectMissingFiles(List list, List list1)
    {
        Iterator iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                return;
            }
            ImageEntity imageentity = (ImageEntity)iterator.next();
            if (!FileUtil.fileExists(imageentity.getPath()))
            {
                list1.add(imageentity);
                iterator.remove();
            }
        } while (true);
    }

    public static ImageScanner getInstance()
    {
        if (instance == null)
        {
            synchronized (ImageScanner.class)
            {
                if (instance == null)
                {
                    instance = new ImageScanner();
                }
            }
        }
        return instance;
    }

    static List queryImageEntities(Context context1)
    {
        Cursor cursor = null;
        try
        {
            // Selects images and videos only (media types 1 and 3), newest taken first; this order
            // puts equal taken times next to each other for fillEntity.
            cursor = context1.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "media_type in (1, 3) ", null, "datetaken desc");
            List list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext())
            {
                // Rows whose file is absent on disk are skipped.
                if (FileUtil.fileExists(cursor.getString(cursor.getColumnIndex("_data"))))
                {
                    ImageEntity imageentity = new ImageEntity();
                    fillEntity(cursor, imageentity);
                    list.add(imageentity);
                }
            }
            return list;
        }
        catch (Exception exception)
        {
            // Any failure, including a null cursor, ends in an empty list. scanMedia then adds and
            // updates nothing and deletes only the missing-file rows.
            exception.printStackTrace();
        }
        finally
        {
            StreamUtil.closeQuietly(cursor);
        }
        return new ArrayList(1);
    }

    @Override
    public final void onResolved()
    {
        // Every completed resolve posts an ImageSelectEvent created with 0.
        EventBus.getInstance().post(ImageSelectEvent.create(0));
    }

    /**
     * Image changes are heard also when the store notifies a single item's URI (a descendant).
     */
    public final void registerObserver(Context context1)
    {
        context1.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        // Video changes are heard only on the collection URI itself.
        context1.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, observer);
    }

    public final void rescanAsync()
    {
        // Each call queues a fresh ScanTask, so the scan runs off the calling thread.
        ThreadPools.getSingleExecutor().execute(new ScanTask(this, context));
    }

    public final void unregisterObserver(Context context1)
    {
        // Removes the one shared observer from both URIs registered in registerObserver.
        context1.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Set once in the constructor and used by scanMedia after every scan.
     */
    LocationResolver notifier;
}
