/*
 * Passes a DataCallback for type T to the implementer through onResult.
 */
package app.bridge;

public interface ResultCallback<T> {
    void onResult(DataCallback<T> callback);
}
