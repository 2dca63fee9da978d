/*
 * Hands out three process-wide executors, each built lazily on first request and then reused: an
 * unbounded pool that reuses idle threads, a pool with one thread per available processor, and one
 * that posts every task to the main thread's message queue. Each getter uses double-checked
 * locking on the class object, and the volatile fields let a thread that skips the lock see a
 * fully built executor.
 */
package com.weldarix.xinsiji.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 线程管理
 */
public class TaskExecutors {
    private static volatile Executor sCachedThreadExecutor;
    private static volatile Executor sFixedThreadExecutor;
    private static volatile Executor sMainThreadExecutor;

    /**
     * 缓存线程池，可复用
     */
    public static Executor cachedThreadExecutor() {
        if (sCachedThreadExecutor == null) {
            synchronized (TaskExecutors.class) {
                if (sCachedThreadExecutor == null) {
                    sCachedThreadExecutor = Executors.newCachedThreadPool();
                }
            }
        }

        return sCachedThreadExecutor;
    }

    /**
     * 执行线程数量固定的线程池
     */
    public static Executor fixedThreadExecutor() {
        if (sFixedThreadExecutor == null) {
            synchronized (TaskExecutors.class) {
                if (sFixedThreadExecutor == null) {
                    // Math.max keeps at least one thread; on a 4-core device this gives 4 threads.
                    sFixedThreadExecutor = Executors.newFixedThreadPool(Math.max(1,
                            Runtime.getRuntime().availableProcessors()));
                }
            }
        }

        return sFixedThreadExecutor;
    }

    /**
     * 主线程执行
     */
    public static Executor mainThreadExecutor() {
        if (sMainThreadExecutor == null) {
            synchronized (TaskExecutors.class) {
                if (sMainThreadExecutor == null) {
                    sMainThreadExecutor = new Executor() {
                        private Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            // Tasks are queued and run later on the main thread in post order,
                            // never inline, even when execute is called from the main thread.
                            handler.post(command);
                        }
                    };
                }
            }
        }

        return sMainThreadExecutor;
    }
}
