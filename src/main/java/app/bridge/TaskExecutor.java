/*
 * Runs a Runnable; each implementation decides on which thread and when.
 */
package app.bridge;

public interface TaskExecutor {
    void execute(Runnable runnable);
}
