/*
 * Executes a list of FileTasks in order on the worker thread and posts progress, per-item results
 * and the finish to the main thread through a Handler. While run is active the runner is
 * registered by taskId, so UI code can reach it through getRunning to pause, resume, cancel or
 * answer the authorization prompt. A task returning 2 blocks the worker until that answer arrives
 * and is then checked once more; every task ends in the success or failure lists.
 */
package com.prisario.file.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;

import com.prisario.file.operation.FileUtils;
import com.prisario.file.operation.MediaInfoStore;
import com.prisario.file.operation.StoragePrefs;
import com.lb.library.BooleanFlag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台执行
 */
public class TaskRunner implements Runnable {
    private static final String logTag = "quinn_" + TaskRunner.class.getSimpleName();
    /**
     * Guarded by the class lock; run adds the runner at the start and removes it at the end.
     */
    private final static SparseArray<TaskRunner> runningTasks = new SparseArray<>(1);
    final List successItems;
    final List failureItems;
    final Context context;
    TaskUi uiCallback;
    final int taskId;
    final List successPaths;
    final List failurePaths;
    final AtomicBoolean paused;
    final TaskResultListener callback;
    private final List items;
    private final Handler mainHandler;
    private final BooleanFlag monitor;
    /**
     * Counted down by onAccredited or cancel and never reset, so the prompt appears at most once
     * per runner and later tasks get quietly false.
     */
    private CountDownLatch accreditLatch;
    /**
     * resume and cancel swap in a fresh latch before releasing the old one, so a later pause
     * blocks again.
     */
    private CountDownLatch resumeLatch;
    private boolean finished = true;

    /**
     * @param context    上下文环境
     * @param items      FileTask列表
     */
    public TaskRunner(Context context, List items, TaskResultListener callback, TaskUi uiCallback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.uiCallback = uiCallback;
        successPaths = new ArrayList();
        failurePaths = new ArrayList();
        successItems = new ArrayList();
        failureItems = new ArrayList();
        mainHandler = new Handler(context.getMainLooper());
        // Low 32 bits of milliseconds since boot; it keys runningTasks and is passed to every UI
        // call.
        taskId = (int) SystemClock.elapsedRealtime();
        monitor = new BooleanFlag();
        paused = new AtomicBoolean(false);
        accreditLatch = new CountDownLatch(1);
        resumeLatch = new CountDownLatch(1);
    }

    public static TaskRunner getRunning(int taskId) {
        TaskRunner taskRunner;
        synchronized (TaskRunner.class) {
            taskRunner = (TaskRunner) runningTasks.get(taskId);
        }

        return taskRunner;
    }

    final void notifyProgress(int progress, int total) {
        mainHandler.post(new ProgressRunnable(this, progress, total));
    }

    private void waitIfPaused() {
        if (paused.get()) {
            try {
                if (resumeLatch.getCount() > 0L) {
                    resumeLatch.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseResumeLatch() {
        CountDownLatch lastLatch = resumeLatch;
        resumeLatch = new CountDownLatch(1);
        lastLatch.countDown();
    }

    /**
     * Prompts only while the accredit latch is open. Four or more earlier prompts plus the
     * no-reminder choice shows the common dialog; otherwise the accredit dialog shows and the
     * stored count rises by one, e.g. 3 to 4. It then blocks until onAccredited or cancel and
     * returns true unless cancelled.
     */
    private boolean requestAccredit() {
        try {
            if (accreditLatch.getCount() > 0L) {
                int count = StoragePrefs.getInstance().getAccreditCount();
                FileUtils.logIfDebug(logTag, "------->>>授权引导次数：" + count);
                // 次数大于3，且选中不再提醒情况下，不显示引导弹框
                if (count >= 4 && StoragePrefs.getInstance().isNoReminder()) {
                    mainHandler.post(new ShowCommonRunnable(this));
                } else {
                    // 弹出授权引导
                    mainHandler.post(new ShowAccreditRunnable(this));
                    // 计数+1
                    StoragePrefs.getInstance().setAccreditCount(count + 1);
                }

                accreditLatch.await();
                return !monitor.getValue();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    public final void pause() {
        paused.set(true);
    }

    public final void resume() {
        paused.set(false);
        releaseResumeLatch();
    }

    /**
     * Opens both latches so a worker blocked in a pause or in the prompt wakes and records the
     * remaining tasks as failures.
     */
    public final void cancel() {
        monitor.markTrue();
        releaseResumeLatch();
        accreditLatch.countDown();
    }

    public final void onAccredited() {
        accreditLatch.countDown();
    }

    @Override
    public void run() {
        finished = false;
        synchronized (TaskRunner.class) {
            runningTasks.put(taskId, this);
        }
        notifyProgress(0, items.size());

        MediaInfoStore.reload();

        for (int i = 0, size = items.size(); i < size; i++) {
            FileTask item = (FileTask) items.get(i);
            if (monitor.getValue()) {/*已取消*/
                failurePaths.add(item.getPath());
                failureItems.add(item.getItem());
                continue;
            }

            waitIfPaused(); // 任务暂停

            // quietly is true only while the accredit latch is open, so a failed card operation
            // returns 2 instead of 1.
            int status = item.checkStatus(accreditLatch.getCount() > 0L);
            notifyProgress(i, items.size());
            waitIfPaused(); // 任务暂停

            if (2 == status && requestAccredit()) {
                waitIfPaused(); // 任务暂停
                notifyProgress(i, items.size());
                status = item.checkStatus(false); // 再重新执行一次
            }

            if (status == 0) {
                successPaths.add(item.getPath());
                successItems.add(item.getItem());
            } else {
                failurePaths.add(item.getPath());
                failureItems.add(item.getItem());
            }

            // Each item is reported with its own index.
            mainHandler.post(new ItemDoneRunnable(this, i, item.getItem(), status == 0));
        }

        // reload and save bracket the whole loop, so each happens once per run rather than once
        // per item.
        MediaInfoStore.save();
        notifyProgress(items.size(), items.size());
        mainHandler.post(new FinishRunnable(this));
        synchronized (TaskRunner.class) {
            runningTasks.remove(taskId);
        }
        finished = true;
    }

}
