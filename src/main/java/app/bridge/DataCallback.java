/*
 * Adds onStart and a typed onSuccess to the methods of BaseCallback.
 */
package app.bridge;

public interface DataCallback<T> extends BaseCallback {
    void onSuccess(T data);

    void onStart();
}
