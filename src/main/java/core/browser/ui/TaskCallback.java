/*
 * Adapts ResultListener so that implementers only write onComplete; onSuccess discards the result
 * and forwards to it.
 */
package core.browser.ui;

import ui.ResultListener;

/**
 * A ResultListener for tasks whose result carries nothing: only completion is reported.
 */
public interface TaskCallback<T> extends ResultListener<T> {
    void onComplete();

    @Override
    default void onSuccess(T result) {
        onComplete();
    }
}
