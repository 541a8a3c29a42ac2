/*
 * Runs BLE work one task at a time on a single thread named BleThread, so tasks never overlap and
 * run in the order they were submitted.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleExecutor {
    public static BleExecutor instance;
    public final ExecutorService executor;

    public BleExecutor() {
        executor = Executors.newSingleThreadExecutor(BleExecutor::newBleThread);
    }

    public static BleExecutor getInstance() {
        synchronized (BleExecutor.class) {
            if (instance == null) {
                synchronized (BleExecutor.class) {
                    instance = new BleExecutor();
                }
            }
        }
        return instance;
    }

    public static Thread newBleThread(Runnable runnable) {
        return new Thread(runnable, "BleThread");
    }

    /**
     * shutdownNow interrupts the running task and drops queued ones. Clearing instance lets the
     * next getInstance build a fresh executor.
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
