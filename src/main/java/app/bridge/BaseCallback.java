package app.bridge;

/**
 * Base type of the callbacks a task reports through.
 */
public interface BaseCallback {
}
