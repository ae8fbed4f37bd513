// Stand-in for the maker's base library (not served by any registry): a shared executor for
// background work.
package com.missu.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    // Unbounded, so a task that blocks waiting for another task can never starve the pool.
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
