package app.suggest.ui;

import android.view.View;

import c.h.l.y;

/**
 * Implements y with an empty a(View), so every callback is ignored.
 */
public class NoOpViewListener implements y {
    // no OP listener to explicitly override for dummy
    @Override
    public void a(View view) {
        // nothing to do of here
    }
}
