/*
 * Single-method callback through which AsyncTaskHandle delivers a task's value.
 */
package ui;

/**
 * Receives the result of an AsyncTaskHandle on its callback executor.
 */
public interface ResultListener<T> {
    void onSuccess(T result);
}
