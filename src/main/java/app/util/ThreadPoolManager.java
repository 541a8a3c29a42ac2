/*
 * Shares one ThreadPoolExecutor across callers for background Runnables. getInstance creates the
 * manager lazily; shutdown stops its pool and clears the instance, so the next getInstance call
 * builds a new manager with a fresh pool.
 */
package app.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static ThreadPoolManager instance;
    public ThreadPoolExecutor executor;
    public long keepAliveTime = 1;
    public TimeUnit timeUnit;

    public int corePoolSize;
    public int maximumPoolSize;

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (BleExecutor.class) {
                instance = new ThreadPoolManager();
            }
        }
        return instance;
    }

    public ThreadPoolManager() {
        timeUnit = TimeUnit.MINUTES;
        // Two threads per processor plus one, e.g. 4 processors give 9 core threads and a maximum
        // of 10.
        corePoolSize = (Runtime.getRuntime().availableProcessors()) * 2 + 1;
        maximumPoolSize = corePoolSize + 1;
        // AbortPolicy throws RejectedExecutionException when a task is refused, for example after
        // shutdown.
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                timeUnit,
                new LinkedBlockingQueue<>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy()
        );
    }

    public void shutdown() {
        if (executor != null) {
            // shutdownNow interrupts running tasks and drops the queued ones.
            executor.shutdownNow();
            instance = null;
        }
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
