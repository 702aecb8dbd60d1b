/*
 * Two lazily created executors shared by the whole process. The single executor runs tasks one at
 * a time in the order they were submitted, and its DeduplicateQueue makes a Runnable resubmitted
 * while still waiting run only once. The pool executor keeps one core thread and holds further
 * work in an unbounded queue.
 */
package com.prisario.gallery.actions.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    private static Executor poolExecutor;
    private static Executor singleExecutor;

    public static Executor getSingleExecutor() {
        if (singleExecutor == null) {
            synchronized (ThreadPools.class) {
                if (singleExecutor == null) {
                    singleExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new DeduplicateQueue());
                }
            }
        }
        return singleExecutor;
    }

    public static Executor getPoolExecutor() {
        if (poolExecutor == null) {
            synchronized (ThreadPools.class) {
                if (poolExecutor == null) {
                    poolExecutor = new ThreadPoolExecutor(1, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());
                }
            }
        }
        return poolExecutor;
    }
}
