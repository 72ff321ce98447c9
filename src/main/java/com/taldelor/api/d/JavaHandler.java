/*
 * Runs posted and delayed tasks on one daemon thread, so tasks run one at a time in submission
 * order and the thread never keeps the JVM alive. Delayed tasks are remembered by their Runnable
 * so removeCallbacks can cancel them, while plain posts are not tracked and cannot be removed.
 */
package com.taldelor.api.d;

import com.taldelor.api.absl.AbsHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 非 Android 平台的 AbsHandler：一个事件线程
 */
public class JavaHandler extends AbsHandler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "taldelor-event");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Holds delayed tasks only, keyed by the caller's Runnable; plain posts are never entered.
     */
    private final Map<Runnable, ScheduledFuture<?>> delayed = new ConcurrentHashMap<Runnable, ScheduledFuture<?>>();

    @Override
    public void post(Runnable r) {
        executor.execute(r);
    }

    @Override
    public void postDelayed(final Runnable r, long delayMillis) {
        // Posting the same Runnable again before it runs replaces its entry, so removeCallbacks
        // then cancels only the latest schedule.
        delayed.put(r, executor.schedule(new Runnable() {
            @Override
            public void run() {
                // The entry is dropped before running, so a removeCallbacks after this finds
                // nothing to cancel.
                delayed.remove(r);
                r.run();
            }
        }, delayMillis, TimeUnit.MILLISECONDS));
    }

    @Override
    public void removeCallbacks(Runnable r) {
        ScheduledFuture<?> f = delayed.remove(r);
        // cancel(false) does not interrupt a task already running; unknown or already-run tasks
        // are ignored.
        if (f != null) f.cancel(false);
    }
}
