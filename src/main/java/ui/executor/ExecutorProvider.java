/*
 * Hands out TaskExecutor views of four executors so that an AsyncTaskHandle can be pointed at a
 * thread.
 */
package ui.executor;

import android.os.Handler;
import android.os.Looper;

import com.fentero.app.MyBrowserApp;

import app.bridge.TaskExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executors tasks run on: the main thread, disk work, network work and in-memory work.
 */
public final class ExecutorProvider {
    /**
     * Bound to the main looper, so posted runnables run later on the main thread and never inside
     * execute.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Creates threads as needed and reuses idle ones, so network calls don't wait for each other.
     */
    private static final Executor networkExecutor = Executors.newCachedThreadPool();
    /**
     * One thread, so tasks sent here run one at a time in submission order.
     */
    private static final Executor taskExecutor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getMainExecutor() {
        return mainHandler::post;
    }

    public static TaskExecutor getIoExecutor() {
        // The application's executor is fetched when getIoExecutor is called, not each time a task
        // runs.
        return MyBrowserApp.getIoExecutor()::execute;
    }

    public static TaskExecutor getNetworkExecutor() {
        return networkExecutor::execute;
    }

    public static TaskExecutor getTaskExecutor() {
        return taskExecutor::execute;
    }
}
