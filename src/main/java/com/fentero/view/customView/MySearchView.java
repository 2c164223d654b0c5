/*
 * Autocomplete text field that calls back just before a touch focuses it.
 */
package com.fentero.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The address field. Its PreFocusListener is told when a touch is about to focus it, so the field
 * can show the page address before it takes focus.
 */
public class MySearchView extends AppCompatAutoCompleteTextView {

    public interface PreFocusListener {
        void onPreFocus();
    }

    private PreFocusListener preFocusListener;

    public MySearchView(Context context) {
        super(context);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreFocusListener(PreFocusListener listener) {
        preFocusListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press on an unfocused field fires the callback. It runs before super.onTouchEvent
        // handles the touch, which is where focus is taken, so the listener still sees the field
        // unfocused. Moves and taps on a focused field do not fire it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !hasFocus() && preFocusListener != null) {
            preFocusListener.onPreFocus();
        }
        return super.onTouchEvent(event);
    }
}
