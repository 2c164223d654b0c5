/*
 * ProgressBar that shows or hides itself on every progress update.
 */
package com.fentero.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The page load bar: shown while a page loads, hidden once it is complete.
 */
public class MyAnimatedProgressBar extends ProgressBar {

    public MyAnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Any value below 100 shows the bar. 100 or more hides it with GONE, so it then takes no
        // layout space.
        setVisibility(progress < 100 ? VISIBLE : GONE);
    }
}
