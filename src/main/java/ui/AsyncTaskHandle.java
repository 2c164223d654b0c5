/*
 * Runs a task through a ResultCallback on one TaskExecutor and passes the value it reports to a
 * ResultListener on a second one. The task stores its value through DataCallback.onSuccess, and
 * onStart then sends the stored value to the callback executor. A value with no later onStart is
 * never delivered.
 */
package ui;

import app.bridge.DataCallback;
import app.bridge.ResultCallback;
import app.bridge.TaskExecutor;

/**
 * Runs a ResultCallback on one executor and hands its result to a ResultListener on another.
 * Both run on the calling thread until executeOn / callbackOn choose otherwise. The task runs
 * when start() or setResultListener() is called; DataCallback.onStart() marks its completion.
 */
public class AsyncTaskHandle<T> {
    /**
     * Runs the runnable straight away on the calling thread, so without executeOn or callbackOn
     * both the task and the listener run synchronously inside start().
     */
    private static final TaskExecutor immediate = Runnable::run;

    private final ResultCallback<T> task;
    private TaskExecutor executor = immediate;
    private TaskExecutor callbackExecutor = immediate;
    private ResultListener<T> listener;

    private AsyncTaskHandle(ResultCallback<T> task) {
        this.task = task;
    }

    public static <T> AsyncTaskHandle<T> create(ResultCallback<T> task) {
        return new AsyncTaskHandle<>(task);
    }

    public void executeOn(TaskExecutor executor) {
        this.executor = executor;
    }

    public void callbackOn(TaskExecutor executor) {
        this.callbackExecutor = executor;
    }

    /**
     * Sets the listener and starts the task.
     */
    public void setResultListener(ResultListener<T> listener) {
        this.listener = listener;
        start();
    }

    public void start() {
        // Each call runs the task again with a fresh DataCallback, so separate runs never share a
        // stored result.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.onResult(new DataCallback<T>() {
                    private T result;

                    @Override
                    public void onSuccess(T data) {
                        result = data;
                    }

                    @Override
                    public void onStart() {
                        // Copied before the hand-off, so the listener gets the value held at
                        // onStart even if onSuccess is called again later; it is null if onSuccess
                        // never ran.
                        final T delivered = result;
                        callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Read when the callback runs rather than when start() was called,
                                // so a listener set in between still receives the value; with none
                                // set the value is dropped.
                                if (listener != null) {
                                    listener.onSuccess(delivered);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
