/*
 * Turns vertical flings into browser commands for a context that must implement
 * BrowserViewCallback. onFling scales the vertical velocity against the device's maximum fling
 * velocity: a fast upward fling calls onHistory, and a fast downward one calls onStopLoading.
 */
package app.suggest.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.bridge.BrowserViewCallback;

public class FlingListener extends GestureDetector.SimpleOnGestureListener {
    // listener and max fling velocity
    BrowserViewCallback listener;
    /**
     * Static, so each new instance overwrites the value shared by every instance with the latest
     * context's scaled maximum.
     */
    private static float maxFlingVelocity;

    public FlingListener(Context context) {
        super();
        listener = (BrowserViewCallback) context;
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Whole percent of the maximum, negative upward. For example, -1200 px/s against 8000
        // gives -15, which is below -10 and calls onHistory; values from -10 to 15 do nothing.
        int percentage = (int) (100 * velocityY / maxFlingVelocity);

        if (percentage < -10) {
            listener.onHistory();
        } else if (percentage > 15){
            listener.onStopLoading();
        }

        // let the default implementation decide whether the event is consumed
        return super.onFling(e1, e2, velocityX, velocityY);
    }

}
