/*
 * Two-layer TransitionDrawable with a transparent first layer and a translucent accent second
 * layer, so startTransition fades the highlight in and reverseTransition fades it out.
 */
package com.fentero.view.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import androidx.core.content.ContextCompat;

import com.fentero.fastindianbrowser.R;

/**
 * A row background that fades between plain and highlighted (the accent colour, faint).
 */
public class HighlightTransitionDrawable extends TransitionDrawable {

    public HighlightTransitionDrawable(Context context) {
        // The AND keeps the red, green and blue bytes and leaves a single alpha bit, so an opaque
        // accent ends with alpha 0x40.
        super(new Drawable[]{
                new ColorDrawable(Color.TRANSPARENT),
                new ColorDrawable(ContextCompat.getColor(context, R.color.colorAccent) & 0x40FFFFFF)
        });
    }
}
