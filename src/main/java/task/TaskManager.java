/*
 * Holds one Handler on the main looper; submit posts to it from any thread, so tasks run one at a
 * time, in submission order, after the main thread's current work.
 */
package task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the editors' save tasks, in the order given, on the main thread (where the views are
 * drawn; the tasks write their files off it).
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        handler.post(task);
    }
}
