package app.suggest.ui;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

/**
 * Implements ViewPropertyAnimatorUpdateListener with an empty onAnimationUpdate(View), so every callback is ignored.
 */
public class NoOpViewListener implements ViewPropertyAnimatorUpdateListener {
    // no OP listener to explicitly override for dummy
    @Override
    public void onAnimationUpdate(View view) {
        // nothing to do of here
    }
}
