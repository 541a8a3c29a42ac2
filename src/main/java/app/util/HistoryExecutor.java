/*
 * Serializes history work on one thread named HistoryThread, in submission order, behind a lazily
 * created singleton. The volatile instance lets the double-checked creation publish a fully built
 * executor.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryExecutor {
    public static volatile HistoryExecutor instance;
    public ExecutorService executor;

    public HistoryExecutor() {
        this.executor = Executors.newSingleThreadExecutor(HistoryExecutor::newHistoryThread);
    }

    public static HistoryExecutor getInstance() {
        if (instance == null) {
            synchronized (HistoryExecutor.class) {
                if (instance == null) {
                    instance = new HistoryExecutor();
                }
            }
        }
        return instance;
    }

    public static Thread newHistoryThread(Runnable runnable) {
        return new Thread(runnable, "HistoryThread");
    }

    /**
     * Queued tasks are dropped and the running one interrupted; clearing instance makes the next
     * getInstance start a new thread.
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            instance = null;
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
