package app.suggest.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.bridge.BrowserViewCallback;
import ui.AppUtils;

public class ScrollTouchListener implements View.OnTouchListener {
    // host receiving the swipe callbacks
    BrowserViewCallback host;
    int lastAction;
    float downY;
    float lastY;
    // gesture detector to check velocity
    private final GestureDetector gestureDetector;
    // swipe threshold in pixels
    private final static int swipeThreshold = AppUtils.dpToPx(10.0F);

    public ScrollTouchListener(Context context) {
        this.host = (BrowserViewCallback) context;
        this.gestureDetector = new GestureDetector(context, new FlingListener(context));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (v == null) return false;

        v.hasFocus();
        lastAction = e.getAction();
        lastY = e.getY();

        // retrieve first Y coordinate
        if (lastAction == MotionEvent.ACTION_DOWN) {
            downY = lastY;
        } else if (lastAction == MotionEvent.ACTION_UP) {
            float delta = lastY - downY;

            // check whether dragged up or down
            if (delta > swipeThreshold && v.getScrollY() < swipeThreshold) {
                host.onStopLoading();
            } else if (delta < -swipeThreshold) {
                host.onHistory();
            }

            // clear previously used variables
            downY = 0.0f;
        }

        // FlingListener sees every event too, so one gesture can fire both a swipe and a fling
        // callback. Returning false lets the view keep scrolling.
        gestureDetector.onTouchEvent(e);

        // tell that we do not handle scroll
        return false;
    }

}
