/*
 * Singleton entry point that turns a list of FileItems into one FileTask per item, wraps them in a
 * TaskRunner and queues it on a single worker thread, so runners execute one at a time in
 * submission order. Each submit method picks the task type: PathPairInfoTask for one item,
 * PathTask for a plain batch, and PathPairTask, PathPairSdTask or PathCheckTask for the others. It
 * also holds display colours, a placeholder drawable and a list of hidden paths.
 */
package com.prisario.file.core.task;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import image.photoedit.photogallery.R;
import com.prisario.file.mime.FileRecordManager;
import com.prisario.file.entity.FileItem;
import com.prisario.file.operation.MediaInfoStore;
import com.prisario.file.operation.StoragePrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 文件任务管理器（单例），任务在单线程中依次执行
 */
public class TaskManager {
    /**
     * Built at class load from the external storage root; setHiddenDir replaces it for the whole
     * process.
     */
    public static String hiddenDir = Environment.getExternalStorageDirectory() + "/FileManager/HiddenFile";
    public static String hiddenFileName = ".hiddenFile";
    /**
     * Created lazily by getInstance under a class lock; the static setters return it as is, so
     * they return null before the first getInstance.
     */
    private static TaskManager instance;
    private List hiddenPaths;
    private Executor executor;
    /**
     * Points at the most recently submitted runner; each submit overwrites it even while an
     * earlier runner is still queued.
     */
    private TaskRunner currentRunner;
    private int colorPrimary;
    private int colorSecondary;
    private int colorAccent;
    private Drawable placeholderIcon;
    private Context appContext;

    private TaskManager() {
        hiddenPaths = new ArrayList();
        // With one thread, a later submit waits until every earlier runner's run returns,
        // including any time spent blocked on authorization or pause.
        executor = Executors.newFixedThreadPool(1);
        colorPrimary = Color.BLACK; // 黑色
        colorSecondary = 0xff666666; // 深灰色
        colorAccent = 0xff007aff; // 蓝色
    }

    public static TaskManager getInstance() {
        if (null == instance) {
            synchronized (TaskManager.class) {
                if (null == instance) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    public static TaskManager setHiddenDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            hiddenDir = dir;
        }
        return instance;
    }

    public static TaskManager setHiddenFileName(String name) {
        if (!TextUtils.isEmpty(name)) {
            hiddenFileName = name;
        }
        return instance;
    }

    public static List listHiddenFiles() {
        return MediaInfoStore.loadItems(true);
    }

    /**
     * init must run before any submit, because each TaskRunner constructor calls getMainLooper on
     * appContext. It keeps the application context rather than the caller's and also initializes
     * the shared preference and record stores.
     */
    public final TaskManager init(Context context) {
        appContext = context.getApplicationContext();
        placeholderIcon = context.getResources().getDrawable(R.drawable.placeholder);
        StoragePrefs.getInstance().init(context);
        FileRecordManager.getInstance().init(context);
        return instance;
    }

    /**
     * Builds a single rename task from path to thumbPath; a null item is accepted and ends as one
     * failure with status 1.
     */
    public final void submitOne(FileItem item, TaskResultListener callback, TaskUi uiCallback) {
        List fileTasks = new ArrayList();
        fileTasks.add(new PathPairInfoTask(appContext, item));
        hiddenPaths.clear();
        currentRunner = new TaskRunner(appContext, fileTasks, callback, uiCallback);
        executor.execute(currentRunner);
    }

    /**
     * Null or empty input returns without creating a runner or touching currentRunner. Unlike the
     * other batch submits, hiddenPaths is left as is.
     */
    public final void submitBatch(List items, TaskResultListener callback, TaskUi uiCallback) {
        if (null == items || items.isEmpty()) {
            return;
        }
        List fileTasks = new ArrayList();
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            FileItem item = (FileItem) iterator.next();
            fileTasks.add(new PathTask(appContext, item));
        }
        currentRunner = new TaskRunner(appContext, fileTasks, callback, uiCallback);
        executor.execute(currentRunner);
    }

    public final void submitBatchWithPath(List items, TaskResultListener callback, TaskUi uiCallback) {
        // An empty list returns without queueing anything.
        if (items.isEmpty()) {
            return;
        }
        List fileTasks = new ArrayList();
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            FileItem item = (FileItem) iterator.next();
            fileTasks.add(new PathPairTask(appContext, item));
        }
        hiddenPaths.clear();
        currentRunner = new TaskRunner(appContext, fileTasks, callback, uiCallback);
        executor.execute(currentRunner);
    }

    public final void submitBatchWithSd(List items, TaskResultListener callback, TaskUi uiCallback) {
        if (items.isEmpty()) {
            return;
        }
        List fileTasks = new ArrayList();
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            FileItem item = (FileItem) iterator.next();
            fileTasks.add(new PathPairSdTask(appContext, item));
        }
        hiddenPaths.clear();
        currentRunner = new TaskRunner(appContext, fileTasks, callback, uiCallback);
        executor.execute(currentRunner);
    }

    public final void submitBatchWithCheck(List items, TaskResultListener callback, TaskUi uiCallback) {
        if (items.isEmpty()) {
            return;
        }
        List fileTasks = new ArrayList();
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            FileItem item = (FileItem) iterator.next();
            fileTasks.add(new PathCheckTask(appContext, item));
        }
        hiddenPaths.clear();
        currentRunner = new TaskRunner(appContext, fileTasks, callback, uiCallback);
        executor.execute(currentRunner);
    }

    public final Drawable getPlaceholderIcon() {
        return placeholderIcon;
    }

    public final int getColorPrimary() {
        return colorPrimary;
    }

    /**
     * Empty or null strings are ignored; duplicates are kept, since the list is not checked.
     */
    public final void addHiddenPath(String s) {
        if (!TextUtils.isEmpty(s))
            hiddenPaths.add(s);
    }

    public final int getColorSecondary() {
        return colorSecondary;
    }

    public final int getColorAccent() {
        return colorAccent;
    }
}
