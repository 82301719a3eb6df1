/*
 * Provides one shared instance, created at class load, that runs submitted tasks on a cached pool.
 */
package com.privadex.demonstration.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolFactory {

    private static ThreadPoolFactory ourInstance = new ThreadPoolFactory();
    private ExecutorService threadPool;

    public static ThreadPoolFactory getInstance() {
        return ourInstance;
    }

    private ThreadPoolFactory() {
        threadPool = Executors.newCachedThreadPool();
    }

    public void execute(Runnable run) {
        // The Future from submit is dropped, so an exception thrown by run is kept in it and not
        // rethrown.
        threadPool.submit(run);
    }
}
